/*
 * Drives the recreate-pod management bean through export and import. The first test seeds two
 * integrations, connections, a lookup and a config token under one code prefix, exports everything
 * into a temporary storage folder, and checks the archive entries and the config JSON. It then
 * deletes the seeded items, changes the purge retention and imports, and checks that each item,
 * the token and the old retention come back. The second test exports, wipes the prefixed rows and
 * calls the import processor directly, expecting the failed integration to be absent from the
 * returned package but present in the report. Both tests share the prefix, the storage-directory
 * system property and the MBean registration, and both skip when other stored integrations cannot
 * be parsed.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ServerHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipFile;

import javax.management.JMX;
import javax.management.ObjectName;

import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.business.BusinessTrackingHelper;
import oracle.soa.tracking.business.resiliency.DBSpaceManagerMBean;
import oracle.soa.tracking.business.resiliency.model.RetentionPeriod;
import oracle.soa.tracking.business.resiliency.model.RetentionUnit;
import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.DetailReport;

import org.codehaus.jackson.map.ObjectMapper;

import org.json.JSONObject;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Recreating a server through its management bean: everything exported into the clone storage, then
 * brought back by the import the server's own REST endpoint runs (the archive, and the connection
 * tokens of the configuration file).
 */
public class RecreatePodJobTest {

    /**
     * Every code this test seeds starts with this prefix, so clean(P) and the NOT LIKE filter
     * separate its rows from other tests' rows.
     */
    static final String P = "I9R_";
    static final String CODE = P + "ECHO";
    static final String CODE2 = P + "RETURNS";

    /** Stored integrations whose project.xml the export cannot read (another test's bare rows). */
    static List<String> unreadable() throws Exception {
        List<String> codes = new ArrayList<String>();
        // The string concatenation is safe only because P is a fixed constant with no quotes.
        try (Connection c = StoreJobData.db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(
                "SELECT CODE, CONTENT FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2' AND CODE NOT LIKE '" + P + "%'")) {
            while (rs.next()) {
                // Any exception from parsing or from the getter chain, including a
                // NullPointerException from a missing element, marks the row's code unreadable.
                try {
                    new ICSFlowDef().jaxbFileReader(rs.getString(2)).getIcsflow().getApplication();
                } catch (Exception e) {
                    codes.add(rs.getString(1));
                }
            }
        }
        // An empty list means every other stored integration parsed.
        return codes;
    }

