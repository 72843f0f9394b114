/*
 * Creates, reads, updates and deletes B2B schema resources over JDBC, leaving statement building
 * to the repository that ICSJDBCRepositoryFactory returns for the ICS_B2BSchema type. Create first
 * runs validateAndConstructResource to upper-case the code and fill the audit fields, then inserts
 * the row inside a manual-commit transaction. Update and delete first load lock details through
 * the shared distributed-lock field. They refuse to go on when a different user holds the lock, or
 * a different group when a groupId is given. Read logs a warning and returns null when validation
 * or the fetch fails, while the other public methods rethrow failures as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSJDBCB2BSchemaProcessor implements ICSJDBCResourceProcessor {

    private static final String INTEGRATION_ROLE = "integrationRole";
    private static final String PERCENTAGE_COMPLETE = "percentageComplete";

    /**
     * Lock service taken from DistributedLockFactory when the instance is built; update and delete
     * pass it a fresh Lock, which it fills with the current owner and user details for a code,
     * version and resource type.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    public ICSJDBCB2BSchemaProcessor() {
    }

    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {

        try {
            // Validate the object has the data required to create it.
            icsResource = validateAndConstructResource(icsResource, userName);
            Diag.ABSTRACTION_API.trace("B2B Schema Create", icsResource.getName());
            persistB2BSchemaToDB(userName, (ICSB2BSchema) icsResource);
            // Reached only after the insert has committed; any failure above jumps to the catch
            // blocks, so a caller never gets a resource marked this way without a stored row.
            icsResource.setTransientState("NEW");

            Diag.ABSTRACTION_API.trace("B2B Document Create Success", icsResource.getName());
            return icsResource;

        } catch (ICSAbstractionException abstractionException) {
            Diag.ABSTRACTION_API.severe(abstractionException);
            // Rewrapping keeps the classification of the inner exception, so a VALIDATION failure
            // from the validator stays VALIDATION for callers; every other exception below becomes
            // SYSTEM.
            throw new ICSAbstractionException(abstractionException)
            .classify(abstractionException.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException {

        // The code is appended with no separator, so the log line reads as the message directly
        // followed by the code.
        Diag.ABSTRACTION_API.trace("Entering the method read of B2BSchema" + code);
        ICSB2BSchema icsB2BSchema = null;

        try {

            // A null userName or null code throws here, but the catch below turns that into a
            // logged warning and a null result, so callers cannot tell bad input, a failed fetch
            // and a missing schema apart.
            validateB2BSchema(code, userName);
            Diag.ABSTRACTION_API.trace("B2BSchema read Start", code);
            icsB2BSchema = readB2BSchemaFromDB(code);
            Diag.ABSTRACTION_API.trace("B2BSchema read Result", code);
            // The fetch returns null when no schema matches the code, so the state is logged only
            // for a schema that was found.
            if (null != icsB2BSchema) {
                Diag.ABSTRACTION_API.info("Persisted state of B2BSchema after read:" + code +
                                           icsB2BSchema.getPersistedState());
            }


        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.B2BSCH_READ_ERROR_WITH_IDENTFRS, code);
        }
        Diag.ABSTRACTION_API.info("Exiting the method read of B2BSchema" + code);
        return icsB2BSchema;
    }

    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {
        // Empty holder that getLockDetails fills in place; it must be filled before the ownership
        // checks below read it.
        Lock icsLock = new Lock();
        try {
            ICSValidationUtil.validateB2BSchema(icsResource, "B2BSCHEMA_CREATE_ERROR");

            ICSB2BSchema icsB2BSchema = (ICSB2BSchema) icsResource;
            Diag.ABSTRACTION_API.trace("B2B Schema update Start", icsB2BSchema.getCode());
            // Lock details are looked up with the code exactly as passed; unlike create, this path
            // does not upper-case it.
            dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(),
                                  ResourceTypes.ICS_B2BSchema.toString(), icsLock);
            // Without a group, any recorded owner that differs from the caller, ignoring case,
            // blocks the update even if isLocked is false; for example, owner "ADMIN" and caller
            // "admin" pass, but owner "ADMIN" and caller "OPS" fail. With a group, the update is
            // blocked only when the lock is active and its owner differs from that groupId.
            if (icsResource.getGroupId() == null) {
                String owner = icsLock.getLockOwner();
                if (null != owner && !owner.equalsIgnoreCase(userName)) {
                    Diag.ABSTRACTION_API.warning("B2B Schema update Locked", owner);
                    // The message names the lock's user name, which may differ from the owner
                    // value used in the comparison.
                    String[] params = { icsLock.getUserName() };
                    throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                                                                                                       "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.B2BSCH_UPDAT_LOCKED.toString())).format(params),
                                                       AbstractionAPIMessageKeys.B2BSCH_UPDAT_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                }
            } else if (icsLock.isLocked() &&
                       (icsLock.getLockOwner() != null && !icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId()))) {
                Diag.ABSTRACTION_API.warning("B2BSchema is locked by by different group Id: " + icsLock.getLockOwner());
                // The three arguments fill the resource type, the locking user and the owning
                // group into the RESOURCE_UPDATE_LOCKED message pattern.
                String[] params = { "B2BSchema", icsLock.getUserName(), icsLock.getLockOwner() };
                throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                                                                                                   "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params),
                                                   AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
            }
            // The state is forced to CONFIGURED whatever the incoming resource held, and is set
            // before the write so it is stored with the row.
            icsB2BSchema.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            Diag.ABSTRACTION_API.info("Persisted state of B2BSchema before update call to DB:" +
                                       icsB2BSchema.getCode() + icsB2BSchema.getPersistedState());
            // Only the updated date and updater change here; the created fields are sent as the
            // caller supplied them.
            icsB2BSchema.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
            icsB2BSchema.setUpdatedBy(userName);
            updateB2BSchemaInDB(userName, icsB2BSchema);
            Diag.ABSTRACTION_API.info("Persisted state of B2BSchema after update call to DB:" +
                                       icsB2BSchema.getCode() + icsB2BSchema.getPersistedState());
            icsB2BSchema.setTransientState("NEW");
            Diag.ABSTRACTION_API.trace("B2B Schema update Completed", icsB2BSchema.getCode());
            return icsResource;

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe("B2B Schema update ERROR", icsResource.getCode());
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            // Keeps the inner classification, so a lock conflict still reaches the caller as
            // VALIDATION.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("B2B Schema update ERROR", icsResource.getCode());
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        // Passes a null groupId, so deleteB2BSchema applies the per-user lock rule rather than the
        // group rule.
        return deleteB2BSchema(code, version, userName, null);
    }


    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String username) throws ICSAbstractionException {

            try {
                ICSValidationUtil.validateB2BSchema(icsResource, "B2BSCHEMA_CREATE_ERROR");

                ICSB2BSchema b2bSchema = (ICSB2BSchema) icsResource;

                // convert Code to UpperCase
                String b2bCode = b2bSchema.getCode().toUpperCase();
                b2bSchema.setCode(b2bCode);

                //set the persisted state
                ICSResource.PersistedState persistedState = ICSResource.PersistedState.CONFIGURED;
                b2bSchema.setPersistedState(persistedState);

                // Set Creation and update time to be same on create
                Date date = b2bSchema.getCreatedDate();
                // A created date the caller supplied is kept; only a missing one is set to now,
                // and the updated date then copies whichever value is used, so both dates match on
                // create.
                if (null == date) {
                    date = new Date();
                    b2bSchema.setCreatedDate(date);
                }
                b2bSchema.setUpdatedDate(date);
                // set the create by and update by to be same
                b2bSchema.setCreatedBy(username);
                b2bSchema.setUpdatedBy(username);

                return icsResource;

        } catch (ICSAbstractionException abstractException) {
                throw new ICSAbstractionException(abstractException).classify(abstractException.getExceptionType());

        } catch (Exception e) {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);

        }

    }


    private void persistB2BSchemaToDB(String userName, ICSB2BSchema b2bSchema) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                                    b2bSchema.getCode());
        Connection connection = null;
        PreparedStatement insertb2bSchemaPS = null;
        // Holds the connection's starting auto-commit mode so the finally block can restore it;
        // the default only matters if getting the connection fails, and then the connection is
        // null and nothing is restored.
        boolean original_commit = Boolean.FALSE;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            // Auto-commit is turned off so the insert becomes visible only at the explicit commit
            // below.
            connection.setAutoCommit(Boolean.FALSE);
            insertb2bSchemaPS =
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BSchema.toString())
                .createResource(connection, userName, b2bSchema);

            // The repository only prepares the statement on this connection; the insert itself
            // runs here.
            insertb2bSchemaPS.executeUpdate();
            connection.commit();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,
                                        b2bSchema.getCode());

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                         ICSUtils.getStackTrace(e));
            // Wrapped without a classification; create's outer catch then copies whatever type
            // this wrapper reports.
            throw new ICSAbstractionException(e);
        } finally {
            try {
                // The starting auto-commit mode is restored before the close below, so the
                // connection is handed back in the mode it arrived in; a failure here is only
                // logged so that the close still runs.
                if (null != connection) connection.setAutoCommit(original_commit);
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }

            // No result set is involved, so null is passed for it.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertb2bSchemaPS,
                                                                connection);
        }


    }

    private ICSB2BSchema readB2BSchemaFromDB(String code) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, code);

        ICSB2BSchema icsB2BSchema = null;
        ICSResource icsResource = null;

        // The version argument is passed as null, so the lookup is by code and resource type
        // alone.
        icsResource = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BSchema.toString())
            .readResourceObjectData(code, ResourceTypes.ICS_B2BSchema.toString(), null);

        if (null != icsResource) {

            // The repository returns a general ICSResource; the cast assumes that the
            // ICS_B2BSchema type yields an ICSB2BSchema.
            icsB2BSchema = (ICSB2BSchema) icsResource;
        }

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END, code);
        return icsB2BSchema;
    }


    private void validateB2BSchema(String code, String userName) throws ICSAbstractionException {

        //VALIDATE THE INPUTS
        if (userName == null) {
            // directly throwing exception from here
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }

        if (code == null) {
            // directly throwing exception from here
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BSCH_READ_NULL_IDENTIFIRES);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_READ_NULL_IDENTIFIRES"), AbstractionAPIMessageKeys.B2BSCH_READ_NULL_IDENTIFIRES.toString());
        }
    }

    private void updateB2BSchemaInDB(String userName, ICSB2BSchema icsB2BSchema) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                                    icsB2BSchema.getCode());
        Connection connection = null;
        PreparedStatement updatePS = null;
        boolean original_commit = Boolean.FALSE;

        try {
            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            connection.setAutoCommit(Boolean.FALSE);
            updatePS =
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BSchema.toString())
                .updateResource(connection, userName, icsB2BSchema);

            // A count of zero means no stored row matched this schema, which is treated as a
            // failure rather than a silent no-op.
            int updatedRecordCount = updatePS.executeUpdate();
            if (updatedRecordCount == 0) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BSCH_UPDTE_WITH_IDENTIFIERS,
                                             icsB2BSchema.getCode());
                // The resource message and the code are joined with no separator, and the catch
                // below rewraps this exception along with any other failure.
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_UPDTE_WITH_IDENTIFIERS") +
                                                   icsB2BSchema.getCode(),
                                                   AbstractionAPIMessageKeys.B2BSCH_UPDTE_WITH_IDENTIFIERS.toString());
            }


            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END);

        } catch (Exception updateB2BSchemaException) {
            Diag.ABSTRACTION_API.severe("B2B Schema update ERROR",
                                         ICSUtils.getStackTrace(updateB2BSchemaException));
            throw new ICSAbstractionException(updateB2BSchemaException);
        } finally {
            try {
                // Restored even when the update threw, and a failure to restore is only logged so
                // the connection is still closed.
                if (null != connection) connection.setAutoCommit(original_commit);
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }

    @Override
    public ICSResource delete(String code, String version, String userName, String groupId) throws ICSAbstractionException {
        // Group-aware variant: a non-null groupId switches the lock check from comparing the user
        // to comparing the group.
        return deleteB2BSchema(code, version, userName, groupId);
    }


    private ICSResource deleteB2BSchema(String code, String version, String userName,
                                        String groupId) throws ICSAbstractionException {

        Connection connection = null;
        ICSResource icsResource = null;

        try {
            validateB2BSchema(code, userName);

            // The connection is opened before the existence and lock checks, so the finally block
            // closes it even when those checks reject the delete.
            connection = ICSJDBCUtils.getDBConnection();

            Diag.ABSTRACTION_API.trace("B2B Schema delete Started", code);
            // The schema is read before it is removed so the method can report a missing schema
            // and return what was deleted.
            icsResource = readB2BSchemaFromDB(code);
            Lock icsLock = new Lock();
            // The lock is looked up by code and version even though the schema read above used the
            // code alone.
            dLock.getLockDetails(code, version, ResourceTypes.ICS_B2BSchema.toString(), icsLock);
            // A missing schema is a VALIDATION failure with the code appended to the message, not
            // a silent success.
            if (icsResource == null) {
                Diag.ABSTRACTION_API.severe("B2B Schema does not exists");
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_NOTEXIST_DELETE") + code,
                                                   AbstractionAPIMessageKeys.B2BSCH_NOTEXIST_DELETE.toString()).classify(ICSExceptionType.VALIDATION);
            }
            // Same ownership rules as update: with no group, any differing owner blocks the
            // delete, ignoring case; with a group, the lock must also be active.
            if (groupId == null) {
                String owner = icsLock.getLockOwner();
                if (null != owner && !owner.equalsIgnoreCase(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BSCH_DEL_LOCKED, owner);
                    String[] params = { icsLock.getUserName() };
                    throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                                                                                                       "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.B2BSCH_DEL_LOCKED.toString())).format(params),
                                                       AbstractionAPIMessageKeys.B2BSCH_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);

                }
            } else if (icsLock.isLocked() &&
                       (icsLock.getLockOwner() != null && !icsLock.getLockOwner().equalsIgnoreCase(groupId))) {
                Diag.ABSTRACTION_API.warning("B2BSchema is locked by by different group Id: " +
                                              icsLock.getLockOwner());
                String[] params = { "B2BSchema", icsLock.getUserName(), icsLock.getLockOwner() };
                throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                                                                                                   "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params),
                                                   AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
            }


            // The delete uses the connection opened above, with the same code and type and a null
            // final argument.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BSchema.toString()).deleteResource(connection,
                                                                                                                          code,
                                                                                                                          ResourceTypes.ICS_B2BSchema.toString(),
                                                                                                                          null);

            Diag.ABSTRACTION_API.trace("B2B Schema delete ended", code);

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe("B2B Schema delete", e);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("B2B Schema delete", e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Only the connection is closed here, since this method opens no statement or result
            // set of its own.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
        // Returns the schema as it was read just before deletion, or nothing at all, since every
        // failure path throws.
        return icsResource;
    }


    @Override
    public ICSResource read(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }

    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }
}
