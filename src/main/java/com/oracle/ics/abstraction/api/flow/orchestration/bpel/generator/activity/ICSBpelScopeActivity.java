/*
 * Turns scope, catch, catch-all and global try/catch-all actions of an orchestration into BPEL
 * scope and fault-handler elements. addScopeActivity builds a scope whose sequence receives the
 * visited child actions, then calls addCatchActivity and addCatchAllActivity to fill that scope's
 * fault handlers. addGlobalTryActivity emits the try body inline and sends its catch-all to
 * addGlobalCatchAllActivity, which attaches it to the process-level fault handlers. Each method
 * writes into activity lists carried by an ICSBpelGenerationCustomParameter and visits nested
 * actions through the generator with a cloned parameter that points at the new list. Naming,
 * variable and current-scope bookkeeping is shared through the ICSBpelGenerationVariables reached
 * from that parameter.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.CatchAllAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalTryAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScopeAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelFault;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityOrCompensateContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TCatch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariables;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Iterator;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Utility class to create different BPEL scope related activities.
 *
 */
public class ICSBpelScopeActivity {
    /**
     * Collaborator supplied at construction; only its orchCommonVars is read here, to look up the
     * BPEL process for the global try and the flow definition for the global catch-all's error
     * hospital step.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * Package-private, so instances are created from within this package and are handed their
     * owning ICSBpelActivity.
     */
    ICSBpelScopeActivity(ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }
    
      /**
       * Generates a BPEL scope for a scope action and appends it to the caller's current activity
       * list. The scope's own sequence collects the child actions visited through the generator.
       * Its fault handlers collect one catch per resolved fault of each catch action, plus an
       * optional catch-all. Current-scope state in the shared generation variables is switched to
       * this scope for the whole build, catch handlers included, and restored at the end.
       */
      public void addScopeActivity(ScopeAction scopeAction, ICSBpelGenerator generator, ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        // The action id is used unchanged as the prefix of every activity name generated in this
        // method.
        String actionId = scopeAction.getId();
        String actionName = scopeAction.getName();
        // The caller's list: the finished scope element and the tracking and stream entries around
        // it are appended here, while the scope's body goes into its own sequence.
        List<Object> activities = customParam.getActivities();

        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        // Scheduled-pull status is computed once and passed to both addTrackingSequence calls
        // below.
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        String activityNamePrefix = actionId;
        // An unnamed scope action falls back to "try" as the base name. The resolved name is used
        // in activity names and as the key for the scope's variable list and message context. For
        // example, id "s1" resolving to "Scope1" gives a scope named "s1_Scope1" and a body
        // sequence "s1_Scope1_ScopeSequence".
        String name = bpelCommonVars.getNamesforActivities(actionName != null ? actionName : "try");

        TSequence scopeSeq =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + '_' + name + "_ScopeSequence", null);
        // The fault handlers are created empty and wired into the scope at once; the catch and
        // catch-all methods called after the body visit fill them by reference.
        TFaultHandlers faultHandlers = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
        TScope scopeObj =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(activityNamePrefix + '_' + name, scopeSeq, faultHandlers);
        // Live child list of the scope sequence; inner tracking steps and all visited body
        // activities are appended through it.
        List<Object> scopeActivities = scopeSeq.getActivity();
        // Starts empty and is attached to the scope at the end only if something was added to it.
        TVariables scopedVars = ICSBpelCreationUtils.getVariableUtils().createVariables();

        // Saved before the switch below so that resetUserVarList can make the enclosing scope
        // current again once this scope is done.
        String parentScopeName = bpelCommonVars.getCurrentScopeName();
        // Registers scopedVars' list under this scope's name before any child is visited; the size
        // check near the end reads the same list to decide whether the scope gets a variables
        // element.
        bpelCommonVars.addUserVarList(name, scopedVars.getVariable());
        // Makes this scope current for everything generated until the reset at the end, which
        // includes the nested actions and the catch handlers.
        bpelCommonVars.updateCurrentScopeName(name);

