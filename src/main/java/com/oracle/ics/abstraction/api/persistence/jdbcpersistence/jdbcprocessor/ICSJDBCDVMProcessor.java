package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.ValidationException;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestDVMDeployECHelper;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSOADeployUndeployUtil;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSDvmCommon;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBRunTimeStoreV2;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * This class contains the logic for CRUD operations for ICSDvm.
 */
public class ICSJDBCDVMProcessor implements ICSJDBCResourceProcessor {

    /**
     * Shared by the three synchronized runtime methods. Each sets it to a fresh facade on entry
     * and back to null on exit. Synchronizing on this instance keeps one caller's runtime session
     * from being swapped out by another caller mid-call.
     */
    private ICSCommonFacade commonFacade;
    /**
     * Looked up once per processor instance. Used only to read lock details before update and
     * delete; this class never takes or releases a lock itself.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    /**
     * This method will create the DVM object in ICS DB.
     *
     * @param icsResource - Object of ICSResource.
     * @param userName    - User name.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // Invoking the validate and append util to validate input parameters.
        ICSDvm icsDvm = (ICSDvm) validateAndConstructResource(icsResource, userName);
        // if it is internal compute code will be in internal flow
        // else code will be in external compute flow
        if (ICSCommonUtils.isInternalCompute()) {
            createInInternalCompute(icsDvm, userName);
        } else {
            createInExternalCompute(icsDvm, userName);
        }

        return icsDvm;
    }

    /**
     * This method will update the DVM object in ICS DB.
     *
     * @param icsResource     - Object of ICSResource.
     * @param userName        - User name.
     * @param skipUpdatedInfo - boolean currently not used
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo)
        throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_UPDTE_DSGNTME_STR);
        ICSDvm icsDvm = null;
        if (null != icsResource) {
            icsDvm = (ICSDvm) icsResource;
        }

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVMUPDATE_START, null != icsDvm ? icsDvm.getCode() : null);
        // Invoking the validate and append util to validate input parameters.
        ICSValidationUtil.validateDvm(icsDvm, userName, "DVM_UPDATE_ERROR");
        // Trimmed after validation. The trimmed name is what gets stored as updatedBy and compared
        // with the lock owner.
        userName = userName.trim();

        icsDvm.setUpdatedBy(userName);
        icsDvm.setUpdatedDate(new Date());
        // Audit fields and states are set on the caller's object before the lock check, so they
        // are already changed even when the update is rejected as locked.
        icsDvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);
        icsDvm.setTransientState("NEW");

        Lock icsLock = new Lock();
        dLock.getLockDetails(icsDvm.getName(), icsDvm.getVersion(),
            ResourceTypes.ICS_DVM.toString(), icsLock);
        // Lock Checking
        if (icsResource.getGroupId() == null) {
            String owner = icsLock.getLockOwner(); // Current OWNER
            if (null != owner && !owner.equalsIgnoreCase(userName)) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_RES_LOCKED, owner);
                String[] params = {icsLock.getUserName()};
                throw new ICSAbstractionException(new MessageFormat(
                    AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
                        .getString(AbstractionAPIMessageKeys.DVM_RES_LOCKED.toString())).format(params),
                    AbstractionAPIMessageKeys.DVM_RES_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
            }

        } else if (icsLock.isLocked() && null != icsLock.getLockOwner() &&
            !icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId())) {
            Diag.ABSTRACTION_API.warning("DVM is locked by by different group Id: " + icsLock.getLockOwner());

            String[] params = {"DVM", icsLock.getUserName(), icsLock.getLockOwner()};
            throw new ICSAbstractionException(new MessageFormat(
                AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
                    .getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params),
                AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
        }
        // Invoking internal compute or external compute flow for update
        if (ICSCommonUtils.isInternalCompute()) {
            icsDvm = updateInInternalCompute(userName, icsDvm);
        } else {
            icsDvm = updateInExternalCompute(userName, icsDvm);
        }

        return icsDvm;
    }

    /**
     * This method will read the ICSDvm from DB
     *
     * @param dvmName  - Name of Dvm Resource to be read
     * @param version  - version of the resource
     * @param userName - Username of the client invoking the API
     * @param token    - not used
     */
    @Override
    public ICSResource read(String dvmName, String version, String userName, boolean token)
        throws ICSAbstractionException {

        ICSResource icsDvm = null;
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_READ_START, dvmName);
        try {
            // Invoking the validate and append util to validate input parameters.
            validateDvmNameUserName(dvmName, userName);
            dvmName = dvmName.trim();
            // readDvm returns null when no row is found, so read returns null for an unknown name
            // instead of throwing.
            icsDvm = readDvm(dvmName);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_READ_END, dvmName);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_READ_ERROR);
            // An ICSAbstractionException is rethrown unchanged to keep its type and
            // classification; any other exception is wrapped.
            if (e instanceof ICSAbstractionException) {
                // if e is an instance of ICSAbstractionException then throw same exception.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                throw (ICSAbstractionException) e;
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e);
            }
        }
        return icsDvm;
    }

    /**
     * This method will delete the ICSDvm from persistent store
     *
     * @param dvmName  - Name of Dvm Resource to be deleted.
     * @param version  - version of the resource
     * @param userName - Username of the client invoking the API
     */
    @Override
    public ICSResource delete(String dvmName, String version, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_DELETE_START, dvmName);

        // groupId is null here, so the lock check compares the owner with the user name.
        ICSDvm iCSDvmExisting = deleteDVM(dvmName, version, userName, null);
        return iCSDvmExisting;
    }

    /**
     * This method is to to validate and initialize resources attributes, without making any call
     * to db or runtime.
     *
     * @param icsResource This parameter is being used as base class of all resources
     * @param username    This is user name of client invoking the api.
     * @return ICSResource This is returning the object itself
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String username)
        throws ICSAbstractionException {
        ICSDvm icsDvm = null;

        try {
            if (null != icsResource) {
                icsDvm = (ICSDvm) icsResource;
            }

            // Invoking the validate and append util to validate input parameters.
            ICSValidationUtil.validateDvm(icsDvm, username, "DVM_CREATE_ERROR");
            // Setting other parameters.

            Date date = icsDvm.getCreatedDate();
            // A created date already on the resource is kept. Otherwise now is used, and
            // updatedDate is set to the same instant.
            if (null == date) {
                date = new Date();
                icsDvm.setCreatedDate(date);
            }

            icsDvm.setCreatedBy(username);
            icsDvm.setCreatedDate(date);
            icsDvm.setUpdatedBy(username);
            icsDvm.setUpdatedDate(date);
            // code is always taken from name, whatever the caller supplied.
            icsDvm.setCode(icsDvm.getName());
            icsDvm.setTransientState("NEW");
            icsDvm.setPersistedState(ICSResource.PersistedState.CONFIGURED);

            return icsDvm;
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * This method will insert DVM object into ICS DB.
     *
     * @param icsResource - Object of ICSResource.
     * @param userName    - User name.
     */
    private void createDvm(ICSResource icsResource, String userName) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, icsResource.getCode());
        Connection connection = null;
        PreparedStatement insertPS = null;
        boolean original_commit = Boolean.FALSE;
        // Auto-commit is off so the resource row and its keyword mappings are inserted in one
        // transaction; an SQLException rolls all of them back together.
        try {
            connection = ICSJDBCUtils.getDBConnection();
            // storing the value of original auto-commit value.
            original_commit = connection.getAutoCommit();
            // Making auto commit to false.
            connection.setAutoCommit(Boolean.FALSE);

            insertPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).createResource(connection, userName, icsResource);
            Diag.ABSTRACTION_API.trace("Going to Perform Insert DVM query");
            insertPS.executeUpdate();
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).keywordCreationAndMapping(connection, icsResource);
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).createKeywordAsResourceMapping(connection, icsResource);

            connection.commit();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, icsResource.getCode());
        } catch (SQLException e) {
            try {
                if (null != connection) {
                    connection.rollback();
                }
            } catch (SQLException rollBackException) {
                Diag.ABSTRACTION_API.severe(rollBackException);
            }
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // setting the value of auto commit to its original value.
            try {
                // The connection's auto-commit setting is restored before it is closed, whether
                // the insert committed or rolled back.
                if (null != connection) {
                    connection.setAutoCommit(original_commit);
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                insertPS, connection);
        }
    }

    /**
     * Read as in the 4-argument form; the lookup always comes with its content, from which its
     * size metadata (rows, columns, bytes) is read, so withContent asks for nothing more.
     */
    public ICSResource read(String dvmName, String version, String userName, boolean token, boolean withContent)
        throws ICSAbstractionException {
        return read(dvmName, version, userName, token);
    }

    /**
     * This method will read DVM object from ICS DB.
     *
     * @param dvmName - Name of the DVM.
     */
    private ICSDvm readDvm(String dvmName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, dvmName);
        ICSDvm icsDvm = null;

        ICSResource icsResource = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString())
                .readResourceObjectData(dvmName, ResourceTypes.ICS_DVM.toString(), null);

        if (null != icsResource) {
            icsDvm = (ICSDvm) icsResource;
        }
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END, dvmName);

        return icsDvm;
    }

    /**
     * This method will update DVM object in ICS DB.
     *
     * @param icsResource - Object of ICSResource.
     * @param userName    - User name.
     */
    private void updateDvm(ICSResource icsResource, String userName) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START, icsResource.getCode());
        Connection connection = null;
        PreparedStatement updatePS = null;
        boolean original_commit = Boolean.FALSE;

        try {
            // code is kept equal to name, the same rule validateAndConstructResource applies on
            // create.
            icsResource.setCode(icsResource.getName());
            connection = ICSJDBCUtils.getDBConnection();

            original_commit = connection.getAutoCommit();
            // Making auto commit to false.
            connection.setAutoCommit(Boolean.FALSE);

            // All four statements share one transaction: the row update, keyword creation, removal
            // of the old resource mappings, and creation of the new ones. Deleting the mappings
            // before recreating them keeps stale keywords from staying mapped to the DVM.
            updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).updateResource(connection, userName, icsResource);
            updatePS.executeUpdate();

            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).keywordCreationAndMapping(connection, icsResource);
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).deleteResourceMapping(connection,
                  ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource));
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).createKeywordAsResourceMapping(connection, icsResource);

            connection.commit();

        } catch (SQLException e) {
            try {
                if (null != connection) {
                    connection.rollback();
                }
            } catch (SQLException rollBackException) {
                Diag.ABSTRACTION_API.severe(rollBackException);
            }
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // setting the value of auto commit to its original value.
            try {
                // The original auto-commit setting is restored on both the commit and the rollback
                // path.
                if (null != connection) {
                    connection.setAutoCommit(original_commit);
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                updatePS, connection);
        }

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END, icsResource.getCode());
    }

    public void setCommonFacade(ICSCommonFacade commonFacade) throws ICSAbstractionException {
        this.commonFacade = commonFacade;
    }

    public ICSCommonFacade getCommonFacade() {
        return this.commonFacade;
    }

   /**
     * This method will do the validation of Dvm Name and user name,which cannot be null or blank
     *
     * @param dvmName   Specify the name of the ICS Dvm
     * @param userName   Username of the client invoking the API
     */

    private void validateDvmNameUserName(String dvmName, String userName) throws ICSAbstractionException {
        // The user name is checked before the DVM name, so when both are empty the user-name error
        // is the one reported. Whitespace-only values pass this check.
        if (userName == null || userName.isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
                    .classify(ICSExceptionType.VALIDATION);
        } else if (dvmName == null || dvmName.isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_NAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.DVM_NAME_EMPTY_NULL.toString())
                    .classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * This method will update an existing Dvm on runtime instance.
     *
     */
    public void update(ICSDvm icsDvm, String dvmName, ICSCommonFacade commonFacade) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_UPDTE_RUNTIME_STR);
        try {
            // A null facade is rejected before any runtime call is made.
            if (commonFacade == null) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("COMMONFACADEOBJ_NULL"),
                        AbstractionAPIMessageKeys.COMMONFACADEOBJ_NULL.toString());
            }
            commonFacade.updateDvmV2(icsDvm, dvmName);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_UPDTE_RUNTIME_STRE_SUCC, icsDvm.getName());

        } catch (ValidationException | CreateException updateDvmException) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERROR_RUNTME, icsDvm.getName());
            Diag.ABSTRACTION_API.severe(updateDvmException);
            // A not-found failure is rethrown as ICSResourceNotFoundException so callers can tell
            // it apart; every other failure is classified as SYSTEM.
            if (updateDvmException instanceof ICSResourceNotFoundException) {
                throw new ICSResourceNotFoundException(updateDvmException);
            }
            throw new ICSAbstractionException(updateDvmException).classify(ICSExceptionType.SYSTEM);

        }
    }

    /**
     * Best-effort compensation: removes the DVM from MDS and its DB row, and only logs errors so
     * the failure that triggered it is what propagates.
     */
    private void deleteDVM_MDS_DB(ICSResource icsResource) {

        Connection connection = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            deleteDVM_MDS(icsResource.getName());
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_DVM.toString()).deleteResource(connection,
                  icsResource.getName(), ResourceTypes.ICS_DVM.toString(), null);
        } catch (Exception undeployExc) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_REDO_EXCEPTION, new Object[]{undeployExc});

        } finally {

            ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                null, connection);

        }
    }

    /**
     * Best-effort MDS removal; errors are logged as warnings and never thrown.
     */
    private void deleteDVM_MDS(String dvmName) {
        try {
            ICSSOADeployUndeployUtil.deleteDVMFromMDS(dvmName);
        } catch (Exception undeployExc) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_REDO_EXCEPTION, new Object[]{undeployExc});

        }
    }

    /**
     * Restores MDS and then the DB row from the given copy; errors are logged, never thrown.
     */
    private void deployDVM_MDS_DB(String userName, ICSDvm icsOLDDvm) {

        try {
            deployDVM_MDS(icsOLDDvm);
            updateDvm(icsOLDDvm, userName);
        } catch (Exception undeployExc) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_REDO_EXCEPTION, new Object[]{undeployExc});

        }
    }

    /**
     * Best-effort MDS redeploy of the given copy; errors are logged, never thrown.
     */
    private void deployDVM_MDS(ICSDvm icsOLDDvm) {
        ICSDvmCommon dvmCommon;
        try {

            dvmCommon = new ICSDvmCommon();
            dvmCommon.deployDVMToMDS(icsOLDDvm);

        } catch (Exception undoExcep) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_REDO_EXCEPTION, new Object[]{undoExcep});

        }
    }

    /**
     * This method will create DVM object in MDS, DB and Osb Runtime.
     *
     * @param icsDvm   - Object of ICSDvm.
     * @param userName - User name.
     */
    private void createInInternalCompute(ICSDvm icsDvm, String userName) throws ICSAbstractionException {
        // Create order is MDS, then DB, then OSB runtime. A DB failure removes the MDS copy below;
        // an OSB failure removes both MDS and DB inside createDVMInOSBRuntime.
        boolean dbException = Boolean.FALSE;
        try {
            ICSDvmCommon dvmCommon = new ICSDvmCommon();
            if (dvmCommon.deployDVMToMDS(icsDvm)) {
                icsDvm.setIsDeployedInMDS(Boolean.TRUE);
            }
            try {
                createDvm(icsDvm, userName);
            } catch (ICSAbstractionException e) {
                // The flag is set only here, so an exception from deployDVMToMDS does not trigger
                // the MDS delete in the finally block.
                dbException = Boolean.TRUE;
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR,
                        ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(e.getExceptionType());
            } catch (Exception e) {
                dbException = Boolean.TRUE;
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR,
                        ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            } finally {
                if (dbException) {
                    deleteDVM_MDS(icsDvm.getName());
                }

            }
            createDVMInOSBRuntime(icsDvm, userName);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVMCREATION_END, icsDvm.getName());
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_CREATE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_CREATE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    /**
     * This method will create DVM object in OSB Runtime.
     *
     * @param icsDvm   - Object of ICSDvm.
     * @param userName - User name.
     */
    private synchronized void createDVMInOSBRuntime(ICSDvm icsDvm, String userName) throws ICSAbstractionException {
        boolean osbException = Boolean.FALSE;
        try {
            setCommonFacade(((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2(
                "RUNTIME")).createCommonFacade());
            // With no facade, nothing is created in the runtime and the call returns without
            // error.
            if (getCommonFacade() != null) {
                Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVMCREATION_START, icsDvm.getCode());
                ((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2(
                    "RUNTIME")).create(icsDvm, userName, getCommonFacade());
                getCommonFacade().activateSession();
                Diag.ABSTRACTION_API.trace("Created DVM in OSB Runtime", icsDvm.getCode());
            }
        } catch (ICSAbstractionException commitException) {
            osbException = Boolean.TRUE;
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_OSB_COMMIT_EXCEPTION,
                    ICSUtils.getStackTrace(commitException));
            throw commitException;
        } finally {
            // Undoes the MDS deploy and the DB insert done by createInInternalCompute.
            // deleteDVM_MDS_DB swallows its own errors, so commitException is what propagates.
            if (osbException) {
                deleteDVM_MDS_DB(icsDvm);
            }
            if (getCommonFacade() != null) {
                getCommonFacade().discardSession();
            }
            setCommonFacade(null);
        }
    }

    /**
     * This method will create DVM object in MS and DB.
     *
     * @param icsDvm   - Object of ICSDvm.
     * @param userName - User name.
     */
    private void createInExternalCompute(ICSDvm icsDvm,String userName) throws ICSAbstractionException {

        // External compute has no OSB step: the DVM is deployed to the managed server first, and a
        // DB insert failure undeploys it again by name before rethrowing.
        try {
            ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
            iCSDVMMSHelper.deployDVMInMS(icsDvm);
            try {
                createDvm(icsDvm, userName);
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR, ICSUtils.getStackTrace(e));
                iCSDVMMSHelper.undeployDVMInMS(icsDvm.getName());
                throw e;
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVMCREATION_END, icsDvm.getName());
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_CREATE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_CREATE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * This method will update DVM object in MDS, DB and Osb Runtime.
     *
     * @param userName - User name.
     * @param icsDvm   - Object of ICSDvm.
     */
    private ICSDvm updateInInternalCompute(String userName, ICSDvm icsDvm) throws ICSAbstractionException {
        ICSDvm icsOLDDvm = null;
        boolean dbException = Boolean.FALSE;
        try {

            // Update order is MDS, then DB, then OSB runtime. A failure at a later step undoes the
            // earlier ones using the copy of the DVM that was stored before this update.
            ICSDvmCommon dvmCommon = new ICSDvmCommon();

            // deploy DVM to MDS
            if (dvmCommon.deployDVMToMDS(icsDvm)) {
                icsDvm.setIsDeployedInMDS(Boolean.TRUE);
            }

            // below code is for backup in case MDS deployed successfully and DB update fails
            icsOLDDvm = readDvm(icsDvm.getName());

            // icsOLDDvm is read after the MDS deploy but before the DB update, so it still holds
            // the stored row. It is redeployed to MDS if the DB update fails, and handed to the
            // OSB step so MDS and DB can both be restored there.
            try {

                // code to update DVM in DB
                updateDvm(icsDvm, userName);
            } catch (ICSAbstractionException e) {
                // dbException is set only inside these catches, so a failure in the MDS deploy or
                // in the read above does not trigger the MDS restore in the finally block.
                dbException = Boolean.TRUE;
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
                throw new ICSAbstractionException(e).classify(e.getExceptionType());
            } catch (Exception e) {
                dbException = Boolean.TRUE;
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            } finally {
                // Restore the previous DVM in MDS if the DB update failed
                if (dbException) {
                    deployDVM_MDS(icsOLDDvm);
                }

            }
            updateDVMInOSBRuntime(userName, icsDvm, icsOLDDvm);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME, icsDvm.getName());
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return icsDvm;
    }

    /**
     * This method will update DVM object in OSB.
     *
     * @param userName  - User name.
     * @param icsDvm    - Object of ICSDvm.
     * @param icsOLDDvm - Previous DVM, restored if the OSB update fails.
     */
    private synchronized void updateDVMInOSBRuntime(String userName, ICSDvm icsDvm,  ICSDvm icsOLDDvm) throws ICSAbstractionException {
        boolean osbException = Boolean.FALSE;
        try {
            setCommonFacade(((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2("RUNTIME")).createCommonFacade());
            if (getCommonFacade() != null) {
                // dvmName is passed as null; update only forwards it to updateDvmV2.
                update(icsDvm, null, getCommonFacade());
                getCommonFacade().activateSession();
                Diag.ABSTRACTION_API.trace("Updated DVM in OSB Runtime", icsDvm.getCode());
            }
        } catch (ICSAbstractionException commitException) {
            osbException = Boolean.TRUE;
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_OSB_COMMIT_EXCEPTION, ICSUtils.getStackTrace(commitException));
            throw commitException;
        } finally {
            // If the OSB update fails, MDS and the DB row are put back to the copy read before the
            // DB update. deployDVM_MDS_DB logs and swallows its own errors, so commitException is
            // still what reaches the caller.
            if (osbException) {
                deployDVM_MDS_DB(userName, icsOLDDvm);
            }
            // Runs on success and failure alike, so no runtime session or facade is left behind
            // after this call.
            if (getCommonFacade() != null) {
                getCommonFacade().discardSession();
            }
            setCommonFacade(null);
        }

    }

    /**
     * This method will update DVM object in db and MS.
     *
     * @param userName - User name.
     * @param icsDvm   - Object of ICSDvm.
     */
    private ICSDvm updateInExternalCompute(String userName, ICSDvm icsDvm) throws ICSAbstractionException {

        try {
            ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
            //Update the DVM in Managed Server
            iCSDVMMSHelper.deployDVMInMS(icsDvm);
                            // Read after the managed-server deploy but before the DB update, so it
                            // holds the stored row. It is redeployed if the DB update fails.
                            ICSDvm icsOLDDvm = readDvm(icsDvm.getName());

            try {
                updateDvm(icsDvm, userName);

            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{e});
                // The new DVM is undeployed and the previous one deployed back before the DB error
                // is rethrown.
                iCSDVMMSHelper.undeployDVMInMS(icsDvm.getName());
                iCSDVMMSHelper.deployDVMInMS(icsOLDDvm);
                throw e;
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME, icsDvm.getName());

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_UPDATION_ERR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

        return icsDvm;
    }

    /**
     * This method will delete DVM object from MDS, DB and OSB.
     *
     * @param dvmName        - Name of the DVM.
     * @param userName       - User name.
     * @param iCSDvmExisting - Dvm Object to be deleted
     */
    private void deleteInInternalCompute(String dvmName,String userName,ICSDvm iCSDvmExisting) throws Exception {
            // Delete order is MDS, then DB, then OSB runtime. iCSDvmExisting is the copy read
            // before anything was removed, and it is used to restore MDS if the DB delete fails.
            boolean dbException = Boolean.FALSE;
            try {
                ICSSOADeployUndeployUtil.deleteDVMFromMDS(dvmName);
                Connection connection = ICSJDBCUtils.getDBConnection();

                try {
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_DVM.toString()).deleteResource(connection, dvmName, ResourceTypes.ICS_DVM.
                                                                                            toString(), null);

                    // Keyword mappings are removed only when the smart-tag search feature is on,
                    // unlike the external-compute path, which always removes them.
                    if (ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()) {
                        String resourceID = ICSJDBCHelperUtils.getResourceID(dvmName, null, ResourceTypes.ICS_DVM.toString());
                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                        ResourceTypes.ICS_DVM.toString()).deleteResourceMapping(connection, resourceID);
                    }
                } catch (ICSAbstractionException e) {
                    dbException = Boolean.TRUE;
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, new Object[]{e});
                    throw new ICSAbstractionException(e).classify(e.getExceptionType());
                } catch (Exception e) {
                    dbException = Boolean.TRUE;
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, new Object[]{e});
                    throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                } finally {
                    // The connection is closed before the MDS restore, so the restore does not
                    // hold a DB connection.
                    ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                        null, connection);
                    if (dbException) {
                        deployDVM_MDS(iCSDvmExisting);
                    }

                }
                // Reached only when the DB delete succeeded; the OSB step restores MDS and DB
                // itself if it fails.
                deleteDVMFromOSBRuntime(dvmName, userName,iCSDvmExisting);
                Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_DELETE_END, dvmName);
            } catch (ICSAbstractionException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR,
                        ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
    }

    /**
     * This method will delete DVM object in OSB.
     *
     * @param dvmName        - Name of the DVM.
     * @param userName       - User name.
     * @param iCSDvmExisting - Dvm Object, restored if the OSB delete fails.
     */
    private synchronized void deleteDVMFromOSBRuntime(String dvmName, String userName,ICSDvm iCSDvmExisting) throws ICSAbstractionException, Exception {
        boolean osbException = Boolean.FALSE;
        try {
            setCommonFacade(((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2(
                           "RUNTIME")).createCommonFacade());
            if (getCommonFacade() != null) {
                ((ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2(
                    "RUNTIME")).delete(dvmName,userName, getCommonFacade());
                getCommonFacade().activateSession();
                Diag.ABSTRACTION_API.trace("Deleted DVM in OSB Runtime", dvmName);
            }
        } catch (ICSAbstractionException commitException) {
            osbException = Boolean.TRUE;
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_OSB_COMMIT_EXCEPTION,
                    ICSUtils.getStackTrace(commitException));
            throw commitException;
        } finally {
            // On OSB failure the DVM is redeployed to MDS and its row reinserted from the copy
            // read before deletion. deployDVM_MDS swallows its errors, but createDvm can throw
            // ICSAbstractionException; if it does, that exception replaces commitException.
            if (osbException) {
                deployDVM_MDS(iCSDvmExisting);
                createDvm(iCSDvmExisting, userName);
            }
            if (getCommonFacade() != null) {
                getCommonFacade().discardSession();
            }
            setCommonFacade(null);
        }
    }

    /**
     * This method will delete DVM object from MS and DB.
     *
     * @param dvmName        - Name of the DVM.
     * @param iCSDvmExisting - Dvm Object, redeployed if the DB delete fails.
     */
    private void deleteInExternalCompute(String dvmName,ICSDvm iCSDvmExisting) throws Exception {

        try {
            ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
            // The DVM is undeployed from the managed server first. If the DB delete then fails,
            // the stored copy is redeployed and the original exception is rethrown.
            iCSDVMMSHelper.undeployDVMInMS(dvmName);

            Connection connection = ICSJDBCUtils.getDBConnection();
            try {
            // Each repository call uses the connection as obtained, with no explicit commit or
            // rollback in this method.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                        ResourceTypes.ICS_DVM.toString())
                                                    .deleteResource(connection, dvmName,
                                                                    ResourceTypes.ICS_DVM.toString(), null);
                String resourceID = ICSJDBCHelperUtils.getResourceID(dvmName, null, ResourceTypes.ICS_DVM.toString());
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_DVM.toString())
                                              .deleteResourceMapping(connection, resourceID);

            } catch (Exception e) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, new Object[]{e});
                iCSDVMMSHelper.deployDVMInMS(iCSDvmExisting);
                throw e;
            } finally {
                ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                    null, connection);
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_DELETE_END, dvmName);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
    }

    /**
     * This method will delete DVM object from MS, DB and OSB
     *
     * @param dvmName -  Name of Dvm Resource to be deleted.
     * @param version -  version of the resource.
     * @param userName -  name of the client invoking the API.
     * @param groupId -  groupId is used like multi-workspace id.
     */
    private ICSDvm deleteDVM(String dvmName, String version, String userName, String groupId) throws ICSAbstractionException {
        // Invoking the validate and append util to validate input parameters.
        validateDvmNameUserName(dvmName, userName);
        dvmName = dvmName.trim();
        userName = userName.trim();

        ICSDvm iCSDvmExisting = readDvm(dvmName);
        // For lock validation
        Lock icsLock = new Lock();
        dLock.getLockDetails(dvmName, version, ResourceTypes.ICS_DVM.toString(), icsLock);
        // The lock details are read before this existence check, but a missing DVM is reported as
        // a VALIDATION error before any lock rule is applied.
        if (null == iCSDvmExisting) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_RESOURCE_NOT_EXISTS, dvmName);

            throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("DVM_RESOURCE_NOT_EXISTS") + dvmName,
                AbstractionAPIMessageKeys.DVM_RESOURCE_NOT_EXISTS.toString()).
                classify(ICSExceptionType.VALIDATION);
        }
        // Same lock rules as update: without a group id, the lock owner is compared with the user
        // name; with a group id, it is compared with that group id, in both cases ignoring case.
        if (groupId == null) {
            // Lock Checking
            String owner = icsLock.getLockOwner(); // Original OWNER
            if (null != owner && !owner.equalsIgnoreCase(userName)) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.DVM_DEL_RES_LOCKED);
                String[] params = {icsLock.getUserName()};
                throw new ICSAbstractionException(new MessageFormat(
                    AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
                        .getString(AbstractionAPIMessageKeys.DVM_DEL_RES_LOCKED.toString())).format(params),
                    AbstractionAPIMessageKeys.DVM_DEL_RES_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
            }
        } else if (icsLock.isLocked() && null != icsLock.getLockOwner() && 
                    !icsLock.getLockOwner().equalsIgnoreCase(groupId)) {
            Diag.ABSTRACTION_API.warning("DVM is locked by by different group Id: " + icsLock.getLockOwner());

            String[] params = {"DVM", icsLock.getUserName(), icsLock.getLockOwner()};
            throw new ICSAbstractionException(new MessageFormat(
                AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
                    .getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params),
                AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
        }
        try {
        if (ICSCommonUtils.isInternalCompute()) {
                deleteInInternalCompute(dvmName, userName, iCSDvmExisting);
        } else {
                deleteInExternalCompute(dvmName, iCSDvmExisting);
            }
            // Returns the copy read before deletion, not anything read back from the stores.
            return iCSDvmExisting;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_DELETE_ERROR, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * This method is to delete resources from persistent store, given name, version, user name of
     * client invoking the api and group id.
     *
     * @param dvmName  Name of the DVM
     * @param version  version of the resource
     * @param userName user name of client invoking the api
     * @param groupId  group id owning the lock
     */
    @Override
    public ICSResource delete(String dvmName, String version, String userName, String groupId) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.DVM_DELETE_START, dvmName);

        ICSDvm iCSDvmExisting = deleteDVM(dvmName, version, userName, groupId);
        return iCSDvmExisting;
    }

    /**
     * Not supported for DVM; always returns null.
     */
    @Override
    public ICSResource read(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Not supported for DVM; always returns null.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Not supported for DVM; always returns null.
     */
    @Override
    public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Not supported for DVM; always returns false.
     */
    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }


    /**
     * Not supported for DVM; always returns null.
     */
    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

}
