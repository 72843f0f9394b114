/*
 * Generates a single BPEL assign that copies the result of a source expression straight into a
 * simple destination, after making sure the destination node exists. No temporary variables,
 * counters or loops are declared, and addImplementationSpecificSteps adds nothing.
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

/**
 * Class used to represent the strategy to stitch from source expr to simple destination.
 */
public class ICSStitchAssignExprSimpleImpl
  extends ICSStitchAssignAlgorithm {
    public ICSStitchAssignExprSimpleImpl(ICSStatementParameter icsStatementParameter) {
        // Hands the statement parameter and the label ExprSimple to the superclass constructor.
        super(icsStatementParameter, "ExprSimple");
    }

    @Override
    public void performAssign(ICSStatementParameter statementParameter)
      throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        
        List<Object> activities = statementParameter.getActivities();
        List<Object> activitiesList = activities;

        // Must run before the copy assign is added, so the destination path is created earlier in
        // the list than the copy that writes to it.
        createToNodeIfNotPresent(statementParameter,
                                 activitiesList);
        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        
        String fromBpelExpression = statementParameter.getFExpression();

        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        // The expression is used as the copy's source exactly as given. The destination is
        // addressed by variable, part and the full query, with no predicate stripping or indexing.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression,
                                                                                                        toVarName,
                                                                                                        toPartName,
                                                                                                        toQuery),
                                                 copyList);

        // Copy the expression result to the destination
        TAssign copyLiteralToTo =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                        "_ca_copy_expr_literal_to_to_" +
                                                                        getStitchName(), copyList);
        // Named from prefix and stitch name: prefix p and stitch s1 give
        // p_ca_copy_expr_literal_to_to_s1.
        activities.add(copyLiteralToTo);

    }

    /**
     * Left empty. performAssign never calls countNoOfFromAndAddImplementationSteps, so everything
     * this strategy emits comes from performAssign.
     */
    @Override
    protected void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter)
      throws ICSAbstractionException {
        // No implementation specific steps to add
        
    }

}
