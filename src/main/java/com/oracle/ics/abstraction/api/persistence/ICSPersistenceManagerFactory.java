package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSPersistenceManagerImplV3;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrateConfigToDB;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class is a Factory class that creates and/or returns an ICSPersistenceManager instance.
 *
 */
public class ICSPersistenceManagerFactory {

    /**
     * Stays null until the initialization block reaches the assignment. After that, every call
     * returns this instance.
     */
    private static volatile ICSPersistenceManager persistManagerV2;

    /**
     * No args constructor. Private declaration prevents creation of a non-static instance of this class.
     */
    private ICSPersistenceManagerFactory() {
    }

    /**
     * Returns null instead of throwing when any step fails. The exception is only logged, so
     * callers must check the result for null.
     */
    public static ICSPersistenceManager getPersistenceManagerV2() {
        ICSPersistenceManager manager = null;
        try {
            if (persistManagerV2 == null) {
                synchronized (ICSPersistenceManagerFactory.class) {
                    //Double locking to make sure only single instance of ICSPersistenceManagerImpl object is created
                    if (persistManagerV2 == null) {
                        //initialize the connections list
                        ICSOSBDesignTimeStoreHelper.initConnectionsList();
                        //check migration is needed or not
                        MigrateDesignTimeArtifactsToDBFactory.getMigrateConfigToDB();
                        // migrate the environment properties if needed
                        MigrateConfigToDB.migrateEnvironmentProps(false);
                        // Built only after the connections list and both migration checks have
                        // run; JDBC setup and history migration follow. Once the field is set,
                        // later calls skip all of these steps.
                        persistManagerV2 = new ICSPersistenceManagerImplV3();
                        Diag.ABSTRACTION_API.info(
                                "ICSPersistenceManagerImpV3 is enabled");
                        // initiate the JDBC connections
                        ICSOSBDesignTimeStoreHelper.initJDBC();
                        ICSOSBDesignTimeStoreHelper.migrateHistoryFiles();
                    }
                }
            }
            manager = persistManagerV2;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
        }
        return manager;
    }

}
