/*
 * Drives three one-shot jobs against the database and checks what they leave behind. The first is
 * the integration dependency migration, which must rebuild the ICS_ARTIFACTS rows of an
 * integration whose rows were deleted. The second is the sample import from the install folder,
 * checked by import order, package map and stored state. The third is the historical metrics
 * migration, which reads History properties written by the history helper and reports a count for
 * each kind. Each test sets up its own rows through StoreJobData or plain SQL and removes them in
 * a finally block, and the metrics tests switch the migration property on only for their own run.
 */
package com.oracle.ics.abstraction.api.persistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSample;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSCreateSampleIntegrations;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSCreateSamplesFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSIntegrationDeppendancyManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.MigrationHelper;

import java.util.UUID;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.Test;

/**
 * One-time migrations and seeding: dependency rows rebuilt from the project model, the sample
 * packages of the install folder, and historical metrics moved to the tracking store.
 */
public class MigrationJobTest {

    @Test
    public void dependencyMigrationRebuildsTheRows() throws Exception {
        // Prefix for the rows this test creates and cleans.
        String p = "I9D_";
        StoreJobData.clean(p);
        // Seeds prefixed resources that the project created next may reference.
        StoreJobData.seedConnections(p);
        StoreJobData.store().create(StoreJobData.project(p, p + "ECHO", "Echo orders", null), USER);
        // Stored id of the integration: the upper-cased type, the version and the code, for
        // example "ICS_PROJECTV2" + VERSION + "I9D_ECHO".
        String id = "ICS_PROJECTV2" + StoreJobData.VERSION + p + "ECHO";
        // Removing the integration's dependency rows and the migration property row makes the
        // status read NOT_STARTED and leaves this integration among those the migration must
        // parse.
        StoreJobData.sql("DELETE FROM ICS_ARTIFACTS WHERE NAME = '" + id + "'",
            "DELETE FROM ICS_RESOURCE WHERE NAME = 'MigrateIntegrationDependancy' AND RESOURCE_TYPE = 'IntegrationDependancyMigrationProperty'");
        assertEquals(ICSIntegrationDeppendancyManager.migrationStates.NOT_STARTED,
                     ICSIntegrationDeppendancyManager.getIntegrationDependancyMigrationStatus());
        // The migration parses every stored integration without dependency rows, and one without
        // content fails it as a whole: such rows that other runs left get a placeholder row for the run.
        StoreJobData.sql("INSERT INTO ICS_ARTIFACTS (ICS_RESOURCE_ID, NAME, RESOURCE_TYPE) SELECT RES.ICS_RESOURCE_ID,"
                + " RES.ICS_RESOURCE_ID, 'I9D_PLACEHOLDER' FROM ICS_RESOURCE RES LEFT JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME"
                + " WHERE RES.RESOURCE_TYPE = 'ICS_ProjectV2' AND ART.NAME IS NULL AND RES.CONTENT IS NULL");
        try {
            // The status is polled after the start call, up to 100 times at 100 ms apart, so for
            // about ten seconds. The loop ends early on COMPLETED, and the assertion after it
            // fails if that never came.
            ICSIntegrationDeppendancyManager.startMigration();
            for (int i = 0; i < 100 && ICSIntegrationDeppendancyManager.getIntegrationDependancyMigrationStatus()
                    != ICSIntegrationDeppendancyManager.migrationStates.COMPLETED; i++) {
                Thread.sleep(100);
            }
            assertEquals(ICSIntegrationDeppendancyManager.migrationStates.COMPLETED,
                         ICSIntegrationDeppendancyManager.getIntegrationDependancyMigrationStatus());
            // The rebuilt row links the CURRENCY DVM under this prefix to the integration id,
            // which shows that the migration parsed the project content again.
            assertEquals(id, StoreJobData.one("SELECT NAME FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = 'ICS_DVM01.00.0000" + p + "CURRENCY'"));
        } finally {
            // Placeholders are removed even when the migration or an assertion fails, so later
            // runs do not see them.
            StoreJobData.sql("DELETE FROM ICS_ARTIFACTS WHERE RESOURCE_TYPE = 'I9D_PLACEHOLDER'");
        }
    }

