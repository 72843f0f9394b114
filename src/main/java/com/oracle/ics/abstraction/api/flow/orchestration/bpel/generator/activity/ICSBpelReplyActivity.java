/*
 * Generates the BPEL activities that end an orchestration run: a reply to the trigger, a stop, or
 * a raised error. Each public method appends generated JAXB activity objects, in order, to the
 * activity list held by the custom parameter, so the order of the calls is the order of the steps
 * in the process. A reply takes either a synchronous path or a delayed-callback path, chosen by
 * the adapter's async mode, and scheduled orchestrations are rejected. Both reply paths and the
 * stop path end in addTerminateActivity, which adds the closing steps and the terminate itself.
 * The shared addActivities builder supplies the flow definition through orchCommonVars, and the
 * invoke generator.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.RaiseErrorAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReplyAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StopAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TReply;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Holds no state of its own beyond the owning activity builder, so one instance can serve every
 * end-of-flow action in a generation run.
 */
public class ICSBpelReplyActivity {
    
    /**
     * Package-private, so only code in this package can create it. The argument must not be null,
     * because every public method reads the flow definition through addActivities.orchCommonVars.
     */
    ICSBpelReplyActivity(ICSBpelActivity addActivities){
        this.addActivities = addActivities;
    }

    /**
     * Java runs field initializers before the constructor body, so this null is set first and is
     * then replaced by the constructor's argument.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * Builds the synchronous reply to the trigger connection. addReplyActivity passes appName as
     * the first segment of the action's refUri, and adapterName as the adapter name joined to the
     * second segment with "_".
     */
    private void addSyncReplyActivity(ReplyAction replyAction,
                                 ICSFlowDef icsFlowDef,
                                 java.util.List<Object> activities,
                                 String appName,
                                 String adapterName,
                                 ICSBpelGenerationVariables bpelCommonVars,
                                 ICSBpelGenerationCustomParameter customParam
                                 ) throws ICSAbstractionException {
        String actionId = replyAction.getId();
        String refUri = replyAction.getRefUri();
        ICSFlowApplicationType application = replyAction.getApplication();
        String activityNamePrefix = actionId;
        TReply reply = null;
        String actionName = replyAction.getName();
        // Builds the base label from the action name. For a name of "Done" the base is
        // "reply_Done"; a null or empty name gives just "reply". The returned name is used in
        // every activity label below.
        String name = bpelCommonVars.getNamesforActivities("reply"+((actionName!=null && !actionName.isEmpty())?("_"+actionName):""));
        
        // The adapter is registered as a service first, and its partner link and port type details
        // are then read back from the orchestration variables.
        bpelCommonVars.addService(adapterName);
        Map<String, String> serviceDetails = bpelCommonVars.getOrchCommonVars().getServiceOrReferenceDetails(adapterName);
        
        ICSFlowWirepoint flowWirepoint =  ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(application,  refUri);   
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
     
        Map<String, ICSOrchestrationGenerationVariables.BpelVariables> varNames = ICSProjectModelUtils.getApplicationUtils().getVariableName(icsFlowDef,refUri,bpelCommonVars);
        // If either the service details or the variable map is missing, this method appends
        // nothing at all, not even the terminate.
        if (serviceDetails != null && varNames != null) {
            ICSProjectModelUtils.getApplicationUtils().createAssignForSoapHdrWrapper(activityNamePrefix,  activities,  varNames);
            // varName stays null when the map has no "receiveOrReply" entry. In that case the
            // reply gets a null variable, and the activity-stream and payload-trace steps further
            // down are skipped.
            String varName = (varNames.get("receiveOrReply")!=null)?varNames.get("receiveOrReply").getVarName():null;
              
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(
                activityNamePrefix, replyAction, activities, application, bpelCommonVars, varName);
         
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, replyAction);

            // Loop tracking is added only when the reply is generated inside a loop body.
            if(customParam.isCalledFromLooping()) {
                ICSBpelDesignTimeUtils.getTrackingUtils().addLoopingTracking(
                    activityNamePrefix, activities, customParam,bpelCommonVars);
            }
            String operation = ICSProjectModelUtils.getApplicationUtils().getOperation(application, appName, "receive" );
            // A wirepoint whose role is "fault", compared case-insensitively, gets a fault reply
            // that carries the wirepoint subrole. For actionId "a1" and name "reply_Done", this
            // reply is labelled "a1_reply_Done_FaultReply", while the plain reply is
            // "a1_reply_Done". The port-type namespace is passed twice to createReplyWithFault.
            if((flowWirepoint.getRole()).equalsIgnoreCase("fault")){
                
                
                reply = ICSBpelCreationUtils.getBasicActivitiesUtils().createReplyWithFault(
                    activityNamePrefix+"_"+name+"_FaultReply", operation,
                    serviceDetails.get("partnerLinkTypeName"), varName,
                    serviceDetails.get("portTypeNameSpace"),
                    serviceDetails.get("portType"),
                    serviceDetails.get("portTypeNameSpace"),flowWirepoint.getSubrole());
                activities.add(reply);
                
            }else{
               reply = ICSBpelCreationUtils.getBasicActivitiesUtils().createReply(
                    activityNamePrefix+"_"+name, operation,
                    serviceDetails.get("partnerLinkTypeName"), varName,
                    serviceDetails.get("portTypeNameSpace"),
                    serviceDetails.get("portType"));
                activities.add(reply);
            }

            
            // Recording is added only when the flow supports it and its project code does not end
            // in "_ORCL_LTPB". addTerminateActivity applies the same test.
            if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && !icsFlowDef.getProjectCode().endsWith(
                                                                                                   "_ORCL_LTPB")) {
                String partName="";
                String msgContextName = flowWirepoint.getMessageContextRef().getRefUri();
                if(null!= varNames.get("receiveOrReply")){
                    partName = varNames.get("receiveOrReply").getPartName();
                }
                // The async flag reaches the recording switch as the string "true" or "false".
                String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
                ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(
                    activityNamePrefix+"_"+name,actionId,activities,
                    bpelCommonVars, operation,serviceDetails.get("partnerLinkTypeName"),
                    varName, partName, msgContextName, "trigger_response", isAsyncFlow,customParam);


            }
            
