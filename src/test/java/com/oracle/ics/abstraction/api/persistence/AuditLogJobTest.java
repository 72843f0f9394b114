/*
 * Tests the audit log kept in the database. Before all tests, one audit line is written into a
 * temporary domain's server log folder, the prefixed rows and the migration flag row are deleted,
 * the database feature property is switched on, and the file is migrated. The tests then read
 * records back by date window, by search, as the latest list and as a job's summary. Two tests
 * point DOMAIN_HOME at another folder and re-run the migration, restoring the property in finally
 * because every test shares it. Records written by jobs are read through waitFor, which polls
 * until they appear; the feature property is switched off after all tests.
 */
package com.oracle.ics.abstraction.api.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSAuditQueryInput;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateAuditLogToDB;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.runtime.Log;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The audit log: the server's audit files moved into the table once, then the records the jobs
 * write, read back latest first, by date, by search and as a migration summary.
 */
public class AuditLogJobTest {

    /**
     * Deletions match UPPER(CODE) LIKE this prefix, so the lowercase adapter codes created below
     * are cleared too.
     */
    static final String P = "I9L_";
    /**
     * Epoch milliseconds of the instant the file lines are stamped with; date queries use a window
     * of 1000 ms on each side.
     */
    static final long FILE_TIME = 1704164645000L; // 2024-01-02T03:04:05Z

    @BeforeAll
    public static void migrateTheAuditFile() throws Exception {
        Path domain = Files.createTempDirectory("i9l-domain");
        // DOMAIN_HOME is set before the migration, which is expected to look for the server's log
        // folder under it.
        System.setProperty("DOMAIN_HOME", domain.toString());
        Path logs = Files.createDirectories(domain.resolve("servers/" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE + "/logs"));
        // The last bracket holds name, event, type, version, code and user; the by-date result
        // reorders them to user, event, type, code, name, version, as the check below expects.
        Files.write(logs.resolve("ics-audit.log"), ("[2024-01-02T03:04:05.000Z] [" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE
                + "] [NOTIFICATION] [] [oracle.ics.audit] [tid: 1] [userId: weblogic] [ecid: 1] [APP: ics] [partition-name: DOMAIN]"
                + " [tenant-name: GLOBAL] [] [Orders flow,CREATE,ICS_ProjectV2,01.00.0000," + P + "FILE,weblogic] User weblogic created"
                + " Integration Orders flow 01.00.0000\n").getBytes(StandardCharsets.UTF_8));
        StoreJobData.clean(P);
        // Deleting the flag row lets the migration run again; the job rows are also removed so the
        // summary test starts empty.
        StoreJobData.sql("DELETE FROM ICS_AUDIT_LOG WHERE UPPER(CODE) LIKE '" + P + "%' OR FIELD1_FUTURE_USE = 'i9l-job'",
                "DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AUDIT_LOG_FLAG' AND CODE = '" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE + "'");
        ICSCommonUtils.setPropertyValue("oic.ics.feature.dt-audit-log-in-db", "true");
        // A new instance: the factory's one keeps the domain home of the first test that made it.
        new MigrateAuditLogToDB().migrateAuditLogToDB(StoreJobData.USER);
    }

    @AfterAll
    public static void flagOff() {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.dt-audit-log-in-db", "false");
    }

    /**
     * Polls up to 50 times with a 100 ms sleep before each query, about five seconds at most, and
     * stops once at least the requested number of rows is found. It returns the last result even
     * if short, so the caller's assertion shows the actual count.
     */
    static List<Log> waitFor(ICSAuditQueryInput query, int rows) throws Exception {
        List<Log> found = new ArrayList<Log>();
        for (int i = 0; i < 50 && found.size() < rows; i++) {
            Thread.sleep(100);
            found = ICSAuditLogManagerFactory.getAuditLogManager().searchAuditLogs(query);
        }
        return found;
    }

    @Test
    public void jobsLeaveRecordsThatTheLogReturns() throws Exception {
        assertTrue(MigrateAuditLogToDB.isAuditLogMigrateDone());
        ICSAuditLogManager audit = ICSAuditLogManagerFactory.getAuditLogManager();
        // The window is one second on each side of the file line's instant.
        Map<String, List<String>> byDate = audit.fetchAuditLogDetailsByDate(FILE_TIME - 1000, FILE_TIME + 1000);
        // String.valueOf turns a missing server key into "null", so the assertion reports it
        // instead of throwing.
        String fileLine = String.valueOf(byDate.get(MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE));
        assertTrue(fileLine.contains("weblogic,CREATE,ICS_ProjectV2," + P + "FILE,Orders flow,01.00.0000"), fileLine);

        ICSAppType type = new ICSAppType();
        type.setCode(P.toLowerCase() + "rest");
        type.setName(P.toLowerCase() + "rest");
        type.setContent("<applicationType><displayName>REST</displayName></applicationType>");
        // Creating the adapter is expected to write one audit record with the register operation.
        StoreJobData.store().create(type, StoreJobData.USER);

        ICSAuditQueryInput query = new ICSAuditQueryInput();
        query.setCode(P.toLowerCase() + "rest");
        // The search is limited to these two resource types and the lowercase code.
        query.setResourceTypes(EnumSet.of(ICSAuditQueryInput.ICSResourceTypes.ICS_ProjectV2, ICSAuditQueryInput.ICSResourceTypes.ICS_AppType));
        List<Log> found = waitFor(query, 1);
        assertEquals(1, found.size());
        assertEquals("register", found.get(0).getOperationName());
        // The expected message ends with a trailing space.
        assertEquals("User weblogic registered Adapter REST ", found.get(0).getLogMessage());

        boolean latest = false;
        // Only the 20 newest records are checked; |= keeps any match.
        for (Log log : audit.fetchAuditLogObj(20)) {
            latest |= (P.toLowerCase() + "rest").equals(log.getProjectCode());
        }
        assertTrue(latest);
    }

