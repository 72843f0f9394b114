/*
 * Turns one invoke action of an orchestration flow into BPEL activities and appends them, in
 * order, to a list supplied by the caller. The short entry point takes its application, activity
 * list and generation variables from the action and the custom parameter, then hands off to the
 * longer overload. That overload resolves the adapter reference, the request and response variable
 * names and the operation. It then surrounds the invoke with header-wrapper assigns, tracking,
 * insight milestones, loggers, recording switches and response mapping. The owning
 * ICSBpelActivity's orchCommonVars supplies the flow definition and is flagged when the invoked
 * application stages files.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Every invoke this class generates works through the owning activity generator, which it stores
 * at construction.
 */
public class ICSBpelInvokeActivity {

    /**
     * The owning generator: each call reads the flow definition from its orchCommonVars, and FTP
     * applications set the staged-files flag there.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * Package-private, so only classes in this package create it; the reference is stored without
     * a null check, and addInvokeActivity dereferences it on every call.
     */
    ICSBpelInvokeActivity(final ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }

    /**
     * Entry point for a plain invoke action: it always passes false as the async-callback flag and
     * takes the target activity list and generation variables from customParam.
     */
    public void addInvokeActivity(final InvokeAction invokeAction,
                                  final ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

        final ICSFlowApplicationType application = invokeAction.getApplication();
        final List<Object> activities = customParam.getActivities();
        final ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

        addInvokeActivity(invokeAction, activities, application, bpelCommonVars, false, customParam);
    }

