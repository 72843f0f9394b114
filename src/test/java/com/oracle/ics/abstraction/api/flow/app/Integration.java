/*
 * Builds an integration project as text in four buffers (applications, processors, wires,
 * orchestration) plus a map of resource files keyed by path, using chainable methods that each
 * append XML and return this. project() joins the buffers into one icsflow in that order, parses
 * it into an ICSProject and turns each file into a resource typed by its extension. generate() and
 * download() hand that project to the service-bus project handler or to the stored-integration
 * export and read the resulting archives back into a map of entry name to text. callbacks(),
 * faults() and binding() edit earlier application text in place by searching for exact substrings,
 * so they must run after the methods that wrote them. The static helpers create the connections a
 * project names, set up the host once per JVM, switch internal messaging to JMS for one call and
 * pick a jar entry by suffix.
 */
package com.oracle.ics.abstraction.api.flow.app;

import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.flow.activation.ICSArtifactsManagerFactory;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.InitialContext;
import javax.resource.cci.ConnectionFactory;

import oracle.soa.tracking.api.integration.ClientCompositeDeployer;

import weblogic.management.runtime.JMSRuntimeMBean;
import weblogic.management.runtime.JMSServerRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Builds a small integration (project.xml, a WSDL and JCA per endpoint, identity maps) in memory,
 * generates its service-bus project jar as activation does, and reads the jar back.
 */
final class Integration {

    /**
     * An identity stylesheet that copies its input unchanged; every map and fault map uses this
     * same text.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/\"><xsl:copy-of select=\".\"/></xsl:template></xsl:stylesheet>";
    /**
     * Target namespace of the schedule schema and namespace of the schedule message context's root
     * element.
     */
    private static final String SCHEDULE = "http://www.oracle.com/2014/03/ics/schedule";

    /**
     * Project code; it also prefixes adapter codes and names the activation id in generate().
     */
    final String code;
    /**
     * Becomes freeform once orchestration() runs; written to the modelType attribute and onto the
     * ICSProject.
     */
    String model = "template";
    /**
     * Each buffer holds a run of XML for one part of icsflow; project() concatenates them at call
     * time, so builders may be called in any order except where text is edited in place.
     */
    private final StringBuilder apps = new StringBuilder(), procs = new StringBuilder(), wires = new StringBuilder(),
            orchestration = new StringBuilder();
    /**
     * Files by path relative to the project; writing a path again replaces its content.
     */
    private final Map<String, String> files = new LinkedHashMap<>();

    Integration(String code) {
        this.code = code;
    }

    /** A WSDL of one operation (one-way without output) with a SOAP binding. */
    static String wsdl(String name, String op, boolean oneWay) {
        // The namespace is urn: plus the lower-cased name, e.g. urn:trigger for Trigger and
        // urn:read for Read, which route() and pullFiles() write out literally.
        String ns = "urn:" + name.toLowerCase();
        // A one-way WSDL leaves the output out of both the port type and the binding, so the
        // operation has no response message.
        return "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:tns=\"" + ns + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" name=\"" + name + "\" targetNamespace=\"" + ns + "\">"
                + "<types><xsd:schema targetNamespace=\"" + ns + "\" elementFormDefault=\"qualified\"><xsd:element name=\"req\" type=\"xsd:string\"/>"
                + "<xsd:element name=\"resp\" type=\"xsd:string\"/></xsd:schema></types>"
                + "<message name=\"reqMsg\"><part name=\"body\" element=\"tns:req\"/></message><message name=\"respMsg\"><part name=\"body\" element=\"tns:resp\"/></message>"
                + "<portType name=\"" + name + "Port\"><operation name=\"" + op + "\"><input message=\"tns:reqMsg\"/>"
                + (oneWay ? "" : "<output message=\"tns:respMsg\"/>") + "</operation></portType>"
                + "<binding name=\"" + name + "Binding\" type=\"tns:" + name + "Port\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
                + "<operation name=\"" + op + "\"><soap:operation soapAction=\"" + op + "\"/><input><soap:body use=\"literal\"/></input>"
                + (oneWay ? "" : "<output><soap:body use=\"literal\"/></output>") + "</operation></binding>"
                + "<service name=\"" + name + "\"><port name=\"" + name + "Port\" binding=\"tns:" + name + "Binding\">"
                + "<soap:address location=\"http://localhost:8088/" + name.toLowerCase() + "\"/></port></service></definitions>";
    }

