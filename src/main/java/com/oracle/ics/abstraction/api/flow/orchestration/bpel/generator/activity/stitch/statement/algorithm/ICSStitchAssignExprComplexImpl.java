/*
 * Generates BPEL activities that stitch the result of a source expression into a complex
 * destination. It first collects the result as children of a shared anyType variable, then copies
 * those children to the destination. performAssign creates the destination node, imports the
 * anyType schema once, declares var_ca_xsd_any, clears that variable's children if any are
 * present, and appends the expression result under its root. It then sets the children as the
 * source before calling the inherited countNoOfFromAndAddImplementationSteps.
 * addImplementationSpecificSteps copies from the same variable and query, either as one copylist
 * copy or through generateCopyInLoopCode. The variable name and query are written out in both
 * methods and must stay identical.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to represent the implementation strategy for stitch from source expr to complex destination
 */
public class ICSStitchAssignExprComplexImpl
  extends ICSStitchAssignAlgorithm {
    public ICSStitchAssignExprComplexImpl(
      ICSStatementParameter icsStatementParameter) {
        // Hands the statement parameter and the label ExprComplex to the superclass constructor.
        super(icsStatementParameter, "ExprComplex");
    }

    @Override
    public void performAssign(ICSStatementParameter statementParameter)
      throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        List<Object> activities = statementParameter.getActivities();
        List<Object> activitiesList = activities;
        
        
        String fromBpelExpression = statementParameter.getFExpression();

        // The destination node is created before any of this method's own activities are added, so
        // it comes first in the list.
        createToNodeIfNotPresent(statementParameter,
                                 activitiesList);
        
        // The import is added only when it is not already in the import list, so several stitches
        // in one process share a single import of xsd_imports.wsdl.
        if(! bpelCommonVars.getOrchCommonVars().isImported("resources/xsd_imports.wsdl") ){
            bpelCommonVars.getOrchCommonVars().addToImportList("resources/xsd_imports.wsdl", "http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
        }
        
        // The name var_ca_xsd_any is fixed, and the variable is declared once per process and
        // reused by every stitch of this kind. That is why it may still hold children from an
        // earlier stitch when this one runs.
        TVariable anyTypeTempBpelVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithElement("var_ca_xsd_any",
                                                                              com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables.ANYTYPE_ELEM_NAMESPACE, "anyType");

        if (!bpelCommonVars.isVariablePresent(anyTypeTempBpelVar.getName())) {
            bpelCommonVars.addVariableList(anyTypeTempBpelVar);
        }

        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        // One map is reused for each copy in this method. It is cleared before each new copyType
        // is set, so only one copyType entry is ever present.
        Map<String, String> namespaces = new HashMap<String,String>();
        
        
        // if anyType i.e. temp var is dirty then clear it
        TSwitch switchCountToXPath =
            ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix +
                                                                            "_ca_count_to_" +
                                                                            getStitchName());


        // Counts the children under /ics_anytype:anyType across the whole variable (null part).
        // The clear runs only when that count is above 0.
        TSwitch.Case caseCountToNonZero =
            ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(ICSStitchUtility.createCountNodesString(anyTypeTempBpelVar.getName(),
                                                                                                                              null, "/ics_anytype:anyType/*") +
                                                                                    " > 0");
        switchCountToXPath.getCase().add(caseCountToNonZero);

        TSequence countNonZeroTOCaseSequence =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                           "_ca_count_temp_non_0_seq_" +
                                                                           getStitchName(), null);
        caseCountToNonZero.setSequence(countNonZeroTOCaseSequence);

        List<Object> countNonZeroTOCaseActivities = countNonZeroTOCaseSequence.getActivity();



        namespaces.clear();
        namespaces.put("copyType", "remove");
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                                                        anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType/*"), namespaces,
                                                 copyList);

        TAssign clearTempvar =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                            "_ca_clear_temp_" +
                                                                            getStitchName(), copyList);
        countNonZeroTOCaseActivities.add(clearTempvar);

        // The switch is added before the append. Otherwise nodes from an earlier stitch would sit
        // beside the new result.
        activitiesList.add(switchCountToXPath);

        // Execute append copy
        copyList = ICSBpelGenerationVariables.createCopyList();
        // clear drops the remove entry, so this copy carries only copyType append.
        namespaces.clear();
        namespaces.put("copyType", "append");
        // The expression is the copy's source, and its result is appended under the anyType root.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression, anyTypeTempBpelVar.getName(),
                                                                                                        null, "/ics_anytype:anyType"), namespaces,
                                                 copyList);

        TAssign appendExprResult =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                            "_ca_execute_append_temp_" +
                                                                            getStitchName(), copyList);
        activitiesList.add(appendExprResult);
        
        // From here on, the source is the anyType variable's children rather than the raw
        // expression. This call must come after the append and before
        // countNoOfFromAndAddImplementationSteps.
        setSourceBpelVar(anyTypeTempBpelVar.getName(), null, "/ics_anytype:anyType/*");
        countNoOfFromAndAddImplementationSteps(statementParameter, activitiesList);

    }

    /**
     * Does not read the from expression. It copies straight from var_ca_xsd_any, because
     * performAssign has already placed the expression result there.
     */
    @Override
    protected void addImplementationSpecificSteps(List<Object> activities, ICSStatementParameter statementParameter)
      throws ICSAbstractionException {
        String activityNamePrefix = statementParameter.getActivityNamePrefix();
        ICSBpelGenerationVariables bpelCommonVars = statementParameter.getBpelCommonVars();
        ICSVariable toVariable = statementParameter.getTBpelVariable();
        
        String toVarName = toVariable.getVarName();
        String toPartName = toVariable.getPartName();
        String toQuery = statementParameter.getTBpelVarQuery();
        
        // These literals repeat the variable name and query used in performAssign. Changing one
        // without the other would make this method copy from a different place than the one
        // filled.
        String fromVarName = "var_ca_xsd_any";
        String fromQuery = "/ics_anytype:anyType/*";
          
        // With the copy-list switch on, one copylist copy moves all the anyType children to the
        // destination at the full toQuery. Otherwise generateCopyInLoopCode gets the same source
        // and target.
        if (ICSStitchUtility.isUseCopyList()) {
            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            Map<String, String> namespaces = new HashMap<String,String>();
            namespaces.put("copyType", "copylist");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(ICSStitchUtility.createGetVariableDataString(fromVarName,
                                                                                                                                                                  null,
                                                                                                                                                                  fromQuery),
                                                                                                                toVarName,
                                                                                                                toPartName,
                                                                                                                toQuery), namespaces,
                                                         copyList);

            TAssign copyListFromToVar =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                            "_ca_copylist_anyType_to_to_" +
                                                                            getStitchName(), copyList);
            activities.add(copyListFromToVar);
        } else {
            ICSStitchUtility.generateCopyInLoopCode(ICSStitchUtility.createGetVariableDataString(fromVarName, null,
                                                                                                             fromQuery),
                                                                       toVarName, toPartName, toQuery,
                                                                       activities, bpelCommonVars, activityNamePrefix, getStitchName());               
        }
     
    }

}
