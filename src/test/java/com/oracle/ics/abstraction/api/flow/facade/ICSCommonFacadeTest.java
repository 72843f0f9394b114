/*
 * Drives ICSCommonFacade against a service bus configuration in this JVM. Each change runs in its
 * own session with a unique name: create the session, add a project, folder and resources, execute
 * the session task, then activate. The first test also exports the project to a jar, compares the
 * jar's resource entries, deletes the project, uploads the jar again and checks through the
 * ConfigMBean that the resources are back. It also checks that the design-time count of projects
 * using jms internal messaging grows by one.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.config.JcaEntryDocument;
import com.bea.wli.sb.resources.config.SchemaEntryDocument;
import com.bea.wli.sb.resources.config.WadlEntryDocument;
import com.bea.wli.sb.resources.config.WsdlEntryDocument;
import com.bea.wli.sb.resources.config.XmlEntryDocument;
import com.bea.wli.sb.resources.config.XsltEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The facade over the service bus: a project built in a session, exported and imported back. */
class ICSCommonFacadeTest {
    /**
     * Shared by creation, export, the jar entry names, deletion and the resource refs, so all of
     * these must agree on it.
     */
    static final String PROJECT = "FacadeOrders_01";

    @BeforeAll
    static void serverJvm() {
        // Set once before any test, so every facade the tests obtain sees the property.
        System.setProperty("sb.server.jvm", "true");
    }

    /**
     * A random session name keeps sessions from different tests and runs apart, and createSession
     * has to come before any edit made through the facade.
     */
    static ICSCommonFacade session() throws Exception {
        ICSCommonFacade facade = ICSFacadeFactory.getConnectionManager();
        facade.setIcsSessionName("facade-" + UUID.randomUUID());
        facade.createSession();
        return facade;
    }

    /** The internal-messaging count, recomputed: its cached resource is dropped first. */
    static int jmsProjects() throws Exception {
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        // The check avoids deleting a metrics resource that is not there; both calls act for the
        // "admin" user.
        if (store.resourceExists("ICSDesignTimeMetrics", ResourceTypes.ICS_PROPERTIES.toString(), "admin")) {
            store.deleteICSResource("ICSDesignTimeMetrics", "admin");
        }
        // Counts projects whose internal messaging kind is "jms".
        return ICSFacadeFactory.getConnectionManager().getCountOfProjectsWithInternalMessaging("jms");
    }

