package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchUtility;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the BPEL switch, sequence and assign activities for one stitch assign. Subclasses supply
 * the source through setSourceBpelVar and add their own steps inside the branch where the from
 * count is nonzero.
 */
public abstract class ICSStitchAssignAlgorithm {
  private String stitchName;
  private String sourceVarName;
  private String sourcePartName;
  private String sourceQuery;
  
  /**
   * This is null until countNoOfFromAndAddImplementationSteps runs. After that it holds the name
   * of the from-count variable, which subclass steps can use in their expressions.
   */
  protected String varNameFromExprCount;

  public ICSStitchAssignAlgorithm(ICSStatementParameter statementParameter, String implType){
    final StitchAction orchAction = statementParameter.getOrchAction();
    final ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
    String stitchNameValue = orchAction.getName();

    // A null or empty action name falls back to "stitchAssign".
    stitchNameValue = (stitchNameValue != null && !stitchNameValue.isEmpty()) ? stitchNameValue : "stitchAssign";
    // Every generated activity name ends with this value. For example, a SameQName subclass gets
    // "<name>_SameQName", so different implementation types get different activity names.
    stitchName = bpelCommonVars.getNamesforActivities(stitchNameValue)+"_"+implType;
  }

  public abstract void performAssign(final ICSStatementParameter statementParameter)
    throws ICSAbstractionException;
  
  protected abstract void addImplementationSpecificSteps(List<Object> activities, final ICSStatementParameter algoContext)
    throws ICSAbstractionException;

  protected String getStitchName(){
    return stitchName;
  }

  /**
   * Appends one switch to activitiesList. Its only case runs when the to query matches no nodes,
   * and there is no otherwise branch, so existing to nodes are left untouched.
   */
  protected void createToNodeIfNotPresent(ICSStatementParameter statementParameter, List<Object> activitiesList) {
    final String activityNamePrefix = statementParameter.getActivityNamePrefix();
    final ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
    final ICSVariable bpelVariable = statementParameter.getTBpelVariable();
    final String toVarName = bpelVariable.getVarName();
    final String toPartName = bpelVariable.getPartName();

    final String toQuery = statementParameter.getTBpelVarQuery();
    final Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();

    TAssign initializeToVar = null;
    Map<String, String> namespaces = new HashMap<>();

    final TSwitch switchCountToXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix+"_ca_count_to_"+stitchName);
    
    TSwitch.Case caseCountToZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(ICSStitchUtility.createCountNodesString(toVarName, toPartName, toQuery) + " = 0 ");
    switchCountToXPath.getCase().add(caseCountToZero);
    
    final TSequence countZeroTOCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_ca_count_to_0_seq_"+stitchName, null);
    caseCountToZero.setSequence(countZeroTOCaseSequence);
    
    final List<Object> countZeroTOCaseActivities = countZeroTOCaseSequence.getActivity();
    
    /*
     * Setting the value to "true" inserts the missing nodes with bpelx:insertMissingToData.
     * If the value below is false, the custom InsertMissingNodes xpath function is added and executed instead
     */
    boolean useClassicInsertToMissingData = false;
    List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
    if(useClassicInsertToMissingData){
      /*
       * Sets the copy list containing data and values which will be part of <bpws:copy> tags
       * which is why we have followed the pattern of passing a copyList as part of the list
       * of creating copies. Each entry of copy is a combination of <bpws:copy> tags containing
       * data and value which also includes an optional <bpws:namespaces> value as well
       */
      namespaces.clear();
      namespaces.put("bpelx:insertMissingToData","yes");
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",toVarName,toPartName,toQuery), namespaces,copyList);
    }
    else{
      // The custom XPath function is registered before the copies below refer to it.
      ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());

      // Reads the nodeToSerialise content
      TVariable varToSerContentVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content", null, "string");
      // These variable names are fixed, so each variable is declared only once per generation
      // context, and every stitch reuses it.
      if(!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
        bpelCommonVars.addVariableList(varToSerContentVar);
      }
      TVariable varInsertMissingNodesResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result", null, "int");
      if(!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
        bpelCommonVars.addVariableList(varInsertMissingNodesResult);
      }

