/*
 * Integration tests of the activation operations. Each test stores an integration, either the
 * orders orchestration or the map-style flow, from project XML and resource files on disk. It then
 * drives activation, deactivation, cancellation or a status check through a manager from
 * ICSOperationManagerFactory and checks the outcome in ICS_RESOURCE columns, the deployment
 * targets, the monitoring subjects, the pub/sub table or the scheduler MBean. The class set-up
 * points the activation, soa and temp folders under a new temp directory, deletes rows of earlier
 * runs and stores the application type and two connections the integrations refer to. Deployment
 * finishes through a callback, so tests poll the persisted state with settled.
 */
package com.oracle.ics.abstraction.api.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.flow.activation.ICSArtifactsManagerFactory;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestDVMDeployECHelper;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSIntegrationStatusCallbackAction;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ServerHost;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.bea.wli.sb.ALSBConfigService;

import oracle.cloud.integration.monitoring.api.cms.CMSSubject;
import oracle.cloud.integration.monitoring.util.CMSQueryHelper;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.scheduler.runtime.SchedulerRuntimeService;
import oracle.soa.jmx.federation.JMXFederationHelper;

import oracle.soa.tracking.api.integration.ClientCompositeDeployer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The activation jobs, each from the factory the host calls, on integrations stored here: the
 * orchestration of the process-generation tests (its connections renamed ACT10...).
 */
public class ActivationJobsTest {

    /**
     * ORDERS holds the orchestration shared with the process-generation tests; HERE holds this
     * package's own fixtures (orders/ and mapflow/).
     */
    static final Path ORDERS = Paths.get("src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/bpel/orders");
    static final Path HERE = Paths.get("src/test/java/com/oracle/ics/abstraction/api/operation");
    /**
     * Every integration here is stored, activated and looked up under this one version.
     */
    static final String V = "01.00.0000";
    static final String USER = "weblogic";
    /**
     * Temp root created once per class; the soa, tmp and, when unset, activation folders live
     * under it.
     */
    static Path work;
    /** The activation service's folder: kept as set when another job's host set it first. */
    static Path activation;

    /**
     * Runs once before any test. The system properties must be set before the persistence manager
     * is first used, since the stores below rely on them.
     */
    @BeforeAll
    static void host() throws Exception {
        work = Files.createTempDirectory("act10");
        System.setProperty("sb.server.jvm", "true");
        if (System.getProperty("ics.activation.dir") == null) {
            System.setProperty("ics.activation.dir", work.resolve("activation").toString());
        }
        // Read back from the property, whichever code set it, so the lookup tests look in the
        // folder the activation service really uses.
        activation = Paths.get(System.getProperty("ics.activation.dir"));
        System.setProperty("ics.soa.dir", work.resolve("soa").toString());
        System.setProperty("ICS_TMP_DIR", work.resolve("tmp").toString());
        // The LIKE patterns match every code and name used here, which all begin with or contain
        // ACT10. This clears what an earlier run left, so each create meets no existing code.
        sql("DELETE FROM ICS_ARTIFACTS WHERE NAME LIKE '%ACT10%' OR ICS_RESOURCE_ID LIKE '%ACT10%'",
            "DELETE FROM ICS_PUBSUB WHERE SUB_FLOW_CODE LIKE 'ACT10%'",
            "DELETE FROM ICS_RESOURCE WHERE UPPER(CODE) LIKE 'ACT10%'");
        ICSPersistenceManager store = store();
        ICSAppType type = new ICSAppType();
        type.setCode("act10soap");
        type.setName("act10soap");
        type.setContent("<applicationType><displayName>SOAP</displayName></applicationType>");
        // Both connections reference this type code through appTypeName and applicationTypeRef.
        store.create(type, USER);
        // ACT10SOAP becomes the orchestration's trigger connection and ACT10BACK its backend,
        // through the replacements in orchestration. The map flow's XML refers to ACT10SOAP.
        for (String code : new String[] { "ACT10SOAP", "ACT10BACK" }) {
            ICSAppInstance connection = new ICSAppInstance();
            connection.setCode(code);
            connection.setName(code);
            connection.setAppTypeName("act10soap");
            // Each connection is stored as CONFIGURED and 100 percent complete, with a local URL
            // as its only connection property.
            connection.setContent("<ApplicationInstance xmlns=\"http://xmlns.oracle.com/adapters/cloud\"><displayName>" + code
                + "</displayName><applicationTypeRef>act10soap</applicationTypeRef><percentageComplete>100</percentageComplete>"
                + "<status>CONFIGURED</status><connectionProperties><connectionProperty><name>connectionUrl</name>"
                + "<value>http://localhost:7001/soap</value></connectionProperty></connectionProperties></ApplicationInstance>");
            store.create(connection, USER);
        }
    }

