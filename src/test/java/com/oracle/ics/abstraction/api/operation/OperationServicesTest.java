/*
 * Exercises five operation services against the test server's store, JNDI tree, JMX edit server
 * and a local HTTP listener, with each test calling one service and checking its visible effect.
 * The work-manager test reads the thread-constraint counts, tunes once in trial mode and checks
 * nothing changed, then flips the static trial flag in ICSCommonUtils by reflection, tunes again
 * and restores the flag in a finally block. The recommendation-engine test has an in-process
 * HttpServer that puts each upload into a queue, which the test then polls. Configuration reaches
 * the services through system properties and the credential store, which later tests also see.
 */
package com.oracle.ics.abstraction.api.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.Test;

/**
 * The smaller operation jobs: compression, work-manager tuning, large payloads, the publication
 * to the recommendation engine and the audit-log migration, each from its own entry point.
 */
public class OperationServicesTest {

    @Test
    public void compressionIsRefusedOnTheDatabaseStore() throws Exception {
        // The status must still be NOT_STARTED, so no earlier test may have started compression;
        // the refusal is matched by message prefix only.
        assertEquals(ICSCompressionManager.compressionStates.NOT_STARTED, ICSCompressionManager.getCompressionStatus());
        assertTrue(assertThrows(ICSAbstractionException.class, ICSCompressionManager::startCompression).getMessage()
            .startsWith("Design Time Persistence is Running on JDBC"));
    }

    @Test
    public void workManagersAreLeftAloneInTrialModeAndTunedThroughTheEditServiceOtherwise() throws Exception {
        // the server's work managers whose max-threads constraints the tuning sets
        InitialContext jndi = new InitialContext();
        // Both work managers are looked up first, so a missing binding fails with a
        // NamingException before any constraint is read.
        jndi.lookup("java:global/wm/ICS_ASYNC_MEP_WM");
        jndi.lookup("java:global/wm/ICS_OMCS_INTERNAL_DEQUEUE_WM");
        MBeanServer server = (MBeanServer) jndi.lookup("java:comp/env/jmx/edit");
        ObjectName async = new ObjectName("com.bea:Type=MaxThreadsConstraint,Name=\"MaxThreadsConstraint-ICS_ASYNC_MEP_WM\"");
        ObjectName dequeue = new ObjectName("com.bea:Type=MaxThreadsConstraint,Name=\"MaxThreadsConstraint-ICS_OMCS_INTERNAL_DEQUEUE_WM\"");
        // The counts are taken before any tuning so the trial-mode call can be compared against
        // them.
        Object asyncCount = server.getAttribute(async, "Count");
        Object dequeueCount = server.getAttribute(dequeue, "Count");
        ICSWorkManager manager = ICSWorkManagerFactory.getIcsWorkManager();
        // an installation is a trial one by default: its work managers are left alone
        manager.tuneWorkManagers(2);
        assertEquals(asyncCount, server.getAttribute(async, "Count"));
        assertEquals(dequeueCount, server.getAttribute(dequeue, "Count"));
        // a paid subscription, set here by the test alone: the app server's edit service sets the
        // thread constraints by the number of agents
        java.lang.reflect.Field trial = ICSCommonUtils.class.getDeclaredField("trialVersion");
        // The write to the flag uses a null target, which setBoolean accepts only for a static
        // field.
        trial.setAccessible(true);
        trial.setBoolean(null, false);
        try {
            manager.tuneWorkManagers(2);
        } finally {
            // Restoring true in finally keeps the other tests in trial mode even if tuning throws.
            trial.setBoolean(null, true);
        }
        // getAttribute returns Object, so the int literal is boxed to Integer and the check fails
        // if the attribute comes back as another numeric type.
        assertEquals(7, server.getAttribute(async, "Count"));
        assertEquals(26, server.getAttribute(dequeue, "Count"));
    }

    @Test
    public void largePayloadIsSavedReadAndDeleted() {
        ICSLargePayload payloads = ICSLargePayloadFactory.getLargePayloadService();
        // The returned id is the only handle used afterwards to read and delete the payload.
        String id = payloads.savePayload("<order>42</order>");
        assertEquals("<order>42</order>", payloads.retrievePayload(id));
        assertTrue(payloads.deletePayload(id));
    }

    @Test
    public void integrationIsPublishedToTheRecommendationEngine() throws Exception {
        // With capacity one, a second upload before the first is taken makes add throw inside the
        // handler.
        BlockingQueue<String> posted = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the system choose a free port, which is read back for the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/upload", exchange -> {
            // The header and body go into one string with a newline between them; ISO-8859-1 maps
            // every byte to one char, so zip bytes in the multipart body decode without error and
            // the ASCII markers stay searchable.
            posted.add(exchange.getRequestHeaders().getFirst("Authorization") + "\n"
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("TenantId", "act10-tenant");
            System.setProperty("RecommendationEngineUploadURL", "http://localhost:" + server.getAddress().getPort() + "/upload");
            new ICSCredentialStore().createCSFData("RECOMMENDATIONENGINE_APPID", "secret");
            ActivationJobsTest.host();
            ActivationJobsTest.orchestration("ACT10_RE", "-");
            assertEquals("POSTED_TO_RE_ENGINE", new REEngine("ACT10_RE", "01.00.0000", "weblogic", "A").call());
            // poll returns null after ten seconds instead of blocking, and assertNotNull turns
            // that into a failure.
            String request = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.startsWith("Basic "), request);
            // The upload is expected to carry the archive as code_version.zip together with a
            // statusFlag form field.
            assertTrue(request.contains("ACT10_RE_01.00.0000.zip") && request.contains("name=\"statusFlag\""), request);
        } finally {
            // stop(0) releases the port at once, with no grace period.
            server.stop(0);
        }
    }

    @Test
    public void auditLogMigrationLeavesItsFlag() throws Exception {
        // the server's log folder, where the audit log files it migrates are written
        java.nio.file.Files.createDirectories(java.nio.file.Paths.get(ICSCommonUtils.getDomainHome(), "servers", "AdminServer", "logs"));
        new ICSAuditLogEngine().run();
        // A separate JDBC connection built from the system properties reads the flag row
        // independently of the engine.
        try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password")); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AUDIT_LOG_FLAG'")) {
            // rs.next() comes first, so an empty result fails the assertion instead of throwing
            // from getInt.
            assertTrue(rs.next() && rs.getInt(1) > 0);
        }
    }
}
