package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSBpelStageFileActivity {
    private ICSBpelActivity addActivities = null;

    // Builds the decrypt activities for a stage-file action: reads the PGP key from the JCA properties,
    // declares the working variables, and adds the assign, tracing and staged decrypt execution steps.
    public void addStageFileDecryptActivity(StageFileAction stageFileAction, List<Object> activities,
                                            ICSBpelGenerationVariables bpelCommonVars,
                                            ICSBpelGenerationCustomParameter customParam
    ) throws ICSAbstractionException {
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        // Without a processor, no activities or variables are added and no exception is thrown.
        if (icsProcessor != null) {
            final String actionId = stageFileAction.getId();
            final ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
            Map<String,String> properties = new HashMap<String, String>();
            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "interaction");
            final String csfKeyProperty = properties.get("decryptPGPKey");
            // Only a missing property stops generation. The error is logged and an exception is
            // thrown, so no decrypt activities are emitted for this action.
            if(csfKeyProperty == null)
            {
                Diag.ABSTRACTION_API.severe("PGP crypto info is not available for the stage decrypt action: " + actionId + " decryptPGPKey property in jca is null or empty", new Object[0]);
                throw new ICSAbstractionException("PGP crypto info is not available for the stage decrypt action: " + actionId);
            }
            // This map name is passed with the encoded key to the decrypt exec.
            String csfMap = "oracle.cloud.adapter";
            // The key property is Base64-encoded from its bytes in the platform default charset
            // before being handed to the decrypt step. For example, a value of "abc" becomes
            // "YWJj".
            String csfKey =  DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
            String processorName = stageFileAction.getName();
            // An unnamed action falls back to "stageFile". If this returns "stage1", the input
            // variable becomes "ics_api_internal_stage1DecryptInputFileName", and activities are
            // named like actionId + "_stage1_InputAssign".
            final String name = bpelCommonVars.getNamesforActivities((processorName != null) ? processorName : "stageFile");

            // ICS Local variables

            final String decryptInputFileReference = "ics_api_internal_" + name +"DecryptInputFileName";
            final String decryptOutputFileName     = "ics_api_internal_" + name +"DecryptOutputFileName";
            final String decryptOutputDirectoryName= "ics_api_internal_" + name +"DecryptOutputDirectoryName";

            TVariable decryptInputFileReferenceVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptInputFileReference, ICSBpelSimpleVariableType.STRING);
            TVariable decryptOutputFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptOutputFileName, ICSBpelSimpleVariableType.STRING);
            TVariable decryptOutputDirectoryNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptOutputDirectoryName, ICSBpelSimpleVariableType.STRING);

            // Registering the variables in the shared list declares them in the generated process,
            // so the assigns and the exec can refer to them by name.
            bpelCommonVars.addVariableList(decryptInputFileReferenceVar);
            bpelCommonVars.addVariableList(decryptOutputFileNameVar);
            bpelCommonVars.addVariableList(decryptOutputDirectoryNameVar);

            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            /* Add Tracking Action Sequence Activities*/

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(actionId, stageFileAction, activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(actionId, activities, stageFileAction);
            boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
            // Tracking context and the ProcessInitiated sequence are added before any decrypt
            // activity. isSchedPullFlow reflects whether the flow is a scheduled pull
            // orchestration.
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(actionId, activities, "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(actionId, bpelCommonVars, activities, icsProcessor);

            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

            Map<String, String> namespaces = new HashMap<String, String>();
            // The namespaces map is reused for each expression and then for the output copies,
            // which is why it is cleared at every step.
            namespaces.clear();

            String decryptInputFileReferenceExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_INPUT_FILE_REFERENCE", icsFlowDef, varNames, namespaces);
            // The namespaces map is cleared before each expression. That way each copy carries
            // only the prefixes its own expression returned.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(decryptInputFileReferenceExpr, decryptInputFileReference), namespaces, copyList);

            namespaces.clear();
            String decryptOutputFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_OUTPUT_FILENAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(decryptOutputFileNameExpr, decryptOutputFileName), namespaces, copyList);

            namespaces.clear();
            String outputDirectoryNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_OUTPUT_DIRNAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(outputDirectoryNameExpr, decryptOutputDirectoryName), namespaces, copyList);

            // This assign must come before the decrypt exec. It fills the three variables whose
            // names are passed to that step.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(actionId+"_"+name+ "_InputAssign", copyList));

            // The first output wirepoint names the response message context. The processor must
            // have at least one output, and that output must be an ICSFlowWirepoint; otherwise the
            // list access or the cast throws.
            final String messageContextName = ((ICSFlowWirepoint) icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri();
            final ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            final String typeNamespace = messageContext.getRootElement().getNameSpace() ;

            // The output variable must already be registered under the message context name. Every
            // copy into the response below writes through it.
            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);

            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            // This map is shared by every copy in the output assign, including the ones added when
            // schema validation is off, so each can create missing nodes along its target path.
            namespaces.put("bpelx:insertMissingToData", "yes");

            // The generated prefix is used in the response paths below and is bound to the message
            // context's root namespace only after the assign is built. Together with sdtype and
            // icsftype, it is added to the process-wide namespace map.
            final String dtype = bpelCommonVars.getNamesforActivities("dtype");

            String copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:FileReference";
            // FileReference receives the literal string 'nil'. The filename is taken from the
            // output-filename variable that the input assign filled.
            String copyFrom      = "'nil'";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

            copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename";
            copyFrom      = "bpws:getVariableData('"+decryptOutputFileName+"')";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

            // With schema validation off, each remaining Properties child is set to an empty
            // string so the element is present in the response.
            if(ICSCommonUtils.isNoSchemaValidationEnabled())
            {
                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

                copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum";
                copyFrom      = "string('')";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

            }

            TAssign decryptOutputAssign  = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(actionId+"_"+name+ "_OutputAssign", copyList);
            activities.add(decryptOutputAssign);
            namespaces = bpelCommonVars.getNamespaces();
            namespaces.put(dtype, typeNamespace);
            namespaces.put("sdtype", "http://xmlns.oracle.com/cloud/staging/decrypt");
            namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

            // This is the action type joined by "-" to the JCA Operation property. If Operation is
            // absent, string concatenation appends "null".
            final String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-" + properties.get("Operation");

            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
            // The request stream entry goes before the decrypt exec and the response entry after
            // it, so their order brackets the call.
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(actionId + "_" + name + "_ActivityStreamRequest", icsFlowDef, operationString, processorName, actionId, "Request sent to " + icsProcessor.getProcessorName(),activities, operationString);
            String subRootVarName = null;
            // Inside a parallel for-each, the decrypt step receives the subroot variable name;
            // everywhere else it receives null.
            if(bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot"))
            {
                subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
            }
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createStageDecryptExec(actionId + "_" + name, decryptInputFileReference, decryptOutputFileName, decryptOutputDirectoryName, icsFlowDef, outputVar, subRootVarName, dtype, actionId, processorName, operationString, csfMap, csfKey));
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(actionId+"_"+name+"_ActivityStreamResponse", icsFlowDef, operationString, processorName, actionId, "Response received from " + icsProcessor.getProcessorName(),activities, operationString);

        }
    }

}
