/*
 * Persists API Library resources through JDBC, one transaction per write. On create, the library
 * is checked and normalised: the code is uppercased, the type id is set and the audit fields are
 * filled in. The resource row is then inserted and its artifacts are written. On update and
 * delete, lock details are fetched from the shared distributed-lock field and the caller is
 * checked against the lock owner before any database work. An update deletes the stored artifacts,
 * rewrites the row and recreates the artifacts. A delete removes the artifacts and then the row.
 * The read, update, temp-copy and promote variants keyed by a unique id return null or false
 * without doing anything.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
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
import java.text.MessageFormat;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSJDBCAPILibraryprocessor implements ICSJDBCResourceProcessor {

	/**
	 * Lock service obtained once per processor instance; update and delete use it to look up who
	 * currently holds the lock on a given code, version and type.
	 */
	IDistributedLock dLock = DistributedLockFactory.getLock();
	
	/**
	 * Create the APILibrary.
	 * 
	 * @param ICSResource - Resource object
	 * @return APILibrary - created library
	 * @throws ICSAbstractionException
	 */
	@Override
	public ICSResource create(ICSResource icsResource, String username) throws ICSAbstractionException {

		
		try {

			// The returned reference is the same object, cast and normalised, so the log calls
			// below see the uppercased code and the insert stores the filled-in audit fields.
			icsResource = validateAndConstructResource(icsResource, username);

			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START, icsResource.getName());
			createAPILibrary(icsResource, username);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE, icsResource.getName());
		
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, icsResource.getName(),e);
			// Rewrapping keeps the original classification, so a validation failure from
			// normalisation reaches the caller as VALIDATION, not SYSTEM.
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, icsResource.getName(),e);
			// Any other failure, such as a ClassCastException when the resource is not an
			// APILibrary, is reported as a SYSTEM error.
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}


		return icsResource;

	}
	/**
	 * Read the API Library.
	 * 
	 * @param code - unique identifier for API Library
	 * @param version - version of API Library.
	 * @param username - username of the user requesting this operation.
	 * @return Library - the library read, or null if it does not exist
	 * @throws ICSAbstractionException
	 */
	@Override
	public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException {

		APILibrary apiLibrary = null;

		try {

			// Validations for code/version/username
			apiLibraryValidation(code, version, userName);

			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, code);
			// Uppercasing happens after validation, because a null code would fail here. It
			// matches how create stores codes, so a request for "abc" finds the stored "ABC".
			code = code.toUpperCase();
			apiLibrary = readAPILibrary(code, version, userName);
			// A missing library is not an error here: a warning is logged and null is returned,
			// which callers such as deleteAPILibrary test for.
			if (apiLibrary == null) {
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, code);

			}
		} 
		catch (ICSAbstractionException ex) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, ex);
			throw new ICSAbstractionException(ex).classify(ex.getExceptionType());

		}catch(Exception ex){

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, ex);
			throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
		}
		return apiLibrary;
	}

	/**
	 * Update the API Library.
	 * 
	 * @param APILibrary
	 *            - either new library or set of modifications to the existing
	 *            library.
	 * @param userName
	 *            - username of the user performing the library update.
	 * @return {@link APILibrary} - updated library
	 * @throws ICSAbstractionException
	 */

	@Override
	public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START, "APILibrary");
		APILibrary apiLibrary = null;

		Date updatedDate = null;
		String apiLibraryName = null;
		boolean resourceExists = Boolean.FALSE;
		// Empty holder that getLockDetails fills in as an output argument; its owner, user name
		// and locked flag drive the checks below.
		Lock icsLock = new Lock();
		try {
			ICSValidationUtil.validateApiLibrary(icsResource, userName,"APILIBRARY_CREATE_FAILED");

			apiLibrary = (APILibrary) icsResource;
			// The code is uppercased before the lock lookup and existence check, which read it
			// from the same object, so both use the stored form of the code.
			apiLibrary.setCode(apiLibrary.getCode().toUpperCase());
			dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(),ResourceTypes.API_LIBRARY.toString(), icsLock);

			// Without a group id, ownership is checked by user name, ignoring case, and an unowned
			// lock passes. With a group id, the update is refused only when the lock is held and
			// its owner differs from that group id. Example: owner "USER1" and caller "user1"
			// passes; owner "user2" and caller "user1" throws VALIDATION.
			if (icsResource.getGroupId() == null) {
				String owner = icsLock.getLockOwner();
				if (null != owner && !owner.equalsIgnoreCase(userName)) {
					Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.APILIBRARY_UPDATE_LOCKED,owner);
					// The message argument is the lock's user name, not the owner value that was
					// compared.
					String[] params = new String[] { icsLock.getUserName() };
					throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
							"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
							AbstractionAPIMessageKeys.APILIBRARY_UPDATE_LOCKED.toString())).format(params),
							AbstractionAPIMessageKeys.APILIBRARY_UPDATE_LOCKED.toString())
							.classify(ICSExceptionType.VALIDATION);
				}
			} else if (icsLock.isLocked() && null != icsLock.getLockOwner() && !icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId())) {
				Diag.ABSTRACTION_API.warning("API Library is locked by different group Id: " + icsLock.getLockOwner(), new Object[0]);
				// This message has three arguments: the resource kind, the user holding the lock
				// and the owning group id.
				String[] params = new String[] { "API Library", icsLock.getUserName(), icsLock.getLockOwner() };
				throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
						"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
						AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params),
						AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())
						.classify(ICSExceptionType.VALIDATION);
			}
			// This name is used only in the completion log message. It is built from the code as
			// uppercased above.
			apiLibraryName = apiLibrary.getCode() + "_" + apiLibrary.getVersion();

			// The existence check comes after the lock check, so a locked but missing library
			// reports the lock error first.
			resourceExists = ICSJDBCUtils.isResourceExists(apiLibrary.getCode(),apiLibrary.getVersion(),ResourceTypes.API_LIBRARY.toString());
			if(!resourceExists){
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES, apiLibrary.getCode(),apiLibrary.getVersion());
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_UPDT_NOTEXIST_INDENFIRES")
						+apiLibrary.getCode()+" "+apiLibrary.getVersion(), AbstractionAPIMessageKeys.APILIBRARY_UPDT_NOTEXIST_INDENFIRES.toString())
						.classify(ICSExceptionType.VALIDATION);
			}
			apiLibrary.updateMethodTypes();
			// One timestamp is taken here and used as the updated date; the created fields are not
			// touched on update.
			updatedDate = new Date();
			apiLibrary.setUpdatedBy(userName);
			apiLibrary.setUpdatedDate(updatedDate);
			// The database write replaces the artifacts rather than merging them, so the library
			// passed in must hold the full set of artifacts to keep.
			updateAPILibraryInDB(userName, apiLibrary);
			// The in-memory state is marked only after the write returns, because a failed write
			// throws before reaching this line.
			apiLibrary.setTransientState("NEW");

			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE, "API_LIBRARY "+apiLibraryName);

		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		return apiLibrary;
	}


	/**
	 * Delete the API Library.
	 * @param code
	 * @param version
	 * @param userName
	 * @return
	 * @throws ICSAbstractionException
	 */
	@Override
	public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {

		// Passing a null group id selects the user-name ownership check in deleteAPILibrary.
		return deleteAPILibrary(code, version, userName,null);
	}
	/**
	 * Delete the API Library.
	 * 
	 * @param code
	 *            - unique identifier for API Library
	 * @param version
	 *            - version of API Library.
	 * @param username
	 *            - username of the user requesting this operation.
	 * 
	 * @throws ICSAbstractionException
	 */
	private ICSResource deleteAPILibrary(String code, String version, String userName,String groupId) throws ICSAbstractionException {

		String apiLibraryName = null;

		APILibrary apiLibrary = null;

		try {

			// Validation runs before uppercasing so that a null or blank code is reported as a
			// validation error, not a NullPointerException.
			apiLibraryValidation(code, version, userName);

			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_START, code);

			code = code.toUpperCase();
			apiLibraryName = code + "_" + version;

			// The public read validates again and uppercases again. Both steps are repeatable, so
			// the already-uppercased code is looked up unchanged.
			Object object = read(code, version, userName, false);

			Lock icsLock = new Lock();
			// Lock details are fetched even when the library turns out to be missing; the missing
			// case is checked first below.
			dLock.getLockDetails(code, version,ResourceTypes.API_LIBRARY.toString(), icsLock);

			if (object != null) {
				apiLibrary = (APILibrary) object;
			}

			if (apiLibrary == null) {

				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);

				// A missing library is a VALIDATION error for delete, unlike read, which returns
				// null.
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),
						AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
			}

			// Guards against the repository returning a library with other identifiers. Example: a
			// request for "abc", "1.0" becomes "ABC", "1.0" and passes only if the stored code is
			// "ABC" and the stored version is exactly "1.0", compared case-sensitively.
			if (!apiLibrary.getCode().equals(code) || !apiLibrary.getVersion().equals(version)) {

				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_DELETE_WITH_IDENTIFIERS, (code + ", "
						+ version));

				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_DELETE_WITH_IDENTIFIERS")+ code+ ", "+ version,
						AbstractionAPIMessageKeys.APILIBRARY_DELETE_WITH_IDENTIFIERS.toString()).classify(ICSExceptionType.VALIDATION);
			}

			// Same ownership rules as update: compare the owner to the user name when there is no
			// group id, otherwise compare it to the group id, and only while the lock is held.
			if (groupId == null) {
				String owner = icsLock.getLockOwner();
				if (null != owner && !owner.equalsIgnoreCase(userName)) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_DEL_LOCKED, owner);
					String[] params = new String[] { icsLock.getUserName() };
					throw new ICSAbstractionException(
							new MessageFormat(
									AbstractionAPIMessageResourceBundle
									.getBundle(
											"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
											.getString(
													AbstractionAPIMessageKeys.APILIBRARY_DEL_LOCKED
													.toString())).format(params),
													AbstractionAPIMessageKeys.APILIBRARY_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
				}
			} else if (icsLock.isLocked() && null != icsLock.getLockOwner() && !icsLock.getLockOwner().equalsIgnoreCase(groupId)) {
				Diag.ABSTRACTION_API.warning("API Library is locked by by different group Id: " + icsLock.getLockOwner(), new Object[0]);
				String[] params = new String[] { "API Library", icsLock.getUserName(), icsLock.getLockOwner() };
				throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
						"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
						AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params),
						AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())
						.classify(ICSExceptionType.VALIDATION);
			}


			// Database removal runs only after every check has passed; nothing is deleted if any
			// check throws.
			deleteApiLibraryFromDB(code, version);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_COMPLETE, code);

		} catch (ICSAbstractionException e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, e);

			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}catch(Exception e){

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, e);

			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		// The returned object is the library as read before deletion, which lets callers report
		// what was removed.
		return apiLibrary;
	}

	/**
	 * Create a new apiLibrary.
	 * @param icsResource
	 * @param userName
	 * @throws ICSAbstractionException
	 */
	public static void createAPILibrary(ICSResource icsResource, String userName) throws ICSAbstractionException {

		Connection connection = null;
		PreparedStatement insertPS = null;
		// Starts as false; it is replaced by the connection's real setting as soon as a connection
		// is obtained, and the finally block restores it only when a connection exists.
		boolean original_commit = Boolean.FALSE;

		try {
			APILibrary apiLibrary = (APILibrary)icsResource;

			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			// Auto-commit is off so that the resource row and its artifacts commit together, or
			// are rolled back together on SQLException.
			connection.setAutoCommit(Boolean.FALSE);

			insertPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).createResource(connection, userName, apiLibrary);
			// The row insert must come before the artifact writes, which run on the same
			// connection and transaction.
			insertPS.executeUpdate();
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).createArtifacts(connection, apiLibrary);
			connection.commit();
		} catch (SQLException e) {
			try {
				// The connection is null when getDBConnection itself failed, so there is nothing
				// to roll back.
				if (connection != null) connection.rollback();
			} catch (SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR, ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		finally {

			try {
				// Auto-commit is restored before the connection is closed, so the connection goes
				// back in the state it was obtained in.
				if (connection != null) connection.setAutoCommit(original_commit);
			} catch (SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}

			ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);

		}

	}

	/**
	 * Read a apiLibrary.
	 * @param code
	 * @param version
	 * @param userName
	 * @return
	 * @throws ICSAbstractionException
	 */
	public static final APILibrary readAPILibrary(String code, String version, String userName) throws ICSAbstractionException {
		APILibrary apiLibrary = null;
		// No validation or case change happens here. Callers must pass the code already
		// uppercased, as read does, or stored libraries will not be found.
		Object object = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).
				readResourceObjectData(code, ResourceTypes.API_LIBRARY.toString(), version);
		// The repository result is cast only when present, so a missing library yields null, not
		// an exception.
		if (object != null) {
			apiLibrary = (APILibrary) object;
			
		}

		return apiLibrary;

	}

	/**
	 * Performs code, version and username validations for API Library.
	 * @param code
	 * @param version
	 * @param userName
	 * @throws ICSAbstractionException
	 */

	private void apiLibraryValidation(String code, String version, String userName) throws ICSAbstractionException {

		// Code and version are trimmed before the emptiness test, so "   " is rejected as blank.
		if ((code == null) || (code.trim().isEmpty())) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("APILIBRARY_CODE_EMPTY_NULL"), AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_CODE_EMPTY_NULL"),
					AbstractionAPIMessageKeys.APILIBRARY_CODE_NULL.toString()).classify(ICSExceptionType.VALIDATION);

		}
		if ((version == null) || (version.trim().isEmpty())) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("APILIBRARY_VERSION_EMPTY_NULL"), AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_VERSION_EMPTY_NULL"),
					AbstractionAPIMessageKeys.APILIBRARY_VERSN_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}
		// The user name is tested without trimming, so a name of only spaces passes this check.
		if ((userName == null) || (userName.isEmpty())) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
					AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);

		}
		else{
			// The trim changes only the local parameter; the caller's value is left as passed.
			userName = userName.trim();
		}
	}

	/**
	 * Update the library in DB
	 * @param userName
	 * @param apiLibrary
	 * @throws ICSAbstractionException
	 */
	private void updateAPILibraryInDB(String userName, APILibrary apiLibrary) throws ICSAbstractionException  {
		Connection connection = null;
		PreparedStatement updatePS = null;
		boolean original_commit = Boolean.FALSE;

		try {
			connection = ICSJDBCUtils.getDBConnection();
			// The caller's auto-commit setting is saved before it is turned off, so the finally
			// block can put it back.
			original_commit = connection.getAutoCommit();
			connection.setAutoCommit(Boolean.FALSE);
			// The primary key is derived from the library itself, so code and version must already
			// be uppercased and final before this call.
			String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(apiLibrary);
			// Existing artifacts are deleted first, then the row is updated, then the artifacts
			// are recreated from the library. Because all three steps share one transaction, an
			// SQLException restores the old artifacts.
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).deleteArtifacts(connection, resourceID);
			updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).updateResource(connection, userName, apiLibrary);
			updatePS.executeUpdate();
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).createArtifacts(connection, apiLibrary);
			connection.commit();
		} catch (SQLException e) {
			try {
				if (connection != null) connection.rollback();
			} catch (SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		finally {

			try {
				if (connection != null) connection.setAutoCommit(original_commit);
			} catch (SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}

			ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);

		}
	}
	/**
	 * Validate and construct resource 
	 * @param ICSResource
	 * @return apiLibrary
	 */
	@Override
	public ICSResource validateAndConstructResource(ICSResource icsResource, String username) throws ICSAbstractionException{

		APILibrary apiLibrary = null;
		Date createdDate = null;
		String apiLibraryName = null;

		try {

			// Validation runs on the raw resource before the cast, so an invalid input is reported
			// as a validation failure.
			ICSValidationUtil.validateApiLibrary(icsResource, username,"APILIBRARY_CREATE_FAILED");


			apiLibrary = (APILibrary) icsResource;
			apiLibrary.setCode(apiLibrary.getCode().toUpperCase());
			apiLibraryName = apiLibrary.getCode() + "_" + apiLibrary.getVersion();
			// Called here and in update before the library is persisted, so both paths store the
			// same derived method data.
			apiLibrary.updateMethodTypes();

			createdDate = apiLibrary.getCreatedDate();
			// A created date already on the resource is kept; only a missing one is set to now.
			if (null == createdDate) {
				createdDate = new Date();
			}

			apiLibrary.setTypeId(ResourceTypes.API_LIBRARY.toString());
			apiLibrary.setCreatedDate(createdDate);
			apiLibrary.setTransientState("NEW");	
			apiLibrary.setCreatedBy(username);
			apiLibrary.setUpdatedBy(username);
			// On create, the updated date equals the created date, so a new library shows no later
			// change.
			apiLibrary.setUpdatedDate(createdDate);

		}catch(ICSAbstractionException e){

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, e);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}catch(Exception e){

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		return apiLibrary;

	}

	private void deleteApiLibraryFromDB(String code, String version) throws ICSAbstractionException{

		boolean original_commit = Boolean.FALSE;
		Connection connection = null;
		try {

			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
			connection.setAutoCommit(Boolean.FALSE);

			// The resource id is built from code, version and type, so the code must be in its
			// stored, uppercased form, as deleteAPILibrary passes it.
			String resourceID = ICSJDBCHelperUtils.getResourceID(code, version, ResourceTypes.API_LIBRARY.toString());
			// The artifacts are removed before the resource row, in the same transaction, so a
			// failure between the two steps leaves both in place after rollback.
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).deleteArtifacts(connection, resourceID);


			// No PreparedStatement is returned here, which is why only the connection is handed to
			// the close helper below.
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString()).deleteResource(connection, code, ResourceTypes.API_LIBRARY.toString(), version);

			connection.commit();
		}catch (SQLException e) {
			try {
				connection.rollback();
			} catch (SQLException rollBackException) {
				Diag.ABSTRACTION_API.severe(rollBackException);

			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, e);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		finally {

			try {
				// The saved auto-commit setting is put back before the connection is released.
				connection.setAutoCommit(original_commit);
			} catch (SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}

			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);

		}
	}
	@Override
	public ICSResource delete(String code, String version, String userName, String groupId)
			throws ICSAbstractionException {
		// A non-null group id switches the lock check in deleteAPILibrary to compare the lock
		// owner with that group.
		return deleteAPILibrary(code, version, userName,groupId);
	}
	/**
	 * Reads keyed by a unique id are not handled by this processor; null is returned for any
	 * input.
	 */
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
		// Returns false without deleting anything.
		return false;
	}
	@Override
	public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

}
