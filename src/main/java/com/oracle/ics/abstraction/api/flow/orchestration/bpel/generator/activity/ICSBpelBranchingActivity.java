/*
 * Turns a switch action of the flow model into a BPEL switch: each branch becomes a case guarded
 * by an XPath condition, and a branch that yields no condition becomes the otherwise part.
 * addSwitchActivity surrounds the switch with tracking steps and hands each branch to
 * addSwitchCase, which passes the default branch on to addOtherwise. For each case or otherwise,
 * the generator is called back on the branch with a cloned custom parameter whose activity list is
 * the branch's own sequence, so nested actions are placed inside that branch. A
 * dehydration-in-loop flag set by any branch is merged back into the caller's parameter.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.SwitchBranchAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;

public class ICSBpelBranchingActivity {

	/**
	 * Owning registry; used here only to reach the shared generation variables for the flow
	 * definition.
	 */
	private ICSBpelActivity addActivities = null;

	/**
	 * Package-private, so instances come from the owning ICSBpelActivity's lazy getter.
	 */
	ICSBpelBranchingActivity(ICSBpelActivity addActivities) {
		this.addActivities = addActivities;
	}

	/**
	 * Appends tracking activities and the generated switch to customParam's activity list, in that
	 * order, then appends closing tracking activities; the switch itself is emitted only when the
	 * processor yields a non-null variable map.
	 */
	public void addSwitchActivity(SwitchAction switchAction, ICSBpelGenerator generator,
			ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		List<Object> activities = customParam.getActivities();
		ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
		ICSFlowProcessor icsProcessor = switchAction.getProcessor();
		String actionId = switchAction.getId();
		String activityNamePrefix = actionId;
		ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

		// Computed once and passed to both tracking sequences, so the opening and closing tracking
		// steps use the same scheduled-pull setting.
		boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
		String name = bpelCommonVars.getNamesforActivities("router");

		Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils()
				.getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

		// update the tracking context with new action type and name
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, switchAction,
				activities, bpelCommonVars);
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
				activities, switchAction);
		ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null, customParam,
				bpelCommonVars, isSchedPullFlow);

		// With no variable map there is nothing to build branch conditions from, so no switch is
		// added, though the tracking steps before and after still run.
		if (varNames != null) {
			ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);
			TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
					.createSwitch(activityNamePrefix + "_" + name);
			// Cases are appended in the order getSwitchBranches returns them, and a BPEL switch
			// runs the first case whose condition holds, so branch order decides priority.
			for (SwitchBranchAction switchBranch : switchAction.getSwitchBranches()) {
				addSwitchCase(switchBranch, generator, switchObj, varNames, bpelCommonVars, customParam);
			}
			// Added only after every branch has been processed, so the switch already holds all
			// its cases and any otherwise part when it joins the list.
			activities.add(switchObj);
		}

		// update the tracking context back with original action type and names
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, switchAction,
				activities, bpelCommonVars);
		// This second tracking sequence is placed after the switch, so it runs once whichever
		// branch was taken.
		ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null, customParam,
				bpelCommonVars, isSchedPullFlow);
	}

	/**
	 * Builds one case from a branch and appends it to switchObj, or delegates to addOtherwise when
	 * the branch's resource yields no XPath condition.
	 */
	private void addSwitchCase(SwitchBranchAction switchBranch, ICSBpelGenerator generator, TSwitch switchObj,
							   Map<String, ICSVariable> varNames, ICSBpelGenerationVariables bpelCommonVars, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		String actionId = switchBranch.getId();
		String refUri = switchBranch.getRefUri();
		ICSFlowProcessor icsProcessor = switchBranch.getProcessor();
		String activityNamePrefix = actionId;
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
		Properties properties;

		List<TSwitch.Case> switchCases = switchObj.getCase();
		Map<String, String> namespaces = new HashMap<>();
		String condLoc = ICSProjectModelUtils.getResourceUtils().getProcessorResourceLocation(icsProcessor, refUri);
		// The namespaces map starts empty and is handed to the XPath builder; whatever prefixes it
		// holds afterwards are copied onto the case element a few steps below.
		String[] condition = BpelXpathUtils.getBpelGetVariableXpathExpression(condLoc,icsFlowDef, varNames, namespaces);
		// Any of three results counts as having no condition: a null array, an empty array, or a
		// null first entry; otherwise only condition[0] becomes the case test.
		if (condition == null || condition.length == 0 || condition[0] == null) {
			// This is default branch - add an Otherwise to the switch-case
			addOtherwise(switchBranch, generator, switchObj, bpelCommonVars,customParam);
			return;
		}

		String switchCaseName = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_SwitchCase");
		TSwitch.Case switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(condition[0]);

		// Adding namespaces
        ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(switchCase.getOtherAttributes(), namespaces);

		// Parses the branch resource at condLoc as Java properties text; any exception while
		// reading or parsing is rethrown as ICSAbstractionException, which stops generation of the
		// whole switch.
		try {
			properties = new Properties();
			String inpStr = ICSUtils.getICSResourceContent(condLoc, icsFlowDef.getResourceMap());
			properties.load(new StringReader(inpStr));
		} catch (Exception e) {
			throw new ICSAbstractionException(e);
		}

		TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchCaseName + "Sequence", null);
		List<Object> switchActivities = switchSequence.getActivity();

		// update the tracking context with new action type and name
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, switchBranch,
				switchActivities, bpelCommonVars);
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
				switchActivities, switchBranch);
		ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, switchActivities,
				"ProcessInitiated", customParam, bpelCommonVars,
				ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

		// create initTracing
		ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(switchActivities, bpelCommonVars);

		String userCondition = properties.getProperty("TextExpression");
		String tmpVar = (userCondition != null) ? userCondition.trim() : "";
		String switchActionType = ICSFlowOrchestrationAction.Type.SWITCH.getActionType();
		String expressionName = properties.getProperty("ExpressionName");
		expressionName = (expressionName != null) ? expressionName.trim() : "";
		// Builds the activity-stream text; for example, ExpressionName "HighValue" and
		// TextExpression "amount > 100" give: Entered switch operation_ HighValue with condition
		// 'amount > 100'. With both properties blank, only "Entered switch operation_" remains.
		StringBuilder message = new StringBuilder("Entered switch operation");
		message.append("_");
		if (!expressionName.isEmpty()) {
			message.append(" ").append(StringEscapeUtils.escapeJava(expressionName));
		}
		if (!tmpVar.isEmpty()) {
			message.append(" ").append("with condition ").append("'").append(StringEscapeUtils.escapeJava(tmpVar))
					.append("'.");
		}
		ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(switchCaseName + "_ActivityStream",
				icsFlowDef, switchActionType, switchActionType, actionId, message.toString(), switchActivities,
				switchActionType);

		ICSBpelGenerationCustomParameter customParamClone;
		// A shallow clone keeps the caller's settings; if cloning is refused, a fresh default
		// parameter is used, and only the two activity lists set next carry over.
		try {
			customParamClone = customParam.clone(false);
		} catch (CloneNotSupportedException e) {
			customParamClone = new ICSBpelGenerationCustomParameter();
		}
		// The branch's own sequence becomes the target list, so the generator's visit writes
		// nested actions into this case, while the outer list stays reachable as the parent.
		customParamClone.setParentActivities(customParam.getActivities());
		customParamClone.setActivities(switchActivities);
		generator.visit((ICSFlowOrchestrationGroupingAbstractAction) switchBranch, customParamClone);
		// The flag is ORed back, so once any branch reports dehydration in a loop the caller's
		// parameter keeps it set.
		customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() || customParamClone.isDehydrationActionInLoop());

		// The condition is kept even when nothing was generated; in that case it is added without
		// a sequence body.
		if (!switchActivities.isEmpty()) {
			switchCase.setSequence(switchSequence);
		}

		switchCases.add(switchCase);
	}

	/**
	 * Builds the switch's otherwise part from the default branch, with the same tracking,
	 * activity-stream and child-generation steps as a case but under the fixed "switchOtherwise"
	 * type and no condition.
	 */
	private void addOtherwise(SwitchBranchAction switchBranch, ICSBpelGenerator generator, TSwitch switchObj,
							  ICSBpelGenerationVariables bpelCommonVars, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		String actionId = switchBranch.getId();
		switchBranch.getRefUri();
		switchBranch.getProcessor();
		String activityNamePrefix = actionId;

		String otherwisename = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_Otherwise");
		TSequence otherwiseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(otherwisename + "Sequence", null);
		List<Object> otherwiseActivities = otherwiseSequence.getActivity();
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

		// update the tracking context with new action type and name
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, switchBranch,
				otherwiseActivities, bpelCommonVars);
		ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
				otherwiseActivities, switchBranch);
		ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, otherwiseActivities,
				"ProcessInitiated", customParam, bpelCommonVars,
				ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

		// create initTracing
		ICSBpelDesignTimeUtils.getTrackingUtils().initTracing(otherwiseActivities, bpelCommonVars);

		ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(otherwisename + "_ActivityStream",
				icsFlowDef, "switchOtherwise",
				"switchOtherwise", actionId,
				"Entered switch otherwise", otherwiseActivities,
				"switchOtherwise");

		ICSBpelGenerationCustomParameter customParamClone;
		try {
			// Same clone-or-fresh fallback as for a case, so the default branch gets its own
			// activity list.
			customParamClone = customParam.clone(false);
		} catch (CloneNotSupportedException e) {
			customParamClone = new ICSBpelGenerationCustomParameter();
		}
		customParamClone.setParentActivities(customParam.getActivities());
		customParamClone.setActivities(otherwiseActivities);

		generator.visit((ICSFlowOrchestrationGroupingAbstractAction) switchBranch, customParamClone);
		customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() || customParamClone.isDehydrationActionInLoop());

		// An otherwise without any generated children is left out of the switch
		if (!otherwiseActivities.isEmpty()) {
			TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils()
					.createActivityContainer(otherwiseSequence);
			// setOtherwise replaces any earlier value, so if more than one branch resolves to no
			// condition, the last one with generated content is the one kept.
			switchObj.setOtherwise(activityContainer);
		}
	}
}