    /** An adapter configuration: endpoint-activation for a trigger, endpoint-interaction for an invoke. */
    static String jca(String name, String adapter, boolean trigger, String op, String specProperties) {
        String tag = trigger ? "endpoint-activation" : "endpoint-interaction", spec = trigger ? "activation-spec" : "interaction-spec";
        // wsdlLocation is the name plus .wsdl, the file app() writes in the same folder; the
        // connection factory location is eis/ics/ plus the upper-cased adapter kind, e.g.
        // eis/ics/SOAP.
        return "<adapter-config name=\"" + name + "\" adapter=\"" + adapter + "\" adapterType=\"" + adapter + "\" wsdlLocation=\"" + name + ".wsdl\""
                + " xmlns=\"http://platform.integration.oracle/blocks/adapter/fw/metadata\"><connection-factory location=\"eis/ics/" + adapter.toUpperCase() + "\">"
                + "<non-managed-connection managedConnectionFactoryClassName=\"ics.ManagedConnectionFactory\"><property name=\"endpointURL\" value=\"http://localhost:8088/"
                + name.toLowerCase() + "\"/><property name=\"security\" value=\"none\"/></non-managed-connection></connection-factory>"
                + "<" + tag + " portType=\"" + name + "Port\" operation=\"" + op + "\"><" + spec + " className=\"ics.Spec\">" + specProperties
                + "</" + spec + "></" + tag + "></adapter-config>";
    }

    /** An application with one endpoint (outbound for the trigger, inbound for an invoke) and its resources. */
    Integration app(String name, String role, String mep, String adapter, String kind, String op, boolean oneWay, String spec) {
        // Only the role source counts as a trigger; any other role is built as an invoke.
        boolean trigger = role.equals("source");
        // A trigger's endpoint is outbound_1 and an invoke's inbound_1, with files under
        // resources/name/tag_1/, e.g. resources/Orders/inbound_1/ for an invoke named Orders.
        String tag = trigger ? "outbound" : "inbound", dir = "resources/" + name + "/" + tag + "_1/";
        files.put(dir + name + ".wsdl", wsdl(name, op, oneWay));
        files.put(dir + name + ".jca", jca(name, kind, trigger, op, spec));
        // The request input and, unless one-way, the response output are written as self-closing
        // elements in exactly this text, which faults() later searches for to replace.
        apps.append("<application name=\"").append(name).append("\" role=\"").append(role).append("\" mep=\"").append(mep).append("\">")
                .append("<adapter><code>").append(adapter).append("</code><name>").append(kind).append("</name><type>").append(kind).append("</type></adapter>")
                .append("<").append(tag).append(" name=\"").append(tag).append("_1\" binding=\"").append(kind).append("\" operation=\"").append(op).append("\">")
                .append("<resourceGroup><resource name=\"").append(name).append("\" type=\"wsdl\" location=\"../").append(dir).append(name).append(".wsdl\"/>")
                .append("<resource name=\"").append(name).append("\" type=\"jca\" location=\"../").append(dir).append(name).append(".jca\"/></resourceGroup>")
                .append("<input name=\"request\" role=\"request\"/>").append(oneWay ? "" : "<output name=\"response\" role=\"response\"/>")
                .append("</").append(tag).append("></application>");
        return this;
    }

