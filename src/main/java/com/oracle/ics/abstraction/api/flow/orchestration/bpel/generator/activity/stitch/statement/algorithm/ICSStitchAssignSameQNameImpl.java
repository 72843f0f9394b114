/*
 * Generates the BPEL for a stitch statement whose source and target share a qualified name.
 * performAssign runs the inherited target-node step and records the source variable, part and
 * query through setSourceBpelVar. It then hands the parameter and activity list to the inherited
 * countNoOfFromAndAddImplementationSteps. The addImplementationSpecificSteps override supplies
 * this class's own copy step. Depending on a static flag, that copy is either one copy-list assign
 * or loop code produced by ICSStitchUtility.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchUtility;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSStitchAssignSameQNameImpl extends ICSStitchAssignAlgorithm {

    public ICSStitchAssignSameQNameImpl(ICSStatementParameter statementParameter) {
        super(statementParameter, "SameQName");
    }

    @Override
    public void performAssign(ICSStatementParameter statementParameter) throws ICSAbstractionException {
        List<Object> activities = statementParameter.getActivities();
        List<Object> activitiesList = activities;
        createToNodeIfNotPresent(statementParameter, activitiesList);
        ICSVariable fBpelVariable = statementParameter.getFBpelVariable();
        // The source location is stored on this algorithm before the inherited step runs, so that
        // step starts with the source already set.
        setSourceBpelVar(fBpelVariable.getVarName(), fBpelVariable.getPartName(), statementParameter.getFBpelVarQuery());
        countNoOfFromAndAddImplementationSteps(statementParameter, activitiesList);
    }

    @Override
    protected void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter) {
        String stitchName = getStitchName();
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        String fromBpelExpression = statementParameter.getFExpression();
        // The choice comes from a static call with no arguments, so it does not depend on this
        // statement.
        if (ICSStitchUtility.isUseCopyList()) {
            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            Map<String, String> namespaces = new HashMap<String, String>();
            // The map passed with the copy carries copyType=copylist. The remove algorithm passes
            // copyType=remove through the same addToCopyList call.
            namespaces.put("copyType", "copylist");
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression, toVarName, toPartName, toQuery), namespaces, copyList);
            // With activity prefix "p_" and stitch name "s1", this assign is named
            // "p_ca_copylist_from_to_s1".
            TAssign copyListFromToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "ca_copylist_from_to_" + stitchName, copyList);
            activities.add(copyListFromToVar);
        } else {
            // Otherwise the copy becomes loop code appended to the same activities list, with the
            // common variables, prefix and stitch name passed along for naming.
            ICSStitchUtility.generateCopyInLoopCode(fromBpelExpression, toVarName, toPartName, toQuery, activities, bpelCommonVars, activityNamePrefix, stitchName);
        }
    }


}