    @Test
    public void exportAllIntoStorageAndImportItBack() throws Exception {
        // Export-all packages every stored integration and stops at one it cannot read.
        List<String> unreadable = unreadable();
        // assumeTrue marks the test as skipped, not failed, when such rows exist.
        Assumptions.assumeTrue(unreadable.isEmpty(), "integrations without a readable project.xml: " + unreadable);
        // Cleaning before seeding keeps rows from an earlier run out of the export and the checks.
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        ICSPersistenceManager store = StoreJobData.store();
        store.create(StoreJobData.lookup(P), USER);
        store.create(StoreJobData.project(P, CODE, "Echo orders", "i9r.orders"), USER);
        store.create(StoreJobData.project(P, CODE2, "Echo returns", "i9r.returns"), USER);
        // The token is written here and removed before the import, so the read at the end shows
        // the import restored it.
        ICSUtils.writeIntoConfig("%%" + P + "REST_connectionUrl", "http://localhost:7001/orders", "ICSAppInstanceToken.properties");
        File storage = Files.createTempDirectory("i9r-storage").toFile();
        // The request's storageUrl "i9r" becomes a subfolder of this directory, which is where the
        // archive and config are read from below.
        System.setProperty("oracle.suite.storage.dir", storage.getPath());
        ServerHost.start();
        // The bean must be registered before the proxy is used; JMX.newMBeanProxy does not check
        // registration, so an unregistered name fails only on the first call.
        ICSRecreateManager.registerMBean();
        ICSRecreatePODManagerMXBean manager = JMX.newMBeanProxy(JMXFederationHelper.getLocalRuntimeMBeanServer(),
                new ObjectName("oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean"), ICSRecreatePODManagerMXBean.class);
        // The same request is used for export and import, so both name the same archive and config
        // files.
        String request = "{\"jobId\":\"i9r-job\",\"archiveFilename\":\"i9r.par\",\"configFilename\":\"i9r-config.json\","
                + "\"storageInfo\":{\"storageUrl\":\"i9r\"}}";

        // The old server's purge retention, 3/14 days; the new one keeps 7/7 until the import.
        DBSpaceManagerMBean spaceManager = BusinessTrackingHelper.getDBSpaceManager();
        // Set before the export so the config records 3/14; the change to 7/7 before the import
        // makes the final check meaningful.
        spaceManager.setPurgeRetentionPeriod(new RetentionPeriod(3, 14, RetentionUnit.DAYS));

        String response = manager.exportAllSync(request);
        // The status is matched as raw text, including the " : " spacing of pretty-printed JSON.
        assertTrue(response.contains("\"status\" : \"COMPLETED\""), response);
        try (ZipFile zip = new ZipFile(new File(storage, "i9r/i9r.par"))) {
            // Each integration is expected as its own entry named code_VERSION.iar.
            assertNotNull(zip.getEntry(CODE + "_" + VERSION + ".iar"));
            assertNotNull(zip.getEntry(CODE2 + "_" + VERSION + ".iar"));
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(storage, "i9r/i9r-config.json").toPath()), "UTF-8"));
        assertTrue(config.getJSONObject("integrations").has(CODE + "_01") && config.getJSONObject("integrations").has(CODE2 + "_01"),
                config.toString());
        assertTrue(config.getString("environment").contains("selfLink"), config.toString());
        assertTrue(config.getString("database").contains("MariaDB"), config.toString());

        store.delete(CODE, VERSION, USER);
        store.delete(CODE2, VERSION, USER);
        // The casts pick the UUID overload; a bare null would be ambiguous between the delete
        // overloads.
        store.delete(P + "REST", (UUID) null, USER);
        store.delete(P + "SOAP", (UUID) null, USER);
        // The lookup is deleted by code alone.
        store.delete(P + "CURRENCY", USER);
        ICSUtils.removePropertyInConfig("%%" + P + "REST_connectionUrl", "ICSAppInstanceToken.properties");

        spaceManager.setPurgeRetentionPeriod(new RetentionPeriod(7, 7, RetentionUnit.DAYS));

        response = manager.importAllSync(request);
        assertTrue(response.contains("\"status\" : \"COMPLETED\""), response);
        // Each kind of item is checked through one field that was seeded before the export.
        assertEquals("Echo orders", store.read(CODE, VERSION, USER).getName());
        assertEquals("i9r.returns", store.read(CODE2, VERSION, USER).getPackageName());
        assertTrue(store.read(P + "REST", (UUID) null, USER).getContent().contains("http://localhost:7001/orders"));
        assertEquals("Orders SOAP", store.read(P + "SOAP", (UUID) null, USER).getName());
        assertNotNull(store.read(P + "CURRENCY", USER));
        assertTrue(ICSUtils.readFromConfig("%%" + P + "REST_connectionUrl", "ICSAppInstanceToken.properties").endsWith("/orders"));
        RetentionPeriod retention = spaceManager.getPurgeRetentionPeriod();
        // The three parts are joined into one string so a mismatch shows all of them at once.
        assertEquals("3 14 DAYS", retention.getSuccessRetentionValue() + " " + retention.getFaultRetentionValue() + " " + retention.getUnit());
    }

    @Test
    public void anIntegrationThatCannotBeImportedIsNotHandedBackAsImported() throws Exception {
        List<String> unreadable = unreadable();
        Assumptions.assumeTrue(unreadable.isEmpty(), "integrations without a readable project.xml: " + unreadable);
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        StoreJobData.store().create(StoreJobData.lookup(P), USER);
        StoreJobData.store().create(StoreJobData.project(P, CODE, "Echo orders", "i9r.orders"), USER);
        File storage = Files.createTempDirectory("i9r-storage").toFile();
        System.setProperty("oracle.suite.storage.dir", storage.getPath());
        ServerHost.start();
        ICSRecreateManager.registerMBean();
        ICSRecreatePODManagerMXBean manager = JMX.newMBeanProxy(JMXFederationHelper.getLocalRuntimeMBeanServer(),
                new ObjectName("oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean"), ICSRecreatePODManagerMXBean.class);
        String request = "{\"jobId\":\"i9r-failing-job\",\"archiveFilename\":\"i9r.par\",\"configFilename\":\"i9r-config.json\","
                + "\"storageInfo\":{\"storageUrl\":\"i9r\"}}";
        // The export must complete first, because the archive it writes is what the direct import
        // reads.
        String response = manager.exportAllSync(request);
        assertTrue(response.contains("\"status\" : \"COMPLETED\""), response);

        // The new server has neither the integration nor the adapters of its connections, so its
        // archive is rolled back; the package handed back holds nothing of it.
        StoreJobData.clean(P);
        // The processor adds its per-item report lines to this list.
        List<ImportReport> report = new ArrayList<ImportReport>();
        ICSPackage imported;
        try (InputStream archive = new FileInputStream(new File(storage, "i9r/i9r.par"))) {
            // The request JSON is mapped with Jackson into the same request type the bean
            // receives, so the processor gets the same job and file names.
            imported = new ICSRecreateImportProcessor().processImportPackageWithRecordings(archive, ICSProject.ProjectType.DEVELOPED,
                    ICSRecreateManager.ICSCLONEADMIN, true, report, false, new ObjectMapper().readValue(request, ComponentImportRequest.class),
                    new ComponentStatusResponse(), USER, "", Boolean.FALSE, new DetailReport());
        }
        for (ICSResource resource : imported.getIcsProjects()) {
            // String.valueOf turns a null code into "null", so a resource without a code does not
            // throw here.
            assertFalse(String.valueOf(resource.getCode()).startsWith(P), resource.getCode() + " was rolled back");
        }
        // The rolled-back integration must still appear in the report by name, so the failure is
        // reported rather than dropped.
        assertTrue(report.stream().anyMatch(line -> "Echo orders".equals(line.getName())));
    }
}
