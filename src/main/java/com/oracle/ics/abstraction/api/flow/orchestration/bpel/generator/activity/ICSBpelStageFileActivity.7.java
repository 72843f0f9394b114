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
 * Builds the BPEL fragment for a stage file unzip action. The addActivities field must be set
 * before use, because the generator reads the flow definition through it.
 */
public class ICSBpelStageFileActivity {
    private ICSBpelActivity addActivities = null;

	/**
	 * Generates the BPEL activities that unzip a staged file: variable setup,
	 * tracking, the input assignment, the unzip call, the file list
	 * preparation, the loop that initialises each listed file and the final
	 * listing of the output directory.
	 */
	public void addStageFileUnzipActivity(StageFileAction stageFileAction,
			List<Object> activities,
			ICSBpelGenerationVariables bpelCommonVars,
			ICSBpelGenerationCustomParameter customParam)
			throws ICSAbstractionException {
		String actionId = stageFileAction.getId();
		ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
		String activityNamePrefix = actionId;
		// This throws a NullPointerException if addActivities was never assigned.
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
		boolean isSchedPullFlow = ICSBpelDesignTimeUtils
				.getScheduledOrchestrationUtils().isScheduledPullOrchestration(
						icsFlowDef);
		Map<String, String> namespaces = new HashMap<String, String>();
		// With no processor nothing is generated and the activities list is left unchanged.
		if (icsProcessor != null) {
			String processorName = stageFileAction.getName();
			// When the action has no name, "stageFile" is used as the base. The result is built
			// into every variable and activity name below.
			String name = bpelCommonVars
					.getNamesforActivities(processorName != null ? processorName
							: "stageFile");
			String inputZipFilePath = "ics_api_internal_"
					+ name + "inputZipFilePath";
			String outputDirectory = "ics_api_internal_"
					+ name + "outputDirectory";
			String listFileCount = "ics_api_internal_"
					+ name + "ListFileCount";
			String loopVarName = "ics_api_internal_"
					+ name + "LoopVar";
			TVariable inputZipFilePathVar = ICSBpelCreationUtils
					.getVariableUtils().createVariableWithType(inputZipFilePath,
							ICSBpelSimpleVariableType.STRING);
			TVariable outputDirectoryVar = ICSBpelCreationUtils
					.getVariableUtils().createVariableWithType(
							outputDirectory, ICSBpelSimpleVariableType.STRING);
			TVariable listFileCountVar = ICSBpelCreationUtils
					.getVariableUtils().createVariableWithType(listFileCount,
							ICSBpelSimpleVariableType.INT);
			TVariable loopVar = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType(loopVarName,
							ICSBpelSimpleVariableType.INT);
			// The variables are registered before any activity that refers to them by name is
			// built.
			bpelCommonVars.addVariableList(listFileCountVar);
			bpelCommonVars.addVariableList(loopVar);
			bpelCommonVars.addVariableList(inputZipFilePathVar);
			bpelCommonVars.addVariableList(outputDirectoryVar);
			Map<String, String> jcaProperties = new HashMap<String, String>();
			String jcaLocation = ICSProjectModelUtils.getResourceUtils()
					.getResourceLocation(
							icsProcessor,
							"jca");
			ICSBpelArtifactGenerationUtils.getJCAResourceUtils()
					.getPropertiesFromJCA(icsFlowDef, jcaLocation,
							jcaProperties,
							"interaction");

			Map<String, ICSVariable> varNames = ICSProjectModelUtils
					.getProcessorUtils().getVariableNamesforProcessor(
							icsProcessor, bpelCommonVars);
			// These tracking steps are added before the input assign, so they come first in the
			// generated sequence.
			ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(
					activityNamePrefix, stageFileAction, activities,
					bpelCommonVars);
			ICSBpelDesignTimeUtils.getTrackingUtils()
					.updateTrackingContextWithActionName(activityNamePrefix,
							activities, stageFileAction);
			ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(
					activityNamePrefix, activities, "ProcessInitiated",
					customParam, bpelCommonVars, isSchedPullFlow);
			ICSBpelDesignTimeUtils.getActivityUtils()
					.addGetIntegrationFaultActivites(activityNamePrefix,
							bpelCommonVars, activities, icsProcessor);

			// uztype is a generated prefix. Further down it is bound to the namespace of the
			// output message's root element.
			String uztype = bpelCommonVars
					.getNamesforActivities("uztype");
			List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
			// This map is passed to the expression builder and then to addToCopyList along with
			// the copy. Clearing it before each build keeps one expression's entries off the next
			// copy.
			namespaces.clear();
			String fileOutDirExpr = ICSProjectModelUtils
					.getProcessorUtils()
					.getExpBuilderExpression(
							icsProcessor,
							"exprBuilderProperties",
							"UNZIP_OUTPUT_DIRNAME",
							icsFlowDef, varNames, namespaces);
			ICSBpelGenerationVariables
					.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy(fileOutDirExpr,
											outputDirectory), namespaces,
							copyList);
			String subRootVarName = null;
			// The subroot name stays null unless that variable is already declared. Both staging
			// execs take it as given.
			if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
				subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
			}
			// File references are on unless the property is missing or equals "false" in any case.
			// For example, "FALSE" turns them off, "yes" turns them on, and a missing property
			// turns them off.
			boolean isFileReferenceEnabled = jcaProperties
					.get("FileRefProcessingEnabled") != null
					&& !jcaProperties.get(
							"FileRefProcessingEnabled")
							.equalsIgnoreCase("false");
			// The file reference expression is copied straight into the zip path, so no file name
			// to file reference conversion is added.
			if (isFileReferenceEnabled) {
				namespaces.clear();
				String fileInDirExpr = ICSProjectModelUtils
						.getProcessorUtils()
						.getExpBuilderExpression(
								icsProcessor,
								"exprBuilderProperties",
								"UNZIP_FILE_REFERENCE",
								icsFlowDef, varNames, namespaces);
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(fileInDirExpr,
								inputZipFilePath), namespaces, copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
						.createAssign(
								activityNamePrefix + "_" + name
										+ "_InputAssign", copyList));
			} else {
				// Without file references, the directory and the file name are taken separately
				// and then joined.
				String inputDirectory = "ics_api_internal_"
						+ name + "inputDirectory";
				String inputZipFileName = "ics_api_internal_"
						+ name + "inputZipFileName";
				TVariable inputDirectoryVar = ICSBpelCreationUtils
						.getVariableUtils().createVariableWithType(
								inputDirectory,
								ICSBpelSimpleVariableType.STRING);
				TVariable inputZipFileNameVar = ICSBpelCreationUtils
						.getVariableUtils().createVariableWithType(
								inputZipFileName,
								ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(inputDirectoryVar);
				bpelCommonVars.addVariableList(inputZipFileNameVar);
				namespaces.clear();
				String fileInDirExpr = ICSProjectModelUtils
						.getProcessorUtils()
						.getExpBuilderExpression(
								icsProcessor,
								"exprBuilderProperties",
								"UNZIP_INPUT_DIRNAME",
								icsFlowDef, varNames, namespaces);
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(fileInDirExpr,
								inputDirectory), namespaces, copyList);
				namespaces.clear();
				String fileInNameExpr = ICSProjectModelUtils
						.getProcessorUtils()
						.getExpBuilderExpression(
								icsProcessor,
								"exprBuilderProperties",
								"UNZIP_FILENAME", icsFlowDef,
								varNames, namespaces);
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(fileInNameExpr,
								inputZipFileName), namespaces, copyList);
				// For example, directory "/in" and name "a.zip" give "/in/a.zip". This copy has no
				// namespace map because it only reads variables.
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(
								"concat($" + inputDirectory + ", '/', $"
										+ inputZipFileName + ")",
								inputZipFilePath), copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
						.createAssign(
								activityNamePrefix + "_" + name
										+ "_InputAssign", copyList));
				// The joined path is converted to a file reference before the unzip exec reads it.
				activities.add(ICSBpelCreationUtils
						.getStagedActivitiesUtils()
						.convertFileNameToFileRefExec(
								activityNamePrefix + "_" + name
										+ "_FileNameToFileRef",
								inputZipFilePath, subRootVarName));
			}
			// If the JCA file has no Operation entry, string concatenation puts "null" after the
			// dash.
			String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE
					.getActionType() + "-" + jcaProperties.get("Operation");
			// Tracing is initialised before the request activity stream and the unzip exec are
			// appended.
			ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities,
					bpelCommonVars);
			ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
					activityNamePrefix + "_" + name
									+ "_ActivityStreamRequest", icsFlowDef,
							operationString, processorName,
							actionId,
							"Request sent to "
									+ icsProcessor.getProcessorName(),
							activities, operationString);
			// The count and loop variable names are passed here. This is the only step generated
			// before the loop that receives them.
			activities
					.add(ICSBpelCreationUtils
							.getStagedActivitiesUtils()
							.createUnZipStaggingFilesExec(
									activityNamePrefix + "_" + name,
									inputZipFilePath,
									outputDirectory,
									subRootVarName,
									listFileCount,
									loopVarName,
									icsFlowDef,
									actionId,
									processorName,
									operationString));

			// This expects the processor to have at least one output and the first one to be an
			// ICSFlowWirepoint. Anything else throws an index or cast exception.
			String messageContextName = ((ICSFlowWirepoint) icsProcessor
					.getOutput().get(0)).getMessageContextRef().getRefUri();
			ICSFlowMessageContext messageContext = ICSProjectModelUtils
					.getMessageContextUtils().getMessageContext(icsFlowDef,
							messageContextName);
			String typeNamespace = messageContext.getRootElement()
					.getNameSpace();
			ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);
			if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
				// Without schema validation the file list is cleared only when it has entries, otherwise it is set to an empty string
				String switchName = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + name + "_NoSchema_Switch");
				
				TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);
		        TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("ora:countNodes(" + outputVar.getVarName() + "," + outputVar.getPartName() + ",/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/*) > 0");
	            // The earlier list was used by the input assign, so a new list is started.
	            copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
				namespaces.put("copyType", "remove");
		        // A remove with no source deletes every child of FileList.
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(null,	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/*"), 
		                                                                                           namespaces, copyList);
	            namespaces.clear();
	            // This map is used by the otherwise copy further down, not by the case sequence
	            // created next. It lets that copy create FileList if it is missing.
	            namespaces.put("bpelx:insertMissingToData", "yes");
	            TSequence switchSequence =
	                ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName + "CaseSequence", null);
	            switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "CaseAssign", 
	                                                                                                         copyList));
	            recordCase.setSequence(switchSequence);
	            List<TSwitch.Case> switchCases = switchObj.getCase();
	            switchCases.add(recordCase);
	            TSequence otherwiseSequence =
	                                       ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchName + "OtherwiseSequence", null);
	            List<Object> otherwiseActivities = otherwiseSequence.getActivity();
	            copyList = ICSBpelGenerationVariables.createCopyList();
	            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy("string('')",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList"), 
		                                                                                              namespaces, copyList);
	            otherwiseActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "OtherwiseAssign", copyList));
	            TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(otherwiseSequence);
	            switchObj.setOtherwise(activityContainer);
	            activities.add(switchObj);
	            // The switch only clears the list. The placeholders are appended after it,
	            // whichever branch ran.
	            copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
				namespaces.put("copyType", "append");
		        // genEmptyElem appends one empty ICSFile per counted file. For example, a count of
		        // 3 appends three empty elements. The loop below fills them in.
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy("ora:genEmptyElem('icsftype:ICSFile', bpws:getVariableData('" + listFileCount + "'))",	outputVar.getVarName(), outputVar.getPartName(), 
							"/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList"), namespaces, copyList);
		        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createAssign(
									activityNamePrefix + "_" + name
											+ "_OutputAssign", copyList));
			} else {
				copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
				// The old entries are removed before the append. This keeps the number of ICSFile
				// elements equal to the count instead of adding to leftovers.
				namespaces.put("copyType", "remove");
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(null,	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/*"), 
		                                                                                           namespaces, copyList);
		        namespaces.clear();
				namespaces.put("copyType", "append");
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy("ora:genEmptyElem('icsftype:ICSFile', bpws:getVariableData('" + listFileCount + "'))",	outputVar.getVarName(), outputVar.getPartName(), 
										"/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList"), namespaces, copyList);
		        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createAssign(
										activityNamePrefix + "_" + name
												+ "_OutputAssign", copyList));
			}
			// ICSFile positions start at 1, so the loop runs while the index is less than or equal
			// to the count. A count of 3 visits indexes 1, 2 and 3. The loop depends on both
			// variables already holding values when it starts.
			String condition = "bpws:getVariableData('" + loopVarName + "') <= bpws:getVariableData('" + listFileCount + "')";
			TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_" + name + "_While", condition);
			TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + name + "_WhileSequence", null);
			copyList = ICSBpelGenerationVariables.createCopyList();
			namespaces.clear();
			// The new ICSFile elements are empty, so paths like Properties/filetype do not exist
			// yet. Without insertMissingToData these copies would have no target node.
			namespaces.put("bpelx:insertMissingToData", "yes");
	        // Text fields get the placeholder 'nil'.
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("'nil'",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:FileReference"), 
	                                                                                               namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("'nil'",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:filetype"), 
	                                                                                               namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("'nil'",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:directory"), 
	                                                                                               namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("'nil'",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:filename"), 
	                                                                                               namespaces, copyList);
	        // Numeric fields such as times and size get 0 instead of 'nil'.
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("0",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:lastModifiedTime"), 
	                                                                                        namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("0",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:creationTime"), 
	                                                                                        namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("0",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:size"), 
	                                                                                        namespaces, copyList);
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("'nil'",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[bpws:getVariableData('" + loopVarName + "')]/icsftype:Properties/icsftype:checksum"), 
	                                                                                               namespaces, copyList);
	        // This increment is the only step that moves the loop index. Without it the loop would
	        // never end. It takes no namespace map because it only reads the loop variable.
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("bpws:getVariableData('" + loopVarName + "') + 1",	loopVarName), copyList);
	        whileSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",  copyList));
	        whileObj.setSequence(whileSequence);
	        activities.add(whileObj);
			// The output directory is listed after the placeholder loop has run.
			activities
					.add(ICSBpelCreationUtils
							.getStagedActivitiesUtils()
							.createListStaggingFilesExec(
									activityNamePrefix + "_" + name,
									outputDirectory,
									null,
									"true",
									subRootVarName,
									outputVar, uztype + ":" + "UnzipResponse",
									icsFlowDef,
									actionId,
									processorName,
									operationString));
			// The prefixes used in the expressions above are registered here, on the shared map,
			// rather than on the per-copy maps. uztype gets the namespace of the output root
			// element.
			namespaces  = bpelCommonVars.getNamespaces();
			namespaces.put(uztype, typeNamespace);
			namespaces.put("sltype", "http://xmlns.oracle.com/cloud/staging/list");
			namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");
			// The response activity stream and tracing are added last, after the listing.
			ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStreamResponse", icsFlowDef,
					operationString, processorName, actionId, "Response received from "+icsProcessor.getProcessorName(), activities, operationString);
	        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
					"Payload received from " + icsProcessor.getProcessorName(), operationString, processorName, actionId, operationString, outputVar.getVarName(), outputVar.getPartName(), activities );
		}

	}

}
