/*
 * Manages schedule resources in a JDBC store: it creates, reads, updates and deletes schedules,
 * and it keeps the links between a schedule and its integrations. Database work goes through the
 * ICS_Schedule repository from ICSJDBCRepositoryFactory, on a connection that each method opens
 * from ICSJDBCUtils and closes in a finally block. Update and delete first load the lock details
 * through dLock and refuse the change when another user or group holds the lock. The association
 * methods look up the schedule by its code and a fixed version literal, and check that the
 * schedule and integration exist before they touch the repository. Most methods log failures and
 * rethrow them wrapped in ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCScheduleRepository;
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
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSJDBCScheduleProcessor implements ICSJDBCResourceProcessor {

    /**
     * Obtained once per processor instance and shared by update and deleteSchedule, which each
     * pass it a fresh Lock object to fill with the current owner and user details.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    /**
     * Runs validateAndConstructResource before the insert, so the stored row already has the
     * upper-cased code and the audit fields set; the same object is returned with those changes.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {

        try {
            // Fills in the code, dates and audit users on the caller's object in place, which is
            // why the later cast to ICSSchedule and the insert see the normalised values.
            validateAndConstructResource(icsResource, userName);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_START,
                    icsResource.getCode());

            persistScheduleToDB(userName, (ICSSchedule) icsResource);

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE);

        } catch (ICSAbstractionException e) {

            Diag.ABSTRACTION_API.severe(e);

            // Rewrapping keeps the classification of the inner exception, so a validation failure
            // stays VALIDATION while any other exception below becomes SYSTEM.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());

        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe(e);

            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);

        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_END);

        return icsResource;
    }


    /**
     * Loads the schedule stored for this code and version and returns null when none exists, after
     * logging a warning; it never throws for a missing row.
     */
    @Override
    public ICSResource read(String icsScheduleCode, String icsScheduleVersion, 
    				String userName, boolean token) throws ICSAbstractionException {
        ICSSchedule icsSchedule = null;

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_START);

        validateScheduleParams(icsScheduleCode, icsScheduleVersion, userName);

        // The repository returns an untyped object, so it is cast to ICSSchedule only after the
        // null check below.
        Object object = ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString()).readResourceObjectData(icsScheduleCode,
                        ResourceTypes.ICS_Schedule.toString(), icsScheduleVersion);
        if (object != null) {
            icsSchedule = (ICSSchedule) object;

            // A schedule stored as INPROGRESS (compared ignoring case) is reported as
            // ICS_SCHEDULE_CANCELLED. The change is made only on the returned object and is not
            // written back here.
            if (null != icsSchedule.getPersistedState()
                    && icsSchedule.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.INPROGRESS.toString())) {
                icsSchedule.setPersistedState(ICSResource.PersistedState.ICS_SCHEDULE_CANCELLED);
            }
        } else {
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.SCHEDULE_RESRCE_DOESNT_EXIST, icsScheduleCode,
                    icsScheduleVersion);
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_RESULT, icsScheduleCode, icsScheduleVersion);

        return icsSchedule;
    }

    /**
     * Checks the arguments in a fixed order (user name, then code, then version), so when several
     * are blank the caller sees only the user-name error. A value of only spaces counts as empty
     * because each check trims it first.
     */
    private void validateScheduleParams(String icsScheduleCode, String icsScheduleVersion, String userName)
            throws ICSAbstractionException {
        if (userName == null || userName.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
                            .classify(ICSExceptionType.VALIDATION);
        }

        if (icsScheduleCode == null || icsScheduleCode.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL);
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage("SCHEDULE_READ_CODE_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL.toString())
                            .classify(ICSExceptionType.VALIDATION);
        }

        if (icsScheduleVersion == null || icsScheduleVersion.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL);
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage("SCHEDULE_READ_VERSION_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL.toString())
                            .classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * Fails with VALIDATION when the schedule is missing or locked by someone else; otherwise it
     * stamps the update time and user and writes the row. It returns the same object it was given,
     * with those fields changed.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_STRT);
        boolean resourceExists = Boolean.FALSE;
        ICSSchedule icsSchedule = (ICSSchedule) icsResource;
        // Validation runs before the lock and existence lookups, so an invalid schedule is
        // rejected without any database access.
        ICSValidationUtil.validateSchedule(icsSchedule, userName, "SCHEDULE_UPDATE_ERROR");
        Lock icsLock = new Lock();

        try {
            // The existence check and the lock lookup both run before either result is examined,
            // so the lock is read even for a schedule that turns out to be missing.
            resourceExists = ICSJDBCUtils.isResourceExists(icsResource.getCode(), icsResource.getVersion(),
                    ResourceTypes.ICS_Schedule.toString());

            dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(),
        			ResourceTypes.ICS_Schedule.toString(), icsLock);

            if (!resourceExists) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS,
                        icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName());
                String[] params = { icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName() };

                throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS.toString())).format(params),
                        AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS.toString())
                                .classify(ICSExceptionType.VALIDATION);
            } else {
                // Without a group ID the rule is per user: a recorded owner other than the caller
                // blocks the update even if isLocked is false. For example, owner "U1" with caller
                // "u1" passes because the comparison ignores case, while owner "U2" fails.
                if(icsResource.getGroupId() == null) {
	            	String owner = icsLock.getLockOwner();
					if (null != owner && !owner.equalsIgnoreCase(userName)) {
						Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_LOCKED, owner);
						String[] params = { icsLock.getUserName() };
						throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_LOCKED.toString())).format(params),
								AbstractionAPIMessageKeys.SCHEDULE_UPDATE_LOCKED.toString())
										.classify(ICSExceptionType.VALIDATION);
					}
                }else {
                	// With a group ID the lock only blocks the update when isLocked is true and
                	// the owner differs from that group ID, again ignoring case.
                	if(icsLock.isLocked() && null != icsLock.getLockOwner() && !icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId())) {
                		Diag.ABSTRACTION_API.warning("Schedule is locked by by different group Id: " + icsLock.getLockOwner());
						String[] params = { "Schedule", icsLock.getUserName(), icsLock.getLockOwner() };
						throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())
						.classify(ICSExceptionType.VALIDATION);
                	}
                }	
               
            }

            // The time is taken from the system clock at the moment of the update, so any
            // updatedDate the caller supplied is replaced.
            Timestamp lastUpdatedDate = new Timestamp(System.currentTimeMillis());
            icsSchedule.setUpdatedDate(lastUpdatedDate);
            icsSchedule.setUpdatedBy(userName);
            updateScheduleInDB(userName, icsSchedule);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR, e);
            // Exceptions from updateScheduleInDB arrive here already wrapped and logged, so a
            // single database failure is logged at both levels.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_END);
        return icsSchedule;
    }

    /**
     * User-based delete: passing a null group ID makes deleteSchedule compare the lock owner with
     * userName.
     */
    @Override
	public ICSResource delete(String icsScheduleCode, String icsScheduleVersion, String userName)
			throws ICSAbstractionException {
    	return this.deleteSchedule(icsScheduleCode, icsScheduleVersion, userName, null);
    }
    
    /**
     * Reads the schedule and checks the lock before opening a connection, so a missing or locked
     * schedule fails without touching the connection. Returns the schedule as it was read before
     * removal.
     */
    private ICSResource deleteSchedule(String icsScheduleCode, String icsScheduleVersion, String userName,String groupId)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_START);
        boolean original_commit = Boolean.FALSE;
        Connection connection = null;
        ICSResource icsResource = null;
        Lock icsLock = new Lock();

        try {
            validateScheduleParams(icsScheduleCode, icsScheduleVersion, userName);
            // This goes through read(), so the returned object carries the INPROGRESS-to-cancelled
            // state mapping, and a missing row yields null rather than an exception.
            icsResource = read(icsScheduleCode, icsScheduleVersion, userName, false);

            dLock.getLockDetails(icsScheduleCode, icsScheduleVersion,
        			ResourceTypes.ICS_Schedule.toString(), icsLock);


            if (icsResource == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_DELETE, icsScheduleCode,
                        icsScheduleVersion);
                throw new ICSAbstractionException(
                        ICSUtils.getICSResourceMessage("SCHEDULE_NOTEXIST_DELETE",
                                new String[] { icsScheduleCode, icsScheduleVersion }),
                        AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_DELETE.toString())
                                .classify(ICSExceptionType.VALIDATION);

            }else {			
				// Applies the same owner rules as update: the owner is compared with the user when
				// groupId is null, and the lock state and owner are compared with the group
				// otherwise.
				if(groupId == null) {
					String owner = icsLock.getLockOwner();
					if (null != owner && !owner.equalsIgnoreCase(userName)) {
						Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DEL_LOCKED, owner);
						String[] params = { icsLock.getUserName() };
						throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.SCHEDULE_DEL_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.SCHEDULE_DEL_LOCKED.toString())
						.classify(ICSExceptionType.VALIDATION);
					}

	             }else {
	             	if(icsLock.isLocked() && null != icsLock.getLockOwner() && !icsLock.getLockOwner().equalsIgnoreCase(groupId)) {
	             		Diag.ABSTRACTION_API.warning("Schedule is locked by by different group Id: " + icsLock.getLockOwner());
						String[] params = { "Schedule", icsLock.getUserName(), icsLock.getLockOwner() };
						throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())
						.classify(ICSExceptionType.VALIDATION);
	             	}
	             }
			}
            // The connection is opened only after all checks pass and is always released in the
            // finally block below.
            connection = ICSJDBCUtils.getDBConnection();
            if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
                /**
                 * Delete the schedule's associated artifacts together with the schedule
                 * in a single transaction.
                 */
                original_commit = connection.getAutoCommit();
                connection.setAutoCommit(Boolean.FALSE);

                // The resource ID is derived from code, version and type, so the artifact delete
                // targets the same schedule as the row delete that follows.
                String resourceID = ICSJDBCHelperUtils.getResourceID(icsScheduleCode, icsScheduleVersion,
                        ResourceTypes.ICS_Schedule.toString());

                // Artifacts are removed before the schedule row, on the same connection with
                // auto-commit off, so that both deletes are committed together by the commit below
                // or undone together by the rollback in the catch block.
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                        .deleteArtifacts(connection, resourceID);
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                        .deleteResource(connection, icsScheduleCode, ResourceTypes.ICS_Schedule.toString(),
                                icsScheduleVersion);
                connection.commit();
            } else {
                // Outside the multiple-schedule mode only the schedule row is deleted, under
                // whatever commit setting the connection already has.
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                        .deleteResource(connection, icsScheduleCode, ResourceTypes.ICS_Schedule.toString(),
                                icsScheduleVersion);
            }
        } catch (Exception e) {
            // The rollback is attempted only in the transactional mode and only once a connection
            // exists; a rollback failure is logged but does not replace the original exception.
            if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled() && connection != null){
                try {
                    connection.rollback();
                } catch (SQLException rollBackException) {
                    Diag.ABSTRACTION_API.severe(rollBackException);
                }
            }
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_ERR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Restores the auto-commit value saved before the transaction so that the connection
            // is returned to ICSJDBCUtils in its earlier state.
            if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled() && connection != null){
                try {
                    connection.setAutoCommit(original_commit);
                } catch (SQLException e) {
                    Diag.ABSTRACTION_API.severe(e);
                }
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_END);
        // The returned object is the copy read before deletion, so callers still get the
        // schedule's fields after its row is gone.
        return icsResource;
    }




    /**
     * The repository builds the insert statement on this connection; this method executes it and
     * closes both statement and connection in finally, even when the insert fails.
     */
    private void persistScheduleToDB(String userName, ICSSchedule icsSchedule) throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement insertSchedulePS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            insertSchedulePS = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                    .createResource(connection, userName, icsSchedule);
            // The affected-row count is not checked, so an insert that changes no rows is still
            // treated as success.
            insertSchedulePS.executeUpdate();
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_CREATE_ERROR, e);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_CREATE_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertSchedulePS, connection);
        }
    }

    /**
     * Follows the same pattern as persistScheduleToDB, with an update statement from the
     * repository instead of an insert.
     */
    private void updateScheduleInDB(String userName, ICSSchedule icsSchedule) throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement updatePS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            updatePS = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                    .updateResource(connection, userName, icsSchedule);
            updatePS.executeUpdate();
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR, e);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }

    /**
     * Prepares a schedule for insertion by changing the caller's object in place: it upper-cases
     * the code, sets the creation and update dates and records the user as creator and last
     * updater.
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String username)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_START);
        ICSSchedule icsSchedule = null;
        try {
            // Validation comes before the cast and getCode(), so those run only on a resource that
            // ICSValidationUtil has accepted.
            ICSValidationUtil.validateSchedule(icsResource, username, "SCHEDULE_CREATE_ERROR");
            icsSchedule = (ICSSchedule) icsResource;
            // Codes are stored in upper case, for example "daily_sync" becomes "DAILY_SYNC", and
            // later lookups by code must use that form.
            icsSchedule.setCode(icsSchedule.getCode().toUpperCase());
            Date createdDate = icsSchedule.getCreatedDate();
            // A creation date supplied by the caller is kept; only a missing one is set to the
            // current time.
            if (null == createdDate) {
            	createdDate = new Date();
            }
            icsSchedule.setCreatedDate(createdDate);
            // On creation the update date equals the creation date, so a newly created schedule
            // shows no later modification.
            icsSchedule.setUpdatedDate(createdDate);
            icsSchedule.setCreatedBy(username);
            icsSchedule.setUpdatedBy(username);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e1) {
            Diag.ABSTRACTION_API.severe(e1);
            throw new ICSAbstractionException(e1);
        }
        return icsResource;
    }

    /**
     * Builds both resource IDs and asks the repository for the link row. Unlike the write methods,
     * it does not check first that the schedule or integration exists.
     */
    public ICSIntegrationSchedule readIntegrationAssociation(String scheduleCode, String integrationCode,
            String integrationVersion) throws ICSAbstractionException {

        ICSIntegrationSchedule icsIntegartionSchedule = null;
        // The schedule ID always uses the fixed version literal, whatever version of the schedule
        // the caller has in mind; the other association methods use the same literal.
        String scheduleID = ICSJDBCHelperUtils.getResourceID(scheduleCode, "01.00.0000",
                ResourceTypes.ICS_Schedule.toString());
        String integrationID = ICSJDBCHelperUtils.getResourceID(integrationCode, integrationVersion,
                ResourceTypes.ICS_ProjectV2.toString());

        Connection connection = null;

        try {
            ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
            connection = ICSJDBCUtils.getDBConnection();

            icsIntegartionSchedule = scheduleRepo.readIntegrationAssociation(connection, scheduleID, integrationID);
            // The returned association gets the integration's code and version, so callers can
            // tell which integration a link belongs to.
            if (icsIntegartionSchedule != null) {
                icsIntegartionSchedule.setCode(integrationCode);
                icsIntegartionSchedule.setVersion(integrationVersion);
            }
        } catch (ICSAbstractionException e) {

            // Only ICSAbstractionException is caught; runtime exceptions such as a failed cast of
            // the repository pass through unwrapped, though the finally block still closes the
            // connection.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
        return icsIntegartionSchedule;
    }

    /**
     * Confirms that the schedule and the integration both exist before any connection is opened,
     * then lets the repository insert or update the link row.
     */
    public void createOrUpdateIntegrationAssociation(String scheduleCode, ICSIntegrationSchedule integrationSchedule)
            throws ICSAbstractionException {

        Connection connection = null;

        try {
            checkScheduleAndIntegrationExistence(scheduleCode, integrationSchedule);
            String scheduleID = ICSJDBCHelperUtils.getResourceID(scheduleCode, "01.00.0000",
                    ResourceTypes.ICS_Schedule.toString());
            String integrationID = ICSJDBCHelperUtils.getResourceID(integrationSchedule.getCode(),
                    integrationSchedule.getVersion(), ResourceTypes.ICS_ProjectV2.toString());

            connection = ICSJDBCUtils.getDBConnection();
            ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
            scheduleRepo.createOrUpdateIntegrationAssociation(connection, scheduleID, integrationID, integrationSchedule);
        } catch (ICSAbstractionException e) {

            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
    }

    /**
     * Marks each listed integration's link as PASSIVE instead of removing it, reusing the
     * create-or-update path of the repository.
     */
    public void cancelIntegrationAssociation(String scheduleCode, List<ICSIntegrationSchedule> integrationSchedules)
            throws ICSAbstractionException {

        // Each item gets its own connection and its own existence check. The loop stops at the
        // first failure without undoing items already processed, and an empty list does nothing,
        // not even the schedule check.
        for (ICSIntegrationSchedule integrationSchedule : integrationSchedules) {

            Connection connection = null;

            try {
                checkScheduleAndIntegrationExistence(scheduleCode, integrationSchedule);
                String scheduleID = ICSJDBCHelperUtils.getResourceID(scheduleCode, "01.00.0000",
                        ResourceTypes.ICS_Schedule.toString());
                String integrationID = ICSJDBCHelperUtils.getResourceID(integrationSchedule.getCode(),
                        integrationSchedule.getVersion(), ResourceTypes.ICS_ProjectV2.toString());

                connection = ICSJDBCUtils.getDBConnection();

                // This sets the state on the caller's object before it is written, so the objects
                // in the list show PASSIVE after the call.
                integrationSchedule.setAssociateState(ICSIntegrationSchedule.ASSOCIATION_STATE.PASSIVE);

                ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
                scheduleRepo.createOrUpdateIntegrationAssociation(connection, scheduleID, integrationID, integrationSchedule);
            } catch (ICSAbstractionException e) {

                throw new ICSAbstractionException(e).classify(e.getExceptionType());
            } finally {
                ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
            }

        }
    }



    /**
     * Removes the link rows for the listed integrations one at a time, with the same per-item
     * connection, existence check and stop-at-first-failure behaviour as
     * cancelIntegrationAssociation.
     */
    public void deleteIntegrationAssociation(String scheduleCode, List<ICSIntegrationSchedule> integrationSchedules)
            throws ICSAbstractionException {
        for (ICSIntegrationSchedule integrationSchedule : integrationSchedules) {
            Connection connection = null;

            try {
                checkScheduleAndIntegrationExistence(scheduleCode, integrationSchedule);
                String scheduleID = ICSJDBCHelperUtils.getResourceID(scheduleCode, "01.00.0000",
                        ResourceTypes.ICS_Schedule.toString());
                String integrationID = ICSJDBCHelperUtils.getResourceID(integrationSchedule.getCode(),
                        integrationSchedule.getVersion(), ResourceTypes.ICS_ProjectV2.toString());

                connection = ICSJDBCUtils.getDBConnection();

                ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
                scheduleRepo.deleteIntegrationAssociation(connection, scheduleID, integrationID);
            } catch (ICSAbstractionException e) {

                throw new ICSAbstractionException(e).classify(e.getExceptionType());
            } finally {
                ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
            }
        }

    }

    /**
     * Removes the schedule's links by calling the same deleteArtifacts step that deleteSchedule
     * runs before it deletes the schedule row, while this method leaves the schedule itself in
     * place.
     */
    public void deleteAllIntegrationAssociation(String scheduleCode) throws ICSAbstractionException {
        Connection connection = null;

        try {
            // A null integration makes the existence check verify only the schedule.
            checkScheduleAndIntegrationExistence(scheduleCode, null);
            String scheduleID = ICSJDBCHelperUtils.getResourceID(scheduleCode, "01.00.0000",
                    ResourceTypes.ICS_Schedule.toString());

            connection = ICSJDBCUtils.getDBConnection();

            ICSJDBCScheduleRepository scheduleRepo = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
            scheduleRepo.deleteArtifacts(connection, scheduleID);
        } catch (ICSAbstractionException e) {

            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }

    }

    /**
     * Throws VALIDATION when the schedule or, if one is given, the integration cannot be read; it
     * returns nothing and is used only as a guard.
     */
    private void checkScheduleAndIntegrationExistence(String scheduleCode, ICSIntegrationSchedule integrationSchedule)
            throws ICSAbstractionException {

        // The read uses the fixed version literal and the user name "internal", which passes the
        // non-blank user check in validateScheduleParams; a blank schedule code still fails there
        // first.
        ICSResource icsSchedule = read(scheduleCode, "01.00.0000", "internal", Boolean.FALSE);
        if (null == icsSchedule) {
            throw new ICSAbstractionException("No schedule available in the name " + scheduleCode)
                    .classify(ICSExceptionType.VALIDATION);
        }
        if (null != integrationSchedule) {
            // The integration is read through the ICS_ProjectV2 processor from the factory, so its
            // existence follows that processor's own read rules.
            ICSResource icsIntegration = ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
                    .read(integrationSchedule.getCode(), integrationSchedule.getVersion(), "internal", false);
            if (null == icsIntegration) {
                throw new ICSAbstractionException("No Integration available in the name " + integrationSchedule.getCode()
                        + " and version " + integrationSchedule.getVersion()).classify(ICSExceptionType.VALIDATION);
            }
        }
    }

	@Override
	public ICSResource read(String code, String version, String userName, String uniqueId)
			throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

	/**
	 * Group-aware delete: the lock check compares the owner with groupId, and a null groupId makes
	 * this behave like the three-argument delete.
	 */
	@Override
	public ICSResource delete(String code, String version, String userName, String groupId)
			throws ICSAbstractionException {
		return this.deleteSchedule(code, version, userName, groupId);

	}

	@Override
	public ICSResource promote(String code, String version, String userName, String uniqueId)
			throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource createTempCopy(String code, String version, String userName, String uniqueId)
			throws ICSAbstractionException {
		return null;
	}

	@Override
	public boolean deleteTempCopy(String code, String version, String userName, String uniqueId)
			throws ICSAbstractionException {
		return false;
	}

}
