/*
 * Stores app-type resources through JDBC: creating, reading, updating and deleting them by code.
 * create rejects a name that already exists, fills in audit and state fields, sets the code equal
 * to the name and inserts the row. update stamps the current time and runs an update keyed by that
 * same code, and fails if no row matched. delete reads the resource first and fails if it is
 * missing, then removes it. These four operations rethrow any failure as an
 * ICSAbstractionException that keeps its classification, or is classified SYSTEM for any other
 * exception; the other interface methods return null or false, or delegate.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * The class has no fields, so instances share no state between calls; each database write or
 * delete opens its own connection and closes it in a finally block.
 */
public class ICSJDBCAppTypeProcessor implements ICSJDBCResourceProcessor {

    /**
     * Creates the passed AppType in DB
     *
     * @param icsResource
     * @param userName
     * @return ICSAppType object
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws
                                                                     ICSAbstractionException {
        // Starts as null so the catch blocks can still log a name, or null, when validation fails
        // before the cast.
        ICSAppType icsAppType = null;
        boolean isResourceExist = Boolean.FALSE;
        try {
            // Runs before the cast, so a null resource or a null or empty name becomes a
            // VALIDATION error rather than a NullPointerException.
            validateAppType(icsResource);
            Diag.ABSTRACTION_API.trace("Apptype Name -" + icsResource.getName(),
                                       new Object[0]);
            // A resource that is not an ICSAppType fails here with ClassCastException, which the
            // generic catch below turns into a SYSTEM error.
            icsAppType = (ICSAppType)icsResource;
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.CREATE_OF_APPTYPERESOURCE,
                                       new Object[] { icsAppType.getName() });
            // The duplicate check uses the name alone with the app-type type id and ignores
            // versions. For example, creating "X" when a row "X" already exists throws VALIDATION
            // without touching the database further.
            isResourceExist =
                    ICSJDBCUtils.isResourceWithoutVersionExists(icsAppType.getName(), ResourceTypes.ICS_AppType.toString());
            if (isResourceExist) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT,
                                            new Object[] { icsAppType.getName()
                                                });
                // The message is the resource text followed directly by the name, with no
                // separator added here.
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_FAILED_CREAT") +
                                                  icsAppType.getName(), AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT.toString()).classify(ICSExceptionType.VALIDATION);
            }
            // Fills in created, updated, state, type and code fields on the passed object itself,
            // then inserts it. The caller's instance is changed even if the insert fails.
            setInitialValueAndPersist(userName, icsAppType);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_CREATE_SUCC,
                                       new Object[] { icsAppType.getDisplayName() });
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_CREATE_SUCCED,
                                       new Object[0]);
            // Returns the same instance that was passed in, now carrying the fields set during
            // persistence.
            return icsAppType;
            //Do not remove the catch operation
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT,
                                        new Object[] { icsAppType == null ? null : icsAppType.getName()
                                            });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            // Rewraps the exception but keeps its classification, so the duplicate-name case still
            // reaches the caller as VALIDATION, and it is logged a second time here.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT,
                                        new Object[] { icsAppType == null ? null : icsAppType.getName()
                                            });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            // Anything unexpected, such as a bad cast or a runtime failure, is reported as SYSTEM.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * AppType Read.
     *
     * @param code
     * @param version
     * @param userName
     * @param token
     * @return Returns ICSAppType, or null if it does not exist
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource read(String code, String version, String userName, boolean token) throws
                                                                                                         ICSAbstractionException {
        ICSAppType icsAppType = null;
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_READ_START,
                                   new Object[0]);
        try {
            // Only null is rejected; empty strings pass. The version is not validated.
            validateAppInstanceParams(code, userName);
            // The lookup uses the code and the app-type type id only. The version is used here
            // only in the failure log.
            icsAppType = readAppTypeFromDB(code, version);
            // if the resource does not exist return null
            if (icsAppType == null) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.APPTYPE_RESRCE_DOESNT_EXIST,
                                             new Object[] { code });
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_READ_END,
                                       new Object[0]);
            return icsAppType;
            //Do not remove the catch operation
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_READ_APPTYPE,
                                         new Object[] { code, version });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            // Keeps the VALIDATION classification from the parameter checks. Failures from the
            // repository keep whatever type they carried.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.FAILURE_READ_APPTYPE,
                                         new Object[] { code, version });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * AppType Update.
     *
     * @param icsResource
     * @param userName
     * @param skipUpdatedInfo
     * @return Returns ICSAppType
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws
                                                                                                  ICSAbstractionException {
        ICSAppType icsAppType = null;
        try {
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_UPDAT_STRT,
                                       new Object[0]);
            // Same null and empty-name checks as create. Update does not look for the existing row
            // first; the row count from the update statement is what detects a missing row.
            validateAppType(icsResource);
            icsAppType = (ICSAppType)icsResource;
            // Only the updated fields are touched. The created date and created-by values on the
            // object are passed through as the caller supplied them.
            icsAppType.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
            icsAppType.setUpdatedBy(userName);
            // Both states are set on the object before the database write, so it carries NEW and
            // INPROGRESS whether or not the update succeeds.
            icsAppType.setTransientState("NEW");
            icsAppType.setPersistedState(ICSResource.PersistedState.INPROGRESS);
            // Throws VALIDATION when no row has a code equal to the object's name.
            upsertAppTypeToDB(userName, icsAppType);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_UPDAT_SUCC,
                                       new Object[] { icsAppType.getName() });
            return icsAppType;
            //Do not remove the catch operation
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR,
                                        new Object[] { icsAppType == null ? null : icsAppType.getName() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            // Failures from the write have already been logged and rewrapped once inside
            // upsertAppTypeToDB, so they appear in the log twice.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR,
                                        new Object[] { icsAppType == null ? null : icsAppType.getName() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * AppType delete. This removes the appType passed from DB.
     *
     * @param code
     * @param version
     * @param userName
     * @return Returns the deleted resource
     * @throws ICSAbstractionException
     */
    @Override
    public ICSResource delete(String code, String version, String userName) throws
                                                                                ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_DELETE_START,
                                   new Object[0]);
        Connection connection = null;
        ICSResource icsAppTypeResource = null;
        try {
            // Checks run before a connection is taken, so a null user or code never opens a
            // connection.
            validateAppInstanceParams(code, userName);
            // This connection is used only for the delete call. The existence read below goes
            // through the repository without it. The finally block closes it on every path,
            // including the not-found throw.
            connection = ICSJDBCUtils.getDBConnection();
            // The read returns a snapshot of the resource before it is deleted, and that snapshot
            // becomes the return value.
            icsAppTypeResource = readAppTypeFromDB(code, version);
            // if the resource does not exists it errors out
            if (icsAppTypeResource == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_NOTEXIST_FOR_DEL,
                                            new Object[] { code });
                // The missing-resource error is caught by the catch below and rewrapped with the
                // delete-error key, but its VALIDATION classification is kept.
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_NOTEXIST_FOR_DEL"), AbstractionAPIMessageKeys.APPTYPE_NOTEXIST_FOR_DEL.toString()).classify(ICSExceptionType.VALIDATION);
            }
            // Deletes by code and app-type type id. The version is not passed, so the delete is
            // not limited to a single version.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AppType.toString()).deleteResource(connection,
                                                                                                                       code,
                                                                                                                       ResourceTypes.ICS_AppType.toString());
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.APPTYPE_DELETE_END,
                                       new Object[0]);
            //Do not remove the catch operation
            //This catch statement will capture the ICSAbstractionException with the right message for the caller
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR,
                                        new Object[] { e });
            // Unlike the other operations, this wraps the error under the delete-error key and
            // keeps the original exception as the cause.
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR.toString(),
                                              e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR,
                                        new Object[] { e });
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPTYPE_DELETE_ERR.toString(),
                                              e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // There is no result set or statement here, so only the connection is closed.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null,
                                                              connection);
        }
        // Reached only when no exception was thrown, so the returned value is never null.
        return icsAppTypeResource;
    }

    //Validates AppType to check if it is null, empty
    private void validateAppType(ICSResource icsAppTypeResource) throws ICSAbstractionException {
        // The same message key is used for a null resource and for a missing name, so callers
        // cannot tell the two apart by key.
        if (icsAppTypeResource == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL,
                                        new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_EMPTY_NULL"), AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
        if (icsAppTypeResource.getName() == null || icsAppTypeResource.getName().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL,
                                        new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_EMPTY_NULL"), AbstractionAPIMessageKeys.APPTYPE_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
    }

    //set all the initial values in the ICSAppType object
    private void setInitialValueAndPersist(String userName,
                                           ICSAppType icsAppType) throws
                                                                          ICSAbstractionException {
        // A created date supplied by the caller is kept. Only a missing one is replaced with the
        // current time.
        Date currentDate = icsAppType.getCreatedDate();
        if (null == currentDate) {
            currentDate = new Date();
            icsAppType.setCreatedDate(currentDate);
        }
        icsAppType.setPersistedState(ICSResource.PersistedState.INPROGRESS);
        icsAppType.setTransientState("NEW");
        icsAppType.setTypeId(ResourceTypes.ICS_AppType.toString());
        // The updated date is set to the same value as the created date. If the caller supplied an
        // earlier created date, the updated date is that earlier value too, not the current time.
        icsAppType.setUpdatedDate(currentDate);
        icsAppType.setCreatedBy(userName);
        icsAppType.setUpdatedBy(userName);
        // The code mirrors the name. Read, update and delete all look up by code, so this is what
        // lets a later call using the name find this row.
        icsAppType.setCode(icsAppType.getName());
        // Must run last, because the insert statement is built from the fields set above.
        persistAppTypeToDB(userName, icsAppType);
    }

    //Persist the ICSAppType object to DB using the JDBC preparedStatement
    private void persistAppTypeToDB(String userName,
                                    ICSAppType icsAppType) throws
                                                                   ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                                   new Object[] { icsAppType.getCode() });
        Connection connection = null;
        PreparedStatement insertAppTypePS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            // The repository builds and returns a prepared statement bound to this connection. It
            // is executed here and closed in the finally block.
            insertAppTypePS =
                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AppType.toString()).createResource(connection,
                                                                                                                               userName,
                                                                                                                               icsAppType);
            insertAppTypePS.executeUpdate();
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,
                                      new Object[] { icsAppType.getCode() });
            //Do not remove the catch operation
            //This catch statement will capture the ICSAbstractionException with the right message for the caller
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT,
                                        new Object[] { icsAppType.getName(),
                                                        e });
            // The rethrown exception is built from the key text and the name only, keeping the
            // original classification. The underlying error appears only in the severe log entry
            // above.
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT.toString() +
                                              icsAppType.getName()).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT,
                                        new Object[] { icsAppType.getName(),
                                                        e });
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.APPTYPE_FAILED_CREAT.toString() +
                                              icsAppType.getName()).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Runs whether or not the insert succeeded, so neither the statement nor the
            // connection outlives this call.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                                                              insertAppTypePS,
                                                              connection);
        }
    }

    //Read the ICSAppType object from the DB through the AppType repository
    private ICSAppType readAppTypeFromDB(String code,
                                         String version) throws
                                                                ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START,
                                   new Object[] { code });
        ICSAppType icsAppType = null;
        // No connection is passed here. The repository receives only the code and the app-type
        // type id.
        ICSResource icsAppTypeResource =
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AppType.toString()).readResourceObjectData(code,
                                                                                                                               ResourceTypes.ICS_AppType.toString());
        // A missing row stays null. Any other result is cast, and a result of a different type
        // fails with ClassCastException, which the calling method reports as SYSTEM.
        if (null != icsAppTypeResource) {
            icsAppType = (ICSAppType)icsAppTypeResource;
        }
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END,
                                   new Object[] { code });
        return icsAppType;
    }

    //Validate the params passed to ICSAppType read
    private void validateAppInstanceParams(String code,
                                           String userName) throws
                                                                    ICSAbstractionException {
        // The user name is checked first, so when both arguments are null the error reported is
        // the user-name one.
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL,
                                        new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
        if (code == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES,
                                        new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_READ_NULL_IDENTFIRES"), AbstractionAPIMessageKeys.APPTYPE_READ_NULL_IDENTFIRES.toString()).classify(ICSExceptionType.VALIDATION);
        }
    }


    //Update the ICSAppType object in DB using the JDBC preparedStatement
    private void upsertAppTypeToDB(String userName,
                                   ICSAppType icsAppType) throws
                                                                  ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                                   new Object[] { icsAppType.getCode() });
        Connection connection = null;
        PreparedStatement updatePS = null;
        try {
            //Get the connection to the DB
            connection = ICSJDBCUtils.getDBConnection();
            // Resetting the code from the name before the statement is built makes the update
            // target the row whose code equals the current name. An object whose name was changed
            // will therefore miss its old row.
            icsAppType.setCode(icsAppType.getName());
            //Execute the update on the resource object table. In order to update. the resourceObject PK, code should be same
            updatePS =
                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AppType.toString()).updateResourceByCode(connection,
                                                                                                                                     userName,
                                                                                                                                     icsAppType);
            // The row count is the only existence check on update. For example, updating "Y" when
            // no row "Y" exists affects 0 rows and leads to the VALIDATION error below.
            int updatedRecordCount = updatePS.executeUpdate();
            if (updatedRecordCount == 0) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_NOTEXIST_INDENTFRS,
                                            new Object[] {
                                                icsAppType.getName() });
                // The message is the resource text with the name appended directly.
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPTYPE_UPDATE_NOTEXIST_INDENTFRS") +
                                                  icsAppType.getName(), AbstractionAPIMessageKeys.APPTYPE_UPDATE_NOTEXIST_INDENTFRS.toString()).classify(ICSExceptionType.VALIDATION);
            }
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END,
                                       new Object[0]);
            //Do not remove the catch operation
            //This catch statement will capture the ICSAbstractionException with the right message for the caller
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR,
                                        new Object[] { icsAppType.getName() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            // The zero-row VALIDATION error thrown above lands here, is logged, and is rethrown
            // with its classification unchanged.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPTYPE_UPDATE_ERROR,
                                        new Object[] { icsAppType.getName() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e),
                                        new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // The statement and the connection are closed on every path, including the zero-row
            // case.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS,
                                                              connection);
        }
    }

    /**
     * This method need not be implemented for AppType.
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String userName) throws
                                                                                             ICSAbstractionException {
        // Returns null without any validation or construction.
        return null;
    }

    /**
     * Delete AppType with group id. Delegates to the delete without group id.
     */
    @Override
    public ICSResource delete(String code, String version, String userName,
                              String groupId) throws
                                                           ICSAbstractionException {
        // The group id is ignored. Behaviour is identical to the three-argument delete, including
        // its not-found error.
        return this.delete(code, version, userName);
    }

    /**
     * Method not implemented for AppType with unique id.
     */
    @Override
    public ICSResource read(String code, String version, String userName,
                            String uniqueId) throws
                                                       ICSAbstractionException {
        // Returns null, which callers cannot tell apart from a missing resource returned by the
        // other read.
        return null;
    }

    /**
     * Method not implemented for AppType with unique id.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
                              String uniqueId) throws
                                                          ICSAbstractionException {
        // Returns null and does not change the resource or the database.
        return null;
    }

    @Override
    public ICSResource createTempCopy(String code, String version, String userName, String uniqueId)
        throws ICSAbstractionException{
            //Temporary copy not required for AppType
        return null;
    }
    
    /**
     * Returns false and does nothing.
     */
    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId)
        throws ICSAbstractionException{
            //Temporary copy not required for AppType
        return false;
    }

    /**
     * Returns null without reading or changing anything.
     */
    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId)
        throws ICSAbstractionException{
        return null;
    }

}
