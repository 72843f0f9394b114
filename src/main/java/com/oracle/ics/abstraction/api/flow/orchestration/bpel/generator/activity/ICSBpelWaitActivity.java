/*
 * Builds the BPEL for a wait step in an orchestration and appends it to the shared activities
 * list. The wait length comes from the processor's hours, minutes and seconds properties. Entries
 * are appended in a fixed order: tracking context updates and the tracking sequence, a
 * capture-context exec (scheduled pull flows only), tracing init, a "WaitBegins" tracing exec, the
 * wait itself, a "WaitEnds" tracing exec, and a restore-context exec (scheduled pull flows only).
 * It also sets dehydration flags on the shared generation variables and on the custom parameter.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WaitAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWait;

import java.util.List;

public class ICSBpelWaitActivity {

	/**
	 * Generator whose orchCommonVars supplies the flow definition read by addWaitActivity.
	 */
	private ICSBpelActivity addActivities = null;

	public ICSBpelWaitActivity(ICSBpelActivity addActivities) {
		this.addActivities = addActivities;
	}

	/**
	 * Add BPELActivity for Wait Action.
	 * @param action			Orchestration Action instance
	 * @param customParam		Custom Parameter Instance
	 * @throws ICSAbstractionException
	 */
	public void addWaitActivity(WaitAction action, ICSBpelGenerationCustomParameter customParam)
			throws ICSAbstractionException {

		String actionId = action.getId();
		ICSFlowProcessor icsProcessor = action.getProcessor();

		java.util.List<Object> activities = customParam.getActivities();
		ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

		// Decided once and reused, so the tracking sequence, the capture exec and the restore exec
		// all see the same answer.
		boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);  
		String activityNamePrefix  = actionId;
		String processorName = action.getName();

		// Set on the shared generation variables before any activity is built, so it holds for the
		// rest of the flow's generation.
		bpelCommonVars.setDehydrationFlow(true);
		
		// Each unit defaults to "0", so a missing property means zero of that unit; with only
		// minutes=5 the wait gets "0", "5", "0".
		String waitHour 	= "0";
		String waitMinutes 	= "0";
		String waitSeconds 	= "0";

		java.util.List<ICSFlowProperty> properties = icsProcessor.getProperty();
		// Names match case-insensitively and values pass through as strings; if a name appears
		// twice, the later property wins.
		for (ICSFlowProperty property : properties) {
			if (property.getName().equalsIgnoreCase("hours"))
				waitHour = property.getValue();
			else if (property.getName().equalsIgnoreCase("minutes"))
				waitMinutes = property.getValue();
			else if (property.getName().equalsIgnoreCase("seconds"))
				waitSeconds = property.getValue();	
		}

		// Uses "wait" when the action has no name; the result is joined to the action id, as in
		// "<id>_<name>", to name the wait and both tracing execs.
		String name = bpelCommonVars.getNamesforActivities((processorName != null) ? processorName : "wait");

		TWait waitActivity = ICSBpelCreationUtils.getBasicActivitiesUtils().createTWait(activityNamePrefix + "_" + name,waitHour, waitMinutes,waitSeconds);

		// Update the tracking context
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, action, activities, bpelCommonVars);
		
		// Update the tracking context with the action name
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, action);

		// Add the tracking sequence
		ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);
	
		// Add capture current context java exec for Scheduled pull orchestrations as next activity 
		// could change context values
		if (isSchedPullFlow) {
			ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addCaptureCurrentContextExec(activityNamePrefix, activities);			
        }
		
		ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
		
        String actionType = ICSFlowOrchestrationAction.Type.WAIT.getActionType();
		// With hours 1, minutes 30 and seconds 0 the message reads "1 hrs 30 mins 0 secs started";
		// the exec name gets the "_WaitBegins" suffix.
		ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_WaitBegins", icsFlowDef, 
																	processorName, processorName, actionId, 
				waitHour + " hrs " + waitMinutes + " mins " + waitSeconds + " secs started", activities, actionType, "");
		
		// Added between the begin and end tracing execs, so the list order matches the runtime
		// order around the wait.
		activities.add(waitActivity);

		customParam.setIsDehydrationActionInLoop(true);
		ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_WaitEnds", icsFlowDef,
																processorName, processorName, actionId,
				waitHour + " hrs " + waitMinutes + " mins " + waitSeconds + " secs completed", activities, actionType, "");

		// Add restore to current context java exec for Scheduled pull orchestrations as after the
		// wait activity current values needs to be restored.
		if (isSchedPullFlow) {
			// Pairs with the capture exec added before the wait, so context values saved then are
			// put back after it.
			ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addRestoreChildContextExec(activityNamePrefix, activities);
        }
	}
}
