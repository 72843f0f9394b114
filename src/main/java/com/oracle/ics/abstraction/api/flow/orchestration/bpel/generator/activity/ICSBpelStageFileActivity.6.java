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
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Builds BPEL activities for staged-file actions: listing files and the
 * dispatch that routes each file operation to its own builder.
 */
public class ICSBpelStageFileActivity
{
    /**
     * Read through orchCommonVars in addStageFileListActivity, so it has to be assigned before
     * that method is called.
     */
    private ICSBpelActivity addActivities = null;

	/*
	 * StageFile List Files - AddActivity
	 */
    public void addStageFileListActivity(
            StageFileAction stageFileAction, List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
            ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException
    {
        String actionId = stageFileAction.getId();
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = actionId;
        boolean calledFromLooping = customParam.isCalledFromLooping();
        // addActivities must be non-null before this method runs, since its orchCommonVars
        // supplies the flow definition.
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
        Map<String, String> namespaces = new HashMap<String, String>();
        // With no processor attached, the method adds no variables and no activities.
        if (icsProcessor != null)
        {
            String processorName = stageFileAction.getName();
            // When the action has no name, "stageFile" is used as the base. With a base of
            // "files", the directory variable becomes "ics_api_internal_filesListDirectory", and
            // the other three variables follow the same pattern.
            String name = bpelCommonVars.getNamesforActivities((processorName != null ? processorName: "stageFile"));
            String listDirectory = "ics_api_internal_" + name + "ListDirectory";
            String listFilePattern = "ics_api_internal_" + name + "ListFileName";
            String listFileCount = "ics_api_internal_" + name + "ListFileCount";
            String loopVarName = "ics_api_internal_" + name + "LoopVar";
            TVariable listDirectoryVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(listDirectory, ICSBpelSimpleVariableType.STRING);
            TVariable listFilePatternVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(listFilePattern, ICSBpelSimpleVariableType.STRING);
            TVariable listFileCountVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(listFileCount, ICSBpelSimpleVariableType.INT);
            TVariable loopVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithType(loopVarName, ICSBpelSimpleVariableType.INT);

            // The variables are registered so the generated process declares them. The copies, the
            // count step and the while condition below refer to them only by name.
            bpelCommonVars.addVariableList(listDirectoryVar);
            bpelCommonVars.addVariableList(listFilePatternVar);
            bpelCommonVars.addVariableList(listFileCountVar);
            bpelCommonVars.addVariableList(loopVar);

            //Get the required information from JCA
            Map<String, String> properties = new HashMap<String, String>();
            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // The properties are read from the JCA "interaction" section. RecursiveList, Filename
            // and Operation below all come from this map.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties,
                  "interaction");

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities,
                                                             bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities,
                                                              stageFileAction );
            
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated",
                                                           customParam, bpelCommonVars, isSchedPullFlow);

