/*
 * Creates, reads, updates and deletes application-instance resources in a JDBC store. Create and
 * update first parse the resource's content through the connectivity service into a small property
 * map, from which they derive the application type display name, a system flag and a persisted
 * state of CONFIGURED or INPROGRESS based on percentage complete. Each write runs in one
 * transaction that writes the row and then rebuilds keyword mappings, committing only after every
 * step succeeds. Update and delete read the distributed lock through the dLock field and reject
 * the call with a VALIDATION exception when a different user or group holds it. Codes are
 * upper-cased before any lookup or write, and failures are rewrapped as ICSAbstractionException,
 * keeping the inner exception type or falling back to SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.cloud.connectivity.ApplicationInstance;
import oracle.cloud.connectivity.ApplicationType;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.services.ApplicationTypesService;
import oracle.cloud.connectivity.services.ConnectivityServiceFactory;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Validates, persists, reads and deletes ICS connections (application instances)
 * through JDBC, with lock checks and exception classification.
 */
public class ICSJDBCAppinstanceProcessor implements ICSJDBCResourceProcessor {
    /**
     * Keys of the map built by readConnectionPropertiesFromContent and read back by create, update
     * and validateAndConstructResource; the map only ever holds these keys.
     */
    private static final String     INTEGRATION_ROLE           = "integrationRole";
    private static final String     PERCENTAGE_COMPLETE        = "percentageComplete";
    private static final String     APPLICATION_TYPE_REFERENCE = "applicationTypeRef";
    private static final String     IS_SYSTEM_APPLICATION      = "isSystemApplication";
    /**
     * Integration role stored when neither the parsed instance nor its application type supplies
     * one.
     */
    private static final String     SOURCE_AND_TARGET          = "SOURCE_AND_TARGET";
    private static final String     APPTYPE_DISPLAY_NAME       = "appTypeDisplayName";

    /**
     * Lock service fetched once per processor instance; update and delete use it to learn who
     * holds the lock on a code and version before changing anything.
     */
    IDistributedLock                dLock                      = DistributedLockFactory.getLock();