    /**
     * The trigger's response and fault callbacks (inbound endpoints), and a fault of the target's
     * operation mapped by a fault map to the fault callback.
     */
    Integration callbacks(String target, String... faults) {
        // The response callback is inbound_1 with operation onResult and the fault callback
        // inbound_2 with onFault, each a one-way soap endpoint with its own WSDL and JCA under
        // resources/Trigger/endpoint/.
        StringBuilder inbound = new StringBuilder();
        for (String role : new String[] {"response-callback", "fault-callback"}) {
            String name = role.startsWith("fault") ? "inbound_2" : "inbound_1", op = role.startsWith("fault") ? "onFault" : "onResult";
            String dir = "resources/Trigger/" + name + "/";
            files.put(dir + "Trigger.wsdl", wsdl("Trigger", op, true));
            files.put(dir + "Trigger.jca", jca("Trigger", "soap", false, op, ""));
            inbound.append("<inbound name=\"").append(name).append("\" role=\"").append(role).append("\" binding=\"soap\" operation=\"").append(op)
                    .append("\"><resourceGroup><resource name=\"Trigger\" type=\"wsdl\" location=\"../").append(dir).append("Trigger.wsdl\"/>")
                    .append("<resource name=\"Trigger\" type=\"jca\" location=\"../").append(dir).append("Trigger.jca\"/></resourceGroup>")
                    .append("<input name=\"request\" role=\"request\"/></inbound>");
        }
        // Inserts both endpoints before the closing tag of the application that follows the first
        // name="Trigger", so trigger() must have run first.
        apps.insert(apps.indexOf("</application>", apps.indexOf("name=\"Trigger\"")), inbound);
        // The fault maps are added with sync false, so their outputs point at no trigger fault.
        return faults(target, false, faults);
    }

    /**
     * Each fault of the target's operation mapped by a fault map; for a sync trigger, to the
     * trigger's fault of the same name.
     */
    Integration faults(String target, boolean sync, String... faults) {
        StringBuilder outputs = new StringBuilder(), inputs = new StringBuilder();
        for (String fault : faults) {
            // For a sync trigger each fault map's output points at the trigger's fault of the same
            // name; otherwise the output has no message context.
            String source = sync ? "<messageContextRef refUri=\"Trigger/outbound_1/" + fault + "\"/>" : "";
            outputs.append("<output name=\"").append(fault).append("\" role=\"fault\" subRole=\"").append(fault).append("\"><messageContextRef refUri=\"")
                    .append(target).append("/inbound_1/").append(fault).append("\"/></output>");
            inputs.append("<input name=\"").append(fault).append("\" role=\"fault\" subRole=\"").append(fault).append("\">").append(source).append("</input>");
            // Each fault gets its own map file, e.g. resources/Timeout/map.xsl for the fault
            // Timeout.
            files.put("resources/" + fault + "/map.xsl", XSL);
            procs.append("<processor name=\"").append(fault).append("Map\" role=\"transformer:fault-map\"><type>transformer</type><input name=\"input\" role=\"fault\">")
                    .append("<messageContextRef refUri=\"").append(target).append("/inbound_1/").append(fault).append("\"/></input><output name=\"output\" role=\"fault\">")
                    .append(source).append("</output><resourceGroup><resource name=\"map\" type=\"xslt\" location=\"../resources/").append(fault)
                    .append("/map.xsl\"/></resourceGroup></processor>");
        }
        // Finds the target's self-closing response output after its name; 41 is that text's
        // length, so the text here and in app() must stay identical, and a one-way target has no
        // such output, leaving at as -1 so replace throws.
        int at = apps.indexOf("<output name=\"response\" role=\"response\"/>", apps.indexOf("name=\"" + target + "\""));
        // The response output gains a message context of target/inbound_1/response and is followed
        // by one fault output per fault, each with a subRole of its own name.
        apps.replace(at, at + 41, "<output name=\"response\" role=\"response\"><messageContextRef refUri=\"" + target + "/inbound_1/response\"/></output>" + outputs);
        if (sync) {
            // Likewise for a sync trigger: its 38-character self-closing request input gains a
            // message context and is followed by one fault input per fault.
            at = apps.indexOf("<input name=\"request\" role=\"request\"/>", apps.indexOf("name=\"Trigger\""));
            apps.replace(at, at + 38, "<input name=\"request\" role=\"request\"><messageContextRef refUri=\"Trigger/outbound_1/request\"/></input>" + inputs);
        }
        return this;
    }

