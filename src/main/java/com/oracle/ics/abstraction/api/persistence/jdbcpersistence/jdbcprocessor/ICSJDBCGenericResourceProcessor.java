/*
 * Persists generic resources through JDBC, using the repository that the repository factory
 * returns for the generic-resource type key. Create and update first validate the resource and
 * user name, then stamp state, timestamps and user on the object, then call static helpers that
 * open a connection, take a prepared statement from the repository, execute it and close both.
 * Read and delete check the code and user name and look the resource up by code alone. Delete
 * reads before removing and fails when nothing is found. Public operations log a severe diagnostic
 * and rewrap failures, keeping the type of ICSAbstractionException and classifying anything else
 * as SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Only create, both reads of the four-argument form excepted, update, delete and their helpers
 * reach the database; the other interface methods return null or false without any work.
 */
public class ICSJDBCGenericResourceProcessor implements
		ICSJDBCResourceProcessor {
	@Override
	public ICSResource create(final ICSResource icsResource, String username) throws ICSAbstractionException {

		Diag.ABSTRACTION_API.info("Creating  ICSGenericResource", new Object[0]);
		// The cast sits outside the try, so a resource of another class raises ClassCastException
		// unwrapped and unlogged. A null resource casts fine and is rejected by validation inside
		// the try.
		final ICSGenericResource icsGenericResource = (ICSGenericResource)icsResource;
		Date createdDate = null;

		try {
			validateGenericResource(icsResource, username);

			// One Date instance feeds both created and updated dates, so a new resource starts
			// with the two timestamps equal.
			createdDate = new Date();

			icsGenericResource.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			icsGenericResource.setCreatedDate(createdDate);
			icsGenericResource.setTransientState("NEW");
			icsGenericResource.setCreatedBy(username);
			icsGenericResource.setUpdatedBy(username);
			icsGenericResource.setUpdatedDate(createdDate);
			// The audit fields must be set before the insert, because the repository builds its
			// statement from this object.
			createGenericResource(icsGenericResource, username);
			return icsGenericResource;

		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{
			"ICSGenericResource"});
			throw new ICSAbstractionException(e)
			.classify(e.getExceptionType());

		} catch (final Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{
			"ICSGenericResource"});
			throw new ICSAbstractionException(e)
			.classify(ICSExceptionType.SYSTEM);

		}
	}

	/**
	 * Returns null when no row matches the code. It logs a warning instead of throwing, so callers
	 * such as delete must test for null themselves.
	 */
	@Override
	public ICSResource read(final String code, final String version,
			final String userName, final boolean token) throws ICSAbstractionException {

		ICSGenericResource genericResource = null;

		try {

			genericResourceValidation(code, version, userName);

			// The version is checked by neither validation nor lookup; the read is keyed by code
			// and type only.
			genericResource = readGenericResource(code, version, userName);

			if (genericResource == null) {
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[]{
				"ICSGenericResource"});
			}
			return genericResource;

		} catch (final ICSAbstractionException ex) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[]{code});
			throw new ICSAbstractionException(ex).classify(ex.getExceptionType());

		} catch (final Exception ex) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[]{code});
			throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
		}
	}

	@Override
	public ICSResource update(final ICSResource icsResource, final String userName, boolean skipUpdatedInfo)
			throws ICSAbstractionException {

		// As in create, the cast runs before the try. Unlike create, only the updated fields are
		// restamped, and the created date and creator stay as the caller passed them.
		ICSGenericResource icsGenericResource = (ICSGenericResource)icsResource;
		Date updatedDate = null;
		try {
			validateGenericResource(icsResource, userName);
			icsResource.getName();

			updatedDate = new Date();

			icsGenericResource.setUpdatedBy(userName);
			icsGenericResource.setUpdatedDate(updatedDate);
			icsGenericResource.setPersistedState(ICSResource.PersistedState.CONFIGURED);
			icsGenericResource.setTransientState("NEW");

			updateGenericResource(icsResource, userName);

			return icsGenericResource;

		} catch (final ICSAbstractionException exception) {
			// Guards against a null resource, since a failed validation of null input lands here.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{icsGenericResource == null ? null : icsGenericResource.getName()});
			throw new ICSAbstractionException(exception).classify(exception.getExceptionType());

		} catch (final Exception exception) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{
			icsGenericResource.getName()});
			throw new ICSAbstractionException(exception).classify(ICSExceptionType.SYSTEM);
		}
	}

	@Override
	public ICSResource delete(final String code, final String version,
			final String userName) throws ICSAbstractionException {
		ICSResource icsResource = null;
		Connection connection = null;

		try {
			genericResourceValidation(code, version, userName);
			// This connection serves only the delete call below. Read obtains its own access
			// through the repository, and the finally block closes this connection on every path.
			connection = ICSJDBCUtils.getDBConnection();
			// Reading first turns a missing resource into a VALIDATION error. Without this step,
			// deleting an unknown code would not be reported as not existing.
			icsResource = read(code, version, userName, false);

			if (icsResource == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST, new Object[0]);
				// The exception is caught by the first handler below and rewrapped, so it still
				// reaches the caller classified as VALIDATION.
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"), AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
			}

			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_GENERICRESOURCE.toString()).deleteResource(connection, code, ResourceTypes.ICS_GENERICRESOURCE.toString(), null);


		} catch (final ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, new Object[]{code});
			throw new ICSAbstractionException(e).classify(e.getExceptionType());

		} catch (final Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, new Object[]{code});
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);

		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		}
		// Returns the resource as it was read before deletion, giving the caller the removed
		// state.
		return icsResource;
	}



	@Override
	public ICSResource validateAndConstructResource(ICSResource icsResource,
			String userName) throws ICSAbstractionException {
		return null;
	}

	/**
	 * Delegates to the three-argument delete; groupId is not passed on.
	 */
	@Override
	public ICSResource delete(String code, String version, String userName,
			String groupId) throws ICSAbstractionException {
		Object result = delete(code, version, userName);
		return (ICSResource)result;
	}

	@Override
	public ICSResource read(String code, String version, String userName,
			String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource createTempCopy(String code, String version,
			String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public boolean deleteTempCopy(String code, String version, String userName,
			String uniqueId) throws ICSAbstractionException {
		return false;
	}

	@Override
	public ICSResource promote(String code, String version, String userName,
			String uniqueId) throws ICSAbstractionException {
		return null;
	}

	/**
	 * Only SQLException is caught and converted to SYSTEM here. An ICSAbstractionException from
	 * the repository passes straight up to create, which keeps its classification.
	 */
	public static void createGenericResource(ICSResource icsResource, String userName) throws ICSAbstractionException    {
		Connection connection = null;
		PreparedStatement insertPS = null;
		try {
			connection =  ICSJDBCUtils.getDBConnection();
			insertPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
					ResourceTypes.ICS_GENERICRESOURCE.toString()).createResource(connection, userName, icsResource);
			// The repository only prepares the statement. Nothing is written until this call runs
			// it.
			insertPS.executeUpdate();


		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR, new Object[]{ICSUtils.getStackTrace(e)});
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}finally {
			// Closes statement and connection whether the insert succeeded or failed.
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);
		}

	}

	/**
	 * The repository returns a plain Object. Null maps to a null result, and an object of any
	 * other class fails the cast with ClassCastException.
	 */
	public static final ICSGenericResource readGenericResource(String code, String version, String userName) throws ICSAbstractionException  {
		ICSGenericResource genericResource = null;

		Object object = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
		ResourceTypes.ICS_GENERICRESOURCE.toString()).
		readResourceObjectData(code, ResourceTypes.ICS_GENERICRESOURCE.toString(), null);

		if (object != null) {
			genericResource=(ICSGenericResource)object;
		}
		return genericResource;
	}

	/**
	 * Mirrors createGenericResource but asks the repository for an update statement, with the same
	 * SQLException-to-SYSTEM conversion and cleanup.
	 */
	public static void updateGenericResource(final ICSResource icsResource, final String userName) throws ICSAbstractionException  {
		Connection connection = null;
		PreparedStatement updatePS = null;

		try {
			connection =  ICSJDBCUtils.getDBConnection();

			updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
					ResourceTypes.ICS_GENERICRESOURCE.toString()).updateResource(connection, userName, icsResource);
			updatePS.executeUpdate();

		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{ICSUtils.getStackTrace(e)});
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
		}
	}

	/**
	 * A null resource is reported before the user name is looked at. The name check uses isEmpty,
	 * so "" is rejected while a blank name such as "  " passes.
	 */
	private void validateGenericResource(final ICSResource resource, String username) throws ICSAbstractionException {

		if(resource == null){
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()), AbstractionAPIMessageKeys.RESOURCE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		} else  if (username == null || username.isEmpty()) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}

		username = username.trim();
	}

	/**
	 * The code must be non-null and non-empty and is reported with the RESOURCE_NULL message. The
	 * version is not checked, and the user name follows the same rule as in
	 * validateGenericResource.
	 */
	private void genericResourceValidation(final String code, final String version, String userName) throws ICSAbstractionException {
		if(null == code || code.isEmpty() ){
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()), AbstractionAPIMessageKeys.RESOURCE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		} else if (userName == null || userName.isEmpty() ) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}
		userName = userName.trim();
	}
}
