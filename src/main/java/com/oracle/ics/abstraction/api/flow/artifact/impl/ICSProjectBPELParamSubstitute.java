/*
 * Edits pipeline configuration documents in place by selecting nodes with XPath and writing or
 * moving XML through XMLBeans cursors. It fills log levels and message placeholders into template
 * log actions, and it adds or removes logging, stages and fault-handling actions. It also rewrites
 * SOAP fault codes, filters fault-stage content by SOAP version and builds a routing table for a
 * pick. Every method is static and shares only the QName constants. Several fault methods find one
 * `ifThenElse` case in the error stage by its fixed action id and its `fn:exists($fault)`
 * condition. They therefore need the template to still hold that case, and the appending methods
 * add to the end of its actions.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWsdlFault;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlBooleanImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;

public class ICSProjectBPELParamSubstitute {

	/**
	 * Namespace URIs of the pipeline, stage and stage-kind configuration schemas. Each element
	 * QName below is built in one of them, and the elements a cursor inserts carry exactly that
	 * namespace.
	 */
	private static final String PIPELINE_CONFIG_NS = "http://www.bea.com/wli/sb/pipeline/config";
	private static final String STAGE_TRANSFORM_CONFIG_NS = "http://www.bea.com/wli/sb/stages/transform/config";
	private static final String STAGE_CONFIG_NS = "http://www.bea.com/wli/sb/stages/config";
	private static final String STAGE_ROUTING_CONFIG_NS = "http://www.bea.com/wli/sb/stages/routing/config";

	private static final QName STAGE_TAG = new QName(PIPELINE_CONFIG_NS, "stage");

	// pipeline reusable
	private static final QName PIPELINEACTION_TAG = new QName(PIPELINE_CONFIG_NS, "actions");

	// actions
	private static final QName STAGEACTION_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "actions");

	// stage/delete
	private static final QName DELETE_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "delete");
	/**
	 * The `id` child is in the generic stage namespace, not the transform namespace. Every
	 * inserted action gets one, filled with a fixed action id string.
	 */
	private static final QName ID_TAG = new QName(STAGE_CONFIG_NS, "id");

	// stage/assign
	private static final QName ASSIGN_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "assign");

	// stage/replace
	private static final QName REPLACE_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "replace");

	// stage/ifThenElse
	private static final QName IFTHENELSE_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "ifThenElse");
	private static final QName CASE_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "case");
	private static final QName CONDITION_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "condition");
	/**
	 * Expression text elements live in the generic stage namespace, even when their parent element
	 * is a transform-namespace `condition` or `expr`.
	 */
	private static final QName XQUERYTEXT_TAG = new QName(STAGE_CONFIG_NS, "xqueryText");

	// stage/replace/location
	private static final QName XPATHTEXT_TAG = new QName(STAGE_CONFIG_NS, "xpathText");
	/**
	 * Holds the `xpathText` that tells a `replace` action which part of a variable to overwrite.
	 */
	private static final QName LOCATION_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "location");

	// stage/assign/expr
	private static final QName EXPR_TAG = new QName(STAGE_TRANSFORM_CONFIG_NS, "expr");

	/**
	 * QNames for the routing schema, used only by `addRoutingTableForPick` to build a routing
	 * table with one case per pick branch.
	 */
	private static final QName ROUTE_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "route");
	private static final QName ROUTING_TABLE_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "routingTable");
	private static final QName ROUTING_EXPRESSION_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "expression");
	private static final QName ROUTING_CASE_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "case");
	private static final QName ROUTING_CASE_OPERATOR_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "operator");
	private static final QName ROUTING_CASE_VALUE_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "value");
	private static final QName ROUTE_SERVICE_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "service");
	private static final QName ROUTE_OPERATION_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "operation");
	private static final QName ROUTE_OUTBOUND_TRANSFORM_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "outboundTransform");
	private static final QName ROUTE_RESPONSE_TRANSFORM_TAG = new QName(STAGE_ROUTING_CONFIG_NS, "responseTransform");
	

	/**
	 * Fills logging placeholders in a pipeline template. `logData` supplies values to
	 * `ICSOSBArtifactModifier`, its element 4 replaces the `MESSAGE` placeholder, and its element
	 * 5 is prefixed with `E` for error-stage entries. `logData` needs at least 5 elements when
	 * `withRoute` is set and 6 when `withError` is set. The global trace assignment is always
	 * updated, route-node log actions only with `withRoute`, and fault-stage log actions only with
	 * `withError`.
	 */
	public static void setSbLogMessage(PipelineEntryDocument pipeDoc, List<String> logData, boolean withRoute, boolean withError)  {


		// Each path picks a log action by the literal text of its `message` child. The
		// activity-stream, tracing and unfiltered entries are told apart only by that marker text,
		// so the template must keep those exact strings.
		String xPathRequest = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Activity Stream Logging]']";
		String xPathRequest_trace = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Tracing Enabled]']";
		String xPathResponse = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Activity Stream Logging]']";
		String xPathResponse_trace = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Tracing Enabled]']";
		String xPathFault = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Activity Stream Logging]']";
		String xPathFault_trace = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[ICS Tracing Enabled]']";
		String xPathFault_unfilteredTrace = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text()='[Unfiltered OSB Fault]']";
		// Finds the request-stage assignment of `isGlobalTraceEnable` whose expression still holds
		// the literal `PROJECT_CODE, VERSION` call, so the update can write values into it.
		String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText[./text()='cus5e:isTraceEnabled(PROJECT_CODE, VERSION)']";

		ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);

		if(withError) {
			// A copy is made so the `E` prefix on element 5 applies only to the fault-stage
			// updates and leaves the caller's list and the route updates unchanged. For example,
			// if element 5 is `123`, the error entries receive `E123`.
			List<String> errorLogData = new ArrayList<String>(logData);
			errorLogData.set(5, "E" + errorLogData.get(5));
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFault_trace, "info", errorLogData, 0);
			// `updateLogMessage` selects the same path again after `updateTraceLevel`. It finds
			// the node only while its message text still equals the marker.
			updateLogMessage(pipeDoc, xPathFault_trace, "info", errorLogData.get(4), 0);
			// The unfiltered fault entry is set to `debug`, while all other entries here use
			// `info`.
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFault_unfilteredTrace, "debug", errorLogData, 0);
			updateLogMessage(pipeDoc, xPathFault_unfilteredTrace, "debug", errorLogData.get(4), 0);
			// This is the error-stage copy of the trace-enable assignment. It is filled with the
			// `E`-prefixed data.
			String xPathFault_custom_fun = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText[./text()='cus5e:isTraceEnabled(PROJECT_CODE, VERSION)']";
			ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xPathFault_custom_fun, errorLogData, 0);
		}

		if(withRoute) {

			// The request and response transforms each hold two log actions, and each one gets its
			// trace level set and its `MESSAGE` placeholder replaced.
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequest_trace, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathRequest_trace, "info", logData.get(4), 0);
			
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponse_trace, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathResponse_trace, "info", logData.get(4), 0);
			
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequest, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathRequest, "info", logData.get(4), 0);

			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponse, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathResponse, "info", logData.get(4), 0);
		}

		// The fault-stage activity-stream log is filled only after the route entries, again from a
		// fresh `E`-prefixed copy of `logData`.
		if (withError) {
			List<String> errorLogData = new ArrayList<String>(logData);
			errorLogData.set(5, "E" + errorLogData.get(5));
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFault, "info", errorLogData, 0);
			updateLogMessage(pipeDoc, xPathFault, "info", errorLogData.get(4), 0);
		}

	}

	/**
	 * Either fills or strips the plain log actions of the request, response and fault stages,
	 * depending on `removeLogger`. In both branches match 0 of each path is passed on.
	 */
	public static void addLogging(PipelineEntryDocument pipeDoc, List<String> logData, boolean removeLogger)  {
		String xPathRequestStage;
		String xPathResponseStage;
		String xPathFaultStage;

		if (!removeLogger) {

			xPathRequestStage = "*:router/*:pipeline[@type='request']/*:stage[@name='RequestStage']/*:actions/*:log";
			xPathResponseStage = "*:router/*:pipeline[@type='response']/*:stage[@name='ResponseStage']/*:actions/*:log";
			xPathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log";			

			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestStage, "info", logData, 0);
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseStage, "info", logData, 0);
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFaultStage, "info", logData, 0);

		}
		else {

			// These action-container paths start at `pipeline` without the `router` step, unlike
			// the update branch. They are handed to `removeTraceLevel` as they stand.
			xPathRequestStage = "*:pipeline[@type='request']/*:stage[@name='RequestStage']/*:actions";
			xPathResponseStage = "*:pipeline[@type='response']/*:stage[@name='ResponseStage']/*:actions";
			xPathFaultStage = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";			

			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathRequestStage, 0);
			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathResponseStage, 0);
			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathFaultStage, 0);

		}

	}	

	/**
	 * Sets the `logLevel` of one selected log action to `updatedValue` and replaces the `MESSAGE`
	 * placeholder in its expression with `message`. `index` picks among the XPath matches. A
	 * missing match, `logLevel` or `xqueryText` throws `ArrayIndexOutOfBoundsException`, and
	 * nothing catches it here.
	 */
	public static void updateLogMessage(PipelineEntryDocument ped, String xPath,
			String updatedValue, String message, int index) {
		XmlObject xmlObj = ped.getPipelineEntry().selectPath(xPath)[index];

		String xPathLogLevel = "*:logLevel";
		XmlObject xmlObjectchild = xmlObj.selectPath(xPathLogLevel)[0];
		// Only the any-type and string implementations are written. A `logLevel` bound to any
		// other XMLBeans type is left unchanged without an error.
		if (xmlObjectchild instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectchild;
			xmlAnyImpl.setStringValue(updatedValue);
		} else if (xmlObjectchild instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectchild;

			xmlStringImpl.setStringValue(updatedValue);
		}

		String xPathtrTracedetails = "*:expr/*:xqueryText";
		XmlObject xmlObjectTracedetails = xmlObj.selectPath(xPathtrTracedetails)[0];

		if (xmlObjectTracedetails instanceof XmlAnyTypeImpl) {
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectTracedetails;
			String orig = xmlAnyImpl.getStringValue();
			// `String.replace` changes every occurrence. For example, `concat('MESSAGE', $x)` with
			// message `Order` becomes `concat('Order', $x)`.
			orig = orig.replace("MESSAGE", message);
			xmlAnyImpl.setStringValue(orig);
		} else if (xmlObjectTracedetails instanceof XmlStringImpl) {
			XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectTracedetails;
			String orig = xmlStringImpl.getStringValue();
			orig = orig.replace("MESSAGE", message);
			xmlStringImpl.setStringValue(orig);

		}
	}

	/**
	 * Appends a new last stage named `stage1` to the response pipeline, holding one `delete`
	 * action on the `attachments` variable. If there is no response pipeline, nothing changes. Any
	 * failure is wrapped in `ICSAbstractionException`.
	 */
	public static void addDeleteAttachment(PipelineEntryDocument pipeDoc) throws ICSAbstractionException {
		try {
			String responsePipelineXpath = "*:router/*:pipeline[@type='response']";

			XmlObject[] xmlObjs = pipeDoc.getPipelineEntry().selectPath(responsePipelineXpath);
			if (xmlObjs.length > 0) {

				// `toEndToken` places the cursor before the pipeline's closing tag, so the stage
				// becomes its last child. Each `beginElement` then leaves the cursor inside the
				// new element, which gives the nesting `stage/actions/delete/id`.
				XmlCursor cur = xmlObjs[0].newCursor();
				cur.toEndToken();
				cur.beginElement(STAGE_TAG);

				// The attribute goes in while the cursor is still directly inside the new, empty
				// stage element, before any child element is added.
				cur.insertAttributeWithValue("name", "stage1");

				cur.beginElement(PIPELINEACTION_TAG);

				cur.beginElement(DELETE_TAG);
				cur.insertAttributeWithValue("varName", "attachments");
				cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N72f47f98.a.1550bd6f396.N8000");
				cur.dispose();
			}
		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to add the delete attachments to the pipeline", e);
		}
	}

	/**
	 * Strips fault-variable setup from the actions of the `fn:exists($fault)` case. Any missing
	 * match or non-complex node ends up wrapped in `ICSAbstractionException`.
	 */
	public static void removePipelineFaultVariableCreation(PipelineEntryDocument pipeDoc) throws ICSAbstractionException {
		try {

			XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case[./*:condition/*:xqueryText/text()='fn:exists($fault)']/*:actions")[0];

			// Each removal takes the assign at position 1, and the later ones shift up to fill it.
			// So five calls remove the original second to sixth assigns and keep the first. For
			// example, assigns a0 to a5 leave only a0.
			xmlObj.get_store().remove_element(ASSIGN_TAG, 1);
			xmlObj.get_store().remove_element(ASSIGN_TAG, 1);
			xmlObj.get_store().remove_element(ASSIGN_TAG, 1);
			xmlObj.get_store().remove_element(ASSIGN_TAG, 1);
			xmlObj.get_store().remove_element(ASSIGN_TAG, 1);

			// Removes only the first `replace` in the same actions container.
			xmlObj.get_store().remove_element(REPLACE_TAG, 0);


		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to  delete the replace action node in the pipeline", e);
		}
	}

	/**
	 * Writes `isDisabled` as the text of the fault stage's `disabled` child, for example `true`.
	 * Node types other than the three handled are left unchanged. A missing stage or `disabled`
	 * element is wrapped in `ICSAbstractionException`.
	 */
	public static void disableFaultHandler(PipelineEntryDocument pipeDoc, String isDisabled) throws ICSAbstractionException {
		try {
			String xpathFaultStagelevel =  "*:router/*:pipeline[@type='error']/*:stage[@name='faults']";
			XmlObject xmlObj = pipeDoc.getPipelineEntry().selectPath(xpathFaultStagelevel)[0];
			String xPathDisableEle = "*:disabled";
			XmlObject xmlObjectchild = xmlObj.selectPath(xPathDisableEle)[0];
			if (xmlObjectchild instanceof XmlAnyTypeImpl) {
				XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) xmlObjectchild;
				xmlAnyImpl.setStringValue(isDisabled);
			} else if (xmlObjectchild instanceof XmlStringImpl) {
				XmlStringImpl xmlStringImpl = (XmlStringImpl) xmlObjectchild;	
				xmlStringImpl.setStringValue(isDisabled);
			} else if (xmlObjectchild instanceof XmlBooleanImpl) {
				XmlBooleanImpl xmlBoolImpl = (XmlBooleanImpl) xmlObjectchild;
				xmlBoolImpl.setStringValue(isDisabled);
			}

		} catch (Exception e) {
			throw new ICSAbstractionException("Fail to update the disable flag in the pipeline at error stage.", e);
		}

	}

	/**
	 * Removes the first `ifThenElse` inside the actions of the `fn:exists($fault)` case. This is
	 * the same case that the other fault methods append to.
	 */
	public static void removePipelineFaultCheckSource(PipelineEntryDocument pipeDoc) throws ICSAbstractionException {
		try {

			XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case[./*:condition/*:xqueryText/text()='fn:exists($fault)']/*:actions")[0];
			xmlObj.get_store().remove_element(IFTHENELSE_TAG, 0);


		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to  delete the delete action node in the pipeline", e);
		}
	}

	/**
	 * Collects the declared faults of the first outbound application's `fault`-role inputs and
	 * hands them to the list overload. `get(0)` runs outside any try block, so an empty outbound
	 * list throws `IndexOutOfBoundsException` unwrapped.
	 */
	public static void replaceFaultCodeServer(ICSFlowApplicationType icsAppType,ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,boolean isWsdlBinding12) throws ICSAbstractionException {
		List<ICSFlowWsdlFault> icsWsdlFaults = new ArrayList<ICSFlowWsdlFault>();

		for(ICSFlowWirepoint input : icsAppType.getIcsOutboundList().get(0).getInput()) {
			// The role match ignores case, so `Fault` and `FAULT` count as fault inputs too.
			if ("fault".equalsIgnoreCase(input.getRole())) {
				String faultName = null;
				String faultNamespace = null;
				String messageContextName = input.getMessageContextRef().getRefUri();
				if (messageContextName != null) {
					ICSFlowMessageContext faultMessageCtnxt = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
					if (faultMessageCtnxt != null) {
						ICSFlowWsdlFault wsdlFault = faultMessageCtnxt.getWsdlFault();
						if (wsdlFault != null) {
							faultName = wsdlFault.getFaultName();
							faultNamespace = wsdlFault.getFaultNamespace();
						}
					}
				}

				// If either the name or the namespace is missing from the message context's WSDL
				// fault, both are replaced: the subrole becomes the name, and the target namespace
				// of the WSDL behind the same message context becomes the namespace.
				if (faultName == null || faultNamespace == null) {
					faultName = input.getSubrole();
					faultNamespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef, input.getMessageContextRef().getRefUri());
				}

				// A fault is kept only when both parts are known, so the condition built later
				// never compares against a null name.
				if (faultName != null && faultNamespace != null) {
					ICSFlowWsdlFault wsdlFault = new ICSFlowWsdlFault(faultName, faultNamespace);
					icsWsdlFaults.add(wsdlFault);
				}
			}

		}

		ICSProjectBPELParamSubstitute.replaceFaultCodeServer( icsWsdlFaults, pipeDoc, isWsdlBinding12);
	}

	/**
	 * Appends actions to the `fn:exists($fault)` case that split the incoming fault code into
	 * prefix, local name and namespace. It then rewrites the code to `soap:Server` unless the code
	 * is already `Server` or one of the given faults. If the list is empty, or every entry lacks a
	 * name or namespace, nothing is inserted.
	 */
	public static void replaceFaultCodeServer(List<ICSFlowWsdlFault> icsWsdlFaults,PipelineEntryDocument pipeDoc,boolean isWsdlBinding12) throws ICSAbstractionException {
		try {

			String responsePipelineXpath = "*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case[./*:condition/*:xqueryText/text()='fn:exists($fault)']/*:actions";

			XmlObject[] xmlObjs = pipeDoc.getPipelineEntry().getRouter().selectPath(responsePipelineXpath);
			if (xmlObjs.length > 0) {
				StringBuilder faultCodeCheck = new StringBuilder();
				boolean isFirstFault = true;
				for (ICSFlowWsdlFault wsdlFault:icsWsdlFaults) {
					String faultName = wsdlFault.getFaultName();
					String faultNamespace = wsdlFault.getFaultNamespace();
					if ((faultName != null) && (faultNamespace != null)) {
						if (isFirstFault) {
							// The `Server` exclusion is emitted once, before the first usable
							// fault. An empty namespace also matches, so unqualified codes are
							// accepted.
							faultCodeCheck.append("not(fn:codepoint-equal($faultCode, 'Server') and (fn:codepoint-equal($faultNamespace, 'http://schemas.xmlsoap.org/soap/envelope/') or fn:codepoint-equal($faultNamespace, '')))");
						}
						// For example, the single fault (`F1`, `urn:a`) gives `not(...'Server'...)
						// and not(fn:codepoint-equal($faultCode, 'F1') and
						// (fn:codepoint-equal($faultNamespace, 'urn:a') or
						// fn:codepoint-equal($faultNamespace, '')))`.
						faultCodeCheck.append(" and not(fn:codepoint-equal($faultCode, '").append(faultName).append("') and (fn:codepoint-equal($faultNamespace, '").append(faultNamespace).append("') or fn:codepoint-equal($faultNamespace, '')))");
						isFirstFault = false;
					}
				}
				if ((faultCodeCheck != null) && (faultCodeCheck.length() > 0)) {
					// Each block below begins with `toEndToken` on the actions container, so the
					// three assigns and the `ifThenElse` become siblings in this order. The order
					// matters: `faultNamespace` reads `$faultPrefix`, and the condition reads all
					// three variables.
					XmlCursor cur = xmlObjs[0].newCursor();
					cur.toEndToken();

					//---  Add assign statement to get the Server fault code local name part
					cur.beginElement(ASSIGN_TAG);
					cur.insertAttributeWithValue("varName", "faultCode");
					cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.10.15770871a46.N7fda");
					cur.beginElement(EXPR_TAG);
					// SOAP 1.2 keeps the qualified code in `Code/Subcode/Value`, while SOAP 1.1
					// uses `faultcode`. For `ns1:F1`, the text after the colon is `F1`.
					if (isWsdlBinding12) {
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-after($body/*:Fault/*:Code/*:Subcode/*:Value/text(), ':')");
					} else {
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-after($body/*:Fault/*:faultcode/text(), ':')");
					}
					// From inside `expr`, the three `toParent` calls move to the start of `expr`,
					// then `assign`, then the actions container, so the following `toEndToken`
					// lands at the end of the actions.
					cur.toParent();
					cur.toParent();
					cur.toParent();

					//--- Add assign statement to get the Server fault code Prefix part
					cur.toEndToken();
					cur.beginElement(ASSIGN_TAG);
					cur.insertAttributeWithValue("varName", "faultPrefix");
					cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.d30bcf7.10.1578a6d7f99.N7ffc");
					cur.beginElement(EXPR_TAG);
					if (isWsdlBinding12) {
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-before($body/*:Fault/*:Code/*:Subcode/*:Value/text(), ':')");
					} else {
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-before($body/*:Fault/*:faultcode/text(), ':')");
					}
					cur.toParent();
					cur.toParent();
					cur.toParent();

					//--- Add assign statement to get the Server fault code Namespace
					cur.toEndToken();
					cur.beginElement(ASSIGN_TAG);
					cur.insertAttributeWithValue("varName", "faultNamespace");
					cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.16.15770997404.N7fdf");
					cur.beginElement(EXPR_TAG);
					if (isWsdlBinding12) {
						// Serializes the code element and cuts out the value of its
						// `xmlns:PREFIX="..."` declaration. With prefix `ns1`, the text between
						// `xmlns:ns1="` and the next quote is taken.
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-before(fn:substring-after(fn-bea:serialize($body/*:Fault/*:Code/*:Subcode/*:Value), fn:concat('xmlns:', $faultPrefix, '=\"')), '\"')");
					} else {
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:substring-before(fn:substring-after(fn-bea:serialize($body/*:Fault/*:faultcode), fn:concat('xmlns:', $faultPrefix, '=\"')), '\"')");
					}
					cur.toParent();
					cur.toParent();
					cur.toParent();

					// unless the fault code is already soap:Server or one of the declared faults, replace it with soap:Server
					cur.toEndToken();
					cur.beginElement(IFTHENELSE_TAG);
					cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.13.157708bbc66.N7fe9");
					cur.beginElement(CASE_TAG);
					cur.beginElement(CONDITION_TAG);
					cur.insertElementWithText(XQUERYTEXT_TAG, faultCodeCheck.toString());
					// Two `toParent` calls move to the start of `condition` and then of `case`, so
					// `toEndToken` places the actions after the condition inside the case.
					cur.toParent();
					cur.toParent();

					cur.toEndToken();

					cur.beginElement(STAGEACTION_TAG);

					cur.beginElement(REPLACE_TAG);
					cur.insertAttributeWithValue("varName", "body");
					cur.insertAttributeWithValue("contents-only", "false");
					cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.19.15770a73d78.N7fee");

					cur.beginElement(LOCATION_TAG);
					if (isWsdlBinding12) {
						cur.insertElementWithText(XPATHTEXT_TAG, "./*:Fault/*:Code/*:Subcode/*:Value");
					} else {
						cur.insertElementWithText(XPATHTEXT_TAG, "./*:Fault/*:faultcode");
					}
					// From inside `location`, this climbs to the start of `replace`, and
					// `toEndToken` then puts `expr` after `location` within the same `replace`.
					cur.toParent();
					cur.toParent();
					cur.toEndToken();
					cur.beginElement(EXPR_TAG);
					if (isWsdlBinding12) {
						cur.insertElementWithText(XQUERYTEXT_TAG, "<env:Value xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">soap:Server</env:Value>");
					} else {
						cur.insertElementWithText(XQUERYTEXT_TAG, "<faultcode xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">soap:Server</faultcode>");
					}
					// From the end of `expr`, three `toParent` calls reach the case's actions, and
					// two more reach the `ifThenElse`. The cursor is released there.
					cur.toParent();
					cur.toParent();
					cur.toParent();

					cur.toParent();
					cur.toParent();
					cur.toEndToken();

					cur.dispose();
				}
			}
		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to add the replace fault code to the pipeline", e);
		}
	}

	/**
	 * Keeps only the fault-stage elements tagged for the current SOAP version (`1.2` or `1.1`) and
	 * drops the marker attribute from them. Elements without `ics-soapVersion` match neither path
	 * and stay untouched. This method has no try block, so failures propagate as they are thrown.
	 */
	public static void replaceSoapFaultPayload(PipelineEntryDocument pipeDoc,boolean isWsdlBinding12) throws ICSAbstractionException {

		String icsSoapVersion;
		if (isWsdlBinding12) {
			icsSoapVersion = "1.2";
		} else {
			icsSoapVersion = "1.1";
		}

		// A throwaway empty document receives the removed nodes. Moving them there detaches them
		// from the pipeline without deleting by position.
		XmlObject xo = XmlObject.Factory.newInstance();
		XmlCursor tmpCurs = xo.newCursor();
		tmpCurs.toFirstContentToken();

		// Remove elements that have the wrong value for "ics-soapVersion" attribute
		// by moving them into a temporary document
		String nonCurrentSoapVersionXqueryTags = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions//*[@ics-soapVersion!='" + icsSoapVersion + "']";
		// The match list is fetched in full before anything moves, so moving a node during the
		// loop does not change which nodes are visited.
		XmlObject[] xmlObjs = pipeDoc.getPipelineEntry().getRouter().selectPath(nonCurrentSoapVersionXqueryTags);



		for (XmlObject xmlObj:xmlObjs) {
			XmlCursor xmlCursor = xmlObj.newCursor();
			xmlCursor.moveXml(tmpCurs);
			xmlCursor.dispose();
		}
		tmpCurs.dispose();

		// Remove the "ics-soapVersion" attribute from the remaining elements
		QName soapVersionQName = new QName("", "ics-soapVersion");
		// Runs after the removals, so only the elements that were kept are selected here.
		String currentSoapVersionXqueryTags = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions//*[@ics-soapVersion='" + icsSoapVersion + "']";
		xmlObjs = pipeDoc.getPipelineEntry().getRouter().selectPath(currentSoapVersionXqueryTags);
		for (XmlObject xmlObj:xmlObjs) {
			XmlCursor xmlCursor = xmlObj.newCursor();
			xmlCursor.removeAttribute(soapVersionQName);
			xmlCursor.dispose();
		}
	}

	/**
	 * Appends to the `fn:exists($fault)` case one `ifThenElse` with a case for each `fault`-role
	 * output of the first inbound application. Each case rewrites the body's fault code to the
	 * declared name, qualified by the declared namespace. If there is no fault output, nothing is
	 * inserted.
	 */
	public static void replaceFaultCode(ICSFlowApplicationType icsAppType, ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,boolean isWsdlBinding12) throws ICSAbstractionException {
		try {

			String responsePipelineXpath = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case[./*:condition/*:xqueryText/text()='fn:exists($fault)']/*:actions";

			XmlObject[] xmlObjs = pipeDoc.getPipelineEntry().getRouter().selectPath(responsePipelineXpath);
			if (xmlObjs.length > 0) {

				XmlCursor cur = xmlObjs[0].newCursor();
				cur.toEndToken();
				// The `ifThenElse` is opened only when the first fault is found, so an application
				// without faults leaves the actions unchanged.
				boolean isIf = true;
				for(ICSFlowWirepoint output : icsAppType.getIcsInboundList().get(0).getOutput()){
					if ("fault".equalsIgnoreCase(output.getRole())) {
						String faultName = null;
						String faultNamespace = null;
						String messageContextName = output.getMessageContextRef().getRefUri();
						if (messageContextName != null) {
							ICSFlowMessageContext faultMessageCtnxt = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
							if (faultMessageCtnxt != null) {
								ICSFlowWsdlFault wsdlFault = faultMessageCtnxt.getWsdlFault();
								if (wsdlFault != null) {
									faultName = wsdlFault.getFaultName();
									faultNamespace = wsdlFault.getFaultNamespace();
								}
							}
						}

						if (faultName == null || faultNamespace == null) {
							faultName = output.getSubrole();
							faultNamespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef, output.getMessageContextRef().getRefUri());
						}

						// one case per declared fault, rewriting the fault code into the fault's namespace
						if (isIf) {
							cur.beginElement(IFTHENELSE_TAG);
							cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.13.157708bbc66.N7fe9");
							isIf = false;
						}
						cur.beginElement(CASE_TAG);
						cur.beginElement(CONDITION_TAG);
						// A case fires when either `$faultCode` or `$faultCode1` equals the
						// declared fault name. For example, fault `F1` gives
						// `fn:codepoint-equal($faultCode, 'F1') or fn:codepoint-equal($faultCode1,
						// 'F1')`.
						cur.insertElementWithText(XQUERYTEXT_TAG, "fn:codepoint-equal($faultCode, '" + faultName + "') or fn:codepoint-equal($faultCode1, '" + faultName + "')");
						cur.toParent();
						cur.toParent();
						cur.toEndToken();

						cur.beginElement(STAGEACTION_TAG);

						cur.beginElement(REPLACE_TAG);
						cur.insertAttributeWithValue("varName", "body");
						cur.insertAttributeWithValue("contents-only", "false");
						cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.19.15770a73d78.N7fee");

						cur.beginElement(LOCATION_TAG);
						if (isWsdlBinding12) {
							cur.insertElementWithText(XPATHTEXT_TAG, "./*:Fault/*:Code/*:Subcode/*:Value");
						} else {
							cur.insertElementWithText(XPATHTEXT_TAG, "./*:Fault/*:faultcode");
						}
						cur.toParent();
						cur.toParent();
						cur.toEndToken();
						cur.beginElement(EXPR_TAG);
						if (isWsdlBinding12) {
							// The prefix `faultsrc` is bound to the fault's namespace in the
							// literal itself. For example, (`F1`, `urn:a`) gives a code of
							// `faultsrc:F1` in `urn:a`.
							cur.insertElementWithText(XQUERYTEXT_TAG, "<env:Value xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:faultsrc=\"" + faultNamespace + "\">faultsrc:" + faultName + "</env:Value>");
						} else {
							cur.insertElementWithText(XQUERYTEXT_TAG, "<faultcode xmlns:faultsrc=\"" + faultNamespace + "\">faultsrc:" + faultName + "</faultcode>");
						}
						cur.toParent();
						cur.toParent();
						cur.toParent();

						// After the three `toParent` calls reach the case's actions, two more
						// reach the start of `case` and then of `ifThenElse`. `toEndToken` then
						// places the next case after this one inside the same `ifThenElse`.
						cur.toParent();
						cur.toParent();
						cur.toEndToken();
					}
				}
				cur.dispose();
			}
		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to add the replace fault code to the pipeline", e);
		}
	}

	/**
	 * Forces the condition of the `ifThenElse` with the given fixed id to `fn:true()`, so that
	 * branch always runs. Only the first matching `xqueryText` is changed, and a missing match is
	 * wrapped in `ICSAbstractionException`.
	 */
	public static void updateRaiseErrorFlagInPipeline(PipelineEntryDocument pipeDoc) throws ICSAbstractionException {
		try {
			XmlObject xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af150a9.6a4c006e.3.1577a32eae9.N8000']/*:case/*:condition/*:xqueryText")[0];
			if(xmlObj instanceof  XmlAnyTypeImpl){
				XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl)xmlObj;
				xmlAnyImpl.setStringValue("fn:true()");	
			}else if(xmlObj instanceof  XmlStringImpl){
				XmlStringImpl xmlStringImpl = (XmlStringImpl)xmlObj;
				xmlStringImpl.setStringValue("fn:true()");
			}

		} catch (Exception e) {
			throw new ICSAbstractionException("Unable to  set the raise error flag in the pipeline", e);
		}
	}

	/**
	 * Removes log-bearing actions from the route transforms according to the flow's flags. The
	 * tracing paths target the second `ifThenElse` by position, while the activity-stream paths
	 * give no position and pass match 0.
	 */
	public static void removeLogsForInvokes(ICSFlowDef icsFlowDef, PipelineEntryDocument targetPipeDoc) throws ICSAbstractionException{
		String xPathRequestTrace = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions";
		String xPathResponseTrace = "*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions";
		if(icsFlowDef.getTracingEnabled()){
			String xPathRequestTrace_enable = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[2]/*:case/*:actions";
			String xPathResponseTrace_enable = "*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse[2]/*:case/*:actions";
			ICSOSBArtifactModifier.removeTraceLevel( targetPipeDoc, xPathRequestTrace_enable, 0);
			ICSOSBArtifactModifier.removeTraceLevel( targetPipeDoc, xPathResponseTrace_enable, 0);
		}

		if(icsFlowDef.getActivityStreamEnabled()){
			ICSOSBArtifactModifier.removeTraceLevel( targetPipeDoc, xPathRequestTrace, 0);
			ICSOSBArtifactModifier.removeTraceLevel( targetPipeDoc, xPathResponseTrace, 0);
		}
	}

	/**
	 * For each disabled feature, strips its entry from the fault-stage actions, and for each
	 * enabled one fills its log level and `MESSAGE` placeholder. `logData` needs at least 5
	 * elements when any feature is enabled. The removals pass indices 2, 1 and 0, in that order.
	 */
	public static void removeScheduledReadPipeline(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,List<String> logData) throws ICSAbstractionException{
		String xPathFaultActivity = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log[./*:message/text()='[ICS Activity Stream Logging]']";
		String xPathFaultTrace = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log[./*:message/text()='[ICS Tracing Enabled]']";
		String xPathFaultUnfilteredTrace = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log[./*:message/text()='[Unfiltered OSB Fault]']";
		String xPathFaultAction = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
		
		if(icsFlowDef.getTracingEnabled()){
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFaultTrace, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathFaultTrace, "info", logData.get(4), 0);
			
		}else{
			// With tracing off, index 2 goes to `removeTraceLevel` on the fault actions container.
			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathFaultAction, 2);
		}
		if(icsFlowDef.getActivityStreamEnabled()){
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFaultActivity, "info", logData, 0);
			updateLogMessage(pipeDoc, xPathFaultActivity, "info", logData.get(4), 0);
		}else{
			// With activity streaming off, index 1 is removed from the same container.
			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathFaultAction, 1);
		}
		if(icsFlowDef.getTracingEnabled()){
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathFaultUnfilteredTrace, "debug", logData, 0);
			updateLogMessage(pipeDoc, xPathFaultUnfilteredTrace, "debug", logData.get(4), 0);
		}else{
			// The unfiltered fault entry depends on the tracing flag and is filled at `debug`.
			// With tracing off, index 0 is removed.
			ICSOSBArtifactModifier.removeTraceLevel(pipeDoc, xPathFaultAction, 0);
		}
	}

	public static void addRoutingTableForPick(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc, PickAction pickAction) {
	
		//A - remove the existing route from the route node

		String xPathRouteNodeActions = "*:router/*:flow/*:route-node[@name='RouteNode1']/*:actions";

		// Only the first match is edited, and only its first `route` child is removed.
		XmlObject[] routeNodeActions = pipeDoc.getPipelineEntry().selectPath(xPathRouteNodeActions);
		if(routeNodeActions.length > 0){

			XmlObject routeNodeAction = routeNodeActions[0];
			XmlObject[] routeToRemove = routeNodeAction.selectPath("*:route");
			if(routeToRemove.length > 0){
				((XmlComplexContentImpl) routeNodeAction).get_store().remove_element(ROUTE_TAG, 0);
			}
			

			// `toEndToken` puts the new routing table after any remaining actions in the route
			// node.
			XmlCursor cur = routeNodeAction.newCursor();
			cur.toEndToken();

			//B - add new routing Table
			
			//B1 - insert in routingTable tag
			cur.beginElement(ROUTING_TABLE_TAG);
			
			cur.insertElementWithText(ID_TAG, "_ActionId-af0474e.N5217b861.13.157708bbc66.N7fz1");
			cur.beginElement(ROUTING_EXPRESSION_TAG);
			
			cur.insertElementWithText(XQUERYTEXT_TAG, "$body/*:execute/*:routing");
			// Two `toParent` calls climb to the start of `expression` and then of `routingTable`,
			// and `toEndToken` puts the cursor at the table's end, where each case is appended.
			cur.toParent();
			cur.toParent();
			cur.toEndToken();

			List<PickReceiveAction> pickReceiveActions = pickAction.getPickReceiveActions();
			for(PickReceiveAction pickReceiveAction:pickReceiveActions){
				ICSFlowApplicationType appType = pickReceiveAction.getApplication();
				String routingInfo = ICSProjectModelUtils.getApplicationUtils().getRoutingInfo(appType);

				// one routing case per receive branch
				cur.beginElement(ROUTING_CASE_TAG);
				// Every case gets this same fixed `id` value, whatever the branch.
				cur.insertAttributeWithValue("id", "_BranchId-ab19d22.N393f9792.0.15f9665fccf.N7f4c");
				
				cur.insertElementWithText(ROUTING_CASE_OPERATOR_TAG, "equals");
				// The routing info is wrapped in single quotes to form a string literal, so `A1`
				// becomes `'A1'`.
				cur.insertElementWithText(ROUTING_CASE_VALUE_TAG, "'"+routingInfo+"'");
				cur.beginElement(ROUTE_TAG);
				cur.insertElementWithText(ID_TAG, "_ActionId-ab19d22.N393f9792.0.15f9665fccf.N7f4bh");

				cur.beginElement(ROUTE_SERVICE_TAG);
				// The reference is the flow name, a slash and the application type name with `BS`
				// appended. For example, flow `F` and type `Foo` give `F/FooBS`.
				String businessServiceName = appType.getAppTypeName() + "BS";
				cur.insertAttributeWithValue("ref", icsFlowDef.getFlowDefName() + "/" + businessServiceName);
				cur.insertAttributeWithValue(new QName("http://www.w3.org/2001/XMLSchema-instance", "type"),
						"ref:BusinessServiceRef");
				// Declares the `ref` prefix that the `xsi:type` value `ref:BusinessServiceRef`
				// relies on.
				cur.insertNamespace("ref", "http://www.bea.com/wli/sb/reference");
				// The cursor moves back to the start of `service` and then of `route`, and
				// `toEndToken` then puts `operation` after `service`.
				cur.toParent();
				cur.toParent();

				cur.toEndToken();
				cur.insertElementWithText(ROUTE_OPERATION_TAG, "execute");

				cur.beginElement(ROUTE_OUTBOUND_TRANSFORM_TAG);
				cur.beginElement(REPLACE_TAG);
				cur.insertAttributeWithValue("varName", "body");
				// With `contents-only` set and location `.`, the body's contents are replaced by
				// the children of the incoming `execute/body`.
				cur.insertAttributeWithValue("contents-only", "true");
				
				cur.insertElementWithText(ID_TAG, "_ActionId-af1ef86.N1892beb5.1.15f96cee5dc.N8011");

				cur.beginElement(LOCATION_TAG);
				cur.insertElementWithText(XPATHTEXT_TAG, ".");
				cur.toParent();
				cur.toParent();

				cur.toEndToken();
				cur.beginElement(EXPR_TAG);

				cur.insertElementWithText(XQUERYTEXT_TAG, "$body/*:execute/*:body/*");

				cur.toParent();
				cur.toParent();
				// Four `toParent` calls climb from `expr` through `replace` and
				// `outboundTransform` to `route`, so the response transform follows the outbound
				// one.
				cur.toParent();
				cur.toParent();

				cur.toEndToken();
				cur.beginElement(ROUTE_RESPONSE_TRANSFORM_TAG);
				
				// one-way exchanges answer with an empty async response
				if("fire-and-forget".equalsIgnoreCase(appType.getMep()) || "push-async".equalsIgnoreCase(appType.getMep())){
					cur.beginElement(REPLACE_TAG);
					cur.insertAttributeWithValue("varName", "body");
					cur.insertAttributeWithValue("contents-only", "true");
					
					cur.insertElementWithText(ID_TAG, "_ActionId-af1ef86.N1892beb5.1.15f96cee5dc.N801a");

					cur.beginElement(LOCATION_TAG);
					cur.insertElementWithText(XPATHTEXT_TAG, ".");
					cur.toParent();
					cur.toParent();

					cur.toEndToken();
					cur.beginElement(EXPR_TAG);

					cur.insertElementWithText(XQUERYTEXT_TAG, "<executeResponse xmlns=\"http://xmlns.oracle.com/cloud/adapter/internal/commons/proxy/types\"><AsyncResponse/></executeResponse>");

					cur.toParent();
					cur.toParent();
				}
				
				
				
				// In both branches, four `toParent` calls reach the start of `routingTable`, and
				// `toEndToken` leaves the cursor at its end. The last `toParent` and `toEndToken`
				// pair ends at that same end, so the next case is appended there.
				cur.toParent();
				cur.toParent();
				cur.toParent();
				cur.toParent();
				cur.toEndToken();

				cur.toParent();
				cur.toEndToken();
			}
			cur.dispose();
		}




	}

}
