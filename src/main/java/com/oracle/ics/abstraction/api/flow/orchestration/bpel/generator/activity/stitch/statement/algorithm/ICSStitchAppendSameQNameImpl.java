package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;

import java.util.List;

/**
 * Stitch step that appends the from data into the to node when both have the same qualified name;
 * the implementation type suffix is "SameQName".
 */
public class ICSStitchAppendSameQNameImpl extends ICSStitchAppendAlgorithm {
  public ICSStitchAppendSameQNameImpl(final ICSStatementParameter statementParameter) {
    super(statementParameter, "SameQName");
  }

  /**
  * Appends same qName node pair using the data insert algorithm
  * @param statementParameter
  * @throws ICSAbstractionException
  */
  @Override
  public void performAppend(final ICSStatementParameter statementParameter) throws ICSAbstractionException {
    final ICSVariable bpelVariable = statementParameter.getFBpelVariable();
    final String fromBpelVarName = bpelVariable.getVarName();
    final String fromBpelPartName = bpelVariable.getPartName();
    final String fromBpelQuery = statementParameter.getFBpelVarQuery();

    final List<Object> activitiesList = statementParameter.getActivities();
    
    // The returned list is where the follow-up steps are placed, so those steps are added inside
    // the branch built here.
    final List<Object> countNonZeroFromCaseActivities = checkNoOfNodesAndGiveOtherwiseBranchLink(activitiesList, statementParameter, fromBpelVarName, fromBpelPartName, fromBpelQuery);

    /* Creates a secondary stitch <to> node if needed and appends the source data in it */
    createToNodeIfNeededAndAppendTheSource(countNonZeroFromCaseActivities, statementParameter);
  }


  /**
   * Sets the source variable used by the node inserting steps
   * @param activities
   * @param algoContext
   */
  @Override
  public void addImplementationSpecificSteps(List<Object> activities, final ICSStatementParameter algoContext){
    // The from element is used as the source for the to node
    final ICSVariable bpelVariable = algoContext.getFBpelVariable();
    final String sourceVarName = bpelVariable.getVarName();
    final String sourcePartName = bpelVariable.getPartName();
    final String sourceQuery = algoContext.getFBpelVarQuery();

    // Stores the from variable as the source that the base class's from-count and insert steps
    // read.
    setSourceBpelVar(sourceVarName, sourcePartName, sourceQuery);
  }
}
