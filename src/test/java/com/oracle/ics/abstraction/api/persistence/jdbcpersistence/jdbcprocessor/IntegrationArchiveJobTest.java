/*
 * Tests the integration archive round trip: export to zipped bytes, delete, import and compare.
 * Archives are either exported from a stored integration or assembled as maps from path to text,
 * starting from archiveFiles, turned into bytes by bytes and zipped by StoreJobData.zip. seed
 * reseeds connections under prefix P before each test, and flagsOff sets the checksum,
 * recorded-test and B2B feature properties back to false after each, since tests switch them on
 * globally through ICSCommonUtils. exportAndDelete is also used by CloneJobTest.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCLitmusHelper;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ResourceStoreJobTest;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Export and import of one integration archive (with a connection named twice, a schedule, an API
 * library and recordings), the tamper check on its checksum, and the connection tokens an import
 * fills back in.
 */
public class IntegrationArchiveJobTest {

    /**
     * Every code in this class starts with this prefix, which seed hands to StoreJobData.clean.
     */
    static final String P = "I9A_";
    static final String CODE = P + "ECHO";

    @BeforeEach
    public void seed() throws Exception {
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
    }

    @AfterEach
    public void flagsOff() {
        // Runs after every test, pass or fail, so a property switched on by one test is off for
        // the next.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.iar-checksum", "false");
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus", "false");
        ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "false");
    }

    @Test
    public void exportThenImportGivesBackTheIntegration() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        // The lookup is created before the integration, and the export lists it first under its
        // code P plus CURRENCY.
        store.create(StoreJobData.lookup(P), USER);
        store.create(StoreJobData.project(P, CODE, "Echo orders", "i9a.orders"), USER);
        ICSPackage exported = store.exportProjectV2(CODE, VERSION, USER);
        assertEquals(P + "CURRENCY", exported.getIcsProjects().get(0).getName());
        byte[] archive = exported.getPackage();
        // The lookup row is removed by SQL, so its presence after the import can only come from
        // the archive.
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE CODE = '" + P + "CURRENCY'");
        deleteAndImportBack(store, archive);
        assertTrue(((ICSDvm) store.read(P + "CURRENCY", USER)).getContent().contains("<cell>USD</cell>"));
    }

    static void deleteAndImportBack(ICSPersistenceManager store, byte[] archive) throws Exception {
        // Both calls read the archive and find the stored integration with its code and name.
        assertTrue(store.projectExistsV2(archive, USER));
        assertEquals("Echo orders", store.getExistingProject(archive, USER).getName());
        // The integration, its lookup and its two connections.
        assertEquals(4, store.convertBytesToProject(archive, USER).getIcsProjects().size());

        // After the delete, projectExistsV2 on the same archive turns false, and the import
        // recreates the integration.
        store.delete(CODE, VERSION, USER);
        assertFalse(store.projectExistsV2(archive, USER));
        ICSPackage imported = store.importProjectV2(archive, USER, false, ICSProject.ProjectType.DEVELOPED);
        assertEquals(CODE, imported.getIcsProjects().get(0).getCode());

        ICSProject back = (ICSProject) store.read(CODE, VERSION, USER);
        assertEquals("Echo orders", back.getName());
        assertEquals("i9a.orders", back.getPackageName());
        // All whitespace is stripped from both sides, so only layout may differ; every other
        // character of the stored model must match the seeded XML.
        assertEquals(StoreJobData.projectXml(P, CODE).replaceAll("\\s", ""), back.getContent().replaceAll("\\s", ""));
        assertEquals(CODE, back.getIcsProjectType().getProjectCode());
    }

    @Test
    public void oneConnectionForTriggerAndInvokeIsWrittenOnce() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        ICSProject project = StoreJobData.project(P, CODE, "Echo orders", "i9a.orders");
        // Replacing the SOAP connection code with the REST one makes one connection serve as both
        // trigger and invoke; the import must still succeed with that code in the content.
        project.setContent(project.getContent().replace(P + "SOAP", P + "REST"));
        store.create(project, USER);
        ICSPackage imported = store.importProjectV2(exportAndDelete(store, CODE, VERSION), USER, false, ICSProject.ProjectType.DEVELOPED);
        assertEquals(CODE, imported.getIcsProjects().get(0).getCode());
        assertTrue(store.read(CODE, VERSION, USER).getContent().contains("<code>" + P + "REST</code>"));
    }

    /** The archive of a stored integration, the integration then deleted. */
    static byte[] exportAndDelete(ICSPersistenceManager store, String code, String version) throws Exception {
        // Exports first, since the delete removes what the export reads.
        byte[] archive = store.exportProjectV2(code, version, USER).getPackage();
        store.delete(code, version, USER);
        return archive;
    }

    @Test
    public void checksumRefusesAChangedExport() throws Exception {
        // On for the export and for both imports below.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.iar-checksum", "true");
        ICSPersistenceManager store = StoreJobData.store();
        store.create(StoreJobData.project(P, CODE, "Echo orders", "i9a.orders"), USER);
        byte[] intact = exportAndDelete(store, CODE, VERSION);
        // Unzips into a map of path to bytes, changes one phrase in project.xml and zips again, so
        // only that file differs from the intact archive.
        Map<String, byte[]> files = StoreJobData.unzip(intact);
        String xml = projectFolder() + "PROJECT-INF/project.xml";
        files.put(xml, new String(files.get(xml), StandardCharsets.UTF_8).replace("Orders from a REST trigger", "Orders from elsewhere")
                .getBytes(StandardCharsets.UTF_8));
        byte[] tampered = StoreJobData.zip(files);

        // The refusal may be wrapped; messages gathers the text of the whole cause chain and also
        // serves as the failure message.
        ICSAbstractionException refused = assertThrows(ICSAbstractionException.class,
                () -> store.importProjectV2(tampered, USER, false, ICSProject.ProjectType.DEVELOPED));
        assertTrue(messages(refused).contains("Error in import package archive"), messages(refused));
        // The refused import leaves no integration stored.
        assertFalse(store.projectExistsV2(intact, USER));

        // The untouched archive still imports after the refusal.
        store.importProjectV2(intact, USER, false, ICSProject.ProjectType.DEVELOPED);
        assertNotNull(store.read(CODE, VERSION, USER));
    }

    @Test
    public void scheduleLibraryAndRecordingsComeBack() throws Exception {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus", "true");
        ICSPersistenceManager store = StoreJobData.store();
        String lib = P + "QUOTES";
        ICSProject project = StoreJobData.project(P, CODE, "Echo orders", "i9a.orders");
        // Inserts a callout processor before the first wire whose operation is the library code, a
        // slash and VERSION, so the integration refers to the library and the export carries it.
        project.setContent(project.getContent().replaceFirst("<wire ", "<processor name=\"processor_2\" role=\"callout\"><type>callout</type>"
                + "<property name=\"operation\" value=\"" + lib + "/" + VERSION + "\"/></processor>\n    <wire "));
        store.create(project, USER);
        store.createAPILibrary(ResourceStoreJobTest.library(lib), USER);
        ICSSchedule schedule = new ICSSchedule();
        schedule.setCode(CODE);
        schedule.setName("hourly");
        schedule.setVersion(VERSION);
        schedule.setContent("<schedule>hourly</schedule>");
        store.createSchedule(schedule, USER);
        // Recordings are written straight over a JDBC connection from StoreJobData.db, which
        // try-with-resources closes.
        try (Connection c = StoreJobData.db()) {
            for (String name : new String[] { "case1", "case2" }) {
                ICSLitmusRecord record = new ICSLitmusRecord();
                record.setCode(CODE);
                record.setVersion(VERSION);
                record.setTestCaseName(name);
                record.setDescription("run " + name);
                record.setCreatedDate(new Date());
                record.setCompositeTestFile("<compositeTest name=\"" + name + "\"/>");
                record.setBpelTestFile("<bpelTest name=\"" + name + "\"/>");
                ICSJDBCLitmusHelper.importRecordings(record, c);
            }
        }

        // The last argument asks the export to include the recordings.
        byte[] archive = store.exportProjectV2WithRecordings(CODE, VERSION, USER, true).getPackage();
        // The delete takes the schedule and the recordings with it. It runs with recorded tests
        // off: on, it asks the activation service (one per JVM, kept for the later test classes)
        // for a playback copy.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus", "false");
        store.delete(CODE, VERSION, USER);
        // The library is not removed with the integration and is deleted separately, so the import
        // must bring it back.
        store.deleteAPILibrary(lib, VERSION, USER);
        assertNull(store.readSchedule(CODE, VERSION, USER));
        assertTrue(ICSJDBCLitmusHelper.getAllRecordings(CODE, VERSION).isEmpty());
        // On again so the import with recordings restores the two records.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus", "true");
        store.importProjectV2WithRecordings(archive, USER, false, ICSProject.ProjectType.DEVELOPED, true);

        assertEquals("<schedule>hourly</schedule>", store.readSchedule(CODE, VERSION, USER).getContent());
        assertEquals("lib.jar", ((APILibrary) store.readAPILibrary(lib, VERSION, USER)).getJarFiles().get(0).getName());
        List<ICSLitmusRecord> records = ICSJDBCLitmusHelper.getAllRecordings(CODE, VERSION);
        // Both recordings come back, each with the BPEL test file and description built from its
        // own test case name.
        assertEquals(2, records.size());
        for (ICSLitmusRecord record : records) {
            assertEquals("<bpelTest name=\"" + record.getTestCaseName() + "\"/>", record.getBpelTestFile());
            assertEquals("run " + record.getTestCaseName(), record.getDescription());
        }
    }

    @Test
    public void importFillsConnectionTokensAndRecordings() throws Exception {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus", "true");
        ICSPersistenceManager store = StoreJobData.store();
        // The exporter's tokenizer keeps the value on this server and writes the token instead.
        ICSAppInstance rest = (ICSAppInstance) store.read(P + "REST", (UUID) null, USER);
        // Called first, before any connection content is replaced.
        ICSUtils.readAppInsanceConnectionPropertiesToReplace();
        String tokenized = ICSUtils.replaceConnectionswithAppInstanceCode(rest).getContent();
        // The token has the form %% then the connection code, an underscore and the property name.
        assertTrue(tokenized.contains("%%" + P + "REST_connectionUrl"), tokenized);
        // The connection row is removed so the import has to create it from the tokenized archive
        // entry.
        StoreJobData.sql("DELETE FROM ICS_RESOURCE WHERE CODE = '" + P + "REST'");

        Map<String, String> files = archiveFiles();
        files.put("icspackage/appinstances/" + P + "REST.xml", tokenized);
        String recording = "icspackage/recordings/case1/";
        files.put(recording + "composite_test.xml", "<compositeTest name=\"case1\"/>");
        files.put(recording + "bpel_test.xml", "<bpelTest name=\"case1\"/>");
        // The JSON ties recording case1 to the integration through flowCode and flowVersion and
        // carries the description checked below.
        files.put(recording + "case1.json", "{\"flowCode\":\"" + CODE + "\",\"flowVersion\":\"" + VERSION + "\",\"instanceId\":\"case1\","
                + "\"ICSVersion\":\"1.0.0.0.0\",\"createdDate\":\"2024-01-02 03:04:05\",\"description\":\"first run\"}");
        store.importProjectV2WithRecordings(StoreJobData.zip(bytes(files)), USER, false, ICSProject.ProjectType.DEVELOPED, true);

        String content = store.read(P + "REST", (UUID) null, USER).getContent();
        // The token must be gone and the URL back in the content.
        assertTrue(content.contains("http://localhost:7001/orders"), content);
        assertFalse(content.contains("%%"), content);
        assertEquals("first run", ICSJDBCLitmusHelper.getAllRecordings(CODE, VERSION).get(0).getDescription());
    }

    @Test
    public void aB2BDocumentWhoseSchemaIsStoredIsImported() throws Exception {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "true");
        // B2B schemas and documents go through their own manager from its factory.
        ICSB2BPersistenceManager b2b = ICSB2BPersistenceManagerFactory.getPersistenceManager();
        ICSB2BSchema schema = new ICSB2BSchema();
        schema.setCode(P + "X12_850");
        schema.setName("i9a purchase order schema");
        schema.setVersion(VERSION);
        schema.setContent("<b2bschema><identifier>" + P + "X12_850</identifier></b2bschema>");
        b2b.create(schema, USER);
        Map<String, String> files = archiveFiles();
        // The document refers to the stored schema by its identifier in schemaid.
        files.put("icspackage/b2bartifacts/b2bdocument_" + P + "PO.xml", "<b2bdocument><name>i9a purchase order</name><identifier>" + P
                + "PO</identifier><schemaid>" + P + "X12_850</schemaid></b2bdocument>");
        StoreJobData.store().importProjectV2(StoreJobData.zip(bytes(files)), USER, false, ICSProject.ProjectType.DEVELOPED);
        // The schema is already stored; the document is not, and the import creates it.
        ICSResource document = b2b.read("ICS_B2BDocument", P + "PO", USER);
        assertNotNull(document);
        assertEquals("i9a purchase order", document.getName());
    }

    @Test
    public void aShortJsonResourceIsImportedUnderItsName() throws Exception {
        Map<String, String> files = archiveFiles();
        // A small JSON file under the project's resources folder.
        files.put(projectFolder() + "resources/a.json", "{\"k\":1}");
        StoreJobData.store().importProjectV2(StoreJobData.zip(bytes(files)), USER, false, ICSProject.ProjectType.DEVELOPED);
        // Exactly one artifact row has this resource path, and its NAME is the file name without
        // its extension.
        assertEquals("[a]", StoreJobData.rows("SELECT NAME FROM ICS_ARTIFACTS WHERE RESOURCE_PATH = ?", "resources/a.json").toString());
    }

    /**
     * Walks the cause chain from the given throwable, one message per line; a null message is
     * appended as the text null.
     */
    static String messages(Throwable t) {
        StringBuilder all = new StringBuilder();
        for (; t != null; t = t.getCause()) {
            all.append(t.getMessage()).append('\n');
        }
        return all.toString();
    }

    static String projectFolder() {
        // The folder of CODE at VERSION inside the archive, e.g. code C and version V give
        // icspackage/project/C_V/.
        return "icspackage/project/" + CODE + "_" + VERSION + "/";
    }

    /** The files of an integration archive as the importer reads them (attributes, model). */
    static Map<String, String> archiveFiles() throws Exception {
        Map<String, String> files = new LinkedHashMap<String, String>();
        // Code, version, name, package, persisted state and project type are given one per line as
        // key=value.
        files.put(projectFolder() + "ics_project_attributes.properties", "project_code=" + CODE + "\nproject_version=" + VERSION
                + "\nproject_name=Echo orders\npackage_name=i9a.orders\nproject_persisted_state=CONFIGURED\nproject_type=DEVELOPED\n");
        files.put(projectFolder() + "PROJECT-INF/project.xml", StoreJobData.projectXml(P, CODE));
        return files;
    }

    static Map<String, byte[]> bytes(Map<String, String> files) {
        // A LinkedHashMap keeps the entries in the order they were put, and each text is encoded
        // as UTF-8.
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, String> file : files.entrySet()) {
            entries.put(file.getKey(), file.getValue().getBytes(StandardCharsets.UTF_8));
        }
        return entries;
    }
}
