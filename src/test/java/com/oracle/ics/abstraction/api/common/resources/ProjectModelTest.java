/*
 * Reads two project.xml fixtures from the test source folder into an ICSProject, wraps each in an
 * ICSFlowDef, and checks the parsed model against values written in the XML. The first test walks
 * a map flow's applications, endpoints, processor, wires and message contexts, then an
 * orchestration flow's top-level actions and its per-application milestone map. The second test
 * edits the map-flow text before parsing to see how wirepoint roles are read, and the third checks
 * ICSProject.isValidProjectXML on three small strings.
 */
package com.oracle.ics.abstraction.api.common.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LabelAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchBranchAction;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.ICSProjectType;

import org.junit.jupiter.api.Test;

/**
 * Reads the two project.xml files beside this test through ICSProject and ICSFlowDef.
 */
public class ProjectModelTest {

    /**
     * Relative path, so it resolves against the working directory and the fixtures are found only
     * when the tests run from the module root.
     */
    static final String DIR = "src/test/java/com/oracle/ics/abstraction/api/common/resources/";

    /**
     * The file is decoded as UTF-8, stored as content, and parsed again by setIcsProjectType; both
     * calls take the same string, so the raw content and the parsed type describe the same
     * project.
     */
    static ICSProject project(String file) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(DIR + file)), "UTF-8");
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        return project;
    }

    @Test
    public void readsMapFlowAndOrchestrationAsWritten() throws Exception {
        ICSProject map = project("map-flow-project.xml");
        ICSProjectType type = map.getIcsProjectType();
        assertEquals("ECHO_ORDERS", type.getProjectCode());
        assertEquals("template", type.getModelType().value());
        // The percent complete is parsed as a number, here 100.
        assertEquals(100, type.getPercentComplete().intValue());

        // An empty resource map is passed, so every check below rests only on what the project XML
        // itself holds, such as resource locations kept as strings.
        ICSFlowDef flow = new ICSFlowDef(map, new HashMap<String, ICSResource>(), "EchoOrders");
        assertEquals("01.00.0000", flow.getProjectVersion());
        assertEquals("Orders from a REST trigger to a SOAP service", flow.getProjectDescription());
        // Applications are looked up by role: source for the trigger, target for the invoked
        // service.
        ICSFlowApplicationType source = flow.getICSAppType().get("source");
        assertEquals("OrdersTrigger", source.getAppTypeName());
        assertEquals("push-sync", source.getMep());
        assertEquals("ORDERS_REST", source.getIcsAdapterType().getCode());
        assertEquals("/orders", source.getIcsAdapterType().getIcsEndPointProperty().get(0).getValue());
        ICSFlowEndPoint inbound = source.getIcsInboundList().get(0);
        assertEquals("jca", inbound.getBinding());
        assertEquals("create", inbound.getOperation());
        // The location comes back exactly as written in the fixture, not resolved against the
        // resource map.
        ICSFlowResource wsdl = inbound.getResourceGroup().get(0).getResource().get(0);
        assertEquals("wsdl", wsdl.getType());
        assertEquals("resources/application_1/inbound_1/orders.wsdl", wsdl.getLocation());
        assertEquals("request", inbound.getOutput().get(0).getRole());
        // The output points at a message context by its refUri, here mc_request.
        assertEquals("mc_request", inbound.getOutput().get(0).getMessageContextRef().getRefUri());
        ICSFlowEndPoint outbound = flow.getICSAppType().get("target").getIcsOutboundList().get(0);
        assertEquals("soap", outbound.getBinding());
        assertEquals("30", outbound.getInput().get(0).getProperty().get(0).getValue());

        ICSFlowProcessor processor = flow.getIcsProcessor().get(0);
        assertEquals("transformer", processor.getType());
        assertEquals("transformer:request-map", processor.getRole());
        assertEquals("Map to process", processor.getProcessorName());
        assertEquals("xslt", processor.getResourceGroup().get(0).getResource().get(0).getType());
        // Wires keep document order, so index 0 is the first wire in the fixture and index 1 the
        // second.
        assertEquals("processor_1/input", flow.getIcsWire().get(0).getTarget());
        assertEquals("OrdersService/outbound/request", flow.getIcsWire().get(1).getTarget());
        ICSFlowMessageContext context = flow.getIcsMessageContext().get(0);
        assertEquals("order", context.getRootElement().getElementName());
        assertEquals("body", context.getWsdlMessage().getPartName());
        assertEquals("urn:orders", flow.getIcsCommonNamespaceMap().getCommonNamespaceMap().get(0).getNamespace());
        // A map flow has no orchestration element, so this stays null.
        assertNull(flow.getIcsFlowOrchestration());

        ICSFlowDef orch = new ICSFlowDef(project("orchestration-project.xml"), new HashMap<String, ICSResource>(), "RouteOrders");
        assertTrue(orch.isRoutingEnabled());
        List<String> types = new ArrayList<String>();
        // Each top-level action becomes type:id, so the expected string fixes both the order and
        // the kind of every action; the invoke inside the router's branch is not listed.
        for (ICSFlowOrchestrationAction action : orch.getIcsFlowOrchestration().getChildActions()) {
            types.add(action.getType() + ":" + action.getId());
        }
        assertEquals("[RECEIVE:receive_1, LABEL:label_1, SWITCH:router_1, INVOKE:invoke_2, REPLY:reply_1]", types.toString());
        List<ICSFlowOrchestrationAction> children = orch.getIcsFlowOrchestration().getChildActions();
        // The casts rely on the positions fixed by the string above: index 1 is the label and
        // index 2 the switch.
        LabelAction label = (LabelAction) children.get(1);
        assertEquals("SetTotal", label.getName());
        assertEquals("assign_1", label.getAssignmentActions().get(0).getProcessor().getName());
        SwitchAction router = (SwitchAction) children.get(2);
        assertEquals("router_1", router.getProcessor().getName());
        // Branch actions are nested under the switch rather than listed among the top-level
        // actions.
        SwitchBranchAction route = router.getSwitchBranches().get(0);
        assertEquals("invoke_1", route.getChildActions().get(0).getId());
        // The milestone collector records each application's last receive or invoke.
        assertEquals("receive_1", orch.getOrchestrationMap().get("Trigger"));
        // invoke_2 is the top-level invoke after the router, while invoke_1 sits in the router's
        // first branch.
        assertEquals("invoke_2", orch.getOrchestrationMap().get("Backend"));
    }

    @Test
    public void outboundWirepointsKeepTheirRoleAndNeedNone() throws Exception {
        // The replacements match exact fixture text, including the six-space indent before the
        // closing outbound tag; a change to that formatting would leave the XML unchanged and the
        // assertions below would fail.
        String xml = new String(Files.readAllBytes(Paths.get(DIR + "map-flow-project.xml")), "UTF-8")
                .replace("<input name=\"request\" role=\"request\">", "<input name=\"request\">")
                .replace("      </outbound>", "        <output name=\"response\" role=\"response\" subRole=\"reply\">"
                        + "<messageContextRef refUri=\"mc_request\"/></output>\n      </outbound>");
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        ICSFlowDef flow = new ICSFlowDef(project, new HashMap<String, ICSResource>(), "EchoOrders");
        ICSFlowEndPoint outbound = flow.getICSAppType().get("target").getIcsOutboundList().get(0);
        // An input without a role attribute reads back as null, not as a default role.
        assertNull(outbound.getInput().get(0).getRole());
        assertEquals("response", outbound.getOutput().get(0).getRole());
        // The subRole attribute is read through getSubrole.
        assertEquals("reply", outbound.getOutput().get(0).getSubrole());
    }

    @Test
    public void onlyAnIcsprojectRootIsAValidProjectXml() {
        // A well-formed document with an icsproject root passes, another root name fails, and an
        // unclosed element, which is not well-formed, fails as well.
        assertTrue(ICSProject.isValidProjectXML("<icsproject><projectCode>A</projectCode></icsproject>"));
        assertFalse(ICSProject.isValidProjectXML("<project><projectCode>A</projectCode></project>"));
        assertFalse(ICSProject.isValidProjectXML("<icsproject>"));
    }
}
