/*
 * Turns the values of a recording into JAXB test objects and writes them as XML files. Public
 * builders make the parts bottom-up: one-part messages from content strings, reply or fault wire
 * emulations, an initiate, a component test and asserts. createCompositeTest and createBpelTest
 * gather those parts, and the two file methods marshal the result through one shared JAXB context.
 * Content that parses as XML is embedded as DOM nodes and other content as text, and write
 * failures are logged rather than thrown.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusPayload;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Assert;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.BpelTest;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.ComparisonMethod;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.CompositeTest;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Element;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Fault;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Location;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Message;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.ObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.WireActions;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.Duration;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Builds the composite test (initiate, wire emulations, component test) and the BPEL test (activity
 * asserts) of a recording, and writes them as the test files of a process archive.
 */
public class ICSLitmusUtils {

    /**
     * Namespace of the wrapper content element built in createContent, so the wrapper lands in the
     * test vocabulary.
     */
    private static final String TEST_NAMESPACE = "http://xmlns.oracle.com/sca/2006/test";
    /**
     * One shared instance, used only to wrap the two test roots in their element names before
     * writing.
     */
    private static final ObjectFactory FACTORY = new ObjectFactory();
    /**
     * Built once, on the first write, by getJAXBContext and then reused.
     */
    private static JAXBContext jaxbContext;

    /**
     * Builds the test's starting call on a service operation; the message carries one part holding
     * content, parsed as XML when possible.
     */
    public CompositeTest.Initiate createInitiate(String serviceName, String operation, boolean isAsync, Duration delay,
                                                 String partName, String content) {
        CompositeTest.Initiate initiate = new CompositeTest.Initiate();
        initiate.setServiceName(serviceName);
        initiate.setOperation(operation);
        initiate.setIsAsync(isAsync);
        initiate.setDelay(delay);
        initiate.setMessage(createMessage(partName, content));
        return initiate;
    }

    /** Emulates the reply of the wire's target with the recorded message part. */
    public CompositeTest.WireActions createWireAction(String wireSource, String operation, String partName,
                                                      String content) {
        // A reply emulation carries a message; the fault variants below carry a fault instead.
        WireActions.Emulate emulate = new WireActions.Emulate();
        emulate.setMessage(createMessage(partName, content));
        return createWireAction(wireSource, operation, emulate);
    }

    /** Emulates a fault of the wire's target whose message has one part per map entry (part name to content). */
    public CompositeTest.WireActions createFaultWireAction(String wireSource, String operation,
                                                           Map<String, String> partMap, String faultNamespace,
                                                           String faultName) {
        Message message = new Message();
        // Parts follow the map's iteration order, so pass an ordered map when part order matters
        // in the written file.
        for (Map.Entry<String, String> part : partMap.entrySet()) {
            message.getPart().add(createPart(part.getKey(), part.getValue()));
        }
        return createFaultWireAction(wireSource, operation, message, faultNamespace, faultName);
    }

    /** Emulates a fault of the wire's target whose message is the recorded fault content. */
    public CompositeTest.WireActions createFaultWireAction(String wireSource, String operation, String partName,
                                                           String faultContent, String faultNamespace,
                                                           String faultName) {
        return createFaultWireAction(wireSource, operation, createMessage(partName, faultContent), faultNamespace,
                                     faultName);
    }

    public CompositeTest.ComponentTest createComponentTest(String componentName, String filePath) {
        CompositeTest.ComponentTest componentTest = new CompositeTest.ComponentTest();
        componentTest.setComponentName(componentName);
        componentTest.setFilePath(filePath);
        return componentTest;
    }

    /**
     * Initiate and component test are optional and skipped when null, while wireActions must be a
     * list, possibly empty, because addAll is called on it.
     */
    public CompositeTest createCompositeTest(String compositeDN, CompositeTest.Initiate initiate,
                                             List<CompositeTest.WireActions> wireActions,
                                             CompositeTest.ComponentTest componentTest) {
        CompositeTest compositeTest = new CompositeTest();
        compositeTest.setCompositeDN(compositeDN);
        if (initiate != null) {
            compositeTest.getInitiate().add(initiate);
        }
        compositeTest.getWireActions().addAll(wireActions);
        if (componentTest != null) {
            compositeTest.getComponentTest().add(componentTest);
        }
        return compositeTest;
    }

    public void createCompositeTestFile(CompositeTest compositeTest, String path) {
        // Wraps the test in its root element name, since marshalling needs a named root; errors
        // are logged by writeFile, not thrown.
        writeFile(FACTORY.createCompositeTest(compositeTest), path);
    }

    /**
     * An assert on a BPEL variable: an XML content is compared with the part's node at the xpath, any
     * other content as simple text.
     */
    public Assert createAssert(ComparisonMethod comparisonMethod, String variableName, String partName, String xpath,
                               String content, boolean isXmlContent, String description) {
        Location location = new Location();
        location.setKey(variableName);
        location.setPartName(partName);
        location.setXpath(xpath);
        Assert.Expected expected = new Assert.Expected();
        expected.setLocation(location);
        // With isXmlContent true, content that fails to parse still lands in the element as text,
        // since createContent falls back to the string.
        if (isXmlContent) {
            Element element = new Element();
            element.setContent(createContent(content));
            expected.setElement(element);
        } else {
            expected.setSimple(content);
        }
        Assert testAssert = new Assert();
        testAssert.setComparisonMethod(comparisonMethod);
        testAssert.setDescription(description);
        testAssert.setExpected(expected);
        return testAssert;
    }

