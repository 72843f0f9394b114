/*
 * Builds the BPEL steps that append the result of a simple source expression to a target.
 * performAppend declares a per-stitch temp variable shaped like the target variable. It emits one
 * assign that reads a serialized node, creates the missing target path in temp with the
 * insertMissingNodes XPath function, and copies the expression result to that path. It then points
 * the source at temp under the full target query and adds the shared append steps straight to the
 * statement's activity list. No count check comes first. addImplementationSpecificSteps adds
 * nothing.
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
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSStitchAppendExprSimpleImpl extends ICSStitchAppendAlgorithm {

    public ICSStitchAppendExprSimpleImpl(ICSStatementParameter icsStatementParameter) {
        super(icsStatementParameter, "ExprSimple");
    }

    @Override
    public void performAppend(ICSStatementParameter statementParameter) throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        String stitchName = this.getStitchName();
        ICSVariable toVariable = statementParameter.getTBpelVariable();
        toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        // The full target query is used here, leaf predicate included, while the different-name
        // algorithm strips it.
        String toQuery = statementParameter.getTBpelVarQuery();
        Map<String, String> toNamespaces = statementParameter.getTNamespacesMap();

        String fromBpelExpression = statementParameter.getFExpression();

        List<Object> activitiesList = statementParameter.getActivities();

        // The map is cleared before the namespace entry is added. The final copy adds no map at
        // all.
        Map<String, String> namespaces = new HashMap<>();
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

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
        // The temp name carries the stitch name and is declared only once. Unlike the
        // different-name algorithm, temp is not first filled from the target, so it holds only
        // what the assign below writes.
        if (!bpelCommonVars.isVariablePresent(varTempBpelVar.getName())) {
            bpelCommonVars.addVariableList(varTempBpelVar);
        }

        //insert-missing nodes for To in the temp variable
        boolean useClassicInsertMissingToData = false; //set it to true to use the old API or false latest
        if (useClassicInsertMissingToData) {
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", varTempBpelVar.getName(), toPartName, toQuery), namespaces, copyList);
        } else {
            // Registers the custom XPath function used with the orajs0 prefix below.
            ICSStitchUtility.addInsertMissingNodesCustomXPath(bpelCommonVars.getOrchCommonVars());

            // The helper variables have fixed names, so every stitch declaring them shares them,
            // and each is added only once.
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
            // The serialized node comes from getTSerialisedSNNodeLoc, not from the different-name
            // location. It lands in a string variable that the next copy passes by name, so this
            // read must come first.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:readFile('" + statementParameter.getTSerialisedSNNodeLoc() + "')", varToSerContentVar.getName(), null, null), namespaces, copyList);
            // Builds the full target query path in temp, using the serialized node and the target
            // namespaces as a JSON array. The call's int result goes to its own variable.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("orajs0:insertMissingNodes('" + varTempBpelVar.getName() + "', '" + toPartName + "','" + toQuery + "', '" + ICSStitchUtility.getNamespaceAsJSONArray(toNamespaces) + "', '" + varToSerContentVar.getName() + "')", varInsertMissingNodesResult.getName(), null, null), namespaces, copyList);
        }
        //copy the value of from to the to
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression, varTempBpelVar.getName(), toPartName, toQuery), copyList);
        TAssign initializeTempVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_initialize_temp_" + stitchName, copyList);
        // The single assign goes straight into the statement's activity list, ahead of the append
        // steps added below.
        activitiesList.add(initializeTempVar);
        ////reached the temp variable

        this.setSourceBpelVar(varTempBpelVar.getName(), toPartName, toQuery);
        this.createToNodeIfNeededAndAppendTheSource(activitiesList, statementParameter);
    }

    @Override
    public void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter) throws ICSAbstractionException {
//nothing to do;done in performAppend
    }

}
