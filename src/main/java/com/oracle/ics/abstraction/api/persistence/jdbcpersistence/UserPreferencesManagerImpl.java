/*
 * Delegates each user preference CRUD call to a JDBC processor for the ICS_USER_PREFERENCES type,
 * passing null for the arguments this resource does not use.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.UserPreferencesManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCUserPreferencesProcessor;

/**
 * This class is the JDBC implementation of the UserPreferencesManager interface for CRUD operations on user preferences resources.
 * To create an instance of this implementation, use UserPreferencesManagerFactory.
 */

public class UserPreferencesManagerImpl implements UserPreferencesManager {
    /**
     * Looked up once at class load and shared by all instances; the cast assumes the factory
     * returns an ICSJDBCUserPreferencesProcessor for this type.
     */
    private static ICSJDBCUserPreferencesProcessor processor = (ICSJDBCUserPreferencesProcessor) ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_USER_PREFERENCES.toString());

    @Override
    public ICSResource create(ICSUserPreferences prefs, String userName) throws ICSAbstractionException {
        return processor.create(prefs, userName);
    }

    @Override
    public ICSResource read(String code, String userName) throws ICSAbstractionException {
        // Version and unique id are passed as null, so the lookup rests on code and user name
        // alone.
        return processor.read(code, null, userName, null);
    }

    @Override
    public ICSResource update(ICSUserPreferences prefs, String userName) throws ICSAbstractionException {
        return processor.update(prefs, userName, null);
    }

    @Override
    public void delete(String code, String userName) throws ICSAbstractionException {
        // Version is passed as null; the processor's return value is dropped because this method
        // is declared void.
        processor.delete(code, null, userName);
    }

}
