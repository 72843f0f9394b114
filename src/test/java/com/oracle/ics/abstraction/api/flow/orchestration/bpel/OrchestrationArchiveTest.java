package com.oracle.ics.abstraction.api.flow.orchestration.bpel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSBPELMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Component;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Composite;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Reference;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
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

    static final Path DIR = Paths.get("src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/bpel/orders");
    static Path work;

    @BeforeAll
    static void folders() throws Exception {
        work = Files.createTempDirectory("orch");
        System.setProperty("ICS_TMP_DIR", work.resolve("tmp").toString());
    }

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
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String path = DIR.relativize(f).toString();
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
        String sar = new ICSBPELMSProjectHandler().createProject(project, project.getCode() + "_01", "tester", true).getBpelDeployedDir();
        assertEquals("sca_" + project.getCode() + "_rev01.00.0000.jar", new File(sar).getName());
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        try (ZipFile zip = new ZipFile(sar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
            }
        }
        return entries;
    }

    static Composite composite(byte[] xml) throws Exception {
        JAXBContext context = JAXBContext.newInstance("com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb");
        return ((JAXBElement<Composite>) context.createUnmarshaller().unmarshal(new StreamSource(new ByteArrayInputStream(xml)), Composite.class)).getValue();
    }

    static List<String> values(byte[] bpel, String xpath) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bpel));
        XPath x = XPathFactory.newInstance().newXPath();
        org.w3c.dom.NodeList nodes = (org.w3c.dom.NodeList) x.evaluate(xpath, doc, javax.xml.xpath.XPathConstants.NODESET);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            out.add(nodes.item(i).getNodeValue());
        }
        return out;
    }

    @Test
    public void ordersOrchestrationArchiveHoldsCompositeAndProcess() throws Exception {
        Map<String, byte[]> sar = archive(project("orders-project.xml"));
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
        assertTrue(values(bpel, "//*[local-name()='from']/@expression").stream().anyMatch(e -> e.startsWith("orajs0:insertMissingNodes('messagecontext_2'")));
    }

    @Test
    public void scheduledOrchestrationIsStartedByTheScheduler() throws Exception {
        Map<String, byte[]> sar = archive(project("nightly-project.xml"));
        assertTrue(sar.keySet().containsAll(List.of("composite.xml", "NIGHTLY_ORDERS.bpel", "resources/scheduledOrc/ScheduleElement.wsdl")));
        byte[] bpel = sar.get("NIGHTLY_ORDERS.bpel");
        assertEquals(List.of("OrchestrationDService"), values(bpel, "//*[local-name()='receive']/@partnerLink"));
        // the schedule element of a version 2 schedule schema carries a file name
        assertEquals(1, values(bpel, "//*[local-name()='assign'][@name='ora_ScheduleElementSchemaAssign']//*[local-name()='filename']").size());
        assertEquals("NIGHTLY_ORDERS", composite(sar.get("composite.xml")).getName());
    }
}