      /*
     * Sets the copy list containing data and values which will be part of <bpws:copy> tags
     * which is why we have followed the pattern of passing a copyList as part of the list
     * of creating copies. Each entry of copy is a combination of <bpws:copy> tags containing
     * data and value which also includes an optional <bpws:namespaces> value as well
     */
      copyList = ICSBpelGenerationVariables.createCopyList();
      namespaces.clear();
      // The orajs0 prefix must match the prefix used in the insertMissingNodes call below.
      namespaces.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
      // This copy must come first: the serialised content has to be in var_ca_ser_content before
      // insertMissingNodes receives that variable's name.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerialisedSNNodeLoc() + "')", varToSerContentVar.getName(), null, null), namespaces, copyList);
      // Variable, part and query are passed as string literals, which means names rather than
      // values. The result variable only receives the function's return value.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + toVarName + "', '" + toPartName + "','" + toQuery + "', '" + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')", varInsertMissingNodesResult.getName(), null, null), namespaces, copyList);
    }
    // Creates an assign for initializing the to node variable when the to node count is 0
    initializeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_ca_initialize_to_"+stitchName, copyList);
    countZeroTOCaseActivities.add(initializeToVar);
    // Only the switch is appended here; the initializing assign sits inside its zero-count case.
    activitiesList.add(switchCountToXPath);
  }

  /**
   * Counts number of from nodes; if it is zero the to node is removed, otherwise the missing to nodes
   * are inserted and the implementation specific steps are added
   * @param statementParameter
   * @param activitiesList
   * @throws ICSAbstractionException
   */
  protected void countNoOfFromAndAddImplementationSteps(ICSStatementParameter statementParameter, final List<Object> activitiesList)
    throws ICSAbstractionException {
    // from outer objects
    final String activityNamePrefix = statementParameter.getActivityNamePrefix();
    final ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
    final ICSVariable bpelVariable = statementParameter.getTBpelVariable();
    final String toVarName = bpelVariable.getVarName();
    final String toPartName = bpelVariable.getPartName();

    final String toQuery = statementParameter.getTBpelVarQuery();
    final Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();

    // from the source set by the subclass
    final String fromBpelVarName = sourceVarName;
    final String fromBpelPartName = sourcePartName;
    final String fromBpelQuery = sourceQuery;

    // Create local variable count for for search
    TAssign initializeFromCountVar;
    Map<String, String> namespaces = new HashMap<>();

    TVariable varFromCountVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(ICSStitchUtility.getVarFromCountName(), null, "int");
    varNameFromExprCount = varFromCountVar.getName();
    // The count variable is shared, so each stitch's count assign overwrites it at runtime before
    // its own switch reads it.
    if(!bpelCommonVars.isVariablePresent(varFromCountVar.getName())) {
      bpelCommonVars.addVariableList(varFromCountVar);
    }

    /*
     * Sets the copy list containing data and values which will be part of <bpws:copy> tags
     * which is why we have followed the pattern of passing a copyList as part of the list
     * of creating copies. Each entry of copy is a combination of <bpws:copy> tags containing
     * data and value which also includes an optional <bpws:namespaces> value as well
     */
    List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createCountNodesString(fromBpelVarName, fromBpelPartName, fromBpelQuery), varFromCountVar.getName(), null, null),copyList);

    initializeFromCountVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_ca_find_number_from_node_"+stitchName, copyList);
    // The count assign must be added before the switch, because the switch condition reads the
    // variable it fills.
    activitiesList.add(initializeFromCountVar);

    final TSwitch switchCountFromXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix+"_ca_count_from_"+stitchName);

    // If you get a from count of zero, then you basically removes all nodes that is there in the to node
    TSwitch.Case caseCountFromZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('"+varNameFromExprCount+"') = 0");
    switchCountFromXPath.getCase().add(caseCountFromZero);

    final TSequence countZeroFromCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_ca_count_from_0_seq_"+stitchName, null);
    final List<Object> countZeroFromCaseActivities = countZeroFromCaseSequence.getActivity();
    caseCountFromZero.setSequence(countZeroFromCaseSequence);

    // Simply delete the 'to' element if source node count from is zero
    /*
     * Sets the copy list containing data and values which will be part of <bpws:copy> tags
     * which is why we have followed the pattern of passing a copyList as part of the list
     * of creating copies. Each entry of copy is a combination of <bpws:copy> tags containing
     * data and value which also includes an optional <bpws:namespaces> value as well
     */
    copyList = ICSBpelGenerationVariables.createCopyList();
    namespaces.clear();
    // The copyType entry travels in the namespaces map. Together with the null from expression
    // below, it turns this copy into a removal of the to node.
    namespaces.put("copyType", "remove");
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, toVarName, toPartName, toQuery), namespaces, copyList);
    TAssign removeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_ca_remove_to_"+stitchName, copyList);
    countZeroFromCaseActivities.add(removeToVar);

    // This otherwise branch runs whenever the from count is not zero.
    final TSequence countNonZeroFromOtherwiseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_ca_count_from_not_0_seq_"+stitchName, null);
    final List<Object> otherwiseCountFrom = countNonZeroFromOtherwiseSequence.getActivity();
    final TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(countNonZeroFromOtherwiseSequence);

    switchCountFromXPath.setOtherwise(activityContainer);

    // Reads the nodeToSerialise content
    ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());
    TVariable varToSerContentVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content", null, "string");
    if(!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
      bpelCommonVars.addVariableList(varToSerContentVar);
    }
    TVariable varInsertMissingNodesResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result", null, "int");
    if(!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
      bpelCommonVars.addVariableList(varInsertMissingNodesResult);
    }

    /*
     * Sets the copy list containing data and values which will be part of <bpws:copy> tags
     * which is why we have followed the pattern of passing a copyList as part of the list
     * of creating copies. Each entry of copy is a combination of <bpws:copy> tags containing
     * data and value which also includes an optional <bpws:namespaces> value as well
     */
    copyList = ICSBpelGenerationVariables.createCopyList();
    namespaces.clear();
    namespaces.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
    // This reads a different serialised location from the one createToNodeIfNotPresent uses.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerializedSNNodeLocForDiffQNameTempVar() + "')", varToSerContentVar.getName(), null, null), namespaces, copyList);
    // The query gets a positional predicate taken from the from count. For example, with 3 from
    // nodes the path "/a/b" becomes "/a/b[$count]", which addresses the 3rd to node.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + toVarName + "', '" + toPartName + "','" + toQuery + "[$" + varNameFromExprCount + "]', '" + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')", varInsertMissingNodesResult.getName(), null, null), namespaces, copyList);

    // Creates an assign inserting the missing to nodes for the from count
    TAssign initializeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_ca_initialize_to_count_"+stitchName, copyList);
    otherwiseCountFrom.add(initializeToVar);

    // Append the actual source node
    addImplementationSpecificSteps(otherwiseCountFrom,statementParameter);
    activitiesList.add(switchCountFromXPath);
  }

  protected void setSourceBpelVar(String varName, String partName, String query){
    sourceVarName = varName;
    sourcePartName = partName;
    sourceQuery = query;
  }
}
