/*
 * Builds the BPEL steps that append source nodes into a target whose element name differs from the
 * source's. performAppend emits a node-count check on the raw source and passes the branch list it
 * returns to the shared append step. addImplementationSpecificSteps fills a per-stitch temp
 * variable. It copies the target into it, removes the existing target nodes, creates the target
 * path up to the source count, and then copies each source node into the matching position with a
 * while loop. It finally points the source at the temp variable's nodes under the target's query.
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

public class ICSStitchAppendDifferentQNameImpl extends ICSStitchAppendAlgorithm {

    public ICSStitchAppendDifferentQNameImpl(ICSStatementParameter statementParameter) {
        super(statementParameter, "DiffQName");
    }

    @Override
    public void performAppend(ICSStatementParameter statementParameter) throws ICSAbstractionException {
        ICSVariable fromBpelVariable = statementParameter.getFBpelVariable();
        String fromBpelVarName = fromBpelVariable.getVarName();
        String fromBpelPartName = fromBpelVariable.getPartName();
        String fromBpelQuery = statementParameter.getFBpelVarQuery();
        List<Object> activitiesList = statementParameter.getActivities();

        // The count check runs on the untouched source variable, part and query, not on any temp
        // variable. Later steps are added to the list it returns rather than to activitiesList.
        List<Object> countNonZeroFromCaseActivities = this.checkNoOfNodesAndGiveOtherwiseBranchLink(activitiesList,statementParameter,fromBpelVarName,fromBpelPartName,fromBpelQuery);

        this.createToNodeIfNeededAndAppendTheSource(countNonZeroFromCaseActivities, statementParameter);
    }

    @Override
    public void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter) throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        String stitchName = this.getStitchName();

        ICSVariable toVariable = statementParameter.getTBpelVariable();
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();//full xpath expression
        // Removing the leaf predicate makes the query address every sibling at the leaf step. This
        // lets the code below attach its own [$index] predicates to it.
        String toQueryWithoutPredicateInLeaf = ICSStitchUtility.getQueryhWithoutPredicateInLeaf(toQuery);
        Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();

        String fromBpelExpression = statementParameter.getFExpression();

        // One map is reused for several copies and cleared before each use, so an entry meant for
        // one copy never reaches the next.
        Map<String, String> namespaces = new HashMap<>();

        ////load the temp variable
        String tempVarName = "var_ca_temp_" + stitchName;
        TVariable varTempBpelVar = null;
        TVariable varToBpelVar = toVariable.getTVariable();
        // The temp variable is declared like the target variable, checking type first, then
        // element, then message type.
        if(varToBpelVar.getType() != null) {
            varTempBpelVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(tempVarName, varToBpelVar.getType().getNamespaceURI(), varToBpelVar.getType().getLocalPart());
        } else if(varToBpelVar.getElement() != null) {
            varTempBpelVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(tempVarName, varToBpelVar.getElement().getNamespaceURI(), varToBpelVar.getElement().getLocalPart());
        } else if(varToBpelVar.getMessageType() != null) {
            varTempBpelVar = ICSBpelCreationUtils.getVariableUtils().createVariable(tempVarName, varToBpelVar.getMessageType().getNamespaceURI(), varToBpelVar.getMessageType().getLocalPart());
        }
        // Declarations are shared across stitches, so each name is added only once. The temp name
        // carries the stitch name, while the loop counter and helper variables below use fixed
        // names shared by every stitch.
        if (!bpelCommonVars.isVariablePresent(varTempBpelVar.getName())) {
            bpelCommonVars.addVariableList(varTempBpelVar);
        }
        //load from loop counter var
        TVariable varFromLoopCounterVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_loop_counter_from", null, "int");
        if (!bpelCommonVars.isVariablePresent(varFromLoopCounterVar.getName())) {
            bpelCommonVars.addVariableList(varFromLoopCounterVar);
        }
        //initialize the temp variable from the target and set the loop counter to 1
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        // The whole target part is copied into temp with a null query, so temp starts as a full
        // copy of the target. The counter is then set to 1 in the same assign.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(toVarName,toPartName,null), varTempBpelVar.getName(), toPartName, null), copyList);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", varFromLoopCounterVar.getName(), null, null), copyList);
        TAssign initializeFromLoopCounterVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_initialize_loop_counter_" + stitchName, copyList);
        activities.add(initializeFromLoopCounterVar);
        ////created the temp variable

        ////count the 'to' target in the temp variable and remove the nodes if present
        TSwitch switchCountToXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_count_to_" + stitchName);
        // The switch has a single case and no otherwise branch. When the target holds no nodes at
        // the stripped query, nothing is removed.
        TSwitch.Case caseCountToNonZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("ora:countNodes('" + varTempBpelVar.getName() + "','" + toPartName + "','" + toQueryWithoutPredicateInLeaf + "') > 0"); //Count to is non zero case - that is we do not need the to node
        switchCountToXPath.getCase().add(caseCountToNonZero);
        TSequence countNonZeroTOCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_to_non_0_seq_" + stitchName, null);
        caseCountToNonZero.setSequence(countNonZeroTOCaseSequence);
        List<Object> countNonZeroTOCaseActivities = countNonZeroTOCaseSequence.getActivity(); //get a pointer to the list so that we can add objects easily
        ////clear the temp node as the to does not need the node
        copyList = ICSBpelGenerationVariables.createCopyList();
        namespaces.clear();
        namespaces.put("copyType", "remove");
        // The copyType=remove entry travels with this copy, and the copy has a null source.
        // Together they delete every node at the stripped query from temp.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, varTempBpelVar.getName(), toPartName, toQueryWithoutPredicateInLeaf), namespaces, copyList);
        TAssign removeToVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_remove_to_" + stitchName, copyList);
        countNonZeroTOCaseActivities.add(removeToVar); //added the remove to var step

        ////insert-missing nodes for To in the temp variable
        activities.add(switchCountToXPath);

        // Registers the custom XPath function used with the orajs0 prefix below.
        ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());

        TVariable varToSerContentVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_ser_content", null, "string");
        if (!bpelCommonVars.isVariablePresent(varToSerContentVar.getName())) {
            bpelCommonVars.addVariableList(varToSerContentVar);
        }
        TVariable varInsertMissingNodesResult = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_insert_missing_nodes_result", null, "int");
        if (!bpelCommonVars.isVariablePresent(varInsertMissingNodesResult.getName())) {
            bpelCommonVars.addVariableList(varInsertMissingNodesResult);
        }

        //read the serialized node and insert the missing nodes in the temp variable
        copyList = ICSBpelGenerationVariables.createCopyList();
        namespaces.clear();
        namespaces.put("orajs0", "http://www.oracle.com/XSL/Transform/java/oracle.apps.ics.xml.node.InsertMissingNodes");
        // The serialized node is read from the stitch-specific location into a string variable
        // first. The next copy in the same assign passes that variable's name to
        // insertMissingNodes, so the read must come first.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerializedSNNodeLocForDiffQNameTempVar() + "')", varToSerContentVar.getName(), null, null), namespaces, copyList);
        // The path handed to insertMissingNodes is the stripped query indexed by the variable
        // named in varNameFromExprCount. If that variable holds 3, the path is Q[3]. The target
        // namespaces go along as a JSON array, and the call's int result is stored in its own
        // variable.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + varTempBpelVar.getName() + "', '" + toPartName + "','" + toQueryWithoutPredicateInLeaf + "[$" + varNameFromExprCount + "]', '" + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')", varInsertMissingNodesResult.getName(), null, null), namespaces, copyList);
        TAssign insertMissingNodeinTempVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_insert_missing_node_in_temp_" + stitchName, copyList);
        activities.add(insertMissingNodeinTempVar);

        // while the counter has not passed the last node in from
        //    copy the from to 'temp'
        //    increment counter
        //end while
        String condition = "bpws:getVariableData('" + varFromLoopCounterVar.getName() + "') <= bpws:getVariableData('" + varNameFromExprCount + "')";
        TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_ca_for_each_source_node_"+ stitchName, condition);
        TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_for_each_seq_"+ stitchName, null);
        whileObj.setSequence(whileSequence);
        List<Object> whileSeqActivities = whileSequence.getActivity();
        //copy the node from source to temp
        copyList = ICSBpelGenerationVariables.createCopyList();
        // Copies the source node at the counter's position into temp at the same position. With a
        // counter of 2, fromExpr[2] goes to Q[2], so source order is kept.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression + "[$" + varFromLoopCounterVar.getName() + "]", varTempBpelVar.getName(), toPartName, toQueryWithoutPredicateInLeaf + "[$" + varFromLoopCounterVar.getName() + "]"), copyList);
        // The increment sits in the same assign, after the copy. Without it, the loop condition
        // would never turn false.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + varFromLoopCounterVar.getName() + "') + 1", varFromLoopCounterVar.getName(), null, null), copyList);
        TAssign copySourceToTemp = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_copy__from_to_temp_" + stitchName, copyList);
        whileSeqActivities.add(copySourceToTemp);
        // The loop is added after the insert-missing assign, so it runs once the target path has
        // been built in temp.
        activities.add(whileObj);
        // The source is set to the unindexed stripped query on temp, which selects every node the
        // loop copied.
        this.setSourceBpelVar(tempVarName, toPartName, toQueryWithoutPredicateInLeaf);
    }

}