    /** The endpoints of the named application bind as given (an adapter's endpoints bind as soap). */
    Integration binding(String app, String binding) {
        // Adding 9 skips binding=" to reach the value of the first binding attribute after the
        // application's name; the value is replaced up to its closing quote.
        int at = apps.indexOf("binding=\"", apps.indexOf("name=\"" + app + "\"")) + 9;
        apps.replace(at, apps.indexOf("\"", at), binding);
        return this;
    }

    Integration trigger(String kind, String mep) {
        // The trigger's adapter code is the code plus _IN and its operation submit; it is one-way
        // unless the MEP is push-sync, so push-async gives it no response output.
        return app("Trigger", "source", mep, code + "_IN", kind, "submit", !mep.equals("push-sync"), "");
    }

    Integration invoke(String name, String kind, boolean oneWay) {
        // One-way invokes get push-async, others push-sync; the adapter code is the project code,
        // an underscore and the upper-cased name, e.g. ORD_ORDERS for ORD and Orders.
        return app(name, "target", oneWay ? "push-async" : "push-sync", code + "_" + name.toUpperCase(), kind, "call", oneWay, "");
    }

    /** A target publishing to the integration's topic on the internal messaging. */
    Integration publish() {
        // Uses the fixed ICS_Messaging_Service code, which connections() skips; the endpoint lists
        // no resources and no files are written for it.
        apps.append("<application name=\"Publish\" role=\"target\" mep=\"push-async\"><adapter><code>ICS_Messaging_Service</code>")
                .append("<name>Messaging</name><type>ics_messaging</type></adapter><inbound name=\"inbound_1\" binding=\"soap\" operation=\"Produce_Message\">")
                .append("<input name=\"request\" role=\"request\"/></inbound></application>");
        return this;
    }

    /** A trigger subscribing to a publisher's topic on the internal messaging. */
    Integration subscribe(String publisher, String version) {
        // The publisher's project code and major version go on the adapter as properties; like
        // publish(), no files are written.
        apps.append("<application name=\"Subscribe\" role=\"source\" mep=\"push-async\"><adapter><code>ICS_Messaging_Service</code>")
                .append("<name>Messaging</name><type>ics_messaging</type><property name=\"adapter:PublisherProjectCode\" value=\"").append(publisher)
                .append("\"/><property name=\"adapter:PublisherProjectMajorVersion\" value=\"").append(version).append("\"/></adapter>")
                .append("<outbound name=\"outbound_1\" binding=\"soap\" operation=\"Consume_Message\"><input name=\"request\" role=\"request\"/></outbound></application>");
        return this;
    }

    /** A processor with one XSLT (request or response map, or any other role). */
    Integration map(String name, String role, String type) {
        // Whatever the role, input and output both take the request role, and the XSLT lives at
        // resources/name/map.xsl.
        files.put("resources/" + name + "/map.xsl", XSL);
        procs.append("<processor name=\"").append(name).append("\" role=\"").append(role).append("\"><type>").append(type).append("</type>")
                .append("<input name=\"input\" role=\"request\"/><output name=\"output\" role=\"request\"/><resourceGroup>")
                .append("<resource name=\"map\" type=\"xslt\" location=\"../resources/").append(name).append("/map.xsl\"/></resourceGroup></processor>");
        return this;
    }

    /** A content-based router sending to each target by an XPath on the request, with a map each way per target. */
    Integration route(String... targets) {
        StringBuilder outs = new StringBuilder();
        // The trigger's request is wired to the router before any per-target wires.
        wire("Trigger/outbound_1/request", "router_1/input");
        for (String target : targets) {
            // Each route condition is a text resource naming an XPath on the trigger's req
            // element, e.g. /ns1:req = 'A' with ns1=urn:trigger for target A.
            files.put("resources/router_1/" + target + ".txt", "XpathExpression = /ns1:req = '" + target + "'\nNamespaceList: ns1=urn:trigger\n");
            outs.append("<output name=\"route_").append(target).append("\" role=\"route\"><resourceGroup name=\"expr\"><resource name=\"").append(target)
                    .append("\" location=\"../resources/router_1/").append(target).append(".txt\"/></resourceGroup></output>");
            // Target A gets processors toA and fromA, request and response maps written through
            // map().
            map("to" + target, "transformer:request-map", "transformer").map("from" + target, "transformer:response-map", "transformer");
            // The chain per target is router route, toA, A's request; then A's response, fromA,
            // the trigger's response.
            wire("router_1/route_" + target, "to" + target + "/input").wire("to" + target + "/output", target + "/inbound_1/request")
                    .wire(target + "/inbound_1/response", "from" + target + "/input").wire("from" + target + "/output", "Trigger/outbound_1/response");
        }
        // The router is appended after the maps, with one route output per target in the order
        // given.
        procs.append("<processor name=\"router_1\"><type>contentBasedRouter</type><input name=\"input\" role=\"request\"/>").append(outs).append("</processor>");
        return this;
    }

