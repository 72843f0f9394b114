/*
 * Returns one shared ICSCertificateMigrationManagerImpl, created on the first call. The method is
 * synchronized on the class, so concurrent first calls cannot create two instances.
 */
package com.oracle.ics.abstraction.api.certificate.migration;

public class ICSCertificateMigrationManagerFactory {

    private static ICSCertificateMigrationManager icsCertificateMigrationManager = null;

    public static synchronized ICSCertificateMigrationManager getICSCertificateMigrationManager() {
        if (icsCertificateMigrationManager == null) {
            icsCertificateMigrationManager = new ICSCertificateMigrationManagerImpl();
        }
        return icsCertificateMigrationManager;
    }
}
