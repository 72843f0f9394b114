/*
 * Builds the BPEL steps that append the result of a complex source expression to a target.
 * performAppend makes sure a shared anyType variable exists and clears its children when it has
 * any. It then appends the expression result under the variable's root element and emits a
 * node-count check on those children. Further steps go into the branch list that check returns.
 * addImplementationSpecificSteps points the source at the same anyType variable and child query,
 * so both methods must keep those literals in sync.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchUtility;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSStitchAppendExprComplexImpl extends ICSStitchAppendAlgorithm {

    public ICSStitchAppendExprComplexImpl(ICSStatementParameter icsStatementParameter) {
        super(icsStatementParameter, "ExprComplex");
    }

    @Override
    public void performAppend(ICSStatementParameter statementParameter) throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        List<Object> activities = statementParameter.getActivities();
        // Both names refer to the same list object, so adding to either one changes the
        // statement's activity list.
        List<Object> activitiesList = activities;

        String fromBpelExpression = statementParameter.getFExpression();

        // The import that declares the anyType element is added at most once per orchestration.
        if (!bpelCommonVars.getOrchCommonVars().isImported("resources/xsd_imports.wsdl")) {
            bpelCommonVars.getOrchCommonVars().addToImportList("resources/xsd_imports.wsdl", "http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
        }

        // The variable has a fixed name and is declared only once. Every stitch using this
        // algorithm therefore shares it, and it may still hold nodes from an earlier stitch.
        TVariable anyTypeTempBpelVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement("var_ca_xsd_any", "http://xmlns.oracle.com/ICS/AnyType", "anyType");
        if (!bpelCommonVars.isVariablePresent(anyTypeTempBpelVar.getName())) {
            bpelCommonVars.addVariableList(anyTypeTempBpelVar);
        }

        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        Map<String, String> namespaces = new HashMap<>();

        //clear the temp variable using a switch and case
        TSwitch switchCountToXPath = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_ca_count_to_" + this.getStitchName());
        // The switch has a single case and no otherwise branch. The children are removed only when
        // at least one exists, so an empty variable passes through unchanged.
        TSwitch.Case caseCountToNonZero = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(ICSStitchUtility.createCountNodesString(anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType/*") + " > 0"); //temp variable is not empty
        switchCountToXPath.getCase().add(caseCountToNonZero);
        TSequence countNonZeroTOCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_count_temp_non_0_seq_" + this.getStitchName(), null);
        caseCountToNonZero.setSequence(countNonZeroTOCaseSequence);
        List<Object> countNonZeroTOCaseActivities = countNonZeroTOCaseSequence.getActivity(); //get a pointer to the list so that we can add objects easily
        namespaces.clear();
        namespaces.put("copyType", "remove");
        // With copyType=remove and a null source, this copy deletes every child of the anyType
        // root.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType/*"), namespaces, copyList);
        TAssign clearTempvar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_clear_temp_" + this.getStitchName(), copyList);
        countNonZeroTOCaseActivities.add(clearTempvar);
        // The clear runs before the append, so the variable then holds only this expression's
        // result.
        activitiesList.add(switchCountToXPath);

        copyList = ICSBpelGenerationVariables.createCopyList();
        namespaces.clear();
        namespaces.put("copyType", "append");
        // append the result of the from expression to the temp variable
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression, anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType"), namespaces, copyList);
        TAssign appendExprResult = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_execute_append_temp_" + this.getStitchName(), copyList);
        activitiesList.add(appendExprResult);

        //count the source nodes in the temp variable and continue in the non-zero branch
        List<Object> countNonZeroFromCaseActivities = this.checkNoOfNodesAndGiveOtherwiseBranchLink(activitiesList, statementParameter, anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType/*");

        this.createToNodeIfNeededAndAppendTheSource(countNonZeroFromCaseActivities, statementParameter);
    }

    @Override
    public void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter) throws ICSAbstractionException {

        //setting the from value
        String fromVarName = "var_ca_xsd_any";
        String fromQuery = "/ics_anytype:anyType/*";
        // These two strings must match the variable name and query used in performAppend, or the
        // source will point at data that was never filled.
        this.setSourceBpelVar(fromVarName, null, fromQuery);
    }

}
