/*
 * Generates BPEL activities that append XML data from a source variable onto a target node inside
 * a generated process. The constructor fixes a stitch name that ends every activity name built
 * here. checkNoOfNodesAndGiveOtherwiseBranchLink counts the source nodes and runs the subclass's
 * addImplementationSpecificSteps only when that count is at least one.
 * createToNodeIfNeededAndAppendTheSource counts the target nodes, creates the target when missing,
 * tests it for emptiness, and then either fills it or inserts the source after the last existing
 * target. setSourceBpelVar must run before that method, because the copies it builds read the
 * stored source fields.
 */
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

public abstract class ICSStitchAppendAlgorithm {
  /**
   * Set once in the constructor and read by every activity name built in this class, so activities
   * of one stitch share the same suffix.
   */
  private String stitchName;;
  /**
   * Name of the int variable holding the source node count; both helper methods overwrite it, and
   * subclasses may read it after either has run.
   */
  protected String varNameFromExprCount;

  /**
   * Builds the stitch name used as base in creating activities and variables.
   */
  public ICSStitchAppendAlgorithm(ICSStatementParameter statementParameter, String implType)
  {
    // The action name, or "stitchAppend" when it is null or empty, is passed through
    // getNamesforActivities and suffixed with "_" and implType; e.g. name "addItem" and implType
    // "T" give getNamesforActivities("addItem") + "_T".
    StitchAction orchAction = statementParameter.getOrchAction();
    ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
    String stitchNameValue = orchAction.getName();
    this.stitchName = bpelCommonVars.getNamesforActivities(stitchNameValue == null || stitchNameValue.isEmpty() ? "stitchAppend" : stitchNameValue) + "_" + implType;
  }

  /**
   * Implemented by subclasses, which combine the protected helpers below into the full append for
   * one statement.
   */
  public abstract void performAppend(ICSStatementParameter statementParameter) throws ICSAbstractionException;

