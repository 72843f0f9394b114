/*
 * Declares the internal BPEL variables used for tracing and generates java exec activities that
 * fill them at run time. initTracing declares ics_api_internal_flowId and appends an exec copying
 * the runtime flow id into it, once per bpelCommonVars according to its tracing-initialized flag.
 * createInitializeTracingEnabledFlags declares two string flags and an exec storing whether
 * activity stream and payload logging are enabled, unless a feature check suppresses it. It always
 * declares the activity start time variable. The remaining create methods each declare one
 * fixed-name variable and return that name.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.List;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.utils.ICSCommonUtils;

public class ICSBpelDesignTimeTracingUtils {

    private static final String onFlag = "ON";
    private static final String offFlag = "OFF";
    private static final String compositeFlag = "COMPOSITE";

    ICSBpelDesignTimeTracingUtils(){}

    public void initTracing(List<Object> activities, ICSBpelGenerationVariables bpelCommonVars) {
        // The flag makes repeat calls no-ops, so the variable and exec are added only on the first
        // call for a given bpelCommonVars; the flag is set after both are added.
        if(!bpelCommonVars.isIsTracingInitialized()) {

            String varName = "ics_api_internal_flowId";
            ICSBpelSimpleVariableType variableType = ICSBpelSimpleVariableType.STRING;
            TVariable flowId = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName, variableType);
            bpelCommonVars.addVariableList(flowId);

            activities.add(createUpdateFlowIdExec(varName));
            bpelCommonVars.setIsTracingInitialized(true);
        }
    }

    public JAXBElement<Exec> createUpdateFlowIdExec(String flowIdVarName) {
        StringBuilder content = new StringBuilder();
        // The generated Java reads the current flow id and writes it into the named variable with
        // setVariableData; the exec is named ora_initFlowId whatever the variable is called.
        content.append("\n").append("String flowId = " +
                        "oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n").
                append("setVariableData(\"").append(flowIdVarName).append("\", flowId);\n");

        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling("ora" + "_initFlowId",
                "1.5", "java", content.toString());
    }

    public void createInitializeTracingEnabledFlags(List<Object> activities, ICSBpelGenerationVariables bpelCommonVars) {

        // When the feature check returns true, neither the flag variables nor the exec are
        // produced, but createActivityStartTime below still runs.
        if(!ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {

            String isTraceEnableVar = createIsTraceID(bpelCommonVars);
            String isPayloadEnableVar = createIsPayloadID(bpelCommonVars);

            StringBuilder execContent = new StringBuilder();
            // Each flag is stored as the string "true" or "false", matching the string type the
            // variables were declared with.
            execContent.append("\n").
                    append("  setVariableData(\"").append(isTraceEnableVar).append("\", getICSTracingOption().isActivityStreamEnabled() ? \"true\" : \"false\");\n").
                    append("  setVariableData(\"").append(isPayloadEnableVar).append("\", getICSTracingOption().isPayloadLoggingEnabled() ? \"true\" : \"false\");\n");

            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
                    .createExec("ora" + "_UpdateTraceIdentifiers", "1.5",
                            "java", execContent.toString()));
        }
        createActivityStartTime(bpelCommonVars);
    }


    public String createTraceID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_TraceID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createQueryExpression( ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_QueryExpression";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createQueryResults(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_QueryResults";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }


    public String createPayloadID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_PayloadID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createGlobalTraceID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_GlobalTraceID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createGlobalPayloadID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_GlobalPayloadID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createIsTraceID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_isTraceEnableID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createIsPayloadID(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_isPayloadEnableID";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    public String createGlobalFlagControl(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_GlobalFlagControl";
        createStringBpelVariable(varName, bpelCommonVars);
        return varName;
    }

    /**
     * Unlike the other create methods this declares a LONG variable, so it bypasses
     * createStringBpelVariable.
     */
    public String createActivityStartTime(ICSBpelGenerationVariables bpelCommonVars){
        String varName = "ics_api_internal_ActivityStartTime";
        TVariable stringVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName,
                ICSBpelSimpleVariableType.LONG);
        bpelCommonVars.addVariableList(stringVar);
        return varName;
    }

    /**
     * Adds a declaration through addVariableList on every call; because names are fixed, calling
     * the same create method twice passes the same name twice.
     */
    public void createStringBpelVariable(String varName, ICSBpelGenerationVariables bpelCommonVars){
        TVariable stringVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName,
                ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(stringVar);
    }
}
