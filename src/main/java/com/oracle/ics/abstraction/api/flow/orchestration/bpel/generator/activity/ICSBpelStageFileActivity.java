package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Generates the BPEL activities for orchestration stage file actions.
 */
public class ICSBpelStageFileActivity {

	private ICSBpelActivity addActivities = null;

	/**
	 * addActivities supplies the shared orchestration variables and the reply activities.
	 */
	ICSBpelStageFileActivity(ICSBpelActivity addActivities) {
		this.addActivities = addActivities;
	}

	public static final String HETEROGENEOUS_SCHEMA = "HeterogeneousSchema";
	public static final String SEQUENTIAL_PROCESSING = "SequentialProcessing";
	public static final String FILE_BATCH_SIZE = "ChunkSize";
	/**
	 * 10485760 is 10 × 1024 × 1024, kept as a string.
	 */
	public static final String MAX_NON_CHUNK_FILE_SIZE = "10485760";
	public static final String FILE_REFERENCE_ENABLED = "FileRefProcessingEnabled";
	public static final String ENCRYPT_PGPKEY = "encryptPGPKey";
	public static final String DECRYPT_PGPKEY = "decryptPGPKey";

	/**
	 * Adds the stage file read activities. A whole-file read fills the output ReadResponse in
	 * place. A chunked read hands the file to the driver and generates a separate for-each process
	 * that runs the child actions on each chunk.
	 */
	public void addStageFileReadActivity(StageFileAction stageFileAction, ICSBpelGenerator generator,
			List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
			ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		String actionId = stageFileAction.getId();
		String reference = stageFileAction.getRefUri();
		// This is set before the processor lookup, so it holds even when nothing is generated.
		customParam.setIsDehydrationActionInLoop(true);
		boolean calledFromLooping = customParam.isCalledFromLooping();

		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
		boolean isScheduledOrchestration = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils()
				.isScheduledPullOrchestration(icsFlowDef);
		ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, reference);
		String activityNamePrefix = actionId;
		// When the reference names no processor, no activities are added.
		if (null != icsProcessor) {
			String processorName = stageFileAction.getName();
			// name falls back to "stageFile" when the action has no name. It is part of every
			// internal variable and activity name below.
			String name = bpelCommonVars.getNamesforActivities((processorName != null) ? processorName : "stageFile");
			Map<String, String> jcaProperties = new HashMap<String, String>();
			Map<String, String> namespaces = new HashMap<String, String>();
			String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
			ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation,
					jcaProperties, "activation");

