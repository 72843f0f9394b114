/*
 * Generates child BPEL processes for two looping constructs, a staged-read chunk loop and a
 * parallel for-each batch, as JAXB activity trees registered in the shared orchestration
 * generation variables. Each child process gets a receive, standard request and callback
 * variables, a partner service entry and initial assigns, plus success, fault and terminated
 * callback activity lists that are stored on its per-process generation variables for later
 * stages. Values cross the parent/child boundary in two ways: a BPEL context section of the worker
 * request, filled by addVariablesToBpelContext and read by initVariablesFromBpelContext, and a
 * runtime flow property map keyed by flow id and a conversation-id collection name, written and
 * read by generated Java exec activities. Call order matters: a process method must run before its
 * catch-all method, and shared message context names must be registered before the property-map
 * read exec is built.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.orchestration.AssignmentAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAttributeGroupingAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationProcessorAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.ICSBpelLoopingActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLinks;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TReceive;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Holds no per-instance state apart from two constants; every process, variable list and activity
 * list it touches lives in the ICSOrchestrationGenerationVariables, ICSBpelGenerationVariables and
 * ICSBpelGenerationCustomParameter objects passed in, so results depend entirely on what earlier
 * generation steps put there.
 */
public class ICSBpelDesignTimeMultipleBpelUtils {
    /**
     * Prefix of the flow property names under which batch payloads are looked up by
     * createGetBatchPayloadExec; the generated code appends the runtime batch id, so batch id "7"
     * yields the property name "FileBatch_7".
     */
    private static final String BATCH_PROPERTY_NAME_PREFIX = "FileBatch_";
    /**
     * Location of the repeated Variable entries inside the BPEL context of an incoming worker
     * request; initVariablesFromBpelContext appends a value step with a name predicate to this
     * path to read one entry by name.
     */
    private static final String XPATH_TO_VARIABLE = "/icsworker:WorkerRequest/icsworker:WorkerBatch/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/bpelcontext:Variable";

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    ICSBpelDesignTimeMultipleBpelUtils() {
        super();
    }

