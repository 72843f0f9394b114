/*
 * Declares three operations: copying keystore certificates into database resources, deleting
 * database entries whose store alias is gone, and triggering the one-time upgrade copy in the
 * background.
 */
package com.oracle.ics.abstraction.api.certificate.migration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public interface ICSCertificateMigrationManager {

    public void cloneCertificatesFromStoreToDB(String username, boolean resetAndUpgrade)
            throws ICSAbstractionException ;

    public void syncCertificatesWithDBAndStore(String username) throws ICSAbstractionException ;

    public  void checkAndPerformUpgradeLazyLoading(String username);

}