    /** The endpoint a pick receives on: its WSDL and JCA under resources/pick_1. */
    Integration pick() {
        // Only references are written; the PickIn WSDL and JCA must be added with file() under
        // resources/pick_1.
        procs.append("<processor name=\"pick_1\" processorName=\"PickEndpoint\" role=\"pick\"><type>callout</type><resourceGroup>")
                .append("<resource name=\"PickIn\" type=\"wsdl\" location=\"../resources/pick_1/PickIn.wsdl\"/>")
                .append("<resource name=\"PickIn\" type=\"jca\" location=\"../resources/pick_1/PickIn.jca\"/></resourceGroup></processor>");
        return this;
    }

    Integration wire(String source, String target) {
        wires.append("<wire source=\"").append(source).append("\" target=\"").append(target).append("\"/>");
        return this;
    }

    /** A freeform integration run by the given orchestration actions. */
    Integration orchestration(String actions) {
        model = "freeform";
        // Each call appends a further orchestration element, and pullFiles() already makes one
        // call.
        orchestration.append("<orchestration id=\"orchestration\" refUri=\"orchestration\">").append(actions).append("</orchestration>");
        return this;
    }

    /**
     * A scheduled orchestration (its schedule, tracked by start time) whose FTP application reads
     * (READ) the files it lists (LIST) in a directory by a pattern.
     */
    Integration pullFiles(String dir, String pattern) {
        StringBuilder resources = new StringBuilder(), contexts = new StringBuilder();
        for (String kind : new String[] {"Read", "List"}) {
            // Two FTP interfaces are written: Read with operation SynchRead and List with
            // operation List, both on the given directory, with List also filtering by
            // IncludeFiles.
            String at = "resources/application_2/inbound_1/" + kind, op = kind.equals("Read") ? "SynchRead" : "List";
            files.put(at + ".wsdl", wsdl(kind, op, false));
            files.put(at + ".jca", jca(kind, "ftp", false, op, "<property name=\"PhysicalDirectory\" value=\"" + dir + "\"/>"
                    + (kind.equals("List") ? "<property name=\"IncludeFiles\" value=\"" + pattern + "\"/>" : "")));
            for (String type : new String[] {"wsdl", "jca"}) {
                // Each resource gets a role such as READ-WSDL or LIST-JCA.
                resources.append("<resource name=\"").append(kind).append("\" type=\"").append(type).append("\" role=\"").append(kind.toUpperCase())
                        .append("-").append(type.toUpperCase()).append("\" location=\"../").append(at).append(".").append(type).append("\"/>");
            }
        }
        for (String[] message : new String[][] {{"2", "req"}, {"3", "resp"}}) {
            // messagecontext_2 and messagecontext_3 carry the Read interface's req and resp
            // elements, the FTP endpoint's request and response.
            contexts.append("<messageContext name=\"messagecontext_").append(message[0]).append("\"><resourceRef refUri=\"application_2/inbound_1/interface/Read\"/>")
                    .append("<rootElement elementName=\"").append(message[1]).append("\" namespace=\"urn:read\"/><wsdlMessage messageName=\"").append(message[1])
                    .append("Msg\" namespace=\"urn:read\" partName=\"body\"/></messageContext>");
        }
        files.put("resources/processor_schedule/schedule.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + SCHEDULE
                + "\" elementFormDefault=\"qualified\"><xsd:element name=\"schedule\"><xsd:complexType><xsd:sequence><xsd:element name=\"startTime\" type=\"xsd:dateTime\"/>"
                + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>");
        // The adapter code is the project code plus _FTP, and the one inbound groups all four
        // resources under the group named interface.
        apps.append("<application name=\"application_2\" role=\"target\" mep=\"push-sync\"><adapter><code>").append(code)
                .append("_FTP</code><name>ftp</name><type>ftp</type></adapter><inbound name=\"inbound_1\" binding=\"soap\" operation=\"ReadFile\"><resourceGroup name=\"interface\">")
                .append(resources).append("</resourceGroup><input name=\"request\" role=\"request\"><messageContextRef refUri=\"messagecontext_2\"/></input>")
                .append("<output name=\"response\" role=\"response\"><messageContextRef refUri=\"messagecontext_3\"/></output></inbound></application>");
        // The schedule processor writes messagecontext_1, whose root is the schedule element, and
        // tracker_1 tracks its startTime as the primary variable; the message contexts follow the
        // processors in this buffer.
        procs.append("<processor name=\"processor_schedule\" role=\"schedule\"><type>assignment</type><resourceGroup name=\"schedule\"><resource name=\"schedule_xsd\" type=\"xsd\"")
                .append(" location=\"../resources/processor_schedule/schedule.xsd\"/></resourceGroup><output name=\"output\" role=\"output\"><messageContextRef refUri=\"messagecontext_1\"/>")
                .append("</output></processor><processor name=\"tracker_1\" role=\"messageTracker\"><type>messageTracker</type><trackingVariableGroup><trackingVariable")
                .append(" name=\"startTime\" primary=\"true\" xpath=\"$input/schedule/startTime\"><messageContextRef refUri=\"messagecontext_1\"/></trackingVariable>")
                .append("</trackingVariableGroup></processor><messageContext name=\"messagecontext_1\"><resourceRef refUri=\"processor_schedule/schedule/schedule_xsd\"/>")
                .append("<rootElement elementName=\"schedule\" namespace=\"").append(SCHEDULE).append("\"/></messageContext>").append(contexts);
        // The schedule receive is written first, making it the orchestration's first child, then
        // the invoke of the FTP endpoint.
        return orchestration("<scheduleReceive id=\"scheduleReceive_1\" refUri=\"processor_schedule\" trackingRefUri=\"tracker_1\"/>"
                + "<invoke id=\"invoke_1\" refUri=\"application_2/inbound_1\"/>");
    }

    Integration file(String path, String content) {
        files.put(path, content);
        return this;
    }

    ICSProject project(ICSProject.MEPType mep) throws Exception {
        // Version is fixed at 01.00.0000 and percent complete at 100 for every project built here.
        String xml = "<icsproject modelType=\"" + model + "\"><projectName>" + code + "</projectName><projectCode>" + code
                + "</projectCode><projectVersion>01.00.0000</projectVersion><percentComplete>100</percentComplete><icsflow>" + apps + procs + wires + orchestration + "</icsflow></icsproject>";
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode(code);
        project.setName(code);
        project.setVersion("01.00.0000");
        project.setModelType(model);
        project.setMepType(mep);
        Map<String, ICSResource> resources = new HashMap<>();
        for (Map.Entry<String, String> file : files.entrySet()) {
            String path = file.getKey();
            // Chosen by extension: .wsdl, .jca and .xsl get their own types, and anything else,
            // such as the route .txt files and the schedule .xsd, becomes ICSXml.
            ICSResource resource = path.endsWith(".wsdl") ? new ICSWsdl() : path.endsWith(".jca") ? new ICSJca()
                    : path.endsWith(".xsl") ? new ICSXslt() : new ICSXml();
            resource.setPath(path);
            resource.setContent(file.getValue());
            resources.put(path, resource);
        }
        project.setResourceMap(resources);
        // Every call creates a new temporary stage folder.
        project.setStageDir(Files.createTempDirectory("stage").toFile());
        return project;
    }

    /** Generates the jar as the activation step does and returns its entries (name: text). */
    Map<String, String> generate(ICSProject.MEPType mep) throws Exception {
        ICSProject project = project(mep);
        // Connections are stored first, so every adapter code in the project already exists when
        // the handler runs.
        connections(project);
        // The handler gets the code plus _01, the user tester and true, and the jar's path comes
        // from getOSBDeployedDir.
        String jar = new ICSOSBMSProjectHandler().createProject(project, code + "_01", "tester", true).getOSBDeployedDir();
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(jar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Every entry is decoded as UTF-8 text, and the map keeps the jar's entry order.
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
            }
        }
        return entries;
    }