    @Test
    public void aSearchWithoutFiltersOrLimitReturnsTheRecords() throws Exception {
        // An empty query sets no filter and no limit.
        List<Log> all = ICSAuditLogManagerFactory.getAuditLogManager().searchAuditLogs(new ICSAuditQueryInput());
        boolean fileLine = false;
        for (Log log : all) {
            fileLine |= (P + "FILE").equals(log.getProjectCode());
        }
        assertTrue(fileLine, all.size() + " records");
    }

    @Test
    public void migrationKeepsTheOffsetOfAFileLine() throws Exception {
        Path domain = Files.createTempDirectory("i9l-offset-domain");
        Path logs = Files.createDirectories(domain.resolve("servers/" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE + "/logs"));
        // The same instant as FILE_TIME, written in a zone 5:30 ahead of UTC.
        Files.write(logs.resolve("ics-audit.log"), ("[2024-01-02T08:34:05.000+05:30] [" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE
                + "] [NOTIFICATION] [] [oracle.ics.audit] [tid: 1] [userId: weblogic] [ecid: 1] [APP: ics] [partition-name: DOMAIN]"
                + " [tenant-name: GLOBAL] [] [Orders flow,CREATE,ICS_ProjectV2,01.00.0000," + P + "OFFSET,weblogic] User weblogic created"
                + " Integration Orders flow 01.00.0000\n").getBytes(StandardCharsets.UTF_8));
        // The flag row is removed so the migration runs again for the second domain.
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AUDIT_LOG_FLAG' AND CODE = '" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE + "'");
        // The previous domain is saved so the finally block can give the other tests their domain
        // back.
        String domainHome = System.getProperty("DOMAIN_HOME");
        System.setProperty("DOMAIN_HOME", domain.toString());
        try {
            new MigrateAuditLogToDB().migrateAuditLogToDB(StoreJobData.USER);
        } finally {
            System.setProperty("DOMAIN_HOME", domainHome);
        }
        assertTrue(MigrateAuditLogToDB.isAuditLogMigrateDone());
        // 08:34:05 at +05:30 is 03:04:05 UTC, inside the window only if the offset is applied when
        // the line is parsed.
        Map<String, List<String>> byDate = ICSAuditLogManagerFactory.getAuditLogManager().fetchAuditLogDetailsByDate(FILE_TIME - 1000, FILE_TIME + 1000);
        String fileLine = String.valueOf(byDate.get(MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE));
        assertTrue(fileLine.contains("weblogic,CREATE,ICS_ProjectV2," + P + "OFFSET,Orders flow,01.00.0000"), fileLine);
    }

    @Test
    public void aFailedMigrationKeepsOtherServersRecords() throws Exception {
        // The row belongs to another server name, so the failed migration must leave it in place.
        StoreJobData.sql("INSERT INTO ICS_AUDIT_LOG (NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME,CREATED_DATETIME,COMPONENT,SERVER_NAME)"
                + " VALUES ('Orders flow','" + P + "OTHER','01.00.0000','ICS_ProjectV2','CREATE','weblogic',CURRENT_TIMESTAMP,'OIC','i9l_other_server')",
                "DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AUDIT_LOG_FLAG' AND CODE = '" + MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE + "'");
        String domainHome = System.getProperty("DOMAIN_HOME");
        // A domain without this server's log folder: the migration cannot list it and fails.
        System.setProperty("DOMAIN_HOME", Files.createTempDirectory("i9l-bare-domain").toString());
        try {
            new MigrateAuditLogToDB().migrateAuditLogToDB(StoreJobData.USER);
            // The assertion sits inside try so the finally block restores the domain even when it
            // fails.
            assertFalse(MigrateAuditLogToDB.isAuditLogMigrateDone());
        } finally {
            System.setProperty("DOMAIN_HOME", domainHome);
            // Migrating again with the restored domain sets the flag again for the other tests.
            new MigrateAuditLogToDB().migrateAuditLogToDB(StoreJobData.USER);
        }
        // one returns the count as a string.
        assertEquals("1", StoreJobData.one("SELECT COUNT(*) FROM ICS_AUDIT_LOG WHERE CODE = '" + P + "OTHER'"));
    }

    @Test
    public void migrationSummaryIsKeptByJob() throws Exception {
        // Records a migration summary for job i9l-job, with its detail as a JSON string.
        ICSAuditingUtil.auditPODMigration(StoreJobData.USER, "i9l-job", P + "EXPORT", "COMPLETED", "clonePodMigration",
                "Migration clone Export completed", "{\"resourceCount\":\"3\"}");
        ICSAuditQueryInput query = new ICSAuditQueryInput();
        query.setJobId("i9l-job");
        // Waits until the job's record can be found before reading the summary.
        assertFalse(waitFor(query, 1).isEmpty());
        List<Log> summary = ICSAuditLogManagerFactory.getAuditLogManager().fetchAuditLogDetailedSummary("i9l-job");
        // The detail summary is expected back exactly as it was written.
        assertEquals("{\"resourceCount\":\"3\"}", summary.get(0).getDetailSummary());
        assertEquals("clonePodMigration", summary.get(0).getFlowName());
    }
}