  /**
   * Called by checkNoOfNodesAndGiveOtherwiseBranchLink with the activity list of the "count >= 1"
   * case, so whatever a subclass adds runs only when the source has at least one node.
   */
  public abstract void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter)
    throws ICSAbstractionException;

  protected String getStitchName() {
    return stitchName;
  }

  /**
   * Source variable, part and query used by every copy in createToNodeIfNeededAndAppendTheSource;
   * they stay null until setSourceBpelVar is called.
   */
  private String sourceVarName;
  private String sourcePartName;
  private String sourceQuery;

  /**
   * Must be called before createToNodeIfNeededAndAppendTheSource; otherwise null source values are
   * passed into each source data expression it builds.
   */
  protected void setSourceBpelVar(String varName, String partName, String query) {
    this.sourceVarName = varName;
    this.sourcePartName = partName;
    this.sourceQuery = query;
  }

  /**
   * Appends an assign that counts the source nodes, followed by a switch whose single case needs a
   * count of at least one, and returns that case's activity list so callers can add more steps
   * after the subclass steps.
   */
  protected List<Object> checkNoOfNodesAndGiveOtherwiseBranchLink(List<Object> activitiesList,
                                                                   ICSStatementParameter statementParameter,
                                                                   final String fromBpelVarName,
                                                                   final String fromBpelPartName,
                                                                   final String fromBpelQuery)
    throws ICSAbstractionException {
    final String activityNamePrefix = statementParameter.getActivityNamePrefix();
    ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();;
    Map<String, String> namespacesMap = new HashMap<>();


    // The count variable's name comes from ICSStitchUtility, so every stitch shares one process
    // variable; it is registered only when absent, which keeps repeated calls from declaring it
    // twice.
    TVariable varFromCountVar =  ICSBpelCreationUtils.getVariableUtils().createVariableWithType(ICSStitchUtility.getVarFromCountName(), null, "int");
    this.varNameFromExprCount = varFromCountVar.getName();
    if(!bpelCommonVars.isVariablePresent(varFromCountVar.getName()))
    {
      bpelCommonVars.addVariableList(varFromCountVar);
    }

    List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
    // The copy stores the number of nodes matched by the source variable, part and query into the
    // count variable; the assign built from it must come before the switch that reads it.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createCountNodesString(fromBpelVarName, fromBpelPartName, fromBpelQuery), varFromCountVar.getName(), null, null), copyList);

    //initialise Count from variable
    TAssign initializeFromCountVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_find_number_from_node_" + stitchName, copyList);
    activitiesList.add(initializeFromCountVar);

    // No otherwise branch is set, so when the source count is 0 none of the case activities run.
    TSwitch switchCountFromXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_count_from_" + stitchName);

    // This condition reads the count through bpws:getVariableData with the variable name, unlike
    // the "$name" form used by the target checks below.
    TSwitch.Case caseCountFromNonZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('" + this.varNameFromExprCount + "') >= 1");
    switchCountFromXPath.getCase().add(caseCountFromNonZero);

    TSequence countNonZeroFromCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_from_non_0_seq_" + stitchName, null);
    caseCountFromNonZero.setSequence(countNonZeroFromCaseSequence);

    List<Object> countNonZeroFromCaseActivities = countNonZeroFromCaseSequence.getActivity();

    // The subclass steps go into the case sequence before the switch is added to activitiesList,
    // so they run only inside the non-zero branch.
    addImplementationSpecificSteps(countNonZeroFromCaseActivities, statementParameter);

    // Order in activitiesList is count assign first, then switch, because the switch condition
    // reads the count the assign just wrote.
    activitiesList.add(switchCountFromXPath);
    return countNonZeroFromCaseActivities;
  }

  /**
   * This method will create if Element is empty (with custom xpath), To Count, If To Node exists or case where element To which source node to be appended exists
   * @param activities
   * @param statementParameter
   */
  protected void createToNodeIfNeededAndAppendTheSource(List<Object> activities,
                                                         ICSStatementParameter statementParameter) {
    // Builds two switches run in sequence: the first inspects how many target nodes exist and sets
    // a flag, the second reads that flag and decides whether an emptiness test and fill are needed
    // or the source was already inserted.
    final String activityNamePrefix = statementParameter.getActivityNamePrefix();
    ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();;
    //To String
    ICSVariable toVariable = statementParameter.getTBpelVariable();
    String toVarName = toVariable.getVarName();
    String toPartName = toVariable.getPartName();
    String toQuery = statementParameter.getTBpelVarQuery();
    Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();
    Map<String, String> namespacesMap = new HashMap<>();

    List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

    // Registers the isElementEmpty custom XPath function that the emptiness check further down
    // calls.
    ICSStitchUtility.addIsElementEmptyCustomXPath(bpelCommonVars.getOrchCommonVars());

    TVariable varToCountVar;


    //need to add to count node which can be calculated in every branch
    varToCountVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_count_to", null, "int");
    TVariable varIsElementEmptyCheckNeeded = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_is_element_empty_check_needed", null, "boolean");
    if(!bpelCommonVars.isVariablePresent(varToCountVar.getName()))
    {
      bpelCommonVars.addVariableList(varToCountVar);
    }
    if(!bpelCommonVars.isVariablePresent(varIsElementEmptyCheckNeeded.getName()))
    {
      bpelCommonVars.addVariableList(varIsElementEmptyCheckNeeded);
    }
    copyList = ICSBpelGenerationVariables.createCopyList();
    // Counts the nodes matched by the target query into var_ca_count_to; all three cases of the
    // first switch and the final insertAfter index read this value.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createCountNodesString(toVarName, toPartName, toQuery), varToCountVar.getName(), null, null), copyList);

    //initialise Count To variable
    TAssign initializeToCountVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_find_number_to_node_" + this.stitchName, copyList);
    activities.add(initializeToCountVar);

    TSwitch switchCountTOXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_count_to_" + this.stitchName);

    // The three cases "= 0", "= 1" and "> 1" together cover every non-negative node count.
    TSwitch.Case caseCountToZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("$" + varToCountVar.getName() + " = 0");
    switchCountTOXPath.getCase().add(caseCountToZero);

    TSequence countZeroToCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_to_0_seq_" + this.stitchName, null);
    caseCountToZero.setSequence(countZeroToCaseSequence);

    List<Object> countZeroToCaseActivities = countZeroToCaseSequence.getActivity();

    // the classic insertMissingToData path is disabled; the custom insertMissingNodes xpath is used instead
    boolean useClassicInsertMissingToData = false;
    if(useClassicInsertMissingToData) {
      copyList = ICSBpelGenerationVariables.createCopyList();
      namespacesMap.clear();
      namespacesMap.put("bpelx:insertMissingToData", "yes");
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
              toVarName, toPartName, toQuery), namespacesMap, copyList);
    } else {
      // Registers the insertMissingNodes custom XPath function and the two helper variables it
      // needs before the zero-count branch uses them.
      ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());
      //ser_content variable to hold content
      TVariable varToSerContentVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content", null, "string");

      if (!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
        bpelCommonVars.addVariableList(varToSerContentVar);
      }
      //result var
      TVariable varInsertMissingNodesResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result", null, "int");
      if (!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
        bpelCommonVars.addVariableList(varInsertMissingNodesResult);
      }

      //add to read contents
      copyList = ICSBpelGenerationVariables.createCopyList();
      namespacesMap.clear();
      namespacesMap.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
      // First copy reads the serialized node content from the statement's location into
      // var_ca_ser_content; the next copy needs it because it passes that variable's name.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerialisedSNNodeLoc() + "')", varToSerContentVar.getName(), null, null), namespacesMap, copyList);
      //and then now add to apply xpath
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + toVarName + "', '" + toPartName + "','" + toQuery + "', '"
                      + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')",
              varInsertMissingNodesResult.getName(), null, null), namespacesMap, copyList);
    }

    //initialise isElementEmptyCheckVar to true
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'true'", varIsElementEmptyCheckNeeded.getName(), null, null), copyList);

    TAssign initializeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_initialize_to_" + this.stitchName, copyList);
    countZeroToCaseActivities.add(initializeToVar);

    TSwitch.Case caseCountToOne = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("$" + varToCountVar.getName() + " = 1");
    switchCountTOXPath.getCase().add(caseCountToOne);

    TSequence countOneToCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_to_1_seq_" + this.stitchName, null);
    caseCountToOne.setSequence(countOneToCaseSequence);

    List<Object> countOneToCaseActivities = countOneToCaseSequence.getActivity();

    copyList = ICSBpelGenerationVariables.createCopyList();
    // With exactly one target node the flag is set to 'true', so the second switch tests whether
    // that single node is empty before deciding how to add the source.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'true'", varIsElementEmptyCheckNeeded.getName(), null, null), copyList);

    TAssign setIsElementEmptyToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_set_iselementempty_to_" + this.stitchName, copyList);
    countOneToCaseActivities.add(setIsElementEmptyToVar);

    // With several target nodes no emptiness test is made: the source goes directly after the last
    // one.
    TSwitch.Case caseCountGreaterThanOne = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("$" + varToCountVar.getName() + " > 1");
    switchCountTOXPath.getCase().add(caseCountGreaterThanOne);

    TSequence countMoreThan1OneToCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_to_more_1_seq_" + this.stitchName, null);
    caseCountGreaterThanOne.setSequence(countMoreThan1OneToCaseSequence);

    List<Object> countMoreThanOneToCaseActivities = countMoreThan1OneToCaseSequence.getActivity();

    copyList = ICSBpelGenerationVariables.createCopyList();
    namespacesMap.clear();
    namespacesMap.put("copyType", "insertAfter");

    // Indexing by the count picks the last match; e.g. with 3 target nodes the copy targets
    // toQuery[$var_ca_count_to], which is position 3, and inserts the source after it.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(sourceVarName, sourcePartName, sourceQuery), toVarName, toPartName, toQuery + "[$" + varToCountVar.getName() + "]"), namespacesMap, copyList);
    // Cleared so the flag copy below is passed an empty map and not the insertAfter copy type.
    namespacesMap.clear();
    //also update isElementEmptyCheck to false
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'false'", varIsElementEmptyCheckNeeded.getName(), null, null), namespacesMap, copyList);
    TAssign insertAfterFromToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_copylist__from_to_" + this.stitchName, copyList);
    countMoreThanOneToCaseActivities.add(insertAfterFromToVar);


    // Runs after the count switch and reads the flag that switch set; it has no otherwise branch,
    // so a 'false' flag does nothing here.
    TSwitch switchIsElementEmptyCheck = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_is_element_check_" + this.stitchName);

    TSwitch.Case caseElementCheckNeeded = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("$" + varIsElementEmptyCheckNeeded.getName() + " = 'true'");
    namespacesMap.clear();
    switchIsElementEmptyCheck.getCase().add(caseElementCheckNeeded);

    TSequence elementEmptyCheckNeededCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_is_element_check_needed_seq_" + this.stitchName, null);
    caseElementCheckNeeded.setSequence(elementEmptyCheckNeededCaseSequence);

    List<Object> elementEmptyCheckNeededCaseSequenceActivities = elementEmptyCheckNeededCaseSequence.getActivity();

    // This result variable has no "var_" prefix; the presence check below uses the same literal
    // name.
    TVariable varElementEmptyResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ca_element_empty_result", null, "boolean");
    if(!bpelCommonVars.isVariablePresent("ca_element_empty_result"))
    {
      bpelCommonVars.addVariableList(varElementEmptyResult);
    }

    copyList = ICSBpelGenerationVariables.createCopyList();
    namespacesMap.clear();
    namespacesMap.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.IsElementEmpty");
    // The target is passed as a variable reference, "$var.part" when a part exists and "$var"
    // otherwise; e.g. variable "out" with part "body" gives $out.body.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:isElementEmpty('" + toQuery + "', $" + (toPartName != null ? (toVarName + "." + toPartName) : toVarName) + ", '"
                    + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "')", varElementEmptyResult.getName(), null, null),
            namespacesMap,
            copyList);

    //evaluate the isElementEmpty custom xpath into the result variable
    TAssign copyListIsElementEmptyCustomXPath = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
            "_ca_copylist_is_element_empty_custom_xpath_" + this.stitchName, copyList);
    // The emptiness result must be assigned before the result switch below, which is added to the
    // same sequence after it.
    elementEmptyCheckNeededCaseSequenceActivities.add(copyListIsElementEmptyCustomXPath);

    //create switch to check isEmpty result and mention appropriate code
    TSwitch switchIsElementEmptyResultCheck = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_is_element_empty_result_check_" + this.stitchName);
    TSwitch.Case caseElementEmptyResult = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("$" + varElementEmptyResult.getName() + " = 'true'");
    namespacesMap.clear();
    switchIsElementEmptyResultCheck.getCase().add(caseElementEmptyResult);
    TSequence elementEmptyResultTrueCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_element_empty_result_true_seq_" + this.stitchName, null);
    caseElementEmptyResult.setSequence(elementEmptyResultTrueCaseSequence);

    List<Object> elementEmptyResultTrueCaseSequenceActivities = elementEmptyResultTrueCaseSequence.getActivity();
    // Two ways to fill an empty target: a single copy with copyType "copylist", or a count-driven
    // path that creates nodes and copies inside a loop.
    if (ICSStitchUtility.isUseCopyList()) {
      copyList = ICSBpelGenerationVariables.createCopyList();
      namespacesMap.clear();
      namespacesMap.put("copyType", "copylist");
      // The copy targets the unindexed target query, so the whole matching target receives the
      // source data.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(sourceVarName, sourcePartName, sourceQuery), toVarName, toPartName, toQuery), namespacesMap, copyList);
      TAssign copyListFromToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_copylist_from_to_" + this.stitchName, copyList);

      elementEmptyResultTrueCaseSequenceActivities.add(copyListFromToVar);
    }
    else
      {
        // Reuses the shared source-count variable and updates varNameFromExprCount, so the
        // insertMissingNodes call below can index by it.
        TVariable varFromCountVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(ICSStitchUtility.getVarFromCountName(), null, "int");
        this.varNameFromExprCount = varFromCountVar.getName();
        if (!bpelCommonVars.isVariablePresent(varFromCountVar.getName())) {
          bpelCommonVars.addVariableList(varFromCountVar);
        }

        copyList = ICSBpelGenerationVariables.createCopyList();
        // The source node count is stored before the insertMissingNodes copy, which indexes the
        // target query by this variable.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createCountNodesString(sourceVarName, sourcePartName, sourceQuery), varFromCountVar.getName(), null, null), copyList);


        //initialise Count from variable
        TAssign initializeFromCountVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_find_number_from_node_for_loop_" + this.stitchName, copyList);
        elementEmptyResultTrueCaseSequenceActivities.add(initializeFromCountVar);

        ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());
        //ser_content variable to hold content
        TVariable varToSerContentVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content", null, "string");

        if (!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
          bpelCommonVars.addVariableList(varToSerContentVar);
        }
        //result var
        TVariable varInsertMissingNodesResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result", null, "int");
        if (!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
          bpelCommonVars.addVariableList(varInsertMissingNodesResult);
        }

        //add to read contents
        copyList = ICSBpelGenerationVariables.createCopyList();
        namespacesMap.clear();
        namespacesMap.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
        // Here the serialized content is read from a different location than in the zero-count
        // branch, but into the same var_ca_ser_content variable.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerializedSNNodeLocForDiffQNameTempVar() + "')", varToSerContentVar.getName(), null, null), namespacesMap, copyList);
        //and then now add to apply xpath
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + toVarName + "', '" + toPartName + "','" + toQuery + "[$" + varNameFromExprCount + "]"
                        + "', '" + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')",
                varInsertMissingNodesResult.getName(), null, null), namespacesMap, copyList);

        // Holds the read-content copy and the insertMissingNodes copy, in that order, and is added
        // before the loop activities.
        TAssign initializeToVarWithCount = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_initialize_to_with_count_" + this.stitchName, copyList);
        elementEmptyResultTrueCaseSequenceActivities.add(initializeToVarWithCount);

        //generate copy in loop
        ICSStitchUtility.generateCopyInLoopCode(ICSStitchUtility.createGetVariableDataString(sourceVarName, sourcePartName, sourceQuery), toVarName, toPartName, toQuery, elementEmptyResultTrueCaseSequenceActivities, bpelCommonVars, activityNamePrefix, this.stitchName);

      }

    // Becomes the otherwise branch of the result switch, taken when the target node exists and is
    // not empty.
    TSequence elementEmptyResultFalseCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_element_empty_result_false_seq_" + this.stitchName, null);


    List<Object> elementEmptyResultFalseCaseSequenceActivities = elementEmptyResultFalseCaseSequence.getActivity();
    TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(elementEmptyResultFalseCaseSequence);
    switchIsElementEmptyResultCheck.setOtherwise(activityContainer);

    copyList = ICSBpelGenerationVariables.createCopyList();
    namespacesMap.clear();
    namespacesMap.put("copyType", "insertAfter");

    // Inserts the source after the node at position var_ca_count_to; e.g. with one existing
    // non-empty target the copy targets toQuery[1] and the source follows it.
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(sourceVarName, sourcePartName, sourceQuery), toVarName, toPartName, toQuery + "[$" + varToCountVar.getName() + "]"), namespacesMap, copyList);

    TAssign insertAfterFromToVar2 = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_insertAfter_from_to_" + this.stitchName, copyList);
    elementEmptyResultFalseCaseSequenceActivities.add(insertAfterFromToVar2);

    // The result switch is added after the isElementEmpty assign in the same sequence, so it reads
    // a freshly computed result.
    elementEmptyCheckNeededCaseSequenceActivities.add(switchIsElementEmptyResultCheck);

    // The count switch must come before the flag switch, because the flag switch reads the flag
    // the count switch sets, both placed after the count assign added earlier.
    activities.add(switchCountTOXPath);
    activities.add(switchIsElementEmptyCheck);

  }


}