            // Get the Variable Names based on the Resource Name
            Map<String, ICSVariable> varNames =
                ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            // The integration-fault activities go into the list ahead of the input assign and the
            // listing steps.
            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars,
                                                                   activities, icsProcessor);

            // Get expression for Dirname
            String fileDirExpr =
                ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                              "LISTFILES_DIRNAME", icsFlowDef, varNames,
                                                              namespaces);

            // Get the RecursiveList boolean 
            String recursiveList = properties.get("RecursiveList");
            // When the JCA has no RecursiveList property, listing is recursive.
            recursiveList = (recursiveList == null) ? "true" : recursiveList;

            // ltype is a generated prefix name rather than a fixed one. Every FileList path is
            // built from it, and it is bound to the output message's namespace near the end of
            // this method.
            String ltype = bpelCommonVars.getNamesforActivities("ltype");

            // Add the listfile direcotry copy
            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            // The directory comes from the expression builder together with the namespaces it
            // collected. The filename pattern that follows is wrapped in quotes as an XPath string
            // literal, so an absent Filename property yields the literal 'null'.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fileDirExpr, listDirectory),
                                      namespaces, copyList);

            // Add the listfile filename copy
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" +properties.get("Filename") + "'",
                                                                        listFilePattern), copyList, calledFromLooping, bpelCommonVars);

            // Add assign activity
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_InputAssign",
                                                           copyList));

            //init Tracing Instance 
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

            // Use the parallel for-each subroot when one is present
            String subRootVarName = null;
            // The subroot variable name is passed only when a parallel for-each has declared it.
            // Otherwise null is passed to both the count step and the list step.
            if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot"))
            {
                subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
            }
            
            // The operation string is the STAGE_FILE action type, a dash, then the JCA Operation
            // property, for example "<type>-ListFiles". If Operation is absent, the suffix becomes
            // "null". The count step built next sets listFileCount and the loop variable, and the
            // output assign and the while loop below both read them.
            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType()+"-"+properties.get("Operation");

            // Count the files and initialise the loop
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createListStaggingFilesCountExec(activityNamePrefix + "_" +
                                                                                    name + "_CountAndInitExec", listDirectory,
                                                                                    listFilePattern, recursiveList,
                                                                                    subRootVarName, listFileCount,
                                                                                    loopVarName, icsFlowDef, actionId,
                                                                                    processorName, operationString));

            // Only the first output of the processor is read. It must exist and be an
            // ICSFlowWirepoint, otherwise the get or the cast throws before anything further is
            // added.
            String messageContextName =
            ((ICSFlowWirepoint)icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri();
    
            //Get Message Context
            ICSFlowMessageContext messageContext =
            ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            String typeNamespace = messageContext.getRootElement().getNameSpace();            
            // outputVar is looked up by message context name and is the target of every FileList
            // copy and of the list step. Its variable name and part name must match the names used
            // in the XPath paths.
            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);

            TSwitch switchObj;
            List<TSwitch.Case> switchCases;
            // Both branches leave FileList empty and then append listFileCount placeholders. With
            // schema validation disabled, a switch removes existing children only when some exist,
            // and otherwise sets FileList to an empty string. The other branch removes and appends
            // in a single assign.
            if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                // Add Switch activity
                String switchName = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + name + "_Switch");
                switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);

                // Add case
                TSwitch.Case recordCase =
                    ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("ora:countNodes(" + outputVar.getVarName() +
                                                                  ","+outputVar.getPartName()+",/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/*) > 0");

                // Initialize FileList output variable
                copyList = ICSBpelGenerationVariables.createCopyList();
                // The namespaces map also carries copy options. It is cleared before each option
                // is set, so an option such as "remove" does not carry over into the next copy.
                namespaces.clear();
                namespaces.put("copyType", "remove");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                          outputVar.getVarName(),
                                                                          outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/*"),
                                          namespaces, copyList);
                // This insertMissingToData is read by the otherwise-branch copy further down. If
                // FileList itself is absent, that copy creates it rather than failing.
                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName + "CaseSequence",
                                                                         null);
                switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "CaseAssign",
                                                                                      copyList));
                recordCase.setSequence(switchSequence);

                switchCases = switchObj.getCase();
                switchCases.add(recordCase);

                // Add otherwise case
                TSequence otherwiseSequence =
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName + "OtherwiseSequence", null);
                List<Object> otherwiseActivities = otherwiseSequence.getActivity();
                copyList = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("string('')",
                                                                          outputVar.getVarName(), outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList"),
                                          namespaces, copyList);
                otherwiseActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "OtherwiseAssign",
                                                                                   copyList));

                TActivityContainer activityContainer =
                    ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(otherwiseSequence);
                switchObj.setOtherwise(activityContainer);
                activities.add(switchObj);

                // Add output Assign
                copyList = ICSBpelGenerationVariables.createCopyList();
                namespaces.clear();
                namespaces.put("copyType", "append");
                // ora:genEmptyElem builds listFileCount empty icsftype:ICSFile elements and
                // appends them under FileList. For a count of 3, three placeholders are appended,
                // and the while loop below then fills them by position.
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:genEmptyElem('icsftype:ICSFile', bpws:getVariableData('" +
                                                                          listFileCount + "'))",
                                                                          outputVar.getVarName(), outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList"),
                                          namespaces, copyList);
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",
                                                             copyList));
            }
            else
            {
                // Initialize FileList output variable
                copyList = ICSBpelGenerationVariables.createCopyList();
                namespaces.clear();
                namespaces.put("copyType", "remove");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                          outputVar.getVarName(),
                                                                          outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/*"),
                                          namespaces, copyList);

                // Add output Assign
                namespaces.clear();
                namespaces.put("copyType", "append");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:genEmptyElem('icsftype:ICSFile', bpws:getVariableData('" +
                                                                          listFileCount + "'))",
                                                                          outputVar.getVarName(), outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList"),
                                          namespaces, copyList);
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",
                                                             copyList));
            }                

            // Add while
            String condition = "bpws:getVariableData('" + loopVarName + "')" + " <= " + "bpws:getVariableData('" + listFileCount + "')";
            TWhile whileObj =
                ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_" + name, condition);
            TSequence whileSequence =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + name + "_WhileSequence",
                                                           null);

            // Add while loop copy
            copyList = ICSBpelGenerationVariables.createCopyList();
            // Every copy in the loop body shares this map, so insertMissingToData applies to each
            // of them. That creates the missing child elements under each empty ICSFile
            // placeholder instead of failing the copy.
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");
            // Each placeholder gets default children: 'nil' for the reference, filetype,
            // directory, filename and checksum, and 0 for the two times and the size. The list
            // step that runs after the loop works on this prepared FileList.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName +
                                                                      "')]/icsftype:FileReference"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName +
                                                                      "')]/icsftype:Properties/icsftype:filetype"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName + "')]/icsftype:Properties/icsftype:directory"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName + "')]/icsftype:Properties/icsftype:filename"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("0", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName +
                                                                      "')]/icsftype:Properties/icsftype:lastModifiedTime"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("0", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName + "')]/icsftype:Properties/icsftype:creationTime"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("0", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName + "')]/icsftype:Properties/icsftype:size"),
                                      namespaces, copyList);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                                                                      outputVar.getPartName(),
                                                                      "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" +
                                                                      loopVarName + "')]/icsftype:Properties/icsftype:checksum"),
                                      namespaces, copyList);
            // The increment has to stay the last copy in this list, so that every predicate above
            // still addresses the current ICSFile before the variable moves on. It uses the
            // overload without an options map.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + loopVarName +
                                                                      "')" + " + 1", loopVarName), copyList);

            // Add while assign activity
            whileSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",
                                                           copyList));

            whileObj.setSequence(whileSequence);
            // The while loop is appended after the output assign, so the ICSFile placeholders it
            // fills already exist when it runs.
            activities.add(whileObj);

            // From here on, namespaces is the shared map held by bpelCommonVars, no longer the
            // local options map. The three prefixes used in the XPath above are bound there: ltype
            // to the output root element's namespace, plus sltype and icsftype.
            namespaces = bpelCommonVars.getNamespaces();
            namespaces.put(ltype, typeNamespace);
            namespaces.put("sltype", "http://xmlns.oracle.com/cloud/staging/list");
            namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

            // Activity stream for the request
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name +
                                                                "_ActivityStreamRequest", icsFlowDef, operationString,
                                                                processorName, actionId, "Request sent to " +
                                                                icsProcessor.getProcessorName(), activities,
                                                                operationString);
        
            // List the staged files
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createListStaggingFilesExec(activityNamePrefix + "_" +
                                                                           name, listDirectory, listFilePattern,
                                                                           recursiveList, subRootVarName, outputVar,
                                                                           ltype + ":ListFilesResponse", icsFlowDef,
                                                                           actionId, processorName, 
                                                                           operationString));
                                                                           
            // The request stream is appended before the list step and this response stream after
            // it, followed by payload tracing on outputVar. The generated order is therefore
            // request, list, response, payload.
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name +
                                                                "_ActivityResponse", icsFlowDef, operationString,
                                                                processorName, actionId, "Response received from "
                                                                + icsProcessor.getProcessorName(), activities,
                                                                operationString);

            // Tracing Payload Received
            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name +
                                                         "_TracingResponse", icsFlowDef, "Payload received from " +
                                                         processorName, operationString, processorName, actionId,operationString,
                                                         outputVar.getVarName(), outputVar.getPartName(), activities);
        }
    }

	/*
	 * StageFile - routes the action to the builder for its operation
	 */
    public void addStageFileActivity(StageFileAction stageFileAction, ICSBpelGenerator generator,
                             ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException
    {
        List<Object> activities = customParam.getActivities();
        List<Object> parentActivity = customParam.getParentActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowProcessor processor = stageFileAction.getProcessor();
        String operation = ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(processor);
        // The switch on a String throws NullPointerException when the operation is null. The match
        // is case-sensitive, and any unlisted operation falls to default and adds nothing.
        switch (operation)
        {
        case "Read":
            addStageFileReadActivity(stageFileAction, generator, activities, bpelCommonVars, customParam);
            break;
        case "Write":
            // Write is the only operation that also receives the parent activity list, and Read is
            // the only one that receives the generator.
            addStageFileWriteActivity(stageFileAction, activities, parentActivity, bpelCommonVars, customParam);
            break;
        case "Zip":
            addStageFileZipActivity(stageFileAction, activities, bpelCommonVars, customParam);
            break;
        case "ListFiles":
            addStageFileListActivity(stageFileAction, activities, bpelCommonVars, customParam);
            break;
        case "Unzip":
            addStageFileUnzipActivity(stageFileAction, activities, bpelCommonVars, customParam);
            break;
        case "Encrypt":
            addStageFileEncryptActivity(stageFileAction, activities, bpelCommonVars, customParam);
            break;
        case "Decrypt":
            addStageFileDecryptActivity(stageFileAction, activities, bpelCommonVars, customParam);
            break;
        default:
            break;
        }
    }
}
