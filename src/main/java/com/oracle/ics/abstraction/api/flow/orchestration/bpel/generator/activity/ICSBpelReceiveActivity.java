/*
 * Generates the BPEL activities that start an orchestration, in three forms: a plain receive, a
 * scheduled trigger (push or pull), and a pick whose branches each wait for a different message.
 * Each public method takes the target activity list and the per-process generation variables from
 * the custom parameter. It registers services, references, variables and WSDL imports on those
 * shared objects and appends JAXB activity objects in a set order. That order is: the inbound
 * message, conversation-ID and tracking-context setup, a false assignment to
 * ics_api_internal_isNonRecoverableFault, tracking and tracing, a static assignment kept on the
 * shared variables, fault initialization, and insight tracking. For a pick, each branch builds its
 * own onMessage sequence and then has the generator visit the branch's nested actions into that
 * sequence.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScheduleReceiveAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelTrackingCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TOnMessage;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPick;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TReceive;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Holds no state beyond the owning builder, so each call works only through the custom parameter
 * it is given and the shared orchCommonVars reached through that builder.
 */
public class ICSBpelReceiveActivity {
    /**
     * Owning activity builder; its orchCommonVars supplies the flow definition, the WSDL import
     * list, the integration property scope, the scheduled-parameter activity list and the
     * variables of other BPEL processes in the same generation.
     */
    private ICSBpelActivity addActivities = null;
    
    /**
     * Package-private, so only code in this package can create an instance, passing the builder
     * whose orchCommonVars every method below reads.
     */
    ICSBpelReceiveActivity(ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }
    
