/*
 * Builds the local proxy service and pipeline documents for one named stage of an integration flow
 * (Request, Response, Error, enrichment or per-target stages) from templates, then rewrites their
 * XML through substitution helpers. process decides whether a proxy is created before the
 * pipeline. loadLocalPipeLine picks a template by stage name and routing mode and patches routing
 * targets, trial-mode recovery expressions and optional nodes. It stores the result in the flow
 * definition's pipelines map under the stage name, then reads it back for stage-specific edits.
 * The flow definition is the shared state: each call adds or replaces one stage entry, and the
 * private helpers fill log, trace, endpoint and tracking-field expressions found by XPath.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.xmlbeans.XmlObject;

public class ICSLoadCommonProxyPipeline {

	/**
	 * Set to true once a routing request pipeline has been built; being static, it is shared by
	 * every flow processed through this class and is not cleared here.
	 */
	private static boolean requestPipelineProcessedForRouting = false;

	/**
	 * Chooses between building only the pipeline or a proxy plus pipeline. For example, a routing
	 * flow whose target operations map holds two entries and a proxyName of "Request" gets only a
	 * pipeline. A flow with routing off, or with one target operation, also gets a "RequestPS"
	 * proxy.
	 */
	public static void process(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade, String proxyName,
			String bsAppTypeID, String bsOperation) throws ICSAbstractionException {

		// All three conditions must hold to skip the proxy; the name check is exact and
		// case-sensitive, so "request" falls into the else branch.
		if (icsFlowDef.isRoutingEnabled() && icsFlowDef.getTargetOpsMap().size() == 2 && proxyName.equals("Request")) {
			loadLocalPipeLine(icsFlowDef, icsConectionManagerFacade, proxyName, bsAppTypeID, bsOperation);
		} else {
			// A proxy failure is only logged inside loadLocalProxy, so the pipeline below is still
			// built when the proxy could not be created.
			loadLocalProxy(icsFlowDef, icsConectionManagerFacade, proxyName);
			loadLocalPipeLine(icsFlowDef, icsConectionManagerFacade, proxyName, bsAppTypeID, bsOperation);
		}
	}

	/**
	 * Takes the "local" proxy template, points its pipeline invoke at "<flowDefName>/<name>pipe"
	 * and registers it through the facade as "<name>PS". For example, flow "Orders" and name
	 * "Request" give the invoke path "Orders/Requestpipe" and the proxy name "RequestPS".
	 */
	private static void loadLocalProxy(final ICSFlowDef icsFlowDef, final ICSCommonFacade icsConectionManagerFacade,
			String name) {

		try {
			ProxyServiceEntryDocument proxyServDoc = ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "local");
			ICSProjectOSBParamsSubstitute.setPipeLineInvoke(proxyServDoc,
					icsFlowDef.getFlowDefName() + "/" + name + "pipe");
			icsConectionManagerFacade.createProxyService(name + "PS", proxyServDoc);

		} catch (ICSAbstractionException e) {
			// The exception is swallowed after the warning, so the caller never sees a proxy
			// failure.
			Diag.ABSTRACTION_API.warning("exception occurred while loading proxy ", new Object[] { e });
		}
	}

	/**
	 * Selects one of three templates: "routing-mep02-local" for a non-Error stage named "Request"
	 * on a routing flow, "fault" for "Error", and "local" for every other name. The document is
	 * stored under the stage name, and then the branch matching that name applies its own node
	 * removals, variable names, reports and logging.
	 */
	private static void loadLocalPipeLine(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade, String name,
			String bsAppTypeID, String bsOperation) throws ICSAbstractionException {
		ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
		// Joins the source and target exchange patterns, e.g. "push-async" and "push-sync" give
		// "push-async_push-sync"; later publish-node and route-node decisions compare this value
		// case-insensitively.
		String pipeName = sourceApp.getMep() + "_" + targetApp.getMep();
		PipelineEntryDocument pipeDoc = null;

		// Records that the routing template was used, so the generic business-service ref and
		// operation step after the branches is skipped for it.
		boolean routingEnabledForMep02 = false;

		/*
		 * check whether the application is subscriber or not
		 */
		boolean isSubscriber = sourceApp != null
				&& sourceApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service");
		/*
		 * check whether the application is publisher or not
		 */
		boolean isPublisher = targetApp != null
				&& targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service");
		// The else paired with this unbraced if is the "fault" branch further down; the inner
		// if/else covers only non-Error names.
		if (!name.equals("Error"))
			if (icsFlowDef.isRoutingEnabled() && name.equals("Request")) {

				routingEnabledForMep02 = true;
				PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");
				// The routing template carries separate route actions for a first and a second
				// target, which the steps below fill in one by one.
				pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "routing-mep02-local");

				ICSProjectOSBParamsSubstitute.processRoutingCase(icsFlowDef, pipeDoc, true);

				/*
				 * trial mode: mark fault recovery submission
				 */
				boolean isTrailMode = false;

				isTrailMode = ICSCommonUtils.isTrialVersion();

				// In trial mode both recovery-submission conditions in the error pipeline are
				// replaced with the always-true expression.
				if (isTrailMode) {

					String isRecovery = "fn:true()";
					// The two paths differ only in the case selector (first case versus case[2])
					// under the second ifThenElse of the faults stage.
					String case1 = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]"
							+ "/*:case/*:actions/*:ifThenElse/*:case/*:condition/*:xqueryText";
					String case2 = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]"
							+ "/*:case[2]/*:actions/*:ifThenElse/*:case/*:condition/*:xqueryText";
					ICSProjectOSBParamsSubstitute.setIsTrailRecoverySubmission(pipeDoc, isRecovery, case1);
					ICSProjectOSBParamsSubstitute.setIsTrailRecoverySubmission(pipeDoc, isRecovery, case2);
				}

				// The first target's route ref is "<flow>/<ref id of "target">BS". Its response
				// routing ref is "<flow>/target1ResponsePS" when there are two targets and
				// "<flow>/ResponsePS" otherwise. For example, flow "Orders" with two targets gives
				// "Orders/target1ResponsePS".
				if (icsFlowDef.getBusinessServiceRefAppIdMap().size() > 0
						&& icsFlowDef.getBusinessServiceRefAppIdMap().get("target") != null) {

					ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRefOfFirstTargetforMep02(pipeDoc,
							icsFlowDef.getFlowDefName() + "/"
									+ icsFlowDef.getBusinessServiceRefAppIdMap().get("target") + "BS");
					if (icsFlowDef.getTargetAppCount() == 2) {
						ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(pipeDoc,
								icsFlowDef.getFlowDefName() + "/" + "target1" + "ResponsePS");
					} else {
						ICSProjectOSBParamsSubstitute.setResponseRoutingFirstTargetBSRef(pipeDoc,
								icsFlowDef.getFlowDefName() + "/" + "ResponsePS");
					}

				}

				// The first target's route operation comes from the target operations map under
				// the key "target"; without that key the template's operation is left untouched.
				if (icsFlowDef.getTargetOpsMap().size() > 0 && icsFlowDef.getTargetOpsMap().get("target") != null) {
					ICSProjectOSBParamsSubstitute.setRouteOperationOfFirstTargetForMep02(pipeDoc,
							icsFlowDef.getTargetOpsMap().get("target"));
				}

				// The second target is keyed "target1" in the business-service and operations
				// maps, while its response proxy is named "target2ResponsePS".
				if (icsFlowDef.getTargetAppCount() == 2) {

					if (icsFlowDef.getBusinessServiceRefAppIdMap().size() > 0
							&& icsFlowDef.getBusinessServiceRefAppIdMap().get("target1") != null) {

						ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRefOfSecondTargetforMep02(pipeDoc,
								icsFlowDef.getFlowDefName() + "/"
										+ icsFlowDef.getBusinessServiceRefAppIdMap().get("target1") + "BS");

						ICSProjectOSBParamsSubstitute.setResponseRoutingSecondTargetBSRef(pipeDoc,
								icsFlowDef.getFlowDefName() + "/" + "target2" + "ResponsePS");

					}

					if (icsFlowDef.getTargetOpsMap().size() > 0 && icsFlowDef.getTargetOpsMap().get("target1") != null) {
						ICSProjectOSBParamsSubstitute.setRouteOperationOfSecondTargetForMep02(pipeDoc,
								icsFlowDef.getTargetOpsMap().get("target1"));
					}
				}

				// These flags are only ever set to true, so their final values do not depend on
				// the iteration order of the sorted key list.
				boolean sourceEnrichmentExist = false;
				boolean firsttargetEnrichmentExist = false;
				boolean secondtargetEnrichmentExist = false;
				Map<String, ICSFlowApplicationType> applicationMap = icsFlowDef.getICSAppType();
				List<String> targetList = new ArrayList<String>(applicationMap.keySet());
				Collections.sort(targetList);

				// The first target's route reads the request from $MReq0 and writes its response
				// variable as MRes0.
				ICSProjectOSBParamsSubstitute.setResponseTransformVarOfFirstTargetForMep02(pipeDoc, "MRes0");
				ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParamOfFirstTargetForMep02(pipeDoc, "$MReq0");
				ICSProjectOSBParamsSubstitute.updateRequestPipeLineReportOfFirstTargetForMep02(pipeDoc);
				ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, pipeDoc, name);

				// Enrichment can exist only when the app-type map holds more than the source and
				// target entries.
				if (icsFlowDef.getICSAppType().size() > 2) {
					for (String app : targetList) {
						// With more than one target, an enrichments map of exactly two entries
						// marks both targets. Otherwise the first target's app type name is looked
						// up, and the second is checked only when the first has no enrichment, so
						// at most one flag is set this way.
						if (icsFlowDef.getTargetAppCount() > 1) {
							if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
								firsttargetEnrichmentExist = true;
								secondtargetEnrichmentExist = true;
							} else {
								ICSFlowApplicationType firstTargetApp = icsFlowDef.getICSAppType().get("target");
								ICSFlowApplicationType secondTargetApp = icsFlowDef.getICSAppType().get("target1");
								if (firstTargetApp != null && icsFlowDef.getTargetEnrichmentsMap()
										.get(firstTargetApp.getAppTypeName()) != null) {
									firsttargetEnrichmentExist = true;
								} else if (secondTargetApp != null && icsFlowDef.getTargetEnrichmentsMap()
										.get(secondTargetApp.getAppTypeName()) != null) {
									secondtargetEnrichmentExist = true;
								}
							}
						} else {
							// With a single target, an "esresponse1" key marks the first target as
							// enriched.
							if (app.equalsIgnoreCase("esresponse1")) {
								firsttargetEnrichmentExist = true;
							}
						}
						// An "esrequest1" key marks source enrichment whatever the target count.
						if (app.equalsIgnoreCase("esrequest1")) {
							sourceEnrichmentExist = true;
						}
					}
				}

				// Applies only to a push-async source with no inbound entries and at least one
				// outbound entry. Response reports are added for each target. The publish node is
				// then removed for every pipe name other than push-async_push-sync and
				// push-async_push-async.
				if (sourceApp.getMep().equals("push-async") && sourceApp.getIcsInboundList().size() == 0
						&& sourceApp.getIcsOutboundList().size() > 0) {
					ICSProjectOSBParamsSubstitute.setRequestPipeLineResponseReportOfFirstTargetForMep02(pipeDoc);
					if (icsFlowDef.getTargetAppCount() == 2) {
						ICSProjectOSBParamsSubstitute.setRequestPipeLineResponseReportOfSecondTargetForMep02(pipeDoc);
					}

					if (pipeName.equalsIgnoreCase("push-async_push-sync")) {
						if (sourceEnrichmentExist || firsttargetEnrichmentExist || secondtargetEnrichmentExist
								|| pipeName.equalsIgnoreCase("push-async_push-async")
								|| pipeName.equalsIgnoreCase("push-async_push-sync")) {

						} else {
							ICSProjectOSBParamsSubstitute.removePublishNode(pipeDoc);
						}
					} else if (!pipeName.equalsIgnoreCase("push-async_push-async")) {

						ICSProjectOSBParamsSubstitute.removePublishNode(pipeDoc);
					}
				}
				// Fault compression handling is kept only when the target is the messaging
				// service.
				if (!targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {

					ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(pipeDoc);

				}

				// Log messages are filled per target route, and the second target mirrors the
				// first with the same MRes0 and $MReq0 variable names.
				processLogOfFirstTargetForMep02(icsFlowDef, pipeDoc, name, bsOperation);
				if (icsFlowDef.getTargetAppCount() == 2) {
					ICSProjectOSBParamsSubstitute.setResponseTransformVarOfSecondTargetForMep02(pipeDoc, "MRes0");
					ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParamOfSecondTargetForMep02(pipeDoc,
							"$MReq0");
					ICSProjectOSBParamsSubstitute.updateRequestPipeLineReportOfSecondTargetForMep02(pipeDoc);
					processLogOfSecondTargetForMep02(icsFlowDef, pipeDoc, name, bsOperation);
				}

				requestPipelineProcessedForRouting = true;

				// For push-async sources with no inbound entries, the async route node is removed
				// for these two pipe names.
				if (pipeName.equalsIgnoreCase("push-async_push-async")
						|| pipeName.equalsIgnoreCase("push-async_push-sync")) {
					if (sourceApp.getIcsInboundList().isEmpty()) {
						ICSProjectOSBParamsSubstitute.removeAsyncAsyncRouteNode(pipeDoc, icsFlowDef);
					}
				}

			} else {
				// Non-routing and non-Request stages use the plain local template, with the same
				// trial-mode recovery patch as the routing template.
				pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "local");
				boolean isTrailMode = false;

				isTrailMode = ICSCommonUtils.isTrialVersion();

				if (isTrailMode) {
					String isRecovery = "fn:true()";
					String case1 = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]"
							+ "/*:case/*:actions/*:ifThenElse/*:case/*:condition/*:xqueryText";
					String case2 = "*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]"
							+ "/*:case[2]/*:actions/*:ifThenElse/*:case/*:condition/*:xqueryText";
					ICSProjectOSBParamsSubstitute.setIsTrailRecoverySubmission(pipeDoc, isRecovery, case1);
					ICSProjectOSBParamsSubstitute.setIsTrailRecoverySubmission(pipeDoc, isRecovery, case2);
				}

			}
		else {
			// The fault template has its own recovery setter, which takes no XPath here.
			pipeDoc = ICSOSBMSProjectHandler.getPipeLinetemplate(icsFlowDef, "fault");
			boolean isTrailMode = false;

			isTrailMode = ICSCommonUtils.isTrialVersion();

			if (isTrailMode) {

				String isRecovery = "fn:true()";
				ICSProjectOSBParamsSubstitute.setIsTrailRecoverySubmissionError(pipeDoc, isRecovery);

			}

		}
		// For the local and fault templates the route goes to "<flow>/<bsAppTypeID>BS" with
		// bsOperation, e.g. flow "Orders" and bsAppTypeID "target" give "Orders/targetBS".
		if (!routingEnabledForMep02) {
			ICSProjectOSBParamsSubstitute.setRouteBusinessServiceRef(pipeDoc,
					icsFlowDef.getFlowDefName() + "/" + bsAppTypeID + "BS", icsFlowDef);
			ICSProjectOSBParamsSubstitute.setRouteOperation(pipeDoc, bsOperation, icsFlowDef);
		}
		// Every branch below reads the document back from this map by stage name, so the store
		// must happen before them.
		icsFlowDef.getPipelines().put(name, pipeDoc);

		// handle Response1st,2nd Target

		if (name.startsWith("target")) {
			// Stage names starting with "target" are per-target response pipelines. They get the
			// response treatment: publish, fault compression, business error, transport header and
			// enqueue nodes are removed, the input variable becomes $MRes0, and the report and log
			// use the label "Response".
			PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get(name);
			ICSProjectOSBParamsSubstitute.removePublishNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(resPipeDoc, "$MRes0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.updateResponsePipeLineReport(resPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, resPipeDoc, "Response");
			ICSProjectOSBParamsSubstitute.setResponsePipeLineResponseReport(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(resPipeDoc);
			processLog(icsFlowDef, resPipeDoc, "Response", bsOperation);
			processEndpointLocation(icsFlowDef, resPipeDoc);
		} else if (name.contains("RespEnrichmenttarget")) {
			// Names containing "RespEnrichmenttarget" are per-target response enrichments; they
			// read $MRes0 and write MRes1, and are reported and logged as "RespEnrichment".
			PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get(name);
			ICSProjectOSBParamsSubstitute.setResponseTransformVar(reqEnPipeDoc, "MRes1");
			ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(reqEnPipeDoc);

			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(reqEnPipeDoc, "$MRes0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.updateResponseEnrichPipeLineReport(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, reqEnPipeDoc, "RespEnrichment");
			ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(reqEnPipeDoc);
			processLog(icsFlowDef, reqEnPipeDoc, "RespEnrichment", bsOperation);
			processEndpointLocation(icsFlowDef, reqEnPipeDoc);

		}

		if (name.equals("Response")) {
			// The Response stage gets the same edits as a per-target response, labelled with its
			// own name.
			PipelineEntryDocument resPipeDoc = icsFlowDef.getPipelines().get("Response");
			ICSProjectOSBParamsSubstitute.removePublishNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(resPipeDoc, "$MRes0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.updateResponsePipeLineReport(resPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, resPipeDoc, name);
			ICSProjectOSBParamsSubstitute.setResponsePipeLineResponseReport(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(resPipeDoc);
			ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(resPipeDoc);
			processLog(icsFlowDef, resPipeDoc, name, bsOperation);
			processEndpointLocation(icsFlowDef, resPipeDoc);
		} else if (!icsFlowDef.isRoutingEnabled() && name.equals("Request")) {
			// Request on a non-routing flow reads $MReq0 and writes MRes0 for its response, then
			// adds the report message and endpoint expression before the publish and messaging
			// decisions below.
			PipelineEntryDocument reqPipeDoc = icsFlowDef.getPipelines().get("Request");

			ICSProjectOSBParamsSubstitute.setResponseTransformVar(reqPipeDoc, "MRes0");
			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(reqPipeDoc, "$MReq0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.updateRequestPipeLineReport(reqPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, reqPipeDoc, name);
			processEndpointLocation(icsFlowDef, reqPipeDoc);

			Map<String, ICSFlowApplicationType> applicationMap = icsFlowDef.getICSAppType();
			Boolean sourceEnrichmentExits = false;
			Boolean targetEnrichmentExits = false;

			// An "esresponse1" key marks target enrichment and an "esrequest1" key marks source
			// enrichment, checked only when more than two app types exist.
			if (icsFlowDef.getICSAppType().size() > 2) {
				for (String app : applicationMap.keySet()) {
					if (app.equalsIgnoreCase("esresponse1")) {
						targetEnrichmentExits = true;
					}

					if (app.equalsIgnoreCase("esrequest1")) {
						sourceEnrichmentExits = true;
					}
				}
			}

			// For a push-async source with no inbound and some outbound entries, the publish node
			// is kept only for push-async_push-sync with some enrichment. For example,
			// push-async_push-async loses it here, unlike in the routing branch.
			if (sourceApp.getMep().equals("push-async") && sourceApp.getIcsInboundList().size() == 0
					&& sourceApp.getIcsOutboundList().size() > 0) {

				ICSProjectOSBParamsSubstitute.setRequestPipeLineResponseReport(reqPipeDoc);
				if (!pipeName.equalsIgnoreCase("push-async_push-sync")) {

					ICSProjectOSBParamsSubstitute.removePublishNode(reqPipeDoc);

				} else {
					if (!(sourceEnrichmentExits) && !(targetEnrichmentExits)) {

						ICSProjectOSBParamsSubstitute.removePublishNode(reqPipeDoc);

					}
				}
			}
			// Without a messaging-service target, transport headers, fault compression and (in the
			// else below) compression enqueue nodes are all removed.
			if (!targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {

				ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(reqPipeDoc);
				ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(reqPipeDoc);
			}
			if (targetApp.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
				ICSProjectOSBParamsSubstitute.updateCompressNodeEntries(reqPipeDoc);
				ICSProjectOSBParamsSubstitute.removeOutboundTransform(reqPipeDoc);
				// The internal messaging system decides the route operation and which enqueue
				// variant is removed: "bpel" gives OneToManyPublisherOperation and drops the JMS
				// nodes, anything else gives Produce_Message and drops the async BPEL nodes. This
				// overrides the operation set by the generic step above.
				if (ICSUtils.calculateInternalMessagingSystem(icsFlowDef).equalsIgnoreCase("bpel")) {
					ICSProjectOSBParamsSubstitute.setRouteOperation(reqPipeDoc, "OneToManyPublisherOperation",
							icsFlowDef);
					ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodesJms(reqPipeDoc);
				} else {
					ICSProjectOSBParamsSubstitute.setRouteOperation(reqPipeDoc, "Produce_Message", icsFlowDef);
					ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodesAsyncBpel(reqPipeDoc);
				}
				// Only the log data uses this default; it runs before processLog so the operation
				// slot is filled when none was passed in.
				if (bsOperation == null) {
					bsOperation = "Produce_Message";
				}
			} else {
				ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(reqPipeDoc);

			}
			processLog(icsFlowDef, reqPipeDoc, name, bsOperation);

			// A messaging-service source marks the flow as child; a messaging-service target marks
			// it as parent only when the source is not also one.
			if (isSubscriber) {
				// subscriber flow: mark the flow type as child
				updateMEP08FlowTypeToChild(pipeDoc);
			} else if (isPublisher) {
				// publisher flow: mark the flow type as parent
				updateMEP03FlowTypeToParent(pipeDoc);
			}

		} else if (name.equals("ReqEnrichment")) {
			// Request enrichment reads $MReq0 and writes MReq1, with the business error, fault
			// compression, transport header and enqueue nodes removed.
			PipelineEntryDocument reqEnPipeDoc = icsFlowDef.getPipelines().get("ReqEnrichment");

			ICSProjectOSBParamsSubstitute.setResponseTransformVar(reqEnPipeDoc, "MReq1");
			ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(reqEnPipeDoc, "$MReq0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.updateRequestEnrichPipeLineReport(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, reqEnPipeDoc, name);
			ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(reqEnPipeDoc);
			ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(reqEnPipeDoc);
			processLog(icsFlowDef, reqEnPipeDoc, name, bsOperation);
			processEndpointLocation(icsFlowDef, reqEnPipeDoc);

			// Enrichment pipelines update only the error-stage tracking fields and the response
			// recovery expression, not the full set used for the main request.
			if (isSubscriber) {
				// subscriber flow: mark the enrichment flow type as child
				updateMEP08EnrichmentFlowTypeToChild(reqEnPipeDoc);
			}

		} else if (name.equals("RespEnrichment")) {
			// Response enrichment reads $MRes0 and writes MRes1 with the same node removals as
			// request enrichment.
			PipelineEntryDocument resEnPipeDoc = icsFlowDef.getPipelines().get("RespEnrichment");
			ICSProjectOSBParamsSubstitute.removeIfThenFaultsCompressioNode(resEnPipeDoc);
			ICSProjectOSBParamsSubstitute.setResponseTransformVar(resEnPipeDoc, "MRes1");
			ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(resEnPipeDoc, "$MRes0", icsFlowDef);
			ICSProjectOSBParamsSubstitute.removePipeLineBusinessErrorNode(resEnPipeDoc);
			ICSProjectOSBParamsSubstitute.updateResponseEnrichPipeLineReport(resEnPipeDoc);
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, resEnPipeDoc, name);
			ICSProjectOSBParamsSubstitute.removeTransportHeadersNode(resEnPipeDoc);
			ICSProjectOSBParamsSubstitute.removeCompressionEnqueueNodes(resEnPipeDoc);
			processLog(icsFlowDef, resEnPipeDoc, name, bsOperation);
			processEndpointLocation(icsFlowDef, resEnPipeDoc);

			if (isSubscriber) {
				// subscriber flow: mark the enrichment flow type as child
				updateMEP08EnrichmentFlowTypeToChild(resEnPipeDoc);
			}

		} else if (name.equals("Error")) {
			// The Error pipeline receives only its report message, log data and endpoint
			// expression.
			PipelineEntryDocument faultPipeDoc = icsFlowDef.getPipelines().get("Error");
			ICSProjectOSBParamsSubstitute.setReportMessage(icsFlowDef, faultPipeDoc, name);
			processLog(icsFlowDef, faultPipeDoc, name, bsOperation);
			processEndpointLocation(icsFlowDef, faultPipeDoc);
		}

	}

	/**
	 * Builds the log data as [project version, project code, display name, operation] in that
	 * order and writes it into the log enrichment message. For every stage but "Error" (any case),
	 * the same list is also written into the isGlobalTraceEnable and isGlobalTracePayloadEnabled
	 * assign expressions of the request pipeline.
	 */
	private static void processLog(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc, String pipeName,
			String operationName) {

		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add(operationName);

		ICSProjectOSBParamsSubstitute.setLogEnrichMentMessage(icsFlowDef, pipeDoc, logData, pipeName);
		if (!pipeName.equalsIgnoreCase("Error")) {
			String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);
			String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData, 0);
		}
	}

	/**
	 * Same four-item log data as processLog, applied only to the first target's route log message;
	 * no trace assignments are touched.
	 */
	private static void processLogOfFirstTargetForMep02(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,
			String pipeName, String operationName) {

		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add(operationName);

		ICSProjectOSBParamsSubstitute.setLogEnrichMentMessageOfFirstTargetForMep02(icsFlowDef, pipeDoc, logData,
				pipeName);

	}

	/**
	 * Mirror of the first-target variant for the second target's route log message.
	 */
	private static void processLogOfSecondTargetForMep02(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,
			String pipeName, String operationName) {

		List<String> logData = new ArrayList<String>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		logData.add(operationName);

		ICSProjectOSBParamsSubstitute.setLogEnrichMentMessageOfSecondTargetForMep02(icsFlowDef, pipeDoc, logData,
				pipeName);

	}

	/**
	 * Writes the flow's app-type map into the endpointCalc assign expression of the request
	 * pipeline stage.
	 */
	private static void processEndpointLocation(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc) {

		String xpathReqApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/"
				+ "*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
		ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc, xpathReqApplicationslist,
				icsFlowDef.getICSAppType());

	}

	/**
	 * Selects four XQuery expressions from the router by XPath and passes each match array to the
	 * child-flow updater. They are the error-stage and outbound-transform tracking fields, the
	 * response-transform recovery XML, and the response-transform tracking fields, found by fixed
	 * action ids. An empty match array is passed on as is.
	 */
	private static void updateMEP08FlowTypeToChild(PipelineEntryDocument pipeDoc) {
		XmlObject[] xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.N5a5031f5."
						+ "3.14c2c5d4d54.N8000']/*:case/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()='_ActionId-7f000001.N1ca65a34."
						+ "0.14b5429e56c.N7ffb']/*:outboundTransform/*:assign[@varName='trackingfields']"
						+ "/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()='_ActionId-7f000001."
						+ "N1ca65a34.0.14b5429e56c.N7ffb']/*:responseTransform/*:ifThenElse/*:case/*:actions/"
						+ "*:assign[@varName='recoverXml']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()='_ActionId-7f000001."
						+ "N1ca65a34.0.14b5429e56c.N7ffb']/*:responseTransform/*:assign[@varName='trackingfields']/"
						+ "*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);
	}

	/**
	 * Covers two of the four locations used for the main pipeline: the error-stage tracking fields
	 * and the response-transform recovery XML.
	 */
	private static void updateMEP08EnrichmentFlowTypeToChild(PipelineEntryDocument pipeDoc) {
		XmlObject[] xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()='_ActionId-af052d0.N5a5031f5."
						+ "3.14c2c5d4d54.N8000']/*:case/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()='_ActionId-7f000001."
						+ "N1ca65a34.0.14b5429e56c.N7ffb']/*:responseTransform/*:ifThenElse/*:case/*:actions/"
						+ "*:assign[@varName='recoverXml']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObjArray);
	}

	private static void updateMEP03FlowTypeToParent(PipelineEntryDocument pipeDoc) {
		/*
		 * mark the tracking fields and recovery expressions of the pipeline as
		 * parent flow type
		 */

		XmlObject[] xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id/text()="
						+ "'_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case/*:actions/*:assign[@varName="
						+ "'trackingfields']/*:expr/*:xqueryText");
		// Applies the parent updater to the same four locations that updateMEP08FlowTypeToChild
		// marks as child.
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP03FlowTypeToParent(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()="
						+ "'_ActionId-7f000001.N1ca65a34.0.14b5429e56c.N7ffb']/*:outboundTransform/*:assign"
						+ "[@varName='trackingfields']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP03FlowTypeToParent(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node[@name='RouteNode1']"
				+ "/*:actions/*:route[./*:id/text()="
				+ "'_ActionId-7f000001.N1ca65a34.0.14b5429e56c.N7ffb']/*:responseTransform/*:ifThenElse/*:case"
				+ "/*:actions/*:assign[@varName='recoverXml']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP03FlowTypeToParent(xmlObjArray);

		xmlObjArray = pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node[@name='RouteNode1']/*:actions/*:route[./*:id/text()="
						+ "'_ActionId-7f000001.N1ca65a34.0.14b5429e56c.N7ffb']/*:responseTransform/*:assign"
						+ "[@varName='trackingfields']/*:expr/*:xqueryText");
		ICSOSBArtifactModifier.updatePipeLineTemplateMEP03FlowTypeToParent(xmlObjArray);
	}

}
