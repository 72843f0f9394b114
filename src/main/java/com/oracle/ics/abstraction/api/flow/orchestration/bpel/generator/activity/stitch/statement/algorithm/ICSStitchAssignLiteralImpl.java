/*
 * Builds the BPEL for a stitch statement whose source is a literal expression. It runs the
 * inherited target-node step, then emits one assign activity holding a single copy from the
 * statement's from-expression into the target variable, part and query, and appends it to the
 * statement's activity list. The subclass hook is empty, so all output comes from performAssign.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;

import java.util.List;

public class ICSStitchAssignLiteralImpl extends ICSStitchAssignAlgorithm {

    public ICSStitchAssignLiteralImpl(ICSStatementParameter icsStatementParameter) {
        super(icsStatementParameter, "Literal");
    }

    @Override
    public void performAssign(ICSStatementParameter statementParameter) throws ICSAbstractionException {
        List<Object> activities = statementParameter.getActivities();
        List<Object> activitiesList = activities;
        // The helper receives the same list as the assign below, so anything it adds comes before
        // the literal copy appended at the end.
        createToNodeIfNotPresent(statementParameter, activitiesList);
        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        String fromBpelExpression = statementParameter.getFExpression();

        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression, toVarName, toPartName, toQuery), copyList);
        // The name is the fixed prefix plus the stitch name with no activity-name prefix in front;
        // for stitch name "s1" the assign is "ca_copy_literal_to_to_s1".
        TAssign copyLiteralToTo = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ca_copy_literal_to_to_" + getStitchName(), copyList);
        activities.add(copyLiteralToTo);
    }

    /**
     * Nothing to add here, because performAssign builds the whole literal copy itself.
     */
    @Override
    protected void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter) throws ICSAbstractionException {

    }

}