    /**
     * Appends the activities for a plain receive to customParam's activity list. The receive
     * itself is created only when the application utils return variables for refUri and service
     * details exist for the adapter. The later setup steps are appended either way, and the
     * message-tracker and payload-tracing steps run only when variables were found.
     */
    public void addReceiveActivity(ReceiveAction receiveAction, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException{
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = this.addActivities.orchCommonVars.getIcsFlowDef();
        String actionId = receiveAction.getId();
        String refUri = receiveAction.getRefUri();
        ICSFlowApplicationType application = receiveAction.getApplication();
        
        String receiveName = receiveAction.getName();
        String activityNamePrefix = actionId;
        // Builds the base activity name, e.g. a receive called "Order" gives "receive_Order",
        // while a null or empty name gives just "receive"; the name returned by
        // getNamesforActivities is the one used from here on.
        String name = "receive" + ((receiveName != null && !receiveName.isEmpty()) ? "_"+receiveName: "");
        name = bpelCommonVars.getNamesforActivities(name);
        
        // refUri is split on "/" and its second segment picks the adapter, e.g. refUri
        // "conn/Order" and adapter name "X" give adapterName "X_Order". A refUri without a "/"
        // makes refName[1] throw ArrayIndexOutOfBoundsException.
        String[] refName = refUri.split("/");
        Map<String,ICSOrchestrationGenerationVariables.BpelVariables> varName=ICSProjectModelUtils.getApplicationUtils()
                .getVariableName(icsFlowDef,refUri,bpelCommonVars);
        String addName = ICSProjectModelUtils.getApplicationUtils().getAdapterName(application);
        String adapterName = addName+"_"+refName[1];

        // The adapter is registered as a service under adapterName before its details are looked
        // up by that same name, so the lookup below depends on this call coming first.
        bpelCommonVars.addService(adapterName);

        Map<String,String> serviceDetails = bpelCommonVars.getOrchCommonVars().getServiceOrReferenceDetails(adapterName);
        String operation = ICSProjectModelUtils.getApplicationUtils().getOperation(application, refUri, "receive");
        ICSOrchestrationGenerationVariables.BpelVariables bpelVariable = null;
        // The receive is created only when both the variable map and the service details are
        // available. When it is skipped, the tracking, assignment and fault setup below are still
        // appended to the list.
        if(varName != null && varName.size() >= 1 && adapterName != null && serviceDetails != null){
            bpelVariable = varName.get("receiveOrReply");
            // The activity is named actionId + "_" + name. Partner link, port-type namespace and
            // port type come from the service details map, and the message lands in the variable
            // stored under the "receiveOrReply" key.
            TReceive receiveActivity = ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(activityNamePrefix+"_"+name, operation, 
                serviceDetails.get("partnerLinkTypeName"), bpelVariable.getVarName(), serviceDetails.get("portTypeNameSpace"), serviceDetails.get("portType"), true);
            activities.add(receiveActivity);
        }
        // Conversation-ID initialization comes straight after the inbound message, ahead of
        // tracking and insight setup.
        ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createInitializeConverstaionID(activities, bpelCommonVars);
        
        //Insight stuff
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightVariable(activities, bpelCommonVars);
        //Assign SOAP header wrapper
        ICSProjectModelUtils.getApplicationUtils().createAssignForSoapHdrWrapper(activityNamePrefix, activities, varName);
        ICSBpelDesignTimeUtils.getTrackingUtils().createAndInitializeTrackingContext(activities, bpelCommonVars);
        //insert assign for setting the isNonRecoverableFault boolean to false
        TVariable isNonRecoverableFault = ICSBpelCreationUtils.getVariableUtils().
                createVariableWithType("ics_api_internal_isNonRecoverableFault", ICSBpelSimpleVariableType.BOOLEAN);
        bpelCommonVars.addVariableList(isNonRecoverableFault);
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()","ics_api_internal_isNonRecoverableFault"), copyLists);
        TAssign setIsNonRecoverable = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_InitIsNonRecoverable", copyLists);
        activities.add(setIsNonRecoverable);

        // The tracking context is updated with the action, then with its name, and only then is
        // the "RequestReceived" tracking sequence added, so the sequence is emitted with the
        // context already filled in.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, receiveAction, activities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, receiveAction);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "RequestReceived",customParam,bpelCommonVars, false);
        ICSBpelDesignTimeUtils.getTracingUtils().createInitializeTracingEnabledFlags(activities,bpelCommonVars);
        String message = "Request received by "+receiveName;

        // Activity-stream and payload-tracing Java exec steps are added only when a
        // "receiveOrReply" variable exists, because payload tracing needs its variable and part
        // names; both record operation, receive name, action id and the RECEIVE action type.
        if(varName != null && varName.size() >= 1){
            bpelVariable = varName.get("receiveOrReply");
            if (bpelVariable != null) {
                String actionType = ICSFlowOrchestrationAction.Type.RECEIVE.getActionType();
                ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix+"_ActivityStream", icsFlowDef, operation, receiveName, actionId,message, activities,actionType);                    
                ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix+"_TracePayload", icsFlowDef, "Payload received by "+receiveName, operation, receiveName, actionId,actionType, bpelVariable.getVarName(), bpelVariable.getPartName(), activities);
            }
        }
        // When variables were found, the action's message tracker is required: its name is stored
        // on customParam and tracking is initialized from it. A null tracker here would throw
        // NullPointerException.
        if(varName != null && varName.size() >=1) {
            ICSFlowProcessor messageTrackerProcessor = receiveAction.getMessageTracker();
            customParam.setMessageTrackerProcessorName(messageTrackerProcessor.getName());
            ICSBpelDesignTimeUtils.getTrackingUtils().initTracking(activityNamePrefix, messageTrackerProcessor, activities, bpelCommonVars);
        }
        // The recording switch is added only when getLitmusUtils support is on for the flow, the
        // project code lacks the "_ORCL_LTPB" suffix, and both the service details and the receive
        // variable were resolved. The async flag is passed as the string "true" or "false".
        if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && !icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB")
            && serviceDetails != null && bpelVariable != null) {
        
            // The wirepoint for refUri supplies the message-context reference whose URI names the
            // payload context for the recording.
            ICSFlowWirepoint flowWirepoint = ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(icsFlowDef, refUri);
            String msgContextName = flowWirepoint.getMessageContextRef().getRefUri();
            String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
            ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(name, actionId, activities, bpelCommonVars, operation, serviceDetails.get("partnerLinkTypeName"), bpelVariable.getVarName(), bpelVariable.getPartName(), msgContextName,"trigger_request",isAsyncFlow,customParam);
            
        }
        // A second assignment, "ora_StaticAssignment", again copies false() into the fault flag;
        // it is appended and also stored on bpelCommonVars through setStaticAssignment so other
        // generation code can reach this exact activity.
        copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()",
                "ics_api_internal_isNonRecoverableFault"), copyLists);
        TAssign static_assign =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_StaticAssignment", copyLists);
        activities.add(static_assign);
        bpelCommonVars.setStaticAssignment(static_assign);
        // The integration property scope is appended only when its sequence is non-null, so an
        // empty scope never lands in the activity list.
        if (this.addActivities.orchCommonVars.getIntegrationPropScope().getSequence() != null) {
            activities.add(this.addActivities.orchCommonVars.getIntegrationPropScope());
        }

        // Fault-variable initialization precedes tracing initialization, and both come after the
        // static assignment.
        ICSBpelDesignTimeUtils.getActivityUtils().addInitializeIntegrationFaultActivities(activities, icsFlowDef, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
        // Insight Milestone Tracking
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker(bpelCommonVars.getNamesforActivities(activityNamePrefix+"_"+
            "InsightMilestoneTracking"), activities, receiveAction, icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());
    }
    
    
    /**
     * Appends the activities for a scheduled trigger. A push schedule receives a scheduler request
     * on the scheduler interface. A pull schedule receives a standard request with a custom header
     * and also registers pull-tracking and worker-callback references. If the flow is neither push
     * nor pull, no receive is created and inputICSVariable stays null. The shared setup,
     * scheduled-parameter initialization and tracing steps follow in all cases.
     */
    public void addScheduleReceiveActivity(ScheduleReceiveAction scheduleReceiveAction, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        String actionId = scheduleReceiveAction.getId();
        String refUri = scheduleReceiveAction.getRefUri();
        ICSFlowProcessor icsProcessor = scheduleReceiveAction.getProcessor();
        String activityNamePrefix = actionId;
        String receiveName = scheduleReceiveAction.getName();

        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        ICSVariable inputICSVariable = null;

        // The action's own name is replaced by the fixed "scheduleReceive" before it goes through
        // getNamesforActivities, so the activity name never carries the user's name.
        receiveName = "scheduleReceive";
        receiveName = bpelCommonVars.getNamesforActivities(receiveName);

        // Push schedule: the service "OrchestrationDService" is registered with the scheduler
        // interface, where the wsdl and callback interface are the same, and only the myRole
        // provider role is set.
        if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPushOrchestration(icsFlowDef)) {
            Map<String, String> serviceDetails = new HashMap<String, String>();

            String inInterface =
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface#wsdl.interface(schedulerPortType)";
            serviceDetails.put("wsdlLocation",
                "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPSchedulerInterface.wsdl");
            serviceDetails.put("wsdlNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface");
            serviceDetails.put("wsdlInterface", inInterface);
            serviceDetails.put("callbackInterface", inInterface);
            serviceDetails.put("partnerLinkName",
                "OrchestrationDService");
            serviceDetails.put("partnerLinkTypeName", "ICSBPSchedulerInterface");
            serviceDetails.put("portTypeNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface");
            serviceDetails.put("portType", "ICSBPSchedulerInterface");
            serviceDetails.put("myRole", "ICSBPSchedulerInterfaceProvider");
            // This two-argument addService supplies the details map directly, unlike the plain
            // receive, which registers by adapter name and looks the details up afterwards.
            bpelCommonVars.addService("OrchestrationDService", serviceDetails);
            //Add wsdl to import list

            this.addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPSchedulerInterface.wsdl",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface");
            this.addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");


            // Declares the string execution-context variable, the long request-id variable and the
            // string schedule-name variable that the scheduled setup steps below can refer to.
            TVariable tempVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_SOessReqExecCtx",
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(tempVariable);

            TVariable essRequestIDVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_SOessRequestId",
                    ICSBpelSimpleVariableType.LONG);
            bpelCommonVars.addVariableList(essRequestIDVar);

            tempVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_scheduleName",
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(tempVariable);

            TVariable inputVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOinputVariable",
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface",
                    "SchedulerRequestMessage");
            bpelCommonVars.addVariableList(inputVariable);
            // The input message variable is wrapped with part "payload"; this wrapper is what the
            // preparation-process variable copy uses further down.
            inputICSVariable = new ICSVariable(inputVariable, "payload");

            // The receive calls operation "process" on "OrchestrationDService" and stores the
            // message in ics_api_internal_SOinputVariable, with the port type given as
            // "schedulerPortType".
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(
                activityNamePrefix + "_" + receiveName, "process", "OrchestrationDService",
                "ics_api_internal_SOinputVariable",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPSchedulerInterface",
                "schedulerPortType", true));

        } else if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef)){

            // Pull schedule: the custom header variable is declared first because the receive
            // below names it through the bpelx:headerVariable property.
            TVariable customHeader = ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_customHeader",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                "CustomHeaderMessage");
            bpelCommonVars.addVariableList(customHeader);

            Map<String, String> serviceDetails = new HashMap<String, String>();

            // Unlike push, the standard interface has separate request and callback port types,
            // and the service details set both the provider (myRole) and requestor (partnerRole)
            // roles.
            String inInterface =
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(requestPortType)";
            String callbackInterface =
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(callbackPortType)";


            serviceDetails.put("wsdlLocation",
                "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl");
            serviceDetails.put("wsdlNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            serviceDetails.put("wsdlInterface", inInterface);
            serviceDetails.put("callbackInterface", callbackInterface);
            serviceDetails.put("partnerLinkName",
                "OrchestrationDService");
            serviceDetails.put("partnerLinkTypeName", "ICSBPStandardInterface");
            serviceDetails.put("portTypeNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            serviceDetails.put("portType", "ICSBPStandardInterface");
            serviceDetails.put("myRole", "ICSBPStandardInterfaceProvider");
            serviceDetails.put("partnerRole", "ICSBPStandardInterfaceRequestor");
            bpelCommonVars.addService("OrchestrationDService", serviceDetails);

            //Add wsdl to import list

            this.addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");

            // Registers the "PullTrackingDRef" reference. Its target URI is built from the
            // artifact revision, e.g. a revision "R" gives "sb:/R_OrchSB".
            Map<String, String> referenceDetails = new HashMap<String, String>();
            inInterface =
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface#wsdl.interface(pullTrackingPortType)";
            referenceDetails.put("wsdlLocation",
                "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPPullTrackingInterface.wsdl");
            referenceDetails.put("wsdlNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface");
            referenceDetails.put("wsdlInterface", inInterface);
            referenceDetails.put("callbackInterface", inInterface);
            referenceDetails.put("partnerLinkName","PullTrackingDRef");
            referenceDetails.put("partnerLinkTypeName", "ICSBPPullTrackingInterface");
            referenceDetails.put("portTypeNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface");
            referenceDetails.put("portType", "ICSBPPullTrackingInterface");
            referenceDetails.put("partnerRole", "pullTrackingPortType");

            referenceDetails.put("targetURI",
                "sb:/" + ICSMDSUtils.getRevisionOfArtifact("sbconfig-ScheduledProcessTracking-new")
                + "_OrchSB");
            bpelCommonVars.addReference("PullTrackingDRef", referenceDetails);
            this.addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPPullTrackingInterface.wsdl",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface");

            // Registers the "CallbackWkrDRef" reference on the worker-callback interface, with
            // separate request and callback port types and both roles set.
            referenceDetails = new HashMap<String, String>();
            inInterface =
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface#wsdl.interface(requestPortType)";
            callbackInterface =
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface#wsdl.interface(callbackPortType)";
            referenceDetails.put("wsdlLocation",
                "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPWorkerCallbackInterface.wsdl");
            referenceDetails.put("wsdlNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface");
            referenceDetails.put("wsdlInterface", inInterface);
            referenceDetails.put("callbackInterface", callbackInterface);
            referenceDetails.put("partnerLinkName",
                "CallbackWkrDRef");
            referenceDetails.put("partnerLinkTypeName", "ICSBPWorkerCallbackInterface");
            referenceDetails.put("portTypeNameSpace",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface");
            referenceDetails.put("portType", "ICSBPWorkerCallbackInterface");
            referenceDetails.put("myRole", "ICSBPWorkerCallbackInterfaceRequestor");
            referenceDetails.put("partnerRole", "ICSBPWorkerCallbackInterfaceProvider");

            // The revision suffix is empty when a single composite is used for schedule tracking,
            // and "!" + revision otherwise. For example, revision "2.0" gives
            // "...ScheduledProcessFlow!2.0/CallbackWorkerDService". The partition string is
            // inserted as returned, with no separator added.
            String revision = ICSMDSUtils.getRevisionOfArtifact("sca_ScheduledProcessFlow_rev2.0");
            revision = ICSMDSUtils.isSingleCompositeForScheduleTrack()? "" : ("!" + revision);
            referenceDetails.put("targetURI",
                                "soadirect:/" + ICSUtils.getPartition() +
                                "ScheduledProcessFlow" + revision + "/CallbackWorkerDService");
            bpelCommonVars.addReference("CallbackWkrDRef", referenceDetails);
            this.addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPWorkerCallbackInterface.wsdl", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface");


            // Declares the string temp variable, the request-message input variable (wrapped with
            // part "payload") and the callback-message output variable on the process.
            TVariable tempVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_SOtempVariable",
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(tempVariable);

            TVariable inputVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOinputVariable",
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                    "requestMessage");
            bpelCommonVars.addVariableList(inputVariable);
            inputICSVariable = new ICSVariable(inputVariable, "payload");



            TVariable outputVariable =
                ICSBpelCreationUtils.getVariableUtils().createVariable("ics_api_internal_SOoutputVariable",
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                    "callbackMessage");
            bpelCommonVars.addVariableList(outputVariable);

            // This overload of createReceive takes extra attributes, here binding the custom
            // header variable to the receive on "requestPortType".
            Map<String, String> receiveProperties = new HashMap<>();
            receiveProperties.put("bpelx:headerVariable", "ics_api_internal_customHeader");

            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(
                activityNamePrefix + "_" + receiveName, "process", "OrchestrationDService",
                "ics_api_internal_SOinputVariable",
                "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                "requestPortType", receiveProperties, true));
        }

        // Shared setup after the schedule receive. Conversation ID and tracking context come
        // first, and in this method the insight variable comes after the tracking context, whereas
        // the plain receive adds it before.
        ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createInitializeConverstaionID(activities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().createAndInitializeTrackingContext(activities, bpelCommonVars);
        //Insight stuff
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightVariable(activities, bpelCommonVars);
        //insert assign for setting the isNonRecoverableFault boolean to false
        TVariable isNonRecoverableFault = ICSBpelCreationUtils.getVariableUtils().
                createVariableWithType("ics_api_internal_isNonRecoverableFault", ICSBpelSimpleVariableType.BOOLEAN);
        // Same fault-flag declaration and "ora_InitIsNonRecoverable" false() assignment as the
        // plain receive.
        bpelCommonVars.addVariableList(isNonRecoverableFault);      
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()","ics_api_internal_isNonRecoverableFault"), copyLists);
        TAssign setIsNonRecoverable = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_InitIsNonRecoverable", copyLists);
        activities.add(setIsNonRecoverable);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, scheduleReceiveAction, activities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, scheduleReceiveAction);

        ICSBpelDesignTimeUtils.getActivityUtils().addInitializeIntegrationFaultActivities(activities, icsFlowDef, bpelCommonVars);

        // Scheduled-orchestration initialization is placed after fault initialization and before
        // tracing initialization.
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addSOInit(activities, bpelCommonVars);
        //add additional tracing constructs if required
        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

        //Add the instance replication after initializing contract properties.
        if (this.addActivities.orchCommonVars.hasBpelProcess(this.addActivities.orchCommonVars.getDefaultBpelProcessName() +
                "PreparationBpel")) {
            // When the process named default name + "PreparationBpel" exists (e.g. "Main" gives
            // "MainPreparationBpel"), each of its variables is duplicated into this process under
            // the same message-context name. The old-to-new map is then passed, with the schedule
            // input variable, to initVariablesFromBpelContext.
            String preparationBPELProcessName = this.addActivities.orchCommonVars.getDefaultBpelProcessName() +
                    "PreparationBpel";

            ICSBpelGenerationVariables preparationBpelCommonVars = this.addActivities.orchCommonVars.getBpelCommonVars(preparationBPELProcessName);
            Map<ICSVariable, ICSVariable> userVariables = new HashMap<ICSVariable, ICSVariable>();
            Map<String, ICSVariable> preparationBPELVarListMap = preparationBpelCommonVars.getVarList();
            // Keys are message-context names, so each preparation variable maps to exactly one
            // duplicate in this process.
            for (Map.Entry<String, ICSVariable> preparationBPELVarListMapEntry : preparationBPELVarListMap.entrySet()) {
                String messageContextName = preparationBPELVarListMapEntry.getKey();
                ICSVariable oldVariable = preparationBPELVarListMapEntry.getValue();
                ICSVariable newVariable = bpelCommonVars.duplicateICSVariable(messageContextName, oldVariable);
                userVariables.put(oldVariable, newVariable);
            }
            ICSBpelDesignTimeUtils.getMultipleBpelUtils().initVariablesFromBpelContext(bpelCommonVars.getBpelProcessname(), inputICSVariable, userVariables, activities, this.addActivities.orchCommonVars);
        }


        //Initialize schedule element and scheduled parameters
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addScheduleElementInit(refUri, activities, bpelCommonVars);
        // The schedule element is initialized before the scheduled parameters, which use actionId
        // as their name prefix and the shared orchCommonVars.
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addScheduledParametersInit(activityNamePrefix,
                                                                                           icsFlowDef, refUri,
                                                                                           bpelCommonVars,
                                                                                           addActivities.orchCommonVars);

        // Appends, in list order, the scheduled-parameter activities held on orchCommonVars after
        // both init calls, followed by the "ora_TrackBegin" empty marker.
        for (TActivity activity : this.addActivities.orchCommonVars.getGetScheduledParamActivityList()) {
            activities.add(activity);
        }
        //Create track begin empty activity
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty("ora_TrackBegin"));
        
        // The message tracker is read without a null check in this method, so a schedule receive
        // must carry one; its name is stored on customParam before tracking is initialized.
        ICSFlowProcessor messageTrackerProcessor = scheduleReceiveAction.getMessageTracker();
        customParam.setMessageTrackerProcessorName(messageTrackerProcessor.getName());
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracking(activityNamePrefix, messageTrackerProcessor, activities, bpelCommonVars);

        // The schedule-specific "RequestReceived" tracking sequence is followed by the
        // tracing-flag setup and tracking's initTracing.
        ICSBpelDesignTimeUtils.getTrackingUtils().addScheduleTrackingSequence(activityNamePrefix, activities, "RequestReceived", bpelCommonVars);
        ICSBpelDesignTimeUtils.getTracingUtils().createInitializeTracingEnabledFlags(activities,bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(activities,bpelCommonVars);


        //Tracking of Schedule parameters.
        Set<String> scheduleParamMessageContextNames = bpelCommonVars.getScheduleParamMessageContextNames();

        //Javaexec string trace message
        StringBuilder javaExecString = new StringBuilder();
        // Builds a Java string expression. For parameters varA and varB it becomes "Schedule
        // Triggered." + " Parameters: " + "varA- " + (String)getVariableData("varA") + ", " +
        // "varB- " + (String)getVariableData("varB"). With no parameters it stays just the quoted
        // "Schedule Triggered.".
        javaExecString.append("\"").append("Schedule Triggered.").append("\"");


        // The counter emits the ", " separator after every parameter except the last, so the
        // expression never ends in a dangling "+".
        int size = scheduleParamMessageContextNames.size();
        if(size > 0) {
            javaExecString.append(" + ").append("\" Parameters: \"");
            int i = 0;
            for (String scheduleParamMessageContextName : scheduleParamMessageContextNames) {
                ICSVariable scheduleParamVariable = bpelCommonVars.getICSVariableForMessageContext(scheduleParamMessageContextName);
                javaExecString.append(" + ").append("\"").append(scheduleParamVariable.getVarName()).append("- ").append("\"");
                javaExecString.append(" + ");
                javaExecString.append("(String)getVariableData(").append("\"").append(scheduleParamVariable.getVarName()).append("\"").append(")");
                if(i < size - 1) {
                    javaExecString.append(" + ").append("\", \"");
                }
                i++;
            }
        }

        //BPELx trace message
        String bpelxTraceString = createBPELxTraceMessageForScheduledParams(bpelCommonVars, scheduleParamMessageContextNames);

        // Both messages are typed EXPRESSION, so they are evaluated rather than used as literal
        // text; the BPELx form comes first in the argument pair.
        ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage bpelxTraceMessageArg = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(bpelxTraceString, ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
        ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage javaExecMessageArg = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(javaExecString.toString(), ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
        ICSBpelTrackingCreationUtils.TracingMessageArg traceMessageArg = new ICSBpelTrackingCreationUtils.TracingMessageArg(bpelxTraceMessageArg, javaExecMessageArg);

        //trigger tracking activity stream
        String actionType = ICSFlowOrchestrationAction.Type.RECEIVE.getActionType();
        // The activity-stream exec for the trigger passes the RECEIVE action type in the operation
        // slot and "ScheduledTrigger" as the action name, with the combined message.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix+"_ScheduleActivtiyStreamExec", icsFlowDef, actionType, "ScheduledTrigger", actionId, traceMessageArg, activities, actionType);

        // The schedule variable comes from the message context of the processor's first output.
        // This needs a non-empty output list and a variable already registered for that context.
        ICSVariable scheduleVar = bpelCommonVars.getFromVarList(icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri());

        // Traces the schedule payload with an empty message text, using the schedule variable's
        // name and part.
        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix+"_ScheduleTracingExec", icsFlowDef, "", actionType, "ScheduledTrigger", actionId, actionType, scheduleVar.getVarName(), scheduleVar.getPartName(), activities);


        // Adds one tracing exec per scheduled parameter, typed SCHEDULE_RECEIVE. For varA the Java
        // form is "Value of varA " + (String)getVariableData("varA") and the BPELx form is
        // concat('Value of varA ', ora:getContentAsString($varA)).
        for (String scheduleParamMessageContextName : scheduleParamMessageContextNames) {
            ICSVariable scheduleParamVariable = bpelCommonVars.getICSVariableForMessageContext(scheduleParamMessageContextName);
            actionType = ICSFlowOrchestrationAction.Type.SCHEDULE_RECEIVE.getActionType();
            String javaExecMessageString = "\"Value of " + scheduleParamVariable.getVarName() + " \"" + " + " + "(String)getVariableData(\"" + scheduleParamVariable.getVarName() + "\")";

            ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage javaExecMessage = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(javaExecMessageString, ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);

            String bpelxTraceMessageString = "concat('Value of " + scheduleParamVariable.getVarName() + " ', ora:getContentAsString($" + scheduleParamVariable.getVarName() + "))";
            ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage bpelxTraceMessage = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(bpelxTraceMessageString, ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
            ICSBpelTrackingCreationUtils.TracingMessageArg traceMessage = new ICSBpelTrackingCreationUtils.TracingMessageArg(bpelxTraceMessage, javaExecMessage);

            //trace activity milestone
            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix+"_ScheduleParamTracingExec", icsFlowDef, scheduleParamVariable.getVarName(), "ScheduledParameter-ForThisRun", actionId, traceMessage, activities, actionType, "");
        }


        //set ics_api_internal_isNonRecoverableFault = false
        copyLists = ICSBpelGenerationVariables.createCopyList();
        // Same "ora_StaticAssignment" false() assignment as the plain receive, kept on
        // bpelCommonVars through setStaticAssignment.
        ICSBpelGenerationVariables.addToCopyList(
            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()",
                "ics_api_internal_isNonRecoverableFault"), copyLists);
        TAssign static_assign =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_StaticAssignment",
                copyLists);
        activities.add(static_assign);
        bpelCommonVars.setStaticAssignment(static_assign);

        // The integration property scope is appended only when its sequence is non-null.
        if (this.addActivities.orchCommonVars.getIntegrationPropScope().getSequence() != null) {
            activities.add(this.addActivities.orchCommonVars.getIntegrationPropScope());
        }

      // Insight Milestone Tracking
      ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker(bpelCommonVars.getNamesforActivities(activityNamePrefix+"_"+
          "InsightMilestoneTracking"), activities, scheduleReceiveAction, icsFlowDef.getProjectCode(),
          icsFlowDef.getProjectVersion());
    }

    /**
     * Builds the BPELx trace expression. For varA and varB it yields concat('Schedule Triggered.',
     * ' Parameters: ','varA-', ora:getContentAsString($varA),',','varB-',
     * ora:getContentAsString($varB)). Each parameter adds a quoted label and its content, with a
     * ',' literal between parameters.
     */
    private String createBPELxTraceMessageForScheduledParams(ICSBpelGenerationVariables bpelCommonVars, Set<String> scheduleParamMessageContextNames){
        int size = scheduleParamMessageContextNames.size();
        StringBuilder bpelxTraceMessageString = new StringBuilder();
        bpelxTraceMessageString.append("concat('").append("Schedule Triggered.").append("'");
        if(size > 0) {
            bpelxTraceMessageString.append(", ' Parameters: '");
            int counter = 0;
            for (String scheduleParamMessageContextName : scheduleParamMessageContextNames) {
                ICSVariable scheduleParamVariable = bpelCommonVars.getICSVariableForMessageContext(scheduleParamMessageContextName);
                bpelxTraceMessageString.append(",'").append(scheduleParamVariable.getVarName()).append("-'");
                bpelxTraceMessageString.append(", ora:getContentAsString($").append(scheduleParamVariable.getVarName()).append(")");
                if(counter < size - 1) {
                    bpelxTraceMessageString.append(",','");
                }
                counter++;
            }
        }else{
            // With no parameters an empty-string argument is added, giving concat('Schedule
            // Triggered.', ''), because XPath concat requires at least two arguments.
            bpelxTraceMessageString.append(", ''");
        }
        bpelxTraceMessageString.append(")");
        return bpelxTraceMessageString.toString();
    }
    
    /**
     * Appends one pick activity to the current list and then asks each pick-receive action to add
     * its own onMessage branch to that pick. Branches are added in the order of
     * getPickReceiveActions, and an empty list leaves a pick with no branches.
     */
    public void addPickActivity(PickAction pickAction, ICSBpelGenerator generator,
                                ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException{
        String actionId  = pickAction.getId();
        String refUri  = pickAction.getRefUri();
        String activityNamePrefix = actionId;
        
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        
        String name = "pick";
        name = bpelCommonVars.getNamesforActivities(name);
        
        // The pick is named actionId + "_" + the name returned by getNamesforActivities("pick");
        // the boolean argument is passed to the pick creator as given.
        TPick pick = ICSBpelCreationUtils.getBasicActivitiesUtils().createPickActivity(activityNamePrefix+"_"+name, true);
        activities.add(pick);
        
        // onMessageList is the pick's live branch list, so each branch added by
        // addPickReceiveActivity ends up inside this pick.
        List<TOnMessage> onMessageList = pick.getOnMessage();
        
        List<PickReceiveAction> pickReceiveActions = pickAction.getPickReceiveActions();
        
        for(PickReceiveAction pickReceive : pickReceiveActions) {
            this.addPickReceiveActivity(name, pickReceive, onMessageList, generator, customParam);
        }
    }
    
    /**
     * Builds one onMessage branch of a pick. The branch's activities go into its own sequence
     * rather than the outer list, and then the generator visits the branch action's children into
     * that sequence. If variables or service details cannot be resolved, nothing is added for this
     * branch.
     */
    private void addPickReceiveActivity(String name, PickReceiveAction pickReceiveAction, List<TOnMessage> onMessageList, ICSBpelGenerator generator, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        String actionId = pickReceiveAction.getId();
        String refUri = pickReceiveAction.getRefUri();
        ICSFlowApplicationType application = pickReceiveAction.getApplication();
        String activityNamePrefix = actionId;
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

        String routingInfo = ICSProjectModelUtils.getApplicationUtils().getRoutingInfo(application);

        // The branch name combines action id, routing info and a fixed suffix, e.g. id "a1" and
        // routing "R" give "a1_R_pickReceive", before going through getNamesforActivities.
        String pickReceiveName = activityNamePrefix+"_"+routingInfo+"_"+"pickReceive";
        pickReceiveName = bpelCommonVars.getNamesforActivities(pickReceiveName);
        
        // As in the plain receive, refName[1] selects the adapter, so refUri must contain a "/".
        String[] refName = refUri.split("/");
        
        ICSFlowDef icsFlowDef = this.addActivities.orchCommonVars.getIcsFlowDef();
        
        Map<String,ICSOrchestrationGenerationVariables.BpelVariables> varName=ICSProjectModelUtils.getApplicationUtils()
                .getVariableName(icsFlowDef,refUri,bpelCommonVars);
        
        String addName = ICSProjectModelUtils.getApplicationUtils().getAdapterName(application);
        String adapterName = addName+"_"+refName[1];
        bpelCommonVars.addService(adapterName);
        Map<String, String> serviceDetails = bpelCommonVars.getOrchCommonVars().getServiceOrReferenceDetails(adapterName);
        // Unlike the plain receive, the operation is looked up from the flow definition and the
        // first refUri segment rather than from the application and the full refUri.
        String operation = ICSProjectModelUtils.getApplicationUtils().getOperation(icsFlowDef,refName[0],"receive");
        if(varName != null && varName.size() >=1 && adapterName != null && serviceDetails != null){
            ICSOrchestrationGenerationVariables.BpelVariables bpelVariable = varName.get("receiveOrReply");
            // The onMessage gets a fresh sequence named pickReceiveName + "Sequence" and delivers
            // the message into the "receiveOrReply" variable; every activity below is appended to
            // that sequence, not to the pick's parent list.
            TSequence onMessageSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(pickReceiveName+"Sequence", null);
            TOnMessage onMessage = ICSBpelCreationUtils.getBasicActivitiesUtils().createOnMessage(pickReceiveName, serviceDetails.get("partnerLinkTypeName"), 
                    new QName(serviceDetails.get("portTypeNameSpace"), serviceDetails.get("portType")), operation, 
                    bpelVariable.getVarName(), onMessageSeq);
            onMessageList.add(onMessage);
            
            List<Object> activities = onMessageSeq.getActivity();
            ICSBpelDesignTimeUtils.getVariableAggregatorUtils().createInitializeConverstaionID(activities, bpelCommonVars);
            
            //Insight stuff
            ICSBpelDesignTimeUtils.getInsightUtils().addInsightVariable(activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().createAndInitializeTrackingContext(activities, bpelCommonVars);
            //insert assign for setting the isNonRecoverableFault boolean to false
            TVariable isNonRecoverableFault = ICSBpelCreationUtils.getVariableUtils().
                    createVariableWithType("ics_api_internal_isNonRecoverableFault", ICSBpelSimpleVariableType.BOOLEAN);
            bpelCommonVars.addVariableList(isNonRecoverableFault);
            List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()","ics_api_internal_isNonRecoverableFault"), copyLists);
            // Here the false() assignment is named "setIsNonRecoverable" rather than
            // "ora_InitIsNonRecoverable".
            TAssign setIsNonRecoverable = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("setIsNonRecoverable", copyLists);
            activities.add(setIsNonRecoverable);
            //insert assign for setting the shouldDeleteStageFiles boolean
            TVariable shouldDeleteStageFiles = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_shouldDeleteStageFiles", ICSBpelSimpleVariableType.BOOLEAN);
            bpelCommonVars.addVariableList(shouldDeleteStageFiles);
            copyLists = ICSBpelGenerationVariables.createCopyList();
            
            boolean isAsyncFlow = false;
            
            if (application.getMep().equalsIgnoreCase("push-sync")) {
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()","ics_api_internal_shouldDeleteStageFiles"), copyLists);
            } else {
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("true()","ics_api_internal_shouldDeleteStageFiles"), copyLists);
                isAsyncFlow = true;
            }
            TAssign setShouldDeleteStageFiles = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("shouldDeleteStageFiles", copyLists);
            activities.add(setShouldDeleteStageFiles);
            
            // The parent is cast to PickAction, so a pick-receive must sit under a pick. Tracking
            // is first updated for the pick with "RequestReceived", then for this branch with
            // "ProcessInitiated".
            PickAction pickAction = (PickAction) pickReceiveAction.getParent();
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, pickAction, activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "RequestReceived",customParam,bpelCommonVars, false);
            
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, pickReceiveAction, activities, bpelCommonVars);
            String receiveName = pickReceiveAction.getName();
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, pickReceiveAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated",customParam,bpelCommonVars, false);
            
            // The message tracker is required here, since its name is read without a null check.
            if(varName != null && varName.size() >= 1){
                ICSFlowProcessor messageTrackerProcessor = pickReceiveAction.getMessageTracker();
                customParam.setMessageTrackerProcessorName(messageTrackerProcessor.getName());
                ICSBpelDesignTimeUtils.getTrackingUtils().initTracking(activityNamePrefix, messageTrackerProcessor, activities, bpelCommonVars);
            }
            // The recording switch uses the same support and project-code test as the plain
            // receive, and passes the async flag derived from the MEP above.
            if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && !icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB")) {
                ICSFlowWirepoint flowWirepoint;
                flowWirepoint = ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(icsFlowDef, refUri);
                String msgContextName = flowWirepoint.getMessageContextRef().getRefUri();
                ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(pickReceiveName, actionId, activities, bpelCommonVars, operation, serviceDetails.get("partnerLinkTypeName"), bpelVariable.getVarName(), bpelVariable.getPartName(), msgContextName, "trigger_request",String.valueOf(isAsyncFlow),customParam);
            }
            // The static assignment for a branch is named "StaticAssignment", without the prefix
            // the other methods use, and is kept on bpelCommonVars.
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()",
                    "ics_api_internal_isNonRecoverableFault"), copyLists);
            TAssign static_assign =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("StaticAssignment",
                    copyLists);
            activities.add(static_assign);
            bpelCommonVars.setStaticAssignment(static_assign);
            
            ICSBpelDesignTimeUtils.getActivityUtils().addInitializeIntegrationFaultActivities(activities, icsFlowDef, bpelCommonVars);
            
            //add additional tracing constructs if required
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
            // The tracing flags are created after initTracing here, the reverse of the plain
            // receive, and before the activity-stream steps.
            ICSBpelDesignTimeUtils.getTracingUtils().createInitializeTracingEnabledFlags(activities,bpelCommonVars);
            String message = "Request received by "+receiveName;
            // Activity-stream and payload-tracing names append "ActivityStream" and "TracePayload"
            // directly to the branch name, with no separating underscore.
            if(varName != null && varName.size() >= 1){
                bpelVariable = varName.get("receiveOrReply");
                if (bpelVariable != null) {
                    String actionType = ICSFlowOrchestrationAction.Type.RECEIVE.getActionType();
                    ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(pickReceiveName+"ActivityStream", icsFlowDef, operation, receiveName, actionId, message, activities,actionType);
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(pickReceiveName+"TracePayload", icsFlowDef, "Payload received by "+receiveName, operation, receiveName, actionId,actionType, bpelVariable.getVarName(), bpelVariable.getPartName(), activities);
                }
            }
            
            // The nested visit works on a clone of customParam; if cloning is refused, a new
            // default parameter is used instead and carries none of the original's settings.
            ICSBpelGenerationCustomParameter customParamCloned;
            try {
                customParamCloned = customParam.clone(false);
            } catch (CloneNotSupportedException e) {
                customParamCloned = new ICSBpelGenerationCustomParameter();
            }
            // The parent activities are the outer list holding the pick, and the current
            // activities are this branch's sequence, so nested actions are generated inside the
            // onMessage.
            customParamCloned.setParentActivities(customParam.getActivities());
            customParamCloned.setActivities(activities);
            
            // Assigning to the grouping type fixes the static type, so Java picks the generator's
            // visit overload for grouping actions.
            ICSFlowOrchestrationGroupingAbstractAction groupingAction = pickReceiveAction;
            generator.visit(groupingAction, customParamCloned);
            
        }
    }
}
