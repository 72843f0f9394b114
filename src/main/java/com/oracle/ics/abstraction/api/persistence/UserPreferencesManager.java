package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;

/**
 * This interface provides CRUD operations for user preferences resources.
 * A JDBC implementation of this interface is obtained through UserPreferencesManagerFactory.
 */
public interface UserPreferencesManager {
    /**
     * Creates user preference resource
     * @param userPrefResource user preferences resource object containing details about user preferences
     * @param userName username of the logged in user
     * @return resource ICSResource object with details populated for created user preferences
     * @throws ICSAbstractionException exception if there is any issues while creating user preference
     */
    public ICSResource create(ICSUserPreferences userPrefResource, String userName) throws ICSAbstractionException;
    
    /**
     * Reads user preferences resource for given user 
     * @param code code of the resource
     * @param userName username of the logged in user
     * @return ICSResource with user preference details
     * @throws ICSAbstractionException exception if there is any issues while reading user preference
     */
    public ICSResource read(String code, String userName) throws ICSAbstractionException;
    
    /**
     * Update user preference resource
     * @param userPrefResource user preference data to be updated to current user preference resource
     * @param userName username of the logged in user
     * @return ICSResource updated user preference
     * @throws ICSAbstractionException exception if there is any issues while updating user preference
     */
    public ICSResource update(ICSUserPreferences userPrefResource, String userName) throws ICSAbstractionException;
    
    /**
     * Deletes user preferences resource for given user
     * @param code code of the resource
     * @param userName username of the logged in user
     * @throws ICSAbstractionException exception if there is any issues while deleting user preference
     */
    public void delete(String code, String userName) throws ICSAbstractionException;
    
}