			/*
			 * Inside a parallel for each, the VFS subroot variable is passed on
			 * to the file name to file reference conversion.
			 */
			String subRootVarName = null;
			// When it is present, the VFS subroot is passed to the file reference conversion and,
			// in chunked mode, as the subroot parameter.
			if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
				subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
			}
			Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils()
					.getVariableNamesforProcessor(icsFlowDef, reference, bpelCommonVars);
			String rtype = bpelCommonVars.getNamesforActivities("rtype");

			addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
					"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
			ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);

			// In the branch without file references this list gathers the file name, directory and
			// join copies into one assign. The file reference branch replaces it.
			List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

			/* Adding stage read
												 * activity
												 */
			namespaces.clear();

			boolean isInsideLoop = customParam.isCalledFromLooping();
			String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();
			// File references are on whenever the property is present and not "false" in any
			// letter case. Any other value, even an empty one, enables them.
			boolean isFileReferenceEnabled = (jcaProperties.get(ICSBpelStageFileActivity.FILE_REFERENCE_ENABLED)
					!= null
					&& (!jcaProperties.get(ICSBpelStageFileActivity.FILE_REFERENCE_ENABLED)
							.equalsIgnoreCase("false")));
			boolean isChunked = ICSProjectModelUtils.getProcessorUtils().getChunkForStageFileRead(icsProcessor);
			String fileName = "ics_api_internal_" + name + "FileName";

			TVariable varFileName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(fileName,
					ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(varFileName);

			ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction,
					activities, bpelCommonVars);
			ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
					activities, stageFileAction);
			// A whole-file read records ProcessInitiated. A chunked read records no milestone name
			// outside a loop and uses looping tracking inside one.
			if (!isChunked) {
				ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities,
						"ProcessInitiated", customParam, bpelCommonVars,
						isScheduledOrchestration);
			} else {
				if (!isInsideLoop) {
					ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null,
							customParam, bpelCommonVars, isScheduledOrchestration);
				} else {
					ICSBpelDesignTimeUtils.getTrackingUtils().addLoopingTracking(activityNamePrefix, activities,
							customParam, bpelCommonVars);
				}
			}

			// With file references, the READ_FILE_REFERENCE expression already yields the
			// reference, so no conversion step is added.
			if (isFileReferenceEnabled) {
				namespaces.clear();
				String stageReadFileReferenceExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
						icsProcessor, "exprBuilderProperties", "READ_FILE_REFERENCE",
						icsFlowDef, varNames, namespaces);

				copyList = ICSBpelGenerationVariables.createCopyList();
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
						.generateCopy(stageReadFileReferenceExpr, fileName), namespaces, copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
						activityNamePrefix + "_" + name + "_FileNameAssign", copyList));
			} else {
				// Otherwise directory and file name are joined with "/" and then converted to a
				// reference. Example: "/in" and "a.csv" give "/in/a.csv".
				String localFileName = "ics_api_internal_" + name + "LocalFileName";
				TVariable varLocalFileName = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType(localFileName, ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(varLocalFileName);

				namespaces.clear();
				String stageReadFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
						icsProcessor, "exprBuilderProperties", "READ_FILENAME",
						icsFlowDef, varNames, namespaces);

				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
						.generateCopy(stageReadFileNameExpr, localFileName), namespaces, copyList);
				namespaces.clear();

				String stageReadFileDirExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
						icsProcessor, "exprBuilderProperties", "READ_DIRNAME",
						icsFlowDef, varNames, namespaces);
				String dirName = "ics_api_internal_" + name + "DirName";
				TVariable varDirName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(dirName,
						ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(varDirName);

				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
						.generateCopy(stageReadFileDirExpr, dirName), namespaces, copyList);
				namespaces.clear();

				ICSBpelGenerationVariables
						.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy("concat(bpws:getVariableData('" + dirName + "'), '/', "
												+ "bpws:getVariableData('" + localFileName + "'))", fileName),
								namespaces, copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
						activityNamePrefix + "_" + name + "_FileNameAssign", copyList));

				// This must follow the FileNameAssign, because the conversion reads fileName.
				// subRootVarName is null outside a parallel for each.
				activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().convertFileNameToFileRefExec(
						activityNamePrefix + "_" + name + "_FileNameToFileRef", fileName,
						subRootVarName));
			}

			// With no element namespace, ICSUploadSchema must be present, because it is trimmed
			// without a null check. With a namespace, a component DN is built instead and schema
			// stays null.
			String targetNameSpace = jcaProperties.get("ICSUploadSchemaElementNameSpace");
			String schema = null;
			String componentDN = null;
			if (targetNameSpace == null) {
				schema = jcaProperties.get("ICSUploadSchema").trim();
				// The XML declaration is cut up to its first '>' so the schema can be embedded in
				// other text, such as the quoted readNxsdTemplate parameter. Example: "<?xml
				// version='1.0'?><schema/>" becomes "<schema/>".
				if (schema.startsWith("<?xml")) {
					schema = schema.substring(schema.indexOf('>') + 1);
				}

				schema = schema.trim();
			} else {
				// Format: partition + project + "!" + version + "/" + process, e.g. partition
				// followed by "Proj!1.0/MainProcess".
				componentDN = ICSUtils.getPartition() + addActivities.orchCommonVars.getProjectName()
						+ "!" + addActivities.orchCommonVars.getProjectVersion()
						+ "/" + bpelCommonVars.getBpelProcessname();
			}
			String rootElement = jcaProperties.get("ICSUploadSchemaElement");

			// The processor must have at least one output, and the first one must be a wirepoint,
			// because its message context names the output variable.
			String outputMessageContextName = ((ICSFlowWirepoint) (icsProcessor.getOutput().get(0))).getMessageContextRef()
					.getRefUri();
			ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
					outputMessageContextName);
			// This namespace is bound to the rtype prefix, which the "/rtype:ReadResponse" paths
			// use.
			String outputTypeNamespace = messageContext.getRootElement().getNameSpace();

			if (!isChunked) {
				// xsd_imports.wsdl is imported only once.
				if (!addActivities.orchCommonVars.isImported("resources/xsd_imports.wsdl")) {
					addActivities.orchCommonVars.addToImportList("resources/xsd_imports.wsdl",
							"http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
				}
				String readResponseVarName = "ics_api_internal_" + name + "readResponse";
				// The raw read result is held as anyType so the content of any schema fits. It is
				// then appended under the typed ReadResponse of the output message context.
				TVariable readResponseVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(
						readResponseVarName, "http://xmlns.oracle.com/ICS/AnyType", "anyType");
				bpelCommonVars.addVariableList(readResponseVar);

				bpelCommonVars.getNamespaces().put(rtype, outputTypeNamespace);
				ICSVariable outputVar = bpelCommonVars.getFromVarList(outputMessageContextName);

				ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

				// The format is "<stage file action type>-<Operation>". The same string labels the
				// activity stream and tracing entries on both sides of the read.
				String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-"
						+ jcaProperties.get("Operation");
				ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
						activityNamePrefix + "_" + name + "_ActivityStreamRequest",
						icsFlowDef, operationString, processorName, actionId,
						"Request sent to " + icsProcessor.getProcessorName(), activities, operationString);

				// Decrypt the staged file with the configured PGP key, if any
				String csfMap = null, csfKey = null;
				// When no decrypt key is configured, csfMap and csfKey stay null. The key name is
				// Base64 encoded from its default-charset bytes, e.g. "myKey" becomes "bXlLZXk=".
				String csfKeyProperty = jcaProperties.get(ICSBpelStageFileActivity.DECRYPT_PGPKEY);
				if (csfKeyProperty != null && !csfKeyProperty.isEmpty()) {
					csfMap = "oracle.cloud.adapter";
					csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
				}

				activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().stageReadExec(
						activityNamePrefix + "_" + name, icsFlowDef, fileName, schema,
						targetNameSpace, componentDN, rootElement, readResponseVarName, actionId, processorName,
						operationString, csfMap, csfKey));

				copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();

				// With schema validation off, removing the old ReadResponse children is wrapped in
				// a switch so it only runs when at least one child exists. Its assign is separate,
				// and copyList is reset afterwards, so the append below goes in its own assign.
				if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
					String switchName = bpelCommonVars.getNamesforActivities(
							activityNamePrefix + "_" + name + "_Switch");
					TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);
					TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils()
							.createSwitchCase("ora:countNodes(" + outputVar.getVarName() + "," + outputVar.getPartName()
									+ ",/" + rtype + ":ReadResponse/*) > 0");
					copyList = ICSBpelGenerationVariables.createCopyList();
					namespaces.clear();
					/* Remove existing content if any */
					namespaces.put("copyType", "remove");
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy(null, outputVar.getVarName(), outputVar.getPartName(),
											"/" + rtype + ":ReadResponse/*"),
							namespaces, copyList);
					TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createTSequence(switchName + "CaseSequence", null);
					switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createAssign(switchName + "CaseAssign", copyList));
					recordCase.setSequence(switchSequence);
					List<TSwitch.Case> switchCases = switchObj.getCase();
					switchCases.add(recordCase);
					activities.add(switchObj);
					copyList = ICSBpelGenerationVariables.createCopyList();
				} else {
					/* Remove existing content if any */
					namespaces.put("copyType", "remove");
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy(null, outputVar.getVarName(), outputVar.getPartName(),
											"/" + rtype + ":ReadResponse/*"),
							namespaces, copyList);
				}

				// The old content is removed first and the new content is then appended, so
				// content from an earlier run of this activity does not pile up.
				// insertMissingToData creates ReadResponse if the variable does not have it yet.
				namespaces.clear();
				namespaces.put("copyType", "append");
				namespaces.put("bpelx:insertMissingToData",
						"yes");
				ICSBpelGenerationVariables
						.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy("bpws:getVariableData('" + readResponseVarName + "')",
										outputVar.getVarName(), outputVar.getPartName(),
										"/" + rtype + ":ReadResponse"), // outputVar.getPartName()
																			// is the
																			// target
																			// part
								namespaces, copyList);
				activities.add(
						ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
								+ "_" + name + "_GetReadResponse", copyList));

				ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
						activityNamePrefix + "_" + name + "_ActivityStreamResponse",
						icsFlowDef, operationString, processorName, actionId,
						"Response received from " + icsProcessor.getProcessorName(), activities, operationString);

				ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
						activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
						"Payload received from " + processorName, operationString, processorName, actionId,
						operationString, outputVar.getVarName(), outputVar.getPartName(), activities);
			} else {
				// A chunked read with no child actions produces no read activities at all.
				if (!stageFileAction.getChildActions().isEmpty()) {
					boolean downgradeDOP = Boolean.parseBoolean(
							ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor, "dopDowngrade"));
					boolean isHeterogeneousSchema = jcaProperties
							.get(ICSBpelStageFileActivity.HETEROGENEOUS_SCHEMA) != null
							&& (!jcaProperties.get(ICSBpelStageFileActivity.HETEROGENEOUS_SCHEMA)
									.equalsIgnoreCase("false"));
					boolean isSequentialProcessing = jcaProperties
							.get(ICSBpelStageFileActivity.SEQUENTIAL_PROCESSING) != null
							&& (!jcaProperties.get(ICSBpelStageFileActivity.SEQUENTIAL_PROCESSING)
									.equalsIgnoreCase("false"));
					// The degree of parallelism drops to 1 when dopDowngrade, a heterogeneous
					// schema or sequential processing is set, and is 10 otherwise. The value is
					// already an XPath string literal, quoted.
					String dop = (downgradeDOP || isHeterogeneousSchema || isSequentialProcessing) ? "'1'" : "'10'";

					// ChunkSize is used as given. It defaults to "200" only when the property is
					// absent, and is quoted when it is copied.
					String fileBatchSize = jcaProperties.get(ICSBpelStageFileActivity.FILE_BATCH_SIZE) == null
							? "200"
							: jcaProperties.get(ICSBpelStageFileActivity.FILE_BATCH_SIZE);
					// The chunked path marks the process as a dehydration flow.
					bpelCommonVars.setDehydrationFlow(true);
					// This one name identifies the generated for-each process. It is used in the
					// endpoint URI, in addStageReadChunkForEachBpelProcessIfNotExist, and in the
					// getBpelCommonVars and getActivities lookups.
					String strForEachBPELName = name + "ForEachBpel";
					String dvrInputVarName = "ics_api_internal_" + name + "requestMessage";
					TVariable varDvrInput = ICSBpelCreationUtils.getVariableUtils().createVariable(dvrInputVarName,
							"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "requestMessage");
					ICSVariable dvrInputICSVariable = new ICSVariable(varDvrInput, "payload");
					String readParameterIndexName = "ics_api_internal_" + name + "readParameterIndex";
					TVariable varReadParameterIndex = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(readParameterIndexName, ICSBpelSimpleVariableType.INT);
					String dvrOutputVarName = "ics_api_internal_" + name + "callbackMessage";
					TVariable varDvrOutput = ICSBpelCreationUtils.getVariableUtils().createVariable(dvrOutputVarName,
							"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "callbackMessage");
					String forEachBPELTrackingMilestoneVarName = bpelCommonVars
							.getNamesforActivities(name + "TrackingMilestoneVar");
					TVariable forEachBPELTrackingMilestoneVar = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(forEachBPELTrackingMilestoneVarName,
									ICSBpelSimpleVariableType.STRING);

					bpelCommonVars.addVariableList(varDvrInput);
					bpelCommonVars.addVariableList(varReadParameterIndex);
					bpelCommonVars.addVariableList(varDvrOutput);
					bpelCommonVars.addVariableList(forEachBPELTrackingMilestoneVar);

					// With schema validation off, an empty ParameterList is created when none
					// exists, so the counting and the appends below have a target node.
					if (ICSCommonUtils.isNoSchemaValidationEnabled()) {

						String switchName = bpelCommonVars.getNamesforActivities(
								activityNamePrefix + "_" + name + "_Switch");
						TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);
						TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils()
								.createSwitchCase(
										"ora:countNodes(" + dvrInputVarName + "," + "payload"
												+ ",/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList) = 0");
						copyList = ICSBpelGenerationVariables.createCopyList();
						namespaces.clear();

						namespaces.put("bpelx:insertMissingToData",
								"yes");
						ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy("''", dvrInputVarName,
										"payload",
										"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList"),
								namespaces, copyList, calledFromLooping, bpelCommonVars);
						TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createTSequence(switchName + "CaseSequence1", null);
						switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createAssign(switchName + "CaseAssign", copyList));
						recordCase.setSequence(switchSequence);
						List<TSwitch.Case> switchCases = switchObj.getCase();
						switchCases.add(recordCase);
						activities.add(switchObj);
					}

					copyList = ICSBpelGenerationVariables.createCopyList();
					if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
						namespaces.clear();
						namespaces.put("bpelx:insertMissingToData",
								"yes");
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
										"bpws:getVariableData('" + fileName + "')", dvrInputVarName,
										"payload",
										"/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload"),
								namespaces, copyList);
					} else {
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
										"bpws:getVariableData('" + fileName + "')", dvrInputVarName,
										"payload",
										"/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload"),
								copyList);
					}

					// For a scheduled orchestration, the BpelContext and WorkerContext come from
					// the incoming SOinputVariable, and dop and fileBatchSize overwrite the
					// Parameter entries of those names. Otherwise both are added as new parameters
					// further down, so each is written once on either path.
					if (isScheduledOrchestration) {
						String strWorkerBpelContextRefExpr = "bpws:getVariableData('ics_api_internal_SOinputVariable','payload','/icsworker:WorkerRequest/icsworker:WorkerBatch/bpelcontext:BpelContext')";
						String strWorkerContextRefExpr = "bpws:getVariableData('ics_api_internal_SOinputVariable','payload','/icsworker:WorkerRequest/icsworker:WorkerContext')";

						ICSBpelGenerationVariables
								.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
										strWorkerBpelContextRefExpr, dvrInputVarName, "payload",
										"/icsworker:WorkerRequest/icsworker:WorkerBatch/bpelcontext:BpelContext"),
										copyList, calledFromLooping, bpelCommonVars);
						ICSBpelGenerationVariables
								.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
										strWorkerContextRefExpr, dvrInputVarName, "payload",
										"/icsworker:WorkerRequest/icsworker:WorkerContext"),
										copyList, calledFromLooping, bpelCommonVars);

						ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy("'" + fileBatchSize + "'", dvrInputVarName,
										"payload",
										"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"fileBatchSize\"]/icsworker:value"),
										copyList, calledFromLooping, bpelCommonVars);

						// Set DOP

						ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy(dop, dvrInputVarName, "payload",
										"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"dop\"]/icsworker:value"),
										copyList, calledFromLooping, bpelCommonVars);
					}

					// readParameterIndex starts at the number of Parameter elements already in the
					// request, and the loop below raises it by one before filling each new slot.
					// Example: with 3 existing parameters and 6 map entries, genEmptyElem appends
					// 6 empty elements and the loop fills positions 4 through 9.
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy("ora:countNodes('" + dvrInputVarName + "','"
											+ "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter')",
											readParameterIndexName),
							copyList, calledFromLooping, bpelCommonVars);
					Map<String, String> parametersToBePassed = new HashMap<String, String>();
					List<ICSFlowOrchestrationAction> orchActions = stageFileAction.getChildActions();
					boolean isWriteStagePresent = ICSBpelDesignTimeUtils.getActivityUtils()
							.isStageWritePresent(orchActions);
					boolean isWaitActionPresent = ICSBpelDesignTimeUtils.getActivityUtils().isActionPresent(
							ICSFlowOrchestrationAction.Type.WAIT, orchActions, true);

					if (isWriteStagePresent) {
						parametersToBePassed.put("writeFilePath", "'present'");
					}

					if (isWaitActionPresent) {
						parametersToBePassed.put("asyncForEach", "'true'");
					}

					// Each value must be a ready XPath expression: literals are wrapped in single
					// quotes, while subroot is a variable reference.
					parametersToBePassed.put("readRootElement", "'" + rootElement + "'");

					// This matches the schema choice above: either the inline template is passed,
					// or the component DN and namespace are passed so the schema can be resolved.
					if (targetNameSpace == null) {
						parametersToBePassed.put("readNxsdTemplate", "'" + schema + "'");
					} else {
						parametersToBePassed.put("componentDN", "'" + componentDN + "'");
						parametersToBePassed.put("nxsdNamespaceUri",
								"'" + targetNameSpace + "'");
					}
					// When RemoveLastRows is absent, Java string concatenation yields the literal
					// 'null' as the value.
					parametersToBePassed.put("removeTrailerLines",
							"'" + jcaProperties.get("RemoveLastRows") + "'");
					// Example: with name "readFile", the URI ends in
					// "readFileForEachBpel_client_ep". strForEachBPELName must stay the same as
					// the name used below to create and look up the for-each process.
					parametersToBePassed.put("forEachBpelEndpointURI",
							"'" + "soadirect:" + "/" + ICSUtils.getPartition()
									+ addActivities.orchCommonVars.getProjectName() + "!"
									+ addActivities.orchCommonVars.getProjectVersion() + "/"
									+ strForEachBPELName + "_client_ep" + "'");

					// dop and fileBatchSize go into the map only when they were not already set by
					// name in the scheduled branch above.
					if (!isScheduledOrchestration) {
						parametersToBePassed.put("dop", dop);
						parametersToBePassed.put("fileBatchSize", "'" + fileBatchSize + "'");
					}

					if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
						String subroot = "$" + "ics_api_internal_parallelForEachVfsSubroot";
						parametersToBePassed.put("subroot", subroot);
					}

					namespaces.clear();
					namespaces.put("copyType", "append");
					// The number of empty Parameter elements comes from
					// parametersToBePassed.size() at this point, so every put into the map must
					// happen above this line. An entry added later would have no empty slot to
					// fill.
					ICSBpelGenerationVariables
							.addToCopyList(
									ICSBpelDesignTimeUtils.getActivityUtils()
											.generateCopy(
													"ora:genEmptyElem('icsworker:Parameter', "
															+ parametersToBePassed.size() + ")",
													dvrInputVarName, "payload",
													"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList"),
									namespaces, copyList, calledFromLooping, bpelCommonVars);
					namespaces.clear();
					namespaces.put("bpelx:insertMissingToData",
							"yes");
					// HashMap iteration order is unspecified, so the order of the parameters in
					// the list can change. Each entry still gets its own slot, because the index
					// is raised before both its name and its value are written.
					for (Map.Entry<String, String> parameter : parametersToBePassed.entrySet()) {
						ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy("bpws:getVariableData('" + readParameterIndexName + "') + 1",
										readParameterIndexName),
								copyList, calledFromLooping, bpelCommonVars);
						ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
								.generateCopy("'" + parameter.getKey() + "'", dvrInputVarName,
										"payload",
										"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[$"
												+ readParameterIndexName + "]/icsworker:name"),
								namespaces, copyList, calledFromLooping, bpelCommonVars);
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy(parameter.getValue(), dvrInputVarName,
												"payload",
												"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[$"
														+ readParameterIndexName + "]/icsworker:value"),
										namespaces, copyList, calledFromLooping, bpelCommonVars);
					}
					activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
							+ "_" + name + "_" + "InputAssign", copyList));

					// The DriverDRef partner link is registered only once per process. Its target
					// URI uses the revision of FileProcessingApplication read from MDS.
					if (!bpelCommonVars.containsServiceOrReference("DriverDRef")) {
						Map<String, String> referenceDetails = new HashMap<String, String>();
						String wsdlLocation = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl";
						String nameSpace = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface";
						String inInterface = nameSpace + "#" + "wsdl.interface(requestPortType)";
						String callbackInterface = nameSpace + "#" + "wsdl.interface(callbackPortType)";
						referenceDetails.put("wsdlLocation", wsdlLocation);
						referenceDetails.put("wsdlNameSpace", nameSpace);
						referenceDetails.put("wsdlInterface", inInterface);
						referenceDetails.put("callbackInterface", callbackInterface);
						referenceDetails.put("partnerLinkName",
								"DriverDRef");
						referenceDetails.put("partnerLinkTypeName",
								"ICSBPStandardInterface");
						referenceDetails.put("portTypeNameSpace", nameSpace);
						referenceDetails.put("portType",
								"ICSBPStandardInterface");
						referenceDetails.put("myRole",
								"ICSBPStandardInterfaceRequestor");
						referenceDetails.put("partnerRole",
								"ICSBPStandardInterfaceProvider");
						String revision = ICSMDSUtils.getRevisionOfArtifact("sca_FileProcessingApplication");
						referenceDetails.put("targetURI",
								"soadirect:" + "/" + ICSUtils.getPartition()
										+ "FileProcessingApplication"
										+ "!" + revision + "/"
										+ "driverFileProcessingDirectBinding");
						bpelCommonVars.addReference("DriverDRef", referenceDetails);
					}
					String trackingExpressionVarName = bpelCommonVars.getNamesforActivities(
							name + "TrackingExpressionVariable");
					TVariable trackingExpressionVar = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(trackingExpressionVarName, ICSBpelSimpleVariableType.STRING);
					bpelCommonVars.addVariableList(trackingExpressionVar);

					ICSVariable trackingExpressionVariable = new ICSVariable(trackingExpressionVar);
					copyList = ICSBpelGenerationVariables.createCopyList();

					StringBuilder indexCountExpression = new StringBuilder();

					boolean isAnyExpressionAdded = ICSBpelDesignTimeUtils.getTrackingUtils()
							.getLoopingExpression(indexCountExpression, customParam);

					// Example: if the looping expression appended is "$i", the tracking expression
					// becomes "concat($i, '-')". With no loop expression it is the empty literal
					// "''".
					if (isAnyExpressionAdded) {
						indexCountExpression.insert(0, "concat(").append(", '-')");
					} else {
						indexCountExpression.setLength(0);
						indexCountExpression.append("''");
					}

					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(indexCountExpression.toString(), trackingExpressionVarName), copyList);

					activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
							+ "_" + name + "_" + "AssignTrackingExpression", copyList));
					// The integration faults message context is never shared with the child
					// actions.
					List<ICSFlowMessageContext> excludeMessageContextList = new ArrayList<ICSFlowMessageContext>();
					excludeMessageContextList.add(ICSOrchestrationGenerationVariables.INTEGRATION_FAULTS_MSG_CNTXT);
					Set<String> sharedMessageContextSet = ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.getMessageContextsSharedByChildActivites(icsFlowDef, stageFileAction,
									bpelCommonVars, null, excludeMessageContextList);
					Set<String> sharedUpdatedMessageContextSet = new HashSet<>();
					//if dopDowngrade then update the shared message context
					if(downgradeDOP) {
						if (!stageFileAction.getChildActions().isEmpty()) {
							ICSBpelDesignTimeUtils.getMultipleBpelUtils().addMessageContextsSharedUpdatedByChildActivites(
									sharedUpdatedMessageContextSet, icsFlowDef, stageFileAction.getChildActions(), bpelCommonVars,
									null, excludeMessageContextList);
						}
						for (String sharedMessageContextName : sharedUpdatedMessageContextSet) {
							ICSVariable variable = bpelCommonVars.getFromVarList(sharedMessageContextName);
							ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addSetVariableActivites(activityNamePrefix,
									activities, sharedMessageContextName, "bpws:getVariableData('" + variable.getVarName() + "'"
											+ ((variable.getPartName() != null) ? ",'" + variable.getPartName() + "'" : "")
											+ ")",
									bpelCommonVars);
						}
					}

					// The tracking expression variable is put into the WorkerBatch BpelContext of
					// the driver request, so it is passed along with the request.
					List<ICSVariable> internalVariables = new ArrayList<ICSVariable>();
					internalVariables.add(trackingExpressionVariable);
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addVariablesToBpelContext(activityNamePrefix,
							bpelCommonVars.getBpelProcessname(), dvrInputICSVariable,
							"/icsworker:WorkerRequest/icsworker:WorkerBatch",
							internalVariables, activities, addActivities.orchCommonVars);
					ICSVariable conversationIdVariable = bpelCommonVars.getConversationIDVariable();

					// The shared message contexts are stored in the flow property map under the
					// conversation id, and are removed again by the cleanup after the callback.
					activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.createAddVariablesToFlowPropertyMapExec(activityNamePrefix
									+ "_" + name + "_" + "AddVariableToFlowPropertyMap",
									conversationIdVariable.getVarName(), sharedMessageContextSet, bpelCommonVars));

					String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-"
							+ jcaProperties.get("Operation");
					ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

					ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
							activityNamePrefix + "_" + name + "_ActivityStreamRequest",
							icsFlowDef, operationString, processorName, actionId,
							"Request sent to " + icsProcessor.getProcessorName(), activities, operationString);

					ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

					ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
							activityNamePrefix + "_" + name + "_TracingRequest", icsFlowDef,
							"Payload sent to " + icsProcessor.getProcessorName(), operationString, processorName,
							actionId, operationString, varDvrInput.getName(), "payload",
							activities);

					// The invoke and the receive form an asynchronous call on DriverDRef: the
					// request goes on requestPortType, and the reply arrives on callbackPortType
					// as processResponse.
					TInvoke invokeProcessFile = ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createInvoke(activityNamePrefix + "_" + name
									+ "_ProcessFile", dvrInputVarName, null,
									"DriverDRef", "process",
									"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
									"requestPortType");
					activities.add(invokeProcessFile);

					activities.add(
							ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(activityNamePrefix
											+ "_" + name
											+ "_ReceiveProcessFile",
									"processResponse",
									"DriverDRef", varDvrOutput.getName(),
									"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
									"callbackPortType", false));

					List<Object> copyLists = null;
					// When the process declares ics_api_internal_isNonRecoverableFault, it is set
					// to true once the callback has arrived, before the failure check.
					if (bpelCommonVars.isVariablePresent("ics_api_internal_isNonRecoverableFault")) {
						copyLists = ICSBpelGenerationVariables.createCopyList();
						ICSBpelGenerationVariables
								.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy("true()", "ics_api_internal_isNonRecoverableFault"),
										copyLists);
						TAssign setIsNonRecoverable = ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createAssign(activityNamePrefix + "_SetIsNonRecoverable", copyLists);
						activities.add(setIsNonRecoverable);
					}

					// This mirrors the store before the invoke. Each shared updated context is
					// read back after the callback, so changes made in the for-each process become
					// visible here.
					if(downgradeDOP) {
						//add lines for getting back message context
						for(String sharedUpdatedMessageContextName:sharedUpdatedMessageContextSet) {
							ICSVariable variable = bpelCommonVars.getFromVarList(sharedUpdatedMessageContextName);
							ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addGetVariableActivities(activityNamePrefix,
									activities, sharedUpdatedMessageContextName, variable, bpelCommonVars);
						}
					}

					// Counts accumulate: the SOoutputVariable totals gain the driver's counts.
					// Example: 5 earlier successes plus 3 reported gives 8.
					if (isScheduledOrchestration) {
						copyList.clear();
						String strSuccessCountExpr = "bpws:getVariableData('ics_api_internal_SOoutputVariable','payload','/icsworker:WorkerResponse/icsworker:numItemsSuccess')+bpws:getVariableData('"
								+ varDvrOutput.getName() + "','"
								+ "payload" + "','/icsworker:WorkerResponse/icsworker:numItemsSuccess')";
						String strFailureCountExpr = "bpws:getVariableData('ics_api_internal_SOoutputVariable','payload','/icsworker:WorkerResponse/icsworker:numItemsError') + bpws:getVariableData('"
								+ varDvrOutput.getName() + "','"
								+ "payload" + "','/icsworker:WorkerResponse/icsworker:numItemsError')";

						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strSuccessCountExpr,
										"ics_api_internal_SOoutputVariable",
										"payload", "/icsworker:WorkerResponse/icsworker:numItemsSuccess"),
								copyList);
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strFailureCountExpr,
										"ics_api_internal_SOoutputVariable",
										"payload", "/icsworker:WorkerResponse/icsworker:numItemsError"),
								copyList);
						activities.add(
								ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_UpdateCounts", copyList));
					}

					activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.cleanUpFlowPropertiesWithFlowIdAndCollectionName(
									activityNamePrefix + "_" + name + "CleanUpFlowProperties",
									conversationIdVariable.getVarName()));

					// The failed case is added before the terminated case, so a response that has
					// both isFailed and isTerminated set to 'true' takes the failed path. A
					// response with neither falls through and processing continues.
					TSwitch switchFailedObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
							.createSwitch(activityNamePrefix + "_" + name + "_SwitchFailedCheck");
					List<TSwitch.Case> switchCases = switchFailedObj.getCase();
					String cond = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:isFailed') = 'true'";
					TSwitch.Case caseFailed = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);
					TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createTSequence(activityNamePrefix + "_" + name + "_" + "SwitchFailedSeq", null);
					List<Object> switchFailedActivities = switchSequence.getActivity();

					String strIsFailedExpr = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:isFailed')";
					String strFailedresultExpr = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage')";
					String strFailedErrorEndpointExpr = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint')";
					String strFailedErrorLocationExpr = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation')";

					// For a scheduled orchestration, the failure flag and details are also copied
					// into the SOoutputVariable inside the failed case.
					if (isScheduledOrchestration) {
						copyList.clear();

						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strIsFailedExpr,
										"ics_api_internal_SOoutputVariable", "payload",
										"/icsworker:WorkerResponse/icsworker:isFailed"),
								copyList);
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strFailedresultExpr,
										"ics_api_internal_SOoutputVariable", "payload",
										"/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"),
								copyList);
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strFailedErrorEndpointExpr,
										"ics_api_internal_SOoutputVariable", "payload",
										"/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint"),
								copyList);
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(strFailedErrorLocationExpr,
										"ics_api_internal_SOoutputVariable", "payload",
										"/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation"),
								copyList);

						switchFailedActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createAssign(name + "_UpdateFailureDetails", copyList));
					}

					// RuntimeFault.wsdl is imported, and copied as a resource, only once across
					// the generation.
					if (!addActivities.orchCommonVars.isImported("resources/RuntimeFault.wsdl")) {
						addActivities.orchCommonVars.addToImportList("resources/RuntimeFault.wsdl",
								"http://schemas.oracle.com/bpel/extension");
						if (!addActivities.orchCommonVars.isResourcesAdded("RuntimeFault.wsdl")) {
							ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(addActivities.orchCommonVars,
									"RuntimeFault.wsdl");
							addActivities.orchCommonVars.addedResource("RuntimeFault.wsdl");
						}
					}

					String faultVarName = bpelCommonVars.getNamesforActivities("faultVar");
					TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariable(faultVarName,
							"http://schemas.oracle.com/bpel/extension", "RuntimeFaultMessage");
					bpelCommonVars.addVariableList(faultVar);

					copyList.clear();

					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy("'Stage Read Failed'", faultVarName,
									"summary"),
							copyList);
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedresultExpr, faultVarName, "detail"), copyList);
					// The error endpoint and location go into the tracking context properties
					// rep.error.endpoint and rep.error.location.
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedErrorEndpointExpr, "ics_tracking_context",
									null, "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.endpoint']/tcontext:value"),
							copyList);
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedErrorLocationExpr, "ics_tracking_context",
									null, "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.location']/tcontext:value"),
							copyList);
					// The failed result's payload carries the child process's milestones, which
					// the tracking below reports.
					ICSBpelGenerationVariables
							.addToCopyList(
									ICSBpelDesignTimeUtils.getActivityUtils()
											.generateCopy(
													"bpws:getVariableData('" + varDvrOutput.getName() + "','"
															+ "payload"
															+ "','/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload')",
													forEachBPELTrackingMilestoneVarName),
									copyList);

					switchFailedActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
							activityNamePrefix + "_" + name + "_UpdateFaultVariable", copyList));

					if (!isInsideLoop) {
						switchFailedActivities
								.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
										activityNamePrefix + "_" + name
												+ "_ReportingLoopingDataFailure",
										forEachBPELTrackingMilestoneVarName, true, false));
					} else {
						copyLists = ICSBpelGenerationVariables.createCopyList();
						// Inside a loop, the child process's milestones are appended to the parent
						// loop's milestone variable with a comma separator, so the parent's later
						// tracking sees them.
						ICSBpelGenerationVariables
								.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy(
												"concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar
														+ "'),',',bpws:getVariableData('"
														+ forEachBPELTrackingMilestoneVarName + "'))",
												parentLoopTrackingMilestoneVar), copyLists);
						// This takes the text after the last comma of the child milestone list.
						// The +2 steps past the comma into XPath's 1-based positions, so
						// "m1,m2,m3" yields "m3".
						ICSBpelGenerationVariables
								.addToCopyList(
										ICSBpelDesignTimeUtils.getActivityUtils()
												.generateCopy(
														"substring(bpws:getVariableData('"
																+ forEachBPELTrackingMilestoneVarName
																+ "'), oraext:last-index-within-string(bpws:getVariableData('"
																+ forEachBPELTrackingMilestoneVarName
																+ "'), ',') + 2)",
														"ics_api_internal_milestoneid"),
										copyLists);
						// The child milestone variable is cleared once it has been merged, so the
						// same milestones are not appended twice.
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy("''",
												forEachBPELTrackingMilestoneVarName),
								copyLists);
						switchFailedActivities
								.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
										activityNamePrefix + "_" + name
												+ "_ReportingLoopingDataFailure",
										copyLists));

						// rep.milestone.id is only overwritten when a milestone id was found. The
						// id is written with an 'E' prefix, so "m3" becomes "Em3".
						TSwitch switchMilestoneNotEmptyObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
								.createSwitch(activityNamePrefix + "_" + name
										+ "_SwitchMilestoneNotEmptyCheck");
						List<TSwitch.Case> switchNotEmptyCheckCases = switchMilestoneNotEmptyObj.getCase();
						String notEmptyCond = "bpws:getVariableData('ics_api_internal_milestoneid') != ''";
						TSwitch.Case caseNotEmpty = ICSBpelCreationUtils.getBranchingActivitiesUtils()
								.createSwitchCase(notEmptyCond);
						TSequence switchNotEmptySequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
								.createTSequence(activityNamePrefix + "_" + name
										+ "_SwitchMilestoneNotEmptySeq", null);
						List<Object> switchNotEmptyActivities = switchNotEmptySequence.getActivity();

						copyLists = ICSBpelGenerationVariables.createCopyList();
						ICSBpelGenerationVariables.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy(
												"concat('E', bpws:getVariableData('ics_api_internal_milestoneid'))",
												"ics_tracking_context", null,
												"/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value"),
										copyLists);
						switchNotEmptyActivities.add(
								ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
										+ "_" + name
										+ "_ReportingLoopingDataFailure", copyLists));

						caseNotEmpty.setSequence(switchNotEmptySequence);
						switchNotEmptyCheckCases.add(caseNotEmpty);
						switchFailedActivities.add(switchMilestoneNotEmptyObj);
					}

					ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
							activityNamePrefix + "_" + name + "_ActivityStreamResponse",
							icsFlowDef, operationString, processorName, actionId,
							"Error Occurred While Reading File At " + icsProcessor.getProcessorName() + " Activity",
							switchFailedActivities, operationString);
					ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
							activityNamePrefix + "_" + name + "_TracingResponse",
							icsFlowDef, "Fault payload received", operationString, processorName, actionId,
							operationString, varDvrOutput.getName(), "payload",
							switchFailedActivities);

					// The failed case always ends by rethrowing remoteFault with faultVar. This
					// happens after the fault details, tracking and activity stream have been
					// recorded.
					switchFailedActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createThrow(
							activityNamePrefix + "_" + name + "_Rethrow", faultVarName,
							"http://schemas.oracle.com/bpel/extension", "remoteFault"));
					caseFailed.setSequence(switchSequence);
					switchCases.add(caseFailed);

					String terminateCond = "bpws:getVariableData('" + varDvrOutput.getName() + "','"
							+ "payload" + "','/icsworker:WorkerResponse/icsworker:isTerminated') = 'true'";
					TSwitch.Case caseTerminated = ICSBpelCreationUtils.getBranchingActivitiesUtils()
							.createSwitchCase(terminateCond);

					TSequence caseTerminatedSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createTSequence(activityNamePrefix + "_" + name + "_CaseTerminatedSeq",
									null);
					List<Object> caseTerminatedActivities = caseTerminatedSequence.getActivity();

					copyList = ICSBpelGenerationVariables.createCopyList();
					ICSBpelGenerationVariables
							.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy(
											"bpws:getVariableData('" + varDvrOutput.getName() + "','"
													+ "payload"
													+ "','/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload')",
											forEachBPELTrackingMilestoneVarName), copyList);

					caseTerminatedActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
							activityNamePrefix + "_" + name + "_GetTrackingDetails", copyList));

					// In the terminated case, looping data is reported only from a top-level
					// process. Tracking, cleanup and terminate are then added in that order.
					if (!bpelCommonVars.isChildBPEL()) {
						caseTerminatedActivities
								.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
										activityNamePrefix + "_" + name
												+ "_ReportingLoopingDataTerminate",
										forEachBPELTrackingMilestoneVarName));
					}
					ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(stageFileAction, caseTerminatedActivities,
							"ProcessCompleted", bpelCommonVars, customParam);
					ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(caseTerminatedActivities, false, false,
							bpelCommonVars);
					addActivities.getReplyActivities().addTerminateActivity(stageFileAction, caseTerminatedActivities, bpelCommonVars,
							customParam);
					caseTerminated.setSequence(caseTerminatedSequence);
					switchCases.add(caseTerminated);
					activities.add(switchFailedObj);

					// This follows the switch and is reached on the path where the failed case has
					// not thrown.
					ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
							activityNamePrefix + "_" + name + "_ActivityStreamResponse",
							icsFlowDef, operationString, processorName, actionId,
							"Response received from " + icsProcessor.getProcessorName(), activities, operationString);

					ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction,
							activities, bpelCommonVars);

					if (!isInsideLoop) {
						ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null,
								customParam, bpelCommonVars, isScheduledOrchestration);
					} else {
						ICSBpelDesignTimeUtils.getTrackingUtils().addLoopingTracking(activityNamePrefix, activities,
								customParam, bpelCommonVars);
					}

					ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
							activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
							"Payload received from " + icsProcessor.getProcessorName(), operationString, processorName,
							actionId, operationString, varDvrOutput.getName(), "payload",
							activities);

					// have to create another bpel flow here
					ICSBpelGenerationCustomParameter customParamClone;
					// If cloning fails, a default parameter object is used, and the caller's
					// settings are not carried into the for-each process.
					try {
						customParamClone = customParam.clone(true);
					} catch (CloneNotSupportedException e) {
						customParamClone = new ICSBpelGenerationCustomParameter();
					}
					// The for-each process is created only if one with this name does not exist
					// yet. Its variables and activity list are then fetched by the same name.
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addStageReadChunkForEachBpelProcessIfNotExist(
							activityNamePrefix,
							strForEachBPELName, bpelCommonVars.getBpelProcessname(), trackingExpressionVariable,
							sharedMessageContextSet, sharedUpdatedMessageContextSet, isWaitActionPresent, addActivities.orchCommonVars,
							customParamClone);
					ICSBpelGenerationVariables forEachBpelCommonVars = addActivities.orchCommonVars.getBpelCommonVars(strForEachBPELName);
					List<Object> forEachActivities = addActivities.orchCommonVars.getActivities(strForEachBPELName);

					String forEachBpelRtype = forEachBpelCommonVars.getNamesforActivities("rtype");
					// Namespace prefixes are kept per process, so rtype has to be registered again
					// in the for-each process's own map before its XPath uses it.
					forEachBpelCommonVars.getNamespaces().put(forEachBpelRtype, outputTypeNamespace);
					ICSVariable outputVar = forEachBpelCommonVars.getFromVarList(outputMessageContextName);
					copyList = ICSBpelGenerationVariables.createCopyList();
					namespaces.clear();
					namespaces.put("bpelx:insertMissingToData",
							"yes");
					// In the for-each process, each chunk arrives as the WorkerBatch Payload of
					// its SOinputVariable and is copied into the output ReadResponse before the
					// child actions run.
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
									"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload')",
									outputVar.getVarName(), outputVar.getPartName(),
									"/" + forEachBpelRtype + ":ReadResponse"),
							namespaces, copyList);

					forEachActivities.add(
							ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
											+ "_" + name + "_" + "GetReadResponse",
									copyList));

					String seqName = forEachBpelCommonVars.getNamesforActivities(activityNamePrefix
							+ "_" + name + "_ChunkSequence");
					TSequence stageReadSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(seqName, null);
					forEachActivities.add(stageReadSeq);
					// The child actions are generated into this sequence, using the clone pointed
					// at the for-each process's variables and activities, so nothing is written
					// into the calling process.
					customParamClone.setActivities(stageReadSeq.getActivity());
					customParamClone.setBpelCommonVars(forEachBpelCommonVars);
					ICSFlowOrchestrationGroupingAbstractAction groupAction = stageFileAction;
					generator.visit(groupAction, customParamClone);

					// After the child actions, the shared updated contexts are stored from the
					// for-each process, so the calling process can read them back after its
					// receive.
					if (sharedUpdatedMessageContextSet != null) {
						for (String sharedUpdatedMessageContextName : sharedUpdatedMessageContextSet) {
							ICSVariable variable = forEachBpelCommonVars.getFromVarList(sharedUpdatedMessageContextName);
							ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addSetVariableActivites(activityNamePrefix,
									forEachActivities, sharedUpdatedMessageContextName,
									"bpws:getVariableData('" + variable.getVarName() + "'"
											+ ((variable.getPartName() != null) ? ",'" + variable.getPartName() + "'" : "")
											+ ")",
									forEachBpelCommonVars);
						}
					}

					/* BPEL AsyncCallback to orchestration */
					if (isWaitActionPresent) {
						TInvoke callbackClient = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(
								forEachBpelCommonVars.getNamesforActivities(
										activityNamePrefix + "_" + "CallbackClient"),
								"ics_api_internal_SOoutputVariable", null, strForEachBPELName + "_client_ep",
								"processResponse", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
								"callbackPortType");
						forEachActivities.add(callbackClient);
					}
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addStageReadChunkForEachBpelCatchAll(activityNamePrefix,
							sharedUpdatedMessageContextSet, forEachBpelCommonVars, customParamClone);

					addActivities.orchCommonVars.removeConvIDVarName(forEachBpelCommonVars.getConversationIDVariable().getVarName());
				}

			}
		}

	}
}
