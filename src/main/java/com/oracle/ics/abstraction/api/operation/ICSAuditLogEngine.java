/*
 * Runnable that starts the audit-log migration to the database through the factory, passing the
 * string ICSAdmin.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.persistence.MigrateDesignTimeArtifactsToDBFactory;

public class ICSAuditLogEngine implements Runnable {
    public void run() {
        //auditlogmigration
        MigrateDesignTimeArtifactsToDBFactory.getMigrateAuditLogToDB().migrateAuditLogToDB("ICSAdmin");
    }
  
}
