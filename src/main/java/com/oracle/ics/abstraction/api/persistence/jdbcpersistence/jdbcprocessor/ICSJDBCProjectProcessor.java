/*
 * Creates, reads, updates, deletes and promotes integration project resources of type
 * ICS_ProjectV2 in a relational store through JDBC. The public operations check their input and
 * set the project's version stamps, states and audit fields. They then call private helpers that
 * each open a connection, turn auto-commit off, run a fixed sequence of repository calls, and
 * commit or roll back them together. Temporary copies are stored beside the main copy under a
 * derived code and the "_tmp" type, where they can be read, overwritten, deleted or promoted.
 * Update and delete first read the stored project and fill a fresh Lock from the shared
 * distributed-lock field. They refuse to go on when another user or group holds the lock or when
 * the activation state forbids the change.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManager;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManagerFactory;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCScheduleRepository;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSJDBCProjectProcessor implements ICSJDBCResourceProcessor {

	/**
	 * Shared by both update paths and deleteProject, and obtained once for each processor
	 * instance. It is only used to copy lock details into a new Lock object created on each call,
	 * so no lock state is kept between calls.
	 */
	IDistributedLock dLock = DistributedLockFactory.getLock();

	/**
	 * Validation upper-cases the code and fills the audit fields and derived states before
	 * anything is written. Both version fields then get the same stamp: the current ICS version in
	 * its five-part dotted form, a hyphen, and the compute mode. A project created on external
	 * compute therefore ends both stamps with "-EC".
	 */
	@Override
	public ICSResource create(final ICSResource icsResource, final String userName) throws ICSAbstractionException {
		ICSProject icsProject = null;

		try {
			validateAndConstructResource(icsResource, userName);
			icsProject = (ICSProject) icsResource;
			// "IC" is chosen when ICSCommonUtils reports internal compute; otherwise "EC".
			final String computeMode = ICSCommonUtils.isInternalCompute() ? "IC" : "EC";
			icsProject.setOriginalICSVersion(ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5) + "-"
					+ computeMode);
			icsProject.setLastUpdatedICSVersion(ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5) + "-"
					+ computeMode);

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJCREATION_START, icsProject.getCode());
			// The transient state is set only after the transaction commits, so a failed insert
			// leaves the object's transient state as it was.
			persistProjectInDB(userName, icsProject);

			icsProject.setTransientState("NEW");

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJ_CREATE_SUCC, icsProject.getCode());
			return icsProject;
		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (final Exception e) {
			// Any other failure, such as a cast or runtime error, is reported as a SYSTEM error.
			Diag.ABSTRACTION_API.severe(e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Reads the main copy, marks that same object as a temporary copy, and inserts it under a code
	 * derived from the main code and uniqueId. The returned object is the new temp copy with its
	 * code replaced, not the main copy. Nothing here is wrapped in a try block, so exceptions from
	 * validation, the read or the insert reach the caller unchanged.
	 */
	@Override
	public ICSResource createTempCopy(final String code, final String version, final String userName,
			final String uniqueId) throws ICSAbstractionException {
		validateResourceCodeVersionAndUserName(code, version, userName);
		// Runs after the user, code and version checks, so a missing user name is reported before
		// a missing unique id.
		if (uniqueId == null) {
			throw new ICSAbstractionException("Unique Id can't be null");
		}
		// A temp copy can only be made from an existing main copy; if there is none, the method
		// fails instead of inserting an empty resource.
		final ICSProject icsProject = fetchFromDB(code, version);
		if (icsProject == null) {
			throw new ICSAbstractionException("Integration main copy is not available to read and create temp copy");
		}
		icsProject.setIsTempCopy(true);
		icsProject.setTmpCopyUniqueId(uniqueId);
		// The flag and unique id are set before the code is swapped, so the object is a complete
		// temp copy by the time persistProjectInDB receives it.
		icsProject.setCode(ICSJDBCHelperUtils.getTempResourceCode(code, uniqueId));
		persistProjectInDB(userName, icsProject);
		icsProject.setTransientState("NEW");
		return icsProject;
	}

	/**
	 * Returns null rather than throwing when no main copy exists for the code and version. A found
	 * project gets its transient status and project/model type derived. When token is true, its
	 * JCA connections are then validated for the given user.
	 */
	@Override
	public ICSResource read(final String code, final String version, final String userName, final boolean token)
			throws ICSAbstractionException {
		ICSProject icsProject = null;
		try {

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJECT_READ_START, code);

			validateResourceCodeVersionAndUserName(code, version, userName);
			icsProject = fetchFromDB(code, version);
			if (icsProject != null) {
				Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJ_READ_SUCC, code, version);
				// Must run before the connection check so the project type is already filled in
				// from the stored content.
				postProcessForReadProject(icsProject);
				if (token) {
					ICSOSBDesignTimeStoreHelper.jcaConnectionValidationInProject(icsProject, userName);
				}
			} else {
				// Only a warning is logged; the null result lets callers test for existence
				// without catching an exception.
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST, code, version);
			}

			return icsProject;
		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_READ_ERROR, e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (final Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_READ_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Reads only the temp copy, looking up the derived temp code under the "_tmp" type with the
	 * given version. No post-processing runs, so transient status and project and model type are
	 * not derived as they are in the main read. A missing copy gives null, and exceptions are not
	 * wrapped.
	 */
	@Override
	public ICSResource read(final String code, final String version, final String userName, final String uniqueId)
			throws ICSAbstractionException {
		ICSProject icsProject = null;
		validateResourceCodeVersionAndUserName(code, version, userName);
		if (uniqueId == null) {
			throw new ICSAbstractionException("Unique Id can't be null");
		}
		final Object readObject = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
				ResourceTypes.ICS_ProjectV2.toString()).readResourceObjectData(
				ICSJDBCHelperUtils.getTempResourceCode(code, uniqueId),
				ResourceTypes.ICS_ProjectV2.toString() + "_tmp", version);
		if (null != readObject) {
			icsProject = (ICSProject) readObject;
		} else {
			Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST, code, version);
		}
		return icsProject;
	}

	/**
	 * Flow: validate the input, require a stored copy, load lock details, reconcile the persisted
	 * state with the stored one, and stamp the audit fields. It then derives config status and MEP
	 * type, enforces lock ownership, restamps the last-updated version, writes in one transaction,
	 * and resets Litmus recordings. The caller's object is changed in place and returned, except
	 * in the activated case below, where the stored copy is returned.
	 */
	@Override
	public ICSResource update(final ICSResource icsResource, final String userName, final boolean skipUpdatedInfo)
			throws ICSAbstractionException {
		ICSProject icsProject = null;
		// A new Lock for each call, filled by getLockDetails; only its owner, user name and locked
		// flag are read later.
		final Lock icsLock = new Lock();
		try {
			ICSValidationUtil.validateProject(icsResource, userName, "PROJ_CREATE_FAILED");

			icsProject = (ICSProject) icsResource;

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJECT_UPDATION_START, icsProject.getCode());

			// Throws a VALIDATION error when the project does not exist; the stored copy is kept
			// so its persisted state can be compared below.
			final ICSProject readICSProject = resourceExistsValidation(icsProject);

			// Now check for lock. If the lock found then Ensure that no other
			// user has
			// locked
			dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(),
					ResourceTypes.ICS_ProjectV2.toString(), icsLock);
			// When the incoming object carries no persisted state but the stored copy is
			// ACTIVATED, the stored copy is returned as is. In that case nothing is written and
			// the lock check below is never reached.
			if ((icsProject.getPersistedState() == null && readICSProject.getPersistedState() != null)
					&& readICSProject.getPersistedState().equalsIgnoreCase(
							ICSResource.PersistedState.ACTIVATED.toString())) {
				return readICSProject;
			} else if (null != icsProject.getPersistedState()
					&& icsProject.getPersistedState().equalsIgnoreCase(
							ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) {
				// A caller that sends ACTIVATION_INPROGRESS does not get that state written: it is
				// replaced by the stored state, and the update then goes on.
				Diag.ABSTRACTION_API
						.warning("Got Integration update call from console with state as ACTIVATION_INPROGRESS : ",
								icsProject.getCode());
				// Project update call is not allowed at this stage.
				// Fixing the state in memory object (icsProject) with db state
				// in hand (readICSProject)
				icsProject
						.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(readICSProject
								.getPersistedState()));

			}

			// With skipUpdatedInfo true, the updated date and user already on the object are
			// written unchanged.
			if (skipUpdatedInfo != true) {
				icsProject.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
				icsProject.setUpdatedBy(userName);
			}

			// Config status and MEP type are derived from the object's current content before it
			// is written, so they always match the data being saved.
			ICSJDBCResourceUtils.setProjectConfigStatus(icsProject);

			ICSJDBCResourceUtils.setMEPType(icsProject);

			// Without a group id, ownership is per user: the update is refused only when a lock
			// owner exists and differs from userName, compared ignoring case. An owner stored as
			// "DEV1" therefore allows a caller "dev1", and no owner at all allows anyone.
			if (icsResource.getGroupId() == null) {
				final String owner = icsLock.getLockOwner();
				if ((null != owner) && (owner.equalsIgnoreCase(userName) == false)) {
					Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RES_LOCKED, owner);
					// The message shows the lock's user name, which need not be the same value as
					// the owner compared above.
					final String[] params = { icsLock.getUserName() };
					throw new ICSAbstractionException(new MessageFormat(
							AbstractionAPIMessageResourceBundle
									.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
									.getString(AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString())).format(
							params), AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString()).classify(
							ICSExceptionType.VALIDATION);
				}
			} else if (icsLock.isLocked() && (null != icsLock.getLockOwner())
					&& (icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId()) == false)) {
				// With a group id, the update is refused only when the lock is set and its owner
				// differs from the group id, ignoring case. An unlocked resource passes whatever
				// owner is recorded.
				Diag.ABSTRACTION_API.warning("Integration is locked by by different group Id: "
						+ icsLock.getLockOwner());
				// The message takes three arguments: the resource kind, the locking user, and the
				// locking group.
				final String[] params = { "Integration", icsLock.getUserName(), icsLock.getLockOwner() };
				throw new ICSAbstractionException(new MessageFormat(
						AbstractionAPIMessageResourceBundle
								.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
								.getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params),
						AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()).classify(
						ICSExceptionType.VALIDATION);
			}

			// Only projects that ICSUtils treats as compatible get their last-updated version
			// restamped; the original version set at creation is never changed here.
			if (ICSUtils.isICSProjectCompatible(icsProject)) {
				final String computeMode = ICSCommonUtils.isInternalCompute() ? "IC" : "EC";
				icsProject.setLastUpdatedICSVersion(ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5) + "-"
						+ computeMode);
			}
			// All database changes happen here in one transaction; the Litmus step below runs only
			// after it has committed.
			updateProjectInDB(userName, icsProject);

			// When the feature is on and recordings exist, they are set back to READY after the
			// update, unless the project is ACTIVATED. A failure in this step is still reported as
			// an update error even though the database change has already been committed.
			if (ICSCommonUtils.isOracleLitmusFeatureEnabled()) {
				final ICSLitmusManager litmusManager = ICSLitmusManagerFactory.getLitmusManager();
				if (litmusManager.hasRecordings(icsProject.getCode(), icsProject.getVersion())
						&& !ICSResource.PersistedState.ACTIVATED.toString().equalsIgnoreCase(
								icsProject.getPersistedState())) {
					litmusManager.updateRecordingState(icsProject.getCode(), icsProject.getVersion(),
							ICSLitmusManager.RecordingStates.READY);
				}
			}
			// Marks the returned object as freshly persisted, as create and createTempCopy do.
			icsProject.setTransientState("NEW");

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJ_UPDATE_SUCC, icsProject.getCode(),
					icsProject.getVersion());
			return icsProject;
		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (final Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}

	}

	/**
	 * Overwrites the temp copy that belongs to uniqueId with the caller's object, turning the
	 * object into a temp copy under the derived code first. The updated date and user are always
	 * stamped here. There are no existence, lock or state checks, and there are no reference,
	 * keyword or smart-tag steps, unlike updateProjectInDB.
	 */
	@Override
	public ICSResource update(final ICSResource icsResource, final String userName, final String uniqueId)
			throws ICSAbstractionException {
		ICSProject icsProject = null;
		if (icsResource == null) {

			throw new ICSAbstractionException("ICSResource can't be null");
		} else {
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START, icsResource.getCode());
			icsProject = (ICSProject) icsResource;
			icsProject.setIsTempCopy(true);
			icsProject.setTmpCopyUniqueId(uniqueId);
			icsProject.setCode(ICSJDBCHelperUtils.getTempResourceCode(icsResource.getCode(), uniqueId));
		}
		Connection connection = null;
		PreparedStatement updatePS = null;
		// Holds the connection's auto-commit setting so the finally block can put it back after
		// the transaction.
		boolean original_commit = Boolean.FALSE;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			connection.setAutoCommit(Boolean.FALSE);

			icsProject.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
			icsProject.setUpdatedBy(userName);

			ICSJDBCResourceUtils.setProjectConfigStatus(icsProject);

			ICSJDBCResourceUtils.setMEPType(icsProject);

			// Artifacts are removed before the row update and created again after it, so the
			// stored artifacts match only the new content.
			final String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsProject);
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteArtifacts(connection, resourceID);
			updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.updateResource(connection, userName, icsProject);
			updatePS.executeUpdate();
			// When the Barta project type changes and the project is in a package, the original
			// Barta type becomes R. The other projects in that package are updated in the same
			// transaction, so they commit or roll back with this project.
			if (icsProject.isBartaChangeProjectType()) {
				if (null != icsProject.getPackageName()) {
					icsProject.setOriginalBartaType(ICSProject.ProjectType.R.toString());
					ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
							.updateProjectTypeForProjectsInPackage(icsProject.getPackageName(), connection);
				}
			}
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createArtifacts(connection, icsProject);
			// Nothing is visible to other connections until this commit.
			connection.commit();
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END);
		} catch (final SQLException e) {
			// A failure during rollback is only logged, so the caller sees the original
			// SQLException, wrapped as SYSTEM.
			try {
				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDAT_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {

				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
		}
		return icsProject;
	}

	@Override
	public ICSResource delete(final String code, final String version, final String userName)
			throws ICSAbstractionException {
		return deleteProject(code, version, userName, null);
	}

	/**
	 * Prepares a new project for insert and returns the same object. The code is upper-cased, so
	 * "my_flow" becomes "MY_FLOW". An existing created date is kept, and a missing one is set to
	 * now. Both created-by and updated-by are replaced with the given user, and the persisted
	 * state and MEP type are derived.
	 */
	@Override
	public ICSResource validateAndConstructResource(final ICSResource icsResource, final String username)
			throws ICSAbstractionException {
		String projectCode = null;

		ICSValidationUtil.validateProject(icsResource, username, "PROJ_CREATE_FAILED");
		final ICSProject icsProject = (ICSProject) icsResource;
		projectCode = icsProject.getCode().toUpperCase();
		icsProject.setCode(projectCode);

		Date date = icsProject.getCreatedDate();
		if (null == date) {
			date = new Date();
			icsProject.setCreatedDate(date);
		}
		// The updated date is the same Date instance as the created date, so a fresh project
		// starts with identical timestamps.
		icsProject.setUpdatedDate(date);
		icsProject.setCreatedBy(username);
		icsProject.setUpdatedBy(username);

		ICSJDBCResourceUtils.setPersistedState(icsProject);

		ICSJDBCResourceUtils.setMEPType(icsProject);

		return icsProject;
	}

	/**
	 * Rewrites the main copy and everything hanging off it in one transaction. The steps are:
	 * delete artifacts, update the row, handle a Barta type change, recreate artifacts and
	 * reference artifacts, create keywords, delete the old mappings, then recreate the keyword and
	 * smart-tag mappings. If any step throws SQLException, all of them are rolled back.
	 */
	private void updateProjectInDB(final String userName, final ICSProject icsProject) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START, icsProject.getCode());
		Connection connection = null;
		PreparedStatement updatePS = null;
		boolean original_commit = Boolean.FALSE;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			// turning the autocommit off -- for transaction management
			connection.setAutoCommit(Boolean.FALSE);

			final String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsProject);
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteArtifacts(connection, resourceID);
			updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.updateResource(connection, userName, icsProject);
			updatePS.executeUpdate();
			if (icsProject.isBartaChangeProjectType()) {
				if (null != icsProject.getPackageName()) {
					icsProject.setOriginalBartaType(ICSProject.ProjectType.R.toString());
					ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
							.updateProjectTypeForProjectsInPackage(icsProject.getPackageName(), connection);
				}
			}
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createArtifacts(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createReferenceArtifacts(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.keywordCreationAndMapping(connection, icsProject);

			// Old resource mappings are cleared after keywordCreationAndMapping and before the
			// mapping calls below, so the mappings are rebuilt from the current keywords and smart
			// tags only.
			ICSJDBCRepositoryFactory
					.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteResourceMapping(connection,
							ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsProject));

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createKeywordAsResourceMapping(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.smartTagsCreationAndMapping(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createSmartTagsAsResourceMapping(connection, icsProject);

			connection.commit();
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END);
		} catch (final SQLException e) {
			try {
				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDAT_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
		}
	}

	/**
	 * Serves as both an existence check and the source of the stored copy that update compares
	 * persisted states against.
	 */
	private ICSProject resourceExistsValidation(final ICSProject icsProject) throws ICSAbstractionException {
		final ICSProject icsReadProject = fetchFromDB(icsProject.getCode(), icsProject.getVersion());
		if (icsReadProject == null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES, icsProject.getCode(),
					icsProject.getVersion());
			// The message is the resource text followed by the code, a space and the version.
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_UPDT_NOTEXIST_INDENFIRES")
					+ icsProject.getCode() + " " + icsProject.getVersion(),
					AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES.toString()).classify(
					ICSExceptionType.VALIDATION);
		} else {
			return icsReadProject;
		}
	}

	/**
	 * Removes the main copy and its linked data in one transaction. The resource id is built from
	 * code, version and type here, not derived from a project object. How schedules are handled
	 * depends on whether the multiple-schedule feature is enabled.
	 */
	private void deleteProjectFromDB(final String code, final String version) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_DELETE_DB_START, code);
		boolean original_commit = Boolean.FALSE;
		Connection connection = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			// turning the autocommit off -- for transaction management
			connection.setAutoCommit(Boolean.FALSE);

			final String resourceID = ICSJDBCHelperUtils
					.getResourceID(code, version, ResourceTypes.ICS_ProjectV2.toString());
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteArtifacts(connection, resourceID);

			// Multiple-schedule mode: every schedule linked to this integration has its
			// association removed, then the project row is deleted. The schedules themselves are
			// kept.
			if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
				final ICSQueryInput inputQuery = new ICSQueryInput();
				inputQuery.setSearchCode(code);
				inputQuery.setVersion(version);
				inputQuery.setTypes(ICSQueryInput.Types.ICS_Schedule);
				final List<ICSResource> scheduleList = ICSDesignTimeResourceManagerFactory
						.getDesignTimeResourceManager().getResourcesByIntegration(inputQuery);
				for (final ICSResource res : scheduleList) {
					final ICSSchedule persistedSchedule = (ICSSchedule) ICSJDBCResourceProcessorFactory
							.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).read(res.getCode(),
									res.getVersion(), "icsdeveloper", Boolean.FALSE.booleanValue());

					final ICSJDBCScheduleRepository scheduleRepository = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory
							.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
					// A schedule without a version is looked up with the default "01.00.0000".
					final String scheduleID = ICSJDBCHelperUtils
							.getResourceID(
									res.getCode(),
									res.getVersion() != null ? res.getVersion()
											: "01.00.0000",
									ResourceTypes.ICS_Schedule.toString());
					final String integrationID = ICSJDBCHelperUtils.getResourceID(code, version,
							ResourceTypes.ICS_ProjectV2.toString());
					scheduleRepository.deleteIntegrationAssociation(connection, scheduleID, integrationID);

				}
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
						.deleteResource(connection, code, ResourceTypes.ICS_ProjectV2.toString(), version);
			} else {
				// Single-schedule mode: a schedule sharing this project's code and version is
				// treated as belonging to it and is deleted with it when one exists.
				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
						.deleteResource(connection, code, ResourceTypes.ICS_ProjectV2.toString(), version);
				if (ICSJDBCUtils.isResourceExists(code, version, ResourceTypes.ICS_Schedule.toString())) {
					ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
							.deleteResource(connection, code, ResourceTypes.ICS_Schedule.toString(), version);
				}
			}
			// Both modes then remove the Litmus recordings and the resource mappings that are
			// keyed by the project's resource id.
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteLitmusRecordings(connection, resourceID);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteResourceMapping(connection, resourceID);
			connection.commit();
		} catch (final SQLException e) {

			try {

				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE, code + ", " + version, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		}
	}

	/**
	 * Reads only the main copy of the ICS_ProjectV2 type. It returns null, with a warning, when no
	 * object data is stored. It is static and uses no instance state.
	 */
	private static final ICSProject fetchFromDB(final String projectCode, final String version)
			throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, projectCode);
		ICSProject icsProject = null;
		final Object readObject = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
				ResourceTypes.ICS_ProjectV2.toString()).readResourceObjectData(projectCode,
				ResourceTypes.ICS_ProjectV2.toString(), version);
		if (null != readObject) {
			icsProject = (ICSProject) readObject;
		} else {
			Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST, projectCode, version);
		}
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END, projectCode);
		return icsProject;
	}

	/**
	 * Inserts a new project in one transaction. The project row comes first, then artifacts,
	 * reference artifacts, keywords and smart tags, and last the keyword and smart-tag mappings
	 * built from them. A SQLException at any step rolls back the whole insert and is rethrown as
	 * SYSTEM.
	 */
	private void persistProjectInDB(final String userName, final ICSProject icsProject) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, icsProject.getCode());
		Connection connection = null;
		PreparedStatement insertProjectPS = null;
		boolean original_commit = Boolean.FALSE;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			// turning the autocommit off -- for transaction management
			connection.setAutoCommit(Boolean.FALSE);

			insertProjectPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
					ResourceTypes.ICS_ProjectV2.toString()).createResource(connection, userName, icsProject);
			insertProjectPS.executeUpdate();
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createArtifacts(connection, icsProject);
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createReferenceArtifacts(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.keywordCreationAndMapping(connection, icsProject);
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.smartTagsCreationAndMapping(connection, icsProject);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createKeywordAsResourceMapping(connection, icsProject);
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.createSmartTagsAsResourceMapping(connection, icsProject);

			connection.commit();
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, icsProject.getCode());
		} catch (final SQLException e) {

			try {

				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_CREATE_PROJ, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertProjectPS, connection);
		}
	}

	/**
	 * Null-safe. Transient status is always derived. When content is present, it is copied into
	 * the project type, and the model type is stored as its string form, or null when the project
	 * type has no model type.
	 */
	private void postProcessForReadProject(final ICSProject icsProject) throws ICSAbstractionException {
		if (icsProject != null) {
			ICSJDBCResourceUtils.setTrasientStatus(icsProject);
			// Copy the content into the project type and derive the model type from it
			if (icsProject.getContent() != null) {
				icsProject.setIcsProjectType(icsProject.getContent());
				icsProject.setModelType(icsProject.getIcsProjectType().getModelType() == null ? null : icsProject
						.getIcsProjectType().getModelType().toString());
			}
		}
	}

	/**
	 * Checks in a fixed order: user name, then code, then version. Each one throws VALIDATION on
	 * null or empty. A whitespace-only user name is not empty and therefore passes.
	 */
	private void validateResourceCodeVersionAndUserName(final String code, final String version, String userName)
			throws ICSAbstractionException {
		if (userName == null || userName.isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
					AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		} else {
			userName = userName.trim();
		}

		if (code == null || code.isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
					AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}

		if (version == null || version.isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
					AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}
	}

	/**
	 * Group-aware delete: lock ownership is checked against groupId instead of the user name.
	 */
	@Override
	public ICSResource delete(final String code, final String version, final String userName, final String groupId)
			throws ICSAbstractionException {
		return deleteProject(code, version, userName, groupId);
	}

	/**
	 * Deletes the temp copy's artifacts and its "_tmp" row in one transaction and returns true on
	 * success; failures throw instead of returning false. The start trace logs the code as passed
	 * in, while a failure log shows the derived temp code.
	 */
	@Override
	public boolean deleteTempCopy(String code, final String version, final String userName, final String uniqueId)
			throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_DELETE_DB_START, code);
		boolean original_commit = Boolean.FALSE;
		Connection connection = null;
		try {
			// The parameter is reassigned, so the resource id and the delete below both use the
			// temp code.
			code = ICSJDBCHelperUtils.getTempResourceCode(code, uniqueId);
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();

			connection.setAutoCommit(Boolean.FALSE);

			final String resourceId = ICSJDBCHelperUtils.getResourceID(code, version,
					ResourceTypes.ICS_ProjectV2.toString() + "_tmp");
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteArtifacts(connection, resourceId);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
					.deleteResource(connection, code,
							ResourceTypes.ICS_ProjectV2.toString() + "_tmp", version);
			connection.commit();
		} catch (final SQLException e) {
			try {
				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE, code + ", " + version, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		}
		return true;
	}

	/**
	 * Passes code, version, type and uniqueId to the repository's promote inside one transaction.
	 * Callers always receive null rather than a resource object.
	 */
	@Override
	public ICSResource promote(final String code, final String version, final String userName, final String uniqueId)
			throws ICSAbstractionException {
		boolean original_commit = Boolean.FALSE;
		Connection connection = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();

			connection.setAutoCommit(Boolean.FALSE);

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString()).promote(
					connection, code, version, ResourceTypes.ICS_ProjectV2.toString(), uniqueId);
			connection.commit();
		} catch (final SQLException e) {
			try {

				connection.rollback();
			} catch (final SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe("Exception while promoting the temp copy", code + ", " + version, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				connection.setAutoCommit(original_commit);
			} catch (final SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		}
		return null;
	}

	/**
	 * Order: validate, read the stored copy, load lock details, and require the project to exist.
	 * It then refuses ACTIVATED or ACTIVATION_INPROGRESS projects, enforces lock ownership,
	 * deactivates a deployed Litmus companion, clears MEP07 schedule parameters, and finally
	 * deletes the database rows. On success it returns the copy read before deletion.
	 */
	private ICSResource deleteProject(final String code, final String version, final String userName,
			final String groupId) throws ICSAbstractionException {
		ICSProject icsResource = null;
		final Lock icsLock = new Lock();
		try {
			validateResourceCodeVersionAndUserName(code, version, userName);

			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJECT_DELETE_START, code);

			icsResource = fetchFromDB(code, version);

			// Check if resource is locked and its owner
			dLock.getLockDetails(code, version, ResourceTypes.ICS_ProjectV2.toString(), icsLock);
			if (null == icsResource) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, code, version);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS")
						+ code + ", " + version, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString())
						.classify(ICSExceptionType.VALIDATION);
			}
			// The stored persisted state is compared without a null check, so the stored copy is
			// expected to carry a state.
			final String persistedState = icsResource.getPersistedState();
			if (persistedState.equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IN_ACVT_V2, code, code, version);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_IN_ACVT_V2", new String[] {
						code, code, version }), AbstractionAPIMessageKeys.PROJECT_IN_ACVT_V2.toString())
						.classify(ICSExceptionType.VALIDATION);

			} else if (persistedState.equalsIgnoreCase(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DELETE_PROJECT_IN_ACVT_IN_PROG_V2, code, code,
						version);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
						"DELETE_PROJECT_IN_ACVT_IN_PROG_V2", new String[] { code, code, version }),
						AbstractionAPIMessageKeys.DELETE_PROJECT_IN_ACVT_IN_PROG_V2.toString()).classify(
						ICSExceptionType.VALIDATION);
			}

			// check if its locked if Yes. Prevent it from Deleting
			if (groupId == null) {
				// Same per-user rule as in update: refused only when an owner exists and differs
				// from userName, ignoring case.
				final String owner = icsLock.getLockOwner();
				if ((null != owner) && (owner.equalsIgnoreCase(userName) == false)) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED, owner);
					final String[] params = { icsLock.getUserName() };
					throw new ICSAbstractionException(new MessageFormat(
							AbstractionAPIMessageResourceBundle
									.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
									.getString(AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString())).format(
							params), AbstractionAPIMessageKeys.PROJ_DEL_UPDAT_LOCKED.toString()).classify(
							ICSExceptionType.VALIDATION);
				}
			} else if (icsLock.isLocked() && (null != icsLock.getLockOwner())
					&& (icsLock.getLockOwner().equalsIgnoreCase(groupId) == false)) {
				// Same group rule as in update, but with the delete-specific message key.
				Diag.ABSTRACTION_API.warning("Integration is locked by by different group Id: "
						+ icsLock.getLockOwner());
				final String[] params = { "Integration", icsLock.getUserName(), icsLock.getLockOwner() };
				throw new ICSAbstractionException(new MessageFormat(
						AbstractionAPIMessageResourceBundle
								.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
								.getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params),
						AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
			}

			if (ICSCommonUtils.isOracleLitmusFeatureEnabled()) {
				final ActivationManager activationManager = LocalActivationHelper.getActivationManager();
				// The Litmus companion code is the project code, "_ORCL_LTPB_", and the major
				// version. For code ORDERS, it is ORDERS_ORCL_LTPB_ followed by the major version
				// that ICSUtils derives from the given version.
				final String litmusCode = code + "_ORCL_LTPB" + "_" + ICSUtils.getMajorVersion(version);
				final ActivationStatus deploymentStatus = activationManager.getDeploymentStatus(litmusCode, version);
				// Only a companion reported as DEPLOYED is deactivated in external compute before
				// the project is removed.
				if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYED) {
					Diag.ABSTRACTION_API.info("Identified Litmus artifacts in the system for Project: " + code
							+ " Version: " + version);
					final ICSOperationManagerHelper omHelper = new ICSOperationManagerHelper();
					omHelper.deActivateProjectInExternalCompute(litmusCode, version, false);
				}

			}

			// MEP07 schedule parameters are kept per code and major version, so several versions
			// share them. Because the project has not been deleted yet, a list of size 1 means it
			// is the last version with that major version, and only then are the parameters
			// removed.
			if (ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(icsResource.getMepType())) {
				final List<ICSProject> similarProjectList = getSimilarProjects(code, version);
				if (similarProjectList.size() == 1) {
					ICSJDBCUtils.deleteScheduleParameter(code, ICSUtils.getMajorVersion(version));
					Diag.ABSTRACTION_API.info("Deleting the scheduled parameters for the: " + code + " Version: "
							+ version + ", as this is the last flow with this major version");
				}
			}

			// Row deletion comes last, after the checks and the cleanup that depend on the project
			// still being stored.
			deleteProjectFromDB(code, version);
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.PROJECT_DELETE_END, code);

			return icsResource;
		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE, code, version, e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (final Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE, code, version, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Searches with the code plus "*" as the internal user, so the search can also return longer
	 * codes with the same prefix, such as ORDERS_V2 for ORDERS. Only results whose code equals the
	 * given code, ignoring case, and whose major version matches are kept.
	 */
	private List<ICSProject> getSimilarProjects(final String code, final String version) throws ICSAbstractionException {
		final List<ICSProject> dependentProjectList = new ArrayList<ICSProject>();
		final String queryName = code + "*";
		final String majorVersion = ICSUtils.getMajorVersion(version);
		final ICSQueryInput query = new ICSQueryInput();
		query.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
		query.setSearchCode(queryName);
		final ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
		final List<ICSResource> resources = persistenceManager.searchResources(query, "ICSInternal");
		for (final ICSResource res : resources) {
			if (res instanceof ICSProject) {
				final ICSProject projRes = (ICSProject) res;
				final String dependentMajorVersion = ICSUtils.getMajorVersion(projRes.getVersion());
				if (projRes.getCode().equalsIgnoreCase(code) && dependentMajorVersion.equalsIgnoreCase(majorVersion)) {
					dependentProjectList.add(projRes);
				}
			}
		}
		return dependentProjectList;
	}

}
