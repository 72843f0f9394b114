/*
 * Implements the JDBC resource processor contract for user preference resources. create, read,
 * update and delete check their input and upper-case the code before delegating to one static
 * repository shared by every instance. The two write paths also stamp user names and dates. Every
 * other operation throws UnsupportedOperationException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCUserPreferencesRepository;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * 
 * <p>
 * ICSJDBCUserPreferencesProcessor is processor class for user preferences
 * </p>
 * 
 */

public class ICSJDBCUserPreferencesProcessor implements ICSJDBCResourceProcessor{

	/**
	 * Resolved once, when the class loads, using the user preferences resource type as the key; if
	 * the factory maps that key to another repository type, the cast fails class initialization.
	 */
	private static ICSJDBCUserPreferencesRepository repository = 
	(ICSJDBCUserPreferencesRepository) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_USER_PREFERENCES.toString());

	/**
	 * Not supported for user preferences: callers get an unchecked UnsupportedOperationException
	 * here rather than an ICSAbstractionException.
	 */
	@Override
	public ICSResource validateAndConstructResource(ICSResource icsResource,
			String userName) throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public ICSResource createTempCopy(String code,
			String version, String userName, String uniqueId)
			throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public ICSResource createTempCopy(ICSResource icsResource, String userName)
			throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public boolean deleteTempCopy(String code, String version,
			String userName, String uniqueId) throws ICSAbstractionException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICSResource promote(String code, String version,
			String userName, String uniqueId) throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public ICSResource create(ICSResource icsResource, String userName)
			throws ICSAbstractionException {
		// Validation must run before the trim below, because it is what rejects a null or empty
		// user name; a name made only of spaces passes and is stored as an empty string after
		// trimming.
		this.validateUserPrefs(icsResource, userName);
		userName = userName.trim();
		ICSUserPreferences prefs = (ICSUserPreferences)icsResource ;
		// Codes are stored upper-case, and read and delete upper-case their argument too, so
		// "myPrefs" and "MYPREFS" address the same row.
		prefs.setCode(prefs.getCode().toUpperCase());
		// Created and updated dates come from two separate Date objects, so they can differ by a
		// millisecond.
		prefs.setCreatedDate(new Date());
		prefs.setCreatedBy(userName);
		prefs.setUpdatedBy(userName);
		prefs.setUpdatedDate(new Date());
		// The caller receives whatever the repository returns, not necessarily the object that was
		// passed in.
		prefs = repository.create(prefs);		
		return prefs;
	}

	@Override
	public ICSResource read(String code, String version,
			String userName, String uniqueId)
			throws ICSAbstractionException {
		this.validateCode(code);
		// Only the code and version reach the repository; userName and uniqueId play no part in
		// the lookup.
		return repository.read(code.toUpperCase(), version);
	}

	@Override
	public ICSResource read(String code, String version,
			String userName, boolean token) throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			String uniqueId) throws ICSAbstractionException {
		// Only the updated name and date are stamped; the created fields go to the repository as
		// the caller supplied them.
		this.validateUserPrefs(icsResource, userName);
		userName = userName.trim();
		ICSUserPreferences prefs = (ICSUserPreferences)icsResource ;
		prefs.setCode(prefs.getCode().toUpperCase());
		prefs.setUpdatedBy(userName);
		prefs.setUpdatedDate(new Date());
		prefs = repository.update(prefs);		
		return prefs;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			boolean skipUpdatedInfo) throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public ICSResource delete(String code, String version,
			String userName) throws ICSAbstractionException {
		this.validateCode(code);
		repository.delete(code.toUpperCase(), version);
		// Always returns null, so success shows only as the absence of an exception.
		return null;
	}

	@Override
	public ICSResource delete(String code, String version,
			String userName, String groupId)
			throws ICSAbstractionException {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Rejects a null resource or content, a null name or code, and a null or empty user name. Only
	 * the user name failure is logged and classified as a validation error; the other two are
	 * thrown with no classification.
	 */
	private void validateUserPrefs(ICSResource icsResource, String userName) throws ICSAbstractionException{
		if(null == icsResource || null == icsResource.getContent()){
			throw new ICSAbstractionException("User preferences can\'t be null");
		}
		if(null == icsResource.getName() || null == icsResource.getCode()){
			throw new ICSAbstractionException("User preferences name or code can\'t be null");
		}
		if(userName == null || userName.isEmpty()){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
		}
        userName = userName.trim();
	}
	
	/**
	 * Only null is rejected; an empty code passes and is upper-cased unchanged.
	 */
	private void validateCode(String code) throws ICSAbstractionException{
		if(null == code){
			throw new ICSAbstractionException("User preferences code can\'t be null");
		}
	}

}
