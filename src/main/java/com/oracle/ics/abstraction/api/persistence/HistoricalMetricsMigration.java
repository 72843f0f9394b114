/*
 * Declares the operations of a historical metrics migration: running it, reading its
 * MigrationHelper state, completion info and last error message, checking whether it is enabled,
 * and resetting its flags.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrationHelper;

public interface HistoricalMetricsMigration {
    public void migrateHistoricalMetrics();
    public MigrationHelper.MigrationState getMigrationStatus();
    public String getHistoricalMetricsAsString();
    public boolean isMigrationEnabled();
    public String getMigrationCompletionInfo();
    public void resetMigrationFlags();
    public String getLastMigrationErrorMessage();
}