    /**
     * Builds the skeleton of a new child process: the process itself, empty partner links and
     * variables, the main sequence, and the first activities. The receive activity is placed first
     * in the main sequence so the process starts on an incoming request, and the tracking, tracing
     * and conversation-id initialisation follow it. The activity name prefix is accepted but not
     * read here.
     */
    private void addForEachBpelProcessIfNotExist(String activityNamePrefix, String bpelProcessName, TReceive receiveActivity, ICSOrchestrationGenerationVariables orchCommonVars) {
        // When a process of this name is already registered nothing happens, and the receive
        // activity built by the caller is simply dropped; callers then reuse the existing
        // generation variables fetched by name.
        if (!orchCommonVars.hasBpelProcess(bpelProcessName)) {
            TProcess forEachBpelProcess = ICSBpelDesignTimeUtils.getProcessUtils().createBpelProcess(bpelProcessName, orchCommonVars);
            ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(bpelProcessName);

            // The same partner links object is set on the JAXB process and stored on the
            // generation variables, so partner links added later through the generation variables
            // end up in this process.
            TPartnerLinks partnerlinks = ICSBpelCreationUtils.getProcessUtils().createPartnerLinks();
            forEachBpelProcess.setPartnerLinks(partnerlinks);

            bpelCommonVars.setPartnerLinks(partnerlinks);

            TVariables variables = ICSBpelCreationUtils.getVariableUtils().createVariables();
            forEachBpelProcess.setVariables(variables);

            // The main sequence name doubles as the scope key under which the process-level
            // variable list is registered and as the current scope name, so variables added
            // through addVariableList for this process land in this process's variables element.
            TSequence mainSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_MAIN__ORACLE__SCOPE", null);
            forEachBpelProcess.setSequence(mainSequence);

            bpelCommonVars.addUserVarList("ora_MAIN__ORACLE__SCOPE", variables.getVariable());
            bpelCommonVars.updateCurrentScopeName("ora_MAIN__ORACLE__SCOPE");

            // The live activity list of the main sequence is registered under the process name;
            // later calls to getActivities for this name return this list, which is how the
            // callers below append to the process body.
            List<Object> activities = mainSequence.getActivity();
            orchCommonVars.addActivities(bpelProcessName, activities);
            activities.add(receiveActivity);

            // Tracking context, tracing flags and conversation id are initialised right after the
            // receive, before any caller-added activity, so every later activity and the
            // conversation-id based flow property access can rely on them.
            ICSBpelDesignTimeUtils.getTrackingUtils().createAndInitializeTrackingContext(activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTracingUtils().createInitializeTracingEnabledFlags(activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createInitializeConverstaionID(activities, bpelCommonVars);
        }
    }

    /**
     * Installs a process-wide catch-all fault handler for a staged-read chunk child process. It
     * writes back the listed shared message contexts and then runs the fault callback activities
     * stored by addStageReadChunkForEachBpelProcessIfNotExist, so that method must have run first
     * for the same process or the callback list will not be the one built there.
     */
    public void addStageReadChunkForEachBpelCatchAll(String activityNamePrefix, Set<String> sharedMessageContextSet,
                                                     ICSBpelGenerationVariables bpelCommonVars,
                                                     ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

        TProcess bpelProcess = bpelCommonVars.getOrchCommonVars().getBpelProcess(bpelCommonVars.getBpelProcessname());

        TSequence catchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_CatchAllSequence", null);
        List<Object> catchAllActivities = catchAllSequence.getActivity();

        // A null set skips the write-back; an empty set has the same effect through the empty
        // loop.
        if (sharedMessageContextSet != null) {
            for (String sharedMessageContextName : sharedMessageContextSet) {
                ICSVariable variable = bpelCommonVars.getFromVarList(sharedMessageContextName);
                // The expression names the current value of the message context's variable, with
                // its part when one is set: variable "v1" with part "payload" gives
                // bpws:getVariableData('v1','payload'), and with no part
                // bpws:getVariableData('v1'). The aggregator utilities receive it as the value to
                // publish under the message context name.
                ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addSetVariableActivites(activityNamePrefix, catchAllActivities, sharedMessageContextName, 
                        "bpws:getVariableData('" + variable.getVarName() + "'" + (variable.getPartName() != null ? ",'" + variable.getPartName() + "'" : "") + ")",
                    bpelCommonVars);
            }
        }
        // The fault callback activities follow the write-back activities, so shared values are
        // published before the error response is sent to the parent.
        catchAllActivities.addAll(bpelCommonVars.getBpelFaultCallbackActivities());
        TFaultHandlers faultHandler =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers(catchAllSequence);

        // Any fault handlers previously set on the process are replaced by this catch-all.
        bpelProcess.setFaultHandlers(faultHandler);
    }

    /**
     * Creates a staged-read chunk child process once per name. The child receives a worker request
     * on its own client endpoint, initialises a worker response with zero counts and false flags,
     * copies tracking and conversation ids from the request's BPEL context, loads shared message
     * contexts from the flow property map, and prepares fault and terminated callbacks to the
     * parent. On return customParam points at the child's activities and generation variables, so
     * the loop body generated next is appended inside this process.
     */
    public void addStageReadChunkForEachBpelProcessIfNotExist(String activityNamePrefix, String bpelProcessName, String parentBpelProcessName,
                                                    ICSVariable trackingExpressionVariable, Set<String> sharedMessageContextSet, Set<String> sharedUpdatedMessageContextSet,
                                                    boolean isAsync, ICSOrchestrationGenerationVariables orchCommonVars,
                                                    ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

        // The whole method is guarded: when a process with this name already exists, neither the
        // process nor customParam is touched.
        if (!orchCommonVars.hasBpelProcess(bpelProcessName)) {
            // Computed before the process exists because it only depends on the flow definition;
            // it decides below whether the milestone id and child context variables are declared.
            boolean isSchPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(orchCommonVars.getIcsFlowDef());

            // The partner link name is the process name plus "_client_ep", the same value used
            // below as the service name and partner link of the service entry, so receive, service
            // entry and callback invokes all refer to one endpoint.
            TReceive receiveActivity = ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(
                activityNamePrefix + "_Receive", "process", 
                bpelProcessName + "_client_ep",
                "ics_api_internal_SOinputVariable", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                "requestPortType", true);

            // After this call the process is registered under bpelProcessName, so the generation
            // variables and activity list fetched next belong to the new child.
            addForEachBpelProcessIfNotExist(activityNamePrefix, bpelProcessName, receiveActivity, orchCommonVars);
            ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(bpelProcessName);
            bpelCommonVars.setIsStageReadForEachBPEL(true);
            bpelCommonVars.setIsChildBPEL(true);
            bpelCommonVars.setIsAsyncFlow(isAsync);
            bpelCommonVars.setBpelServiceName(bpelProcessName + "_client_ep");
            orchCommonVars.getBpelProcess(bpelProcessName);
            List<Object> activities = orchCommonVars.getActivities(bpelProcessName);

            // The input variable's name must match the variable named in the receive activity
            // built above; the ICSVariable wrapper pins the "payload" part so later XPath reads
            // address the worker request element.
            TVariable inputVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOinputVariable",
                                                                       "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                       "requestMessage");
            bpelCommonVars.addVariableList(inputVariable);
            ICSVariable inputICSVariable = new ICSVariable(inputVariable, "payload");

            // The output variable holds the worker response that is filled step by step and
            // finally sent back in the fault path; its message type is the callback message of the
            // shared interface.
            TVariable outputVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOoutputVariable",
                                                                       "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                       "callbackMessage");
            bpelCommonVars.addVariableList(outputVariable);

            // Add services for the BPEL process to the store
            Map<String, String> serviceDetails = new HashMap<String, String>();
            String inInterface =
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(requestPortType)";
            String callbackInterface =
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(callbackPortType)";

            serviceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl");
            serviceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            serviceDetails.put("wsdlInterface", inInterface);
            serviceDetails.put("callbackInterface", callbackInterface);
            serviceDetails.put("partnerLinkName",
                               bpelProcessName + "_client_ep");
            serviceDetails.put("partnerLinkTypeName",
                               "ICSBPStandardInterface");
            serviceDetails.put("portTypeNameSpace",
                               "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            serviceDetails.put("portType", "ICSBPStandardInterface");
            serviceDetails.put("myRole",
                               "ICSBPStandardInterfaceProvider");
            serviceDetails.put("partnerRole",
                               "ICSBPStandardInterfaceRequestor");
            bpelCommonVars.addService(bpelProcessName + "_client_ep", serviceDetails);
            // The shared WSDL must be imported once per orchestration for the receive, invoke and
            // variable message types above to resolve.
            orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
                                           "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");

            // Names go through getNamesforActivities so the milestone and expression variables get
            // names specific to this process; both are string-typed simple variables.
            String forEachBPELTrackingMilestoneVarName = bpelCommonVars.getNamesforActivities(bpelProcessName + "TrackingMilestoneVar");
            TVariable forEachBPELTrackingMilestoneVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(forEachBPELTrackingMilestoneVarName, ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(forEachBPELTrackingMilestoneVar);

            String forEachBPELTrackingExpressionVarName = bpelCommonVars.getNamesforActivities(bpelProcessName + "TrackingExpressionVariable");
            TVariable forEachBPELTrackingExpressionVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(forEachBPELTrackingExpressionVarName, ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(forEachBPELTrackingExpressionVar);
            ICSVariable forEachBPELTrackingExpressionVariable = new ICSVariable(forEachBPELTrackingExpressionVar);


            // The child inherits the parent's chain of ancestor conversation-id names plus the
            // parent's own conversation-id name; initVariablesFromBpelContext later copies each of
            // these from the BPEL context, and the flow property exec uses them to reach each
            // ancestor's property collection.
            ICSBpelGenerationVariables parentBpelCommonVars = bpelCommonVars.getOrchCommonVars().getBpelCommonVars(parentBpelProcessName);
            bpelCommonVars.addParentConversationIdVarNames(parentBpelCommonVars.getParentConversationIdVarNames());
            bpelCommonVars.addParentConversationIdVarName(parentBpelCommonVars.getConversationIDVariable().getVarName());

            // The initial assign sets the worker response counters to 0 and the terminated and
            // failed flags to false() so a response sent early still carries defined values. With
            // no-schema-validation enabled the bpelx:insertMissingToData attribute is attached to
            // each copy so the engine creates target nodes that are not yet present in the
            // response.
            List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

            if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
                Map<String, String> namespaces = new HashMap<String, String>();
                namespaces.put("bpelx:insertMissingToData", "yes");

                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numBatchesProcessed"), namespaces, copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numItemsSuccess"), namespaces, copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numItemsError"), namespaces, copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                           "payload",
                                                                           "/icsworker:WorkerResponse/icsworker:isTerminated"), namespaces, copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                           "payload",
                                                                           "/icsworker:WorkerResponse/icsworker:isFailed"), namespaces, copyLists);
            } else {
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numBatchesProcessed"), copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numItemsSuccess"), copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                      "/icsworker:WorkerResponse/icsworker:numItemsError"), copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                           "payload",
                                                                           "/icsworker:WorkerResponse/icsworker:isTerminated"), copyLists);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                           "payload",
                                                                           "/icsworker:WorkerResponse/icsworker:isFailed"), copyLists);
            }

            // The staging subroot variable is only created when the parent declared one; its value
            // comes from the request parameter named "subroot", and it is appended to the same
            // initial assign.
            if (parentBpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
                String vfsSubrootVarName = "ics_api_internal_parallelForEachVfsSubroot";
                TVariable vfsSubrootVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(vfsSubrootVarName, ICSBpelSimpleVariableType.STRING);
                bpelCommonVars.addVariableList(vfsSubrootVar);
                ICSVariable forEachBPELVfsSubrootVariable = new ICSVariable(vfsSubrootVar);

                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils
                        .getActivityUtils()
                        .generateCopy("bpws:getVariableData('"
                               + "ics_api_internal_SOinputVariable"
                               + "', '"
                               + "payload"
                               + "', '/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\""
                               + "subroot" + "\"]/icsworker:value')",
                                      forEachBPELVfsSubrootVariable.getVarName()), copyLists);                
            }

            // The initial assign is appended after the tracking and tracing setup added when the
            // process was created.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_InitAssign",
                                                                                       copyLists));

            // Maps the parent's tracking expression variable to this child's one:
            // initVariablesFromBpelContext looks up the parent variable's name in the incoming
            // BPEL context and copies the value into the child variable.
            Map<ICSVariable, ICSVariable> internalVariables = new HashMap<ICSVariable, ICSVariable>();
            internalVariables.put(trackingExpressionVariable, forEachBPELTrackingExpressionVariable);
            initVariablesFromBpelContext(bpelProcessName, inputICSVariable, internalVariables, activities, orchCommonVars);

            // Registers which shared message contexts come from which ancestor; the flow property
            // read exec built on the next line iterates that registration, so this call must stay
            // before it.
            bpelCommonVars.addSharedMessageContextNames(sharedMessageContextSet, parentBpelCommonVars);
            activities.add(createInitVariablesFromFlowPropertyMapExec(activityNamePrefix + "_" + parentBpelProcessName + "GetFlowPropertyFromMain", bpelCommonVars));

            // Message contexts updated inside the loop get additional read activities from the
            // variable aggregator; a null set adds none.
            if (sharedUpdatedMessageContextSet != null) {
                for (String sharedUpdatedMessageContextName : sharedUpdatedMessageContextSet) {
                    ICSVariable variable = bpelCommonVars.getFromVarList(sharedUpdatedMessageContextName);
                    ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addGetVariableActivities(activityNamePrefix, activities, sharedUpdatedMessageContextName, variable, bpelCommonVars);
                }
            }

            // Scheduled pull orchestrations need a milestone id variable and a child context
            // variable in the child as well, both declared as strings.
            if (isSchPullFlow) {
                String milestoneId = bpelCommonVars.getMilestoneVarName("ics_api_internal_milestoneid");
                TVariable milestone_Var =
                    ICSBpelCreationUtils.getVariableUtils().createVariableWithType(milestoneId, ICSBpelSimpleVariableType.STRING);
                bpelCommonVars.addVariableList(milestone_Var);

                TVariable childContext =
                    ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_childContext",
                                                                                   ICSBpelSimpleVariableType.STRING);
                bpelCommonVars.addVariableList(childContext);
            }

            // The message tracker processor is resolved by the name stored on customParam;
            // tracking, insight and tracing initialisation are appended after the variable loads
            // so they can use the copied tracking values.
            String messageTrackerProcessorName = customParam.getMessageTrackerProcessorName();
            ICSFlowProcessor messageTrackerProcessor =
                ICSProjectModelUtils.getProcessorUtils().getProcessor(bpelCommonVars.getIcsFlowDef(), messageTrackerProcessorName);
            ICSBpelDesignTimeUtils.getTrackingUtils().initTracking("ora", messageTrackerProcessor, activities,
                                                                   bpelCommonVars);
            ICSBpelDesignTimeUtils.getInsightUtils().addInsightVariable(activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

            // The static assignment extends the tracking expression with the one-based batch
            // number. With the copied expression "A" and request parameter batchNumber "4", the
            // XPath adds 1 to the numeric value 4 and concat gives "A5". The milestone variable is
            // reset to an empty string.
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("concat(bpws:getVariableData('" +
                                                                                                            forEachBPELTrackingExpressionVarName + "'), " +
                                                                                                            "bpws:getVariableData('" +
                                                                                                            "ics_api_internal_SOinputVariable" +
                                                                                                            "', '" + "payload" +
                                                                                                            "', '/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"" +
                                                                                                            "batchNumber" +
                                                                                                            "\"]/icsworker:value') + 1)", forEachBPELTrackingExpressionVarName), copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", forEachBPELTrackingMilestoneVarName),
                                                     copyLists);

            // The static assignment is both appended to the body and stored on the generation
            // variables, where later generation can reach the same TAssign object.
            TAssign static_assign =  ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_StaticAssignment", 
                                                                                                 copyLists);
            activities.add(static_assign);
            bpelCommonVars.setStaticAssignment(static_assign);
            // The success callback list is registered empty for this process type.
            List<Object> bpelSuccessCallbackActivities = new ArrayList<Object>();

            bpelCommonVars.setBpelSuccessCallbackActivities(bpelSuccessCallbackActivities);

            // The fault path marks the response as failed, copies the fault text from
            // ora:getFaultAsString(), takes error endpoint and location from the tracking context
            // properties, stores the milestone as the failed payload, and then calls
            // processResponse on the callback port with the output variable.
            List<Object> bpelFaultCallbackActivities = new ArrayList<Object>();
            String faultCallbackInputVarName = bpelCommonVars.getNamesforActivities("FaultCallbackInputVar");
            TVariable faultCallbackInputVar =
                ICSBpelCreationUtils.getVariableUtils().createVariable(faultCallbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                       "callbackMessage");
            bpelCommonVars.addVariableList(faultCallbackInputVar);
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:isFailed"),
                                                     copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"),
                                                     copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                                                            "rep.error.endpoint" +
                                                                                                            "']/tcontext:value",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint"),
                                                     copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                                                            "rep.error.location" +
                                                                                                            "']/tcontext:value",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation"),
                                                     copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                            forEachBPELTrackingMilestoneVarName + "')",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"),
                                                     copyLists);
            bpelFaultCallbackActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ErrorResponse",
                                                                                                        copyLists));
            // The error callback is sent through the client endpoint partner link named earlier,
            // using the output variable prepared by the preceding assign.
            TInvoke callbackClient =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_CallbackClientError",
                                                                            "ics_api_internal_SOoutputVariable", null,
                                                                            bpelCommonVars.getBpelServiceName(),
                                                                            "processResponse",
                                                                            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                            "callbackPortType");

            bpelFaultCallbackActivities.add(callbackClient);

            bpelCommonVars.setBpelFaultCallbackActivities(bpelFaultCallbackActivities);

            // The terminated path copies the whole worker response into a separate callback
            // variable, sets isTerminated to true() and stores the milestone as failed payload,
            // then invokes processResponse with that variable.
            List<Object> bpelTerminatedCallbackActivities = new ArrayList<Object>();
            String callbackInputVarName =
                bpelCommonVars.getNamesforActivities("callbackTerminatedInputVar");

            TVariable callbackInputVar =
                ICSBpelCreationUtils.getVariableUtils().createVariable(callbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                       "callbackMessage");
            bpelCommonVars.addVariableList(callbackInputVar);
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                            "ics_api_internal_SOoutputVariable" +
                                                                                                            "', '" + "payload" +
                                                                                                            "', '/icsworker:WorkerResponse')",
                                                                                                            callbackInputVarName,
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()", callbackInputVarName,
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:isTerminated"),
                                                     copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                            forEachBPELTrackingMilestoneVarName + "')",
                                                                                                            callbackInputVarName,
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"),
                                                     copyLists);
            TAssign assignResponse =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignTerminatedResponse",
                                                                            copyLists);

            bpelTerminatedCallbackActivities.add(assignResponse);
            TInvoke doCallback =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_DoTerminatedCallback",
                                                                            callbackInputVarName, null, bpelCommonVars.getBpelServiceName(),
                                                                            "processResponse",
                                                                            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                            "callbackPortType");

            bpelTerminatedCallbackActivities.add(doCallback);

            bpelCommonVars.setBpelTerminatedCallbackActivities(bpelTerminatedCallbackActivities);

            // Switches generation into loop mode for the child: no dehydration in the loop, a
            // fresh milestone list and expression list seeded with this child's variables, and the
            // child's main activity list and generation variables as the target. The parent
            // activity list is cleared so nothing generated next is attached to the parent.
            customParam.setCalledFromLooping(true);
            customParam.setIsDehydrationActionInLoop(false);
            customParam.setLoopMilestoneVarNameList(new LinkedList<String>());
            customParam.addLoopMilestoneVarNameToList(forEachBPELTrackingMilestoneVarName);
            customParam.setLoopMilestoneVarName(forEachBPELTrackingMilestoneVarName);
            customParam.setLoopExpressionValueList(new LinkedList<>());
            customParam.addLoopExpressionValueToList(forEachBPELTrackingExpressionVarName, ICSBpelLoopingActivity.LoopingStructureType.UNDEFINED);
            customParam.setParentActivities(null);
            customParam.setActivities(activities);
            customParam.setBpelCommonVars(bpelCommonVars);
        }
    }

    /**
     * Creates a parallel for-each batch child process. It receives a worker request carrying a
     * custom header, reads the batch id and size from request parameters, restores tracking
     * expression, conversation ids and main batches collection name from the BPEL context, loads
     * shared message contexts and its batch payload from the flow property map, computes the
     * starting iteration index, and prepares success, fault and terminated callbacks that report
     * the batch id. On return customParam targets the child's activity list.
     */
    public void addParallelForEachBpelProcess(String activityNamePrefix, String bpelProcessName, String parentBpelProcessName, String serviceName,
                                              ICSVariable trackingExpressionVariable, ICSVariable mainBatchesCollectionNameIdVariable,
                                              ICSVariable batchPayloadVariable, ICSVariable startingIterationIndexVariable, Set<String> sharedMessageContextSet,
                                              ICSOrchestrationGenerationVariables orchCommonVars, ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

        ICSFlowDef icsFlowDef = orchCommonVars.getIcsFlowDef();

        // The receive stores the incoming header into ics_api_internal_customHeader, which is
        // declared further down with the custom header message type.
        Map<String, String> receiveProperties = new HashMap<String, String>();
        receiveProperties.put("bpelx:headerVariable",
                                                 "ics_api_internal_customHeader");

        TReceive receiveActivity = ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(
            activityNamePrefix + "_Receive", "process", 
            serviceName, "ics_api_internal_SOinputVariable",
            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "requestPortType", receiveProperties, true);

        // Only the process skeleton creation is guarded by the existence check; the variable,
        // service and activity additions that follow run on each call.
        addForEachBpelProcessIfNotExist(activityNamePrefix, bpelProcessName, receiveActivity, orchCommonVars);
        ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(bpelProcessName);
        bpelCommonVars.setIsChildBPEL(true);
        bpelCommonVars.setIsAsyncFlow(true);
        bpelCommonVars.setBpelServiceName(serviceName);
        orchCommonVars.getBpelProcess(bpelProcessName);
        List<Object> activities = orchCommonVars.getActivities(bpelProcessName);

        TVariable inputVariable =
            ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOinputVariable",
                                                                   "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "requestMessage");
        bpelCommonVars.addVariableList(inputVariable);
        ICSVariable inputICSVariable = new ICSVariable(inputVariable, "payload");


        TVariable outputVariable =
            ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOoutputVariable",
                                                                   "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "callbackMessage");
        bpelCommonVars.addVariableList(outputVariable);

        // Holds the ESS request execution context copied from the worker request;
        // createCheckinEssProgress reads this variable by this exact name.
        TVariable essCxtVariable =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_SOessReqExecCtx", ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(essCxtVariable);

        TVariable customHeader =
            ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_customHeader",
                                                                   "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "CustomHeaderMessage");
        bpelCommonVars.addVariableList(customHeader);

        // Add services for the BPEL process to the store
        Map<String, String> serviceDetails = new HashMap<String, String>();
        String inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(requestPortType)";
        String callbackInterface =
            "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(callbackPortType)";

        serviceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl");
        serviceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
        serviceDetails.put("wsdlInterface", inInterface);
        serviceDetails.put("callbackInterface", callbackInterface);
        serviceDetails.put("partnerLinkName", serviceName);
        serviceDetails.put("partnerLinkTypeName", "ICSBPStandardInterface");
        serviceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
        serviceDetails.put("portType", "ICSBPStandardInterface");
        serviceDetails.put("myRole",
                           "ICSBPStandardInterfaceProvider");
        serviceDetails.put("partnerRole",
                           "ICSBPStandardInterfaceRequestor");
        bpelCommonVars.addService(serviceName, serviceDetails);
        orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
                                       "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");


        // Error location, type and endpoint variables are declared here; location and type receive
        // 'Source' and 'SYSTEM' in the tracking assign below.
        TVariable errorLoc = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_errorLocation", ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(errorLoc);
        TVariable errorType = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_errorType", ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(errorType);
        TVariable errorEndpoint = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_errorEndpoint", ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(errorEndpoint);

        String forEachBPELTrackingMilestoneVarName =
            bpelCommonVars.getNamesforActivities(bpelProcessName + "TrackingMilestoneVar");
        TVariable forEachBPELTrackingMilestoneVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(forEachBPELTrackingMilestoneVarName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(forEachBPELTrackingMilestoneVar);

        String forEachBPELTrackingExpressionVarName =
            bpelCommonVars.getNamesforActivities(bpelProcessName + "TrackingExpressionVariable");
        TVariable forEachBPELTrackingExpressionVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(forEachBPELTrackingExpressionVarName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(forEachBPELTrackingExpressionVar);
        ICSVariable forEachBPELTrackingExpressionVariable = new ICSVariable(forEachBPELTrackingExpressionVar);

        // The starting index and batch payload variables are supplied by the caller as ICSVariable
        // objects, so they are declared in this process under the caller's names rather than named
        // through getNamesforActivities.
        bpelCommonVars.addVariableList(startingIterationIndexVariable.getTVariable());

        // The main batches collection name variable receives the parent's value from the BPEL
        // context and tells the batch payload exec which property collection to read.
        String mainBatchesCollectionNameId = bpelCommonVars.getNamesforActivities(bpelProcessName + "MainBatchesCollectionName");
        TVariable mainBatchesCollectionNameIdVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(mainBatchesCollectionNameId, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(mainBatchesCollectionNameIdVar);
        ICSVariable forEachBPELMainBatchesCollectionNameIdVariable = new ICSVariable(mainBatchesCollectionNameIdVar);

        // Batch id and size are declared as strings because they are copied from request parameter
        // values; the XPath arithmetic below converts them to numbers when it computes the
        // starting index.
        String batchIdVarName = bpelCommonVars.getNamesforActivities(bpelProcessName + "BatchId");
        TVariable batchIdVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(batchIdVarName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(batchIdVar);
        ICSVariable forEachBPELBatchIdVariable = new ICSVariable(batchIdVar);

        String batchSizeVarName = bpelCommonVars.getNamesforActivities(bpelProcessName + "BatchSize");
        TVariable batchSizeVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(batchSizeVarName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(batchSizeVar);
        ICSVariable forEachBPELBatchSizeVariable = new ICSVariable(batchSizeVar);

        // Unlike the staged-read child, the parallel child always declares the staging subroot
        // variable and derives it from its own batch id.
        String vfsSubrootVarName = "ics_api_internal_parallelForEachVfsSubroot";
        TVariable vfsSubrootVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(vfsSubrootVarName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(vfsSubrootVar);
        ICSVariable forEachBPELVfsSubrootVariable = new ICSVariable(vfsSubrootVar);

        bpelCommonVars.addVariableList(batchPayloadVariable.getTVariable());

        Map<String, String> namespaces = new HashMap<String, String>();
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

        // Same response initialisation as the staged-read child: zero counters and false flags,
        // with insertMissingToData attached only when no-schema-validation is enabled.
        if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
            namespaces.put("bpelx:insertMissingToData", "yes");

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numBatchesProcessed"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numItemsSuccess"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numItemsError"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:isTerminated"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:isFailed"), namespaces, copyLists);
        } else {
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numBatchesProcessed"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numItemsSuccess"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils
                    .getActivityUtils()
                    .generateCopy("0", "ics_api_internal_SOoutputVariable", "payload",
                                  "/icsworker:WorkerResponse/icsworker:numItemsError"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:isTerminated"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:isFailed"), copyLists);
        }

        // For the ESS context copies both bpelx:ignoreMissingFromData and
        // bpelx:insertMissingToData are set, so a request without an EssRequestExecutionContext
        // element does not fault the assign and a missing target node is created.
        namespaces.clear();
        namespaces.put("bpelx:ignoreMissingFromData", "yes");
        namespaces.put("bpelx:insertMissingToData", "yes");

        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                   "ics_api_internal_SOinputVariable" +
                                                                   "', '" + "payload" +
                                                                   "', '/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:EssRequestExecutionContext')",
                                                                   "ics_api_internal_SOessReqExecCtx"),
            namespaces, copyLists);

        // The ESS context is also copied into the response so the parent receives it back with the
        // batch result.
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                   "ics_api_internal_SOinputVariable" +
                                                                   "', '" + "payload" +
                                                                   "', '/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:EssRequestExecutionContext')",
                                                                   "ics_api_internal_SOoutputVariable",
                                                                   "payload",
                                                                   "/icsworker:WorkerResponse/icsworker:EssRequestExecutionContext"), namespaces,
            copyLists);

        // Batch id and size are read from the WorkerBatch parameter whose name text is "batchId"
        // or "batchSize"; the same copy attributes apply.
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils()
                .generateCopy("bpws:getVariableData('" + "ics_api_internal_SOinputVariable" + "', '" +
                              "payload" + "', '/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Parameters" +
                              "/icsworker:Parameter/icsworker:value[../icsworker:name/text() = \"" + "batchId" + "\"]')",
                              forEachBPELBatchIdVariable.getVarName(), forEachBPELBatchIdVariable.getPartName()), namespaces, copyLists);
        
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils()
                .generateCopy("bpws:getVariableData('" + "ics_api_internal_SOinputVariable" + "', '" + "payload" +
                              "', '/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Parameters/icsworker:Parameter/icsworker:value[../icsworker:name/text() = \"" + "batchSize" + "\"]')",
                                  forEachBPELBatchSizeVariable.getVarName(), forEachBPELBatchSizeVariable.getPartName()), namespaces, copyLists);

        // The subroot is the batch id prefixed with "PFEBatch_": batch id 3 gives "PFEBatch_3".
        // This copy reads the batch id variable set earlier in the same assign, so it must stay
        // after the batch id copy.
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("concat('PFEBatch_', $" +
                                                             forEachBPELBatchIdVariable.getVarName() + ")",
                                                             forEachBPELVfsSubrootVariable.getVarName()), copyLists);

        namespaces.clear();

        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_InitAssign",
                                                                                   copyLists));

        // Unlike the staged-read child, tracing is initialised here before the BPEL context values
        // are read.
        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

        // As in the staged-read child, the child inherits the ancestor conversation-id names plus
        // the parent's own so they are copied in from the BPEL context.
        ICSBpelGenerationVariables parentBpelCommonVars = bpelCommonVars.getOrchCommonVars().getBpelCommonVars(parentBpelProcessName);
        bpelCommonVars.addParentConversationIdVarNames(parentBpelCommonVars.getParentConversationIdVarNames());
        bpelCommonVars.addParentConversationIdVarName(parentBpelCommonVars.getConversationIDVariable().getVarName());

        // Two parent variables are mapped to child variables: the tracking expression and the main
        // batches collection name, both read from the BPEL context under the parent variable's
        // name.
        Map<ICSVariable, ICSVariable> internalVariables = new HashMap<ICSVariable, ICSVariable>();
        internalVariables.put(trackingExpressionVariable, forEachBPELTrackingExpressionVariable);
        internalVariables.put(mainBatchesCollectionNameIdVariable, forEachBPELMainBatchesCollectionNameIdVariable);
        initVariablesFromBpelContext(bpelProcessName, inputICSVariable, internalVariables, activities, orchCommonVars);

        // Shared message context names must be registered before the flow property read exec is
        // built from them.
        bpelCommonVars.addSharedMessageContextNames(sharedMessageContextSet, parentBpelCommonVars);
        activities.add(createInitVariablesFromFlowPropertyMapExec(parentBpelProcessName + "GetFlowPropertyFromMain", bpelCommonVars));

        // The batch payload exec needs the batch id from the init assign and the collection name
        // from the BPEL context load, so it follows both of them.
        activities.add(createGetBatchPayloadExec(parentBpelProcessName + "getBatchPayload", forEachBPELBatchIdVariable, forEachBPELMainBatchesCollectionNameIdVariable,
                                                 batchPayloadVariable));

        // An empty marker activity is appended before tracking initialisation.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix + "_track-begin"));
        String messageTrackerProcessorName = customParam.getMessageTrackerProcessorName();
        ICSFlowProcessor messageTrackerProcessor =
            ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, messageTrackerProcessorName);
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracking("ora", messageTrackerProcessor, activities,
                                                               bpelCommonVars);
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightVariable(activities, bpelCommonVars);

        // Add Assignment activity for errorLocation and errorType
        copyLists = ICSBpelGenerationVariables.createCopyList();
        // The tracking assign gives errors a default location of 'Source' and type of 'SYSTEM'.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'Source'", "ics_api_internal_errorLocation"),
                                                 copyLists);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'SYSTEM'", "ics_api_internal_errorType"),
                                                 copyLists);
        TAssign assignTracking =  ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignTracking",
                                                                                              copyLists);
        activities.add(assignTracking);

        copyLists = ICSBpelGenerationVariables.createCopyList();
        // The starting iteration index is (batchId - 1) * batchSize, so batches are laid out back
        // to back: batch id 3 with batch size 100 gives 200, so the third batch starts after items
        // 0 to 199.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("($" +
                                                                                                        forEachBPELBatchIdVariable.getVarName() + " - 1) * $" +
                                                                                                        forEachBPELBatchSizeVariable.getVarName(),
                                                                                                        startingIterationIndexVariable.getVarName()),
                                                 copyLists);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", forEachBPELTrackingMilestoneVarName),
                                                 copyLists);

        TAssign static_assign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_StaticAssignment", 
                                                                                            copyLists);
        activities.add(static_assign);
        bpelCommonVars.setStaticAssignment(static_assign);

        // Every callback path first deletes the staging subfolder when the subroot variable is
        // present, so the staged files of a batch are removed whether it succeeds, fails or is
        // terminated.
        List<Object> bpelSuccessCallbackActivities = new ArrayList<Object>();

        if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
            bpelSuccessCallbackActivities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().addCleanupSubRootExec(
                    activityNamePrefix + "_DeleteStageSubFolder", "ics_api_internal_parallelForEachVfsSubroot"));
        }

        // The success callback copies the whole worker response into its own callback variable.
        // With no-schema-validation enabled, every failedResult field, outputDirs and
        // isRecoveryMode are set to empty strings so those nodes exist; in both modes the batch id
        // is written into the response.
        String callbackInputVarName = bpelCommonVars.getNamesforActivities("callbackInputVar");

        TVariable callbackInputVar =
            ICSBpelCreationUtils.getVariableUtils().createVariable(callbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "callbackMessage");
        bpelCommonVars.addVariableList(callbackInputVar);

        copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                 "ics_api_internal_SOoutputVariable" +
                                                 "', '" + "payload" + "', '/icsworker:WorkerResponse')",
                                                 callbackInputVarName, "payload",
                                                 "/icsworker:WorkerResponse"), copyLists);

        if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"), namespaces,
                copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"),
                namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint"), namespaces,
                copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation"),
                namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:outputDirs"), namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELBatchIdVariable.getVarName(),
                                                                                                            callbackInputVarName,
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:batchId"),
                                                     namespaces, copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", callbackInputVarName, "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:isRecoveryMode"), namespaces, copyLists);
        } else {
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELBatchIdVariable.getVarName(),
                                                                                                            callbackInputVarName,
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:batchId"),
                                                     copyLists);
        }
        TAssign assignResponse =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignResponse", copyLists);

        bpelSuccessCallbackActivities.add(assignResponse);
        // Success callback invokes processResponse on the callback port of the service name passed
        // in, which is the same name used for the receive and the service entry.
        TInvoke doCallback =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_DoCallback",
                                                                        callbackInputVarName, null, serviceName,
                                                                        "processResponse",
                                                                        "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                        "callbackPortType");
        bpelSuccessCallbackActivities.add(doCallback);

        bpelCommonVars.setBpelSuccessCallbackActivities(bpelSuccessCallbackActivities);

        List<Object> bpelFaultCallbackActivities = new ArrayList<Object>();

        if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
            bpelFaultCallbackActivities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().addCleanupSubRootExec(
                activityNamePrefix + "_DeleteStageSubFolder", "ics_api_internal_parallelForEachVfsSubroot"));
        }

        // The fault response is built in the output variable: isFailed true(), batch id, fault
        // text, endpoint and location from tracking properties, and the milestone as failed
        // payload. The two branches differ only in whether insertMissingToData is attached.
        String faultCallbackInputVarName = bpelCommonVars.getNamesforActivities("faultCallbackInputVar");
        copyLists = ICSBpelGenerationVariables.createCopyList();
        if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");


            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:isFailed"),
                                                     namespaces, copyLists);

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELBatchIdVariable.getVarName(),
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:batchId"), namespaces, copyLists);

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"), namespaces,
                copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                       "rep.error.endpoint" +
                                                                       "']/tcontext:value",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint"), namespaces,
                copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                       "rep.error.location" +
                                                                       "']/tcontext:value",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation"), namespaces,
                copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELTrackingMilestoneVarName,
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"),
                                                     namespaces, copyLists);
        } else {
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()",
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:isFailed"),
                                                     copyLists);

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELBatchIdVariable.getVarName(),
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:batchId"), copyLists);

            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                       "rep.error.endpoint" +
                                                                       "']/tcontext:value",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='" +
                                                                       "rep.error.location" +
                                                                       "']/tcontext:value",
                                                                       "ics_api_internal_SOoutputVariable",
                                                                       "payload",
                                                                       "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation"), copyLists);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELTrackingMilestoneVarName,
                                                                                                            "ics_api_internal_SOoutputVariable",
                                                                                                            "payload",
                                                                                                            "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"),
                                                     copyLists);
        }


        TVariable faultCallbackInputVar =
            ICSBpelCreationUtils.getVariableUtils().createVariable(faultCallbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "callbackMessage");
        bpelCommonVars.addVariableList(faultCallbackInputVar);


        // The completed output response is copied into the fault callback variable in the same
        // assign, after the field copies, so the callback carries the filled-in response.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                        "ics_api_internal_SOoutputVariable" +
                                                                                                        "', '" + "payload" +
                                                                                                        "', '/icsworker:WorkerResponse')",
                                                                                                        faultCallbackInputVarName,
                                                                                                        "payload",
                                                                                                        "/icsworker:WorkerResponse"), copyLists);
        TAssign errorResponse =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ErrorResponse", copyLists);

        bpelFaultCallbackActivities.add(errorResponse);
        TInvoke callbackClientError =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_DoCallback-Error",
                                                                        faultCallbackInputVarName, null, serviceName,
                                                                        "processResponse",
                                                                        "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                        "callbackPortType");
        bpelFaultCallbackActivities.add(callbackClientError);

        bpelCommonVars.setBpelFaultCallbackActivities(bpelFaultCallbackActivities);

        // The terminated callback gets a newly named variable; it copies the response, sets
        // isTerminated to true(), and records the batch id and milestone before invoking
        // processResponse.
        List<Object> bpelTerminatedCallbackActivities = new ArrayList<Object>();

        if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
            bpelTerminatedCallbackActivities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().addCleanupSubRootExec(
                activityNamePrefix + "_DeleteStageSubFolder", "ics_api_internal_parallelForEachVfsSubroot"));
        }

        callbackInputVarName = bpelCommonVars.getNamesforActivities("callbackTerminatedInputVar");

        callbackInputVar =
            ICSBpelCreationUtils.getVariableUtils().createVariable(callbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                   "callbackMessage");
        bpelCommonVars.addVariableList(callbackInputVar);
        copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                        "ics_api_internal_SOoutputVariable" +
                                                                                                        "', '" + "payload" +
                                                                                                        "', '/icsworker:WorkerResponse')",
                                                                                                        callbackInputVarName,
                                                                                                        "payload",
                                                                                                        "/icsworker:WorkerResponse"), copyLists);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()", callbackInputVarName,
                                                                                                        "payload",
                                                                                                        "/icsworker:WorkerResponse/icsworker:isTerminated"),
                                                 copyLists);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELBatchIdVariable.getVarName(),
                                                                                                        callbackInputVarName,
                                                                                                        "payload",
                                                                                                        "/icsworker:WorkerResponse/icsworker:batchId"), copyLists);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + forEachBPELTrackingMilestoneVarName,
                                                                                                        callbackInputVarName,
                                                                                                        "payload",
                                                                                                        "/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload"),
                                                 copyLists);
        assignResponse =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignTerminatedResponse",
                                                                        copyLists);

        bpelTerminatedCallbackActivities.add(assignResponse);
        doCallback =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_DoTerminatedCallback",
                                                                        callbackInputVarName, null, serviceName,
                                                                        "processResponse",
                                                                        "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                                                                        "callbackPortType");

        bpelTerminatedCallbackActivities.add(doCallback);

        bpelCommonVars.setBpelTerminatedCallbackActivities(bpelTerminatedCallbackActivities);

        // Same loop-mode setup as the staged-read child, except that the parent activity list is
        // left as it was.
        customParam.setCalledFromLooping(true);
        customParam.setIsDehydrationActionInLoop(false);
        customParam.setLoopMilestoneVarNameList(new LinkedList<String>());
        customParam.addLoopMilestoneVarNameToList(forEachBPELTrackingMilestoneVarName);
        customParam.setLoopMilestoneVarName(forEachBPELTrackingMilestoneVarName);
        customParam.setLoopExpressionValueList(new LinkedList<>());
        customParam.addLoopExpressionValueToList(forEachBPELTrackingExpressionVarName, ICSBpelLoopingActivity.LoopingStructureType.UNDEFINED);
        customParam.setActivities(activities);
        customParam.setBpelCommonVars(bpelCommonVars);
    }

    /**
     * Restores values a parent passed through the BPEL context of the incoming request. First
     * every ancestor conversation-id variable is declared if missing and copied from the context
     * entry whose name matches it. Then each parent variable in the map is read by its name and
     * copied into the mapped child variable; any-type parent variables are handled by a generated
     * Java exec instead, since they hold XML nodes.
     */
    public void initVariablesFromBpelContext(String subBpelProcessName, ICSVariable inputVariable, Map<ICSVariable, ICSVariable> internalVariables,
                                            List<Object> activities, ICSOrchestrationGenerationVariables orchCommonVars) {

        ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(subBpelProcessName);
        Map<String, String> namespaces = new HashMap<String, String>();
        namespaces.put("bpelx:insertMissingToData", "yes");
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

        // The names come from the process's generation variables, so
        // addParentConversationIdVarNames must have been called for this process before this
        // method.
        Set<String> convIDVarNameList = bpelCommonVars.getParentConversationIdVarNames();
        for (String convIDVarName : convIDVarNameList) {
            // Declaring the variable before the copy ensures the assign targets an existing
            // variable of this process.
            if (!bpelCommonVars.isVariablePresent(convIDVarName)) {
                ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createConverstaionID(convIDVarName, bpelCommonVars);
            }

            // For conversation id name "cid" and input variable ics_api_internal_SOinputVariable
            // with part payload, the source is that variable's value node under XPATH_TO_VARIABLE
            // whose sibling name text equals "cid".
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                     inputVariable.getVarName() +
                                                     "', '" + inputVariable.getPartName() +
                                                     "', '" + XPATH_TO_VARIABLE +
                                                     "/bpelcontext:value[../bpelcontext:name/text() = \"" + convIDVarName + "\"]')",
                                                     convIDVarName), namespaces, copyList);
        }
        // The assign is only added when at least one conversation id is copied; an empty copy list
        // produces no activity.
        if (copyList.size() > 0) {
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_InitConverstationIDs",
                                                                                       copyList));
        }

        // A null or empty map skips the internal-variable step entirely.
        if (internalVariables != null && internalVariables.size() > 0) {
            Map<String, ICSVariable> anyTypeVariables = new HashMap<String, ICSVariable>();
            copyList = ICSBpelGenerationVariables.createCopyList();
            for (Map.Entry<ICSVariable, ICSVariable> internalVariable : internalVariables.entrySet()) {
                ICSVariable parentInternalVariable = internalVariable.getKey();
                ICSVariable childInternalVariable = internalVariable.getValue();

                // Any-type variables are collected by the parent variable name; the generated exec
                // writes each into a variable that duplicateICSVariable provides for this process
                // under that name.
                if (ICSBpelGenerationVariables.isAnyTypeVariable(parentInternalVariable)) {
                    anyTypeVariables.put(parentInternalVariable.getVarName(), parentInternalVariable);
                    continue;
                }

                // The context entry is found by the parent variable's name, but the value is
                // written to the child variable and part from the map, so names may differ between
                // parent and child.
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                         inputVariable.getVarName() +
                                                         "', '" + inputVariable.getPartName() +
                                                         "', '" + XPATH_TO_VARIABLE +
                                                         "/bpelcontext:value[../bpelcontext:name/text() = \"" + parentInternalVariable.getVarName() + "\"]')",
                                                         childInternalVariable.getVarName(),
                                                         childInternalVariable.getPartName()), namespaces, copyList);
            }
            if (copyList.size() > 0) {
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_InitInternalVariables",
                                                                                           copyList));
            }

            // The any-type exec runs after the simple-value assign, and it is only generated when
            // at least one any-type variable was found.
            if (anyTypeVariables.size() > 0) {
                activities.add(getAnyTypeVariablesFromBpelContextExec("ora_InitAnyTypeInternalVariables",
                                                                        anyTypeVariables, inputVariable,
                                                                        XPATH_TO_VARIABLE,
                                                                        bpelCommonVars));
            }
        }
    }

    /**
     * Convenience overload that treats the parallel for-each flag as false, so in
     * no-schema-validation mode the EssRequestExecutionContext placeholder step runs.
     */
    public void addVariablesToBpelContext(String activityNamePrefix, String bpelProcessName, ICSVariable passingVariable,
                                         String xpathToBpelContext, List<ICSVariable> internalVariables,
                                         List<Object> activities, ICSOrchestrationGenerationVariables orchCommonVars) {
        addVariablesToBpelContext(activityNamePrefix, bpelProcessName, passingVariable, xpathToBpelContext, internalVariables,
                                 activities, orchCommonVars, false);
    }

    /**
     * Writes conversation ids and internal variables into the BPEL context of a request about to
     * be sent to a child. It clears existing context entries, appends one empty Variable element
     * per value to pass, and fills them in order using a runtime index variable: conversation ids
     * first, then simple internal variables, then any-type ones through a Java exec that continues
     * from the same index.
     */
    public void addVariablesToBpelContext(String activityNamePrefix, String bpelProcessName, ICSVariable passingVariable,
                                         String xpathToBpelContext, List<ICSVariable> internalVariables,
                                         List<Object> activities, ICSOrchestrationGenerationVariables orchCommonVars, boolean isParallerForEachAvailable) {

        ICSBpelGenerationVariables bpelCommonVars = orchCommonVars.getBpelCommonVars(bpelProcessName);
        // The own conversation-id name joins the ancestor names; because this is a set, a name
        // already present is not counted twice. With two ancestor names, the own name and three
        // internal variables, five Variable elements are appended.
        Set<String> convIDVarNameList = bpelCommonVars.getParentConversationIdVarNames();
        convIDVarNameList.add(bpelCommonVars.getConversationIDVariable().getVarName());
        int noVariablesToPass = convIDVarNameList.size() + (internalVariables == null ? 0 : internalVariables.size());

        // The index is an int variable with a per-process name; it is both the XPath position used
        // in copies and the counter the any-type exec reads and writes back.
        String variableIndexName = bpelCommonVars.getNamesforActivities("ics_api_internal_VariableIndex");
        TVariable variableIndexVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableIndexName, ICSBpelSimpleVariableType.INT);
        bpelCommonVars.addVariableList(variableIndexVar);
        ICSVariable variableIndex = new ICSVariable(variableIndexVar);

        Map<String, String> namespaces = new HashMap<String, String>();
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

        // A copy with copyType "remove" deletes all children of the Variables element, so values
        // from an earlier pass do not remain in the context.
        namespaces.clear();
        namespaces.put("copyType", "remove");
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                                                        passingVariable.getVarName(),
                                                                                                        passingVariable.getPartName(),
                                                                                                        xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/*"),
                                                 namespaces, copyList);

        // The removal is placed in a switch case so it only runs when at least one Variable entry
        // exists.
        TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_CheckIfBpelContextVariableExists");

        String condition = "ora:countNodes('" + passingVariable.getVarName() + "'" +
                            (passingVariable.getPartName() == null ? "" : "," +  "'" + passingVariable.getPartName() + "'") + ",'" +
                            xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/bpelcontext:Variable') > 0";

        TSwitch.Case switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(condition);
        TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_CaseIfBpelContextVariableExists", null);
        List<Object> switchActivities = switchSequence.getActivity();
        switchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_RemoveVariablesIfExists", copyList));
        switchCase.setSequence(switchSequence);
        List<TSwitch.Case> switchCases = switchObj.getCase();
        switchCases.add(switchCase);

        // In no-schema-validation mode a second case creates the Variables element with an empty
        // value when it is absent. The first case whose condition holds is the one that runs, and
        // the two conditions cannot both be true.
        if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                                                                                                            passingVariable.getVarName(),
                                                                                                            passingVariable.getPartName(),
                                                                                                            xpathToBpelContext +  "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables"),
                                                     namespaces, copyList);

            condition = "ora:countNodes('" + passingVariable.getVarName() + "'" +
                                (passingVariable.getPartName() == null ? "" : "," +  "'" + passingVariable.getPartName() + "'") + ",'" +
                                xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables') = 0";

            switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(condition);
            switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_CaseIfNoSchema", null);
            switchActivities = switchSequence.getActivity();
            switchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignDefaultVaule", copyList));
            switchCase.setSequence(switchSequence);
            switchCases = switchObj.getCase();
            switchCases.add(switchCase);
        }	

        // The switch is appended before the index is computed, so the count below sees the context
        // after any removal.
        activities.add(switchObj);
        copyList = ICSBpelGenerationVariables.createCopyList();
        // The index starts one past the existing entries; after the removal case the count is 0,
        // so filling starts at position 1.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:countNodes('" +
                                                                                                        passingVariable.getVarName() + "'" +
                                                                                                        (passingVariable.getPartName() == null ? "" : "," +  "'" + passingVariable.getPartName() + "'") + ",'" +
                                                                                                        xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/bpelcontext:Variable" +
                                                                                                        "') + 1",
                                                                                                        variableIndex.getVarName()), copyList);
        namespaces = new HashMap<String, String>();
        namespaces.put("copyType", "append");
        // ora:genEmptyElem with the computed count appends that many empty Variable elements in
        // one append copy, giving the positional copies below existing targets.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:genEmptyElem('bpelcontext:Variable'," +
                                                                                                        noVariablesToPass + ")",
                                                                                                        passingVariable.getVarName(),
                                                                                                        passingVariable.getPartName(),
                                                                                                        xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables"), namespaces, copyList);

        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_InitializeBPELContext", copyList));
        copyList = ICSBpelGenerationVariables.createCopyList();
        namespaces.clear();
        namespaces.put("bpelx:insertMissingToData", "yes");
        // Each conversation id fills one element: its name as a literal, its value converted to a
        // string, then the index is incremented.
        for (String convIDVarName : convIDVarNameList) {
            if (!bpelCommonVars.isVariablePresent(convIDVarName)) {
                ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createConverstaionID(convIDVarName, bpelCommonVars);
            }
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + convIDVarName + "'",
                                                     passingVariable.getVarName(),
                                                     passingVariable.getPartName(),
                                                     xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables" +
                                                     "/bpelcontext:Variable[$" + variableIndex.getVarName() + "]/bpelcontext:name"), namespaces, copyList);

            // ora:getContentAsString converts the conversation-id variable's content to a string
            // before storing it as the entry's value.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getContentAsString(bpws:getVariableData('" + convIDVarName + "'))",
                                                                                                            passingVariable.getVarName(),
                                                                                                            passingVariable.getPartName(),
                                                                                                            xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables" +
                                                                                                            "/bpelcontext:Variable[$" + variableIndex.getVarName() + "]/bpelcontext:value"), namespaces,
            copyList);
            // The increment is a copy inside the same assign, so each following pair of copies
            // targets the next Variable position.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                            variableIndex.getVarName() + "') + 1", variableIndex.getVarName()),
                                                     copyList);
        }

        if (copyList.size() > 0) {
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AddConversationIDsToBPELContext", copyList));
        }

        // Simple internal variables are written from their getVariableDataFunction expression;
        // any-type ones are collected and passed to the exec, which takes the remaining positions
        // because it runs after this assign.
        if (internalVariables != null && internalVariables.size() > 0) {
            Map<String, ICSVariable> anyTypeVariables = new HashMap<String, ICSVariable>();
            copyList = ICSBpelGenerationVariables.createCopyList();
            for (ICSVariable internalVariable : internalVariables) {
                if (ICSBpelGenerationVariables.isAnyTypeVariable(internalVariable)) {
                    anyTypeVariables.put(internalVariable.getVarName(), internalVariable);
                    continue;
                }
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + internalVariable.getVarName() + "'",
                                                         passingVariable.getVarName(),
                                                         passingVariable.getPartName(),
                                                         xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables" +
                                                         "/bpelcontext:Variable[$" + variableIndex.getVarName() + "]/bpelcontext:name"), namespaces,
                    copyList);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(internalVariable.getVariableDataFunction(),
                                                         passingVariable.getVarName(),
                                                         passingVariable.getPartName(),
                                                         xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables" +
                                                         "/bpelcontext:Variable[$" + variableIndex.getVarName() + "]/bpelcontext:value"), namespaces, copyList);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                                variableIndex.getVarName() + "') + 1", variableIndex.getVarName()),
                                                         copyList);
            }
            // Each assign is added only when it has copies, and the exec only when any-type
            // variables exist.
            if (copyList.size() > 0) {
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AddInternalVariablesToBPELContext",
                                                                                           copyList));
            }

            if (anyTypeVariables.size() > 0) {
                activities.add(addVariablesToBpelContextExec(activityNamePrefix + "_AddAnyTypeVariablesToBPELContext",
                                                               anyTypeVariables, passingVariable,
                                                               xpathToBpelContext + "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables" +
                                                               "/bpelcontext:Variable",
                                                               variableIndex));
            }
        }

        // For no-schema-validation mode outside a parallel for-each, an empty
        // EssRequestExecutionContext element is created at that absolute path of the passing
        // variable when none exists.
        if (ICSCommonUtils.isNoSchemaValidationEnabled() && !isParallerForEachAvailable) {
            String switchName = activityNamePrefix + "_NoSchema_Switch";
            switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);

            condition = "ora:countNodes('" + passingVariable.getVarName() + "'" +
                                (passingVariable.getPartName() == null ? "" : "," +  "'" + passingVariable.getPartName() + "'") + ",'" +
                                "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:EssRequestExecutionContext') = 0";

            switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(condition);
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                                                                                                            passingVariable.getVarName(),
                                                                                                            passingVariable.getPartName(),
                                                                                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:EssRequestExecutionContext"),
                                                     namespaces, copyList);
            
            namespaces.clear();
            switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName + "_Sequence", null);
            switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "_Assign",
                                                                                                         copyList));
            switchCase.setSequence(switchSequence);
            switchCases = switchObj.getCase();
            switchCases.add(switchCase);

            activities.add(switchObj);
        }
        // A tracing exec records the BpelContext content of the passing variable after all context
        // changes have been appended.
        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_BpelContext",
                                                                       bpelCommonVars.getIcsFlowDef(), "BpelContext", "Add",
                                                                       "BpelContext", "", "BpelContext",
                                                                       passingVariable.getVarName(), passingVariable.getPartName(),
                                                                       activities);
    }

    /**
     * Installs the process-wide catch-all fault handler for a parallel for-each child: it stops
     * variable aggregation and then runs the fault callback activities stored by
     * addParallelForEachBpelProcess, so that method must have run first for the same process.
     */
    public void addParallelForEachBpelCatchAll(String activityNamePrefix, ICSBpelGenerationVariables bpelCommonVars,
                                               ICSBpelGenerationCustomParameter customParam) {

        TProcess bpelProcess = bpelCommonVars.getOrchCommonVars().getBpelProcess(bpelCommonVars.getBpelProcessname());

        TSequence catchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_CatchAllSequence",
                                                                                                      null);
        List<Object> activities = catchAllSequence.getActivity();

        TFaultHandlers faultHandler =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers(catchAllSequence);

        bpelProcess.setFaultHandlers(faultHandler);
        
        // Activities are placed in the catch-all sequence after the handler is created; the
        // stop-aggregator activities come before the fault callback so aggregation stops before
        // the parent is notified.
        ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addStopVariableAggregatorActivities(activityNamePrefix, activities, bpelCommonVars);
        activities.addAll(bpelCommonVars.getBpelFaultCallbackActivities());
    }

	/**
	 * Returns true when some list element is similar to the given context according to isSimilar.
	 * A null context, null list or empty list gives false.
	 */
	private boolean isMessageContextPresentinList(List<ICSFlowMessageContext> messageContextList,
												  ICSFlowMessageContext messageContext) {
		boolean isMessageContextPresent = false;
		if (messageContext != null && messageContextList != null && !messageContextList.isEmpty()) {
			for (ICSFlowMessageContext msgContext : messageContextList) {
				if (messageContext.isSimilar(msgContext)) {
					isMessageContextPresent = true;
					break;
				}
			}
		}
		return isMessageContextPresent;
	}

	/**
	 * Adds a message context name to the set only when it passes both filters. A null or empty
	 * include list admits every context, and exclusion is applied after inclusion: with include
	 * [A, B] and exclude [B], A is added while B and C are not. A null context adds nothing.
	 */
	private void addMessageContextPassedToList(Set<String> messageContextList,
											   ICSFlowMessageContext messageContext,
											   List<ICSFlowMessageContext> includeMessageContextList,
											   List<ICSFlowMessageContext> excludeMessageContextList) {
		if (messageContext != null) {
			boolean includeIntoList = true;
			if (includeMessageContextList != null && !includeMessageContextList.isEmpty()) {
				includeIntoList = isMessageContextPresentinList(includeMessageContextList, messageContext);
			}

			if (includeIntoList) {
				if (excludeMessageContextList != null && !excludeMessageContextList.isEmpty()) {
					includeIntoList = !isMessageContextPresentinList(excludeMessageContextList, messageContext);
				}
			}
			if (includeIntoList) {
				messageContextList.add(messageContext.getMessageContextName());
			}
		}
	}

    /**
     * Recursively collects message contexts written by assignment actions anywhere under the given
     * actions, descending into grouping and attribute-grouping actions. Only the first output of
     * each assignment processor is considered, and only when the parent process already holds a
     * variable for that message context.
     */
    public void addMessageContextsSharedUpdatedByChildActivites(Set<String> messageContextList,
                                                                ICSFlowDef icsFlowDef, List<ICSFlowOrchestrationAction> orchActions,
                                                                ICSBpelGenerationVariables parentBpelCommonVars,
                                                                List<ICSFlowMessageContext> includeMessageContextList,
                                                                List<ICSFlowMessageContext> excludeMessageContextList) {
        if (orchActions != null && !orchActions.isEmpty()) {
            for (ICSFlowOrchestrationAction orchAction : orchActions) {
                if (orchAction instanceof AssignmentAction) {
                    ICSFlowOrchestrationProcessorAction assignmentAction = (ICSFlowOrchestrationProcessorAction) orchAction;

                    ICSFlowProcessor icsProcessor = assignmentAction.getProcessor();

                    // Assignments without outputs are skipped.
                    if (icsProcessor.getOutput().size() > 0) {
                        String outputMessageContextName =
                            icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
                        // Contexts the parent does not already have a variable for cannot be
                        // shared back, so they are not collected.
                        if (parentBpelCommonVars.isMessageContextAlreadyPresentInVarListMap(outputMessageContextName)) {
                            ICSFlowMessageContext outputMessageContext =
                                ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                                                outputMessageContextName);
							addMessageContextPassedToList(messageContextList, outputMessageContext,
														  includeMessageContextList,
														  excludeMessageContextList);
                        }
                    }
                } else if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
                    // Grouping actions contribute their child actions and attribute-grouping
                    // actions their attribute actions; the same set and filters are passed down
                    // the recursion.
                    List<ICSFlowOrchestrationAction> childActions =
                        ((ICSFlowOrchestrationGroupingAbstractAction) orchAction).getChildActions();
                    addMessageContextsSharedUpdatedByChildActivites(messageContextList, icsFlowDef, childActions,
                                                                    parentBpelCommonVars, includeMessageContextList,
                                                                    excludeMessageContextList);
                } else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
                    List<ICSFlowOrchestrationAction> childActions =
                        ((ICSFlowOrchestrationAttributeGroupingAction) orchAction).getAttributeActions();
                    addMessageContextsSharedUpdatedByChildActivites(messageContextList, icsFlowDef, childActions,
                                                                    parentBpelCommonVars, includeMessageContextList,
                                                                    excludeMessageContextList);
                }
            }
        }
    }

    /**
     * Recursive collection of every message context a subtree reads or writes through processor
     * actions: the first input, the first output and each resource reference except those with
     * role "variableDef". Each candidate must already have a variable in the parent process and
     * pass the include and exclude filters, and the result set removes duplicates.
     */
    private void addMessageContextsSharedByChildActivitesRec(Set<String> messageContextList, ICSFlowDef icsFlowDef,
                                                             List<ICSFlowOrchestrationAction> orchActions,
                                                             ICSBpelGenerationVariables parentBpelCommonVars,
                                                             List<ICSFlowMessageContext> includeMessageContextList,
                                                             List<ICSFlowMessageContext> excludeMessageContextList) {
        if (orchActions != null && !orchActions.isEmpty()) {
            for (ICSFlowOrchestrationAction orchAction : orchActions) {

                // An instanceof check is already false for null, so null entries are skipped here
                // and also fall through the grouping checks below.
                if (orchAction != null && orchAction instanceof ICSFlowOrchestrationProcessorAction) {
                    ICSFlowProcessor icsProcessor = ((ICSFlowOrchestrationProcessorAction) orchAction).getProcessor();

                    if (icsProcessor != null) {
                        String messageContextName = null;
                        ICSFlowMessageContext messageContext = null;
                        // Only index 0 of the input and output lists is read; further inputs or
                        // outputs of a processor are not collected.
                        if (icsProcessor.getInput().size() > 0) {
                            messageContextName = icsProcessor.getInput().get(0).getMessageContextRef().getRefUri();
                            if (parentBpelCommonVars.isMessageContextAlreadyPresentInVarListMap(messageContextName)) {
                                messageContext =
                                    ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                                                    messageContextName);
                                addMessageContextPassedToList(messageContextList, messageContext,
                                                              includeMessageContextList,
                                                              excludeMessageContextList);
                            }
                        }

                        if (icsProcessor.getOutput().size() > 0)  {
                            messageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
                            if (parentBpelCommonVars.isMessageContextAlreadyPresentInVarListMap(messageContextName)) {
                                messageContext =
                                    ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                                                    messageContextName);
                                addMessageContextPassedToList(messageContextList, messageContext,
                                                              includeMessageContextList,
                                                              excludeMessageContextList);
                            }
                        }

                        // The role check ignores case, so "variableDef" in any letter case skips
                        // the reference.
                        for (ICSFlowResource resourceRef : icsProcessor.getResourceRef()) {
                            if ("variableDef".equalsIgnoreCase(resourceRef.getRole())) {
                                continue;
                            }

                            messageContextName = resourceRef.getRefUri();
                            if (parentBpelCommonVars.isMessageContextAlreadyPresentInVarListMap(messageContextName)) {
                                messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,messageContextName);
                                addMessageContextPassedToList(messageContextList, messageContext,
                                                              includeMessageContextList,
                                                              excludeMessageContextList);
                            }
                        }
                    }
                }

                // These checks are separate from the processor branch, so an action that is both a
                // processor action and a grouping action contributes its own contexts and its
                // children's.
                if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
                    List<ICSFlowOrchestrationAction> childActions =
                        ((ICSFlowOrchestrationGroupingAbstractAction) orchAction).getChildActions();
                    addMessageContextsSharedByChildActivitesRec(messageContextList, icsFlowDef, childActions,
                                                                parentBpelCommonVars, includeMessageContextList,
                                                                excludeMessageContextList);
                } else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
                    List<ICSFlowOrchestrationAction> attributeActions =
                        ((ICSFlowOrchestrationAttributeGroupingAction) orchAction).getAttributeActions();
                    addMessageContextsSharedByChildActivitesRec(messageContextList, icsFlowDef,
                                                                attributeActions, parentBpelCommonVars,
                                                                includeMessageContextList,
                                                                excludeMessageContextList);
                }
            }
        }
    }

    /**
     * Entry point that starts with an empty set and fills it from the whole action tree; null or
     * empty actions give an empty, non-null set.
     */
    public Set<String> getMessageContextsSharedByChildActivites(ICSFlowDef icsFlowDef,
                                                                List<ICSFlowOrchestrationAction> orchActions,
                                                                ICSBpelGenerationVariables parentBpelCommonVars,
                                                                List<ICSFlowMessageContext> includeMessageContextList,
                                                                List<ICSFlowMessageContext> excludeMessageContextList) {
        Set<String> messageContextList = new HashSet<String>();
        if (orchActions != null && orchActions.size() > 0) {
            addMessageContextsSharedByChildActivitesRec(messageContextList, icsFlowDef, orchActions,
                                                        parentBpelCommonVars,
                                                        includeMessageContextList,
                                                        excludeMessageContextList);
        }

        return messageContextList;
    }

    /**
     * Single-action variant that wraps the action in a one-element list and delegates; a null
     * action gives an empty set.
     */
    public Set<String> getMessageContextsSharedByChildActivites(ICSFlowDef icsFlowDef,
                                                                ICSFlowOrchestrationAction orchAction,
                                                                ICSBpelGenerationVariables parentBpelCommonVars,
                                                                List<ICSFlowMessageContext> includeMessageContextList,
                                                                List<ICSFlowMessageContext> excludeMessageContextList) {
        Set<String> messageContextList = new HashSet<String>();
        if (orchAction != null) {
            List<ICSFlowOrchestrationAction> orchActions = new ArrayList<ICSFlowOrchestrationAction>();
            orchActions.add(orchAction);
            messageContextList = getMessageContextsSharedByChildActivites(icsFlowDef, orchActions, parentBpelCommonVars,
                                                                          includeMessageContextList, excludeMessageContextList);
        }

        return messageContextList;
    }

    /**
     * Builds an embedded Java exec that saves shared variables into the runtime flow property map.
     * The generated code reads the flow id and the collection name from the given conversation-id
     * variable, stores each variable under its variable name, and creates the properties with the
     * runtime lifecycle. Failures are audited, logged and rethrown, so the exec faults.
     */
    public JAXBElement<Exec> createAddVariablesToFlowPropertyMapExec(String name, String conversationIdVarName,
                                                                     Set<String> sharedVariableMessageContextSet,
                                                                     ICSBpelGenerationVariables bpelCommonVars) {
        // The generated code parses the flow id with Long.parseLong; a non-numeric id throws
        // inside the try and is rethrown by the catch block.
        StringBuilder content = new StringBuilder();
        content.append("\n");
        content.append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
        content.append("try {\n");
        content.append("    long flowId = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId());\n");
        content.append("    String mainCollectionName = (String) getVariableData(\"" + conversationIdVarName + "\");\n");
        content.append("    java.util.Map<String,String> propMap = new java.util.HashMap<String,String>();\n");
        content.append("    String propName = null;\n");
        content.append("    String propValue = null;\n");
        content.append("    Object varValue = null;\n");

        // Names already registered as shared message contexts received from a parent are skipped,
        // so only variables this process owns are published.
        for (String sharedVariableMessageContextName : sharedVariableMessageContextSet) {
            if (!bpelCommonVars.isSharedMessageContextNamePresent(sharedVariableMessageContextName)) {
                ICSVariable sharedVariable = bpelCommonVars.getFromVarList(sharedVariableMessageContextName);
                content.append("    propName = \"" + sharedVariable.getVarName() + "\";\n");
                content.append("    varValue = getVariableData(\"" + sharedVariable.getVarName() +
                               (sharedVariable.getPartName() == null ?
                                "\"" : "\", \"" + sharedVariable.getPartName() + "\"") + ");\n");

                // Non-simple variables are serialised to an XML string when the runtime value is a
                // DOM Element; any other value, and every simple variable, is stored via
                // String.valueOf.
                if (!sharedVariable.getVariableType().equals(ICSVariable.VarType.SIMPLE_TYPE)) {
                    content.append("    if(varValue instanceof org.w3c.dom.Element)\n");
                    content.append("        propValue = com.collaxa.cube.xml.dom.DOMUtil.toXML((org.w3c.dom.Node)varValue);\n");
                    content.append("    else\n");
                    content.append("        propValue = String.valueOf(varValue);\n");
                } else {
                    content.append("    propValue = String.valueOf(varValue);\n");
                }

                content.append("    propMap.put(propName, propValue);\n");
                content.append("    LOGGER_SOA.log(java.util.logging.Level.FINEST, \"Adding property to FlowPropertyMap[\" + flowId + \"-\" + mainCollectionName + \"] - [\" + propName + \", \" + propValue + \"]\");\n");
            }
        }
        // Properties are created only after all values are gathered, so one call stores the whole
        // map for this flow id and collection name.
        content.append("    oracle.ics.scheduler.flow.FlowPropertyHelper.createProperties(flowId, mainCollectionName, propMap, oracle.ics.scheduler.flow.FlowPropertyHelper.PropertyLifecycle.RuntimeLifecycle);\n");
        content.append("    LOGGER_SOA.log(java.util.logging.Level.FINEST, \"Saved FlowPropertyMap[\" + flowId + \"-\" + mainCollectionName + \"]\");\n");
        content.append("} catch(Exception e) {\n");
        content.append("    addAuditTrailEntry(e.getMessage());\n");
        content.append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Adding of variables to FlowPropertyMap failed\", e);\n");
        content.append("    throw e;\n");
        content.append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that loads one batch payload. The generated code forms the
     * property name from the batch prefix and the runtime batch id, reads the serialized payload
     * from the collection named by the main batches collection variable, parses it and stores its
     * first node into the batch payload variable. Errors are audited, logged and rethrown.
     */
    private JAXBElement<Exec> createGetBatchPayloadExec(String name, ICSVariable batchIdVariable,
                                                            ICSVariable mainBatchesCollectionNameVariable,
                                                            ICSVariable batchPayloadVariable) {
        StringBuilder content = new StringBuilder();
        content.append("\n");
        content.append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
        content.append("try {\n");
        content.append("    long flowId = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId());\n");
        content.append("    String batchId = (String) getVariableData(\"" + batchIdVariable.getVarName() + "\");\n");
        // The prefix is concatenated at generation time and the batch id at run time, so batch id
        // "12" looks up "FileBatch_12".
        content.append("    String propertyName = \"" + BATCH_PROPERTY_NAME_PREFIX + "\" + batchId;\n");
        content.append("    String mainBatchesCollectionName = (String) getVariableData(\"" + mainBatchesCollectionNameVariable.getVarName() + "\");\n");
        content.append("    String serializedBatchPayload = oracle.ics.scheduler.flow.FlowPropertyHelper.getProperty(flowId, mainBatchesCollectionName, propertyName);\n");
        content.append("    LOGGER_SOA.log(java.util.logging.Level.FINEST, \"Got batchPayload from FlowPropertyMap[\" + flowId + \"-\" + mainBatchesCollectionName + \"] - [\" + propertyName + \", \" + serializedBatchPayload + \"]\");\n");
        // Only the first node of the parsed result is written to the payload variable.
        content.append("    org.w3c.dom.NodeList nl = oracle.tip.pc.services.functions.ExtFunc.parseXML(serializedBatchPayload);\n");
        content.append("    org.w3c.dom.Node node = nl.item(0);\n");
        content.append("    setVariableData(\"" + batchPayloadVariable.getVarName() + (batchPayloadVariable.getPartName() == null ?
        		"\"" : "\", \"" + batchPayloadVariable.getPartName() + "\"") + ", node);\n");
        content.append("} catch(Exception e) {\n");
        content.append("    addAuditTrailEntry(e.getMessage());\n");
        content.append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Getting the bacthPayload from FlowPropertyMap failed\", e);\n");
        content.append("    throw e;\n");
        content.append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that reads shared message contexts back from the flow property
     * map. For each ancestor registered through addSharedMessageContextNames it loads that
     * ancestor's property collection using the ancestor's conversation-id variable, then copies
     * each listed property into a variable of this process. Must follow the assign that copies
     * conversation ids from the BPEL context, since the generated code reads those variables.
     */
    public JAXBElement<Exec> createInitVariablesFromFlowPropertyMapExec(String name, ICSBpelGenerationVariables bpelCommonVars) {
        StringBuilder content = new StringBuilder();

        content.append("\n").
            append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n").
            append("try {\n").
            append("    long flowId = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId());\n").
            append("    String mainCollectionName = null;\n").
            append("    java.util.Map<String,String> propMap = null;\n").
            append("    String propName = \"\";\n").
            append("    String propValue = \"\";\n").
            append("    Object varValue = null;\n").
            append("    org.w3c.dom.NodeList nl = null;\n");

        // The map comes from the generation variables of this process; an empty map produces an
        // exec that only sets up locals inside its try block.
        Map<ICSBpelGenerationVariables, Set<String>> bpelCommonVarsToSharedMessageContextNamesMap = bpelCommonVars.getBpelCommonVarsToSharedMessageContextNameMap();

        for (Map.Entry<ICSBpelGenerationVariables, Set<String>> bpelCommonVarsToSharedMessageContextNamesEntry : bpelCommonVarsToSharedMessageContextNamesMap.entrySet()) {
            Set<String> sharedMessageContextNames = bpelCommonVarsToSharedMessageContextNamesEntry.getValue();
            ICSBpelGenerationVariables toUseBpelCommonVars = bpelCommonVarsToSharedMessageContextNamesEntry.getKey();
            // The collection name variable is the ancestor's conversation-id variable name, read
            // in this process at run time; the ancestor names were added to this process's parent
            // conversation-id list for that purpose.
            ICSVariable collectionNameVariable = toUseBpelCommonVars.getConversationIDVariable();

            content.append("    mainCollectionName = (String) getVariableData(\"" + collectionNameVariable.getVarName() + "\");\n");
            content.append("    propMap = oracle.ics.scheduler.flow.FlowPropertyHelper.getProperties(" + "flowId" + ", " +
                           "mainCollectionName" + ", " +
                           "oracle.ics.scheduler.flow.FlowPropertyHelper.PropertyLifecycle.RuntimeLifecycle);\n");

            // The property key is the ancestor's variable name, matching the name under which
            // createAddVariablesToFlowPropertyMapExec stores it, while the target is a variable
            // this process obtains from duplicateICSVariable for the message context.
            for (String sharedMessageContextName : sharedMessageContextNames) {

                ICSVariable parentSharedVariable = toUseBpelCommonVars.getFromVarList(sharedMessageContextName);
                ICSVariable sharedVariable = bpelCommonVars.duplicateICSVariable(sharedMessageContextName, parentSharedVariable);

                content.append("    propName = \"" + parentSharedVariable.getVarName() + "\";\n");
                content.append("    propValue = propMap.get(propName);\n");
                content.append("    LOGGER_SOA.log(java.util.logging.Level.FINEST, \"Got property from FlowPropertyMap[\" + flowId + \"-\" + mainCollectionName + \"] - [\" + propName + \", \" + propValue + \"]\");\n");
                // Properties absent from the map leave the target variable unchanged.
                content.append("    if(propValue != null) {\n");

                // Non-simple values are parsed as XML and the first node is stored; simple values
                // are stored as the string itself.
                if (!parentSharedVariable.getVariableType().equals(ICSVariable.VarType.SIMPLE_TYPE)) {
                    content.append("        nl = oracle.tip.pc.services.functions.ExtFunc.parseXML(propValue);\n");
                    content.append("        varValue = nl.item(0);\n");
                    content.append("        setVariableData(\"" + sharedVariable.getVarName() +
                                   (sharedVariable.getPartName() == null ?
                                    "\"" : "\", \"" + sharedVariable.getPartName() + "\"") +
                                   ", " + "varValue" + ");\n");
                } else {
                    content.append("        setVariableData(\"" + sharedVariable.getVarName() +
                                   (sharedVariable.getPartName() == null ?
                                    "\"" : "\", \"" + sharedVariable.getPartName() + "\"") +
                                   ", " + "propValue" + ");\n");
                }
                content.append("    }\n");
            }
        }
        content.append("} catch (Exception e) {\n").
            append("    addAuditTrailEntry(e.getMessage());\n").
            append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Init of variables from FlowPropertyMap failed\", e);\n").
            append("    throw e;\n").
            append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that deletes all runtime-lifecycle flow properties of the
     * current flow id. Failures are audited and logged but not rethrown, so cleanup problems do
     * not fault the process.
     */
    public JAXBElement<Exec> cleanUpFlowPropertiesWithFlowId(String name) {
        StringBuilder content = new StringBuilder();

        content.append("\n").
            append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n").
            append("try {\n").
            append("    long flowId = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId());\n").
            append("    oracle.ics.scheduler.flow.FlowPropertyHelper.deleteProperties(" +
                   "flowId, " +
                   "oracle.ics.scheduler.flow.FlowPropertyHelper.PropertyLifecycle.RuntimeLifecycle);\n").
            append("}  catch (Exception e) {\n").
            append("   addAuditTrailEntry(e.getMessage());\n").
            append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, e.getMessage(), e);\n").
            append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Same cleanup as cleanUpFlowPropertiesWithFlowId but limited to the collection named by the
     * given conversation-id variable; errors are likewise audited and logged without being
     * rethrown.
     */
    public JAXBElement<Exec> cleanUpFlowPropertiesWithFlowIdAndCollectionName(String name, String conversationIdVarName) {
        StringBuilder content = new StringBuilder();

        content.append("\n").
            append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n").
            append("try {\n").
            append("    long flowId = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId());\n").
            append("    String mainCollectionName = (String) getVariableData(\"" + conversationIdVarName + "\");\n").
            append("    oracle.ics.scheduler.flow.FlowPropertyHelper.deleteProperties(" +
                   "flowId, " +
                   "mainCollectionName, " +
                   "oracle.ics.scheduler.flow.FlowPropertyHelper.PropertyLifecycle.RuntimeLifecycle);\n").
            append("}  catch (Exception e) {\n").
            append("   addAuditTrailEntry(e.getMessage());\n").
            append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, e.getMessage(), e);\n").
            append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that reports ESS progress at most once per interval. The
     * generated code compares the current time with the timestamp variable and, when more than
     * UPDATE_INTERVAL has passed, stores the new time and checks in with a message.
     */
    public JAXBElement<Exec> createCheckinEssProgress(String name, ICSVariable lastESSUpdateTimestampVariable) {
        StringBuilder content = new StringBuilder();

        // UPDATE_INTERVAL is 5 * 60 * 1000 = 300000 ms. With lastUpdate 1000000, a current time of
        // 1250000 gives 250000, so nothing happens; at 1300001 the difference exceeds 300000, the
        // timestamp becomes 1300001 and progress is checked in. Errors are audited and logged, not
        // rethrown.
        content.append("try {\n").
            append("    String essCtx = (String)getVariableData(\"" + "ics_api_internal_SOessReqExecCtx" + "\");\n").
            append("    long UPDATE_INTERVAL = 5 * 60 * 1000;\n").
            append("    long lastUpdate = (long)getVariableData(\"" + lastESSUpdateTimestampVariable.getVarName() + "\");\n").
            append("    long currentTime = System.currentTimeMillis();\n").
            append("    if((currentTime - lastUpdate) > UPDATE_INTERVAL) {\n").
            append("        String message = \"CheckinProgress for the Parallel For-Each. Started new item on \" + (new java.util.Date()).toString();\n").
            append("        setVariableData(\"" + lastESSUpdateTimestampVariable.getVarName() + "\", currentTime);\n").
            append("        oracle.ics.scheduler.flow.EssFlowHelper.progressCheckIn(essCtx, message);\n").
            append("    }\n").
            append("}  catch (Exception e) {\n").
            append("    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n").
            append("    addAuditTrailEntry(e.getMessage());\n").
            append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, e.getMessage(), e);\n").
            append("}\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that writes any-type variables into the pre-created Variable
     * elements of the BPEL context. It starts at the current value of the index variable, fills
     * one element per map entry, and writes the advanced index back so later steps continue after
     * these entries.
     */
    private JAXBElement<Exec> addVariablesToBpelContextExec(String name, Map<String, ICSVariable> variables,
                                                                ICSVariable passingVariable,
                                                                String xpathToVariable,
                                                                ICSVariable variableIndex) {
        ICSVariable variable = null;
        StringBuilder content = new StringBuilder();

        content.append("\n").
            append("Object node;\n").
            append("org.w3c.dom.Node bpelContextValueNode;\n").
            append("int variableIndex = ((Number)getVariableData(\"" + variableIndex.getVarName() + "\")).intValue();\n");

        for (Map.Entry<String, ICSVariable> variableEntry : variables.entrySet()) {
            variable = variableEntry.getValue();

        // The pre-created elements are empty, so the generated code first appends name and value
        // child elements in the bpelcontext namespace. A DOM node value is deep-imported into the
        // value element; any other value is set through setVariableData. The entry name is the
        // variable name, and the index then moves on.
        content.
            append("bpelContextValueNode = (org.w3c.dom.Node)getVariableData(\"").
               append(passingVariable.getVarName()).append("\"").
               append(passingVariable.getPartName() != null ? ", \"" + passingVariable.getPartName() + "\"" : "").append(", ").
               append("\"").append(xpathToVariable).append("[\" + variableIndex + \"]").append("\");\n").
            append("bpelContextValueNode.appendChild(bpelContextValueNode.getOwnerDocument().").
                append("createElementNS(\"http://xmlns.oracle.com/ics/scheduler/bpelcontext\", \"name\"));\n").
            append("bpelContextValueNode.appendChild(bpelContextValueNode.getOwnerDocument().").
                append("createElementNS(\"http://xmlns.oracle.com/ics/scheduler/bpelcontext\", \"value\"));\n").
            append("\nnode = getVariableData(\"").append(variable.getVarName()).append("\"").
                                append(variable.getPartName() == null ? "" : ", \"" + variable.getPartName() + "\"").append(");\n").
            append("if(node instanceof org.w3c.dom.Node){\n").
            append("    bpelContextValueNode = (org.w3c.dom.Node)getVariableData(\"").
                   append(passingVariable.getVarName()).append("\"").
                   append(passingVariable.getPartName() != null ? ", \"" + passingVariable.getPartName() + "\"" : "").append(", ").
                   append("\"").append(xpathToVariable).append("[\" + variableIndex + \"]/bpelcontext:value\");\n").
            append("    bpelContextValueNode.appendChild(bpelContextValueNode.getOwnerDocument().").
                        append("importNode((org.w3c.dom.Node)node, true));\n").
            append("}\n").
            append("else {\n").
            append("    setVariableData(\"").append(passingVariable.getVarName()).append("\"").
                   append(passingVariable.getPartName() != null ? ", \"" + passingVariable.getPartName() + "\"" : "").append(", ").
                   append("\"").append(xpathToVariable).append("[\" + variableIndex + \"]/bpelcontext:value\", node);\n").
            append("}\n").
            append("setVariableData(\"").append(passingVariable.getVarName()).append("\"").
                   append(passingVariable.getPartName() != null ? ", \"" + passingVariable.getPartName() + "\"" : "").append(", ").
                   append("\"").append(xpathToVariable).append("[\" + variableIndex + \"]/bpelcontext:name\", ").
                   append("\"").append(variable.getVarName()).append("\");\n").
            append("variableIndex++;\n");
        }
        // Writing the index back keeps the BPEL index variable in step with the number of entries
        // filled by this exec.
        content.append("setVariableData(\"").append(variableIndex.getVarName()).append("\", variableIndex);\n");
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }

    /**
     * Builds an embedded Java exec that reads any-type values from the incoming BPEL context. For
     * each map entry the generated code finds the value element whose sibling name equals the
     * variable name and, when it is a DOM node with children, stores its first child into the
     * variable returned by duplicateICSVariable for the map key.
     */
    private JAXBElement<Exec> getAnyTypeVariablesFromBpelContextExec(String name,
                                                                         Map<String, ICSVariable> variables,
                                                                         ICSVariable passingVariable,
                                                                         String xpathToVariable,
                                                                         ICSBpelGenerationVariables bpelCommonVars) {
        ICSVariable variable = null;
        ICSVariable newVariable = null;
        String messageContextName = null;
        StringBuilder content = new StringBuilder();

        content.append("\n").
            append("Object node;\n").
            append("org.w3c.dom.Node valueNode = null;\n");

        for (Map.Entry<String, ICSVariable> variableEntry : variables.entrySet()) {
        	messageContextName = variableEntry.getKey();
            variable = variableEntry.getValue();
            // The map key is passed as the message context name to duplicateICSVariable;
            // initVariablesFromBpelContext fills the map with variable names as keys.
            newVariable = bpelCommonVars.duplicateICSVariable(messageContextName, variable);

            // A missing entry, a non-node result or a value element without children leaves the
            // target variable unchanged; the null check comes first so the instanceof test only
            // sees non-null values.
            content.append("node = getVariableData(\"").append(passingVariable.getVarName()).append("\"").
                                 append(passingVariable.getPartName() != null ?
                                        ", \"" + passingVariable.getPartName() + "\"" : "").append(", ").
                                 append("\"").append(xpathToVariable).
                                 append("/bpelcontext:value[../bpelcontext:name/text() = '").append(variable.getVarName()).append("']\");\n").
                append("if(node != null)\n").
                append("    if(node instanceof org.w3c.dom.Node){\n").
                append("        valueNode = (org.w3c.dom.Node)node;\n").
                append("        if(valueNode.hasChildNodes())\n").
                append("            setVariableData(\"").append(newVariable.getVarName()).append("\"").
                                 append(newVariable.getPartName() != null ?
                                        ", \"" + newVariable.getPartName() + "\"" : "").append(", ").
                                 append("valueNode.getFirstChild());\n").
                append("    }\n");
        }
        // Unlike the other exec builders, the generated code has no try block of its own, so
        // runtime errors in it are left to the handling added by createExecWithFaultHandling.
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }
}