    @Test
    void sessionBuildsAProjectThatExportsToAJarAndImportsBack() throws Exception {
        // Counted before the project exists, so the later check is relative to whatever the store
        // already holds.
        int jmsBefore = jmsProjects();
        ICSCommonFacade facade = session();
        facade.createProject(PROJECT, "Orders");
        // Resource paths given to the load calls below end up inside this folder, as in
        // PROJECT/Resources/schemas/order.XMLSchema.
        facade.createFolder("Resources", "Resources of the flow");
        ICSFlowDef flowDef = new ICSFlowDef();
        SchemaEntryDocument xsd = SchemaEntryDocument.Factory.newInstance();
        xsd.addNewSchemaEntry().setSchema("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
                + "targetNamespace=\"urn:orders\"><xs:element name=\"order\" type=\"xs:string\"/></xs:schema>");
        facade.loadXSD(flowDef, "schemas/order.xsd", xsd, null);
        WsdlEntryDocument wsdl = WsdlEntryDocument.Factory.newInstance();
        wsdl.addNewWsdlEntry().setWsdl("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"Orders\" "
                + "targetNamespace=\"urn:orders\"/>");
        facade.loadWsdl(flowDef, "wsdls/order.wsdl", wsdl, null);
        XmlEntryDocument xml = XmlEntryDocument.Factory.newInstance();
        xml.addNewXmlEntry().setXmlContent("<order id=\"1\"/>");
        facade.loadXML(flowDef, "xml/order.xml", xml, null);
        WadlEntryDocument wadl = WadlEntryDocument.Factory.newInstance();
        wadl.addNewWadlEntry().setWadl("<application xmlns=\"http://wadl.dev.java.net/2009/02\"/>");
        facade.loadWadl(flowDef, "wadls/order.wadl", wadl, null);
        XsltEntryDocument xsl = XsltEntryDocument.Factory.newInstance();
        xsl.addNewXsltEntry().setXslt("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"/>");
        facade.loadXSL(flowDef, "maps/order.xsl", xsl, null);
        JcaEntryDocument jca = JcaEntryDocument.Factory.newInstance();
        jca.addNewJcaEntry().setJca("<adapter-config xmlns=\"http://platform.integration.oracle/blocks/adapter/fw/metadata\" "
                + "name=\"order\" adapter=\"rest\" wsdlLocation=\"../wsdls/order.wsdl\"/>");
        facade.loadJCA(flowDef, "jca/order.jca", jca, null);
        facade.createProxyService("OrderPS", ProxyServiceEntryDocument.Factory.parse("<proxyServiceEntry "
                + "xmlns=\"http://www.bea.com/wli/sb/services\"><coreEntry><binding type=\"SOAP\"/></coreEntry></proxyServiceEntry>"));
        facade.createPipelineService("OrderPipeline", PipelineEntryDocument.Factory.parse("<pipelineEntry "
                + "xmlns=\"http://www.bea.com/wli/sb/pipeline/config\"><coreEntry><binding type=\"SOAP\"/></coreEntry></pipelineEntry>"));
        // The count check after activation expects this project to add exactly one jms project.
        facade.createBusinessService("jmsPublishBS", BusinessServiceEntryDocument.Factory.parse("<businessServiceEntry "
                + "xmlns=\"http://xmlns.oracle.com/servicebus/business/config\"><coreEntry><binding type=\"SOAP\"/></coreEntry>"
                + "</businessServiceEntry>"));
        // Pending session work is executed before activation; the checks that follow rely on both
        // steps having run.
        facade.doExecuteSessionTask();
        facade.activateSession();
        assertEquals(jmsBefore + 1, jmsProjects());

        File dir = Files.createTempDirectory("osbjar").toFile();
        String jarPath = facade.createOSBJar(PROJECT, dir);
        Set<String> resources = new TreeSet<>();
        try (JarFile jar = new JarFile(jarPath)) {
            for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                // Project and folder markers and the jar manifest are skipped, so only resource
                // and service entries are compared.
                if (!entry.getName().endsWith(".Project") && !entry.getName().endsWith(".Folder")
                        && !entry.getName().startsWith("META-INF/")) {
                    resources.add(entry.getName());
                }
            }
        }
        String r = PROJECT + "/Resources/";
        // The extension of each loaded path is replaced by its resource type: schemas/order.xsd is
        // exported as Resources/schemas/order.XMLSchema.
        assertEquals(new TreeSet<>(Set.of(r + "schemas/order.XMLSchema", r + "wsdls/order.WSDL", r + "xml/order.XML",
                r + "wadls/order.WADL", r + "maps/order.XSLT", r + "jca/order.JCA", PROJECT + "/OrderPS.ProxyService",
                PROJECT + "/OrderPipeline.Pipeline", PROJECT + "/jmsPublishBS.BusinessService")), resources);

        ConfigMBean bus = ALSBConfigService.get().getConfigService().getConfigContext(null).getConfigMBean();
        // The ref follows the same nesting as the jar entry: project, Resources folder, schemas
        // folder, then resource order of type XMLSchema.
        Ref schema = Ref.makeResourceRef("XMLSchema", Ref.makeFolderRef(Ref.makeFolderRef(Ref.makeProjectRef(PROJECT),
                "Resources"), "schemas"), "order");
        // Deletion and re-import each run in a fresh session and must be activated before
        // bus.exists reflects them.
        ICSCommonFacade drop = session();
        drop.deleteProject(PROJECT);
        drop.activateSession();
        assertFalse(bus.exists(schema));
        ICSCommonFacade upload = session();
        // The jar is imported into the session named here; the schema and the jmsPublishBS service
        // exist again only after activation.
        upload.uploadOsbJar(jarPath, upload.getIcsSessionName());
        upload.activateSession();
        assertTrue(bus.exists(schema));
        assertTrue(bus.exists(Ref.makeResourceRef("BusinessService", Ref.makeProjectRef(PROJECT), "jmsPublishBS")));
    }

    @Test
    void wadlWhoseGrammarImportsASchemaWithoutLocationIsLoaded() throws Exception {
        ICSCommonFacade facade = session();
        facade.createProject("FacadeWadl_01", "Orders");
        facade.createFolder("Resources", "Resources of the flow");
        WadlEntryDocument wadl = WadlEntryDocument.Factory.newInstance();
        // One import has no schemaLocation and the other points to a schema that this project
        // never loads; the WADL is still expected to be created.
        wadl.addNewWadlEntry().setWadl("<application xmlns=\"http://wadl.dev.java.net/2009/02\"><grammars>"
                + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:import namespace=\"urn:base\"/>"
                + "<xs:import namespace=\"urn:orders\" schemaLocation=\"../schemas/order.xsd\"/></xs:schema></grammars></application>");
        facade.loadWadl(new ICSFlowDef(), "wadls/order.wadl", wadl, null);
        facade.doExecuteSessionTask();
        facade.activateSession();
        ConfigMBean bus = ALSBConfigService.get().getConfigService().getConfigContext(null).getConfigMBean();
        assertTrue(bus.exists(Ref.makeResourceRef("WADL", Ref.makeFolderRef(Ref.makeFolderRef(Ref.makeProjectRef("FacadeWadl_01"),
                "Resources"), "wadls"), "order")));
    }
}
