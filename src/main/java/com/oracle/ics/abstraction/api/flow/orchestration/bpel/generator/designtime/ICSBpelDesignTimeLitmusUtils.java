/*
 * Generates BPEL activities that record message payloads for litmus and later build composite test
 * artifacts, all gated by the string variable litmus_receive_record_flag.
 * createSwitchForLitmusRecording declares that flag. On the trigger_request path it first appends
 * an assign that loads the flag from the ICS_RESOURCE table. It then appends a switch whose single
 * case runs the recording exec built by recordPayloadForLitmus. recordPayloadForLitmus assembles
 * Java source as one string, using getLoopExpression to extend the action id inside loops, and
 * wraps it in a java exec. addLitmusGenerateAction appends a similar switch whose exec calls
 * generateCompositeArtifactsForLitmus for the current flow id.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ICSBpelDesignTimeLitmusUtils {

    public void createSwitchForLitmusRecording(String activityName, String actionId,
                                               List<Object> activities,
                                               ICSBpelGenerationVariables bpelCommonVars,
                                               String operation,
                                               String serviceOrReferenceName,
                                               String bpelVarName,
                                               String partName,
                                               String msgContextName,
                                               String recordType,
                                               String isAsyncFlow,
                                               ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        try {
            // Falls back to "ora" when actionId is null or empty, so generated names still get a
            // prefix; actionId "invoke1" gives names starting "invoke1_".
            String activityNamePrefix = actionId != null && !actionId.isEmpty() ? actionId : "ora";

            ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();


            // Create a litmus flag variable which is used by the primary switch to control the generation of litmus artifacts
            ICSBpelSimpleVariableType variableType = ICSBpelSimpleVariableType.STRING;
            // The flag is declared on every call, but the only assignment in this class is the
            // trigger_request branch below. Other record types, and addLitmusGenerateAction, test
            // whatever value that branch stored earlier.
            TVariable variable = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("litmus_receive_record_flag", variableType);

            bpelCommonVars.addVariableList(variable);

            // The switch name is obtained from bpelCommonVars for the prefix plus
            // "switch_litmus_record_invoke", and the same name is reused for the case's sequence.
            String switchName = bpelCommonVars.getNamesforActivities(
                    activityNamePrefix + "_" +
                            "switch_litmus_record_invoke");

            TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);

            // equalsIgnoreCase is called on recordType, so a null recordType fails here and is
            // wrapped by the catch below. Only trigger_request, in any letter case, gets the fault
            // variable and the DB lookup.
            if(recordType.equalsIgnoreCase("trigger_request")){

                TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("icsFaultRecording",
                        ICSBpelSimpleVariableType.STRING);
                bpelCommonVars.addVariableList(faultVar);

                // Resolves the project's resource id from its code, its version and the
                // ICS_ProjectV2 type; the id is pasted as a literal into the lookup expression.
                String resourceId = ICSJDBCHelperUtils.getResourceID(icsFlowDef.getProjectCode(),
                        icsFlowDef.getProjectVersion(),
                        ResourceTypes.ICS_ProjectV2.toString());

                //Update the litmus flag using jdbc query retrieved from the DB ICS_RESOURCE-FIELD7_FUTURE_USE using resource id
                TAssign switchConditionValue = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        "ora" +"_" + "GetLitmusFlagValueFromDB",
                        "oraext:lookup-table('ICS_RESOURCE','ICS_RESOURCE_ID','"+resourceId+"','FIELD7_FUTURE_USE','jdbc/SOADataSource')",
                        variable.getName(),
                        null,
                        null);
                // The assign goes into the caller's list ahead of the switch appended at the end,
                // so the flag is loaded before the case condition is evaluated.
                activities.add(switchConditionValue);
            }
            // The case fires only when the flag holds exactly the string 'true'; any other value,
            // including an unset flag, skips recording, and this method adds no otherwise branch.
            TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('litmus_receive_record_flag') = 'true'");
            TSequence recordCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName, null);
            // Activities added to this list end up inside the case; recordPayloadForLitmus appends
            // its exec here.
            List<Object> recordCaseActivities = recordCaseSequence.getActivity();
            //Java exec that records the payload for litmus

            recordPayloadForLitmus(recordCaseActivities,
                    bpelVarName,
                    recordType,
                    operation,
                    partName,
                    serviceOrReferenceName,
                    bpelCommonVars,
                    actionId,
                    activityName,
                    msgContextName,
                    isAsyncFlow,
                    customParam);

            recordCase.setSequence(recordCaseSequence);

            List<TSwitch.Case> switchCases = switchObj.getCase();
            switchCases.add(recordCase);
            activities.add(switchObj);

        } catch(Exception ex) {
            // Any failure, checked or runtime, leaves this method as an ICSAbstractionException
            // wrapping it.
            throw new ICSAbstractionException(ex);
        }
    }

    /**
     * Builds a Java expression suffix with one segment per loop expression, which
     * recordPayloadForLitmus appends after the quoted action id. For expressions i and j it
     * returns + "-" + getVariableData("i").toString()+ "-" + getVariableData("j").toString(), so
     * action id a1 evaluates at run time to something like a1-2-5. A null or empty list yields "".
     * customParam must not be null.
     */
    public String getLoopExpression(ICSBpelGenerationCustomParameter customParam){
        LinkedList< ICSBpelGenerationCustomParameter.LoopExpressionValue >  loopExpressionValueList = customParam.getLoopExpressionValueList();
        StringBuilder builder = new StringBuilder();
        if(loopExpressionValueList!= null && loopExpressionValueList.size()>0){

          for( ICSBpelGenerationCustomParameter.LoopExpressionValue value: loopExpressionValueList){
            builder.append( "+ \"-\" + getVariableData(\"" + value.getLoopExpression()+"\").toString()" );
          }
        }
        return builder.toString();
    }

    /**
     * Generates Java source that, at run time, reads the given BPEL variable, gathers it with
     * descriptive fields into a map, and passes the map with the project code and version to
     * recordPayloadForLitmus in the exec context. The source is then appended as a java exec to
     * activities. Parameter values are pasted verbatim into string literals, so a null parameter
     * becomes the text "null".
     */
    public void recordPayloadForLitmus(List<Object> activities,
                                       String variableName,
                                       String type,
                                       String operation,
                                       String partName,
                                       String serviceOrReferenceName,
                                       ICSBpelGenerationVariables bpelCommonVars,
                                       String actionId,
                                       String activityName,
                                       String msgContextName,
                                       String isAsyncFlow,
                                       ICSBpelGenerationCustomParameter customParam) throws ParserConfigurationException, SAXException, IOException, ICSAbstractionException {
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
        String projectCode = icsFlowDef.getProjectCode();
        String projectVersion = icsFlowDef.getProjectVersion();

        String activityNamePrefix = actionId != null && !actionId.isEmpty() ? actionId : "ora";
        // The label is the flow's primary tracking element plus ": "; the generated code appends
        // the value of ics_api_internal_rep_flow_inst_name, or "undefined" when that is null or
        // empty.
        String trackingElementName = ICSProjectModelUtils.getProcessorUtils().getPrimaryTrackingElement(icsFlowDef) + ": ";
        String trackingElementValue = "ics_api_internal_rep_flow_inst_name";
        //loop expression is appended outside of the double quotes as it is added to the generated java code
        String loop = "\""+ actionId+"\"";
        // The loop suffix is added only when customParam marks the activity as inside a loop;
        // otherwise actionId stays a plain literal such as "a1".
        if(customParam!= null && customParam.isCalledFromLooping()){
          String loopExpression = getLoopExpression(customParam);
          loop = loop+loopExpression;
        }

        // The generated body runs in a try block whose catch prints any Throwable, so a recording
        // failure does not propagate out of the exec code.
        String litmusContent = "\ntry {\n" +
                "String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId(); \n";

        // With a part name, the part is treated as a DOM node: it is serialized for the payload,
        // and its node name and namespace URI are captured. Without one, the whole variable's
        // toString() is the payload.
        if(partName != null){
          litmusContent += "String payload = com.collaxa.common.util.XMLUtil.toString((org.w3c.dom.Node)getVariableData(\""+ variableName + "\" , \""+partName+"\"));\n" +
            "org.w3c.dom.Node node = (org.w3c.dom.Node)getVariableData(\""+ variableName + "\" , \""+partName+"\");\n"+
            "String elementName = node.getNodeName(); \n" +
            "String nameSpace = node.getNamespaceURI(); \n";
        } else {
          litmusContent += "String payload = getVariableData(\""+ variableName + "\").toString();\n";
        };

        // Every entry is a fixed literal except testCaseName, payload, the value part of
        // primaryTrackingField and actionId, which are evaluated at run time.
        litmusContent += " java.util.Map litmusDataMap = new java.util.HashMap<String, String>() ;\n"+
                " litmusDataMap.put(\"serviceOrReferenceName\",\""+serviceOrReferenceName+"\") ;\n"+
                " String value = (String)getVariableData(\"" + trackingElementValue + "\");\n"+
                " if (value == null || value.isEmpty())\n\t"+
                " value = \"undefined\";\n"+
                " litmusDataMap.put(\"primaryTrackingField\",\""+trackingElementName+"\" + value) ;\n"+
                " litmusDataMap.put(\"testCaseName\", flowId) ;\n"+
                " litmusDataMap.put(\"payload\",payload) ;\n"+
                " litmusDataMap.put(\"type\",\""+type+"\") ;\n"+
                " litmusDataMap.put(\"operation\",\""+operation+"\") ;\n"+
                " litmusDataMap.put(\"isAsyncFlow\",\""+isAsyncFlow+"\") ;\n"+
                " litmusDataMap.put(\"actionId\","+loop+") ;\n"+
                " litmusDataMap.put(\"activityName\",\""+activityName+"\") ;\n"+
                " litmusDataMap.put(\"varName\",\""+ variableName + "\") ;\n"+
                " litmusDataMap.put(\"partName\",\"" + partName+"\") ;\n"+
                " litmusDataMap.put(\"msgContextName\",\"" + msgContextName +"\") ;\n";

        // Without a part name there is no node, so nameSpace and elementName are stored as the
        // string "null" rather than a null value.
        if(partName != null){
          litmusContent += " litmusDataMap.put(\"nameSpace\",nameSpace) ;\n"+" litmusDataMap.put(\"elementName\",elementName) ;\n";
        } else {
          litmusContent += " litmusDataMap.put(\"nameSpace\",\"null\") ;\n"+" litmusDataMap.put(\"elementName\",\"null\") ;\n";
        };

        litmusContent += "recordPayloadForLitmus(\""+projectCode+"\", \""+projectVersion+"\", litmusDataMap);\n" +
                "} catch (Throwable t) {\n" +
                "t.printStackTrace();\n" +
                "}\n";


        //Javaexec activity based on above input
        JAXBElement<Exec> javaExec = ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(activityNamePrefix + "_" + type + "_recording",
                "1.5",
                "java",
                litmusContent);

        // The exec is named prefix_type_recording, for example a1_trigger_request_recording.
        // Called from createSwitchForLitmusRecording, this list is the case sequence, so the exec
        // runs only when the flag is 'true'.
        activities.add(javaExec);

    }

    /**
     * Adds a switch that, when the litmus record flag is set, runs a java exec generating the composite test artifacts.
     */
    public void addLitmusGenerateAction(String actionId,
                                        List<Object> activities,
                                        ICSBpelGenerationVariables bpelCommonVars) {

        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
        String projectCode = icsFlowDef.getProjectCode();
        String projectVersion = icsFlowDef.getProjectVersion();

        String activityNamePrefix = actionId != null && !actionId.isEmpty() ? actionId : "ora";


        String switchName = bpelCommonVars.getNamesforActivities(
                activityNamePrefix + "_" + "switch_litmus_generate_comp");

        TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);

        // Tests the same flag as the recording switch but does not declare or assign it; both come
        // from createSwitchForLitmusRecording.
        TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('litmus_receive_record_flag') = 'true'");
        TSequence recordCaseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName, null);
        List<Object> recordCaseActivities = recordCaseSequence.getActivity();

        // The generated code fetches the current flow id and passes it, with the project code and
        // version fixed as literals, to generateCompositeArtifactsForLitmus, printing any
        // Throwable.
        String content = "\ntry {\n" +
                "String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId(); \n" +
                "generateCompositeArtifactsForLitmus(\""+projectCode+"\", \""+projectVersion+"\", flowId);\n" +
                "} catch (Throwable t) {\n" +
                "t.printStackTrace();\n" +
                "}\n";

        JAXBElement<Exec> javaExec = ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(activityNamePrefix + "_generateCompTestArtifacts",
                "1.5",
                "java",
                content);

        recordCaseActivities.add(javaExec);

        recordCase.setSequence(recordCaseSequence);

        List<TSwitch.Case> switchCases = switchObj.getCase();
        switchCases.add(recordCase);
        // Only the switch goes into the caller's list; the exec sits inside its single case.
        activities.add(switchObj);

    }
}
