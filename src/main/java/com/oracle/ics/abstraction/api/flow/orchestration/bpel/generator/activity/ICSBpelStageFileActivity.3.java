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
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSBpelStageFileActivity {

    /**
     * Must be set before addStageFileZipActivity is called, because that method reads
     * orchCommonVars from it.
     */
    private ICSBpelActivity addActivities = null;

    // Builds the BPEL activities that stage a zip file for a stage-file action:
    // input and output assigns, tracing, activity stream and the zip staging execution.
    public void addStageFileZipActivity(StageFileAction stageFileAction, List<Object> activities,
                                         ICSBpelGenerationVariables bpelCommonVars,
                                         ICSBpelGenerationCustomParameter customParam) 
                                                throws ICSAbstractionException {
        
        String actionId = stageFileAction.getId();
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = actionId;

    // The flow definition supplies the expressions, the JCA properties and the message context. It
    // also decides whether tracking treats this as a scheduled pull flow.
    ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
    boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

	// With no processor, nothing is added to activities and no variables are declared.
	if(icsProcessor != null) {
            Map<String, String> namespaces = new HashMap<String, String>();
            String processorName = stageFileAction.getName();
            // Falls back to "stageFile" when the action has no name. The result is embedded in the
            // three variable names, e.g. a name of "stageFile1" gives
            // "ics_api_internal_stageFile1ZipInputDirectory".
            String name = bpelCommonVars.getNamesforActivities(processorName != null?processorName:"stageFile");

            String zipInputDirectory = "ics_api_internal_" + name + "ZipInputDirectory";
            String zipOutputFileName = "ics_api_internal_" + name + "ZipOutputFileName";
            String zipOutputDirectory = "ics_api_internal_" + name + "ZipOutputDirectory";
            
            TVariable zipInputDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipInputDirectory,ICSBpelSimpleVariableType.STRING);
            TVariable zipOutputFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipOutputFileName,ICSBpelSimpleVariableType.STRING);
            TVariable zipOutpuDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipOutputDirectory,ICSBpelSimpleVariableType.STRING);
        
            // The variables are declared here so the input assign copies and the staging exec have
            // targets to read and write.
            bpelCommonVars.addVariableList(zipInputDirectoryVar);
            bpelCommonVars.addVariableList(zipOutputFileNameVar);
            bpelCommonVars.addVariableList(zipOutpuDirectoryVar);

            Map<String, String> properties = new HashMap<>();

            String jcaLocation =  ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // Fills properties from the "interaction" part of the processor's JCA resource. Only
            // "Operation" is read later.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "interaction");

            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
            // The tracking context is updated before the ProcessInitiated sequence is added, so
            // that sequence sees this action.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities, bpelCommonVars);

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stageFileAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", 
                    customParam, bpelCommonVars, isSchedPullFlow);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);
            String ztype = bpelCommonVars.getNamesforActivities("ztype");

            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            // The map is cleared before each expression is built, so each copy carries only the
            // prefixes its own expression registered.
            namespaces.clear();
            
            /* Generation of Input Assign activity */
            String inputFileDirExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_DIRNAME", icsFlowDef ,varNames ,namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            inputFileDirExpr, zipInputDirectory), namespaces, copyList);

            namespaces.clear();
            String outputFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_FILENAME", icsFlowDef ,varNames ,namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            outputFileNameExpr, zipOutputFileName), namespaces, copyList);

            namespaces.clear();
            String outputDirectoryExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_OUTPUT_DIRNAME", icsFlowDef ,varNames ,namespaces);
            // Only the output directory has a default, the XPath string literal '.'. The input
            // directory and file name are copied as built.
            if (outputDirectoryExpr == null) {
                outputDirectoryExpr = "'.'";
            }
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            outputDirectoryExpr, zipOutputDirectory), namespaces, copyList);

            // The input assign is added before the output assign, because the output assign reads
            // zipOutputFileName, which this assign sets.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_InputAssign", copyList));

            // Assumes the processor has at least one output wirepoint. The first one names both
            // the output variable and the root element's namespace.
            String messageContextName = ((ICSFlowWirepoint) icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri();
            ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            String typeNamespace = messageContext.getRootElement().getNameSpace();
            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            // The same map now carries the bpelx:insertMissingToData attribute for every output
            // copy, so the BPEL engine creates missing nodes of the ZipResponse path instead of
            // failing.
            namespaces.put("bpelx:insertMissingToData", "yes");
            String destination;
            
            // The output assign sets the file reference and file properties of the zip response.
            
            destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:FileReference";
            // FileReference starts as the string 'nil'. The staging exec added later receives
            // outputVar as well.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                    "'nil'", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);

            // Reads the variable filled by the input assign rather than rebuilding the expression.
            String fileName = "bpws:getVariableData('" + zipOutputFileName + "')";
            destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                    fileName, outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);

            // Only in this mode are the remaining file properties written, each as an empty
            // string. Otherwise the response gets only FileReference and filename.
            if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
                destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum";
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);
            }
            
            TAssign zipOutputAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().
                                                    createAssign(activityNamePrefix + "_" + name + "_OutputAssign", copyList);
            activities.add(zipOutputAssign);

            // Register the namespaces used by the zip response paths.
            namespaces = bpelCommonVars.getNamespaces();
            // The prefixes used in the destination paths above are declared on the shared process
            // namespace map. The ztype prefix is bound to the message context's root namespace.
            namespaces.put(ztype, typeNamespace);
            namespaces.put("sztype", "http://xmlns.oracle.com/cloud/staging/zip");
            namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");           
            
            // Combines the action type with the JCA Operation property, e.g. an Operation of "Zip"
            // gives "<type>-Zip". If the property is absent, the suffix becomes "null".
            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() +
                                            "-" + properties.get("Operation");

            //Tracing
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);


            //adding the activity stream
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStreamRequest",
                    icsFlowDef, operationString, processorName, actionId, "Request sent to " + icsProcessor.getProcessorName(), activities, operationString);
            
            // Stays null unless an enclosing parallel for-each has declared its VFS subroot
            // variable. In that case the staging exec receives that variable's name.
            String subRootVarName = null;
            
            if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
                subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
            }

            /* Create the zip staging code and add it to the activities list. */
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createZipStaggingFilesExec(activityNamePrefix + "_" + name, 
                                                    zipInputDirectory, 
                                                    zipOutputFileName, 
                                                    zipOutputDirectory, 
                                                    subRootVarName,
                                                    outputVar,
                                                    ztype,
                                                    icsFlowDef,
                                                    actionId, processorName, operationString));

            //adding the activity stream
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStreamResponse",
                    icsFlowDef, operationString, processorName, actionId, "Response received from " + icsProcessor.getProcessorName(), activities, operationString);
        }
    }
}
