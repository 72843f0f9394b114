/*
 * Generates the BPEL activities for the stage-file operations of an orchestration: read, write,
 * zip, list files, unzip, encrypt and decrypt. addStageFileActivity picks the builder from the
 * processor's operation name. Each builder reads the processor's JCA properties and
 * expression-builder expressions, declares its internal variables in the shared generation
 * variables, and appends assigns, switches, loops, invokes and Java executions to the caller's
 * activity list in run order. A chunked read with child actions hands the file to a driver service
 * through an asynchronous invoke and receive. It also creates a second for-each BPEL process, and
 * the generator visits the read's child actions into that process using a cloned parameter. A
 * write calls a synchronous write-append service, or, as the last child of a for loop inside such
 * a for-each process, adds its output to a per-loop map that a while loop sends later.
 */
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
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.util.AbstractMap;
import java.util.Map;
import javax.xml.bind.DatatypeConverter;
import oracle.ics.common.diagnostics.Diag;

/**
 * Generates the BPEL activities for orchestration stage file actions.
 *
 * Generates the BPEL activities for a stage-file write. It builds a worker request with the
 * payload and the write parameters, invokes the shared write-append service, and fills the write
 * response.
 *
 * Builds the BPEL activities for a stage-file encrypt action. These are tracking, an input assign,
 * an output assign, the encrypt call and activity-stream entries. All of them are appended to the
 * caller's activity list in that order.
 *
 * Builds BPEL activities for staged-file actions: listing files and the
 * dispatch that routes each file operation to its own builder.
 *
 * Builds the BPEL fragment for a stage file unzip action. The addActivities field must be set
 * before use, because the generator reads the flow definition through it.
 */
public class ICSBpelStageFileActivity {

	/**
	 * Collaborator that supplies orchCommonVars and the reply activities used for termination.
	 * orchCommonVars holds the flow definition, the import list, the resource registry, the
	 * project name and version, and the per-BPEL variables and activity lists. Every builder
	 * dereferences it, so it must be non-null before any builder runs.
	 */
	private ICSBpelActivity addActivities = null;

	/**
	 * Package-private, so instances are made by code in this package that passes in the shared
	 * ICSBpelActivity. The field is assigned only here.
	 */
	ICSBpelStageFileActivity(ICSBpelActivity addActivities) {
		this.addActivities = addActivities;
	}

	/**
	 * Keys looked up in the JCA property map. The boolean-like keys count as enabled when the
	 * property exists and is not 'false' in any letter case. So 'TRUE', 'yes' or even an empty
	 * string turn them on, while a missing property or 'False' leaves them off.
	 */
	public static final String HETEROGENEOUS_SCHEMA = "HeterogeneousSchema";
	public static final String SEQUENTIAL_PROCESSING = "SequentialProcessing";
	/**
	 * The JCA property under this key supplies the batch size for chunked reads. When it is
	 * absent, the read builder falls back to the string 200.
	 */
	public static final String FILE_BATCH_SIZE = "ChunkSize";
	public static final String MAX_NON_CHUNK_FILE_SIZE = "10485760";
	public static final String FILE_REFERENCE_ENABLED = "FileRefProcessingEnabled";
	public static final String ENCRYPT_PGPKEY = "encryptPGPKey";
	public static final String DECRYPT_PGPKEY = "decryptPGPKey";

	/**
	 * Builds a read. It resolves the processor from the action's reference and fills a variable
	 * with the reference of the file to read. It then either reads the whole file in this BPEL
	 * (unchunked), or sends the file to the driver service and generates a for-each BPEL that runs
	 * the child actions per batch (chunked with children). A chunked read without child actions
	 * gets only tracking and the file reference. When no processor matches the reference, nothing
	 * at all is generated.
	 */
	public void addStageFileReadActivity(StageFileAction stageFileAction, ICSBpelGenerator generator,
			List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
			ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {
		// The action id prefixes every generated activity name and is reported to activity streams
		// and tracing as the action id.
		String actionId = stageFileAction.getId();
		String reference = stageFileAction.getRefUri();
		// Marks the custom parameter as having a dehydrating action in the loop. The write builder
		// checks isDehydrationActionInLoop and, when it is set, refuses its accumulated write
		// path.
		customParam.setIsDehydrationActionInLoop(true);
		boolean calledFromLooping = customParam.isCalledFromLooping();

		// Scheduled pull orchestrations carry their worker request and result counts in the
		// ics_api_internal_SO input and output variables. This flag makes the chunked path copy
		// context from there and add its counts and failure details back.
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
		boolean isScheduledOrchestration = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils()
				.isScheduledPullOrchestration(icsFlowDef);
		// The processor is looked up in the flow definition by the action's reference URI. When
		// nothing matches, the method returns without adding any activity or variable; only the
		// dehydration flag set above remains.
		ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, reference);
		String activityNamePrefix = actionId;
		if (null != icsProcessor) {
			String processorName = stageFileAction.getName();
			// Base name for activities and internal variables: the action name, or 'stageFile'
			// when the action has none, passed through getNamesforActivities. Every
			// ics_api_internal_<name>... variable below embeds the result.
			String name = bpelCommonVars.getNamesforActivities((processorName != null) ? processorName : "stageFile");
			Map<String, String> jcaProperties = new HashMap<String, String>();
			Map<String, String> namespaces = new HashMap<String, String>();
			// Reads the properties of the processor's JCA resource, from its activation section,
			// into jcaProperties. The file reference flag, schema settings, root element,
			// operation, PGP key, batching and ordering flags all come from this map.
			String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
			ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation,
					jcaProperties, "activation");

			/*
			 * Inside a parallel for each, the VFS subroot variable is passed on
			 * to the file name to file reference conversion.
			 */
			String subRootVarName = null;
			if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
				subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
			}
			// Variables visible to this processor, keyed for the expression builder, so the
			// configured expressions below become XPath over the real BPEL variables.
			Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils()
					.getVariableNamesforProcessor(icsFlowDef, reference, bpelCommonVars);
			// Generated namespace prefix for the read response type. It is bound to the output
			// message context's namespace before any ReadResponse path that uses it is evaluated.
			String rtype = bpelCommonVars.getNamesforActivities("rtype");

