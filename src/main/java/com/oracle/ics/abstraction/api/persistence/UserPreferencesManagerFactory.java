package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.UserPreferencesManagerImpl;

/**
 * This class creates the singleton object for UserPreferencesManager.
 */
public class UserPreferencesManagerFactory {
    
    /**
     * volatile is required by the double-checked locking below. Without it, another thread could
     * see a non-null reference before the instance is fully constructed.
     */
    private static volatile UserPreferencesManager INSTANCE = null;
    
    private UserPreferencesManagerFactory() {
        //singleton constructor
    }
    
    /**
     * Singleton of JDBC implementation of UserPreferencesManager.
     * @return UserPreferencesManager interface object for user preference
     */
    public static UserPreferencesManager getUserPreferencesManager() {
        
        /**
         * Double check locking is ensured to avoid multiple instances of 
         * implementations of UserPreferencesManager.
         */
        if(INSTANCE == null) {
            synchronized (UserPreferencesManagerFactory.class) {
                // The second check inside the lock makes sure that two threads passing the first
                // check still create only one instance.
                if(INSTANCE == null) {
                    INSTANCE = new UserPreferencesManagerImpl();
                }
            } 
        }
       return INSTANCE; 
    }
    
}