    /**
     * Stores the integration and downloads its artifacts as the server's download does (the
     * activation's generation steps: the process, then the service-bus project); returns the
     * entries of both archives (name: text).
     */
    Map<String, String> download(ICSProject.MEPType mep) throws Exception {
        ICSProject project = project(mep);
        connections(project);
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        // A stored copy of the same code and version is deleted first, so create does not clash
        // and the method can run again for the same code.
        if (store.read(code, "01.00.0000", "tester") != null) {
            store.delete(code, "01.00.0000", "tester");
        }
        store.create(project, "tester");
        // The export is a zip whose entries are themselves archives, each read in turn through a
        // nested stream.
        byte[] zip = ICSArtifactsManagerFactory.getArtifactsManager().generateAndExportArtifacts(code, "01.00.0000", "tester");
        Map<String, String> entries = new LinkedHashMap<>();
        ZipInputStream archives = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry archive = archives.getNextEntry(); archive != null; archive = archives.getNextEntry()) {
            // The inner stream reads the current outer entry as a zip; it is not closed, since
            // closing it would also close the outer stream.
            ZipInputStream in = new ZipInputStream(archives);
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Entries of all inner archives share one map, so a name found in two archives
                // keeps the later text.
                entries.put(entry.getName(), new String(in.readAllBytes(), "UTF-8"));
            }
        }
        return entries;
    }

    /** Every connection the integration uses exists, typed as its adapter. */
    static void connections(ICSProject project) throws Exception {
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        // Matches code, name and type written back to back with nothing between them, as app(),
        // publish(), subscribe() and pullFiles() write them; group 1 is the code, group 2 the
        // type.
        Matcher adapter = Pattern.compile("<code>([^<]+)</code><name>[^<]*</name><type>([^<]+)</type>").matcher(project.getContent());
        while (adapter.find()) {
            String code = adapter.group(1);
            // Messaging adapters and connections already stored are skipped, so repeated calls
            // create nothing twice.
            if (code.equals("ICS_Messaging_Service") || store.read(code, (UUID) null, "tester") != null) {
                continue;
            }
            ICSAppInstance connection = new ICSAppInstance();
            connection.setCode(code);
            connection.setName(code);
            connection.setAppTypeName(adapter.group(2));
            // The content names the adapter type, e.g. rest, marks the connection 100 percent
            // complete and gives it no properties.
            connection.setContent("<ApplicationInstance xmlns=\"http://xmlns.oracle.com/adapters/cloud\"><displayName>" + code
                    + "</displayName><applicationTypeRef>" + adapter.group(2) + "</applicationTypeRef><percentageComplete>100</percentageComplete><connectionProperties/></ApplicationInstance>");
            store.create(connection, "tester");
        }
    }

    /**
     * The host's part: the service bus in this JVM, a JMS server with its runtime MBeans, the
     * outbound JMS connection pools, the internal messaging credentials, and the shared
     * publish/subscribe composite deployed on the process engine.
     */
    static synchronized void host() throws Exception {
        System.setProperty("sb.server.jvm", "true");
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName runtime = new ObjectName("com.bea:Name=ics_server1,Type=ServerRuntime");
        // The registered server runtime marks the host as set up, so later calls in the same JVM
        // return at once; synchronized keeps two first calls from registering twice.
        if (server.isRegistered(runtime)) {
            return;
        }
        ObjectName jms = new ObjectName("com.bea:Name=ics_server1,Type=JMSRuntime");
        ObjectName jmsServer = new ObjectName("com.bea:Name=wlsbJMSServer_auto_1,Type=JMSServerRuntime");
        // The server runtime reports itself as the admin server and points to the JMS runtime.
        server.registerMBean(new StandardMBean(new ServerRuntimeMBean() {
            public boolean isAdminServer() { return true; }
            public String getAdminServerHost() { return "localhost"; }
            public int getAdminServerListenPort() { return 7001; }
            public ObjectName getJMSRuntime() { return jms; }
        }, ServerRuntimeMBean.class), runtime);
        // The JMS runtime lists exactly one JMS server.
        server.registerMBean(new StandardMBean((JMSRuntimeMBean) () -> new ObjectName[] { jmsServer }, JMSRuntimeMBean.class), jms);
        server.registerMBean(new StandardMBean(new JMSServerRuntimeMBean() {
            public String getName() { return "wlsbJMSServer_auto_1"; }
            public ObjectName[] getDestinations() {
                try {
                    // Destinations are queried from the MBean server on each call, so destination
                    // MBeans registered later are found as well.
                    return server.queryNames(new ObjectName("com.bea:Type=JMSDestinationRuntime,JMSServerRuntime=\"wlsbJMSServer_auto_1\",*"), null)
                            .toArray(new ObjectName[0]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, JMSServerRuntimeMBean.class), jmsServer);
        InitialContext jndi = new InitialContext();
        for (String pool : new String[] { "eis/wls/Queue", "eis/jms/Topic" }) {
            // Both pools are bound to proxies of the CCI ConnectionFactory whose every method
            // returns null; rebind replaces an earlier binding.
            jndi.rebind(pool, Proxy.newProxyInstance(Integration.class.getClassLoader(), new Class<?>[] { ConnectionFactory.class }, (p, m, a) -> null));
        }
        ICSCredentialStore credentials = new ICSCredentialStore();
        // Two credential sets are stored: internal JMS under the key ICSUtils gives, and the
        // integration service application id.
        credentials.createCSFData(ICSUtils.getCsfKeyForInternalJMS(), "jmsadmin", "jms-secret");
        credentials.createCSFData("INTEGRATIONSERVICE_APPID", "omsadmin", "oms-secret");
        Path composite = Files.createTempDirectory("sca_PubSubComposite");
        // A composite.xml naming PubSubComposite at revision 1.0 is written to a temporary folder
        // and deployed from there.
        Files.write(composite.resolve("composite.xml"), ("<composite xmlns=\"http://xmlns.oracle.com/sca/1.0\" name=\"PubSubComposite\""
                + " revision=\"1.0\"/>").getBytes("UTF-8"));
        new ClientCompositeDeployer().uploadAndDeployComposite(composite.toString());
    }

    /** Internal messaging over JMS (the environment setting oracle.ics.internal.messaging.bpel=false) while the job runs. */
    static <T> T overJms(Callable<T> job) throws Exception {
        // propICSEnvironment is a static field of ICSUtils, so the swap is seen by every thread
        // while the job runs.
        Field environment = ICSUtils.class.getDeclaredField("propICSEnvironment");
        environment.setAccessible(true);
        Object before = environment.get(null);
        Properties jms = new Properties();
        jms.setProperty("oracle.ics.internal.messaging.bpel", "false");
        // The replacement holds only the bpel setting, so no other environment property is present
        // during the job.
        environment.set(null, jms);
        try {
            return job.call();
        } finally {
            // Restored in finally, so the earlier environment returns even when the job throws.
            environment.set(null, before);
        }
    }

    /** The text of the single jar entry whose name ends with the suffix. */
    static String entry(Map<String, String> jar, String suffix) {
        // Takes the first matching entry in map order; when none matches, the AssertionError lists
        // every entry name.
        return jar.entrySet().stream().filter(e -> e.getKey().endsWith(suffix)).map(Map.Entry::getValue).findFirst()
                .orElseThrow(() -> new AssertionError("no " + suffix + " in " + jar.keySet()));
    }
}