    /**
     * Appends the activities in a fixed order: input header assign, optional read-file assign,
     * tracking, and insight entry. Only when variable names and reference details are available
     * does it add request loggers, request recording, optional set-subroot, the invoke, optional
     * unset-subroot, response recording, output header assign, response mapping, response loggers
     * and insight exit. It throws ICSAbstractionException for an FTP pull application used outside
     * a scheduled pull orchestration.
     */
    public void addInvokeActivity(final ICSFlowOrchestrationAction orchAction,
                                  final List<Object> activities,
                                  final ICSFlowApplicationType application,
                                  final ICSBpelGenerationVariables bpelCommonVars,
                                  final boolean isAsyncallbackInvoke,
                                  final ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

        final String actionId = orchAction.getId();
        final String refUri = orchAction.getRefUri();
        // The action id prefixes every generated activity name, so each name carries the action it
        // belongs to.
        final String activityNamePrefix = actionId;
        final ICSFlowDef icsFlowDef = this.addActivities.orchCommonVars.getIcsFlowDef();
        final boolean calledFromLooping = customParam.isCalledFromLooping();

        // Only the first '/' segment of refUri is used, as the reference name for the
        // scheduled-pull helpers; for example, a refUri of "abc/def" gives "abc".
        final String[] refName = refUri.split("/");


        String operation = null;

        final String invokeName = orchAction.getName();
        // The base name is "invoke", plus "_" and the action name when that name is non-empty. An
        // action named ReadOrder gives invoke_ReadOrder, a null or empty name gives just invoke,
        // and getNamesforActivities derives the final activity name from that base.
        final String name =
            bpelCommonVars.getNamesforActivities("invoke" + ((invokeName != null && !invokeName.isEmpty()) ? ("_" + invokeName) : ""));

        // The reference key is the application's adapter name, then "_", then the inbound list
        // name for refUri. It is registered with addReference before its details are looked up.
        final String adapterName =
            ICSProjectModelUtils.getApplicationUtils().getAdapterName(application) + "_" + ICSProjectModelUtils.getApplicationUtils().getInboundListName(application,
                                                                                                                                                       refUri);
        bpelCommonVars.addReference(adapterName);

        // This can be null when no details exist for the adapter key; in that case the whole
        // invoke block further down is skipped.
        final Map<String, String> referenceDetails =
            bpelCommonVars.getOrchCommonVars().getServiceOrReferenceDetails(adapterName);
        // Variable names are keyed by role. Only the invokeIp (request) and invokeOp (response)
        // entries are read, and a missing entry leaves its variable and part names null.
        final Map<String, ICSOrchestrationGenerationVariables.BpelVariables> varNames =
            ICSProjectModelUtils.getApplicationUtils().getVariableNamesForInvoke(icsFlowDef, refUri, bpelCommonVars);

        // The request and response variable and part names resolved here feed the invoke, the
        // recording switches and the response mapping.
        final String invokeIpMsgVar = varNames.get("invokeIp") != null ? varNames.get("invokeIp").getVarName() : null;
        final String invokeIpPart = varNames.get("invokeIp") != null ? varNames.get("invokeIp").getPartName() : null;
        final String invokeOpMsgVar =
            varNames.get("invokeOp") != null ? varNames.get("invokeOp").getVarName() : null;
        final String invokeOpMsgPart =
            varNames.get("invokeOp") != null ? varNames.get("invokeOp").getPartName() : null;

        // This stays null unless this is an FTP pull inside a scheduled pull orchestration. When
        // set, entries 0 and 2 stand in for the invoke's request and response variables, and
        // entries 2 and 3 are later mapped onto the response variable.
        String[] subVars = null;

        final boolean isScheduledPullOrc =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
        final boolean isFTPPull = ICSProjectModelUtils.getApplicationUtils().isFTPPullApplication(application);

        // An FTP pull application is accepted only in a scheduled pull orchestration. Otherwise
        // generation stops with a severe diagnostic and an exception, before anything is appended
        // to activities.
        if ((!isScheduledPullOrc) && isFTPPull) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USE_SCHEDULE_ORCHESTRATION_FLOW);
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.USE_SCHEDULE_ORCHESTRATION_FLOW.toString()),
                                              AbstractionAPIMessageKeys.USE_SCHEDULE_ORCHESTRATION_FLOW.toString());
        }

        // The input header assign is appended first, so it precedes every other activity this
        // method adds.
        ICSProjectModelUtils.getApplicationUtils().createAssignForInputInvokeCustomHdrWrapper(activityNamePrefix,
                                                                                              activities,
                                                                                              varNames);


        // For a scheduled FTP pull, the synchronous-read variables replace the normal invoke
        // variables. A read-file assign is added using the reference's wsdlNameSpace with "/types"
        // appended.
        if (isScheduledPullOrc && (referenceDetails != null) && isFTPPull) {

            subVars =
                    ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().getSynchReadVariables(icsFlowDef,
                                                                                                  refName[0],
                                                                                                  bpelCommonVars);
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addSOAssignReadFile(activityNamePrefix +
                                                                                        "_" +
                                                                                        name,
                                                                                        subVars,
                                                                                        referenceDetails.get("wsdlNameSpace") +
                                                                                        "/types",
                                                                                        activities);

        }


        // Outside scheduled pull, the tracking context receives the application and the request
        // message variable.
        if (!isScheduledPullOrc) {
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix,
                                                                            orchAction,
                                                                            activities,
                                                                            application,
                                                                            bpelCommonVars,
                                                                            subVars ==
                                                                            null ? invokeIpMsgVar : subVars[0]);
        } else {
            // In a scheduled pull orchestration the tracking context gets only the action.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix,
                                                                            orchAction,
                                                                            activities,
                                                                            bpelCommonVars);
            // The error endpoint location is added only when stage-read for-each is not active.
            if (!bpelCommonVars.isIsStageReadForEachBPEL()) {
                ICSBpelDesignTimeUtils.getTrackingUtils().updateErrorEndpointLocation(activityNamePrefix,
                                                                                      activities,
                                                                                      application);
            }
        }

        // Invokes generated at top level get a ProcessInitiated tracking sequence; invokes
        // generated from a loop get loop tracking instead.
        if (!calledFromLooping) {
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix,
                                                                          activities,
                                                                          "ProcessInitiated",
                                                                          customParam,
                                                                          bpelCommonVars,
                                                                          isScheduledPullOrc);
        } else if (calledFromLooping) {

            ICSBpelDesignTimeUtils.getTrackingUtils().addLoopingTracking(activityNamePrefix,
                                                                         activities,
                                                                         customParam,
                                                                         bpelCommonVars);

        }

        // add milestone tracking insight
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                                        "_" +
                                                                                                        "InsightMilestoneTracking"),
                                                                   activities,
                                                                   orchAction,
                                                                   icsFlowDef.getProjectCode(),
                                                                   icsFlowDef.getProjectVersion());

        // When any of these is null, only the header assign, read-file assign, tracking and
        // insight entry already appended remain, and no invoke is produced.
        if ((varNames != null) && (adapterName != null) && (referenceDetails != null)) {

            // The operation is resolved for the invoke role and shared by the invoke, both loggers
            // and both recording switches.
            operation =
                    ICSProjectModelUtils.getApplicationUtils().getOperation(application, refUri, "invoke");

            // The invoke is built here but appended later, so the request loggers, request
            // recording and set-subroot activities land before it in the list.
            final TInvoke invoke =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + name,
                                                                            (subVars ==
                                                                             null ? invokeIpMsgVar :
                                                                             subVars[0]),
                                                                            (subVars ==
                                                                             null ? invokeOpMsgVar :
                                                                             subVars[2]),
                                                                            referenceDetails.get("partnerLinkTypeName"),
                                                                            operation,
                                                                            referenceDetails.get("portTypeNameSpace"),
                                                                            referenceDetails.get("portType"));

            // loggers for the request side of the invoke
            addLoggersForInvoke(activities,
                                icsFlowDef,
                                activityNamePrefix + "_" + name,
                                invokeName,
                                operation,
                                actionId,
                                varNames,
                                bpelCommonVars,
                                true);

            // The message-context names stay null unless the recording branch below finds matching
            // wire points.
            String inputMsgContextName = null;
            String outputMsgContextName = null;
            // The async flag is passed to both recording switches as the string "true" or "false".
            final String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());

            // Request recording is generated only when the Litmus support check passes and the
            // project code does not end with _ORCL_LTPB; the same condition guards the response
            // recording after the invoke.
            if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && ( !icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB"))) {


                ICSFlowEndPoint icsFlowEndPoint = null;
                icsFlowEndPoint =
                        ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(application, "invoke");

                if (null != icsFlowEndPoint) {
                    if (null != icsFlowEndPoint.getInput()) {
                        final List<ICSFlowWirepoint> inputList = icsFlowEndPoint.getInput();
                        // Each input wire point overwrites inputMsgContextName, so with several
                        // inputs the last one in the list wins.
                        for (final ICSFlowWirepoint wirePoint : inputList) {
                            final String wirePointName = wirePoint.getName();
                            inputMsgContextName =
                                    ICSProjectModelUtils.getMessageContextUtils().getMessageContextNameOfWirePoint(icsFlowEndPoint,
                                                                                                                   wirePointName);

                        }
                    }
                    if (null != icsFlowEndPoint.getOutput()) {
                        final List<ICSFlowWirepoint> outputList = icsFlowEndPoint.getOutput();
                        for (final ICSFlowWirepoint wirePoint : outputList) {
                            // Only output wire points whose role is "response", ignoring case, are
                            // used, and the last match wins.
                            if (wirePoint.getRole().equalsIgnoreCase("response")) {
                                final String wirePointName = wirePoint.getName();
                                outputMsgContextName =
                                        ICSProjectModelUtils.getMessageContextUtils().getMessageContextNameOfWirePoint(icsFlowEndPoint,
                                                                                                                       wirePointName);

                            }
                        }
                    }
                }

                // This request-side recording switch uses the request variable, its part, the
                // input message context and the invoke_request label, and it is placed before the
                // invoke.
                ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(activityNamePrefix + "_" +
                                                                                       name,
                                                                                       actionId,
                                                                                       activities,
                                                                                       bpelCommonVars,
                                                                                       operation,
                                                                                       referenceDetails.get("partnerLinkTypeName"),
                                                                                       invokeIpMsgVar,
                                                                                       invokeIpPart,
                                                                                       inputMsgContextName,
                                                                                       "invoke_request",
                                                                                       isAsyncFlow,
                                                                                       customParam);
            }

            // For an FTP download application inside a parallel for-each that declares the subroot
            // variable, the invoke is bracketed by set-subroot and unset-subroot activities. Both
            // checks use the same condition, so the two are added as a pair.
            if (ICSProjectModelUtils.getApplicationUtils().isFTPDownloadToICSApplication(application) &&
                bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {

                activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().addSetSubRootExec(activityNamePrefix +
                                                                                                 "_" +
                                                                                                 name +
                                                                                                 "_SetSubRoot",
                                                                                                 "ics_api_internal_parallelForEachVfsSubroot"));
            }

            // The invoke is appended here, after all request-side activities and before all
            // response-side ones.
            activities.add(invoke);

            if (ICSProjectModelUtils.getApplicationUtils().isFTPDownloadToICSApplication(application) &&
                bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
                activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().addUnsetSubRootExec(activityNamePrefix +
                                                                                                   "_" +
                                                                                                   name +
                                                                                                   "_UnsetSubRoot"));
            }


            // This response-side recording switch uses the response variable, its part, the output
            // message context and the invoke_response label.
            if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && ( !icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB"))) {


                ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(activityNamePrefix + "_" +
                                                                                       name,
                                                                                       actionId,
                                                                                       activities,
                                                                                       bpelCommonVars,
                                                                                       operation,
                                                                                       referenceDetails.get("partnerLinkTypeName"),
                                                                                       invokeOpMsgVar,
                                                                                       invokeOpMsgPart,
                                                                                       outputMsgContextName,
                                                                                       "invoke_response",
                                                                                       isAsyncFlow,
                                                                                       customParam);


            }

            // The output header assign follows the invoke and the response recording.
            ICSProjectModelUtils.getApplicationUtils().createAssignForOutputInvokeCustomHdrWrapper(activityNamePrefix,
                                                                                                   activities,
                                                                                                   varNames);


            // This repeats the read-file condition above, so subVars was filled there. Its entries
            // 2 and 3 are mapped onto the response variable and part, from the reference's types
            // namespace to the request WSDL's types namespace.
            if (isScheduledPullOrc && (referenceDetails != null) && isFTPPull) {

                      // This is the target namespace of the WSDL for the reference name in
                      // refName[0] under the invoke role; "/types" is appended to it below.
                      final String requestNamespace =
                          ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef,
                                                                                                   refName[0],
                                                                                                   "invoke",
                                                                                                   null);
                ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().mapResponseElements(activityNamePrefix +
                                                                                                    "_" +
                                                                                            name,
                                                                                            new String[] { subVars[2],
                                                                                                           subVars[3] },
                                                                                            new String[] { invokeOpMsgVar,
                                                                                                           invokeOpMsgPart },
                                                                                            referenceDetails.get("wsdlNameSpace") +
                                                                                            "/types",
                                                                                            requestNamespace +
                                                                                            "/types",
                                                                                            activities);
            }

            // Response-side loggers come after all response mapping, so they see the final
            // response variable.
            addLoggersForInvoke(activities,
                                icsFlowDef,
                                activityNamePrefix + "_" + name,
                                invokeName,
                                operation,
                                actionId,
                                varNames,
                                bpelCommonVars,
                                false);


            // FTP download, single-read and pull applications set the shared staged-files flag.
            // This code only ever sets it to true and never clears it.
            if (ICSProjectModelUtils.getApplicationUtils().isFTPDownloadToICSApplication(application) ||
                ICSProjectModelUtils.getApplicationUtils().isFTPSingleReadApplication(application) || isFTPPull) {

                this.addActivities.orchCommonVars.setHasStagedFiles(true);
            }

            // The milestone tracking opened before the invoke block is closed on the same name
            // base; this exit is reached only when the invoke itself was generated.
            ICSBpelDesignTimeUtils.getInsightUtils().addInsightTrackerOnExit(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                                                   "_" +
                                                                                                                   "InsightMilestoneTracking"),
                                                                             activities,
                                                                             orchAction,
                                                                             icsFlowDef.getProjectCode(),
                                                                             icsFlowDef.getProjectVersion());

        }

    }

    /**
     * Adds the activity stream and tracing activities for the request
     * (isBefore true) or the response (isBefore false) of an invoke.
     */

    private void addLoggersForInvoke(final List<Object> activities,
                                     final ICSFlowDef icsFlowDef,
                                     final String name,
                                     final String invokeName,
                                     final String operation,
                                     final String actionId,
                                     final Map<String, ICSOrchestrationGenerationVariables.BpelVariables> varNames,
                                     final ICSBpelGenerationVariables bpelCommonVars,
                                     final boolean isBefore) {
        // The request and response names are resolved again from varNames, the same way as in
        // addInvokeActivity.
        final String invokeIpMsgVar = varNames.get("invokeIp") != null ? varNames.get("invokeIp").getVarName() : null;
        final String invokeIpPart = varNames.get("invokeIp") != null ? varNames.get("invokeIp").getPartName() : null;
        final String invokeOpMsgVar =
            varNames.get("invokeOp") != null ? varNames.get("invokeOp").getVarName() : null;
        final String invokeOpMsgPart =
            varNames.get("invokeOp") != null ? varNames.get("invokeOp").getPartName() : null;
        // The suffix follows the side; for example, a name of A1_invoke_X gives
        // A1_invoke_X_request before the invoke and A1_invoke_X_response after it.
        final String activityName = name + (isBefore ? "_request" : "_response");
        // The message names the action, as in "Message sent to X" or "Message received from X"; a
        // null invokeName appears as the text null.
        final String message = (isBefore ? "Message sent to " : "Message received from ") + invokeName;

        // The traced variable follows the side: the request variable and part before the invoke,
        // the response variable and part after it.
        final String varName = isBefore ? invokeIpMsgVar : invokeOpMsgVar;
        final String partName = isBefore ? invokeIpPart : invokeOpMsgPart;
        final Map<String, String> params = new HashMap<String, String>();
        // The side goes to both Java exec builders as the string "true" or "false" under the
        // isBefore key.
        params.put("isBefore", String.valueOf(isBefore));
        // The activity stream exec depends on the request variable even on the response side, so
        // without a request variable neither side gets one.
        if ((varNames.size() > 0) && (invokeIpMsgVar != null)) {
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityName + "ActivityStream",
                                                                                 icsFlowDef,
                                                                                 operation,
                                                                                 invokeName,
                                                                                 actionId,
                                                                                 message,
                                                                                 activities,
                                                                                 params,
                                                                                 ICSFlowOrchestrationAction.Type.INVOKE.getActionType());
        }

        // The tracing exec needs the side's own variable and part; without them it is skipped,
        // while the activity stream above can still be added. initTracing runs before each exec
        // that is added.
        if ((varNames.size() > 0) && (varName != null) && (partName != null)) {
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityName,
                                                                          icsFlowDef,
                                                                          message,
                                                                          operation,
                                                                          invokeName,
                                                                          actionId,
                                                                          ICSFlowOrchestrationAction.Type.INVOKE.getActionType(),
                                                                          varName,
                                                                          partName,
                                                                          activities,
                                                                          params);

        }
    }


}