    /**
     * The V2 persistence manager, used for every create and read in these tests.
     */
    static ICSPersistenceManager store() {
        return ICSPersistenceManagerFactory.getPersistenceManagerV2();
    }

    /**
     * Opens a new JDBC connection from the ics.jdbc.url, user and password properties and runs the
     * statements in order on one Statement. The first failing statement throws and the rest are
     * not run; both resources are closed either way.
     */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password")); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.executeUpdate(statement);
            }
        }
    }

    /**
     * Matches on CODE only, not version, and returns the first row's value, or null when no row
     * has that code.
     */
    static String column(String column, String code) throws Exception {
        try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password")); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT " + column + " FROM ICS_RESOURCE WHERE CODE = '" + code + "'")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Waits for the deployment callback to leave ACTIVATION_INPROGRESS; returns the state. */
    static String settled(String code) throws Exception {
        // Polls at most 100 times, 300 ms apart, about 30 seconds in all. After that the state is
        // returned as it is, so a stuck activation shows up as a failed equality on
        // ACTIVATION_INPROGRESS rather than as an exception.
        for (int i = 0; i < 100 && "ACTIVATION_INPROGRESS".equals(column("PERSISTED_STATE", code)); i++) {
            Thread.sleep(300);
        }
        return column("PERSISTED_STATE", code);
    }

    /**
     * The orders orchestration of the process-generation tests stored under the code, its
     * connections renamed, with the adapter files of orders/ (the trigger's JCA, the backend's
     * JCA and concrete WSDL), without the resource named by leaveOut.
     */
    static ICSProject orchestration(String code, String leaveOut, Path... first) throws Exception {
        // The order of replacements matters. replaceFirst turns the first connection code soap
        // into ACT10SOAP, and the later replace turns every remaining one into ACT10BACK; swapped,
        // both would become ACT10BACK. The last two steps add jca resource entries after the
        // trigger's xsd entry and after the first backend.wsdl entry.
        String xml = new String(Files.readAllBytes(ORDERS.resolve("orders-project.xml")), "UTF-8")
            .replace("ORDERS_ORCH", code).replaceFirst("<code>soap</code>", "<code>ACT10SOAP</code>")
            .replace("<code>soap</code>", "<code>ACT10BACK</code>")
            .replace("<cversion>1</cversion>", "<cversion>1</cversion><percentComplete>100</percentComplete>")
            .replace("outbound_1/orders.xsd\"/>", "outbound_1/orders.xsd\"/>" + jca("orders", "application_1/outbound_1/orders.jca"))
            .replaceFirst("inbound_1/backend.wsdl\"/>", "inbound_1/backend.wsdl\"/>" + jca("backend", "application_2/inbound_1/backend.jca"));
        // The caller's folders are searched ahead of HERE/orders and ORDERS. Since stored keeps
        // the first file found for each path, a file in first replaces the shared one with the
        // same relative path.
        return stored(xml, code, ICSProject.MEPType.ORCHESTRATION, leaveOut,
            Stream.concat(Stream.of(first), Stream.of(HERE.resolve("orders"), ORDERS)).toArray(Path[]::new));
    }

    /**
     * For example, jca("orders", "application_1/outbound_1/orders.jca") yields a resource named
     * orders_jca of type jca located at ../resources/application_1/outbound_1/orders.jca.
     */
    static String jca(String name, String path) {
        return "<resource name=\"" + name + "_jca\" type=\"jca\" location=\"../resources/" + path + "\"/>";
    }

    /** The map-style flow of mapflow/ stored under the code. */
    static ICSProject mapFlow(String code) throws Exception {
        String xml = new String(Files.readAllBytes(HERE.resolve("mapflow/map-project.xml")), "UTF-8").replace("ACT10_MAP", code);
        // "-" as leaveOut skips only files whose path ends in a hyphen.
        return stored(xml, code, ICSProject.MEPType.MEP04, "-", HERE.resolve("mapflow"));
    }

    /** Stores the integration with the files under dirs' resources/ (a path found twice: the first). */
    public static ICSProject stored(String xml, String code, ICSProject.MEPType mep, String leaveOut, Path... dirs) throws Exception {
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode(code);
        project.setVersion(V);
        project.setName(code);
        project.setMepType(mep);
        // A fresh map is set before any addResource call, and the duplicate check below reads it.
        project.setResourceMap(new HashMap<String, ICSResource>());
        for (Path dir : dirs) {
            // Only files under each folder's resources/ are walked. Files.walk throws if that
            // subfolder is absent, and the try block closes the stream.
            try (Stream<Path> files = Files.walk(dir.resolve("resources"))) {
                // The stream is turned into an Iterable so the plain for loop can call
                // readAllBytes and let its checked IOException propagate, which a lambda in
                // forEach could not.
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // The path is relative to the folder, so it starts with "resources/". That is
                    // the same key the tests later use in getResourceMap, such as the trigger WSDL
                    // path.
                    String path = dir.relativize(f).toString();
                    // leaveOut is matched as a suffix: "stitch.json" drops any file ending in it.
                    // A path already added from an earlier folder is skipped, so the first folder
                    // wins.
                    if (path.endsWith(leaveOut) || project.getResourceMap().containsKey(path)) {
                        continue;
                    }
                    String content = new String(Files.readAllBytes(f), "UTF-8");
                    // The resource class follows the extension: .wsdl, .xsd, .xsl and .jca get
                    // their own types, and anything else is generic.
                    ICSResource r = path.endsWith(".wsdl") ? new ICSWsdl() : path.endsWith(".xsd") ? new ICSXsd()
                        : path.endsWith(".xsl") ? new ICSXslt() : path.endsWith(".jca") ? new ICSJca() : new ICSGenericResource();
                    // JCA files that already name a connection factory are stored unchanged.
                    // Otherwise the first adapter-config tag gains a wsdlLocation naming the same
                    // file with .wsdl, so orders.jca points to orders.wsdl, followed by a
                    // connection factory at eis/stage.
                    if (r instanceof ICSJca && !content.contains("connection-factory")) {
                        // a stage adapter's JCA: its connection factory and the interface it is loaded with
                        content = content.replaceFirst("(<adapter-config[^>]*)>", "$1 wsdlLocation=\""
                            + f.getFileName().toString().replace(".jca", ".wsdl") + "\"><connection-factory location=\"eis/stage\"/>");
                    }
                    r.setPath(path);
                    r.setContent(content);
                    project.addResource(r);
                }
            }
        }
        // The create must leave the integration CONFIGURED, so an incomplete fixture fails here
        // rather than later during activation.
        assertEquals("CONFIGURED", store().create(project, USER).getPersistedState());
        return project;
    }

    @Test
    public void mapFlowIsActivatedDeployedAndDeactivatedThroughTheOsbManager() throws Exception {
        mapFlow("ACT10_MAP");
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("OSB");
        // Activation returns before deployment finishes; settled waits for the callback to move
        // the state on.
        manager.activate("ACT10_MAP", V, USER, new ActivationParameters());
        assertEquals("ACTIVATED", settled("ACT10_MAP"));
        assertNotNull(((ICSProject) store().read("ACT10_MAP", V, USER)).getProxyEndPointURL());
        // The deployed configuration project is named after the code plus "_01".
        assertTrue(ALSBConfigService.get().getConfigService().getConfigContext(null).getConfigMBean().projectExists("ACT10_MAP_01"));
        manager.deactivate("ACT10_MAP", V, USER);
        // Read directly without settled: deactivation is expected to have reset the state by the
        // time it returns.
        assertEquals("CONFIGURED", column("PERSISTED_STATE", "ACT10_MAP"));
        assertTrue(!ALSBConfigService.get().getConfigService().getConfigContext(null).getConfigMBean().projectExists("ACT10_MAP_01"));
    }

    /**
     * Scans every integrationFlow monitoring subject for the external id and returns its state
     * property. It returns null when no subject matches, which the caller's wait loop uses as "not
     * reported yet".
     */
    static Object subjectState(String externalId) {
        for (CMSSubject subject : CMSQueryHelper.getAllSubjectForType("integrationFlow")) {
            if (subject.getExternalId().equals(externalId)) {
                return subject.getProperties().get("state");
            }
        }
        return null;
    }

    @Test
    public void monitoringSubjectOfAnActivatedIntegrationReadsActivated() throws Exception {
        mapFlow("ACT10_FEED");
        // The feature is switched on only for this test and back off in finally, so other
        // activations do not report subjects.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.cms-external-metrics", "true");
        try {
            ICSOperationManagerFactory.getOperationManager("OSB").activate("ACT10_FEED", V, USER, new ActivationParameters());
            assertEquals("ACTIVATED", settled("ACT10_FEED"));
            // Waits up to 50 times 100 ms for the subject "integrationFlow:" + code + "_v01" to
            // appear.
            for (int i = 0; i < 50 && subjectState("integrationFlow:ACT10_FEED_v01") == null; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300); // the reports still queued on the work manager
            assertEquals("ACTIVATED", subjectState("integrationFlow:ACT10_FEED_v01"));
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.cms-external-metrics", "false");
        }
    }

    @Test
    public void orchestrationIsActivatedDeployedAndDeactivatedThroughTheBpelManager() throws Exception {
        // "-" as leaveOut keeps every resource of the orchestration.
        orchestration("ACT10_ORCH", "-");
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("BPEL");
        manager.activate("ACT10_ORCH", V, USER, new ActivationParameters());
        assertEquals("ACTIVATED", settled("ACT10_ORCH"));
        assertNotNull(((ICSProject) store().read("ACT10_ORCH", V, USER)).getProxyEndPointURL());
        // The deployed composite is keyed by partition, code and version, here
        // "default/ACT10_ORCH!01.00.0000"; after deactivation the same key finds nothing.
        assertNotNull(ClientCompositeDeployer.getDeployedArchive("default/ACT10_ORCH!" + V));
        manager.deactivate("ACT10_ORCH", V, USER);
        assertEquals("CONFIGURED", column("PERSISTED_STATE", "ACT10_ORCH"));
        assertNull(ClientCompositeDeployer.getDeployedArchive("default/ACT10_ORCH!" + V));
    }

    @Test
    public void reactivatedOrchestrationKeepsOnePartnerLinkTypeInATriggerWsdlThatOpensWithAComment() throws Exception {
        // the trigger's WSDL with a comment ahead of its root element
        String wsdlPath = "resources/application_1/outbound_1/orders.wsdl";
        // A temp folder holding only the altered trigger WSDL, at the same relative path as the
        // shared one, so orchestration picks it first.
        Path first = Files.createTempDirectory("act10plt");
        Files.createDirectories(first.resolve(wsdlPath).getParent());
        // Inserts a comment right after the XML declaration, so a comment comes before the root
        // element.
        Files.write(first.resolve(wsdlPath), new String(Files.readAllBytes(ORDERS.resolve(wsdlPath)), "UTF-8")
            .replace("?>", "?>\n<!-- Orders service -->").getBytes("UTF-8"));
        orchestration("ACT10_PLT", "-", first);
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("BPEL");
        // Two activation rounds on the same stored integration check that the second does not add
        // another partner link type.
        for (int i = 0; i < 2; i++) {
            manager.activate("ACT10_PLT", V, USER, new ActivationParameters());
            assertEquals("ACTIVATED", settled("ACT10_PLT"));
            String wsdl = ((ICSProject) store().read("ACT10_PLT", V, USER)).getResourceMap().get(wsdlPath).getContent();
            // Counts occurrences of "partnerLinkType " as the pieces minus one. One occurrence
            // splits into two pieces, giving 1, and limit -1 keeps a trailing empty piece so an
            // occurrence at the very end still counts. The WSDL is the failure message.
            assertEquals(1, wsdl.split("partnerLinkType ", -1).length - 1, wsdl);
            manager.deactivate("ACT10_PLT", V, USER);
        }
    }

    @Test
    public void failedGenerationEndsInFailedActivationWithItsCategory() throws Exception {
        // Leaving out stitch.json makes generation fail, and activate throws instead of returning.
        orchestration("ACT10_NOSTITCH", "stitch.json");
        assertThrows(ICSAbstractionException.class,
            () -> ICSOperationManagerFactory.getOperationManager("BPEL").activate("ACT10_NOSTITCH", V, USER, new ActivationParameters()));
        // The failed state and its message are read with no wait, so the failure is recorded
        // before activate throws.
        assertEquals("FAILEDACTIVATION", column("PERSISTED_STATE", "ACT10_NOSTITCH"));
        String message = column("FIELD9_FUTURE_USE", "ACT10_NOSTITCH");
        assertTrue(message.contains("could not be activated (resource not available)"), message);
        assertTrue(message.contains("OIC_ACTIVATION_RESOURCE_NOT_AVAILABLE"), message);
    }

    @Test
    public void cancelIsRefusedForFifteenMinutesThenFailsTheActivation() throws Exception {
        orchestration("ACT10_CANCEL", "-");
        // Marks the integration as in progress with a start time of now. DATE_FORMAT and NOW are
        // used in the SQL dialect of the test database.
        sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE = 'ACTIVATION_INPROGRESS', FIELD10_FUTURE_USE = DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s') WHERE CODE = 'ACT10_CANCEL'");
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("OSB");
        // Cancelling so soon after the start is refused with an exception.
        assertThrows(ICSAbstractionException.class, () -> manager.cancelActivation("ACT10_CANCEL", V, USER));
        // A start time far in the past lets the same cancel go through.
        sql("UPDATE ICS_RESOURCE SET FIELD10_FUTURE_USE = '2000-01-01 00:00:00' WHERE CODE = 'ACT10_CANCEL'");
        manager.cancelActivation("ACT10_CANCEL", V, USER);
        assertEquals("FAILEDACTIVATION", column("PERSISTED_STATE", "ACT10_CANCEL"));
        // The abort message names the user who cancelled.
        assertEquals("User weblogic aborted activation", column("FIELD9_FUTURE_USE", "ACT10_CANCEL"));
    }

    @Test
    public void fallBackFailsActivationsTheServiceDoesNotKnow() throws Exception {
        ICSProject project = orchestration("ACT10_LOST", "-");
        // In progress in the database, although nothing was ever sent to the activation service.
        sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE = 'ACTIVATION_INPROGRESS' WHERE CODE = 'ACT10_LOST'");
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("BPEL");
        // The status check returns FAILEDACTIVATION for an activation the service has no record
        // of, and stores a failure message.
        assertEquals(ICSResource.PersistedState.FAILEDACTIVATION, manager.getUpdatedDeploymentStatus("ACT10_LOST", V, USER, project));
        assertTrue(column("FIELD9_FUTURE_USE", "ACT10_LOST").contains("Failed to Activate Integration."));

        // past the 9 minutes of deployment the helper's fall back fails it as timed out
        project.setActivationStartTimeStamp("2000-01-01 00:00:00");
        // Reset to in progress, because the check above left the row as FAILEDACTIVATION.
        sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE = 'ACTIVATION_INPROGRESS' WHERE CODE = 'ACT10_LOST'");
        // The helper is called directly with the project whose start time was set back, so its
        // time-out branch decides the result.
        assertEquals(ICSResource.PersistedState.FAILEDACTIVATION,
            new ICSOperationManagerHelper().checkForDeploymentStatusAndUpdateProjectInDB(project));
        assertEquals("Activation Failed due to Deployment time out", column("FIELD9_FUTURE_USE", "ACT10_LOST"));
    }

    @Test
    public void startUpReconciliationMarksDeployedActivations() throws Exception {
        orchestration("ACT10_BOOT", "-");
        ICSOperationManagerFactory.getOperationManager("BPEL").activate("ACT10_BOOT", V, USER, new ActivationParameters());
        assertEquals("ACTIVATED", settled("ACT10_BOOT"));
        // as left by a server that stopped before the deployment callback; the next start's
        // activation service reads what it kept in its folder
        sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE = 'ACTIVATION_INPROGRESS' WHERE CODE = 'ACT10_BOOT'");
        // The cached activation manager is a static field, so reflection clears it with null as
        // the target. The next use then builds a new one, as after a restart.
        Field service = LocalActivationHelper.class.getDeclaredField("activationManager");
        service.setAccessible(true);
        service.set(null, null);
        // The start-up check goes over in-progress rows, and settled waits until this one is
        // marked ACTIVATED again.
        ICSAsyncActivationManager.checkActivationInProgress();
        assertEquals("ACTIVATED", settled("ACT10_BOOT"));
        // Deactivated at the end, so the composite does not stay deployed for later tests.
        ICSOperationManagerFactory.getOperationManager("BPEL").deactivate("ACT10_BOOT", V, USER);
    }

    @Test
    public void deployedSubscriberIsRegisteredByThePostActivationStepsOfTheStepFile() throws Exception {
        // Swaps the map flow's connection for the messaging service and names ACT10_PUB at
        // 01.00.0000 as its publisher, which makes the flow a subscriber.
        String xml = new String(Files.readAllBytes(HERE.resolve("mapflow/map-project.xml")), "UTF-8").replace("ACT10_MAP", "ACT10_SUB")
            .replace("<code>ACT10SOAP</code><name>soap</name><type>soap</type>", "<code>ICS_Messaging_Service</code><name>Messaging</name>"
                + "<type>ics_messaging</type><property name=\"adapter:PublisherProjectCode\" value=\"ACT10_PUB\"/>"
                + "<property name=\"adapter:PublisherProjectMajorVersion\" value=\"01.00.0000\"/>");
        stored(xml, "ACT10_SUB", ICSProject.MEPType.MEP08, "-", HERE.resolve("mapflow"));
        // Left in progress as though a deployment were running; nothing is actually deployed.
        sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE = 'ACTIVATION_INPROGRESS' WHERE CODE = 'ACT10_SUB'");
        // what the activation service tells at the end of the deployment
        new ICSIntegrationStatusCallbackAction().update("ACT10_SUB_01", V, new ActivationStatus(ActivationStatusCode.DEPLOYED));
        assertEquals("ACTIVATED", column("PERSISTED_STATE", "ACT10_SUB"));
        try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password")); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT ENDPOINT_URI, PUB_FLOW_CODE FROM ICS_PUBSUB WHERE SUB_FLOW_CODE = 'ACT10_SUB'")) {
            assertTrue(rs.next());
            // The pub/sub row's endpoint joins code, full version and "_SUBSCRIBER", and its
            // publisher code comes from the connection property.
            assertEquals("ACT10_SUB_01.00.0000_SUBSCRIBER ACT10_PUB", rs.getString(1) + " " + rs.getString(2));
        }
    }

    @Test
    public void heldScheduledJobIsReleasedOnceTheScheduledIntegrationIsActivated() throws Exception {
        String xml = new String(Files.readAllBytes(HERE.resolve("mapflow/map-project.xml")), "UTF-8");
        // the job id the scheduler left in each schedule: a request, and one that is not a number
        for (String[] job : new String[][] { { "ACT10_SCHED", "4711" }, { "ACT10_SCHEDX", "job-4712" } }) {
            stored(xml.replace("ACT10_MAP", job[0]), job[0], ICSProject.MEPType.MEP07, "-", HERE.resolve("mapflow"));
            try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                    System.getProperty("ics.jdbc.password")); PreparedStatement s = c.prepareStatement("INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID,"
                    + " CODE, VERSION, NAME, RESOURCE_TYPE, CREATED_DATETIME, UPDATED_DATETIME, FIELD11_FUTURE_USE)"
                    + " VALUES (?, ?, ?, ?, 'ICS_Schedule', NOW(), NOW(), ?)")) {
                // The schedule row uses the same id scheme as other resources, with resource type
                // ICS_Schedule.
                s.setString(1, ICSJDBCHelperUtils.getResourceID(job[0], V, "ICS_Schedule"));
                s.setString(2, job[0]);
                s.setString(3, V);
                s.setString(4, job[0]);
                s.setString(5, job[1]);
                s.executeUpdate();
            }
            ICSOperationManagerFactory.getOperationManager("OSB").activate(job[0], V, USER, new ActivationParameters());
            assertEquals("ACTIVATED", settled(job[0]));
            // Once the integration is active, the stored job id is cleared for both the numeric
            // and the non-numeric id.
            assertNull(ICSJDBCHelperUtils.getUniqueIdDetails(job[0], V, "ICS_Schedule"));
        }
        ObjectName scheduler = new ObjectName("ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location="
            + UrlUtil.getLocalServerName());
        // The scheduler MBean lists released requests as Long values, so the numeric id 4711 is
        // looked for as 4711L.
        assertTrue(((List<?>) JMXFederationHelper.getFederatedMBeanServer().getAttribute(scheduler, "ReleasedRequests")).contains(4711L));
    }

    @Test
    public void heldScheduledJobStaysStoredWhileTheSchedulerIsAwayAndIsReleasedOnReactivation() throws Exception {
        String xml = new String(Files.readAllBytes(HERE.resolve("mapflow/map-project.xml")), "UTF-8");
        stored(xml.replace("ACT10_MAP", "ACT10_SCHEDW"), "ACT10_SCHEDW", ICSProject.MEPType.MEP07, "-", HERE.resolve("mapflow"));
        try (Connection c = DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password")); PreparedStatement s = c.prepareStatement("INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID,"
                + " CODE, VERSION, NAME, RESOURCE_TYPE, CREATED_DATETIME, UPDATED_DATETIME, FIELD11_FUTURE_USE)"
                + " VALUES (?, ?, ?, ?, 'ICS_Schedule', NOW(), NOW(), ?)")) {
            s.setString(1, ICSJDBCHelperUtils.getResourceID("ACT10_SCHEDW", V, "ICS_Schedule"));
            s.setString(2, "ACT10_SCHEDW");
            s.setString(3, V);
            s.setString(4, "ACT10_SCHEDW");
            s.setString(5, "4713");
            s.executeUpdate();
        }
        MBeanServer server = JMXFederationHelper.getFederatedMBeanServer();
        ObjectName scheduler = new ObjectName("ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location="
            + UrlUtil.getLocalServerName());
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("OSB");
        // the scheduler's runtime service is away while the integration is activated: the job id stays stored
        server.unregisterMBean(scheduler);
        try {
            manager.activate("ACT10_SCHEDW", V, USER, new ActivationParameters());
            assertEquals("ACTIVATED", settled("ACT10_SCHEDW"));
            // Activation still succeeds, and the job id stays stored for a later attempt.
            assertEquals("4713", ICSJDBCHelperUtils.getUniqueIdDetails("ACT10_SCHEDW", V, "ICS_Schedule"));
        } finally {
            server.registerMBean(new SchedulerRuntimeService(), scheduler);
        }
        manager.deactivate("ACT10_SCHEDW", V, USER);
        // Reactivating with the scheduler back releases the stored job and clears its id.
        manager.activate("ACT10_SCHEDW", V, USER, new ActivationParameters());
        assertEquals("ACTIVATED", settled("ACT10_SCHEDW"));
        assertNull(ICSJDBCHelperUtils.getUniqueIdDetails("ACT10_SCHEDW", V, "ICS_Schedule"));
        assertTrue(((List<?>) server.getAttribute(scheduler, "ReleasedRequests")).contains(4713L));
    }

    @Test
    public void countsAndIdentityDomain() throws Exception {
        ICSOperationManager osb = ICSOperationManagerFactory.getOperationManager("OSB");
        // Only non-negative is checked here, since other integrations in the shared database may
        // count.
        assertTrue(osb.getCountOfProjectsWithJMSInternalMessaging() >= 0);
        assertTrue(osb.getCountOfProjectsWithOMSInternalMessaging() >= 0);
        ICSOperationManager bpel = ICSOperationManagerFactory.getOperationManager("BPEL");
        // The BPEL manager's JMS count is 0, and it has no identity domain until the payload file
        // below exists.
        assertEquals(0, bpel.getCountOfProjectsWithJMSInternalMessaging());
        assertNull(bpel.getIdentityDomainId());
        // the identity domain comes from the service payload the host leaves in sdi/services
        Path payload = Paths.get("sdi/services/act10.json");
        Files.createDirectories(payload.getParent());
        Files.write(payload, "{\"identity_domain_name\":\"act10-domain\"}".getBytes());
        try {
            assertEquals("act10-domain", osb.getIdentityDomainId());
        } finally {
            Files.delete(payload);
            Files.delete(payload.getParent());
            Files.delete(payload.getParent().getParent());
        }
    }

    @Test
    public void artifactsOfAConfiguredIntegrationAreGeneratedForDownload() throws Exception {
        orchestration("ACT10_DOWNLOAD", "-");
        // The artifacts come back as the bytes of a zip, and only the entry names are read.
        byte[] zip = ICSArtifactsManagerFactory.getArtifactsManager().generateAndExportArtifacts("ACT10_DOWNLOAD", V, USER);
        List<String> names = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.add(e.getName());
            }
        }
        // Among the entries, one must end with the sca jar named after the code and "_rev" plus
        // the version. The names list is printed on failure.
        assertTrue(names.stream().anyMatch(n -> n.endsWith("sca_ACT10_DOWNLOAD_rev01.00.0000.jar")), names.toString());
    }

    @Test
    public void lookupIsDeployedToAndUndeployedFromTheActivationService() throws Exception {
        ICSDvm dvm = new ICSDvm();
        dvm.setName("ACT10_CURRENCY");
        dvm.setCode("ACT10_CURRENCY");
        dvm.setContent("<dvm name=\"ACT10_CURRENCY\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"ISO\"/></columns>"
            + "<rows><row><cell>USD</cell></row></rows></dvm>");
        // Deploying writes the lookup into the activation folder under deployed/DVM_ARTIFACT and
        // its name.
        new ICSRestDVMDeployECHelper().deployDVMInMS(dvm);
        Path deployed = activation.resolve("deployed/DVM_ARTIFACT/ACT10_CURRENCY");
        assertTrue(Files.isDirectory(deployed));
        new ICSRestDVMDeployECHelper().undeployDVMInMS("ACT10_CURRENCY");
        // Undeploying removes that folder.
        assertTrue(Files.notExists(deployed));
    }

    @Test
    public void activationFromMigrationGoesThroughTheServersRestEndpoints() throws Exception {
        // Starts the server host whose REST endpoints the migration path calls.
        ServerHost.start();
        mapFlow("ACT10_MIGRATED");
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager("OSB");
        // The true flag takes the migration path. The state is read with no wait, so it is
        // expected to be ACTIVATED when processActivation returns.
        manager.processActivation("ACT10_MIGRATED", V, USER, new ActivationParameters(), true);
        assertEquals("ACTIVATED", column("PERSISTED_STATE", "ACT10_MIGRATED"));
        manager.deactivate("ACT10_MIGRATED", V, USER);
    }

    @Test
    public void lookupDeployedOverRestLandsInTheActivationService() throws Exception {
        ServerHost.start();
        ICSDvm dvm = new ICSDvm();
        dvm.setName("ACT10_RATES");
        dvm.setCode("ACT10_RATES");
        dvm.setContent("<dvm name=\"ACT10_RATES\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"ISO\"/></columns>"
            + "<rows><row><cell>EUR</cell></row></rows></dvm>");
        // Deploying over REST is expected to write the same deployed folder as the direct deploy.
        new ICSRestDVMDeployECHelper().deployDVMInMSViaRest(dvm);
        assertTrue(Files.isDirectory(activation.resolve("deployed/DVM_ARTIFACT/ACT10_RATES")));
        // Removes the lookup so the activation folder holds no leftover for other tests.
        new ICSRestDVMDeployECHelper().undeployDVMInMS("ACT10_RATES");
    }
}
