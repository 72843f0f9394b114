/*
 * Lays out a server's log files and registers the runtime-service and log-query MBeans an app
 * server would register at boot. It then reads activities and audit records through
 * getRuntimeStatisticsV2 and checks the zip downloads it builds. host() runs once per class and
 * registers the MBeans only if they are absent, since the platform MBean server outlives the
 * class. The download test also inserts an ICS_AUDIT_LOG row with the dt-audit-log-in-db flag on,
 * and deletes it by user name afterwards.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.runtime.ICSIntegrationRuntimeFactory;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput;
import com.oracle.ics.abstraction.api.runtime.ICSRuntimeStatistics;
import com.oracle.ics.abstraction.api.runtime.Log;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import oracle.core.ojdl.query.LogQuery;
import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;

/** Runtime statistics: activity and audit records from the server's log files and the audit table, and log downloads. */
class ICSOSBRuntimestatisticsV2Test {
    static final String SERVER = "ics_server1";
    static final String AUDITOR = "rt-auditor";
    /**
     * Part of each log line between the timestamp and the message: the server name, type
     * NOTIFICATION, an empty field and the pipeline logger name.
     */
    static final String HEAD = "] [" + SERVER + "] [NOTIFICATION] [] [oracle.osb.logging.pipeline] ";

    @BeforeAll
    static void host() throws Exception {
        Path root = Files.createTempDirectory("icsrt");
        // These properties are set before any statistics object is made; log files go under
        // ics.log.dir/<server>.
        System.setProperty("sb.server.jvm", "true");
        System.setProperty("ics.log.dir", root.resolve("logs").toString());
        System.setProperty("DOMAIN_HOME", root.resolve("domain").toString());
        Path logs = Files.createDirectories(root.resolve("logs").resolve(SERVER));
        // Two activity lines, ORDERS at 10:00:00 and BILLING five seconds later. In each bracket
        // the first field is the project code and the last is the operation name the tests read
        // back.
        Files.write(logs.resolve("ics-flow.log"), List.of(
                "[2026-01-01T10:00:00.000+00:00" + HEAD + "[ICS Activity Stream Logging]: [ORDERS,01.00.0000,m1,receive]Order received",
                "[2026-01-01T10:00:05.000+00:00" + HEAD + "[ICS Activity Stream Logging]: [BILLING,01.00.0000,m2,invoke]Invoice sent"));
        // A one-line server log, checked later in the diagnostic download.
        Files.write(logs.resolve(SERVER + ".log"), List.of("[2026-01-01T09:59:00.000+00:00" + HEAD + "Server started"));
        // One audit line whose bracket starts with the user name and whose text after the bracket
        // is the expected log message.
        Files.write(logs.resolve("ics-audit.log"), List.of("[2026-01-01T11:00:00.000+00:00" + HEAD
                + "[ICS Audit Log]: [" + AUDITOR + ",CREATE,INTEGRATION,ORDERS,Orders,01.00.0000]Integration Orders created"));
        // What the app server registers at boot: the server's runtime service and log query MBeans.
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName runtime = new ObjectName("com.bea:Name=RuntimeService,Type=" + RuntimeServiceMBean.class.getName()
                + ",Location=" + SERVER);
        // Registering a name twice throws InstanceAlreadyExistsException, so a second run in the
        // same JVM skips this.
        if (!mbeans.isRegistered(runtime)) {
            mbeans.registerMBean(new StandardMBean((RuntimeServiceMBean) () -> SERVER, RuntimeServiceMBean.class), runtime);
            LogQuery.register(mbeans, SERVER);
        }
    }

    /**
     * Opens the zip named by icslogfilelocation, requires an environment.txt entry in it, and
     * returns the named entry as UTF-8 text.
     */
    static String zipped(Map<String, String> download, String entry) throws Exception {
        try (ZipFile zip = new ZipFile(download.get("icslogfilelocation"))) {
            assertTrue(zip.getEntry("environment.txt") != null);
            return new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void activityAndAuditRecordsComeFromTheServersLogFiles() throws Exception {
        ICSRuntimeStatistics stats = ICSIntegrationRuntimeFactory.getRuntimeStatisticsV2();
        // The expected order, BILLING then ORDERS, is the reverse of the order in the file.
        assertEquals(List.of("BILLING", "ORDERS"),
                stats.getLogActivites().stream().map(Log::getProjectCode).collect(Collectors.toList()));
        assertEquals(2, stats.getAllLogActivites().size());
        ICSLogQueryInput byCode = new ICSLogQueryInput();
        // Filters on flowcode equal to ORDERS, which leaves only the receive record.
        byCode.addQueryParameter("flowcode", new ICSLogQueryInput.ICSLogQuery("flowcode", "equal", new String[] { "ORDERS" }));
        List<Log> orders = stats.getLogRecords(byCode);
        assertEquals(1, orders.size());
        assertEquals("receive", orders.get(0).getOperationName());
        // An empty query returns the single audit line from ics-audit.log.
        List<Log> audit = stats.getAuditLogRecords(new ICSLogQueryInput());
        assertEquals(1, audit.size());
        assertEquals(AUDITOR, audit.get(0).getUserName());
        assertEquals("Integration Orders created", audit.get(0).getLogMessage());
    }

    /** The audit and server log downloads carry the audit table (kept in the database); an empty log folder lets the file-to-table migration pass. */
    @Test
    void logDownloadsZipTheServersFilesAndTheAuditTable() throws Exception {
        ICSRuntimeStatistics stats = ICSIntegrationRuntimeFactory.getRuntimeStatisticsV2();
        assertTrue(zipped(stats.getIcsActivitiesLogFileDetails(), SERVER + "/ics-flow.log").contains("Invoice sent"));
        // Set back to false in the finally block.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.dt-audit-log-in-db", "true");
        Files.createDirectories(Path.of(ICSCommonUtils.getDomainHome(), "servers", UrlUtil.getLocalServerName(), "logs"));
        try (Connection con = ICSJDBCUtils.getDBConnection()) {
            // SERVER_NAME places the row under SERVER in the zip paths checked below, and
            // USER_NAME lets the finally block find it again.
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO ICS_AUDIT_LOG (NAME,CODE,VERSION,RESOURCE_TYPE,"
                    + "EVENT_TYPE,USER_NAME,CREATED_DATETIME,LOG,SERVER_NAME) VALUES ('Orders','ORDERS','01.00.0000',"
                    + "'ICS_ProjectV2','CREATE',?,?,'Integration Orders activated',?)")) {
                ps.setString(1, AUDITOR);
                ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                ps.setString(3, SERVER);
                ps.executeUpdate();
            }
            assertTrue(zipped(stats.getIcsAuditLogs(), SERVER + "/ics-audit.log").contains("Integration Orders activated"));
            // The diagnostic download is expected to hold both the server log and the audit table
            // contents.
            var serverLogs = stats.getServerDiagosticLogs();
            assertTrue(zipped(serverLogs, SERVER + "/" + SERVER + ".log").contains("Server started"));
            assertTrue(zipped(serverLogs, SERVER + "/ics-audit.log").contains("Integration Orders activated"));
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.dt-audit-log-in-db", "false");
            // Removes every row carrying the test's user name, whatever the assertions did.
            try (Connection con = ICSJDBCUtils.getDBConnection();
                    PreparedStatement ps = con.prepareStatement("DELETE FROM ICS_AUDIT_LOG WHERE USER_NAME = ?")) {
                ps.setString(1, AUDITOR);
                ps.executeUpdate();
            }
        }
    }
}