    /**
     * Validates and fills in derived fields on the resource, inserts it, then marks it NEW and
     * returns the same object it was given.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName)
        throws ICSAbstractionException {
        try {
            // Must run before the insert: it upper-cases the code and sets state, role, type name
            // and dates on the resource, and the insert writes those values.
            validateAndConstructResource(icsResource, userName);
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINSTCREATION_START,
                new Object[] { icsResource.getName() });
            persistAppInstanceToDB(userName,
                (ICSAppInstance) icsResource);
            //Mark the resource as new in its transient state
            icsResource.setTransientState("NEW");
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINST_CREATE_SUCC,
                new Object[] { icsResource.getName() });
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINST_CREATE_SUCCED,
                new Object[] {});
            return icsResource;
        } catch (ICSAbstractionException abstractionException) {
            Diag.ABSTRACTION_API.severe(abstractionException);
            // Validation and persistence errors keep their original exception type (for example
            // VALIDATION) through the rewrap, so callers can tell bad input from system failures.
            throw new ICSAbstractionException(
                abstractionException).classify(abstractionException
                .getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            // Anything that is not already an ICSAbstractionException, such as a
            // ClassCastException from the cast above, is reported as a SYSTEM error.
            throw new ICSAbstractionException(e)
                .classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Returns the stored instance, or null when none exists; unlike the other operations, every
     * failure here, including a null code or user name, is logged as a warning and swallowed, so
     * callers also see null on error.
     */
    @Override
    public ICSResource read(String code, String version, String userName,
        boolean token) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace("Entering the method read of AppInstance"
            + code, new Object[] {});
        ICSAppInstance icsAppInstance = null;
        try {
            validateAppInstance(code, userName);
            // Stored codes are upper-cased on create and update, so "myconn" must become "MYCONN"
            // to match.
            code = code.toUpperCase();
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINSTANCE_READ_START,
                new Object[] { code });
            icsAppInstance = readAppInstanceFromDB(code);
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINST_READ_RESULT,
                new Object[] { code });
            if (null != icsAppInstance) {
                Diag.ABSTRACTION_API.info(
                    "Persisted state of connection after read:" + code +
                        icsAppInstance.getPersistedState(),
                    new Object[] {});
            }

        } catch (Exception e) {
            // No rethrow: icsAppInstance stays null when the failure happens before the read
            // assigns it.
            Diag.ABSTRACTION_API
                .warning(
                    AbstractionAPIMessageKeys.APPINST_READ_ERROR_WITH_IDENTFRS,
                    new Object[] { code });
        }
        Diag.ABSTRACTION_API.info("Exiting the method read of AppInstance"
            + code, new Object[] {});
        return icsAppInstance;
    }

    /**
     * Checks the lock, refreshes the derived fields from content, stamps updater details unless
     * told not to, and writes the row and keyword mappings in one transaction.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
        boolean skipUpdatedInfo) throws ICSAbstractionException {
        // Empty holder that getLockDetails fills with the current owner, user name and locked
        // flag.
        Lock icsLock = new Lock();

        try {
            ICSValidationUtil.validateAppinstance(icsResource,
                "APPINST_CREATE_ERROR");
            ICSAppInstance icsAppInst = (ICSAppInstance) icsResource;
            /*
             * Convert the code to upper case
             */
            icsAppInst.setCode(icsAppInst.getCode().toUpperCase());
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINSTUPDATE_START,
                new Object[] { icsAppInst.getCode() });

            // Uses the code already upper-cased on the same object, so the lock lookup matches the
            // stored key.
            dLock.getLockDetails(
                icsResource.getCode(),
                icsResource.getVersion(),
                ResourceTypes.ICS_AppInstance.toString(),
                icsLock);

            // Two rules: with no group, any recorded owner other than the caller (compared
            // ignoring case) blocks the update even if isLocked is false; with a group, the lock
            // must be active and owned by a different group. An owner equal to the caller except
            // for letter case passes.
            if (icsResource.getGroupId() == null) {
                String owner = icsLock.getLockOwner();

                if ((null != owner) && (!owner.equalsIgnoreCase(userName))) {
                    Diag.ABSTRACTION_API.warning(
                        AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED,
                        new Object[] { owner });

                    // The message is filled with the lock's user name rather than the owner value
                    // that was compared.
                    String[] params = { icsLock.getUserName() };

                    throw new ICSAbstractionException(
                        new MessageFormat(
                            AbstractionAPIMessageResourceBundle
                                .getBundle(
                                    "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                .getString(
                                    AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED
                                        .toString()))
                                .format(params),
                        AbstractionAPIMessageKeys.APPINST_UPDAT_LOCKED
                            .toString()).classify(ICSExceptionType.VALIDATION);
                }
            } else if (icsLock.isLocked() && (null != icsLock.getLockOwner()) &&
                (!icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId()))) {
                Diag.ABSTRACTION_API
                    .warning(
                        "Connection is locked by by different group Id: " +
                            icsLock.getLockOwner(),
                        new Object[] {});

                // Three placeholders for the shared resource-locked message: the resource kind,
                // the locking user and the owning group.
                String[] params = {
                        "Connection",
                        icsLock.getUserName(),
                        icsLock.getLockOwner() };

                throw new ICSAbstractionException(
                    new MessageFormat(
                        AbstractionAPIMessageResourceBundle
                            .getBundle(
                                "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                            .getString(
                                AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED
                                    .toString())).format(params),
                    AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED
                        .toString()).classify(ICSExceptionType.VALIDATION);
            }

            // Only the system flag, display name and persisted state are taken from the parsed
            // content here; integration role and application type name stay as they are on the
            // resource.
            Map<String, String> conPropertiesMap =
                readConnectionPropertiesFromContent(icsResource.getContent(),
                    userName);
            String percentage =
                conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.PERCENTAGE_COMPLETE);
            // A missing key gives Boolean.valueOf(null), which is false, so instances that are
            // neither hidden nor of a system type are stored as non-system.
            icsAppInst
                .setIsSystemApplication(Boolean
                    .valueOf(conPropertiesMap
                        .get(ICSJDBCAppinstanceProcessor.IS_SYSTEM_APPLICATION)));
            icsAppInst
                .setAppTypeDisplayName(conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.APPTYPE_DISPLAY_NAME));

            // Percentage "100" yields CONFIGURED; absent, below 100 or unparsable yields
            // INPROGRESS.
            ICSResource.PersistedState persistedState =
                getPersistedState(percentage);

            icsAppInst.setPersistedState(persistedState);
            Diag.ABSTRACTION_API.info(
                "Persisted state of connection before update call to DB:" +
                    icsAppInst.getCode() +
                    persistedState,
                new Object[] {});

            // Unless skipUpdatedInfo is set, only the updated date and updater change on update.
            // The created date and creator are left as supplied.
            if (!skipUpdatedInfo) {
                icsAppInst.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
                icsAppInst.setUpdatedBy(userName);
            }

            // Throws if no row matched the code, so a missing instance fails here instead of being
            // inserted.
            updateAppInstanceInDB(userName, icsAppInst);
            Diag.ABSTRACTION_API.info(
                "Persisted state of connection after update call to DB:" +
                    icsAppInst.getCode() +
                    icsAppInst.getPersistedState(),
                new Object[] {});

            /**
             * Mark the resource as new in its transient state
             */
            icsAppInst.setTransientState("NEW");

            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINST_UPDAT_SUCC,
                new Object[] { icsAppInst.getCode() });
            // Returns the caller's object, now carrying the upper-cased code, new state and NEW
            // transient state.
            return icsResource;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINST_UPDATE_ERROR,
                new Object[] { icsResource.getCode() });
            Diag.ABSTRACTION_API
                .severe(ICSUtils.getStackTrace(e), new Object[] {});

            // Rewraps while keeping the inner type, so a lock conflict is still reported as
            // VALIDATION.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINST_UPDATE_ERROR,
                new Object[] { icsResource.getCode() });
            Diag.ABSTRACTION_API
                .severe(ICSUtils.getStackTrace(e), new Object[] {});

            throw new ICSAbstractionException(e)
                .classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * A null group applies the per-user lock rule in deleteAppInstance.
     */
    @Override
    public ICSResource delete(String code, String version, String userName)
        throws ICSAbstractionException {
        return deleteAppInstance(code, version, userName, null);
    }

    /**
     * A non-null group applies the group lock rule, which only blocks when the lock is active and
     * owned by another group.
     */
    @Override
    public ICSResource delete(String code, String version, String userName, String groupId)
        throws ICSAbstractionException {
        return deleteAppInstance(code, version, userName, groupId);
    }

    /**
     * Returns null without reading anything.
     */
    @Override
    public ICSResource read(String code, String version, String userName,
        String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Returns null without writing anything.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
        String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Returns null; no temporary copy is made.
     */
    @Override
    public ICSResource createTempCopy(String code, String version,
        String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Returns false; nothing is deleted.
     */
    @Override
    public boolean deleteTempCopy(String code, String version, String userName,
        String uniqueId) throws ICSAbstractionException {
        return false;
    }

    /**
     * Returns null; nothing is promoted.
     */
    @Override
    public ICSResource promote(String code, String version, String userName,
        String uniqueId) throws ICSAbstractionException {
        return null;
    }

    /**
     * Mutates the given resource in place and returns the same object; it touches no database,
     * which lets create call it just before inserting.
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource,
        String username) throws ICSAbstractionException {
        try {
            ICSValidationUtil.validateAppinstance(icsResource,
                "APPINST_CREATE_ERROR");
            ICSAppInstance appInstance = (ICSAppInstance) icsResource;
            /*
             * Convert the code to upper case
             */
            String appInstCode = appInstance.getCode().toUpperCase();
            appInstance.setCode(appInstCode);

            Map<String, String> conPropertiesMap =
                readConnectionPropertiesFromContent(icsResource.getContent(),
                    username);
            // Null when the content has no percentage, which later maps to INPROGRESS.
            String percentage =
                conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.PERCENTAGE_COMPLETE);

            ICSResource.PersistedState persistedState =
                getPersistedState(percentage);
            appInstance.setPersistedState(persistedState);

            // Always present when the content parsed to an instance, because the property reader
            // falls back to the type's role or the default role.
            String role =
                conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.INTEGRATION_ROLE);
            appInstance.setIntegrationRole(role);

            String appTypeName =
                conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.APPLICATION_TYPE_REFERENCE);
            appInstance.setAppTypeName(appTypeName);
            appInstance
                .setIsSystemApplication(Boolean
                    .valueOf(conPropertiesMap
                        .get(ICSJDBCAppinstanceProcessor.IS_SYSTEM_APPLICATION)));
            appInstance
                .setAppTypeDisplayName(conPropertiesMap
                    .get(ICSJDBCAppinstanceProcessor.APPTYPE_DISPLAY_NAME));

            // A supplied created date is kept; otherwise the current time is used. The updated
            // date is then set to that same value, so a new record starts with equal created and
            // updated dates.
            Date date = appInstance.getCreatedDate();
            if (null == date) {
                date = new Date();
                appInstance.setCreatedDate(date);
            }
            appInstance.setUpdatedDate(date);
            // Creator and updater are both overwritten with the caller's user name, whatever the
            // resource carried.
            appInstance.setCreatedBy(username);
            appInstance.setUpdatedBy(username);
            return icsResource;
        } catch (ICSAbstractionException abstractException) {
            throw new ICSAbstractionException(
                abstractException).classify(abstractException
                .getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e)
                .classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Maps the percentage string to one of two states by way of isResourceConfigured.
     */
    private ICSResource.PersistedState getPersistedState(
        final String percentage) throws ICSAbstractionException {
        boolean configStatus = Boolean.FALSE;
        configStatus = isResourceConfigured(percentage);
        if (configStatus) {
            return ICSResource.PersistedState.CONFIGURED;
        } else {
            return ICSResource.PersistedState.INPROGRESS;
        }
    }

    /**
     * To obtain the connection object from the pool Prepared statement creates
     * an entry of the data in resource object table Executes in transactional
     * Manner
     *
     * */
    private void persistAppInstanceToDB(final String userName,
        final ICSAppInstance appInstance) throws ICSAbstractionException {
        // Insert path: one connection, autocommit off, row insert plus two keyword steps, then a
        // single commit.
        Diag.ABSTRACTION_API.trace(
            AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
            new Object[] { appInstance.getCode() });

        Connection connection = null;
        PreparedStatement insertAppInstancePS = null;
        // Holds the connection's autocommit setting so the finally block can put it back before
        // the connection is closed.
        boolean original_commit = Boolean.FALSE;

        try {
            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            // Turning autocommit off makes the row insert and both keyword steps one unit, so a
            // keyword failure does not leave an orphan row.
            connection.setAutoCommit(Boolean.FALSE);
            insertAppInstancePS =
                ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(
                        ResourceTypes.ICS_AppInstance.toString())
                    .createResource(connection, userName, appInstance);
            // The insert statement comes prepared and bound from the repository; this executes it
            // within the open transaction.
            insertAppInstancePS.executeUpdate();
            // Keywords are created before the resource-to-keyword mappings are written, since the
            // mappings refer to them.
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .keywordCreationAndMapping(connection, appInstance);
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .createKeywordAsResourceMapping(connection, appInstance);

            // The only commit; reached only when all three steps above succeed.
            connection.commit();
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,
                new Object[] { appInstance.getCode() });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                new Object[] { ICSUtils.getStackTrace(e) });
            // Undoes the insert if a later keyword step failed; it does nothing when no connection
            // was obtained.
            rollbackConnection(connection);
            // Rethrown without classification, so create's handler keeps whatever type this
            // wrapper carries.
            throw new ICSAbstractionException(e);
        } finally {
            try {
                if (null != connection) {
                    // Restored before closing so the connection goes back in the mode it had when
                    // obtained.
                    connection.setAutoCommit(original_commit);
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            // Runs on success and failure alike; there is no result set, hence the null.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                insertAppInstancePS, connection);
        }
    }

    /**
     * Read the App Instance object based on code param
     *
     */
    private ICSAppInstance readAppInstanceFromDB(final String code)
        throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(
            AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START,
            new Object[] { code });
        ICSAppInstance icsAppInstance = null;
        // Looks the row up by code and resource type; the repository returns null when no row
        // exists, which passes straight through.
        ICSResource icsResource =
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .readResourceObjectData(code,
                    ResourceTypes.ICS_AppInstance.toString(), null);
        if (null != icsResource) {
            icsAppInstance = (ICSAppInstance) icsResource;
        }
        Diag.ABSTRACTION_API.trace(
            AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END,
            new Object[] { code });
        return icsAppInstance;
    }

    /**
     * Validate user name and Code values to proceed with read operation
     *
     *
     */
    private void validateAppInstance(final String code, final String userName)
        throws ICSAbstractionException {
        // Only null is rejected here; empty strings pass through to the lookup.
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
            throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        // A null code is rejected before toUpperCase is called on it by read and delete.
        if (code == null) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES,
                new Object[] {});
            throw new ICSAbstractionException(
                ICSUtils.getICSResourceMessage("APPINST_READ_NULL_IDENTIFIRES"),
                AbstractionAPIMessageKeys.APPINST_READ_NULL_IDENTIFIRES
                    .toString());
        }
    }

    /**
     * Update App Instance object
     *
     * To obtain the connection object from the pool Prepared statement updates
     * an entry of the data in resource object table Executes in transactional
     * Manner
     * */
    private void updateAppInstanceInDB(final String userName,
        final ICSAppInstance icsAppInst) throws ICSAbstractionException {
        // Update path: one transaction that updates the row, recreates keywords, replaces the
        // mappings and then commits.
        Diag.ABSTRACTION_API.trace(
            AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
            new Object[] { icsAppInst.getCode() });
        Connection connection = null;
        PreparedStatement updatePS = null;
        boolean original_commit = Boolean.FALSE;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            connection.setAutoCommit(Boolean.FALSE);
            updatePS =
                ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(
                        ResourceTypes.ICS_AppInstance.toString())
                    .updateResource(connection, userName, icsAppInst);
            // A count of zero means no stored row has this code.
            int updatedRecordCount = updatePS.executeUpdate();
            if (updatedRecordCount == 0) {
                Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.APPINST_UPDTE_WITH_IDENTIFIERS,
                    new Object[] { icsAppInst.getCode() });
                // Thrown inside the try, so the catch below rolls back and wraps it again before
                // it reaches update.
                throw new ICSAbstractionException(
                    ICSUtils
                        .getICSResourceMessage("APPINST_UPDTE_WITH_IDENTIFIERS") +
                        icsAppInst.getCode(),
                    AbstractionAPIMessageKeys.APPINST_UPDTE_WITH_IDENTIFIERS
                        .toString());
            }
            // Keywords are created first, then the old mappings are removed by the derived
            // resource id, then new ones are written; deleting before recreating keeps stale
            // keywords from staying mapped.
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .keywordCreationAndMapping(connection, icsAppInst);
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .deleteResourceMapping(connection,
                    ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsAppInst));
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString())
                .createKeywordAsResourceMapping(connection, icsAppInst);
            connection.commit();
            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END,
                new Object[] {});
        } catch (Exception updateAppInstException) {
            // Any failure, including the zero-row case, is logged with its stack trace before
            // rollback.
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINST_UPDTE_ERROR,
                new Object[] { ICSUtils.getStackTrace(updateAppInstException) });
            // Rolls back the row update together with any partial keyword changes.
            rollbackConnection(connection);
            throw new ICSAbstractionException(updateAppInstException);
        } finally {
            try {
                if (null != connection) {
                    // Restores the autocommit mode that was read when the connection was obtained.
                    connection.setAutoCommit(original_commit);
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS,
                connection);
        }
    }

    /**
     * Rolls back the current transaction of the connection, if any, and logs a failure.
     */
    private void rollbackConnection(final Connection connection) {
        // Null when obtaining the connection failed, in which case there is nothing to roll back.
        if (null != connection) {
            try {
                // A rollback failure is only logged, so the original exception is the one that
                // propagates.
                connection.rollback();
            } catch (SQLException rollbackException) {
                Diag.ABSTRACTION_API.severe(rollbackException);
            }
        }
    }

    /**
     * True only for a parsable number whose whole part is at least 100.
     */
    private boolean isResourceConfigured(final String percentComplete)
        throws ICSAbstractionException {
        if (percentComplete != null) {
            try {
                Double pc = Double.parseDouble(percentComplete);

                // longValue truncates: "99.9" gives 99 and is not configured, while "100" and
                // "150" are configured.
                if (pc.longValue() < 100) {
                    Diag.ABSTRACTION_API.warning(
                        AbstractionAPIMessageKeys.CONNECTION_IS_NOT_FULLY_CONFIGURED,
                        new Object[] {});
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException e) {
                Diag.ABSTRACTION_API
                    .severe(
                        AbstractionAPIMessageKeys.PERCENTAGE_COMPLETE_PARSING_EXCEPTION,
                        new Object[] { e });
                // Unparsable text such as "abc" is logged and treated as not configured instead of
                // failing the call.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Parses the content into a connectivity application instance and fills the map from it and
     * from its application type; when parsing yields null the map is returned empty.
     */
    private Map<String, String> readConnectionPropertiesFromContent(
        String contentxml, String userName) throws ICSAbstractionException {
        Map<String, String> conPropertiesMap = new HashMap<String, String>();
        ConnectivityServiceFactory factory = null;
        try {

            // The service context uses the caller's name with the US locale, and the same name is
            // stored as its session id.
            final ConnectivityServiceContext context =
                new ConnectivityServiceContext(userName, Locale.US);
            factory = new ConnectivityServiceFactory(context);

            context.setContextObject("sessionID", userName);
            ApplicationInstance appInstance =
                ApplicationInstance.fromContentString(contentxml);

            if (null != appInstance) {
                ApplicationTypesService appTypeSrv =
                    factory.getApplicationTypesService();
                // The type is looked up by the instance's type reference and may be null; every
                // use below checks for that.
                ApplicationType appType =
                    appTypeSrv.findApplicationTypeByName(appInstance
                        .getApplicationTypeRef());

                if (appType != null) {
                    // The display name is only set when the type is found, so update can store a
                    // null display name.
                    conPropertiesMap.put(
                        ICSJDBCAppinstanceProcessor.APPTYPE_DISPLAY_NAME,
                        appType.getDisplayName());
                }

                if (null != appInstance.getPercentageComplete()) {
                    conPropertiesMap.put(
                        ICSJDBCAppinstanceProcessor.PERCENTAGE_COMPLETE,
                        appInstance.getPercentageComplete().toString());
                    Diag.ABSTRACTION_API
                        .info(
                            "ReadConnection properties: percentage complete from content.xml:" +
                                appInstance.getInstanceCode() +
                                conPropertiesMap
                                    .get(ICSJDBCAppinstanceProcessor.PERCENTAGE_COMPLETE),
                            new Object[] {});
                }

                // Role precedence: the instance's own role, then the type's role, then
                // SOURCE_AND_TARGET.
                if (null != appInstance.getIntegrationRole()) {
                    conPropertiesMap
                        .put(
                            ICSJDBCAppinstanceProcessor.INTEGRATION_ROLE,
                            appInstance.getIntegrationRole().toString());
                } else {
                    if ((null != appType) &&
                        (null != appType.getIntegrationRole())) {
                        conPropertiesMap.put(
                            ICSJDBCAppinstanceProcessor.INTEGRATION_ROLE,
                            appType.getIntegrationRole().toString());
                    } else {
                        conPropertiesMap
                            .put(
                                ICSJDBCAppinstanceProcessor.INTEGRATION_ROLE,
                                ICSJDBCAppinstanceProcessor.SOURCE_AND_TARGET);
                    }
                }

                // Without a type reference the key is absent and create sets a null type name.
                if (null != appInstance.getApplicationTypeRef()) {
                    conPropertiesMap
                        .put(
                            ICSJDBCAppinstanceProcessor.APPLICATION_TYPE_REFERENCE,
                            appInstance.getApplicationTypeRef().toString());
                }

                // Flagged as system when the instance is hidden or its type is a system
                // application; otherwise the key stays absent, which reads back as false.
                if (appInstance.isHidden()) {
                    conPropertiesMap.put(
                        ICSJDBCAppinstanceProcessor.IS_SYSTEM_APPLICATION,
                        "true");
                } else {
                    if ((null != appType) && appType.isSystemApplication()) {
                        conPropertiesMap.put(
                            ICSJDBCAppinstanceProcessor.IS_SYSTEM_APPLICATION,
                            "true");
                    }
                }
            }
            return conPropertiesMap;

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to update appinstance - " + e,
                new Object[] {});
            // Any parsing or service failure becomes a SYSTEM error, which create and update pass
            // on unchanged.
            throw new ICSAbstractionException(e)
                .classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Validates inputs, confirms the instance exists, checks the lock, then deletes the row, its
     * keyword mappings and its stored connection properties.
     */
    private ICSResource deleteAppInstance(String code, String version, String userName, String groupId)
        throws ICSAbstractionException {
        ICSResource icsResource = null;
        Connection connection = null;
        try {
            validateAppInstance(code, userName);
            // The connection is obtained here and passed to both repository deletes; no commit or
            // rollback is issued in this method.
            connection = ICSJDBCUtils.getDBConnection();

            code = code.toUpperCase();

            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINSTANCE_DELETE_START,
                new Object[] { code });

            // Read before deleting because the stored resource is needed both for the existence
            // check and to derive the id of its mappings.
            icsResource = readAppInstanceFromDB(code);

            Lock icsLock = new Lock();
            // Lock details are fetched using the upper-cased code and the given version.
            dLock.getLockDetails(
                code,
                version,
                ResourceTypes.ICS_AppInstance.toString(),
                icsLock);

            // A missing instance is a VALIDATION error rather than a silent success.
            if (icsResource==null) {
                Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.APPINST_NOTEXIST_DELETE,
                    new Object[] {});
                throw new ICSAbstractionException(
                    ICSUtils
                        .getICSResourceMessage("APPINST_NOTEXIST_DELETE") +
                        code,
                    AbstractionAPIMessageKeys.APPINST_NOTEXIST_DELETE
                        .toString()).classify(ICSExceptionType.VALIDATION);
            }

            // Same two lock rules as update: per user when no group is given, per group only when
            // the lock is active.
            if (groupId == null) {
                String owner = icsLock.getLockOwner();
                if ((null != owner) && (!owner.equalsIgnoreCase(userName))) {
                    Diag.ABSTRACTION_API.severe(
                        AbstractionAPIMessageKeys.APPINST_DEL_LOCKED,
                        new Object[] { owner });

                    String[] params = { icsLock.getUserName() };

                    throw new ICSAbstractionException(
                        new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                            "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                                AbstractionAPIMessageKeys.APPINST_DEL_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.APPINST_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                }
            } else if (icsLock.isLocked() && (null != icsLock.getLockOwner()) &&
                (!icsLock.getLockOwner().equalsIgnoreCase(groupId))) {
                Diag.ABSTRACTION_API.warning("Connection is locked by by different group Id: " +
                    icsLock.getLockOwner(), new Object[] {});

                String[] params = { "Connection", icsLock.getUserName(), icsLock.getLockOwner() };

                throw new ICSAbstractionException(
                    new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                        "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                            AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
            }

            // The row is removed first, then mappings are removed by the id derived from the
            // resource read above.
            ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(
                    ResourceTypes.ICS_AppInstance.toString()).deleteResource(
                    connection, code,
                    ResourceTypes.ICS_AppInstance.toString(), null);
            String resourceID =
                ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_AppInstance.toString()).deleteResourceMapping(
                connection, resourceID);
            /* Removes the stored connection properties of the app instance */
            ICSUtils.deleteAppInsanceConnectionProperties(code);

            Diag.ABSTRACTION_API.trace(
                AbstractionAPIMessageKeys.APPINSTANCE_DELETE_END,
                new Object[] { code });

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINSTANCE_DELETE_ERR,
                new Object[] { e });
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.APPINSTANCE_DELETE_ERR,
                new Object[] { e });
            throw new ICSAbstractionException(e)
                .classify(ICSExceptionType.SYSTEM);
        } finally {
            // The connection is closed whether the delete succeeded or failed.
            ICSJDBCUtils
                .closeResultSetStatementAndConnection(null, null, connection);
        }
        // Returns the resource as it was read before deletion.
        return icsResource;
    }
}
