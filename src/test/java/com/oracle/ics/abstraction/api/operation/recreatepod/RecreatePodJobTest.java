package com.oracle.ics.abstraction.api.operation.recreatepod;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.clone.component.rest.DetailReport;
import oracle.suite.common.storage.StorageContainer;
import oracle.suite.common.storage.StorageFactory;
import oracle.suite.common.storage.StorageInfo;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Recreating a server: everything exported into the clone storage, then brought back by the
 * import pieces (the archive, and the connection tokens of the configuration file).
 */
public class RecreatePodJobTest {

    static final String P = "I9R_";
    static final String CODE = P + "ECHO";

    /** Stored integrations whose project.xml the export cannot read (another test's bare rows). */
    static List<String> unreadable() throws Exception {
        List<String> codes = new ArrayList<String>();
        try (Connection c = StoreJobData.db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(
                "SELECT CODE, CONTENT FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2' AND CODE NOT LIKE '" + P + "%'")) {
            while (rs.next()) {
                try {
                    new ICSFlowDef().jaxbFileReader(rs.getString(2)).getIcsflow().getApplication();
                } catch (Exception e) {
                    codes.add(rs.getString(1));
                }
            }
        }
        return codes;
    }

    @Test
    public void exportAllIntoStorageAndImportItBack() throws Exception {
        // Export-all packages every stored integration and stops at one it cannot read.
        List<String> unreadable = unreadable();
        Assumptions.assumeTrue(unreadable.isEmpty(), "integrations without a readable project.xml: " + unreadable);
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        ICSPersistenceManager store = StoreJobData.store();
        store.create(StoreJobData.project(P, CODE, "Echo orders", "i9r.orders"), USER);
        ICSUtils.writeIntoConfig("%%" + P + "REST_connectionUrl", "http://localhost:7001/orders", "ICSAppInstanceToken.properties");
        File storage = Files.createTempDirectory("i9r-storage").toFile();
        System.setProperty("oracle.suite.storage.dir", storage.getPath());

        String response = new ICSRecreateManager().exportAllSync("{\"jobId\":\"i9r-job\",\"archiveFilename\":\"i9r.par\","
                + "\"configFilename\":\"i9r-config.json\",\"storageInfo\":{\"storageUrl\":\"i9r\"}}");
        assertTrue(response.contains("\"status\" : \"COMPLETED\""), response);
        File archive = new File(storage, "i9r/i9r.par");
        try (ZipFile zip = new ZipFile(archive)) {
            assertNotNull(zip.getEntry(CODE + "_" + VERSION + ".iar"));
        }

        store.delete(CODE, VERSION, USER);
        ICSUtils.removePropertyInConfig("%%" + P + "REST_connectionUrl", "ICSAppInstanceToken.properties");
        assertNull(ICSUtils.readFromConfig("%%" + P + "REST_connectionUrl", "ICSAppInstanceToken.properties"));

        ComponentImportRequest request = new ComponentImportRequest();
        request.setArchiveFilename("i9r.par");
        request.setConfigFilename("i9r-config.json");
        StorageInfo info = new StorageInfo();
        info.setStorageUrl("i9r");
        StorageContainer container = StorageFactory.createStorageContainer(info);
        RecreatePODUtil.addTokenFile(container, request);
        assertTrue(ICSUtils.readFromConfig("%%" + P + "REST_connectionUrl", "ICSAppInstanceToken.properties").endsWith("/orders"));

        List<ImportReport> report = new ArrayList<ImportReport>();
        try (InputStream in = new FileInputStream(archive)) {
            // The recreate import runs as the clone administrator, which keeps each connection's state.
            new ICSRecreateImportProcessor().processImportPackageWithRecordings(in, ICSProject.ProjectType.DEVELOPED, "ICSCloneAdmin",
                    false, report, false, request, null, USER, "", Boolean.FALSE, new DetailReport());
        }
        ICSResource back = store.read(CODE, VERSION, USER);
        assertEquals("Echo orders", back.getName());
        assertEquals("i9r.orders", back.getPackageName());
        for (ImportReport line : report) {
            assertTrue(line.getName() == null || !CODE.equals(line.getName()), line.getMessage());
        }
    }
}
