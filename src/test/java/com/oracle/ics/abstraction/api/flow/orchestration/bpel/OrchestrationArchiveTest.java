/*
 * Builds orchestration projects from XML and resource files kept beside this test, generates their
 * process archive through ICSBPELMSProjectHandler.createProject, and reads the jar back entry by
 * entry. composite.xml is read with the JAXB composite model, and the .bpel is queried with XPath
 * for attribute values. Most tests edit the project XML or a resource before generating, to reach
 * one rule of the generator. All output goes under one temporary directory set up before the
 * tests, which also becomes ICS_TMP_DIR. One test stores an API library in the persistence store
 * and deletes it again in a finally block.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Component;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Composite;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Reference;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The process archive of two orchestrations written here (orders/), generated as activation does
 * through ICSBPELMSProjectHandler.createProject, and read back: composite.xml through the composite
 * model, the .bpel with XPath.
 */
public class OrchestrationArchiveTest {

    /**
     * Relative to the working directory, so the tests must run from the module root.
     */
    static final Path DIR = Paths.get("src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/bpel/orders");
    static Path work;

    @BeforeAll
    static void folders() throws Exception {
        work = Files.createTempDirectory("orch");
        // Set before any archive is generated, so the handler's temporary files land under the
        // test's own directory.
        System.setProperty("ICS_TMP_DIR", work.resolve("tmp").toString());
    }