			// Adds the shared standard interface WSDL to the imports whichever path is taken. The
			// chunked path types its request and callback variables and the DriverDRef partner
			// link from it.
			addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl",
					"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
			// Adds the activities that pick up the integration fault for this processor, ahead of
			// all read steps.
			ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);

			// Collects the copies of the file-name assign. The reference branch replaces this
			// list, while the name branch appends to it.
			List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

			/* Adding stage read
												 * activity
												 */
			namespaces.clear();

			// Inside a loop, tracking uses looping tracking. The failure branch also merges the
			// child milestone into the parent loop's milestone variable, whose name is taken here.
			boolean isInsideLoop = customParam.isCalledFromLooping();
			String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();
			// True only when FileRefProcessingEnabled is present and is not 'false' in any case;
			// for example 'true' or 'Yes' enable it, while 'FALSE' or an absent key disable it.
			boolean isFileReferenceEnabled = (jcaProperties.get(ICSBpelStageFileActivity.FILE_REFERENCE_ENABLED)
					!= null
					&& (!jcaProperties.get(ICSBpelStageFileActivity.FILE_REFERENCE_ENABLED)
							.equalsIgnoreCase("false")));
			// Chunking is a processor setting. Unchunked reads parse the file inside this BPEL;
			// chunked reads pass it to the driver service, which returns control through a
			// callback.
			boolean isChunked = ICSProjectModelUtils.getProcessorUtils().getChunkForStageFileRead(icsProcessor);
			// Holds the reference to the file to read. Both branches below leave it filled: the
			// unchunked read exec reads it, and so does the copy that builds the chunked worker
			// payload.
			String fileName = "ics_api_internal_" + name + "FileName";

			TVariable varFileName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(fileName,
					ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(varFileName);

			// Updates the tracking context with this action's id and name before any tracking
			// sequence is added, so the sequence reports under this action.
			ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction,
					activities, bpelCommonVars);
			ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
					activities, stageFileAction);
			// Unchunked reads record a 'ProcessInitiated' milestone. Chunked reads add a sequence
			// with no milestone outside a loop, and looping tracking tied to the parent loop
			// inside one.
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

			// With file references enabled, the READ_FILE_REFERENCE expression already yields the
			// reference and is copied straight into fileName. Otherwise a path is built from the
			// directory and file name expressions and converted at runtime.
			if (isFileReferenceEnabled) {
				namespaces.clear();
				String stageReadFileReferenceExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
						icsProcessor, "exprBuilderProperties", "READ_FILE_REFERENCE",
						icsFlowDef, varNames, namespaces);

				// A fresh list, so this assign holds only the reference copy.
				copyList = ICSBpelGenerationVariables.createCopyList();
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
						.generateCopy(stageReadFileReferenceExpr, fileName), namespaces, copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
						activityNamePrefix + "_" + name + "_FileNameAssign", copyList));
			} else {
				// The extra string variables for the file part and the directory part exist only
				// on the name-based path.
				String localFileName = "ics_api_internal_" + name + "LocalFileName";
				TVariable varLocalFileName = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType(localFileName, ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(varLocalFileName);

				// Each expression lookup clears the namespace map first, so a copy carries only
				// the prefixes its own expression declared.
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

				// Joins directory and file with a slash in a single copy; for example, directory
				// 'inbound' and file 'orders.csv' give 'inbound/orders.csv'. It comes after the
				// two part copies in the same assign, so both parts are set when it runs.
				ICSBpelGenerationVariables
						.addToCopyList(
								ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy("concat(bpws:getVariableData('" + dirName + "'), '/', "
												+ "bpws:getVariableData('" + localFileName + "'))", fileName),
								namespaces, copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
						activityNamePrefix + "_" + name + "_FileNameAssign", copyList));

				// Added after the assign, so the Java exec reads the joined path from fileName.
				// The name of the parallel for-each subroot variable, or null, is passed along.
				activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().convertFileNameToFileRefExec(
						activityNamePrefix + "_" + name + "_FileNameToFileRef", fileName,
						subRootVarName));
			}

			// The schema reaches the reader in one of two ways. Without
			// ICSUploadSchemaElementNameSpace, the NXSD template text itself is inlined. Otherwise
			// a component DN is built as <partition><project>!<version>/<process> and passed
			// together with the namespace. For project 'Orders', version '1.0' and process 'Main',
			// the DN ends in 'Orders!1.0/Main'.
			String targetNameSpace = jcaProperties.get("ICSUploadSchemaElementNameSpace");
			String schema = null;
			String componentDN = null;
			if (targetNameSpace == null) {
				schema = jcaProperties.get("ICSUploadSchema").trim();
				// Drops an XML declaration up to its first '>'. For example, '<?xml
				// version="1.0"?><schema/>' becomes '<schema/>', and the second trim removes
				// whitespace left between the two.
				if (schema.startsWith("<?xml")) {
					schema = schema.substring(schema.indexOf('>') + 1);
				}

				schema = schema.trim();
			} else {
				componentDN = ICSUtils.getPartition() + addActivities.orchCommonVars.getProjectName()
						+ "!" + addActivities.orchCommonVars.getProjectVersion()
						+ "/" + bpelCommonVars.getBpelProcessname();
			}
			String rootElement = jcaProperties.get("ICSUploadSchemaElement");

			// Only the processor's first output is used. Its message context names the BPEL
			// variable that receives the result and supplies the namespace bound to rtype.
			String outputMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef()
					.getRefUri();
			ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
					outputMessageContextName);
			String outputTypeNamespace = messageContext.getRootElement().getNameSpace();

			// Unchunked: the read exec parses the whole file into an anyType variable. The
			// previous ReadResponse content of the output variable is removed, and the new result
			// is appended under it.
			if (!isChunked) {
				// The anyType element used below is declared through xsd_imports.wsdl, which is
				// imported once per orchestration.
				if (!addActivities.orchCommonVars.isImported("resources/xsd_imports.wsdl")) {
					addActivities.orchCommonVars.addToImportList("resources/xsd_imports.wsdl",
							"http://xmlns.oracle.com/ICSOrchestration/XSDImportElement");
				}
				// Receives the parsed content from the read exec. It is appended under
				// ReadResponse of the output variable afterwards.
				String readResponseVarName = "ics_api_internal_" + name + "readResponse";
				TVariable readResponseVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(
						readResponseVarName, "http://xmlns.oracle.com/ICS/AnyType", "anyType");
				bpelCommonVars.addVariableList(readResponseVar);

				// Binds rtype now, so the ReadResponse paths in the switch and copies below
				// resolve.
				bpelCommonVars.getNamespaces().put(rtype, outputTypeNamespace);
				ICSVariable outputVar = bpelCommonVars.getFromVarList(outputMessageContextName);

				ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

				// The operation string is the stage-file action type, a hyphen and the JCA
				// Operation property. String concatenation turns a missing property into the text
				// 'null'.
				String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-"
						+ jcaProperties.get("Operation");
				ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
						activityNamePrefix + "_" + name + "_ActivityStreamRequest",
						icsFlowDef, operationString, processorName, actionId,
						"Request sent to " + icsProcessor.getProcessorName(), activities, operationString);

				// Decrypt the staged file with the configured PGP key, if any
				String csfMap = null, csfKey = null;
				// The key property is Base64-encoded from its bytes in the platform default
				// charset and paired with a fixed CSF map name. When the property is missing or
				// empty, both stay null and the read exec gets no key.
				String csfKeyProperty = jcaProperties.get(ICSBpelStageFileActivity.DECRYPT_PGPKEY);
				if (csfKeyProperty != null && !csfKeyProperty.isEmpty()) {
					csfMap = "oracle.cloud.adapter";
					csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
				}

				// The read exec receives the file reference, either the inline schema or the DN
				// and namespace (the other side being null), the root element, and the name of the
				// anyType variable to fill.
				activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().stageReadExec(
						activityNamePrefix + "_" + name, icsFlowDef, fileName, schema,
						targetNameSpace, componentDN, rootElement, readResponseVarName, actionId, processorName,
						operationString, csfMap, csfKey));

				// A fresh copy list and namespace map for the GetReadResponse assign.
				copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();

				// Without schema validation, old ReadResponse children are removed inside a switch
				// that runs only when at least one child exists. With validation, the removal is
				// simply the first copy of GetReadResponse.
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
					// Starts a new list, so the removal copy, which now lives inside the switch,
					// is not repeated in GetReadResponse.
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

				// Appends the anyType result under ReadResponse. insertMissingToData creates the
				// ReadResponse element when the output variable does not have it yet.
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
				// Added after the read exec, because it reads the variable that the exec fills.
				activities.add(
						ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
								+ "_" + name + "_GetReadResponse", copyList));

				// The response activity stream and payload tracing come after the assign, so the
				// traced payload is the populated output variable.
				ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
						activityNamePrefix + "_" + name + "_ActivityStreamResponse",
						icsFlowDef, operationString, processorName, actionId,
						"Response received from " + icsProcessor.getProcessorName(), activities, operationString);

				ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
						activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
						"Payload received from " + processorName, operationString, processorName, actionId,
						operationString, outputVar.getVarName(), outputVar.getPartName(), activities);
			} else {
				// A chunked read with no child actions stops after tracking and the file
				// reference. Only when children exist are the driver call and the for-each BPEL
				// generated.
				if (!stageFileAction.getChildActions().isEmpty()) {
					// Boolean.parseBoolean makes only 'true' in any case enable the downgrade; a
					// missing property gives false.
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
					// Degree of parallelism for the driver, kept as a quoted XPath string. Any of
					// downgrade, heterogeneous schema or sequential processing forces '1'. For
					// example, SequentialProcessing 'true' gives '1', and none of the three gives
					// '10'.
					String dop = (downgradeDOP || isHeterogeneousSchema || isSequentialProcessing) ? "'1'" : "'10'";

					// Batch size from the ChunkSize property, falling back to 200 rows when the
					// property is absent.
					String fileBatchSize = jcaProperties.get(ICSBpelStageFileActivity.FILE_BATCH_SIZE) == null
							? "200"
							: jcaProperties.get(ICSBpelStageFileActivity.FILE_BATCH_SIZE);
					// Flags this BPEL as a dehydration flow; further down it waits for the
					// driver's callback with a receive.
					bpelCommonVars.setDehydrationFlow(true);
					// Name of the generated for-each BPEL; for name 'readFile' it is
					// 'readFileForEachBpel', and its client endpoint is
					// 'readFileForEachBpel_client_ep'.
					String strForEachBPELName = name + "ForEachBpel";
					// Request to the driver: a requestMessage of the shared interface whose
					// payload part holds the WorkerRequest built below.
					String dvrInputVarName = "ics_api_internal_" + name + "requestMessage";
					TVariable varDvrInput = ICSBpelCreationUtils.getVariableUtils().createVariable(dvrInputVarName,
							"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "requestMessage");
					ICSVariable dvrInputICSVariable = new ICSVariable(varDvrInput, "payload");
					// Integer cursor into the ParameterList. It starts at the current number of
					// Parameter nodes and is incremented before each name/value pair is written.
					String readParameterIndexName = "ics_api_internal_" + name + "readParameterIndex";
					TVariable varReadParameterIndex = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(readParameterIndexName, ICSBpelSimpleVariableType.INT);
					// Receives the driver's WorkerResponse, which carries the failure, termination
					// and count fields checked after the receive.
					String dvrOutputVarName = "ics_api_internal_" + name + "callbackMessage";
					TVariable varDvrOutput = ICSBpelCreationUtils.getVariableUtils().createVariable(dvrOutputVarName,
							"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "callbackMessage");
					// String variable that receives the failedResult payload of the callback. The
					// failure and termination branches report looping tracking data from it.
					String forEachBPELTrackingMilestoneVarName = bpelCommonVars
							.getNamesforActivities(name + "TrackingMilestoneVar");
					TVariable forEachBPELTrackingMilestoneVar = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(forEachBPELTrackingMilestoneVarName,
									ICSBpelSimpleVariableType.STRING);

					bpelCommonVars.addVariableList(varDvrInput);
					bpelCommonVars.addVariableList(varReadParameterIndex);
					bpelCommonVars.addVariableList(varDvrOutput);
					bpelCommonVars.addVariableList(forEachBPELTrackingMilestoneVar);

					// Without schema validation, WorkerContext/ParameterList may be missing. This
					// switch creates it with an empty value only when none exists, so the appends
					// below have a parent element.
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

					// Copies the file reference into WorkerBatch/Payload of the request. Only
					// without schema validation does the copy carry insertMissingToData.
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

					// Scheduled pull flows start from the worker request they were given. Its
					// BpelContext and WorkerContext are copied into the driver request, and then
					// the batch size and parallelism are set on parameters found by name.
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

						// These two copies address Parameter entries by name, so they only set
						// values that the copied WorkerContext already holds. Non-scheduled flows
						// append fileBatchSize and dop as new parameters further down.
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

					// Seeds the cursor with the current Parameter count; for example, two existing
					// parameters set it to 2, so the first new pair lands at position 3.
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils()
									.generateCopy("ora:countNodes('" + dvrInputVarName + "','"
											+ "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter')",
											readParameterIndexName),
							copyList, calledFromLooping, bpelCommonVars);
					// Maps each parameter name to an XPath value expression, most of them quoted
					// string literals. Because it is a HashMap, the parameters are written in its
					// iteration order, each at the next index.
					Map<String, String> parametersToBePassed = new HashMap<String, String>();
					List<ICSFlowOrchestrationAction> orchActions = stageFileAction.getChildActions();
					// writeFilePath 'present' is added when a stage write runs among the children.
					// asyncForEach 'true' is added when a wait action is found among them,
					// searched with the nested flag set; it matches the callback that the for-each
					// BPEL adds when a wait is present.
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

					// Literal values are wrapped in single quotes to become XPath strings, so a
					// missing root element or RemoveLastRows property becomes the string 'null'.
					parametersToBePassed.put("readRootElement", "'" + rootElement + "'");

					// Mirrors the unchunked read: either the inline NXSD template, or the
					// component DN together with the namespace URI.
					if (targetNameSpace == null) {
						parametersToBePassed.put("readNxsdTemplate", "'" + schema + "'");
					} else {
						parametersToBePassed.put("componentDN", "'" + componentDN + "'");
						parametersToBePassed.put("nxsdNamespaceUri",
								"'" + targetNameSpace + "'");
					}
					parametersToBePassed.put("removeTrailerLines",
							"'" + jcaProperties.get("RemoveLastRows") + "'");
					// Endpoint of the generated for-each BPEL. For project 'Orders', version '1.0'
					// and name 'readFile' it is 'soadirect:/' followed by the partition and
					// 'Orders!1.0/readFileForEachBpel_client_ep', all quoted.
					parametersToBePassed.put("forEachBpelEndpointURI",
							"'" + "soadirect:" + "/" + ICSUtils.getPartition()
									+ addActivities.orchCommonVars.getProjectName() + "!"
									+ addActivities.orchCommonVars.getProjectVersion() + "/"
									+ strForEachBPELName + "_client_ep" + "'");

					// Outside scheduled flows, the batch size and parallelism are new parameters
					// rather than overwritten existing ones.
					if (!isScheduledOrchestration) {
						parametersToBePassed.put("dop", dop);
						parametersToBePassed.put("fileBatchSize", "'" + fileBatchSize + "'");
					}

					// The subroot is passed as an unquoted $variable reference, so the copy reads
					// its runtime value instead of the variable name.
					if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
						String subroot = "$" + "ics_api_internal_parallelForEachVfsSubroot";
						parametersToBePassed.put("subroot", subroot);
					}

					// Appends as many empty Parameter elements as the map has entries. For
					// example, 8 entries after 2 existing parameters occupy positions 3 to 10,
					// which the loop below fills in order.
					namespaces.clear();
					namespaces.put("copyType", "append");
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
					// For each entry, the cursor is bumped first, then the name and value are
					// written at Parameter[$cursor]. The bump must come first because the cursor
					// starts at the old count.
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
					// Every copy built above, from payload through the parameters, runs in this
					// single InputAssign.
					activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix
							+ "_" + name + "_" + "InputAssign", copyList));

					// DriverDRef is registered once per BPEL. It pairs the asynchronous
					// requestPortType with callbackPortType and targets
					// driverFileProcessingDirectBinding of FileProcessingApplication at the
					// revision found at generation time.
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
					// Carries the loop-position prefix for tracking into the for-each BPEL; it
					// travels inside the request's BpelContext.
					String trackingExpressionVarName = bpelCommonVars.getNamesforActivities(
							name + "TrackingExpressionVariable");
					TVariable trackingExpressionVar = ICSBpelCreationUtils.getVariableUtils()
							.createVariableWithType(trackingExpressionVarName, ICSBpelSimpleVariableType.STRING);
					bpelCommonVars.addVariableList(trackingExpressionVar);

					ICSVariable trackingExpressionVariable = new ICSVariable(trackingExpressionVar);
					copyList = ICSBpelGenerationVariables.createCopyList();

					StringBuilder indexCountExpression = new StringBuilder();

					// getLoopingExpression appends the enclosing loops' index expression. If it
					// added one, the expression X becomes concat(X, '-'); otherwise the variable
					// is set to the empty string ''.
					boolean isAnyExpressionAdded = ICSBpelDesignTimeUtils.getTrackingUtils()
							.getLoopingExpression(indexCountExpression, customParam);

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
					// Message contexts used by the child actions, except the integration fault
					// context. They are published through the flow property map so that the
					// for-each BPEL can read them.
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
							// Builds a getVariableData call with an optional part; for example,
							// variable 'v' with part 'p' gives bpws:getVariableData('v','p'), and
							// with no part it gives bpws:getVariableData('v').
							ICSVariable variable = bpelCommonVars.getFromVarList(sharedMessageContextName);
							ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addSetVariableActivites(activityNamePrefix,
									activities, sharedMessageContextName, "bpws:getVariableData('" + variable.getVarName() + "'"
											+ ((variable.getPartName() != null) ? ",'" + variable.getPartName() + "'" : "")
											+ ")",
									bpelCommonVars);
						}
					}

					// Puts the tracking expression variable into BpelContext under WorkerBatch of
					// the request, so the for-each BPEL receives it with each batch.
					List<ICSVariable> internalVariables = new ArrayList<ICSVariable>();
					internalVariables.add(trackingExpressionVariable);
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addVariablesToBpelContext(activityNamePrefix,
							bpelCommonVars.getBpelProcessname(), dvrInputICSVariable,
							"/icsworker:WorkerRequest/icsworker:WorkerBatch",
							internalVariables, activities, addActivities.orchCommonVars);
					// The conversation id keys the flow property map. The same id is used for the
					// cleanup after the callback.
					ICSVariable conversationIdVariable = bpelCommonVars.getConversationIDVariable();

					// Stores the shared message contexts in the flow property map before the
					// invoke. The cleanup exec removes them once the callback has arrived.
					activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.createAddVariablesToFlowPropertyMapExec(activityNamePrefix
									+ "_" + name + "_" + "AddVariableToFlowPropertyMap",
									conversationIdVariable.getVarName(), sharedMessageContextSet, bpelCommonVars));

					String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-"
							+ jcaProperties.get("Operation");
					// Tracing is initialised before the request activity stream, and again before
					// the request payload trace, which traces the driver request variable.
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

					// One-way invoke of 'process' with no output variable. The receive right after
					// it waits on callbackPortType for 'processResponse' and fills the callback
					// variable, completing the asynchronous pair.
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
					// The non-recoverable flag is set to true() after the callback only when this
					// BPEL declares that variable.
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

					// With dopDowngrade, the contexts that the children updated are read back from
					// the aggregator into this BPEL's variables.
					if(downgradeDOP) {
						//add lines for getting back message context
						for(String sharedUpdatedMessageContextName:sharedUpdatedMessageContextSet) {
							ICSVariable variable = bpelCommonVars.getFromVarList(sharedUpdatedMessageContextName);
							ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addGetVariableActivities(activityNamePrefix,
									activities, sharedUpdatedMessageContextName, variable, bpelCommonVars);
						}
					}

					// Adds this batch run's success and error counts to the scheduled flow's
					// running totals; for example, 5 successes already in the SO output plus 3
					// from the callback give 8.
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

					// Removes the flow properties stored under the conversation id, whatever the
					// outcome of the callback.
					activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.cleanUpFlowPropertiesWithFlowIdAndCollectionName(
									activityNamePrefix + "_" + name + "CleanUpFlowProperties",
									conversationIdVariable.getVarName()));

					// Two-case switch on the callback: failed, then terminated. When neither
					// matches, the flow simply continues to the success tracking.
					TSwitch switchFailedObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
							.createSwitch(activityNamePrefix + "_" + name + "_SwitchFailedCheck");
					List<TSwitch.Case> switchCases = switchFailedObj.getCase();
					// The failure test compares isFailed with the string 'true', so only that
					// exact text takes the failed branch.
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

					// Scheduled flows copy isFailed and the error message, endpoint and location
					// into the SO output, so the outer job reports the failure.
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

					// faultVar is typed by RuntimeFaultMessage from RuntimeFault.wsdl. The import
					// is added once, and the WSDL resource is added to the project only if it has
					// not been added before.
					if (!addActivities.orchCommonVars.isImported("resources/RuntimeFault.wsdl")) {
						addActivities.orchCommonVars.addToImportList("resources/RuntimeFault.wsdl",
								"http://schemas.oracle.com/bpel/extension");
						if (!addActivities.orchCommonVars.isResourcesAdded("RuntimeFault.wsdl")) {
							ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(addActivities.orchCommonVars,
									"RuntimeFault.wsdl");
							addActivities.orchCommonVars.addedResource("RuntimeFault.wsdl");
						}
					}

					// Fault message thrown by the failed branch. Its summary and detail parts are
					// filled just below.
					String faultVarName = bpelCommonVars.getNamesforActivities("faultVar");
					TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariable(faultVarName,
							"http://schemas.oracle.com/bpel/extension", "RuntimeFaultMessage");
					bpelCommonVars.addVariableList(faultVar);

					copyList.clear();

					// The fault summary is fixed text and the detail is the worker's error
					// message. The error endpoint and location go into the tracking properties
					// rep.error.endpoint and rep.error.location, and the failed payload goes into
					// the milestone variable.
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy("'Stage Read Failed'", faultVarName,
									"summary"),
							copyList);
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedresultExpr, faultVarName, "detail"), copyList);
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedErrorEndpointExpr, "ics_tracking_context",
									null, "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.endpoint']/tcontext:value"),
							copyList);
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
							.generateCopy(strFailedErrorLocationExpr, "ics_tracking_context",
									null, "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.location']/tcontext:value"),
							copyList);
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

					// Outside a loop, a Java exec reports the failure from the milestone variable.
					// Inside a loop, the child milestone is merged into the parent's milestone
					// variable instead.
					if (!isInsideLoop) {
						switchFailedActivities
								.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
										activityNamePrefix + "_" + name
												+ "_ReportingLoopingDataFailure",
										forEachBPELTrackingMilestoneVarName, true, false));
					} else {
						// Appends the child milestone to the parent's with a comma; for example,
						// parent 'm1' and child 'm2' give 'm1,m2'.
						copyLists = ICSBpelGenerationVariables.createCopyList();
						ICSBpelGenerationVariables
								.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
										.generateCopy(
												"concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar
														+ "'),',',bpws:getVariableData('"
														+ forEachBPELTrackingMilestoneVarName + "'))",
												parentLoopTrackingMilestoneVar), copyLists);
						// Keeps the tail of the child milestone text after its last comma as the
						// milestone id. It starts two positions past the index that
						// last-index-within-string reports.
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
						// Clears the child milestone variable so the next failure report starts
						// empty.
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

						// rep.milestone.id is set only when the extracted id is not empty; it is
						// prefixed with 'E', so id '12' becomes 'E12'.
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

					// Inside the failed branch, the error activity stream and the fault payload
					// trace run before the rethrow ends the branch.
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

					// Rethrows as remoteFault of the extension namespace, carrying faultVar.
					// Activities after the switch do not run on failure.
					switchFailedActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createThrow(
							activityNamePrefix + "_" + name + "_Rethrow", faultVarName,
							"http://schemas.oracle.com/bpel/extension", "remoteFault"));
					caseFailed.setSequence(switchSequence);
					switchCases.add(caseFailed);

					// Terminated case: the worker reports isTerminated 'true'. The tracking
					// details are taken from the failed payload, and the flow then completes and
					// terminates.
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

					// The looping-data report for termination is added only in a parent BPEL, not
					// in a child BPEL.
					if (!bpelCommonVars.isChildBPEL()) {
						caseTerminatedActivities
								.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
										activityNamePrefix + "_" + name
												+ "_ReportingLoopingDataTerminate",
										forEachBPELTrackingMilestoneVarName));
					}
					// Order matters in this branch: the 'ProcessCompleted' tracking, then cleanup
					// of the end actions, then the terminate activity last.
					ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(stageFileAction, caseTerminatedActivities,
							"ProcessCompleted", bpelCommonVars, customParam);
					ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(caseTerminatedActivities, false, false,
							bpelCommonVars);
					addActivities.getReplyActivities().addTerminateActivity(stageFileAction, caseTerminatedActivities, bpelCommonVars,
							customParam);
					caseTerminated.setSequence(caseTerminatedSequence);
					switchCases.add(caseTerminated);
					// The switch is added after the cleanup exec, so flow properties are removed
					// before either case runs.
					activities.add(switchFailedObj);

					// Success path: the response activity stream, a refreshed tracking context,
					// and the same loop-dependent tracking choice as at the start.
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

					// Traces the callback payload received from the driver.
					ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
							activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
							"Payload received from " + icsProcessor.getProcessorName(), operationString, processorName,
							actionId, operationString, varDvrOutput.getName(), "payload",
							activities);

					// have to create another bpel flow here
					ICSBpelGenerationCustomParameter customParamClone;
					// The for-each BPEL is generated with a deep clone, so redirecting its
					// activities and variables leaves the caller's parameter untouched. If cloning
					// is unsupported, a fresh parameter is used without the caller's loop state.
					try {
						customParamClone = customParam.clone(true);
					} catch (CloneNotSupportedException e) {
						customParamClone = new ICSBpelGenerationCustomParameter();
					}
					// Creates the for-each BPEL process only if none of this name exists yet. It
					// must run before its generation variables and activity list are fetched by
					// name just below.
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addStageReadChunkForEachBpelProcessIfNotExist(
							activityNamePrefix,
							strForEachBPELName, bpelCommonVars.getBpelProcessname(), trackingExpressionVariable,
							sharedMessageContextSet, sharedUpdatedMessageContextSet, isWaitActionPresent, addActivities.orchCommonVars,
							customParamClone);
					ICSBpelGenerationVariables forEachBpelCommonVars = addActivities.orchCommonVars.getBpelCommonVars(strForEachBPELName);
					List<Object> forEachActivities = addActivities.orchCommonVars.getActivities(strForEachBPELName);

					// The for-each BPEL has its own generated rtype prefix, bound to the same
					// output namespace.
					String forEachBpelRtype = forEachBpelCommonVars.getNamesforActivities("rtype");
					forEachBpelCommonVars.getNamespaces().put(forEachBpelRtype, outputTypeNamespace);
					ICSVariable outputVar = forEachBpelCommonVars.getFromVarList(outputMessageContextName);
					copyList = ICSBpelGenerationVariables.createCopyList();
					namespaces.clear();
					namespaces.put("bpelx:insertMissingToData",
							"yes");
					// The first step of each batch copies the batch Payload from the for-each
					// BPEL's own SO input into ReadResponse, so the child actions see the batch as
					// the read's output.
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

					// ChunkSequence holds the generated child actions.
					String seqName = forEachBpelCommonVars.getNamesforActivities(activityNamePrefix
							+ "_" + name + "_ChunkSequence");
					TSequence stageReadSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(seqName, null);
					forEachActivities.add(stageReadSeq);
					// The clone is pointed at the sequence's activity list and at the for-each
					// BPEL's variables before the visit. Otherwise the children would be written
					// into the caller's BPEL.
					customParamClone.setActivities(stageReadSeq.getActivity());
					customParamClone.setBpelCommonVars(forEachBpelCommonVars);
					ICSFlowOrchestrationGroupingAbstractAction groupAction = stageFileAction;
					// Visits the read action as a grouping action, generating all of its children
					// into ChunkSequence.
					generator.visit(groupAction, customParamClone);

					if (sharedUpdatedMessageContextSet != null) {
						// After the children have run, the updated contexts are pushed to the
						// aggregator so that the parent can read them back after the callback. The
						// set has entries only under dopDowngrade.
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
						// With a wait action among the children, the for-each BPEL calls back
						// through its client endpoint with its SO output.
						TInvoke callbackClient = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(
								forEachBpelCommonVars.getNamesforActivities(
										activityNamePrefix + "_" + "CallbackClient"),
								"ics_api_internal_SOoutputVariable", null, strForEachBPELName + "_client_ep",
								"processResponse", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
								"callbackPortType");
						forEachActivities.add(callbackClient);
					}
					// Adds the for-each BPEL's catch-all, which also receives the updated context
					// set.
					ICSBpelDesignTimeUtils.getMultipleBpelUtils().addStageReadChunkForEachBpelCatchAll(activityNamePrefix,
							sharedUpdatedMessageContextSet, forEachBpelCommonVars, customParamClone);

					// Drops the for-each BPEL's conversation id variable name from the shared
					// registry after generation.
					addActivities.orchCommonVars.removeConvIDVarName(forEachBpelCommonVars.getConversationIDVariable().getVarName());
				}

			}
		}

	}


    /**
     * create various details which constitutes the child activities for writing List of files
     * @param stageFileAction ICS stage file activities
     * @param activities List of all the activities in the particular orchestration
     * @param parentActivities List of all the parent activities, parent activities is generally parent of an activity like FOR, CATCH,
     * FINALLY, if true elements which are part of loops are added to parent
     * @param bpelCommonVars A BPEL Vars which contains various details like namespaces, partner links,
     * @param customParam custom params required for the stage file activities ex for Scheduled pull orchestration, calledFromLoop is used
     */
    public void addStageFileWriteActivity(
            StageFileAction stageFileAction,
            List<Object> activities,
            List<Object> parentActivities,
            ICSBpelGenerationVariables bpelCommonVars,
            ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        // The action id prefixes activity names and is reported to activity streams and tracing.
        String icsActionName = stageFileAction.getId();
        stageFileAction.getRefUri();

        // Unlike the read, the processor comes straight from the action. When it is null, only the
        // two request and callback variables declared below are added.
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = icsActionName;
        boolean calledFromLooping = customParam.isCalledFromLooping();

        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        //Add a variable to use internally
        String inputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
        // Request to the write-append service: a requestMessage of the shared interface whose
        // payload holds a WorkerRequest.
        TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "requestMessage");
        bpelCommonVars.addVariableList(inputVariable);

        String outputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
        // Receives the synchronous reply of the invoke. It is also the payload traced when the
        // processor has no output.
        TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "callbackMessage");
        bpelCommonVars.addVariableList(outputVariable);

        Map<String, String> namespaces = new HashMap<>();

        if (icsProcessor != null) {
            String processorName = stageFileAction.getName();
            String actionName = (processorName != null ? processorName : "stageFile");
            String name = bpelCommonVars.getNamesforActivities(actionName);
            // Per-write variables for the target directory, the file name and the integer cursor
            // into the ParameterList.
            String writeDirectory = "ics_api_internal_" + name + "WriteDirectory";
            String writeFileName = "ics_api_internal_" + name + "WriteFileName";
            String writeParameterIndex = "ics_api_internal_" + name + "WriteParameterIndex";

            TVariable writeDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeDirectory, ICSBpelSimpleVariableType.STRING);
            TVariable writeFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeFileName, ICSBpelSimpleVariableType.STRING);
            TVariable writeParameterIndexVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeParameterIndex, ICSBpelSimpleVariableType.INT);

            bpelCommonVars.addVariableList(writeDirectoryVar);
            bpelCommonVars.addVariableList(writeFileNameVar);
            bpelCommonVars.addVariableList(writeParameterIndexVar);

            Map<String, String> properties = new HashMap<>();

            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // Write settings come from the activation section of the processor's JCA resource.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "activation");

            // Variables visible to the processor, used by the expression builder to resolve the
            // directory and file name expressions.
            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            // Tracking context and a 'ProcessInitiated' milestone come before any write step.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stageFileAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);

            // The first input's message context gives the variable holding the Write payload and
            // the namespace bound to wtype at the end.
            String inputMessageContextName = icsProcessor.getInput().get(0).getMessageContextRef().getRefUri();
            ICSFlowMessageContext inputMessageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, inputMessageContextName);
            String typeNamespace = inputMessageContext.getRootElement().getNameSpace();

            ICSVariable writePayloadVar = bpelCommonVars.getFromVarList(inputMessageContextName);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);

            //Assign the required values to the internal variable before assigning it to the real input variable
            String wtype = bpelCommonVars.getNamesforActivities("wtype");

            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

            namespaces.clear();
            // The directory and file name expressions are copied into their variables, each with
            // its own namespace map.
            String fileDirExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "WRITE_DIRNAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fileDirExpr, writeDirectory), namespaces, copyList);

            namespaces.clear();
            String fileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "WRITE_FILENAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fileNameExpr, writeFileName), namespaces, copyList);

            // Inside a stage-read for-each BPEL, the whole WorkerRequest from its SO input is
            // copied into the request. The context and parameter list are reused, and
            // writeFilePath is then set by name instead of being appended.
            if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icsworker:WorkerRequest')"
                    , inputVarName, "payload", "/icsworker:WorkerRequest"), copyList, calledFromLooping, bpelCommonVars);
            }

            // DirAssign is added first, because every later path expression reads the directory
            // and file name variables.
            TAssign assign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name +
                    "_DirAssign", copyList);
            activities.add(assign);

            //Populate the root element and schema
            copyList = ICSBpelGenerationVariables.createCopyList();

            // Puts the Write element of the input variable into WorkerBatch/Payload. Only without
            // schema validation does the copy carry insertMissingToData.
            if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                namespaces.put("bpelx:insertMissingToData", "yes");
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("bpws:getVariableData('" +
                            writePayloadVar.getVarName() +
                            "', '" +
                            writePayloadVar.getPartName() +
                            "', '/" + wtype + ":Write')", inputVarName, "payload",
                             "/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload"), namespaces, copyList);
                namespaces.clear();
            } else {
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("bpws:getVariableData('" +
                            writePayloadVar.getVarName() +
                            "', '" +
                            writePayloadVar.getPartName() +
                            "', '/" + wtype + ":Write')", inputVarName, "payload",
                             "/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload"), namespaces, copyList);
            }

            String csfMap = null;
            String csfKey = null;
            // With a non-empty encryptPGPKey, the file is written with a key: a fixed CSF map name
            // plus the key property text Base64-encoded from its bytes. Both values become extra
            // parameters.
            String csfKeyProperty = properties.get("encryptPGPKey");
            if(csfKeyProperty != null && !csfKeyProperty.isEmpty()) {
                csfMap = "oracle.cloud.adapter";
                csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
            }

            // Two ways to build the parameter list. Actions inside a parallel for-each, with the
            // feature flag on, use a map with loop-variance flags. All other actions write a fixed
            // sequence of pairs.
            if(ICSCommonUtils.isParallelForEachFeatureFlagEnabled()
                    && ICSProjectModelUtils.getOrchestrationUtils().isInParallelForEach(stageFileAction)) {

                //Counting how many entries of the payload parameter already exist.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("ora:countNodes('" + inputVarName + "','" + "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                "/icsworker:ParameterList/icsworker:Parameter')", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                //Parameter name -> (value expression, whether the value is loop invariant)
                Map<String,Map.Entry<String, Boolean>> parametersToBePassed = new HashMap<>();

                // Every entry is flagged loop-invariant except writeFilePath, whose directory and
                // file name expressions can change per iteration.
                parametersToBePassed.put("writeRootElement", new AbstractMap.SimpleEntry<String, Boolean>("'" + properties.get("ICSUploadSchemaElement") + "'",true));

                // Same schema choice as the read: either the inline NXSD template without its XML
                // declaration, or the component DN plus namespace URI as two parameters.
                String targetNameSpace = properties.get("ICSUploadSchemaElementNameSpace");
                String schema = null;
                String componentDN = null;
                if(targetNameSpace == null) {
                    schema = properties.get("ICSUploadSchema").trim();
                    if (schema.startsWith("<?xml")) {
                        schema = schema.substring(schema.indexOf('>') + 1);
                    }
                    schema = schema.trim();
                    parametersToBePassed.put("writeNxsdTemplate",new AbstractMap.SimpleEntry<String, Boolean>("'" + schema + "'",true));
                } else {
                    componentDN = ICSUtils.getPartition() + addActivities.orchCommonVars.getProjectName() + "!" + addActivities.orchCommonVars.getProjectVersion() + "/" + bpelCommonVars.getBpelProcessname();
                    parametersToBePassed.put("writeComponentDN",new AbstractMap.SimpleEntry<String, Boolean>("'" + componentDN + "'",(true)));
                    parametersToBePassed.put("writeNxsdNamespaceUri",new AbstractMap.SimpleEntry<String, Boolean>("'" + targetNameSpace + "'",(true)));
                }
                // isAppend comes from the Append property; a missing property becomes the string
                // 'null'.
                parametersToBePassed.put("isAppend",new AbstractMap.SimpleEntry<String, Boolean>("'" + properties.get("Append") + "'",true));

                // In a stage-read for-each BPEL, writeFilePath already exists in the copied
                // parameter list. It is overwritten by name and kept out of the map, so it takes
                // no new slot.
                if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",
                                    inputVarName, "payload",
                                    "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                    "/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"" + "writeFilePath" + "\"]" +
                                    "/icsworker:value"), copyList);
                } else {
                    // The value is an unquoted concat expression, so the path is computed at
                    // runtime from the two variables.
                    parametersToBePassed.put("writeFilePath", new AbstractMap.SimpleEntry<String, Boolean>("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",false));
                    if(bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
                        parametersToBePassed.put("subroot", new AbstractMap.SimpleEntry<String, Boolean>("$" + "ics_api_internal_parallelForEachVfsSubroot", true));
                    }
                }

                // The CSF map and key are added as two more parameters only when a key was
                // configured.
                if(csfMap != null && csfKey != null) {
                    parametersToBePassed.put("csfMap", new AbstractMap.SimpleEntry<String, Boolean>("'" + csfMap + "'",true));
                    parametersToBePassed.put("csfKey", new AbstractMap.SimpleEntry<String, Boolean>("'" + csfKey + "'",true));
                }

                if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                    //Create the parameter list only when it does not exist yet.
                    String skipCondition = "ora:countNodes(" + inputVarName + "," + "payload" + ",/icsworker:WorkerRequest/icsworker:WorkerContext" +
                        "/icsworker:ParameterList) > 0";
                    namespaces.clear();
                    namespaces.put("bpelx:insertMissingToData", "yes");
                    // The copy is skipped when a ParameterList already exists. It replaces the
                    // switch that the standard path uses.
                    namespaces.put("bpelx:skipCondition", skipCondition);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("''", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                }

                namespaces.clear();
                namespaces.put("copyType", "append");
                // Appends one empty Parameter per map entry. For example, the root element,
                // template, isAppend and writeFilePath give 4 new elements.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:genEmptyElem('icsworker:Parameter'," + parametersToBePassed.size() + ")", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                for(Map.Entry<String, Map.Entry<String, Boolean>> parameter : parametersToBePassed.entrySet()) {
                    String parameterName = parameter.getKey();
                    String xpathToParameterValue = parameter.getValue().getKey();
                    boolean isLoopInvariant = parameter.getValue().getValue();

                    // In a loop, a loop-variant parameter gets its slot, name and empty value
                    // through the looping overload. Its real value is then added without the flag
                    // and located by name.
                    if(!isLoopInvariant && calledFromLooping) {
                        //The value is written by parameter name, as it changes on every iteration.
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("$" + writeParameterIndex + " + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("'" + parameterName + "'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("''", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy(xpathToParameterValue, inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[./icsworker:name/text()=\"" + parameterName + "\"]/icsworker:value"), copyList);
                    } else {
                        // Here the looping flag passed on is true only for loop-invariant
                        // parameters inside a loop; outside a loop it is false for all.
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("$" + writeParameterIndex + " + 1", writeParameterIndex), copyList,
                                    isLoopInvariant && calledFromLooping, bpelCommonVars);
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("'" + parameterName + "'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList,
                                        isLoopInvariant && calledFromLooping, bpelCommonVars);
                        ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy(xpathToParameterValue, inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList,
                                        isLoopInvariant && calledFromLooping, bpelCommonVars);
                    }
                }
            } else {
                // Cursor equals the current count plus one, so it already points at the first
                // element appended below. For example, 3 existing parameters put the first pair at
                // position 4.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:countNodes('" + inputVarName + "','" + "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList/icsworker:Parameter') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                // Without schema validation, a switch creates an empty ParameterList only when
                // none exists yet, so the append has a parent element.
                if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                    //Create the parameter list only when it does not exist yet.
                    String switchName = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + name + "_" + "Switch");
                    TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);
                    TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(
                        new StringBuilder()
                            .append("ora:countNodes(")
                                .append(inputVarName).append(",")
                                .append("payload")
                                .append(",/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList) = 0")
                            .toString()
                    );

                    List<Object> copyListTemp = ICSBpelGenerationVariables.createCopyList();
                    namespaces.clear();
                    namespaces.put("bpelx:insertMissingToData", "yes");
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("string('')", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList"), namespaces, copyListTemp, calledFromLooping, bpelCommonVars);

                    TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
                        .createTSequence(switchName + "CaseSequence", null);
                    switchSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "CaseAssign", copyListTemp));
                    recordCase.setSequence(switchSequence);

                    List<TSwitch.Case> switchCases = switchObj.getCase();
                    switchCases.add(recordCase);

                    activities.add(switchObj);
                }

                namespaces.clear();
                namespaces.put("copyType", "append");
                // Slot count matches the pairs written below. The base of 4 covers
                // writeRootElement, the template or DN, isAppend and writeFilePath. A stage-read
                // for-each BPEL takes 1 off because writeFilePath is set by name. A namespace adds
                // 1, for the DN plus URI, and a key adds 2. For example, namespace plus key gives
                // 7.
                int parameterCount = 4;
                if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                    parameterCount--;
                }
                if(properties.get("ICSUploadSchemaElementNameSpace") != null) {
                    parameterCount++;
                }
                if(csfMap != null && csfKey != null) {
                    parameterCount += 2;
                }
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:genEmptyElem('icsworker:Parameter'," + parameterCount + ")", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                // Each pair writes the name and value at Parameter[$cursor] and then bumps the
                // cursor, so the next pair lands in the next appended element.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("'writeRootElement'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("'" + properties.get("ICSUploadSchemaElement") + "'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                String targetNameSpace = properties.get("ICSUploadSchemaElementNameSpace");
                String schema = null;
                String componentDN = null;
                // Without a namespace, one template pair; with one, the DN pair and the namespace
                // URI pair. The two choices are what the slot count's +1 accounts for.
                if(targetNameSpace == null) {
                    schema = properties.get("ICSUploadSchema").trim();
                    if (schema.startsWith("<?xml")) {
                        schema = schema.substring(schema.indexOf('>') + 1);
                    }
                    schema = schema.trim();
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'writeNxsdTemplate'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'" + schema + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                } else {
                    componentDN = ICSUtils.getPartition() + addActivities.orchCommonVars.getProjectName() + "!" + addActivities.orchCommonVars.getProjectVersion() + "/" + bpelCommonVars.getBpelProcessname();
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'writeComponentDN'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'" + componentDN + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'writeNxsdNamespaceUri'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("'" + targetNameSpace + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                                    "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils()
                                    .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                }
                // isAppend pair; a missing Append property is written as the string 'null'.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("'isAppend'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("'" + properties.get("Append") + "'", inputVarName, "payload",
                                        "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                        "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                // The two key pairs are written only when a key was configured, matching the +2 in
                // the slot count.
                if(csfMap != null && csfKey != null) {
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("'csfMap'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                            "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("'" + csfMap + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                            "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("'csfKey'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                            "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("'" + csfKey + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                            "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);
                }

                // writeFilePath is the last pair, so no bump follows it. In a stage-read for-each
                // BPEL it is set by name on the copied parameter list instead.
                if(!bpelCommonVars.isIsStageReadForEachBPEL()) {
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("'" + "writeFilePath" + "'", inputVarName, "payload",
                                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList" +
                                            "/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:name"), namespaces, copyList);
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",
                                    inputVarName, "payload",
                                    "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                    "/icsworker:ParameterList/icsworker:Parameter[$" + writeParameterIndex + "]/icsworker:value"), namespaces, copyList);
                } else {
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",
                                    inputVarName, "payload",
                                    "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                    "/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"" + "writeFilePath" + "\"]/icsworker:value"), copyList);
                }
            }

            // Target list for the invoke and its tracking. It stays the action's own list unless
            // the accumulated write path redirects it into the parent loop.
            List<Object> writeAppendInvokeParentActivity = activities;
            boolean useOptimizedStageWrite = false;
            // Accumulation is considered only for a write in a loop that has a parent activity
            // list, runs inside a stage-read for-each BPEL, and has no dehydrating action marked
            // in the loop.
            if (calledFromLooping
                    && parentActivities != null
                    && !customParam.isDehydrationActionInLoop()
                    && bpelCommonVars.isIsStageReadForEachBPEL()) {
                boolean isParentForAction = stageFileAction.getParent() != null && (stageFileAction.getParent() instanceof ForAction);
                if (isParentForAction) {
                    ForAction parentAction = (ForAction) stageFileAction.getParent();
                    boolean isLastChildAction = false;
                    List<ICSFlowOrchestrationAction> childActions = parentAction.getChildActions();
                    // Only the for loop's last child qualifies, checked with equals against the
                    // final entry of the child list.
                    ICSFlowOrchestrationAction lastAction = childActions.get(childActions.size() - 1);
                    isLastChildAction = lastAction.equals(stageFileAction);
                    useOptimizedStageWrite = isParentForAction && isLastChildAction;
                }
            }

            //Add entry into list
            if (useOptimizedStageWrite) { //accumulate the operation
                // Collects the write's directory, file name and payload in a map variable named
                // after the parent for-each. Parent 'ForEachLines' gives
                // '__ForEachLines_write_append_nodes_map', and a null name gives
                // '___write_append_nodes_map'.
                ForAction parentAction = (ForAction) stageFileAction.getParent();
                ICSFlowProcessor forProcessor = parentAction.getProcessor();
                String parentForEachName = forProcessor.getProcessorName();
                parentForEachName = parentForEachName == null ? "" : parentForEachName;
                String writeAppendNodeMapVar = "__" + parentForEachName + "_write_append_nodes_map";

                activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().accumulateWriteNodes(activityNamePrefix + "_" + name,
                        writeAppendNodeMapVar,
                        writeDirectory,writeFileName, writePayloadVar.getVarName(), writePayloadVar.getPartName(), wtype));

                // Boolean flag controlling the while loop that sends the collected writes.
                String doneVariableName = name + "InvokeWriteAppendDone";
                TVariable doneVariableObj = ICSBpelCreationUtils.getVariableUtils()
                        .createVariableWithType(doneVariableName, ICSBpelSimpleVariableType.BOOLEAN);

                bpelCommonVars.addVariableList(doneVariableObj);

                copyList = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("false()", doneVariableName),
                        copyList);

                TAssign doneAssignObj = ICSBpelCreationUtils.getBasicActivitiesUtils()
                        .createAssign(activityNamePrefix + "_" + name + "_" + "InitDoneVariable", copyList);

                // The flag's initial assign and the while loop go into the parent's list, outside
                // the for loop body that receives the accumulate exec.
                parentActivities.add(doneAssignObj);

                // Loops while the done flag is still false.
                String condition = "bpws:getVariableData('" + doneVariableName + "') = false()";
                TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                    .createWhile(activityNamePrefix + "_" + name + "_" +
                        "InvokeWriteAppend", condition);

                String seqName = activityNamePrefix + "_" + name +
                    "_" + "WhileSequence";
                TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(seqName, null);
                List<Object> whileSeqActivities = whileSequence.getActivity();

                // Each pass runs an exec that gets the done variable, the node map and the request
                // variable, before the switch tests the flag.
                whileSeqActivities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().setWriteAppendPayload(activityNamePrefix + "_" + name,
                        doneVariableName, writeAppendNodeMapVar, inputVarName));

                // The switch invokes the write only while done is still false. Its otherwise
                // branch is an empty Continue, so the loop test ends the loop.
                TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                    .createSwitch(activityNamePrefix + "_" +
                        name + "_" + "DoneVariableCheck");
                whileSeqActivities.add(switchObj);
                TSequence otherwiseSequence =
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + name +
                            "_" + "DoneCheckSequence",
                        null);
                List<Object> otherwiseActivities = otherwiseSequence.getActivity();

                otherwiseActivities.add(
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix + "_" + name + "_" + "Continue"
                        ));

                TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(otherwiseSequence);
                switchObj.setOtherwise(activityContainer);

                List<TSwitch.Case> switchCases = switchObj.getCase();
                String cond = "bpws:getVariableData('" + doneVariableName + "') = false()";
                TSwitch.Case doneFalse = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);
                switchCases.add(doneFalse);

                TSequence switchSequence =
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + name + "_" + "DoneFalseSequence", null);
                doneFalse.setSequence(switchSequence);
                // The invoke, activity streams and tracing now go inside the done-false case
                // instead of the loop body.
                writeAppendInvokeParentActivity = switchSequence.getActivity();

                whileObj.setSequence(whileSequence);
                parentActivities.add(whileObj);
            } else {
                // Standard path: the InputAssign with all parameter copies runs right before the
                // invoke.
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_" + "InputAssign", copyList));
            }

            //Add Reference activities for invoke
            addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            // SyncPartnerType is registered once per BPEL. It uses the synchronous
            // request-response port for both request and callback interface and targets
            // writeFileDirectBinding of WriteAppend at the revision found at generation time.
            if (!bpelCommonVars.containsServiceOrReference("SyncPartnerType")) {
                Map<String, String> referenceDetails = new HashMap<>();

                String inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface#wsdl.interface(syncRequestResponsePortType)";
                referenceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl");
                referenceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
                referenceDetails.put("wsdlInterface", inInterface);
                referenceDetails.put("callbackInterface", inInterface);
                referenceDetails.put("partnerLinkName", "SyncPartnerType");
                referenceDetails.put("partnerLinkTypeName", "SyncPartnerType");
                referenceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
                referenceDetails.put("portType", "syncRequestResponsePortType");
                referenceDetails.put("partnerRole", "syncRequestResponsePortType");

                String revision = ICSMDSUtils.getRevisionOfArtifact("sca_WriteAppend");
                referenceDetails.put("targetURI", "soadirect:" + "/" + ICSUtils.getPartition() + "WriteAppend" + "!" + revision + "/" + "writeFileDirectBinding");
                bpelCommonVars.addReference("SyncPartnerType", referenceDetails);
            }

            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-" +
                    properties.get("Operation");

            // Tracing, activity streams and the invoke all go to the chosen target list, so they
            // run together with the write they describe.
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(writeAppendInvokeParentActivity, bpelCommonVars);

            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
                     activityNamePrefix + "_" + name +
                     "_ActivityStreamRequest",
                     icsFlowDef,
                     operationString,
                     processorName,
                     icsActionName,
                     "Request sent to " + icsProcessor.getProcessorName(),
                     writeAppendInvokeParentActivity, operationString);

            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
                    activityNamePrefix + "_" + name +
                    "_TracingRequest",
                     icsFlowDef, "Payload sent to " + icsProcessor.getProcessorName(),
                     operationString,
                     processorName,
                     icsActionName,
                     operationString,
                     writePayloadVar.getVarName(),
                     writePayloadVar.getPartName(),
                     writeAppendInvokeParentActivity);

            // Synchronous 'request' invoke: the request variable goes in and the reply fills the
            // callback variable.
            TInvoke writeFile = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(
                    activityNamePrefix + "_" + name,
                    inputVarName, outputVarName, "SyncPartnerType",
                    "request",
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                    "syncRequestResponsePortType");
            writeAppendInvokeParentActivity.add(writeFile);

            //Payload creation for output of write
            ICSVariable outputVar = null;
            // The write response is filled only when the processor has an output. It is built from
            // the directory and file name variables, not from the reply.
            if(!icsProcessor.getOutput().isEmpty()) {
                String outputMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
                outputVar = bpelCommonVars.getFromVarList(outputMessageContextName);

                copyList = ICSBpelGenerationVariables.createCopyList();

                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                // Registers the swtype and icsftype prefixes used by the WriteResponse paths
                // below.
                bpelCommonVars.getNamespaces().put("swtype", "http://xmlns.oracle.com/cloud/staging/write");
                bpelCommonVars.getNamespaces().put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

                // FileReference is set to the string 'nil', and filename and directory come from
                // the variables set in DirAssign.
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "'nil'",
                        outputVar.getVarName(), outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:FileReference"), namespaces, copyList);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "bpws:getVariableData('" + writeFileName + "')",
                        outputVar.getVarName(), outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename"), namespaces, copyList);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "bpws:getVariableData('" + writeDirectory + "')",
                        outputVar.getVarName(), outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory"), namespaces, copyList);

                // Without schema validation, the remaining ICSFile properties are created as empty
                // strings so that the element is complete.
                if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')",
                        outputVar.getVarName(),
                        outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype"), namespaces, copyList);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')",
                        outputVar.getVarName(),
                        outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime"), namespaces, copyList);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')",
                        outputVar.getVarName(),
                        outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime"), namespaces, copyList);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')",
                        outputVar.getVarName(),
                        outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size"), namespaces, copyList);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "string('')",
                        outputVar.getVarName(),
                        outputVar.getPartName(),
                        "/" + wtype + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum"), namespaces, copyList);
                }

                // The output assign and the population exec are added to the action's own list,
                // even when the invoke was moved into the parent loop.
                TAssign writeOutputAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_" + "OutputAssign", copyList);
                activities.add(writeOutputAssign);

                activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createWriteStaggingFileOutputPopulationExec(activityNamePrefix + "_" + name + "_" +
                        "OutputPopulation",
                        writeDirectory,
                        writeFileName,
                        outputVar,
                        wtype,
                        icsFlowDef,
                        icsActionName,
                        processorName,
                        operationString));
            }

            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
                    activityNamePrefix + "_" + name +
                    "_ActivityStreamResponse",
                     icsFlowDef,
                     operationString,
                     processorName,
                     icsActionName,
                     "Response received from " + icsProcessor.getProcessorName(),
                     writeAppendInvokeParentActivity, operationString);

            // Traces the output variable when there is one, and otherwise the payload part of the
            // reply variable.
            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(
                    activityNamePrefix + "_" + name +
                    "_TracingResponse",
                     icsFlowDef, "Payload received from " + icsProcessor.getProcessorName(),
                     operationString,
                     processorName,
                     icsActionName,
                     operationString,
                     (outputVar != null ? outputVar.getVarName() : outputVarName),
                     (outputVar != null ? outputVar.getPartName() : "payload"),
                     writeAppendInvokeParentActivity);

            // Binds wtype in the shared namespace map; the local map is no longer needed after
            // this point.
            namespaces = bpelCommonVars.getNamespaces();
            namespaces.put(wtype, typeNamespace);

            // Marks the orchestration as using staged files.
            addActivities.orchCommonVars.setHasStagedFiles(true);
        }
    }

    // Builds the BPEL activities that stage a zip file for a stage-file action:
    // input and output assigns, tracing, activity stream and the zip staging execution.
    public void addStageFileZipActivity(StageFileAction stageFileAction, List<Object> activities,
                                         ICSBpelGenerationVariables bpelCommonVars,
                                         ICSBpelGenerationCustomParameter customParam) 
                                                throws ICSAbstractionException {
        
        // The action id prefixes activity names and is reported as the action id.
        String actionId = stageFileAction.getId();
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = actionId;

    ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
    // Decides which tracking sequence the 'ProcessInitiated' milestone uses.
    boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

	// Without a processor, nothing is generated.
	if(icsProcessor != null) {
            Map<String, String> namespaces = new HashMap<String, String>();
            String processorName = stageFileAction.getName();
            String name = bpelCommonVars.getNamesforActivities(processorName != null?processorName:"stageFile");

            // String variables for the input directory, the output file name and the output
            // directory of the zip.
            String zipInputDirectory = "ics_api_internal_" + name + "ZipInputDirectory";
            String zipOutputFileName = "ics_api_internal_" + name + "ZipOutputFileName";
            String zipOutputDirectory = "ics_api_internal_" + name + "ZipOutputDirectory";
            
            TVariable zipInputDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipInputDirectory,ICSBpelSimpleVariableType.STRING);
            TVariable zipOutputFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipOutputFileName,ICSBpelSimpleVariableType.STRING);
            TVariable zipOutpuDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(zipOutputDirectory,ICSBpelSimpleVariableType.STRING);
        
            bpelCommonVars.addVariableList(zipInputDirectoryVar);
            bpelCommonVars.addVariableList(zipOutputFileNameVar);
            bpelCommonVars.addVariableList(zipOutpuDirectoryVar);

            Map<String, String> properties = new HashMap<>();

            String jcaLocation =  ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // Unlike read and write, zip settings come from the interaction section of the JCA
            // resource.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "interaction");

            // Variables visible to the processor, used by the expression builder to resolve the
            // ZIP_* expressions.
            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
            // Tracking context, action name and a 'ProcessInitiated' milestone come before the
            // integration-fault fetch and the zip steps.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities, bpelCommonVars);

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stageFileAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", 
                    customParam, bpelCommonVars, isSchedPullFlow);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);
            // Generated prefix for the zip response type, bound to the output namespace after the
            // output assign.
            String ztype = bpelCommonVars.getNamesforActivities("ztype");

            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            
            /* Generation of Input Assign activity */
            String inputFileDirExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_DIRNAME", icsFlowDef ,varNames ,namespaces);
            // Copies the directory that holds the files to zip.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            inputFileDirExpr, zipInputDirectory), namespaces, copyList);

            namespaces.clear();
            String outputFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_FILENAME", icsFlowDef ,varNames ,namespaces);
            // Copies the name of the zip file to create.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            outputFileNameExpr, zipOutputFileName), namespaces, copyList);

            namespaces.clear();
            String outputDirectoryExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                                            "ZIP_OUTPUT_DIRNAME", icsFlowDef ,varNames ,namespaces);
            // When no output directory is configured, the quoted XPath string '.' is used instead.
            if (outputDirectoryExpr == null) {
                outputDirectoryExpr = "'.'";
            }
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                            outputDirectoryExpr, zipOutputDirectory), namespaces, copyList);

            // InputAssign runs before the zip exec, which reads all three variables.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_InputAssign", copyList));

            // Only the processor's first output is used, both for the response variable and for
            // the namespace of ztype.
            String messageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
            ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            String typeNamespace = messageContext.getRootElement().getNameSpace();
            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);
            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            // Copies in the output assign create missing response elements as they go.
            namespaces.put("bpelx:insertMissingToData", "yes");
            String destination;
            
            // The output assign sets the file reference and file properties of the zip response.
            
            destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:FileReference";
            // FileReference is set to the string 'nil', and the filename comes from the output
            // file name variable.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                    "'nil'", outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);

            String fileName = "bpws:getVariableData('" + zipOutputFileName + "')";
            destination = "/" + ztype + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                    fileName, outputVar.getVarName(), outputVar.getPartName(), destination), namespaces, copyList);

            // Without schema validation, the directory and other ICSFile properties are created as
            // empty strings. With validation, only the reference and filename are set.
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
            // The output assign runs before the zip exec, so the exec works on a response that
            // already has its elements.
            activities.add(zipOutputAssign);

            // Register the namespaces used by the zip response paths.
            namespaces = bpelCommonVars.getNamespaces();
            // Binds ztype and the staging and file type prefixes used by the ZipResponse paths.
            namespaces.put(ztype, typeNamespace);
            namespaces.put("sztype", "http://xmlns.oracle.com/cloud/staging/zip");
            namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");           
            
            // The operation string is the stage-file action type, a hyphen and the JCA Operation
            // property, or 'null' when that property is missing.
            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() +
                                            "-" + properties.get("Operation");

            //Tracing
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);


            //adding the activity stream
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStreamRequest",
                    icsFlowDef, operationString, processorName, actionId, "Request sent to " + icsProcessor.getProcessorName(), activities, operationString);
            
            // The parallel for-each subroot is passed only when that variable is declared in this
            // BPEL. The zip exec then receives the three name variables, the subroot, the output
            // variable and its type prefix.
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

   /**
    * Builds the encrypt activities. A missing encryptPGPKey property stops generation with an
    * ICSAbstractionException after a severe log entry. Nothing is generated when the action has no
    * processor.
    */
   public void addStageFileEncryptActivity(StageFileAction stageFileAction, List<Object> activities,
         ICSBpelGenerationVariables bpelCommonVars, ICSBpelGenerationCustomParameter customParam)
         throws ICSAbstractionException {

      ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();

      if (icsProcessor != null) {
         String actionId = stageFileAction.getId();

         ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

         // Filled from the interaction section of the processor's JCA resource.
         Map<String, String> properties = new HashMap<String, String>();

         // CSF key property is set in the jca
         String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor,
               "jca");

         ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation,
               properties, "interaction");

         // Only a missing property is rejected here; any present value is encoded and passed on.
         String csfKeyProperty = properties.get("encryptPGPKey");

         if (csfKeyProperty == null) {
            Diag.ABSTRACTION_API.severe("PGP crypto info is not available for the stage encrypt action: " + actionId
                  + " " + "encryptPGPKey" + " property in jca is null or empty");
            throw new ICSAbstractionException("PGP crypto info is not available for the stage encrypt action: "
                  + actionId);
         }

         // A fixed CSF map name, and the key property text Base64-encoded from its bytes in the
         // platform default charset; both go to the encrypt exec.
         String csfMap = "oracle.cloud.adapter";
         String csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
         // Important What comes as processor name is actually the action name here.
         String processorName = stageFileAction.getName();
         // Base name from the action name, or 'stageFile', embedded in every internal variable
         // name below.
         String name = bpelCommonVars.getNamesforActivities((processorName != null ? processorName : "stageFile"));
         // Store input file name
         String encryptInputFileReference = "ics_api_internal_" + name
               + "EncryptInputFileName";
         // Store output file name
         String encryptOutputFileName = "ics_api_internal_" + name
               + "EncryptOutputFileName";
         // Store the output directory name
         String encryptOutputDirectoryName = "ics_api_internal_" + name
               + "EncryptOutputDirectoryName";

         // Create the variables
         TVariable encryptInputFileReferenceVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
               encryptInputFileReference, ICSBpelSimpleVariableType.STRING);
         TVariable encryptOutputFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
               encryptOutputFileName, ICSBpelSimpleVariableType.STRING);
         TVariable encryptOutputDirectoryNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
               encryptOutputDirectoryName, ICSBpelSimpleVariableType.STRING);

         // Add to variableList as we use them in the assigns (input and output
         // assigns) we generate copies.
         bpelCommonVars.addVariableList(encryptInputFileReferenceVar);
         bpelCommonVars.addVariableList(encryptOutputFileNameVar);
         bpelCommonVars.addVariableList(encryptOutputDirectoryNameVar);

         // Compute input variable maps
         Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(
               icsProcessor, bpelCommonVars);

         // Update tracking information for the activity
         ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(actionId, stageFileAction, activities,
               bpelCommonVars);
         ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(actionId, activities,
               stageFileAction);
         // check if scheduled pull orchestration
         boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils()
               .isScheduledPullOrchestration(icsFlowDef);
         // Add the tracking sequence for the request payload.
         ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(actionId, activities,
               "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);

         // Add the activities that pick up the last integration fault.
         ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(actionId, bpelCommonVars,
               activities, icsProcessor);

         // Copies of the input assign; each expression lookup below clears the namespace map
         // first, so a copy keeps only its own prefixes.
         @SuppressWarnings("unchecked")
         List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
         // A map of namespaces (prefix to namespace name).
         Map<String, String> namespaces = new HashMap<String, String>();

         /* *************************input (EncryptRequest) Assign ******************* */
         // Generate copies for the the encrypt input assign.

         namespaces.clear();
         // Call expression builder to get the expression to use from copy
         // inside bpel assign.
         String encryptInputFileReferenceExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
               icsProcessor, "exprBuilderProperties",
               "ENCRYPT_INPUT_FILE_REFERENCE", icsFlowDef, varNames, namespaces);
         // The input is a file reference expression, not a directory and name pair, so no
         // conversion exec is needed.
         ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
               encryptInputFileReferenceExpr, encryptInputFileReference), namespaces, copyList);

         // Add the filename in to the variable
         namespaces.clear();
         String encryptOutputFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
               icsProcessor, "exprBuilderProperties", "ENCRYPT_OUTPUT_FILENAME",
               icsFlowDef, varNames, namespaces);
         ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
               encryptOutputFileNameExpr, encryptOutputFileName), namespaces, copyList);

         // Add the output directory name to the variable
         namespaces.clear();
         String outputDirectoryNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor,
               "exprBuilderProperties", "ENCRYPT_OUTPUT_DIRNAME", icsFlowDef, varNames,
               namespaces);

         ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
               outputDirectoryNameExpr, encryptOutputDirectoryName), namespaces, copyList);

         // Create the assign activity
         activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
               actionId + "_" + name + "_InputAssign", copyList));

         /* ***************output (EncryptResponse) Assign ******************* */
         // In the output part of the crypto activity, we populate the ICSFile
         // with information about the target

         // Take the first message context of the processor output

         String messageContextName = icsProcessor.getOutput().get(0).getMessageContextRef()
               .getRefUri();
         // The first output's message context supplies the namespace bound to etype.
         ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(
               icsFlowDef, messageContextName);
         // ---------------- know the variable and namespace used from schema for activity ------------------
         String typeNamespace = messageContext.getRootElement().getNameSpace();

         // Fetch the variable corresponding to output
         ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);
         // A fresh copy list for the output assign, with insertMissingToData so the
         // EncryptResponse elements are created as needed.
         copyList = ICSBpelGenerationVariables.createCopyList();
         namespaces.clear();
         namespaces.put("bpelx:insertMissingToData",
               "yes");

         // Generated prefix for the encrypt response type.
         String etype = bpelCommonVars.getNamesforActivities("etype");

         // ----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:FileReference-----------

         ICSBpelGenerationVariables.addToCopyList(
               ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'nil'", outputVar.getVarName(),
                     outputVar.getPartName(),
                     "/" + etype + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:FileReference"),
               namespaces, copyList);

         // ----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:filename------

         ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
               .getActivityUtils().generateCopy("bpws:getVariableData('" + encryptOutputFileName + "')", outputVar.getVarName(),
                     outputVar.getPartName(), "/" + etype
                           + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename"),
               namespaces, copyList);

         // Without schema validation, the remaining ICSFile properties are created as empty
         // strings; with validation, only the reference and filename are set.
         if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
        	// ----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:filetype------

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype"),
                  namespaces, copyList);
            
           //----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:directory------

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory"),
                  namespaces, copyList);
            
         //----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:lastModifiedTime------
         
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime"),
                  namespaces, copyList);
            
        //----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:creationTime------
            
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime"),
                  namespaces, copyList);
            
        //----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:size------
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size"),
                  namespaces, copyList);
            
          //----EncryptResponse /setype:EncryptResponse /icsftype:ICSFile /icsftype:Properties /icsftype:checksum------
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                  .generateCopy("string('')", outputVar.getVarName(), outputVar.getPartName(), "/"
                        + etype
                        + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum"),
                  namespaces, copyList);
         }

            TAssign encryptOutputAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
               actionId + "_" + name + "_OutputAssign",
               copyList);
         // The output assign runs before the encrypt exec, so the response already has its
         // elements when the exec fills it.
         activities.add(encryptOutputAssign);

         // Generate namespaces needed for the staging activities
         // Add namespace for the current type
         namespaces = bpelCommonVars.getNamespaces();
         // The prefixes are bound in the shared map, which the generated BPEL uses to resolve the
         // response paths.
         namespaces.put(etype, typeNamespace);
         // Namespace for encrypt
         namespaces.put("setype", "http://xmlns.oracle.com/cloud/staging/encrypt");
         // Add namespace for types - used to nil the filereference
         namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

         // Set textual property
         String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType()
               + "-" + String.valueOf(properties.get("Operation"));
         // Add tracing activity to gather trace
         ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
         // The request activity stream comes right before the exec, and the response stream right
         // after it.
         ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
               actionId + "_" + name + "_ActivityStreamRequest",
               icsFlowDef, operationString, processorName, actionId,
               "Request sent to " + icsProcessor.getProcessorName(),
               activities, operationString);
         // Create the staging actions

         // The VFS subroot variable is only passed on when it is declared
         String subRootVarName = null;
         // Only set when the parallel for-each subroot variable is declared in this BPEL.
         if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
            subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
         }

         // The exec receives the three name variables, the subroot, the output variable and
         // prefix, and the CSF map and key.
         activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createStageEncryptExec(
               actionId + "_" + name, encryptInputFileReference,
               encryptOutputFileName, encryptOutputDirectoryName, subRootVarName, icsFlowDef, outputVar, etype,
               actionId, processorName, operationString, csfMap, csfKey));

         // Add a tracking activity for staging response.
         ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
               actionId + "_" + name + "_ActivityStreamResponse",
               icsFlowDef, operationString, processorName, actionId,
               "Response received from " + icsProcessor.getProcessorName(),
               activities, operationString);
      }
   }

    // Builds the decrypt activities for a stage-file action: reads the PGP key from the JCA properties,
    // declares the working variables, and adds the assign, tracing and staged decrypt execution steps.
    public void addStageFileDecryptActivity(StageFileAction stageFileAction, List<Object> activities,
                                            ICSBpelGenerationVariables bpelCommonVars,
                                            ICSBpelGenerationCustomParameter customParam
    ) throws ICSAbstractionException {
        // Without a processor, nothing is generated, not even the key check.
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        if (icsProcessor != null) {
            final String actionId = stageFileAction.getId();
            final ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
            Map<String,String> properties = new HashMap<String, String>();
            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // Decrypt settings come from the interaction section of the JCA resource.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "interaction");
            final String csfKeyProperty = properties.get("decryptPGPKey");
            // A missing decryptPGPKey is logged as severe and stops generation; any present value
            // is accepted.
            if(csfKeyProperty == null)
            {
                Diag.ABSTRACTION_API.severe("PGP crypto info is not available for the stage decrypt action: " + actionId + " decryptPGPKey property in jca is null or empty", new Object[0]);
                throw new ICSAbstractionException("PGP crypto info is not available for the stage decrypt action: " + actionId);
            }
            String csfMap = "oracle.cloud.adapter";
            // The key property text is Base64-encoded from its bytes in the platform default
            // charset and passed with the fixed CSF map name.
            String csfKey =  DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
            String processorName = stageFileAction.getName();
            // Base name from the action name, or 'stageFile', embedded in the three variable names
            // below.
            final String name = bpelCommonVars.getNamesforActivities((processorName != null) ? processorName : "stageFile");

            // ICS Local variables

            final String decryptInputFileReference = "ics_api_internal_" + name +"DecryptInputFileName";
            // Input file reference, output file name and output directory, all declared as string
            // variables.
            final String decryptOutputFileName     = "ics_api_internal_" + name +"DecryptOutputFileName";
            final String decryptOutputDirectoryName= "ics_api_internal_" + name +"DecryptOutputDirectoryName";

            TVariable decryptInputFileReferenceVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptInputFileReference, ICSBpelSimpleVariableType.STRING);
            TVariable decryptOutputFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptOutputFileName, ICSBpelSimpleVariableType.STRING);
            TVariable decryptOutputDirectoryNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(decryptOutputDirectoryName, ICSBpelSimpleVariableType.STRING);

            bpelCommonVars.addVariableList(decryptInputFileReferenceVar);
            bpelCommonVars.addVariableList(decryptOutputFileNameVar);
            bpelCommonVars.addVariableList(decryptOutputDirectoryNameVar);

            // Lets the DECRYPT_* expressions resolve against the processor's visible variables.
            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            /* Add Tracking Action Sequence Activities*/

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(actionId, stageFileAction, activities, bpelCommonVars);
            // Tracking context, action name and a 'ProcessInitiated' milestone precede the fault
            // fetch and the assigns.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(actionId, activities, stageFileAction);
            boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(actionId, activities, "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(actionId, bpelCommonVars, activities, icsProcessor);

            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

            Map<String, String> namespaces = new HashMap<String, String>();
            namespaces.clear();

            // Each expression lookup starts from an empty namespace map, so every copy carries
            // only its own prefixes.
            String decryptInputFileReferenceExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_INPUT_FILE_REFERENCE", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(decryptInputFileReferenceExpr, decryptInputFileReference), namespaces, copyList);

            namespaces.clear();
            String decryptOutputFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_OUTPUT_FILENAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(decryptOutputFileNameExpr, decryptOutputFileName), namespaces, copyList);

            namespaces.clear();
            String outputDirectoryNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "DECRYPT_OUTPUT_DIRNAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(outputDirectoryNameExpr, decryptOutputDirectoryName), namespaces, copyList);

            // InputAssign runs first, because the decrypt exec reads all three variables.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(actionId+"_"+name+ "_InputAssign", copyList));

            // The first output's message context provides the response variable and the namespace
            // of dtype.
            final String messageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
            final ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            final String typeNamespace = messageContext.getRootElement().getNameSpace() ;

            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);

            copyList = ICSBpelGenerationVariables.createCopyList();
            namespaces.clear();
            // Response copies create missing DecryptResponse elements.
            namespaces.put("bpelx:insertMissingToData", "yes");

            final String dtype = bpelCommonVars.getNamesforActivities("dtype");

            // FileReference is set to the string 'nil', and the filename comes from the output
            // file name variable.
            String copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:FileReference";
            String copyFrom      = "'nil'";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

            copyToVar     = "/" + dtype + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename";
            copyFrom      = "bpws:getVariableData('"+decryptOutputFileName+"')";
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(copyFrom, outputVar.getVarName(), outputVar.getPartName(), copyToVar), namespaces, copyList);

            // Without schema validation, the other ICSFile properties, including directory, are
            // created as empty strings.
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
            // The output assign runs before the decrypt exec, so the response already has its
            // elements.
            activities.add(decryptOutputAssign);
            namespaces = bpelCommonVars.getNamespaces();
            // Binds dtype and the staging and file type prefixes used by the DecryptResponse
            // paths.
            namespaces.put(dtype, typeNamespace);
            namespaces.put("sdtype", "http://xmlns.oracle.com/cloud/staging/decrypt");
            namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

            // The action type, a hyphen and the JCA Operation property, or 'null' when it is
            // missing.
            final String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-" + properties.get("Operation");

            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(actionId + "_" + name + "_ActivityStreamRequest", icsFlowDef, operationString, processorName, actionId, "Request sent to " + icsProcessor.getProcessorName(),activities, operationString);
            // The subroot is passed only when the parallel for-each subroot variable is declared.
            String subRootVarName = null;
            if(bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot"))
            {
                subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
            }
            // The exec takes the three variables, the flow definition, the output variable, the
            // subroot, the prefix, the names and the CSF map and key, in that order.
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createStageDecryptExec(actionId + "_" + name, decryptInputFileReference, decryptOutputFileName, decryptOutputDirectoryName, icsFlowDef, outputVar, subRootVarName, dtype, actionId, processorName, operationString, csfMap, csfKey));
            ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(actionId+"_"+name+"_ActivityStreamResponse", icsFlowDef, operationString, processorName, actionId, "Response received from " + icsProcessor.getProcessorName(),activities, operationString);

        }
    }

	/*
	 * StageFile List Files - AddActivity
	 */
    public void addStageFileListActivity(
            StageFileAction stageFileAction, List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
            ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException
    {
        // Builds the list-files activities. It counts the matching files, prepares one ICSFile
        // placeholder per file in the ListFilesResponse, initialises each placeholder in a while
        // loop, and then fills the list with a Java exec.
        String actionId = stageFileAction.getId();
        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = actionId;
        boolean calledFromLooping = customParam.isCalledFromLooping();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        boolean isSchedPullFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
        // The same map first receives the directory expression's prefixes and is later reused for
        // copy options.
        Map<String, String> namespaces = new HashMap<String, String>();
        if (icsProcessor != null)
        {
            String processorName = stageFileAction.getName();
            String name = bpelCommonVars.getNamesforActivities((processorName != null ? processorName: "stageFile"));
            // Variables for the directory, the file name pattern, the file count and the loop
            // index.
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

            bpelCommonVars.addVariableList(listDirectoryVar);
            bpelCommonVars.addVariableList(listFilePatternVar);
            bpelCommonVars.addVariableList(listFileCountVar);
            bpelCommonVars.addVariableList(loopVar);

            //Get the required information from JCA
            Map<String, String> properties = new HashMap<String, String>();
            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            // List settings come from the interaction section of the JCA resource.
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties,
                  "interaction");

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities,
                                                             bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities,
                                                              stageFileAction );
            
            // Tracking context, action name and a 'ProcessInitiated' milestone come before the
            // list steps.
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated",
                                                           customParam, bpelCommonVars, isSchedPullFlow);

            // Get the Variable Names based on the Resource Name
            Map<String, ICSVariable> varNames =
                ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            // Fetches the integration fault for this processor before the list assigns.
            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars,
                                                                   activities, icsProcessor);

            // Get expression for Dirname
            String fileDirExpr =
                ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties",
                                                              "LISTFILES_DIRNAME", icsFlowDef, varNames,
                                                              namespaces);

            // Get the RecursiveList boolean 
            String recursiveList = properties.get("RecursiveList");
            // Recursive listing is the default: a missing RecursiveList property becomes 'true'.
            recursiveList = (recursiveList == null) ? "true" : recursiveList;

            // Generated prefix for the list response type.
            String ltype = bpelCommonVars.getNamesforActivities("ltype");

            // Add the listfile direcotry copy
            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            // The directory copy keeps the prefixes from the expression lookup; the pattern copy
            // quotes the Filename property, so a missing one becomes 'null'.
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
            // The subroot is passed only when that variable is declared.
            if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot"))
            {
                subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
            }
            
            // The action type, a hyphen and the Operation property. The count exec added next
            // receives the directory, pattern, recursion flag, subroot, count and loop variables.
            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType()+"-"+properties.get("Operation");

            // Count the files and initialise the loop
            activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().createListStaggingFilesCountExec(activityNamePrefix + "_" +
                                                                                    name + "_CountAndInitExec", listDirectory,
                                                                                    listFilePattern, recursiveList,
                                                                                    subRootVarName, listFileCount,
                                                                                    loopVarName, icsFlowDef, actionId,
                                                                                    processorName, operationString));

            // Only the first output is used, for both the response variable and the namespace of
            // ltype.
            String messageContextName =
            icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
    
            //Get Message Context
            ICSFlowMessageContext messageContext =
            ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, messageContextName);
            String typeNamespace = messageContext.getRootElement().getNameSpace();            
            ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);

            TSwitch switchObj;
            List<TSwitch.Case> switchCases;
            // Without schema validation, a switch removes old FileList entries only when there are
            // any, and otherwise sets FileList to an empty string, so the element exists before
            // the append. With validation, a plain remove copy is used.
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
                namespaces.clear();
                namespaces.put("copyType", "remove");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                                                                          outputVar.getVarName(),
                                                                          outputVar.getPartName(),
                                                                          "/" + ltype + ":ListFilesResponse/sltype:ListFilesResponse/sltype:FileList/*"),
                                          namespaces, copyList);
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
                // Appends one empty ICSFile per counted file; a count of 3 gives three
                // placeholders.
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
            namespaces.clear();
            namespaces.put("bpelx:insertMissingToData", "yes");
            // Each pass sets the placeholder at the loop index: 'nil' strings for the reference,
            // type, directory, name and checksum, and 0 for the times and size.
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
            // The loop variable is bumped last in the same assign, after every copy that uses it
            // as the index.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + loopVarName +
                                                                      "')" + " + 1", loopVarName), copyList);

            // Add while assign activity
            whileSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",
                                                           copyList));

            whileObj.setSequence(whileSequence);
            activities.add(whileObj);

            // Binds ltype and the list and file type prefixes used by the response paths.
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
                                                                           
            // After the list exec fills the output variable, the response activity stream and the
            // payload trace follow.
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
        // The activity list, the parent list and the generation variables all come from the custom
        // parameter.
        List<Object> activities = customParam.getActivities();
        List<Object> parentActivity = customParam.getParentActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowProcessor processor = stageFileAction.getProcessor();
        // The processor's operation name selects the builder; only read needs the generator, and
        // only write needs the parent activity list.
        String operation = ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(processor);
        switch (operation)
        {
        case "Read":
            addStageFileReadActivity(stageFileAction, generator, activities, bpelCommonVars, customParam);
            break;
        case "Write":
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
        // An operation with no matching case generates nothing.
        default:
            break;
        }
    }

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
		// The action id prefixes activity names and is reported as the action id.
		String actionId = stageFileAction.getId();
		ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
		String activityNamePrefix = actionId;
		ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
		boolean isSchedPullFlow = ICSBpelDesignTimeUtils
				.getScheduledOrchestrationUtils().isScheduledPullOrchestration(
						icsFlowDef);
		// Shared by the expression lookups and later reused for copy options.
		Map<String, String> namespaces = new HashMap<String, String>();
		if (icsProcessor != null) {
			String processorName = stageFileAction.getName();
			// Base name from the action name, or 'stageFile', embedded in the variable names
			// below.
			String name = bpelCommonVars
					.getNamesforActivities(processorName != null ? processorName
							: "stageFile");
			// Zip path, output directory, file count and loop index. The unzip exec gets the last
			// two, and the loop below reads them.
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
			bpelCommonVars.addVariableList(listFileCountVar);
			bpelCommonVars.addVariableList(loopVar);
			bpelCommonVars.addVariableList(inputZipFilePathVar);
			bpelCommonVars.addVariableList(outputDirectoryVar);
			Map<String, String> jcaProperties = new HashMap<String, String>();
			String jcaLocation = ICSProjectModelUtils.getResourceUtils()
					.getResourceLocation(
							icsProcessor,
							"jca");
			// Unzip settings come from the interaction section of the JCA resource.
			ICSBpelArtifactGenerationUtils.getJCAResourceUtils()
					.getPropertiesFromJCA(icsFlowDef, jcaLocation,
							jcaProperties,
							"interaction");

			Map<String, ICSVariable> varNames = ICSProjectModelUtils
					.getProcessorUtils().getVariableNamesforProcessor(
							icsProcessor, bpelCommonVars);
			// Tracking context, action name and a 'ProcessInitiated' milestone come before the
			// fault fetch and the assigns.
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

			// Generated prefix for the unzip response type.
			String uztype = bpelCommonVars
					.getNamesforActivities("uztype");
			List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
			namespaces.clear();
			// The output directory copy goes first into the shared copy list, whichever input
			// branch is taken.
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
			// The subroot is passed only when that variable is declared.
			String subRootVarName = null;
			if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
				subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
			}
			// Enabled when FileRefProcessingEnabled is present and is not 'false' in any case.
			boolean isFileReferenceEnabled = jcaProperties
					.get("FileRefProcessingEnabled") != null
					&& !jcaProperties.get(
							"FileRefProcessingEnabled")
							.equalsIgnoreCase("false");
			// With file references, UNZIP_FILE_REFERENCE is copied straight into the zip path, and
			// no conversion exec is added.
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
				// Otherwise the directory and file name are copied into their own variables, then
				// joined with a slash into the zip path. For example, 'in' and 'a.zip' give
				// 'in/a.zip'.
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
				ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(
								"concat($" + inputDirectory + ", '/', $"
										+ inputZipFileName + ")",
								inputZipFilePath), copyList);
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
						.createAssign(
								activityNamePrefix + "_" + name
										+ "_InputAssign", copyList));
				// Added after the assign, so the conversion exec sees the joined path.
				activities.add(ICSBpelCreationUtils
						.getStagedActivitiesUtils()
						.convertFileNameToFileRefExec(
								activityNamePrefix + "_" + name
										+ "_FileNameToFileRef",
								inputZipFilePath, subRootVarName));
			}
			// The action type, a hyphen and the Operation property, or 'null' when it is missing.
			String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE
					.getActionType() + "-" + jcaProperties.get("Operation");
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
			// The unzip exec receives the zip path, output directory, subroot, count and loop
			// variable names.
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

			// This expects the processor to have at least one output; without one it throws an
			// index exception.
			String messageContextName = icsProcessor
					.getOutput().get(0).getMessageContextRef().getRefUri();
			// The first output's message context supplies the response variable and the namespace
			// of uztype.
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
		        // This case runs only when the FileList already has children; its assign removes
		        // them.
		        TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("ora:countNodes(" + outputVar.getVarName() + "," + outputVar.getPartName() + ",/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/*) > 0");
	            copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
				namespaces.put("copyType", "remove");
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy(null,	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList/*"), 
		                                                                                           namespaces, copyList);
	            namespaces.clear();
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
	            // Otherwise the FileList is set to an empty string, so the element exists for the
	            // append.
	            copyList = ICSBpelGenerationVariables.createCopyList();
	            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy("string('')",	outputVar.getVarName(), outputVar.getPartName(), "/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList"), 
		                                                                                              namespaces, copyList);
	            otherwiseActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "OtherwiseAssign", copyList));
	            TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(otherwiseSequence);
	            switchObj.setOtherwise(activityContainer);
	            activities.add(switchObj);
	            copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
				namespaces.put("copyType", "append");
		        // Appends one empty ICSFile per file that the unzip exec counted.
		        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
						.getActivityUtils().generateCopy("ora:genEmptyElem('icsftype:ICSFile', bpws:getVariableData('" + listFileCount + "'))",	outputVar.getVarName(), outputVar.getPartName(), 
							"/" + uztype + ":UnzipResponse/sltype:ListFilesResponse/sltype:FileList"), namespaces, copyList);
		        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createAssign(
									activityNamePrefix + "_" + name
											+ "_OutputAssign", copyList));
			} else {
				// With schema validation, the old FileList children are removed and the
				// placeholders appended in one assign.
				copyList = ICSBpelGenerationVariables.createCopyList();
				namespaces.clear();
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
			// Runs while the loop variable is at most the count; each pass fills one placeholder
			// at that index.
			String condition = "bpws:getVariableData('" + loopVarName + "') <= bpws:getVariableData('" + listFileCount + "')";
			TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_" + name + "_While", condition);
			TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + name + "_WhileSequence", null);
			copyList = ICSBpelGenerationVariables.createCopyList();
			namespaces.clear();
			namespaces.put("bpelx:insertMissingToData", "yes");
	        // Placeholder values: 'nil' strings for the reference, type, directory, name and
	        // checksum, and 0 for the times and size.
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
	        // The loop variable is bumped last in the same assign, after every copy that indexes
	        // with it.
	        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
					.getActivityUtils().generateCopy("bpws:getVariableData('" + loopVarName + "') + 1",	loopVarName), copyList);
	        whileSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_OutputAssign",  copyList));
	        whileObj.setSequence(whileSequence);
	        activities.add(whileObj);
			// Lists the output directory recursively, with no file pattern, into the UnzipResponse
			// of the output variable.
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
			namespaces  = bpelCommonVars.getNamespaces();
			// Binds uztype and the list and file type prefixes used by the response paths.
			namespaces.put(uztype, typeNamespace);
			namespaces.put("sltype", "http://xmlns.oracle.com/cloud/staging/list");
			namespaces.put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");
			// The response activity stream and the payload trace come after the listing has filled
			// the output variable.
			ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStreamResponse", icsFlowDef,
					operationString, processorName, actionId, "Response received from "+icsProcessor.getProcessorName(), activities, operationString);
	        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_TracingResponse", icsFlowDef,
					"Payload received from " + icsProcessor.getProcessorName(), operationString, processorName, actionId, operationString, outputVar.getVarName(), outputVar.getPartName(), activities );
		}

	}
}