        // Registered under the same name as the variable list, and before any child action is
        // visited.
        bpelCommonVars.addScopedMessageContext(name);
        // The tracking context and tracking sequence go into the scope body, ahead of the visited
        // children. The action-name update, tracing init and entry stream message go to the outer
        // list instead.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, scopeAction, scopeActivities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, scopeAction);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, scopeActivities, null, customParam,
                                                                      bpelCommonVars, isSchedPullFlow);
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(activities, bpelCommonVars);

        StringBuilder message = new StringBuilder();
        message.append("Entering into scope : ").append(actionName);
        
        // The same action type is used for the entry and the exit stream messages.
        String actionType = ICSFlowOrchestrationAction.Type.SCOPE.getActionType();
        // Appended to the outer list before the scope element is added, so the entry message
        // precedes the scope in the generated parent sequence.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + '_' + name +
                                                                             "_ScopeActivtiyStreamExec", icsFlowDef, actionName,
                                                                             actionName, actionId,
                                                                             message.toString(), activities, actionType);
        
        // The child visit gets its own parameter, whose target list is the scope body and whose
        // parent list is the outer list. When clone throws CloneNotSupportedException, a newly
        // constructed parameter is used in its place.
        ICSBpelGenerationCustomParameter customParamClone;
        try {
            customParamClone = customParam.clone(false);
        } catch (CloneNotSupportedException e) {
            customParamClone = new ICSBpelGenerationCustomParameter();
        }
        customParamClone.setParentActivities(activities);
        customParamClone.setActivities(scopeActivities);
        // The cast makes the call resolve to the visit overload that takes a grouping action,
        // which generates the scope's children into scopeActivities.
        generator.visit((ICSFlowOrchestrationGroupingAbstractAction) scopeAction, customParamClone);
        // Catch handlers are built with the caller's original parameter, not the clone, so their
        // own clones, parent list and dehydration flag derive from it.
        List<CatchAction> catchActions = scopeAction.getCatchActions();
        // Catch actions are expanded in list order; one catch action may add several catch
        // elements, one per fault it resolves to.
        Iterator catchActionIter = catchActions.iterator();
        while (catchActionIter.hasNext()) {
            CatchAction catchAction = (CatchAction)catchActionIter.next();
            addCatchActivity(name, catchAction, generator, faultHandlers, customParam);
        }
        // With a null catch-all the scope gets only typed catches; otherwise the catch-all is set
        // on the same fault handlers.
        CatchAllAction catchAllAction = scopeAction.getCatchAll();
        if (catchAllAction != null) {
            addCatchAllActivity(name, catchAllAction, generator, faultHandlers, customParam);
        }
        // The variables element is attached only when at least one variable was collected, so a
        // scope with none is emitted without one.
        if (scopedVars.getVariable().size() > 0)
            scopeObj.setVariables(scopedVars);
        // The scope element is added to the outer list only after its body and all of its handlers
        // are complete.
        activities.add(scopeObj);

        // Post-scope tracking is written into the outer list after the scope element, and the exit
        // stream message follows it.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, scopeAction, activities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null, customParam, bpelCommonVars,isSchedPullFlow);

        StringBuilder scope_message = new StringBuilder();
        scope_message.append("Exiting from scope : ").append(actionName) ;
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + '_' + name +
                                                                             "_ScopeActivtiyStreamExec", icsFlowDef, actionName,
                                                                             actionName, actionId,
                                                                             scope_message.toString(), activities, actionType);
       
        // Restores the enclosing scope as current. This runs after the catch handlers, so they
        // were generated while this scope was still current.
        bpelCommonVars.resetUserVarList(name, parentScopeName);

        /*
         * We need to set the 'isDehydrationActionInLoop' flag in the customParam
         * if any Action present in the Scope is dehydrated.
         * This customParam flag value must be used for the next level Action
         * to imbricate/embed the Actions in a Switch activity
         * in order to avoid 'Skipping' of the Actions on recovery from Dehydration.
         * For Example, in the case of consecutive dehydrated actions,
         * if Scope action is present around them,
         * we need to set the 'isDehydrationActionInLoop' flag to true for each of the dehydrated actions,
         * and thus it will restrict the adjacent dehydrated Actions as well
         * from getting generated along the main flow and force them
         * to be part of a switch activity instead, hence
         * avoiding the skipping of Scope's actions in case of recovery from Dehydration.
         */
        // if any of the Actions in Scope has Flag set to true, then we need to set the same at 'customParam'.
        customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() ||
                                                 customParamClone.isDehydrationActionInLoop());
    }

    /**
     * Creates catch activities corresponding to an ICS CatchAction and adds them to the fault handlers.
     *
     * @param scopeName : the scope name as generated in addScopeActivity method.
     * @param catchAction : the ICS CatchAction.
     * @param generator : the ICSBpelGenerator instance.
     * @param faultHandlers : the faulthandlers (catch) instance to which array of catch activities are added.
     * @param customParam : the instance of ICSBpelGenerationCustomParameter class.
     *
     * @exception ICSAbstractionException
     */
    public void addCatchActivity(String scopeName, CatchAction catchAction, ICSBpelGenerator generator,
                                 TFaultHandlers faultHandlers,
                                 ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Produces one BPEL catch per non-null fault that getFaults returns for the catch action's
        // processor, each with its own body sequence. The catch action's children are visited once
        // per fault, so a catch covering two faults generates its body twice. Nothing is added to
        // the fault handlers when the processor has no output.
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        ICSFlowProcessor icsProcessor = catchAction.getProcessor();
        // The catch action's id is used unchanged as the activity name prefix for every catch
        // built here.
        String actionId = catchAction.getId();

        String activityNamePrefix = actionId;

        // Computed once and reused by both tracking-sequence calls made for each fault.
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        // Faults are resolved before anything else but used only when the processor has at least
        // one output; with an empty output list the method adds no catch at all.
        List<ICSBpelFault> faults = ICSBpelDesignTimeUtils.getActivityUtils().getFaults(icsProcessor, bpelCommonVars);
        if (icsProcessor.getOutput().size() > 0) {
            String outputMessageContextName = null;
            // The first output's message context reference is required. A missing one is logged
            // with the flow code and reported as a project validation failure before any catch is
            // built.
            if (null == icsProcessor.getOutput().get(0).getMessageContextRef()) {
                Diag.ABSTRACTION_API.severe("MessageContextRef is null in CatchActivity"+icsFlowDef.getCode(), new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("IMPORT_PROJECT_XML_VALIDATION_FAILURE"),
                                                  AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
            }
            // The output message context name is the key under which the fault variable is looked
            // up, or registered, for each fault below.
            outputMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
            Iterator<ICSBpelFault> faultIter = faults.iterator();
            while (faultIter.hasNext()) {
                ICSBpelFault fault = faultIter.next();
                // Null entries in the fault list are skipped and produce no catch.
                if (fault != null) {
                    // Each fault gets its own sequence, named from prefix_scopeName_CatchSeq
                    // through a separate getNamesforActivities call per fault.
                    TSequence catchSequence =
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                           '_' +
                                                                                           scopeName +
                                                                                           "_CatchSeq"),
                                                                                     null);
                    List<Object> catchActivities = catchSequence.getActivity();
                    // The milestone-failed update is the first step of the catch body, ahead of
                    // the error-name assign.
                    ICSBpelDesignTimeUtils.getTrackingUtils().updateMileStoneIDAsFailed(activityNamePrefix, catchActivities,
                                                                                        customParam, bpelCommonVars);

                    // Store the rep.error.location tracking property in the error action name variable for LITMUS Reporting

                    if (bpelCommonVars.isVariablePresent("ics_api_internal_ErrorActionName") == false) {
                        TVariable errorActionNameVar =
                            ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_ErrorActionName",
                                                                                           ICSBpelSimpleVariableType.STRING);
                        bpelCommonVars.addVariableList(errorActionNameVar);
                    }

                    // At the start of the catch, copies the rep.error.location tracking property
                    // from ics_tracking_context into the error action name variable, so it holds
                    // that value while the body runs; the assign at the end of the catch clears it
                    // again.
                    List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[@name='rep.error.location']/tcontext:value",
                                                               "ics_api_internal_ErrorActionName"),
                                copyLists);

                    catchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + '_' +
                                                                                                     scopeName +
                                                                                                     "_CatchUpdateErrorActionName",
                                                                                                     copyLists));

                    // Tracking context, action name, tracking sequence, tracing init and the entry
                    // stream message all go into the catch body before the catch's own actions are
                    // visited.
                    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, catchAction, catchActivities
                                                                                    , bpelCommonVars);

                    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, catchActivities, catchAction);
                    ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, catchActivities, null, customParam,
                                                                                  bpelCommonVars, isSchedPullFlow);
                    ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(catchActivities, bpelCommonVars);

                    
                    StringBuilder message = new StringBuilder();
                    message.append("Entering the catch.");
                    String actionType = ICSFlowOrchestrationAction.Type.CATCH.getActionType();
                    ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix +
                                                                                         "_CatchActivtiyStreamExec", icsFlowDef,
                                                                                         actionType, "CatchActivity", actionId,
                                                                                         message.toString(), catchActivities,
                                                                                         actionType);
                    // Starts as the fault's own variable and is replaced below for remote faults.
                    ICSVariable faultVar = fault.getFaultVar();
                    // Remote faults use the catch output message context as fault variable
                    if ("remoteFault".equalsIgnoreCase(fault.getFaultName()) &&
                               "http://schemas.oracle.com/bpel/extension".equalsIgnoreCase(fault.getFaultNamespace())){

                         faultVar = bpelCommonVars.getFromVarList(outputMessageContextName);
                         ICSBpelDesignTimeUtils.getActivityUtils().updateFaultVariable(activityNamePrefix, faultVar, catchActivities, bpelCommonVars);
                    } else if (faultVar != null) {
                        // Registration happens before the body visit, so lookups of the output
                        // message context name made while visiting this catch's children see this
                        // fault's variable; with several faults it is repeated for each fault.
                        bpelCommonVars.putToVarList(outputMessageContextName, faultVar);
                        ICSBpelDesignTimeUtils.getActivityUtils().updateFaultVariableCatch(activityNamePrefix, fault, catchActivities, bpelCommonVars);
                    }

                    // A fresh parameter for each fault, targeting this catch's body list with the
                    // caller's list as parent; a newly constructed parameter is used if cloning is
                    // refused.
                    ICSBpelGenerationCustomParameter customParamCloned;
                    try {
                        customParamCloned = customParam.clone(false);
                    } catch (CloneNotSupportedException e) {
                        customParamCloned = new ICSBpelGenerationCustomParameter();
                    }
                    customParamCloned.setParentActivities(customParam.getActivities());
                    customParamCloned.setActivities(catchActivities);
                    generator.visit((ICSFlowOrchestrationGroupingAbstractAction) catchAction, customParamCloned);

                    // The recording switch is added only when the flow definition passes the
                    // support check and its project code does not end in "_ORCL_LTPB". It is
                    // appended after the visited body.
                    if (ICSUtils.isOracleLitmusSupport(bpelCommonVars.getIcsFlowDef()) &&
                        !bpelCommonVars.getIcsFlowDef().getProjectCode().endsWith("_ORCL_LTPB")) {

                        // The asynchronous-flow flag is passed as its string form, "true" or
                        // "false".
                        String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
						ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(scopeName, actionId,
                                                                                                                                                                                  catchActivities, bpelCommonVars,
                                                                                                                                                                                  "operation", null, null, null,
                                                                                                                                                                                  null, "invoke_fault", isAsyncFlow,
                                                                                                                                                                                  customParam);
                    }

                    // Tracking is refreshed after the body, and then the exit stream message is
                    // added under the same activity name and action type as the entry message.
                    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, catchAction, catchActivities
                                                                                    , bpelCommonVars);
                    ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, catchActivities, null, customParam,
                                                                                  bpelCommonVars, isSchedPullFlow);
                    ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(catchActivities, bpelCommonVars);
                    
                    StringBuilder catch_message = new StringBuilder();
                    catch_message.append("Exiting the catch.");
                    ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix +
                                                                                         "_CatchActivtiyStreamExec", icsFlowDef,
                                                                                         actionType, "CatchActivity", actionId,
                                                                                         catch_message.toString(), catchActivities, actionType);
                    // Reset the error action name variable after exiting catchAction
				copyLists = ICSBpelGenerationVariables.createCopyList();
				// Clears the error action name variable to an empty string as the last step of the
				// catch body, so a value set by this handler does not remain after it.
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
																								   "ics_api_internal_ErrorActionName"),
														 copyLists);
				catchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
																									   "__CatchResetErrorActionName",
																													   copyLists));


                    if (catchActivities.size() == 0) {
                        catchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(bpelCommonVars.getNamesforActivities(activityNamePrefix + "_Empty")));
                    }

                    // Keyed by this fault's namespace and name. The catch is appended to the
                    // shared fault handlers, so catches accumulate in the order in which the catch
                    // actions and their faults were processed.
                    TCatch catchObj =
                        ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatch(fault.getFaultNamespace(), fault.getFaultName(),
                                                                                           null, catchSequence);
                    faultHandlers.getCatch().add(catchObj);

                    /*
                     * We need to update the Catch's customParam
                     * with 'isDehydrationActionInLoop' flag if
                     * any Action in Catch is Dehydrated Action.
                     * This parameter will also be earlier set in
                     * customParamClone of Action(s) in Catch.
                     * Need to set the same to Catch's customParam
                     * as well so that the flag value should be
                     * maintained for it to be used for upper level generation.
                     */
                    customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() ||
                                                             customParamCloned.isDehydrationActionInLoop());
                }
            }
        }
    }
    
       /**
     * Creates the catchAll activity corresponding to an ICS CatchAllAction and sets it on the fault handlers.
     *
     * @param scopeName : the scope name as generated in addScopeActivity method.
     * @param catchAllAction : the ICS CatchAllAction.
     * @param generator : the ICSBpelGenerator instance.
     * @param faultHandlers : the faulthandlers (catch) instance to which array of catchAll activities are added.
     * @param customParam : the instance of ICSBpelGenerationCustomParameter class.
     *
     * @exception ICSAbstractionException
     */
    public void addCatchAllActivity(String scopeName, CatchAllAction catchAllAction, ICSBpelGenerator generator,
                                    TFaultHandlers faultHandlers,
                                    ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // Builds the single catch-all body for a scope in this order: error-name assign, milestone
        // update, tracking and entry message, fault-variable binding, optional recording switch,
        // visited children, exit tracking and message, and the reset assign. The result is set as
        // the catch-all of the given fault handlers.
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        String actionId = catchAllAction.getId();
        ICSFlowProcessor icsProcessor = catchAllAction.getProcessor();
        String activityNamePrefix = actionId;

        // Computed once and reused by the two tracking-sequence calls in this method.
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef());

        // The name is prefix_scopeName followed directly by "CatchAllSeq"; for example, prefix
        // "c9" and scope "Scope1" give "c9_Scope1CatchAllSeq".
        TSequence catchAllSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + '_' + scopeName +
                                                                           "CatchAllSeq", null);
        List<Object> catchAllActivities = catchAllSequence.getActivity();

        // The same once-only declaration of the error action name variable as in addCatchActivity.
        if (bpelCommonVars.isVariablePresent("ics_api_internal_ErrorActionName") == false) {
            TVariable errorActionNameVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_ErrorActionName",
                                                                               ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(errorActionNameVar);
        }

        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[@name='rep.error.location']/tcontext:value",
                                                   "ics_api_internal_ErrorActionName"),
                    copyLists);

        // Here the error-name assign comes first and the milestone-failed update second, the
        // reverse of the order used in a typed catch.
        catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + '_' + scopeName +
                                                                                           "_CatchAllUpdateErrorActionName",
                                                                                           copyLists));

        ICSBpelDesignTimeUtils.getTrackingUtils().updateMileStoneIDAsFailed(activityNamePrefix, catchAllActivities, customParam,
                                                                            bpelCommonVars);

        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, catchAllAction, catchAllActivities,
                                                                        bpelCommonVars);

        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, catchAllActivities,
                                                                                      catchAllAction);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, catchAllActivities, null, customParam,
                                                                      bpelCommonVars, isSchedPullFlow);
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(catchAllActivities, bpelCommonVars);

        StringBuilder message = new StringBuilder();
        message.append("Entering the Catch-All.");
        String actionType = ICSFlowOrchestrationAction.Type.CATCH.getActionType();
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_CatchAllActivtiyStreamExec",
                                                                             icsFlowDef, actionType, "CatchAllActivity", actionId,
                                                                             message.toString(), catchAllActivities, actionType);

        // Unlike a typed catch, the body is generated even when the processor has no output; the
        // output only decides whether a fault variable is bound. When an output exists, a missing
        // message context reference aborts generation as a validation failure.
        if (icsProcessor.getOutput().size() > 0) {
            if (null == icsProcessor.getOutput().get(0).getMessageContextRef()) {
                Diag.ABSTRACTION_API.severe("MessageContextRef is null in CatchAllActivity"+icsFlowDef.getCode(), new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("IMPORT_PROJECT_XML_VALIDATION_FAILURE"),
                                                  AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
            }
            // The variable registered under the output message context name becomes the fault
            // variable and is passed to updateFaultVariable with the catch-all body list.
            ICSVariable faultVar =
                bpelCommonVars.getFromVarList(icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri());
            ICSBpelDesignTimeUtils.getActivityUtils().updateFaultVariable(activityNamePrefix, faultVar, catchAllActivities, bpelCommonVars);
        }
        // The same recording-switch condition as for typed catches, but here the switch is placed
        // before the visited children rather than after them.
        if (ICSUtils.isOracleLitmusSupport(bpelCommonVars.getIcsFlowDef()) &&
            !bpelCommonVars.getIcsFlowDef().getProjectCode().endsWith("_ORCL_LTPB")) {
            String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());

			ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(scopeName, actionId, catchAllActivities,
                                                                                                                                                                                  bpelCommonVars, "operation",
                                                                                                                                                                                  null, null, null, null,
                                                                                                                                                                                  "invoke_fault", isAsyncFlow,
                                                                                                                                                                                  customParam);


        }

        // This clone is used only for the children visit; its dehydration flag is merged back into
        // the caller's parameter at the end.
        ICSBpelGenerationCustomParameter customParamCloned;

        try {
            customParamCloned = customParam.clone(false);
        } catch (CloneNotSupportedException e) {
            customParamCloned = new ICSBpelGenerationCustomParameter();
        }
        customParamCloned.setParentActivities(customParam.getActivities());
        customParamCloned.setActivities(catchAllActivities);


        // Children are generated after the fault binding and the optional switch, so those steps
        // precede them in the body.
        generator.visit((ICSFlowOrchestrationGroupingAbstractAction) catchAllAction, customParamCloned);

        // Post-body tracking follows the children, and then the exit stream message is added.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, catchAllAction, catchAllActivities,
                                                                        bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, catchAllActivities, null, customParam,
                                                                      bpelCommonVars, isSchedPullFlow);
        
        StringBuilder catchall_message = new StringBuilder();
        catchall_message.append("Exiting the Catch-All.");
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_CatchAllActivtiyStreamExec",
                                                                             icsFlowDef, actionType, "CatchAllActivity", actionId,
                                                                             catchall_message.toString(), catchAllActivities,
                                                                             actionType);


        // Reset the error action name variable after exiting catchAllAction
		copyLists = ICSBpelGenerationVariables.createCopyList();
		// Clears the error action name variable to an empty string after the exit message; this is
		// the final step of the body.
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
																								   "ics_api_internal_ErrorActionName"),
														 copyLists);
		catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
																									   "__CatchAllResetErrorActionName",
																													   copyLists));


        if (catchAllActivities.size() == 0) {
            catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                                "_Empty")));
        }

        // The catch-all sequence is wrapped in a catch-all container and set on the fault handlers
        // that addScopeActivity created for the scope.
        TActivityOrCompensateContainer catchAll =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllSequence);
        faultHandlers.setCatchAll(catchAll);

        /*
         * We need to update the CatchAll's customParam
         * with 'isDehydrationActionInLoop' flag if
         * any Action in CatchAll is Dehydrated Action.
         * This parameter will also be earlier set in
         * customParamClone of Action(s) in CatchAll.
         * Need to set the same to CatchAll's customParam
         * as well so that the flag value should be
         * maintained for it to be used for upper level generation.
         */
        customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() ||
                                                 customParamCloned.isDehydrationActionInLoop());
    }
    
    
    
       /**
     * Creates a tryGlobalAction into the instance of the Bpel Process.
     * @param globalTryAction : the ICS GlobalTryAction.
     * @param generator : the ICSBpelGenerator instance.
     * @param customParam : the instance of ICSBpelGenerationCustomParameter class.
     * @exception ICSAbstractionException
     */

       public void addGlobalTryActivity(GlobalTryAction globalTryAction, ICSBpelGenerator generator,
                                   ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
        // The try body is not wrapped in a scope: the clone targets the caller's own list with no
        // parent list, so the try's children are generated inline into that list. Faults that
        // escape them reach the process-level fault handlers, where the global catch-all, if any,
        // is installed.
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        List<Object> activities = customParam.getActivities();

        // The BPEL process is looked up by the current process name through the collaborator's
        // shared orchestration variables.
        TProcess bpelProcess = addActivities.orchCommonVars.getBpelProcess(bpelCommonVars.getBpelProcessname());

        // Process fault handlers are created on first use and reused by later calls.
        if (bpelProcess.getFaultHandlers() == null) {
            bpelProcess.setFaultHandlers(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers());
        }
        ICSBpelGenerationCustomParameter customParamCloned;
        try {
            customParamCloned = customParam.clone(false);
        } catch (CloneNotSupportedException e) {
            customParamCloned = new ICSBpelGenerationCustomParameter();
        }
        // No parent list is given here, unlike the scope and catch visits, which pass the
        // enclosing list.
        customParamCloned.setParentActivities(null);
        customParamCloned.setActivities(activities);
    
        generator.visit((ICSFlowOrchestrationGroupingAbstractAction) globalTryAction, customParamCloned);
        
        // The global catch-all is built with the caller's original parameter and attached to the
        // process fault handlers.
        CatchAllAction globalCatchAllAction = globalTryAction.getCatchAll();
        if (globalCatchAllAction != null) {
            addGlobalCatchAllActivity(globalCatchAllAction, generator, bpelProcess.getFaultHandlers(), customParam);
        }
    }

       /**
     * Creates a global catchAllAction into the instance of the Bpel Process.
     * @param globalCatchAll : the ICS GlobalCatchAllAction
     * @param generator : the ICSBpelGenerator instance.
     * @param faultHandlers : the TFaultHandlers instance to which array of global catchAll activities are added.
     * @param customParam : the instance of ICSBpelGenerationCustomParameter class.
     * @exception ICSAbstractionException
     */

    private void addGlobalCatchAllActivity(CatchAllAction globalCatchAll, ICSBpelGenerator generator,
                                           TFaultHandlers faultHandlers,
                                           ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
          // Builds the process-level catch-all as catchAllSequence holding a single scope. That
          // scope's sequence receives the handler body, and the scope's own catch-all, which holds
          // the error hospital step, handles faults raised inside that body. The nesting is:
          // process catch-all, prefix_GlobalCatchAllSequence, scope prefix_GlobalCatchAll,
          // prefix_GlobalCatchAllScopeSequence.
          ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
          ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        String actionId = globalCatchAll.getId();
        ICSFlowProcessor icsProcessor = globalCatchAll.getProcessor();
        String activityNamePrefix = actionId;

        // Computed once for the single tracking-sequence call below.
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        TSequence catchAllSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_GlobalCatchAllSequence", null);

        // Wrap a scope activity to capture the fault if any thrown inside the
        // catchAll block

        TSequence scopeSeq =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                                              "_GlobalCatchAllScopeSequence",
                                                                                              null);

        TFaultHandlers scopeFaultHandlers =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();

        // The scope's fault handlers start empty; only their catch-all is set, near the end of the
        // method.
        TScope catchAllScope =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(activityNamePrefix +
                                                                                          "_GlobalCatchAll", scopeSeq,
                                                                                          scopeFaultHandlers);
        // The scope is the only child of the outer sequence; every later step goes into the
        // scope's own sequence.
        catchAllSequence.getActivity().add(catchAllScope);
                List<Object> catchAllActivities = scopeSeq.getActivity();


        // The same once-only declaration and capture of rep.error.location as in the scope-level
        // handlers.
        if (bpelCommonVars.isVariablePresent("ics_api_internal_ErrorActionName") == false) {
            TVariable errorActionNameVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_ErrorActionName",
                                                                               ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(errorActionNameVar);
        }

        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$ics_tracking_context/tcontext:tracking_property[@name='rep.error.location']/tcontext:value",
                                                   "ics_api_internal_ErrorActionName"),
                    copyLists);

        catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                                                               "__GlobalCatchAllUpdateErrorActionName",
                                                                                                               copyLists));

        // Milestone tracking here uses trackMileStoneID in place of updateTrackingContext, and
        // only an entry stream message is produced.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateMileStoneIDAsFailed(activityNamePrefix, catchAllActivities, customParam, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().trackMileStoneID(activityNamePrefix, catchAllActivities, globalCatchAll);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, catchAllActivities, globalCatchAll);

        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, catchAllActivities, null, customParam,
                                                                      bpelCommonVars, isSchedPullFlow);
        ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(catchAllActivities, bpelCommonVars);

        StringBuilder message = new StringBuilder();
        message.append("Entering the Global Catch-All.");

        String actionType = ICSFlowOrchestrationAction.Type.CATCH.getActionType();
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix +
                                                                             "_CatchAllActivtiyStreamExec", icsFlowDef, actionType,
                                                                             "GlobalCatchAllActivity", actionId,
                                                                             message.toString(), catchAllActivities, actionType);
        // As in the scope catch-all, an existing output requires a message context reference, and
        // the variable registered under it is bound as the fault variable.
        if (icsProcessor.getOutput().size() > 0 ) {
            if (null == icsProcessor.getOutput().get(0).getMessageContextRef()) {
                Diag.ABSTRACTION_API.severe("MessageContextRef is null in GlobalCatchAllActivity"+icsFlowDef.getCode(), new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("IMPORT_PROJECT_XML_VALIDATION_FAILURE"),
                                                  AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
            }

            ICSVariable faultVar =
                bpelCommonVars.getFromVarList(icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri());
            ICSBpelDesignTimeUtils.getActivityUtils().updateFaultVariable(activityNamePrefix, faultVar, catchAllActivities, bpelCommonVars);
        }
        ICSBpelGenerationCustomParameter customParamClone;
        try {
            // Unlike the other visits, clone is called with true here, and the clone is also
            // marked as not called from looping before the children are visited.
            customParamClone = customParam.clone(true);
        } catch (CloneNotSupportedException e) {
            customParamClone = new ICSBpelGenerationCustomParameter();
        }

        customParamClone.setCalledFromLooping(false);
        // Passing null instead of the parent activities so that user variables
        // created inside the catch get trimmed.
        customParamClone.setParentActivities(null);
        customParamClone.setActivities(catchAllActivities);

        generator.visit((ICSFlowOrchestrationGroupingAbstractAction) globalCatchAll, customParamClone);

        // The reset assign follows directly after the visited children, as the last step of the
        // handler body.
        copyLists = ICSBpelGenerationVariables.createCopyList();
        // Litmus -
        // Reset the error action name variable after exiting catchAllAction
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                                                   "ics_api_internal_ErrorActionName"), copyLists);

				catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                                                                                              "__GlobalCatchAllResetErrorActionName",
                                                                                                                   copyLists));


				if (catchAllActivities.size() == 0) {
						catchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                                                                               "_Empty")));
        }
        // Sequence for the wrapping scope's catch-all; its name goes through
        // getNamesforActivities.
        TSequence catchAllFaultSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                                                "_CatchAllFaultSeq"), null);

        // Catch-all of the wrapping scope handles faults thrown inside the
        // catchAll block

        List<Object> activities = catchAllFaultSequence.getActivity();


        // Error Hospital activity
        ICSBpelDesignTimeUtils.getActivityUtils().createErrorHospitalActivity(activityNamePrefix,
                                                                    addActivities.orchCommonVars.getIcsFlowDef(),
                                                                    bpelCommonVars,
                                                                    activities,
                                                                    customParam,
                                                                    true);


        // The wrapping scope's catch-all runs the error hospital step that was just generated into
        // catchAllFaultSequence, using the flow definition from the shared orchestration variables
        // and a final flag of true.
        scopeFaultHandlers.setCatchAll(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllFaultSequence));

        // The outer sequence becomes the catch-all of the handlers passed in, which
        // addGlobalTryActivity supplies as the process fault handlers.
        TActivityOrCompensateContainer catchAll =
            ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllSequence);
        faultHandlers.setCatchAll(catchAll);
    }
}
