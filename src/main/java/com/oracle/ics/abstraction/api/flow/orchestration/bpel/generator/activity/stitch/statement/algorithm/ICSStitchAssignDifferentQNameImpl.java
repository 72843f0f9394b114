/*
 * Generates BPEL activities that stitch repeated source nodes into a destination whose qualified
 * name differs. It builds the result in a temporary copy of the destination variable and then
 * copies that back. performAssign makes sure the destination node exists, records the from
 * variable, part and query as the source, and then calls the inherited
 * countNoOfFromAndAddImplementationSteps. addImplementationSpecificSteps appends five activities
 * in a fixed order: an assign that resets a counter and snapshots the destination into the temp, a
 * switch that removes the temp's existing destination nodes, an assign that calls
 * insertMissingNodes, a while loop that copies each source node by index, and a final copy from
 * temp to destination. The counter, serialized-content and result variables have fixed names and
 * are declared once through bpelCommonVars, so every stitch of this kind in the process reuses
 * them.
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
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to represent the implementation strategy for stitching source nodes into destination nodes whose
 * qualified names differ.
 */
public class ICSStitchAssignDifferentQNameImpl
  extends ICSStitchAssignAlgorithm {
    public ICSStitchAssignDifferentQNameImpl(
      ICSStatementParameter statementParameter) {
        // Hands the statement parameter and the label DiffQName to the superclass constructor.
        super(statementParameter, "DiffQName");
    }

    /**
     * The order matters here. The destination node is created first, and setSourceBpelVar is
     * called before countNoOfFromAndAddImplementationSteps, so the source variable, part and query
     * are recorded before that inherited step is called.
     */
    @Override
    public void performAssign(ICSStatementParameter statementParameter)
      throws ICSAbstractionException {

        List<Object> activities = statementParameter.getActivities();
        // activitiesList is the same list object as activities, not a copy. Anything appended by
        // either helper lands in the list returned by getActivities, after the activities already
        // there.
        List<Object> activitiesList = activities;
        
        createToNodeIfNotPresent(statementParameter,
                                 activitiesList);

        ICSVariable fBpelVar = statementParameter.getFBpelVariable();
        // The source is addressed by the from variable's name and part plus the from query taken
        // from the statement parameter. The raw from expression is read separately below and
        // indexed inside the loop.
        setSourceBpelVar(fBpelVar.getVarName(), fBpelVar.getPartName(),
                         statementParameter.getFBpelVarQuery());
        countNoOfFromAndAddImplementationSteps(statementParameter, activitiesList);

    }

    /**
     * Builds the body of the stitch into activities. The inherited varNameFromExprCount is used as
     * the name of the BPEL variable whose value bounds the while loop and indexes the
     * insertMissingNodes path, so it must hold a variable name by the time this runs.
     */
    @Override
    protected void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter)
      throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        

        String stitchName = getStitchName();

        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        // Temp-variable paths use this form so that an index such as [$var_ca_loop_counter_from]
        // can be appended to the leaf. The unmodified toQuery is used only as the target of the
        // final copy back to the destination.
        String toQueryWithoutPredicateInLeaf = ICSStitchUtility.getQueryhWithoutPredicateInLeaf(toQuery);
        
        Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();

        String fromBpelExpression = statementParameter.getFExpression();

        // Each stitch name gets its own temp variable: a stitch name s1 gives var_ca_temp_s1.
        // Stitches with different names therefore keep separate temps, unlike the fixed-name
        // variables declared below.
        String tempVarName = "var_ca_" + "temp_" + stitchName;
        TVariable varTempBpelVar = null;
        // The temp is declared like the destination. Type is checked first, then element, then
        // message type, and only the first one that is set is used. The destination must declare
        // one of them, because varTempBpelVar's name is read right after these checks.
        TVariable varToBpelVar = toVariable.getTVariable();

        // Create the temp variable with the same type, element or message type as the destination variable
        if (varToBpelVar.getType() != null) {

            varTempBpelVar =
                    ICSBpelCreationUtils.getVariableUtils().createVariableWithType(tempVarName, varToBpelVar.getType().getNamespaceURI(),
                                                                                   varToBpelVar.getType().getLocalPart());
        }
        else if (varToBpelVar.getElement() != null) {

            varTempBpelVar =
                    ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(tempVarName, varToBpelVar.getElement().getNamespaceURI(),
                                                                                      varToBpelVar.getElement().getLocalPart());
        }
        else if (varToBpelVar.getMessageType() != null) {

            varTempBpelVar = ICSBpelCreationUtils.getVariableUtils().createVariable(tempVarName, varToBpelVar.getMessageType().getNamespaceURI(),
                                                                                    varToBpelVar.getMessageType().getLocalPart());
        }
        // Declared only if no variable of that name exists yet, so running the same stitch name
        // twice does not declare it twice.
        if (!bpelCommonVars.isVariablePresent(varTempBpelVar.getName())) {
            bpelCommonVars.addVariableList(varTempBpelVar);
        }

        // The name is fixed, so every stitch of this kind shares one int counter. That is why it
        // is reset to 1 at the start of each stitch instead of relying on a value left by an
        // earlier stitch.
        TVariable varFromLoopCounterVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_loop_counter_from", null, "int");
        if (!bpelCommonVars.isVariablePresent(varFromLoopCounterVar.getName())) {
            bpelCommonVars.addVariableList(varFromLoopCounterVar);
        }

        // Both copies go in one assign and run in order. The counter is set to 1 because XPath
        // positions start at 1. The whole destination part (null query) is then copied into the
        // temp, so the temp starts with all of the destination's content, not just the stitched
        // path.
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        // from_global_loop_counter_var = 1
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1",
                                                                                                       varFromLoopCounterVar.getName(),
                                                                                                       null,
                                                                                                       null),
                                                 copyList);
        // copy the complete to_var to to_temp_var 
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(toVarName,
                                                                                                                                                   toPartName,
                                                                                                                                                   null),
                                                                                                        varTempBpelVar.getName(),
                                                                                                        toPartName,
                                                                                                        null),
                                                 copyList);

        // Named from the prefix and stitch name: prefix p and stitch s1 give
        // p_ca_initialize_loop_counter_temp_s1. It is appended first, so the snapshot exists
        // before the switch inspects it.
        TAssign initializeFromLoopCounterVar =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                        "_ca_initialize_loop_counter_temp_" +
                                                                        stitchName, copyList);
        activities.add(initializeFromLoopCounterVar);

        // If the temp variable already holds destination nodes, remove them
        TSwitch switchCountToXPath =
            ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix +
                                                                            "_ca_count_to_" +
                                                                            stitchName);


        // The case fires only when the snapshot already has nodes at the stripped destination
        // path. If the destination held 2 such nodes, the count is 2 and the removal runs; with 0
        // the switch does nothing.
        TSwitch.Case caseCountToNonZero =
            ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(ICSStitchUtility.createCountNodesString(varTempBpelVar.getName(),
                                                                                                                              toPartName,
                                                                                                                              toQueryWithoutPredicateInLeaf) +
                                                                                    " > 0");
        switchCountToXPath.getCase().add(caseCountToNonZero);

        TSequence countNonZeroTOCaseSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                           "_ca_count_to_non_0_seq_" +
                                                                           stitchName, null);
        caseCountToNonZero.setSequence(countNonZeroTOCaseSequence);

        List<Object> countNonZeroTOCaseActivities = countNonZeroTOCaseSequence.getActivity();

        // A fresh list is created so that this assign holds only its own copy and the list passed
        // to the earlier assign is left as it was.
        copyList = ICSBpelGenerationVariables.createCopyList();
        Map<String, String> namespaces = new HashMap<String,String>();
        namespaces.clear();
        // The copy has a null source and carries copyType remove, and it targets the temp's part
        // at the stripped path. The old destination nodes are dropped before new ones are written
        // by index.
        namespaces.put("copyType", "remove");
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                                                            varTempBpelVar.getName(),
                                                                                                            toPartName,
                                                                                                            toQueryWithoutPredicateInLeaf),namespaces, 
                                                     copyList);

        TAssign removeToVar =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                        "_ca_remove_to_" +
                                                                        stitchName, copyList);
        // The removal assign is the only activity in the case's sequence.
        countNonZeroTOCaseActivities.add(removeToVar);
        // The switch goes after the initializing assign and before the insertMissingNodes assign.
        // Removal acts on the fresh snapshot, and insertion starts from a path with no old nodes.
        activities.add(switchCountToXPath);

        // Register the insertMissingNodes custom XPath function
        ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());

        // Shared variable holding the serialized schema content of the destination
        TVariable varToSerContentVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content",
                                                                           null, "string");
        // var_ca_ser_content is declared only once per process. Each stitch overwrites it with its
        // own file contents in the assign below.
        if (!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
            bpelCommonVars.addVariableList(varToSerContentVar);
        }

        // Shared variable holding the result of insertMissingNodes
        TVariable varInsertMissingNodesResult =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result",
                                                                           null, "int");
        // var_ca_insert_missing_nodes_result is an int with a fixed name, shared the same way. It
        // receives the return value of insertMissingNodes and is not read anywhere in these files.
        if (!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
            bpelCommonVars.addVariableList(varInsertMissingNodesResult);
        }

        // A new copy list for the two function calls, which share one assign and run in order.
        copyList = ICSBpelGenerationVariables.createCopyList();
        // Function - ora:readFile(serialized schema node location)
        namespaces.clear();
        // The map now holds only the orajs0 prefix binding, because clear dropped the copyType
        // remove entry. Both copies in this assign are generated with this map, so neither carries
        // a copyType.
        namespaces.put("orajs0","http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
            // The file is read first, from the location supplied by the statement parameter, into
            // var_ca_ser_content. The insertMissingNodes copy after it passes that variable's name
            // as its last argument, so this order must hold.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" +
                                                                                                            statementParameter.getTSerializedSNNodeLocForDiffQNameTempVar() +
                                                                                                            "')",
                                                                                                            varToSerContentVar.getName(),
                                                                                                            null,
                                                                                                            null), namespaces,
                                                     copyList);
        // Function - orajs0:insertMissingNodes(temp, part, query[count], namespaces, serialized content)
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" +
                                                                                                        varTempBpelVar.getName() +
                                                                                                        "', '" +
                                                                                                        toPartName +
                                                                                                        "','" +
                                                                                                        toQueryWithoutPredicateInLeaf +
                                                                                                        "[$" +
                                                                                                        varNameFromExprCount +
                                                                                                        "]" +
                                                                                                        "', '" +
                                                                                                        ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) +
                                                                                                        "', '" +
                                                                                                        varToSerContentVar.getName() +
                                                                                                        "')",
                                                                                                        varInsertMissingNodesResult.getName(),
                                                                                                        null,
                                                                                                        null),
                                                                                                        namespaces, copyList);

        // For temp var_ca_temp_s1, part payload, stripped query /ns:a/ns:b and count variable cnt,
        // the generated call is orajs0:insertMissingNodes('var_ca_temp_s1',
        // 'payload','/ns:a/ns:b[$cnt]', …, 'var_ca_ser_content'). The namespaces argument comes
        // from getNamespaceAsJSONArray. Variables are passed by name as strings.
        TAssign insertMissingNodeinTempVar =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                        "_ca_insert_missing_node_in_temp_" +
                                                                        stitchName, copyList);
        // Added after the removal switch and before the loop. The path it receives is indexed by
        // the count variable, which is the highest position the loop will write.
        activities.add(insertMissingNodeinTempVar);

        // Loop over the source nodes until the counter exceeds the source node count
        String condition =
            "bpws:getVariableData('" + varFromLoopCounterVar.getName() + "') <= bpws:getVariableData('" + varNameFromExprCount +
            "')";
        // The loop runs while counter <= count. With a count of 3, the body runs for counter 1, 2
        // and 3 and stops when the counter reaches 4. With a count of 0, it never runs and no
        // source node is copied into the temp.
        TWhile whileObj =
            ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix +
                                                                           "_ca_for_each_source_node_" +
                                                                           stitchName,
                                                                           condition);


        TSequence whileSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                           "_ca_for_each_seq_" +
                                                                           stitchName, null);
        // The loop body is a sequence holding a single assign.
        whileObj.setSequence(whileSequence);


        List<Object> whileSeqActivities = whileSequence.getActivity();
        // Both copies sit in one assign, so every pass copies first and then increments. Source
        // and target use the same index: on pass 2, the second node of the from expression is
        // written to the second node at the temp's stripped path.
        copyList = ICSBpelGenerationVariables.createCopyList();
        // Copy from value from from variable at loop count location to temp variable at loop_count location
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression +
                                                                                                        "[$" +
                                                                                                        varFromLoopCounterVar.getName() +
                                                                                                        "]",
                                                                                                        varTempBpelVar.getName(),
                                                                                                        toPartName,
                                                                                                        toQueryWithoutPredicateInLeaf +
                                                                                                        "[$" +
                                                                                                        varFromLoopCounterVar.getName() +
                                                                                                        "]"),
                                                 copyList);
        // Update the counter by 1
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" +
                                                                                                        varFromLoopCounterVar.getName() +
                                                                                                        "') + 1",
                                                                                                        varFromLoopCounterVar.getName(),
                                                                                                        null,
                                                                                                        null),
                                                 copyList);

        TAssign copySourceToTemp =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                        "_ca_copy__from_to_temp_" +
                                                                        stitchName, copyList);
        // The copy-and-increment assign is the only activity in the loop. Without the increment
        // copy, the condition would never become false.
        whileSeqActivities.add(copySourceToTemp);

        // The loop is appended after the insertMissingNodes assign and before the final copy back
        // to the destination.
        activities.add(whileObj);


        // Copy the temp variable content to the destination
        if (ICSStitchUtility.isUseCopyList()) {
            // With the copy-list switch on, a single copy with copyType copylist moves the temp's
            // nodes at the stripped path into the destination at the full toQuery. clear first
            // drops the orajs0 binding from the reused map.
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            namespaces.put("copyType", "copylist");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(varTempBpelVar.getName(),
                                                                                                                                                                  toPartName,
                                                                                                                                                                  toQueryWithoutPredicateInLeaf),
                                                                                                                toVarName,
                                                                                                                toPartName,
                                                                                                                toQuery), namespaces,
                                                         copyList);

            TAssign copyListFromToVar =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                            "_ca_copylist_temp_to_" +
                                                                            stitchName, copyList);
            // The copy-list assign is the last activity this method appends. prefix p and stitch
            // s1 name it p_ca_copylist_temp_to_s1.
            activities.add(copyListFromToVar);
        } else {
            // Otherwise generateCopyInLoopCode gets the same source and target. It works on the
            // same activities list and bpelCommonVars under the same prefix and stitch name.
            ICSStitchUtility.generateCopyInLoopCode(ICSStitchUtility.createGetVariableDataString(varTempBpelVar.getName(),
                                                                                                             toPartName,
                                                                                                             toQueryWithoutPredicateInLeaf),
                                                                       toVarName, toPartName, toQuery,
                                                                       activities, bpelCommonVars, activityNamePrefix, stitchName);
        }

    }

}