    /**
     * Each call makes an activity entry with exactly one assert; an activity with several asserts
     * needs its list extended by the caller.
     */
    public BpelTest.ActivityActions createActivityActions(String activityName, Assert testAssert) {
        BpelTest.ActivityActions activityActions = new BpelTest.ActivityActions();
        activityActions.setActivityName(activityName);
        activityActions.getAssert().add(testAssert);
        return activityActions;
    }

    public BpelTest createBpelTest(String componentName, List<BpelTest.ActivityActions> activityActions) {
        BpelTest bpelTest = new BpelTest();
        bpelTest.setComponentName(componentName);
        // Because addAll is called, activityActions must not be null; an empty list gives a test
        // with no activity entries.
        bpelTest.getActivityActions().addAll(activityActions);
        return bpelTest;
    }

    public void createBpelTestFile(BpelTest bpelTest, String path) {
        writeFile(FACTORY.createBpelTest(bpelTest), path);
    }

    /**
     * The assert description that ICSAssertion reads back:
     * instanceId$actionId$recordType$activityName$variableName$partName.
     */
    public String getAssertDescription(ICSLitmusPayload payload) {
        // A null field appears as the text null. Example: case T1, action 4, record type R,
        // activity Assign1, variable v and part p give T1$4$R$Assign1$v$p.
        return payload.getTestCaseName() + "$" + payload.getActionId() + "$" + payload.getRecordType() + "$" +
            payload.getActivityName() + "$" + payload.getVariableName() + "$" + payload.getPartName();
    }

    private CompositeTest.WireActions createFaultWireAction(String wireSource, String operation, Message message,
                                                            String faultNamespace, String faultName) {
        // Shared by both public fault variants: the message becomes the fault's message, and the
        // fault becomes the emulation's only content.
        Fault fault = new Fault();
        fault.setMessage(message);
        // A fault whose recorded text could not be parsed has no name.
        if (faultName != null) {
            // A null faultNamespace gives a QName in no namespace, as the QName constructor maps
            // null to the empty namespace URI.
            fault.setFaultName(new QName(faultNamespace, faultName));
        }
        WireActions.Emulate emulate = new WireActions.Emulate();
        emulate.setFault(fault);
        return createWireAction(wireSource, operation, emulate);
    }

    private CompositeTest.WireActions createWireAction(String wireSource, String operation,
                                                       WireActions.Emulate emulate) {
        CompositeTest.WireActions wireActions = new CompositeTest.WireActions();
        wireActions.setWireSource(wireSource);
        wireActions.setOperation(operation);
        wireActions.getEmulate().add(emulate);
        return wireActions;
    }

    private Message createMessage(String partName, String content) {
        Message message = new Message();
        message.getPart().add(createPart(partName, content));
        return message;
    }

    private Message.Part createPart(String partName, String content) {
        Message.Part part = new Message.Part();
        part.setPartName(partName);
        part.setContent(createContent(content));
        return part;
    }

    /**
     * The value of a content element: a recorded XML document becomes a content element holding its
     * root (JAXB writes the children of a DOM value), any other text stays text.
     */
    private static Object createContent(String content) {
        // Null content returns null, so the part or element gets no value.
        if (content == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = XMLUtils.getInstance().getDocumentBuilderFactory();
            // With DOCTYPE declarations disallowed, a document carrying one fails to parse and so
            // is kept as plain text.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Trimmed first because whitespace before an XML declaration is a parse error that
            // would otherwise send the content down the text path.
            Document payload = builder.parse(new InputSource(new StringReader(content.trim())));
            // A node must belong to the document it is appended into, so importNode with deep true
            // copies the whole payload tree into this new one.
            Document document = builder.newDocument();
            org.w3c.dom.Element holder = document.createElementNS(TEST_NAMESPACE, "content");
            holder.appendChild(document.importNode(payload.getDocumentElement(), true));
            document.appendChild(holder);
            // The wrapper is returned, not the payload root, so the written content element keeps
            // the payload root as its child.
            return holder;
        } catch (Exception notXml) {
            // Any parse failure, for example plain text such as 42, returns the untrimmed original
            // string.
            return content;
        }
    }

    private static void writeFile(Object root, String path) {
        try {
            // A new marshaller for each write, since marshallers are not thread-safe while the
            // context is shared.
            Marshaller marshaller = getJAXBContext().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.marshal(root, new File(path));
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED,
                                        new Object[] { e.getMessage() });
        }
    }

    /**
     * Synchronized so that concurrent first writes build only one context, which knows the classes
     * reachable from the test ObjectFactory.
     */
    private static synchronized JAXBContext getJAXBContext() throws Exception {
        if (jaxbContext == null) {
            jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return jaxbContext;
    }
}