    /**
     * Builds a project from one XML file and every file under resources/. The content and project
     * type have to be set before code, version and name, which are read from the parsed type.
     */
    static ICSProject project(String file) throws Exception {
        String xml = new String(Files.readAllBytes(DIR.resolve(file)), "UTF-8");
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode(project.getIcsProjectType().getProjectCode());
        project.setVersion(project.getIcsProjectType().getProjectVersion());
        project.setName(project.getIcsProjectType().getProjectName());
        project.setMepType(ICSProject.MEPType.ORCHESTRATION);
        project.setResourceMap(new HashMap<String, ICSResource>());
        project.setStageDir(work.resolve("stage").toFile());
        try (Stream<Path> files = Files.walk(DIR.resolve("resources"))) {
            // The stream's iterator is wrapped as an Iterable for the for-each, while
            // try-with-resources closes the directory walk.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Paths are relative to DIR, so keys start with "resources/" and match the
                // resource locations used in the project XML and in the archive.
                String path = DIR.relativize(f).toString();
                // The extension picks the resource class; anything other than wsdl, xsd, xsl or
                // jca, such as the stitch .ser file, becomes a generic resource.
                ICSResource r = path.endsWith(".wsdl") ? new ICSWsdl() : path.endsWith(".xsd") ? new ICSXsd() :
                                path.endsWith(".xsl") ? new ICSXslt() : path.endsWith(".jca") ? new ICSJca() : new ICSGenericResource();
                r.setPath(path);
                r.setContent(new String(Files.readAllBytes(f), "UTF-8"));
                project.addResource(r);
            }
        }
        return project;
    }

    /** Generates the archive; returns its entries by name. */
    static Map<String, byte[]> archive(ICSProject project) throws Exception {
        // The revision is code plus "_01", and the returned deployed dir is the jar itself: a code
        // X yields sca_X_rev01.00.0000.jar.
        String sar = new ICSBPELMSProjectHandler().createProject(project, project.getCode() + "_01", "tester", true).getBpelDeployedDir();
        assertEquals("sca_" + project.getCode() + "_rev01.00.0000.jar", new File(sar).getName());
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        try (ZipFile zip = new ZipFile(sar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Every entry is read fully into memory and keyed by its path inside the jar.
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
        }
        return entries;
    }

    static Composite composite(byte[] xml) throws Exception {
        JAXBContext context = JAXBContext.newInstance("com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb");
        // Unmarshalling with the declared type gives a Composite whatever the root element is
        // declared as.
        return context.createUnmarshaller().unmarshal(new StreamSource(new ByteArrayInputStream(xml)), Composite.class).getValue();
    }

    static List<String> values(byte[] bpel, String xpath) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bpel));
        XPath x = XPathFactory.newInstance().newXPath();
        org.w3c.dom.NodeList nodes = (org.w3c.dom.NodeList) x.evaluate(xpath, doc, javax.xml.xpath.XPathConstants.NODESET);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Node values are kept as they are, so paths should select attributes; element matches
            // yield null values and are only counted, as the element queries below do.
            out.add(nodes.item(i).getNodeValue());
        }
        return out;
    }

    @Test
    public void ordersOrchestrationArchiveHoldsCompositeAndProcess() throws Exception {
        Map<String, byte[]> sar = archive(project("orders-project.xml"));
        // The expected entries include the process, the resources copied from the project, and
        // classes and config placed under SCA-INF.
        assertTrue(sar.keySet().containsAll(List.of("composite.xml", "ORDERS_ORCH.bpel", "resources/xsd_imports.wsdl",
            "resources/processor_map1/req.xsl", "resources/processor_write1/write.jca", "resources/processor_stitch1/stitch0.ser",
            "SCA-INF/classes/oracle/apps/ics/xml/node/InsertMissingNodes.class",
            "SCA-INF/classes/META-INF/ext-soa-xpath-functions-config.xml")), sar.keySet().toString());

        Composite composite = composite(sar.get("composite.xml"));
        assertEquals("ORDERS_ORCH", composite.getName());
        assertEquals("01.00.0000", composite.getRevision());
        Component component = composite.getComponent().get(0);
        assertEquals("ORDERS_ORCH", component.getName());
        assertEquals("orders_1_outbound_1", composite.getService().get(0).getName());
        List<String> references = new ArrayList<String>();
        for (Reference reference : composite.getReference()) {
            references.add(reference.getName());
        }
        // List equality is order-sensitive: the backend reference has to come before
        // SyncPartnerType.
        assertEquals(List.of("backend_2_inbound_1", "SyncPartnerType"), references);

        byte[] bpel = sar.get("ORDERS_ORCH.bpel");
        // receive and reply of the trigger, the backend invoke, the router's condition
        assertEquals(List.of("process"), values(bpel, "//*[local-name()='receive']/@operation"));
        assertEquals(List.of("messagecontext_2"), values(bpel, "//*[local-name()='reply']/@variable"));
        assertEquals(List.of("check"), values(bpel, "//*[local-name()='invoke'][@partnerLink='backend_2_inbound_1']/@operation"));
        assertEquals(List.of("($messagecontext_1.body/../order/total > 100.0)"),
                     values(bpel, "//*[local-name()='switch'][@name='router_1_router']/*[local-name()='case']/@condition"));
        // the assignment, the maps, the loops, the staged write, the throw in its try, the stitch
        assertTrue(values(bpel, "//*[local-name()='from']/@expression").containsAll(List.of(
            "ora:doXSLTransformForDoc('resources/processor_map1/req.xsl', $messagecontext_1.body)",
            "ora:countNodes('messagecontext_1', 'body', '/order/item')",
            "concat(\"total too low: \",$messagecontext_1.body/../order/total)")));
        assertTrue(values(bpel, "//*[local-name()='while']/@name").containsAll(List.of("for_1_EachItem", "while_1_WhileNegative_While")));
        assertEquals(List.of("request"), values(bpel, "//*[local-name()='invoke'][@name='stageFile_1_WriteLines']/@operation"));
        assertEquals(List.of("messagecontext_7"),
                     values(bpel, "//*[local-name()='scope'][@name='try_1_CheckTotal']//*[local-name()='throw']/@faultVariable"));
        assertEquals(1, values(bpel, "//*[local-name()='scope'][@name='try_1_CheckTotal']/*[local-name()='faultHandlers']/*[local-name()='catchAll']").size());
        // Only the prefix is checked, because the call's remaining arguments are not asserted.
        assertTrue(values(bpel, "//*[local-name()='from']/@expression").stream().anyMatch(e -> e.startsWith("orajs0:insertMissingNodes('messagecontext_2'")));
    }

    @Test
    public void invokeOfAnOperationWithoutRequestIsGenerated() throws Exception {
        // The backend's check takes no request: no input wirepoint, and no input in its operation.
        ICSProject project = project("orders-project.xml");
        // Removing the input's wirepoint means the project type has to be parsed again from the
        // edited content, so both setters run.
        String xml = project.getContent().replace("<input name=\"input\" role=\"request\"><messageContextRef refUri=\"messagecontext_4\"/></input>", "");
        project.setContent(xml);
        project.setIcsProjectType(xml);
        // Looked up by the same relative path that project() stored it under.
        ICSResource wsdl = project.getResource("resources/application_2/inbound_1/backend.wsdl");
        wsdl.setContent(wsdl.getContent().replace("<wsdl:input message=\"tns:checkRequest\"/>", ""));
        byte[] bpel = archive(project).get("ORDERS_ORCH.bpel");
        assertEquals(List.of("check"), values(bpel, "//*[local-name()='invoke'][@partnerLink='backend_2_inbound_1']/@operation"));
        // An empty list means the invoke carries no inputVariable attribute at all.
        assertEquals(List.of(), values(bpel, "//*[local-name()='invoke'][@partnerLink='backend_2_inbound_1']/@inputVariable"));
    }

    @Test
    public void stageWriteGetsAParameterSlotForEveryParameterItNames() throws Exception {
        // The write of the orders names a schema namespace; here it also encrypts with a key.
        ICSProject project = project("orders-project.xml");
        ICSResource jca = project.getResource("resources/processor_write1/write.jca");
        // The key property goes just before the Append property, inside the write's JCA
        // configuration.
        jca.setContent(jca.getContent().replace("<property name=\"Append\"",
                                                "<property name=\"encryptPGPKey\" value=\"orderKey\"/><property name=\"Append\""));
        byte[] bpel = archive(project).get("ORDERS_ORCH.bpel");
        // Selects each copy whose target query indexes icsworker:Parameter with a variable and
        // ends in icsworker:name, then returns the quoted parameter names in document order.
        List<String> names = values(bpel, "//*[local-name()='copy'][*[local-name()='to'][contains(@query, 'icsworker:Parameter[$')]"
                                          + "[substring-after(@query, ']/') = 'icsworker:name']]/*[local-name()='from']/@expression");
        assertEquals(List.of("'writeRootElement'", "'writeComponentDN'", "'writeNxsdNamespaceUri'", "'isAppend'", "'csfMap'",
                             "'csfKey'", "'writeFilePath'"), names);
        // The slot count in genEmptyElem has to equal the number of names: seven here, with csfMap
        // and csfKey added for the key.
        assertEquals(List.of("ora:genEmptyElem('icsworker:Parameter'," + names.size() + ")"),
                     values(bpel, "//*[local-name()='from'][starts-with(@expression, 'ora:genEmptyElem')]/@expression"));
    }

    @Test
    public void calloutResultSchemaOfAUrnNamespaceIsImportedUnderThatNamespace() throws Exception {
        // A function of an API library whose result is an element of a schema in namespace urn:orders:label.
        String code = "LABEL" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        ByteArrayOutputStream jarBytes = new ByteArrayOutputStream();
        // Closing the JarOutputStream finishes the zip before its bytes are taken.
        try (JarOutputStream jar = new JarOutputStream(jarBytes)) {
            jar.putNextEntry(new JarEntry("label.js"));
            jar.write("function label() { return 'x'; }".getBytes("UTF-8"));
        }
        JarFile jar = new JarFile();
        jar.setName("label.jar");
        jar.setContent(jarBytes.toByteArray());
        APILibrary library = new APILibrary();
        library.setCode(code);
        library.setName(code);
        library.setVersion("01.00.0000");
        library.setType(APILibrary.Type.PRIVATE);
        // The first declared library type is used.
        library.setLibraryType(APILibrary.LibraryType.values()[0]);
        library.setContent("<library><source><fileName>label.js</fileName><api apiid=\"1\"><name>label</name>"
                           + "<classification>ORCHESTRATION</classification></api></source></library>");
        library.setJarFiles(List.of(jar));
        // Stored before generation so the callout can resolve its operation; the finally block
        // removes it by code, version and user.
        ICSPersistenceManagerFactory.getPersistenceManagerV2().createAPILibrary(library, "tester");
        try {
            ICSProject project = project("orders-project.xml");
            // A callout processor and its output context messagecontext_10 are inserted ahead of
            // messagecontext_1, and the callout runs just before the reply. Its operation names
            // the library as code/version/file/function.
            String xml = project.getContent()
                .replace("    <messageContext name=\"messagecontext_1\">",
                         "    <processor name=\"processor_call1\" role=\"callout\" processorName=\"Label\">\n"
                         + "      <type>callout</type>\n"
                         + "      <resourceGroup name=\"output\"><resource name=\"label_xsd\" type=\"xsd\" location=\"../resources/callout/label.xsd\"/></resourceGroup>\n"
                         + "      <output name=\"output\" role=\"output\"><messageContextRef refUri=\"messagecontext_10\"/></output>\n"
                         + "      <property name=\"operation\" value=\"" + code + "/01.00.0000/label.js/label\"/>\n"
                         + "    </processor>\n"
                         + "    <messageContext name=\"messagecontext_10\">\n"
                         + "      <resourceRef refUri=\"processor_call1/output/label_xsd\"/>\n"
                         + "      <rootElement elementName=\"label\" namespace=\"urn:orders:label\"/>\n"
                         + "    </messageContext>\n"
                         + "    <messageContext name=\"messagecontext_1\">")
                .replace("<reply id=\"reply_1\"", "<callout id=\"callout_1\" refUri=\"processor_call1\"/>\n      <reply id=\"reply_1\"");
            project.setContent(xml);
            project.setIcsProjectType(xml);
            ICSXsd schema = new ICSXsd();
            schema.setPath("resources/callout/label.xsd");
            schema.setContent("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:orders:label\">"
                              + "<xsd:element name=\"label\" type=\"xsd:string\"/></xsd:schema>");
            // The path matches the resourceGroup location "../resources/callout/label.xsd" without
            // its leading "../".
            project.addResource(schema);
            Map<String, byte[]> sar = archive(project);
            String wsdl = new String(sar.get("resources/callout/label.wsdl"), "UTF-8");
            // The WSDL generated beside the schema must take the urn namespace as its target and
            // import the schema under that same namespace.
            assertTrue(wsdl.contains("targetNamespace=\"urn:orders:label\"") && wsdl.contains("<s:import namespace=\"urn:orders:label\""), wsdl);
        } finally {
            ICSPersistenceManagerFactory.getPersistenceManagerV2().deleteAPILibrary(code, "01.00.0000", "tester");
        }
    }

    @Test
    public void scheduledOrchestrationIsStartedByTheScheduler() throws Exception {
        // The nightly project comes from a second XML file in the same folder, built the same way.
        Map<String, byte[]> sar = archive(project("nightly-project.xml"));
        assertTrue(sar.keySet().containsAll(List.of("composite.xml", "NIGHTLY_ORDERS.bpel", "resources/scheduledOrc/ScheduleElement.wsdl")));
        byte[] bpel = sar.get("NIGHTLY_ORDERS.bpel");
        // A scheduled orchestration is expected to receive on OrchestrationDService rather than a
        // trigger connection.
        assertEquals(List.of("OrchestrationDService"), values(bpel, "//*[local-name()='receive']/@partnerLink"));
        // the schedule element of a version 2 schedule schema carries a file name
        assertEquals(1, values(bpel, "//*[local-name()='assign'][@name='ora_ScheduleElementSchemaAssign']//*[local-name()='filename']").size());
        assertEquals("NIGHTLY_ORDERS", composite(sar.get("composite.xml")).getName());
    }
}
