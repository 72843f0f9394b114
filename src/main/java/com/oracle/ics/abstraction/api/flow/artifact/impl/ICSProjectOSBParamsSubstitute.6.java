package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Static helpers that edit an OSB pipeline template in place through the XmlBeans store. Indexes
 * passed to remove_element are zero-based and count only children with the same QName. Indexes
 * inside an XPath string such as ifThenElse[3] are one-based. The selectPath paths are relative to
 * the router element, while the "*:router/..." strings passed to ICSOSBArtifactModifier start one
 * level higher.
 */
public class ICSProjectOSBParamsSubstitute {

	/**
	 * Fills the tracking, trace and custom-property expressions of the template chosen by the
	 * pipename prefix ("soap", "push-async_push-sync" or "push-async_push-async"). Each
	 * selectPath(...)[0] needs at least one match, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public static void setAsyncReportMessage(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, String pipename) {
		boolean custompropertiesFlag = false;
		XmlObject xmlObj = null;

		// Step one populate log data
		List<String> logData = new ArrayList<String>();

		// Every report and trace update below receives this same list, in this order: version,
		// code, display name.
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());

		Map<String, String> customMap = new HashMap<String, String>();

		// The source application is read once, before the loop. It must be present in
		// getICSAppType(), because its adapter code is checked for each tracking variable.
		ICSFlowApplicationType sourceApp = (ICSFlowApplicationType) icsFlowDef
				.getICSAppType().get("source");
		for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {
			if (processor.getType().equalsIgnoreCase("messageTracker")) {

				// Numbering restarts at 1 for each messageTracker processor, so a second tracker
				// writes to the same rep.cust.prop keys.
				int order = 1;
				for (ICSTrackingVariable trackingVarble : processor
						.getTrackingVariableGroup().gettrackingVariables()) {
					String xpathValue = trackingVarble.getXpath().replaceAll(
							"/", "[1]/*:");
					String variable = "$body";
					String xpath = null;
					// check if xpath contains @ then update xpath to
					// /*:resource/@*: format

					if (xpathValue.contains("@")) {
						String attrReplace = xpathValue.replace("/*:@", "/@*:");
						xpath = variable + attrReplace;
					} else {
						xpath = variable + xpathValue;
					}

					if (sourceApp.getIcsAdapterType().getCode()
							.equalsIgnoreCase("ICS_Messaging_Service")) {
						xpath = xpath.replace(variable + "[1]", variable + "/");
					}

					// The primary variable gets a fixed key, so if there are several primaries,
					// the last one wins. All others are numbered in the order they are found.
					if (trackingVarble.isPrimary()) {
						customMap.put("rep.flow.inst.name", xpath);
					} else {
						customMap.put("rep.cust.prop." + order, xpath);
						order = order + 1;
					}

				}
				// This is set even when the tracker has no variables, so the custom actions below
				// can run with an empty map.
				custompropertiesFlag = true;
			}
		}

		// Only this branch guards against null. The later branches call startsWith directly.
		if (pipename != null && pipename.startsWith("soap")) {
			// 1. Update route action
			xmlObj = pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,
					xmlObj, logData);

			xmlObj = pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='PipelineErrorHandler']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,
					xmlObj, logData);

			String xpathOutboundApplicationslist = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathOutboundApplicationslist,
							icsFlowDef.getICSAppType());

			String xpathTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);

			String xpathTrace_payload = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);
			// update the custom report

			if (custompropertiesFlag) {

				String xpathCustpropAssign = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

				String outboundTransformReport = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report";

				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, outboundTransformReport, customMap);

				String errorReport = "*:router/*:pipeline[@type='error']/*:stage[@name='PipelineErrorHandler']/*:actions/*:report";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, errorReport, customMap);
			}

		} else if (pipename.startsWith("push-async_push-sync")) { // Request
																	// Pipeline

			String xpathApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathApplicationslist,
							icsFlowDef.getICSAppType());

			String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);

			String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);

			xmlObj = pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];

			if (xmlObj != null) {
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);
			}

			// This branch adds only the custom assign. The custom report is written only for a
			// messaging-service source, further down.
			if (custompropertiesFlag) {

				String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

			}
			// Update MEPO8 if source is messaging service
			ICSFlowApplicationType appTypeSource = (ICSFlowApplicationType) icsFlowDef
					.getICSAppType().get("source");
			if (appTypeSource.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")) {

				// update report action

				xmlObj = pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);

				// update external service
				ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObj);

				// This runs whether or not custompropertiesFlag is set, so customMap may be empty
				// here.
				String errorReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, errorReport, customMap);
			} else {
				// drop the last assign and the first report of the request actions
				XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions")[0];

				QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");
				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config",
						"report");

				// The last assign is found by counting first. With no assign children the index
				// would be -1. The assign and report removals use different QNames, so neither
				// shifts the other's index.
				int count = xmlObj1.get_store().count_elements(pipelineCaseNode);
				pipeDoc.getPipelineEntry().toString();
				xmlObj1.get_store().remove_element(pipelineCaseNode, count - 1);
				xmlObj1.get_store().remove_element(pipelineReportNode, 0);
			}
		} else if (pipename.startsWith("push-async_push-async")) { // Request
																		// Pipeline
																		// (one
																		// to
																		// one)

			ICSFlowApplicationType appTypeTarget = (ICSFlowApplicationType) icsFlowDef
					.getICSAppType().get("target");

			ICSFlowApplicationType appTypeSource = (ICSFlowApplicationType) icsFlowDef
					.getICSAppType().get("source");
			boolean sourceICSMessagingAdapter = false;
			if (appTypeSource.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")) {
				sourceICSMessagingAdapter = true;
			}

			// The tracking steps are removed only when neither the source nor the target uses the
			// messaging service. Otherwise they are kept and filled.
			if (!appTypeTarget.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")
					&& !sourceICSMessagingAdapter) {

				XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions")[0];
				QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");

				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config",
						"report");
				// Index 3 removes the fourth assign of the request actions, and index 0 removes
				// the first report.
				xmlObj1.get_store().remove_element(pipelineCaseNode, 3);
				xmlObj1.get_store().remove_element(pipelineReportNode, 0);
			} else {
				// Update MEPO8 if Target or Source application is messaging
				// service

				xmlObj = pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);

				if (sourceICSMessagingAdapter) {
					// update external service
					ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObj);
				}

				if (custompropertiesFlag) {
					String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
					ICSOSBArtifactModifier
							.updatePipeLineTemplateCustomReportAction(pipeDoc,
									requestReport, customMap);

				}

			}
			// These updates run after either branch above, so they see the actions as already
			// trimmed or filled there.
			String xpathReqApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathReqApplicationslist,
							icsFlowDef.getICSAppType());
			String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);
			String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);
			if (custompropertiesFlag) {
				String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

			}

		}

	}

	/**
	 * Array index 2 picks the third ifThenElse match in the error pipeline. Its first transform
	 * "case" child is removed.
	 */
	public static void removePipeLineBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse")[2];
		QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "case");
		xmlObj.get_store().remove_element(pipelineCaseNode, 0);
	}

	/**
	 * This removes the third ifThenElse of the first error stage's actions. After it runs,
	 * ifThenElse[3] in the methods below points at what was the fourth one.
	 */
	public static void removeIfThenFaultsCompressioNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions")[0];
		QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "ifThenElse");
		xmlObj.get_store().remove_element(pipelineCaseNode, 2);
}
	public static void removePipeLineAsyncBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case/*:actions")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}
	
	/**
	 * ifThenElse[4] is one-based, so this targets the fourth ifThenElse of the error stage
	 * actions.
	 */
	public static void removePipeLineCompressAsyncBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case/*:actions")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	public static void removePipeLineReportNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case/*:actions")[0];
				QName pipelineAsignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");
				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config", "report");
				// Each removal shifts the remaining assigns down, so removing index 0 three times
				// drops the first three assigns.
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineReportNode, 0);

	}

	public static void removePipeLineRouteBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions")[2];

				QName pipelineReplaceNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "replace");
				QName pipelineAsignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "insert");
				xmlObj.get_store().remove_element(pipelineReplaceNode, 0);
				// After the first assign is removed, index 2 refers to the original fourth assign.
				// Removing index 2 twice therefore drops the original first, fourth and fifth
				// assigns.
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 2);
				xmlObj.get_store().remove_element(pipelineAsignNode, 2);
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	public static void removeAsyncAsyncRouteNode(PipelineEntryDocument pipeDoc, ICSFlowDef icsFlowDef) {


		// With two targets, the second case has its own responseTransform route, and that route is
		// removed too. The unindexed path below then removes the route of the first matching case.
		if (icsFlowDef.getTargetAppCount() == 2) {
			XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0];
					QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
							"route");
					xmlObj.get_store().remove_element(pipelineInsertNode, 0);
		}

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	/**
	 * index is zero-based among the router's pipeline children only.
	 */
	public static void removePipeLineErrorNode(PipelineEntryDocument pipeDoc, int index) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter();
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/pipeline/config",
						"pipeline");
				xmlObj.get_store().remove_element(pipelineErrorNode, index);

	}

	public static void removePublishNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage/*:actions")[0];
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineErrorNode, 0);

	}

	public static void removeResponseActions(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage")[0];
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/pipeline/config",
						"actions");
				// This removes the whole first actions element of the first response stage.
				xmlObj.get_store().remove_element(pipelineErrorNode, 0);

	}

	public static void removeResponseAssign(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route//*:responseTransform")[0];
		QName assignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		xmlObj.get_store().remove_element(assignNode, 0);
	}

	public static void setResponseBSRef(PipelineEntryDocument pipeDoc, String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage/*:actions/*:route/*:service/@ref")[0];
				// store_text replaces the value of the ref attribute with the given service
				// reference.
				xmlObj.get_store().store_text(serviceRef);


	}

	/**
	 * xpath is evaluated relative to the router element and must select a node whose text is
	 * replaced.
	 */
	public static void setIsTrailRecoverySubmission(PipelineEntryDocument pipeDoc, String recovery, String xpath) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(xpath)[0];
				xmlObj.get_store().store_text(recovery);
	}

	public static void setIsTrailRecoverySubmissionError(PipelineEntryDocument pipeDoc, String recovery) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]/*:case/*:condition/*:xqueryText")[0];
				xmlObj.get_store().store_text(recovery);
	}

	public static void setResponseRoutingFirstTargetBSRef(PipelineEntryDocument pipeDoc,
			String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:route/*:service/@ref")[0];
		xmlObj.get_store().store_text(serviceRef);

	}

	public static void setResponseRoutingSecondTargetBSRef(PipelineEntryDocument pipeDoc,
			String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:route/*:service/@ref")[0];
		xmlObj.get_store().store_text(serviceRef);
	}

}
