package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Applies flow-specific log and trace settings to a pipeline entry document by calling
 * ICSOSBArtifactModifier on fixed XPath locations.
 */
public class ICSProjectOSBParamsSubstitute {
    /**
     * Rewrites log message expressions, trace assign expressions and trace levels in the pipeline
     * document, passing logData to every update. Which locations are visited depends on the
     * binding type, on enrichments, on sync routing and on whether a second target exists.
     */
    public static void setSyncLogMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,List<String> logData ){
        // Only a SOAP binding, compared ignoring case, gets any change; for every other binding
        // type this method makes no calls at all.
        if (pipeDoc.getPipelineEntry().getCoreEntry().getBinding().getType().toString().equalsIgnoreCase("SOAP")) {
            // The *: wildcard matches each step in any namespace, so these paths do not depend on
            // the prefixes used in the document.
            String xpathRequestStage = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathRequestStage, logData);

            // An unindexed ifThenElse step matches every ifThenElse sibling, so the path above
            // already reaches the element selected here by [2].
            String xpathRequestStage_trace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse[2]/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathRequestStage_trace, logData);


            // This path has no ifThenElse step, so it reaches log actions placed directly in the
            // request stage rather than the conditional ones above.
            String xpathReqStage = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathReqStage, logData);

            String xPatherrorLogHandler = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorLogHandler, logData);


            String xPathresLogHandler = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresLogHandler, logData);



            String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
            // These assign expressions are located by their varName attribute rather than by
            // position, and take 0 as the last argument, unlike the trace level calls further
            // down, which use 1 and 3.
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData,0);

            String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData,0);
            // The wsCallout in the request stage is addressed only when a source enrichment exists
            // or the target enrichments map is non-empty. The same condition gates the matching
            // trace level updates further down.
            if (icsFlowDef.isSourceEnrichmentExists() || icsFlowDef.getTargetEnrichmentsMap().size() > 0) {
                String xpathWscalloutrequestxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutrequestxform, logData);
                String xpathWscalloutrequestxform1 = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutrequestxform1, logData);
                String xpathWscalloutresponsexform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutresponsexform, logData);
            }


            // With sync routing the route is wrapped in an ifThenElse under route-node, one case
            // per target. The [3] paths address the third ifThenElse inside each transform.
            if (icsFlowDef.isSyncRouting()) {
                String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);
                String xPathoutboundxform0 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform0, logData);

                String xPathresponseXform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform, logData);
                String xPathresponseXform0 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform0, logData);

                // The second target's route lives in case[2] of the same ifThenElse, so these
                // paths are touched only when isSecondTargetExists() is true.
                if (icsFlowDef.isSecondTargetExists()) {
                    String xPathoutboundxform1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform1, logData);
                    String xPathoutboundxform10 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform10, logData);

                    String xPathresponseXform1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform1, logData);
                    String xPathresponseXform10 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform10, logData);
                }

                // The keys are copied into a new list before sorting, so the map returned by
                // getICSAppType() is not reordered.
                Map<String, ICSFlowApplicationType> applicationMap = icsFlowDef.getICSAppType();
                List<String> targetList = new ArrayList<String>(applicationMap.keySet());
                Collections.sort(targetList);

                // All three flags start false. Unless getICSAppType() holds more than two entries,
                // the loop below is skipped and no response-side wsCallout log paths are touched.
                Boolean sourceEnrichmentExist = false;
                Boolean firsttargetEnrichmentExist = false;
                Boolean secondtargetEnrichmentExist = false;

                // Work out which targets have a response enrichment callout
                if (icsFlowDef.getICSAppType().size() > 2) {
                    // The flags are only ever set to true inside this loop, never reset. With more
                    // than one target app, the branch taken does not look at app, so every pass
                    // sets the same values.
                    for (String app : targetList) {

                        if (icsFlowDef.getTargetAppCount() > 1) {

                            // Two entries in the enrichments map mark both targets as enriched
                            // without consulting the per-target checks. Any other size falls back
                            // to isFirstTargetEnrichmentExists and isSecondTargetEnrichmentExists.
                            if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                                firsttargetEnrichmentExist = true;
                                secondtargetEnrichmentExist = true;
                            } else {

                                if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                                    firsttargetEnrichmentExist = true;
                                }

                                if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                                    secondtargetEnrichmentExist = true;
                                }

                            }

                        } else {
                            // With a single target app, only the first-target flag can be set, and
                            // only when some application key matches "esresponse1" ignoring case.
                            // The second-target flag stays false.
                            if (app.equalsIgnoreCase("esresponse1")) {
                                firsttargetEnrichmentExist = true;
                            }
                        }
                        if (app.equalsIgnoreCase("esrequest1")) {
                            sourceEnrichmentExist = true;
                        }
                    }
                }

                // At most one of these branches runs, and if neither flag is set nothing is
                // updated. case selects the first target's branch and case[2] the second's, with
                // the same inner path in each.
                if (firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                    String xPathFirstTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutReq, logData);
                    String xPathFirstTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutRes, logData);

                    String xPathSecondTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutReq, logData);
                    String xPathSecondTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutRes, logData);
                } else if (firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                    String xPathFirstTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutReq, logData);
                    String xPathFirstTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutRes, logData);
                } else if (!firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                    String xPathSecondTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutReq, logData);
                    String xPathSecondTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutRes, logData);
                }


            } else {
                //            pipeline-Route-action

                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[1]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                // Without sync routing the route sits directly under the route-node actions with
                // no ifThenElse around it, and each of the four outbound ifThenElse blocks is
                // addressed by its position.
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[2]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[4]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);

                String xPathresponseXform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform, logData);
            }

            String xPathserviceerrorHandler = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathserviceerrorHandler, logData);

            // The route error handler pipeline is matched by its name attribute, while the service
            // error pipeline above is matched by type='error'.
            String xPatherrorHandler = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorHandler, logData);


            // Trace level paths stop at the log element itself, while the message paths above go
            // down to expr/xqueryText. The same ifThenElse/case structure is addressed in both
            // forms.
            String xpathRequestTraceLog = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathRequestTraceLog, "info", logData, 1);

            if (icsFlowDef.isSourceEnrichmentExists() || icsFlowDef.getTargetEnrichmentsMap().size() > 0) {
                String xpathWscalloutrequestxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutrequestxform, "info", logData, 1);
                // The same request transform log path is passed twice, once with 1 and once with
                // 3, while the response transform below gets only the call with 1.
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutrequestxform, "info", logData, 3);
                String xpathWscalloutresponsexform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutresponsexform, "info", logData, 1);
            }

            String xPathserviceerrorTrace = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathserviceerrorTrace, "info", logData, 1);

            String xPatherrorTrace = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPatherrorTrace, "info", logData, 1);

            if (icsFlowDef.isSyncRouting()) {
                String xPathRequestTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                String xPathResponseTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 1);

                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 1);

                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 3);


                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 3);
                if (icsFlowDef.isSecondTargetExists()) {
                    String xPathRequestTrace1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                    String xPathResponseTrace1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace1, "info", logData, 1);

                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace1, "info", logData, 1);

                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace1, "info", logData, 3);


                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace1, "info", logData, 3);
                }
            } else {
                String xPathRequestTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                String xPathResponseTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 1);
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 1);
                // In this branch only the request path gets the second call with 3; the response
                // path is updated once, with 1.
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 3);
            }
        }
    }
}
