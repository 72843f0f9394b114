/*
 * Hands out one lazily created, shared instance each of the config, integration-dependency and
 * audit-log migrators, held in static fields. Each getter builds its instance on the first call
 * and returns that same object afterwards. If construction throws, the getter logs the error and
 * returns null; because the field stays null, the next call tries again.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateAuditLogToDB;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateIntegrationDependancy;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrateConfigToDB;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class MigrateDesignTimeArtifactsToDBFactory {
    /**
     * Cached instances, null until the first successful getter call for each.
     */
    private static MigrateConfigToDB migrateConfigToDB;
    private static MigrateIntegrationDependancy migrateIntegrationDependancy;
    private static MigrateAuditLogToDB migrateAuditLogToDB ;
    
    private MigrateDesignTimeArtifactsToDBFactory() {

    }

    public static MigrateConfigToDB getMigrateConfigToDB() {
        try {
            if (migrateConfigToDB == null) {
                migrateConfigToDB = new MigrateConfigToDB();
            }
            return migrateConfigToDB;
        } catch (Exception e) {
            // Logs through the shared exception message key with the exception text as its
            // argument, so callers must check for a null result.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[] { e.toString() });
            return null;
        }

    }

    public static MigrateIntegrationDependancy getMigrateIntegrationDependancy() {
        try {
            if (migrateIntegrationDependancy == null) {
                migrateIntegrationDependancy = new MigrateIntegrationDependancy();
            }
            return migrateIntegrationDependancy;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[] { e.toString() });
            return null;
        }

    }
    
    public static MigrateAuditLogToDB getMigrateAuditLogToDB() {
        try {
            if (migrateAuditLogToDB == null) {
                migrateAuditLogToDB = new MigrateAuditLogToDB();
            }
            return migrateAuditLogToDB;
        } catch (Exception e) {
            // Unlike the other two getters, this one logs a literal message rather than a message
            // key.
            Diag.ABSTRACTION_API.severe("Failed Creating Instance for MigrateAuditLogToDB class " + e);
            return null;
        }
    }
}