            // Payload tracing
            String partName="";
            flowWirepoint.getMessageContextRef().getRefUri();
            if(null!= varNames.get("receiveOrReply")){
                partName = varNames.get("receiveOrReply").getPartName();
            }
            String message = "Response received from "+actionName;
            String actionType = ICSFlowOrchestrationAction.Type.REPLY.getActionType();
            
            
            // The tracking call below works on a clone, so it does not touch the caller's
            // parameter. If cloning fails, a new default parameter is used, and the caller's
            // settings such as the looping state are not carried over.
            ICSBpelGenerationCustomParameter customParamClone;
            try {
                customParamClone = customParam.clone(true);
            } catch(CloneNotSupportedException e) {
                customParamClone = new ICSBpelGenerationCustomParameter(); 
            }
            ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(replyAction, activities, "ProcessCompleted", bpelCommonVars, customParamClone);

            // Both of these steps use the reply variable, so they are generated only when it is
            // known. They pass the action type where the completion entry below passes the
            // operation.
            if(varName !=null){
                ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
                    activityNamePrefix+"_"+name+"_ActivityStream", icsFlowDef,
                    actionType, actionName, actionId, message, activities,actionType);
                ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec( 
                       activityNamePrefix+"_"+name+"_TracePayload",icsFlowDef, 
                       "Payload received from "+actionName, actionType , 
                       actionName,actionId,actionType, varName, partName, activities);
            }
            
            // The completion entry is added whether or not a reply variable exists, and it reuses
            // the "_ActivityStream" label suffix of the step above.
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
                activityNamePrefix+"_"+name+"_ActivityStream", icsFlowDef, operation, actionName,
                actionId, "Integration execution has completed",
                activities,actionType);
            // The terminate goes after the reply and every tracking step, so the reply is sent
            // before the instance ends.
            addTerminateActivity(replyAction, activities, bpelCommonVars,customParamClone);
           
        }
    }
    
    /**
     * Builds the reply for an adapter whose async mode is "delayed". The reply is a callback
     * invoke, wrapped in its own sequence, followed by completion tracking, cleanup and the
     * terminate.
     */
    private void addAsyncCallBackReplyActivity(ReplyAction replyAction, java.util.List<Object> activities,
                                               ICSBpelGenerationVariables bpelCommonVars,
                                               ICSBpelGenerationCustomParameter customParam
                                               ) throws ICSAbstractionException {
        
        String actionId = replyAction.getId();
        String refUri = replyAction.getRefUri();
        ICSFlowApplicationType application = replyAction.getApplication();
        String activityNamePrefix = actionId;
        
        /** Callback Action Invoke for worker interface **/
        TSequence replySequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(bpelCommonVars.getNamesforActivities(activityNamePrefix+"_ReplySequence"), null);
        ICSBpelGenerationCustomParameter customParamClone;
        try {
            customParamClone = customParam.clone(true);
        } catch(CloneNotSupportedException e) {
            customParamClone = new ICSBpelGenerationCustomParameter(); 
        }
        // Pointing the clone's activity list at the new sequence makes addInvokeActivity write
        // into that sequence. The outer list is recorded as the parent.
        customParamClone.setActivities(replySequence.getActivity());
        customParamClone.setParentActivities(activities); 
        addActivities.getInvokeActivities().addInvokeActivity(replyAction, customParamClone.getActivities(),application,bpelCommonVars,true,customParamClone);
        // The sequence is appended to the outer list only after it has been filled, so it comes
        // before the tracking steps below.
        activities.add(replySequence);
        
        /** End Activity tracking
        */
        try {
            // A fresh clone is taken for tracking, so changes made to the first clone during the
            // invoke do not carry over.
            customParamClone = customParam.clone(true);
        } catch(CloneNotSupportedException e) {
            customParamClone = new ICSBpelGenerationCustomParameter(); 
        }
        ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(replyAction, activities, "ProcessCompleted", bpelCommonVars, customParamClone);
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        // The operation is looked up with the refUri and the "invoke" kind, while the synchronous
        // path uses the application name and "receive".
        String operation = ICSProjectModelUtils.getApplicationUtils().getOperation(application, refUri, "invoke" );
        String actionName = replyAction.getName();
        String actionType = ICSFlowOrchestrationAction.Type.REPLY.getActionType();
        
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec( 
            activityNamePrefix+"_ActivityStream", icsFlowDef,
            operation, actionName, actionId, "Integration execution has completed",
            activities,actionType);
        // The cleanup end actions go before the terminate, as on the stop path.
        ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(
            activities, false, false, bpelCommonVars);
        addTerminateActivity(replyAction, activities, bpelCommonVars, customParamClone);
     
    }

    /**
     * Adds the ending step for a scheduled orchestration. It always appends a "_track-end" empty
     * marker. A pull flow then sends the worker callback, a push flow sends a SUCCESS callback,
     * and any other flow gets only the marker.
     */
    private void addSOReplyActivity(String activityNamePrefix, java.util.List<Object> activities,
                                               ICSBpelGenerationVariables bpelCommonVars) {
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix+"_track-end"));
        if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(addActivities.orchCommonVars.getIcsFlowDef())){
            java.util.List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
            String callbackInputVarName = bpelCommonVars.getNamesforActivities("callbackInputVar");
            // The callback input variable has the callback interface's requestMessage type.
            // Registering it with bpelCommonVars lets it be declared with the process variables.
            TVariable callbackInputVar = ICSBpelCreationUtils.getVariableUtils().createVariable(
                callbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface", "requestMessage");
            bpelCommonVars.addVariableList(callbackInputVar);

            copyLists =
                    ICSBpelGenerationVariables.createCopyList();
            
            // The first copy moves the worker response payload into the callback request.
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_SOoutputVariable', 'payload', '/icsworker:WorkerResponse')",  
                  callbackInputVarName, "payload", "/icsworker:CallbackRequest/icsworker:WorkerResponse"),copyLists); 
            
            // The second copy takes the message ID from the custom header variable and puts it in
            // the callback request's MessageId.
            ICSBpelGenerationVariables.addToCopyList(
                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_customHeader', 'header', '/icsschheader:CustomHeader/schaddressing:MessageID/text()')",
                                                                       callbackInputVarName, "payload",
                                                                       "/icsworker:CallbackRequest/icsworker:MessageId"),
                copyLists);

            TAssign assignResponse = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignResponse", copyLists);
          
            activities.add(assignResponse);
            // The parent context is restored after the assign and before the callback invoke that
            // uses it.
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addRestoreParentContextExec(activities);
            // Invokes the "process" operation on the CallbackWkrDRef partner link with the
            // assigned input variable. The last argument names two internal variables in one
            // comma-separated string.
            TInvoke doCallback = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_DoCallback",
            callbackInputVarName,null,"CallbackWkrDRef","process","http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface","requestPortType","ics_api_internal_msgID,ics_api_internal_replyTo");
            activities.add(doCallback);
            
        }else if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPushOrchestration(addActivities.orchCommonVars.getIcsFlowDef())){
            // A push flow reports completion by a single callback with status "SUCCESS".
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().pushCallbackESS(
                activityNamePrefix+"_ESSCallback", "SUCCESS", "Completed with success."));
        }
    }

    /**
     * Entry point for a reply action. It adds milestone and insight tracking, then sends the reply
     * down the path chosen by the adapter's async mode. It throws for scheduled orchestrations and
     * for adapters whose mode is "none".
     */
    public void addReplyActivity(ReplyAction replyAction,
                                 ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        String actionId = replyAction.getId();
        String refUri = replyAction.getRefUri();
        ICSFlowApplicationType application = replyAction.getApplication();
        String activityNamePrefix = actionId;
        java.util.List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        // refUri must have at least two "/"-separated segments on the synchronous path, or reading
        // refName[1] throws ArrayIndexOutOfBoundsException. For example, "app/ep" gives an
        // application name of "app" and an adapter name of "<adapter>_ep".
        String[] refName = refUri.split("/");
        // Scheduled orchestrations cannot use a reply action, so they get the not-applicable reply
        // error, and nothing is appended first.
        if(!(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(this.addActivities.orchCommonVars))){

            String adapterName =  ICSProjectModelUtils.getApplicationUtils().getAdapterName(application);
                 
            // The milestone and insight trackers are appended before the mode is checked, so they
            // are already in the list when the "none" case then throws.
            ICSBpelDesignTimeUtils.getTrackingUtils().trackMileStoneID(activityNamePrefix, activities, replyAction);
            
            ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker
            (bpelCommonVars.getNamesforActivities(activityNamePrefix +
                "_" + "InsightMilestoneTracking"), activities, 
                replyAction, icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());  
                 
               // With no adapter name, only the two trackers are added. The mode is matched
               // case-insensitively: "delayed" leads to the callback path, "none" to an error, and
               // null to the synchronous path. Any other value adds nothing more.
               if (adapterName != null ){
                    if("delayed".equalsIgnoreCase(bpelCommonVars.isAppAsync(adapterName))){
                        addAsyncCallBackReplyActivity(replyAction, activities,bpelCommonVars,customParam);
                    }else if ("none".equalsIgnoreCase(bpelCommonVars.isAppAsync(adapterName))){
                        throw new ICSAbstractionException( AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                            AbstractionAPIMessageKeys.NA_REPLY_ACTIVITY_ERROR.toString()));
                    }else if (bpelCommonVars.isAppAsync(adapterName) == null ){
                        addSyncReplyActivity(replyAction, icsFlowDef, activities, refName[0],
                                     adapterName+"_"+refName[1], bpelCommonVars, customParam);   
                    }
                    }
        }
        else{
            throw new ICSAbstractionException( AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                AbstractionAPIMessageKeys.NA_REPLY_ACTIVITY_ERROR.toString()));
        }

    }
    
    
    /**
     * Ends the run at a stop action. It adds the tracking context, loop tracking, completion
     * tracking, an activity-stream entry, the insight tracker and the cleanup actions, then the
     * terminate. Unlike the reply paths, it passes the caller's parameter itself, not a clone.
     */
    public void addStopActivity(StopAction stopAction,
                                ICSBpelGenerationCustomParameter customParam) {
        String actionId = stopAction.getId();
        String activityNamePrefix = actionId;
        java.util.List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(
               activityNamePrefix, stopAction, activities, null, bpelCommonVars, null);
         
         ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stopAction);

            if(customParam.isCalledFromLooping()){
           ICSBpelDesignTimeUtils.getTrackingUtils().addLoopingTracking(
                activityNamePrefix, activities, customParam,bpelCommonVars);
        }
        ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(stopAction, activities,"ProcessCompleted", bpelCommonVars, customParam);

        String actionType = ICSFlowOrchestrationAction.Type.STOP.getActionType();
                 // A stop has no operation or action name here, so the action type fills the
                 // operation, name and type arguments.
                 ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
                 activityNamePrefix+"_StopActivityStreamExec", 
                 icsFlowDef, actionType, actionType, actionId,
                 "Stopping the Instance.", activities,actionType);
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker
            (bpelCommonVars.getNamesforActivities(activityNamePrefix +
                "_" + "InsightMilestoneTracking"), activities, 
             stopAction, icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());  
         ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(activities, false, false, bpelCommonVars);
         addTerminateActivity(stopAction, activities, bpelCommonVars, customParam);   
    
    }

    /**
     * Adds the closing steps shared by the reply and stop paths, with the terminate always
     * appended last. A child BPEL gets the stored terminated-callback activities. Otherwise a
     * scheduled orchestration gets its scheduled ending, so the child check takes precedence.
     */
    public void addTerminateActivity(ICSFlowOrchestrationAction orchAction, java.util.List<Object> activities,
                                   ICSBpelGenerationVariables bpelCommonVars, 
                                   ICSBpelGenerationCustomParameter customParam) {
        String actionId = orchAction.getId();
        String activityNamePrefix = actionId;
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

        if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && !icsFlowDef.getProjectCode().endsWith(
                "_ORCL_LTPB")) {
            ICSBpelDesignTimeUtils.getLitmusUtils().addLitmusGenerateAction(actionId, activities, bpelCommonVars);
        }
        // The final insight sequence is added for every flow, before any callback step.
        ICSBpelDesignTimeUtils.getInsightUtils().addFinalInsightSequence(activities);
        if(bpelCommonVars.isChildBPEL()){
            activities.addAll(bpelCommonVars.getBpelTerminatedCallbackActivities());
        }
        else if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(this.addActivities.orchCommonVars.getIcsFlowDef())){
            addSOReplyActivity(activityNamePrefix,activities,bpelCommonVars);
        }

        // Reset the non-serializable Java variables collected per scope before terminating
        Map<String, List<String>> nonSerializableVariableMap = customParam.getNonSerializableVariableMap();
        // Merges the variable lists of all scopes into one list; for {"s1":[a,b], "s2":[c]} it
        // yields [a,b,c], keeping any name repeated across scopes. A null list in the map would
        // make addAll throw NullPointerException.
        Set<String> names = nonSerializableVariableMap.keySet();
        List<String> nonSerializableVariables = new ArrayList<String>();
        for(String name : names) {
            nonSerializableVariables.addAll(nonSerializableVariableMap.get(name));
        }
        // The reset step is generated only when at least one variable was collected.
        if(!nonSerializableVariables.isEmpty()) {
            activities.add(ICSBpelCreationUtils.getLoopingActivitiesUtils().resetForEachJavaVariables(
                activityNamePrefix+"_ResetNonSeriableVars", nonSerializableVariables));
        }
        // The terminate is placed after the reset, so the variables are cleared before the
        // instance ends.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createTerminate(false));
    }
    
    /*
     * Whether the reply action's adapter uses a delayed async callback.
     * */
    
    private  boolean isAsyncCallbackAction(ReplyAction replyAction, ICSBpelGenerationVariables bpelCommonVars){
        // Returns true only when the adapter's mode is "delayed", compared case-insensitively. A
        // null mode gives false, because equalsIgnoreCase returns false for null.
        boolean isAsyncCallback = false;
        ICSFlowApplicationType application = replyAction.getApplication();
        String adapterName = ICSProjectModelUtils.getApplicationUtils().getAdapterName(application);
        if("delayed".equalsIgnoreCase(bpelCommonVars.isAppAsync(adapterName))){
            isAsyncCallback = true;
        }
        return isAsyncCallback;
    }
   
        /**
         * Ends the run at a raise-error action. It adds the tracking context, the tracking
         * sequence, the insight tracker and an error-hospital step, then a terminate. It does not
         * call addTerminateActivity, so there is no recording, final insight sequence, child or
         * scheduled callback, or variable reset.
         */
        public void addRaiseErrorActivity(RaiseErrorAction raiseErrorAction,
                                          ICSBpelGenerationCustomParameter customParam){
            String actionId = raiseErrorAction.getId();
            String activityNamePrefix = actionId;
            java.util.List<Object> activities = customParam.getActivities();
            ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
           ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
            // The pull-flow flag is computed once and handed to the tracking sequence.
            boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

            // This call uses the updateTrackingContext overload that takes a boolean, passed as
            // false, rather than an application and variable name.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(
               activityNamePrefix, raiseErrorAction, activities, bpelCommonVars, false);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, raiseErrorAction);

            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null, 
                customParam, bpelCommonVars, isSchedPullFlow);
            ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker
            (bpelCommonVars.getNamesforActivities(activityNamePrefix +
                "_" + "InsightMilestoneTracking"), activities,
             raiseErrorAction, icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());

            ICSBpelDesignTimeUtils.getActivityUtils().createErrorHospitalActivity(activityNamePrefix, icsFlowDef,
                                                                                  bpelCommonVars,activities,
                                                                                  customParam);
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createTerminate(false));

        }
        
    
}