    @Test
    public void samplesComeFromTheInstallFolder() throws Exception {
        // Sample codes start with SAMPLE_, so this clears what an earlier import left.
        StoreJobData.clean("SAMPLE_");
        ICSPersistenceManager store = StoreJobData.store();
        // ownType is true only when no rest app type exists. The test then creates one and removes
        // it in finally, and a type that already existed is left alone.
        boolean ownType = store.readAppType("rest", null, USER) == null;
        if (ownType) {
            ICSAppType rest = new ICSAppType();
            rest.setCode("rest");
            rest.setName("rest");
            rest.setContent("<applicationType><displayName>REST</displayName></applicationType>");
            store.create(rest, USER);
        }
        try {
            ICSSample sample = ICSCreateSamplesFactory.getCreateSamples().overrideSamplesAndReturnPackageInfo();
            // The success entry is one string of package file names, each followed by a comma, the
            // last one included.
            String imported = sample.getResultMap().get(ICSCreateSampleIntegrations.PackageImportResults.IMPORT_SUCCESS.toString());
            // The echo sample goes last, after the packages it does not know by name.
            assertEquals("samples.oracle.mapdata.helloworld.par,samples.oracle.helloworld.invoke.par,"
                         + "samples.oracle.helloworld.par,samples.oracle.echo.par,", imported);
            // The package map is keyed by package file name. The first resource of the invoke
            // package must be the integration with code SAMPLE_HELLO_INVOKE.
            assertEquals("SAMPLE_HELLO_INVOKE", sample.getPackageMap().get("samples.oracle.helloworld.invoke.par").get(0).getCode());
            assertTrue(store.hasPackage("samples.oracle.echo", USER));
            assertEquals("Hello World Invoke", store.read("SAMPLE_HELLO_INVOKE", StoreJobData.VERSION, USER).getName());
            // The trigger sample is read with a null UUID and must be stored CONFIGURED.
            ICSResource trigger = store.read("SAMPLE_REST_TRIGGER", (UUID) null, USER);
            assertEquals("CONFIGURED", trigger.getPersistedState());
        } finally {
            StoreJobData.clean("SAMPLE_");
            // The rest type is deleted only when this test created it.
            if (ownType) {
                StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE CODE = 'rest' AND RESOURCE_TYPE = 'ICS_AppType'");
            }
        }
    }

    @Test
    public void historicalMetricsMoveToTheTrackingStore() throws Exception {
        // History property rows from other runs are cleared first, so the reported counts cover
        // only the lines written below.
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_PROPERTIES' AND CODE LIKE 'tracking-history-%'");
        ICSPersistenceManager store = StoreJobData.store();
        history(store, "tracking-history-daily", "2019-01-02 00:00  2019-01-02 23:59  10  0  9  1  ICSM  0");
        // The daily history holds one line and the hourly history two, separated by a newline. No
        // system history is written, hence the expected "0 system, 1 daily and 2 hourly".
        history(store, "tracking-history-hourly", "2019-01-02 10:00  2019-01-02 10:59  4  0  4  0  ICSM  0\n"
                + "2019-01-02 11:00  2019-01-02 11:59  6  0  5  1  ICSM  0");
        // The migration property is switched on only for this run and set to false in finally.
        ICSCommonUtils.setPropertyValue("oic.ics.monitoring.historicalMetrics.migration", "true");
        try {
            HistoricalMetricsMigration migration = HistoricalMetricsMigrationFactory.getInstance();
            // Flags are reset before the run, so both metrics tests start the migration from the
            // same state.
            migration.resetMigrationFlags();
            migration.migrateHistoricalMetrics();
            assertEquals(MigrationHelper.MigrationState.SUCCESS, migration.getMigrationStatus());
            // The completion text is passed as the failure message, so a mismatch shows what was
            // reported.
            assertTrue(migration.getMigrationCompletionInfo().endsWith("0 system, 1 daily and 2 hourly metrics migrated"),
                       migration.getMigrationCompletionInfo());
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.monitoring.historicalMetrics.migration", "false");
            StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_PROPERTIES' AND CODE LIKE 'tracking-history-%'");
        }
    }

    @Test
    public void historicalMetricsEndingOutsideTheAcceptedYearsAreLeftOut() throws Exception {
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_PROPERTIES' AND CODE LIKE 'tracking-history-%'");
        ICSPersistenceManager store = StoreJobData.store();
        history(store, "tracking-history-daily", "2019-01-02 00:00  2019-01-02 23:59  10  0  9  1  ICSM  0");
        // The data matches the previous test except the end year of the second hourly line. The
        // expected hourly count falls from 2 to 1 while the daily count stays at 1.
        history(store, "tracking-history-hourly", "2019-01-02 10:00  2019-01-02 10:59  4  0  4  0  ICSM  0\n"
                + "2019-01-02 11:00  2021-01-02 11:59  6  0  5  1  ICSM  0");
        ICSCommonUtils.setPropertyValue("oic.ics.monitoring.historicalMetrics.migration", "true");
        try {
            HistoricalMetricsMigration migration = HistoricalMetricsMigrationFactory.getInstance();
            migration.resetMigrationFlags();
            migration.migrateHistoricalMetrics();
            assertTrue(migration.getMigrationCompletionInfo().endsWith("0 system, 1 daily and 1 hourly metrics migrated"),
                       migration.getMigrationCompletionInfo());
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.monitoring.historicalMetrics.migration", "false");
            StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_PROPERTIES' AND CODE LIKE 'tracking-history-%'");
        }
    }

    /**
     * Stores one ICSProperties resource whose name and code are both the given name, with the
     * lines under the History key, through createICSResource.
     */
    static void history(ICSPersistenceManager store, String name, String lines) throws Exception {
        ICSProperties properties = new ICSProperties();
        properties.setName(name);
        properties.setCode(name);
        properties.setProperty("History", lines);
        store.createICSResource(properties, USER);
    }
}
