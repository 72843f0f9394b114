/*
 * Parses a small freeform project through ICSProject, marshals the JAXB model back to XML with the
 * generated ObjectFactory, and feeds the written text to readers used elsewhere in the store.
 * Those readers are the export processor's adapter-code collector, the migration's library finder,
 * and a DOM lookup of the first orchestration child. The test thus checks that a round trip
 * through the model keeps the attribute text, element order and child order they rely on.
 */
package com.oracle.ics.abstraction.api.common.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateIntegrationDependancy;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;

import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.jaxb.ModelEnumType;
import oracle.ics.common.icsproject.jaxb.ObjectFactory;
import oracle.ics.common.utils.XMLUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A project.xml written from the model has the shape that the store's own DOM readers and text
 * searches look for.
 */
public class ProjectXmlShapeTest {

    /**
     * Written without whitespace between elements, so the first child of orchestration is an
     * element rather than a text node; the callout's operation value joins a library name and
     * version with a slash.
     */
    private static final String XML = "<icsproject modelType=\"freeform\"><projectCode>P</projectCode><icsflow>"
        + "<application name=\"T\" role=\"source\"><adapter><code>REST_IN</code><name>In</name><type>rest</type></adapter></application>"
        + "<application name=\"I\" role=\"target\"><adapter><code>SOAP_OUT</code><type>soap</type></adapter></application>"
        + "<processor name=\"c1\"><property name=\"operation\" value=\"libA/1.0\"/><type>callout</type></processor>"
        + "<orchestration><invoke id=\"i1\" refUri=\"I/outbound\"/><scheduleReceive id=\"s1\" refUri=\"c1\"/></orchestration>"
        + "</icsflow></icsproject>";

    @Test
    public void modelWritesWhatTheStoreReads() throws Exception {
        ICSProjectType read = ICSProject.getIcsProjectTypeFromContent(XML);
        assertEquals(ModelEnumType.FREEFORM, read.getModelType());
        assertEquals("REST_IN", read.getIcsflow().getApplication().get(0).getAdapter().getCode());

        StringWriter out = new StringWriter();
        // createIcsproject wraps the type in its icsproject root element before marshalling.
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller()
            .marshal(new ObjectFactory().createIcsproject(read), out);
        String written = out.toString();
        // The importers and the store tell an orchestration by this text in the content.
        assertTrue(written.contains("modelType=\"freeform\""), written);

        Document doc = XMLUtils.getInstance().getJXDocumentBuilderFactory().newDocumentBuilder()
            .parse(new InputSource(new StringReader(written)));
        List<String> codes = new ArrayList<String>();
        // Appends each adapter code in document order, here the trigger's and then the target's.
        ICSExportProcessor.fetchAppInstanceList(codes, doc);
        assertEquals(Arrays.asList("REST_IN", "SOAP_OUT"), codes);

        // The migration finds a library by a callout type followed by its operation property.
        Method libraries = MigrateIntegrationDependancy.class.getDeclaredMethod("getAPILibrary", Document.class);
        // The method is reached by reflection and invoked with no instance, which works only
        // because it is static; the slash in libA/1.0 comes back as a comma.
        libraries.setAccessible(true);
        assertEquals(Collections.singleton("libA,1.0"), libraries.invoke(null, doc));

        // The pull-flow check reads the trigger as the first child of orchestration.
        Node first = doc.getElementsByTagName("orchestration").item(0).getFirstChild();
        // getLocalName is only set on nodes from a namespace-aware parse, so this check also
        // relies on the builder factory that XMLUtils supplies.
        assertEquals("scheduleReceive", first.getLocalName());
    }
}
