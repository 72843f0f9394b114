/*
 * Emits the BPEL that removes a target node. It builds a switch whose single case tests that the
 * target query matches more than zero nodes. Inside that case, a sequence holds one assign whose
 * copy has no source and is marked copyType=remove. Only the switch is appended to the statement's
 * activity list; the case, sequence and assign hang beneath it. Activity names use the action's
 * name, or "stitchRemove" when that is null or empty, passed through the common variables' naming
 * helper.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchUtility;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSStitchRemoveImpl extends ICSStitchRemoveAlgorithm {

    public ICSStitchRemoveImpl() {
    }

    @Override
    public void performRemove(ICSStatementParameter statementParameter) {
        StitchAction orchAction = statementParameter.getOrchAction();
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        String stitchNameValue = orchAction.getName();
        // For a null or "" action name the base is "stitchRemove". The string returned by
        // getNamesforActivities is the one used in every activity name below.
        String stitchName = bpelCommonVars.getNamesforActivities(((stitchNameValue != null && !stitchNameValue.isEmpty()) ? stitchNameValue : "stitchRemove"));
        List<Object> activities = statementParameter.getActivities();

        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        // Declared up front but filled only after the clear below, just before the copy is built.
        Map<String, String> namespaces = new HashMap<String, String>();
        // create switch with condition for to to check if not empty.
        List<Object> activitiesList = activities;
        TSwitch switchCountToXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_count_to_" + stitchName);
        // The condition is the count-nodes string for the target followed by " > 0". When the
        // target is absent no case matches, and the switch has no otherwise branch, so no remove
        // runs.
        TSwitch.Case caseCountToNonZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(ICSStitchUtility.createCountNodesString(toVarName, toPartName, toQuery) + " > 0");
        switchCountToXPath.getCase().add(caseCountToNonZero);
        // create body of non empty TO switch case
        TSequence countNonZeroTOCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_to_non_0_seq_" + stitchName, null);
        caseCountToNonZero.setSequence(countNonZeroTOCaseSequence);
        List<Object> countNonZeroTOCaseActivities = countNonZeroTOCaseSequence.getActivity();
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        namespaces.clear();
        namespaces.put("copyType", "remove");
        // A null from-expression gives a copy with no source, and the copyType=remove entry marks
        // it as a removal of the target location.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, toVarName, toPartName, toQuery), namespaces, copyList);
        TAssign removeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_remove_to_" + stitchName, copyList);
        countNonZeroTOCaseActivities.add(removeToVar);
        // Only the switch goes into the statement's list; the case, sequence and assign are
        // reached through it. Because these are references, the objects filled in above are
        // already attached when the switch is added.
        activitiesList.add(switchCountToXPath);
    }

}
