package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalTryAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ScheduleReceiveAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLinks;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Has no fields, so every method works only on its arguments and the generation-variable objects
 * passed in, and one instance can serve any number of processes.
 */
public class ICSBpelDesignTimeScheduledOrchestrationUtils {

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	ICSBpelDesignTimeScheduledOrchestrationUtils() { }

	/**
	 * Adds the initialization assigns for scheduled orchestrations,
	 * based on the runtime scenario.
	 * @param activities
	 * @param bpelCommonVars
	 * 
	 */
	public void addSOInit(List<Object> activities,
			ICSBpelGenerationVariables bpelCommonVars) {

		ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

		// The pull and push tests never overlap: pull means SCHEDULED_ORC, push means
		// SCHEDULED_ORC_PUSH or SCHEDULED_ORC_NEXT_ITERATION, and any other orchestration type
		// makes both false.
		boolean isSchedPull = isScheduledPullOrchestration(icsFlowDef);
		boolean isSchedPush = isScheduledPushOrchestration(icsFlowDef);
		// True only when a default process name exists and matches this process name ignoring
		// case. With default Flow, a process named flow qualifies, but the preparation process
		// FlowPreparationBpel built by createPreparationBpel does not.
		boolean isDefaultBpel = (bpelCommonVars.getOrchCommonVars()
						.getDefaultBpelProcessName() != null)
				&& bpelCommonVars.getOrchCommonVars()
						.getDefaultBpelProcessName()
						.equalsIgnoreCase(bpelCommonVars.getBpelProcessname());

		// The parent and child context variables are declared only in the default process of a
		// pull flow. addCreateChildExec writes the parent one right away, and
		// addRestoreParentContextExec, addCaptureCurrentContextExec and addRestoreChildContextExec
		// later read or write these exact names.
		if (isSchedPull && isDefaultBpel) {
			TVariable parentContext = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType(
							"ics_api_internal_parentContext",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(parentContext);
			
			TVariable childContext = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType(
							"ics_api_internal_childContext",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(childContext);
			
			addCreateChildExec(activities);
		}
		
		// One copy list collects the initial values for the ora_InitScheduleInternalVariables
		// assign. In the pull branch it first serves the header assign and is then replaced by a
		// fresh list.
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		
		// addSOCatchAll reads these string variables back by name when it builds the tracking
		// request, so their names must stay in step with the copies there.
		if (isSchedPull) {
			TVariable milestoneId = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType(
							"ics_api_internal_milestoneid",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(milestoneId);

			TVariable errorLoc = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType("ics_api_internal_errorLocation",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(errorLoc);

			TVariable errorType = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType("ics_api_internal_errorType",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(errorType);

			TVariable errorEndpoint = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithType("ics_api_internal_errorEndpoint",
							ICSBpelSimpleVariableType.STRING);
			bpelCommonVars.addVariableList(errorEndpoint);
			
			// Element-typed variables shaped like the addressing MessageID and ReplyTo headers.
			// addSOCatchAll passes both names as the last argument of its error callback invoke.
			TVariable msgID = ICSBpelCreationUtils.getVariableUtils()
			.createVariableWithElement("ics_api_internal_msgID",
					"http://schemas.xmlsoap.org/ws/2003/03/addressing",
					"MessageID");
			bpelCommonVars.addVariableList(msgID);

			TVariable replyTo = ICSBpelCreationUtils.getVariableUtils()
					.createVariableWithElement("ics_api_internal_replyTo",
							"http://schemas.xmlsoap.org/ws/2003/03/addressing",
							"ReplyTo");
			bpelCommonVars.addVariableList(replyTo);
			
			// The tracking context is updated with the ora prefix before the header assign is
			// appended, so that update comes first in the activity list.
			ICSBpelDesignTimeUtils.getTrackingUtils()
			.updateTrackingContextWithFlowType("ora",
					activities, bpelCommonVars);
			
			// Copies the MessageID and ReplyTo children of the custom header variable into the two
			// element variables declared above; both copies go into ora_AssignHeader.
			ICSBpelGenerationVariables.addToCopyList(
					ICSBpelDesignTimeUtils
					.getActivityUtils()
					.generateCopy("bpws:getVariableData('ics_api_internal_customHeader', 'header', '/icsschheader:CustomHeader/schaddressing:MessageID')",
							"ics_api_internal_msgID"), copyLists);

			ICSBpelGenerationVariables.addToCopyList(
					ICSBpelDesignTimeUtils
					.getActivityUtils()
					.generateCopy("bpws:getVariableData('ics_api_internal_customHeader', 'header', '/icsschheader:CustomHeader/schaddressing:ReplyTo')",
							"ics_api_internal_replyTo"), copyLists);
			
			activities.add(ICSBpelCreationUtils
					.getBasicActivitiesUtils()
					.createAssign("ora_AssignHeader", copyLists));
			
			// Registers, on the process namespaces, the two prefixes that the header queries above
			// use.
			bpelCommonVars.getNamespaces().put("schaddressing",
					"http://schemas.xmlsoap.org/ws/2003/03/addressing");

			bpelCommonVars.getNamespaces().put("icsschheader",
					"http://xmlns.oracle.com/ics/scheduler/header");

			
			// A fresh list keeps the header copies out of the init assign, which now receives
			// defaults for the worker response.
			copyLists = ICSBpelGenerationVariables.createCopyList();

			// Pre-fills the worker response: the three counters start at 0 and isTerminated and
			// isFailed start at false(), so these fields hold values before any later step sets
			// them.
			ICSBpelGenerationVariables
					.addToCopyList(
							ICSBpelDesignTimeUtils
									.getActivityUtils()
									.generateCopy(
											"0",
											"ics_api_internal_SOoutputVariable",
											"payload",
											"/icsworker:WorkerResponse/icsworker:numBatchesProcessed"),
							copyLists);
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"0",
									"ics_api_internal_SOoutputVariable",
									"payload",
									"/icsworker:WorkerResponse/icsworker:numItemsSuccess"),
					copyLists);
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"0",
									"ics_api_internal_SOoutputVariable",
									"payload",
									"/icsworker:WorkerResponse/icsworker:numItemsError"),
					copyLists);
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"false()",
									"ics_api_internal_SOoutputVariable",
									"payload",
									"/icsworker:WorkerResponse/icsworker:isTerminated"),
					copyLists);
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"false()",
									"ics_api_internal_SOoutputVariable",
									"payload",
									"/icsworker:WorkerResponse/icsworker:isFailed"),
					copyLists);
			// The project name is spliced into a string literal of the XPath concat. For project
			// Orders the expression is concat('Result for Orders',', flowId=',ora:getFlowId()),
			// which yields Result for Orders, flowId= followed by the flow id. addSOCatchAll
			// overwrites this field with the fault text on failure.
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"concat('Result for "+bpelCommonVars.getOrchCommonVars().getProjectName()+"',', flowId=',ora:getFlowId())",
									"ics_api_internal_SOoutputVariable",
									"payload",
									"/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"),
					copyLists);
		} else if (isSchedPush) {
			// Push flows copy three values from the incoming scheduler request: the execution
			// context, the request id, and the value of the Parameter whose sibling name is
			// scheduleName. getScheduledParametersFromDB and setScheduledParameterToDB read
			// ics_api_internal_scheduleName by that name.
			ICSBpelGenerationVariables
					.addToCopyList(
							ICSBpelDesignTimeUtils
									.getActivityUtils()
									.generateCopy(
											"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icssch:SchedulerRequest/icssch:EssRequestExecutionContext')",
											"ics_api_internal_SOessReqExecCtx"),
							copyLists);

			ICSBpelGenerationVariables
					.addToCopyList(
							ICSBpelDesignTimeUtils
									.getActivityUtils()
									.generateCopy(
											"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icssch:SchedulerRequest/icssch:EssRequestId')",
											"ics_api_internal_SOessRequestId"),
							copyLists);
			
			ICSBpelGenerationVariables
					.addToCopyList(
							ICSBpelDesignTimeUtils
									.getActivityUtils()
									.generateCopy(
											"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icssch:SchedulerRequest/icssch:ParameterList/icssch:Parameter/icssch:value[../icssch:name/text() = \"scheduleName\"]')",
											"ics_api_internal_scheduleName"),
							copyLists);
			
		}

		// The init assign is appended in every case. When the flow is neither pull nor push, its
		// copy list is empty.
		TAssign init = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign("ora_InitScheduleInternalVariables",
						copyLists);
		activities.add(init);

		// Pull flows then seed the error location as 'Source' and the error type as 'SYSTEM'.
		// addSOCatchAll reports these values if a fault occurs before anything changes them.
		if (isSchedPull) {
			copyLists = ICSBpelGenerationVariables.createCopyList();

			ICSBpelGenerationVariables.addToCopyList(
					ICSBpelDesignTimeUtils
					.getActivityUtils()
					.generateCopy("'Source'",
							"ics_api_internal_errorLocation"), copyLists);
			ICSBpelGenerationVariables.addToCopyList(
					ICSBpelDesignTimeUtils
					.getActivityUtils()
					.generateCopy("'SYSTEM'",
							"ics_api_internal_errorType"), copyLists);
			// The endpoint is the adapter type code of the pull reference application wrapped in
			// single quotes, so a code X becomes the XPath literal 'X'.
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"'"
											+ ICSProjectModelUtils
													.getApplicationUtils()
													.getPullReferenceApplication(
															icsFlowDef).getIcsAdapterType().getCode()
											+ "'",
									"ics_api_internal_errorEndpoint"),
					copyLists);

			TAssign assignTracking = ICSBpelCreationUtils
					.getBasicActivitiesUtils().createAssign(
							"ora_AssignTracking", copyLists);
			activities.add(assignTracking);
		} else {
			// Any flow that is not pull, push or otherwise, gets ora_SetRunFlowId instead of the
			// tracking assign.
			activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
					.setRunFlowIdESS("ora_SetRunFlowId"));
		}
	}

	/**
	 * Create the root element for 'schedule' object.
	 * @param scheduleXSDVersion version of the schedule.xsd
	 * @return the schedule root element, or null if it could not be built
	 */
	private Node generateSchemaVariable(int scheduleXSDVersion) {

		// Builds an empty schedule skeleton as a DOM tree. Version 1 yields schedule with one
		// empty startTime child; version 2 or higher adds an empty filename child. That is why
		// addScheduleElementInit fills filename only when the version is at least 2.
		StringWriter writer = new StringWriter();
		try {
			DocumentBuilderFactory docFactory = XMLUtils.getInstance()
					.getJXDocumentBuilderFactory();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElementNS(
					"http://www.oracle.com/2014/03/ics/schedule", "schedule");
			doc.appendChild(rootElement);

			Element startTime = doc.createElementNS(
					"http://www.oracle.com/2014/03/ics/schedule", "startTime");
			rootElement.appendChild(startTime);
			
			if(scheduleXSDVersion >= 2) {
				Element fileName = doc.createElementNS(
						"http://www.oracle.com/2014/03/ics/schedule", "filename");
				rootElement.appendChild(fileName);
			}

			// The document is serialized into the local writer with the XML declaration omitted.
			// The value returned is the DOM root element itself, not that text.
			DOMSource source = new DOMSource(doc);
			StreamResult sresult = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					"yes");
			transformer.transform(source, sresult);

			return doc.getDocumentElement();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds an assign activity to initialize the schedule element based on the run time scenario.
	 * @param schProcessor
	 * @param activities
	 * @param bpelCommonVars
	 */
	public void addScheduleElementInit(String schProcessor, List<Object> activities, 
			ICSBpelGenerationVariables bpelCommonVars) {		
		ICSFlowDef icsFlowDef =  bpelCommonVars.getIcsFlowDef();
		
		final boolean isDefaultBpel = (bpelCommonVars.getOrchCommonVars()
						.getDefaultBpelProcessName() != null)
				&& bpelCommonVars.getOrchCommonVars()
						.getDefaultBpelProcessName()
						.equalsIgnoreCase(bpelCommonVars.getBpelProcessname());
		
		boolean isSchedPullFlow = isScheduledPullOrchestration(icsFlowDef);
		
		
		// Looks up the named processor and its resource location to find which schedule schema
		// version the flow uses; the version decides whether the filename element exists.
		ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, schProcessor);
		
		String xsdLocation = ICSProjectModelUtils.getResourceUtils().getProcessorResourceLocation(icsProcessor,schProcessor);

		ICSVariable scheduleVar = null;
	
		int scheduleXSDVersion = ICSBpelArtifactGenerationUtils
				.getXSDResourceUtils().getXSDVersion(icsFlowDef,
						xsdLocation);
		
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		
		// The sch prefix used by the copy targets below is supplied per copy through this map
		// rather than registered on the process.
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("sch", "http://www.oracle.com/2014/03/ics/schedule");
		
		// The first output wirepoint of the processor names the message context of the schedule
		// variable, so the processor needs at least one output or get(0) throws. The skeleton and
		// the startTime copy are generated only when isMessageContextAlreadyPresentInVarListMap
		// returns false for that context.
		if(!bpelCommonVars.isMessageContextAlreadyPresentInVarListMap((icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri())) {
			scheduleVar = bpelCommonVars.getFromVarList((icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri());

			Node schemaNode = generateSchemaVariable(scheduleXSDVersion);
		
			// The skeleton is assigned first through createAssign_Context, so the startTime copy
			// that follows has an element to write into.
			TAssign assign_schema = ICSBpelCreationUtils.getBasicActivitiesUtils()
				.createAssign_Context("ora_ScheduleElementSchemaAssign",schemaNode, scheduleVar.getVarName(),
						scheduleVar.getPartName());
		
			activities.add(assign_schema);
		
			// startTime receives the current date-time at the moment the process runs.
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"xp20:current-dateTime()",
									scheduleVar.getVarName(), scheduleVar.getPartName(),
									"/sch:schedule/sch:startTime"), namespaces,copyLists);
		}
		
		// filename is filled only for the default process of a pull flow with schema version 2 or
		// higher, because only that skeleton has the element. The preparation process never
		// qualifies, since its name differs from the default.
		if(isSchedPullFlow && isDefaultBpel && (scheduleXSDVersion >= 2)) {
			// If the first block was skipped, the schedule variable is fetched here so that this
			// copy still has a target.
			if(scheduleVar == null) 
				scheduleVar = bpelCommonVars.getFromVarList((icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri());

			// Every step of the source path matches by local-name() only, so ListResponse,
			// PullResponse, Payload, File and filename are found whatever namespaces the pulled
			// payload uses.
			ICSBpelGenerationVariables
			.addToCopyList(
					ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', "
									+ "'/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload/*[local-name()=\"ListResponse\"]"
									+ "/*[local-name()=\"PullResponse\"]"
									+ "/*[local-name()=\"Payload\"]/*[local-name()=\"File\"]"
									+ "/*[local-name()=\"filename\"]')",
									scheduleVar.getVarName(), scheduleVar.getPartName(),
									"/sch:schedule/sch:filename"), namespaces,copyLists);
			
		}
		
		// ora_InitSchedule is appended even when no copy was collected.
		TAssign init = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign("ora_InitSchedule",
						copyLists);
		activities.add(init);
	
	}

	/**
	 * Creates BPEL variables for the schedule parameters of the processor and
	 * adds the activities that initialize them.
	 * @param activityNamePrefix
	 * @param icsFlowDef
	 * @param processorName
	 * @param bpelCommonVars
	 * @param orchCommonVars
	 * @throws ICSAbstractionException
	 */
	public void addScheduledParametersInit(String activityNamePrefix, ICSFlowDef icsFlowDef, 
			String processorName, ICSBpelGenerationVariables bpelCommonVars,
			ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
			
		ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, processorName);
		
		List<ICSFlowWirepoint> schedParamsList = icsProcessor.getOutput();
		List<String> schedParamsVarNames = new ArrayList<String>();

		for (ICSFlowWirepoint schedParam : schedParamsList) {
			// Only outputs whose role is variable are treated as parameters. For each one, the
			// VariableName property in the first resource of its first resource group gives the
			// BPEL variable name after trimming, so " batchSize " becomes batchSize.
			if ("variable".equals(schedParam.getRole())) {
				String propFileLocation = schedParam.getResourceGroup().get(0).getResource().get(0).getLocation();
				String schedParamMessageContextName = schedParam.getMessageContextRef().getRefUri();
				ICSFlowMessageContext schedParamMessageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, schedParamMessageContextName);
				String userDefinedName = ICSBpelArtifactGenerationUtils.
										getPropertiesResourceUtils().getPropertyValue(propFileLocation, 
										icsFlowDef, "VariableName").trim();
				// The variable is declared and mapped under its message context name so later
				// lookups find it, and that context name is recorded as a schedule parameter.
				ICSVariable schedParamVariable = bpelCommonVars.createVariables(schedParamMessageContext, userDefinedName);
				bpelCommonVars.addVariableList(schedParamVariable.getTVariable());
				bpelCommonVars.putToVarList(schedParamMessageContextName, schedParamVariable);
				schedParamsVarNames.add(userDefinedName);
				bpelCommonVars.addScheduleParamMessageContextNames(schedParamMessageContextName);
			}
		}
		
		// Nothing more is generated when no parameter exists. Otherwise the order is fixed:
		// references and message variables first, then the override switch, the request assign and
		// invoke, and one init switch per parameter. All are queued in that order, so each init
		// switch runs after the flag and database response it tests have been set.
		if (schedParamsVarNames.size() > 0) {
			addScheduledParamsPartnerLink(bpelCommonVars, orchCommonVars);			
			createScheduledOrchFlowIOVariables(bpelCommonVars);
			setOverrideFlag(activityNamePrefix, orchCommonVars);
			getScheduledParametersFromDB(activityNamePrefix, orchCommonVars);
			for (String schedParamName : schedParamsVarNames) {
				initializeSchedParamBPELVariable(activityNamePrefix, schedParamName, orchCommonVars);
			}
		}
	}

	
	/**
	 * Declares two references over the same schedule-parameter WSDL: GetSchedParamDRef on
	 * GetPortType and SetSchedParamDRef on SetPortType. The WSDL is imported after each one. The
	 * invokes in getScheduledParametersFromDB and setScheduledParameterToDB call these references
	 * by name.
	 */
	private void addScheduledParamsPartnerLink(
			ICSBpelGenerationVariables bpelCommonVars,
			ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
		Map<String,String> referenceDetails = new HashMap<String, String>();
		String inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter"
				+ "#wsdl.interface(GetPortType)";
		referenceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl");
		referenceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
		referenceDetails.put("wsdlInterface", inInterface);
		referenceDetails.put("partnerLinkName", "GetSchedParamDRef");
		referenceDetails.put("partnerLinkTypeName", "GetPartnerType");
		referenceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
		referenceDetails.put("portType", "GetPortType");
		referenceDetails.put("partnerRole", "GetPortType");
		
		// Both target URIs embed the current revision of the sca_ScheduledOrchFlow artifact. The
		// partition string is prepended directly to ScheduledOrchFlow, so partition P and revision
		// R give a target path PScheduledOrchFlow!R/getscheduleparameterDirectBinding.
		String revision = ICSMDSUtils.getRevisionOfArtifact("sca_ScheduledOrchFlow");						
		referenceDetails.put("targetURI", "soadirect:/" + ICSUtils.getPartition() + "ScheduledOrchFlow!"
                   + revision + "/getscheduleparameterDirectBinding");
		bpelCommonVars.addReference("GetSchedParamDRef", referenceDetails);
		orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl", 
				"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");

		// A new map is built for the set reference instead of reusing the one already handed to
		// addReference.
		referenceDetails = new HashMap<String, String>();
		inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter"
				+ "#wsdl.interface(SetPortType)";
		referenceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl");
		referenceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
		referenceDetails.put("wsdlInterface", inInterface);
		referenceDetails.put("partnerLinkName", "SetSchedParamDRef");
		referenceDetails.put("partnerLinkTypeName", "SetPartnerType");
		referenceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
		referenceDetails.put("portType", "SetPortType");
		referenceDetails.put("partnerRole", "SetPortType");
		referenceDetails.put("targetURI", "soadirect:/" + ICSUtils.getPartition() + "ScheduledOrchFlow!"
                + revision + "/setscheduleparameterDirectBinding");
		bpelCommonVars.addReference("SetSchedParamDRef", referenceDetails);
		orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPScheduleParameter.wsdl", 
				"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter");
	}
	
	/**
	 * Queues a switch that sets ics_api_internal_isOverrideScheduleParameters. When the scheduler
	 * request holds exactly one Parameter named overrideScheduleParameters, its value is copied;
	 * otherwise the flag becomes false(). Two such parameters count as 2, so they also fall
	 * through to false().
	 */
	private void setOverrideFlag(String activityNamePrefix, ICSOrchestrationGenerationVariables orchCommonVars) {
		TSwitch isOverrideScheduleParam = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_IsOverrideScheduleParam");
		String overrideValueFromDB = "ora:countNodes('ics_api_internal_SOinputVariable','payload','/icssch:SchedulerRequest/icssch:ParameterList/icssch:Parameter/icssch:name[../icssch:name/text() = \"overrideScheduleParameters\"]') = 1";
		
		TSwitch.Case overrideParameters = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(overrideValueFromDB);
		TAssign overrideAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Assign-overrideFlag",
				"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icssch:SchedulerRequest/icssch:ParameterList/icssch:Parameter/icssch:value[../icssch:name/text() = \"overrideScheduleParameters\"]')",
				"ics_api_internal_isOverrideScheduleParameters", null, null);
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("false()", "ics_api_internal_isOverrideScheduleParameters", null), copyLists);
		TAssign noOverrideAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Assign_no-override",
				copyLists);
		
		overrideParameters.setAssign(overrideAssign);
		isOverrideScheduleParam.getCase().add(overrideParameters);
		
		// The otherwise branch wraps its single no-override assign in a sequence, which becomes
		// the activity container of the switch.
		TSequence noOverrideSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "No-overrideSeq", null);
		noOverrideSeq.getActivity().add(noOverrideAssign);
		TActivityContainer noOverrideCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(noOverrideSeq);		
		isOverrideScheduleParam.setOtherwise(noOverrideCase);
		
		orchCommonVars.addGetScheduledParamActivity(isOverrideScheduleParam);
		
	}
	
	/**
	 * Queues the lookup of stored parameter values. An assign fills the ScheduleParamKey request
	 * with the project name and version as string literals plus the schedule name variable. An
	 * invoke on GetSchedParamDRef then stores the reply in the get response variable that
	 * initializeSchedParamBPELVariable tests.
	 */
	private void getScheduledParametersFromDB(String activityNamePrefix, ICSOrchestrationGenerationVariables orchCommonVars) {
		
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("'" + orchCommonVars.getProjectName() + "'", 
						"ics_api_internal_getScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamKey/schedparam:flowCode"), copyLists);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("'" + orchCommonVars.getProjectVersion() + "'", 
						"ics_api_internal_getScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamKey/schedparam:flowVersion"), copyLists);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_scheduleName')", 
						"ics_api_internal_getScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamKey/schedparam:scheduleName"), copyLists);
		TAssign assignGetScheduleParamInput = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "Assign_getScheduleParam",
				copyLists);
		orchCommonVars.addGetScheduledParamActivity(assignGetScheduleParamInput);
		
		TInvoke getScheduleParamInvoke = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "GetScheduleParam",
				"ics_api_internal_getScheduleParamRequestMessage", 
				"ics_api_internal_getScheduleParamResponseMessage",
				"GetSchedParamDRef", "process", 
				"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter", "GetPortType");
		orchCommonVars.addGetScheduledParamActivity(getScheduleParamInvoke);
	}

	/**
	 * Declares the variables the schedule-parameter activities refer to by name: request and
	 * response messages for the get and set operations, an element variable for stored parameters,
	 * and the boolean override flag written by setOverrideFlag.
	 */
	private void createScheduledOrchFlowIOVariables(
			ICSBpelGenerationVariables bpelCommonVars) {

		TVariable getSchedParamInputVar = ICSBpelCreationUtils
				.getVariableUtils().createVariable("ics_api_internal_getScheduleParamRequestMessage",
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter", 
						"getRequestMessage");
		bpelCommonVars.addVariableList(getSchedParamInputVar);

		TVariable getSchedParamOutputVar = ICSBpelCreationUtils
				.getVariableUtils().createVariable("ics_api_internal_getScheduleParamResponseMessage", 
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter",
						"getResponseMessage");
		bpelCommonVars.addVariableList(getSchedParamOutputVar);

		TVariable setSchedParamInputVar = ICSBpelCreationUtils
				.getVariableUtils().createVariable("ics_api_internal_setScheduleParamRequestMessage",
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter", 
						"setRequestMessage");
		bpelCommonVars.addVariableList(setSchedParamInputVar);

		TVariable setSchedParamOutputVar = ICSBpelCreationUtils
				.getVariableUtils().createVariable("ics_api_internal_setScheduleParamResponseMessage", 
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter",
						"setResponseMessage");
		bpelCommonVars.addVariableList(setSchedParamOutputVar);
		
		TVariable schedParamDBVar = ICSBpelCreationUtils
				.getVariableUtils().createVariableWithElement("ics_api_internal_dbScheduleParameters", 
						null, "bpelcontext:Scope");
		bpelCommonVars.addVariableList(schedParamDBVar);
		
		TVariable isOverrideScheduleParameters = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("ics_api_internal_isOverrideScheduleParameters", 
				ICSBpelSimpleVariableType.BOOLEAN);
		bpelCommonVars.addVariableList(isOverrideScheduleParameters);
	}
	
	/**
	 * Queues a switch that picks the source of one parameter. The stored value wins when the
	 * response has exactly one entry of that name, unless the override flag is true and the
	 * scheduler request also binds exactly one value of that name. Cases: stored and not
	 * overridden gives the stored value; stored, overridden and bound gives the bound value; not
	 * stored but bound gives the bound value; neither leaves the variable unassigned.
	 */
	private void initializeSchedParamBPELVariable(String activityNamePrefix, String schedParamName, ICSOrchestrationGenerationVariables orchCommonVars) {
		TSwitch initSchedParamSwitch = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_Init-"+ schedParamName);
		// The parameter name is inserted inside double-quoted XPath literals in both predicates;
		// for batchSize the first test reads ScheduleParam[schedparam:paramName="batchSize"].
		String foundInDBCond = "((ora:countNodes('ics_api_internal_getScheduleParamResponseMessage', 'payload', '" + 
				"/schedparam:ScheduleParamsCollection/" + "schedparam:ScheduleParam[schedparam:paramName=\"" +
				schedParamName + "\"]') = 1) and (not " +
				"(bpws:getVariableData('ics_api_internal_isOverrideScheduleParameters') = true() and " +
				" ora:countNodes('ics_api_internal_SOinputVariable','" + "payload" + 
				"','/icssch:SchedulerRequest/icssch:BindParameterList/icssch:Parameter[icssch:name=\""+ schedParamName +"\"]') = 1)))";
		TSwitch.Case foundInDBCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(foundInDBCond);
		
		TAssign fetchSchedParamFromDB = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Assign-"+ schedParamName+ "-fromDB",
				"bpws:getVariableData('ics_api_internal_getScheduleParamResponseMessage', 'payload', '"
				+ "/schedparam:ScheduleParamsCollection/" 
				+ "schedparam:ScheduleParam/schedparam:paramValue[../schedparam:paramName/text()=\"" + schedParamName +"\"]')", 
				schedParamName, null, null);
		foundInDBCase.setAssign(fetchSchedParamFromDB);
		
		// The nested switch has only a case and no otherwise, so when the request has no matching
		// bind parameter nothing is assigned.
		TSequence notFoundInDBSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_Not-found-in-DB-" + schedParamName, null);
		TSwitch initSchedParamFromESSSwitch = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "Check-" + schedParamName +"-in-ESS");
		String foundInESSCond = "ora:countNodes('ics_api_internal_SOinputVariable','"
				+ "payload"
				+ "','/icssch:SchedulerRequest/icssch:BindParameterList/icssch:Parameter[icssch:name=\""
				+ schedParamName + "\"]') = 1";
		TSwitch.Case foundInESSCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(foundInESSCond);
		TAssign fetchSchedParamFromESS = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Assign-"+ schedParamName + "-fromESS",
				"bpws:getVariableData('ics_api_internal_SOinputVariable','"
						+ "payload"
						+ "','/icssch:SchedulerRequest/icssch:BindParameterList/icssch:Parameter/icssch:value[../icssch:name/text() = \"" + schedParamName +"\"]')", schedParamName, null, null);
		foundInESSCase.setAssign(fetchSchedParamFromESS);

		initSchedParamFromESSSwitch.getCase().add(foundInESSCase);

		notFoundInDBSeq.getActivity().add(initSchedParamFromESSSwitch);
		
		TActivityContainer notFoundInDBCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(notFoundInDBSeq);
		
		initSchedParamSwitch.getCase().add(foundInDBCase);
		initSchedParamSwitch.setOtherwise(notFoundInDBCase);
		
		orchCommonVars.addGetScheduledParamActivity(initSchedParamSwitch);
	}
	
	/**
	 * Appends to the caller's list, not to the queued parameter activities, an assign that writes
	 * one record into the first ScheduleParam of the set request, then an invoke on
	 * SetSchedParamDRef. It depends on the set variables and reference created by
	 * addScheduledParametersInit. For variable batchSize the record holds flow code, version,
	 * schedule name, paramName string('batchSize') and paramValue
	 * bpws:getVariableData('batchSize').
	 */
	public static void setScheduledParameterToDB(String activityNamePrefix, ICSOrchestrationGenerationVariables orchCommonVars,
			String schedParamVarName, List<Object> activities) {
		List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
		copyList = ICSBpelGenerationVariables.createCopyList();
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("'" + orchCommonVars.getProjectName() + "'", 
						"ics_api_internal_setScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[1]/schedparam:flowCode"), copyList);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("'" + orchCommonVars.getProjectVersion() + "'", 
						"ics_api_internal_setScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[1]/schedparam:flowVersion"), copyList);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_scheduleName')", 
						"ics_api_internal_setScheduleParamRequestMessage",
						"payload",
						"/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[1]/schedparam:scheduleName"), copyList);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("string('" + schedParamVarName + "')", 
						"ics_api_internal_setScheduleParamRequestMessage",
						"payload", "/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[1]/schedparam:paramName"), copyList);
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
				.getActivityUtils().generateCopy("bpws:getVariableData('" + schedParamVarName + "')",
						"ics_api_internal_setScheduleParamRequestMessage",
						"payload","/schedparam:ScheduleParamsCollection/schedparam:ScheduleParam[1]/schedparam:paramValue"), copyList);
		activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Assign_set_" + schedParamVarName, copyList));
		
		TInvoke getScheduleParamInvoke = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_SetScheduleParam",
				"ics_api_internal_setScheduleParamRequestMessage", 
				"ics_api_internal_setScheduleParamResponseMessage",
				"SetSchedParamDRef", "process", 
				"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPScheduleParameter", "SetPortType");
		activities.add(getScheduleParamInvoke);
	}
	
	
	/**
	 * Adds the assign that copies the current work item into the synchronous read request.
	 * @param name
	 * @param varNames
	 * @param readTypeNameSpace
	 * @param activities
	 */
	public void addSOAssignReadFile(String name, String[] varNames,	String readTypeNameSpace, List<Object> activities) {

		// The first copy stores the itemXpath worker parameter, itself an XPath string, in the
		// temp variable. The second copy uses that string as the query into the input payload, so
		// the item it selects becomes the File of the read request. The temp copy must come first
		// in the list for the second copy to read it.
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

		ICSBpelGenerationVariables
				.addToCopyList(
						ICSBpelDesignTimeUtils
								.getActivityUtils()
								.generateCopy(
										"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Parameters/icsworker:Parameter/icsworker:value[../icsworker:name/text() = \"itemXpath\"]')",
										"ics_api_internal_SOtempVariable"),
						copyLists);

		// The map carries the rt and rp prefixes used by the target path, together with the
		// insertMissingToData setting for this copy.
		Map<String, String> namespaces = new HashMap<String, String>();

		namespaces.put("rt", readTypeNameSpace);
		namespaces.put("rp", "http://xmlns.oracle.com/cloud/read/pull");
		namespaces.put("bpelx:insertMissingToData", "yes");

		// varNames holds the variable at index 0 and its part at index 1, matching the first pair
		// of the array returned by getSynchReadVariables.
		ICSBpelGenerationVariables
				.addToCopyList(
						ICSBpelDesignTimeUtils
								.getActivityUtils()
								.generateCopy(
										"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', bpws:getVariableData('ics_api_internal_SOtempVariable'))",
										varNames[0], varNames[1], "/rt:SynchRead/rp:FileReadRequest/rp:FileList/rp:File"),
						namespaces, copyLists);

		TAssign assignReadFile = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign(name + "InputAssign", copyLists);
		activities.add(assignReadFile);
	}

	/**
	 * Adds the catch-all error handling activities for scheduled pull orchestrations:
	 * error tracking and the error callback to the worker.
	 * @param activities
	 * @param bpelCommonVars
	 * 
	 */
	public void addSOCatchAll(List<Object> activities,
			ICSBpelGenerationVariables bpelCommonVars) {


		// The tracking request variable gets a generated name from getNamesforActivities, and
		// every copy below targets that same name.
		String trackErrorInpVarName  = bpelCommonVars.getNamesforActivities("trackErrorInpVar");
		TVariable trackErrorInpVar = ICSBpelCreationUtils.getVariableUtils().createVariable(trackErrorInpVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface", "requestMessage");
		bpelCommonVars.addVariableList(trackErrorInpVar);


		TSequence scopedSequence = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createTSequence("ora_TrackError", null);

		List<Object> scopeActivities = scopedSequence.getActivity();

		// The catch-all of the tracking scope holds only an empty ora_Continue. A fault raised
		// while tracking is therefore absorbed, and the cleanup and error callback that follow
		// still run.
		TFaultHandlers catchAllFaultHandler = ICSBpelCreationUtils
				.getFaultHandlingActivitiesUtils().createFaultHandlers();
		TSequence catchAllFaultSequence = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createTSequence(bpelCommonVars.getNamesforActivities("ora_CatchAllFaultSeq"), null);
		catchAllFaultSequence.getActivity().add(
				ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(
						"ora_Continue"));
		catchAllFaultHandler.setCatchAll(ICSBpelCreationUtils
				.getFaultHandlingActivitiesUtils().createCatchAll(
						catchAllFaultSequence));
		
		// The tracking context update is appended before the scope, so it runs first.
		ICSBpelDesignTimeUtils.getTrackingUtils()
				.updateTrackingContextWithFlowType("ora",
						activities, bpelCommonVars);

		
		// The assign and the tracking invoke are added to the scoped sequence after the scope is
		// built, through the activity list taken from that sequence.
		TScope catchAppScope = ICSBpelCreationUtils.getBasicActivitiesUtils()
				.createScope(bpelCommonVars.getNamesforActivities("ora_TrackError"), scopedSequence,
						catchAllFaultHandler);
		
		activities.add(catchAppScope);
		
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
	
		ICSBpelGenerationVariables
				.addToCopyList(
						ICSBpelDesignTimeUtils
								.getActivityUtils()
								.generateCopy(
										"true()",
										trackErrorInpVarName,
										"payload",
										"/icspulltracking:TrackingRequest/icspulltracking:isError"),
						copyLists);
		
		// The milestone is the current milestone id with E in front, so milestone 3 is reported as
		// E3.
		ICSBpelGenerationVariables
				.addToCopyList(
						ICSBpelDesignTimeUtils
								.getActivityUtils()
								.generateCopy(
										"concat( 'E', bpws:getVariableData('ics_api_internal_milestoneid'))",
										trackErrorInpVarName,
										"payload",
										"/icspulltracking:TrackingRequest/icspulltracking:milestone"),
						copyLists);
		
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'" + bpelCommonVars.getOrchCommonVars().getProjectName() + "'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:flowCode"),
				copyLists);
		
		String projectVersion = bpelCommonVars.getOrchCommonVars().getProjectVersion();
		
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'" + projectVersion + "'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:flowVersion"),
				copyLists);

		// The recovery pipe name joins the project name and major version with an underscore, and
		// a fixed prefix is added unless isInternalCompute is true. For project Orders with major
		// version M on internal compute, the copied literal is 'Orders_M$AGGR_RECOVERY'.
		String majorVersion = ICSUtils.getMajorVersion(projectVersion);
		String projectName = bpelCommonVars.getOrchCommonVars().getProjectName() + "_" + majorVersion;
		String osbProjectName = ICSCommonUtils.isInternalCompute() ? projectName : "oracleinternalics" + projectName;
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'" + osbProjectName + "$AGGR_RECOVERY'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:recoveryPipe"),
				copyLists);
		// flowType comes from getTrackingFlowType, called with false as its second argument.
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'" + ICSBpelDesignTimeUtils.getTrackingUtils()
								.getTrackingFlowType(bpelCommonVars.getIcsFlowDef(),false) + "'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:flowType"),
				copyLists);	
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'RUN_RECOVERY_REQUIRED'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorRecoveryState"),
				copyLists);	
		
		// Error location, endpoint and type are read back from the variables that addSOInit seeds
		// in pull flows.
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_errorLocation')",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorLocation"),
				copyLists);	

		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_errorEndpoint')",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorEndpoint"),
				copyLists);	

		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_errorType')",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorType"),
				copyLists);	

		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"'XML'",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:msgBindType"),
				copyLists);	
		
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_rep_flow_inst_name')",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:flowInstName"),
				copyLists);	

		// The whole incoming WorkerRequest is attached as the error payload, and
		// ora:getFaultAsString() supplies the error message.
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icsworker:WorkerRequest')",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorPayload/icsworker:WorkerRequest"),
				copyLists);	

		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"ora:getFaultAsString()",
								trackErrorInpVarName,
								"payload",
								"/icspulltracking:TrackingRequest/icspulltracking:errorMsg"),
				copyLists);	
		
		TAssign assignError = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign("ora_AssignError",
						copyLists);
		scopeActivities.add(assignError);


		TInvoke trackError = ICSBpelCreationUtils
				.getBasicActivitiesUtils().createInvoke(
						"ora_TrackError", 
						trackErrorInpVarName, null,
						"PullTrackingDRef",
						"process",
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPPullTrackingInterface",
						"pullTrackingPortType");
		
		scopeActivities.add(trackError);
		
		// Cleanup end actions are appended after the tracking scope and before the failure
		// response is built.
		ICSBpelDesignTimeUtils.getActivityUtils()
				.addCleanupEndActions(activities, false, false,
						bpelCommonVars);

		
		String callbackInputVarName  = bpelCommonVars.getNamesforActivities("callbackInputVar");

		//Assign the <ICSWorkerResponse> so that it can be passed to <ICSWorkerCallback> flow.
		copyLists = ICSBpelGenerationVariables.createCopyList();
		
		// The failure path sets isFailed to true() and replaces the default error message from
		// addSOInit with the fault text. The whole response is then copied into the callback
		// request.
		ICSBpelGenerationVariables.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"true()",
								"ics_api_internal_SOoutputVariable",
								"payload",
								"/icsworker:WorkerResponse/icsworker:isFailed"),
				copyLists);
		
		ICSBpelGenerationVariables.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"ora:getFaultAsString()",
								"ics_api_internal_SOoutputVariable",
								"payload",
								"/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage"),
				copyLists);
		
		TVariable callbackInputVar = ICSBpelCreationUtils.getVariableUtils().createVariable(callbackInputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface", "requestMessage");
		bpelCommonVars.addVariableList(callbackInputVar);
		
		ICSBpelGenerationVariables
		.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('ics_api_internal_SOoutputVariable', 'payload', '/icsworker:WorkerResponse')", callbackInputVarName,
								"payload", "/icsworker:CallbackRequest/icsworker:WorkerResponse"),
				copyLists);
		
		// MessageId in the callback request takes the text of the addressing MessageID in the
		// custom header.
		ICSBpelGenerationVariables
				.addToCopyList(
						ICSBpelDesignTimeUtils
							.getActivityUtils()
								.generateCopy(
											"bpws:getVariableData('ics_api_internal_customHeader', 'header', '/icsschheader:CustomHeader/schaddressing:MessageID/text()')", callbackInputVarName,
											"payload", "/icsworker:CallbackRequest/icsworker:MessageId"),
											copyLists);

		
		
		TAssign errorResponse = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign("ora_ErrorResponse",
						copyLists);
		
		activities.add(errorResponse);
		
		
		// The parent tracking context saved by addCreateChildExec is restored before the callback
		// invoke.
		addRestoreParentContextExec(activities);
		
		// The last argument names the addressing variables that addSOInit declares in pull flows:
		// ics_api_internal_msgID and ics_api_internal_replyTo.
		TInvoke callbackClientError = ICSBpelCreationUtils
				.getBasicActivitiesUtils().createInvoke(
						"ora_DoCallback-Error", 
						callbackInputVarName, null,
						"CallbackWkrDRef", "process",
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPWorkerCallbackInterface",
						"requestPortType", "ics_api_internal_msgID,ics_api_internal_replyTo");
		
		activities.add(callbackClientError);
	}

	
	/**
	 * Declares request and response variables typed by SynchReadRequestMessage and
	 * SynchReadResponseMessage in the target namespace of the application's invoke WSDL. If that
	 * namespace is null or empty, it returns null and declares nothing. Otherwise it returns
	 * {input name, "parameters", output name, "parameters"}, that is, variable and part pairs at
	 * indexes 0-1 and 2-3.
	 */
	public String[] getSynchReadVariables(ICSFlowDef icsFlowDef, String appName, ICSBpelGenerationVariables bpelCommonVars) {
		String namespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef, appName, "invoke");

		if(namespace == null || namespace.isEmpty()) return null;
		
		String inputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
		
		TVariable variable = ICSBpelCreationUtils.getVariableUtils()
				.createVariable(inputVarName, namespace, "SynchReadRequestMessage");
		bpelCommonVars.addVariableList(variable);
	
		
		String outputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
		
		variable = ICSBpelCreationUtils.getVariableUtils()
				.createVariable(outputVarName, namespace, "SynchReadResponseMessage");
		bpelCommonVars.addVariableList(variable);
		
		return new String[] { inputVarName, "parameters", outputVarName, "parameters"};
	}	
	
	/**
	 * Copies the SynchReadResponse element of the read output into the ReadFileResponse element of
	 * the request output. Each array holds a variable name at index 0 and a part name at index 1.
	 */
	public void mapResponseElements(String name, String[] readOutputVar, String[] requestOutputVar,
			String readTypeNameSpace, String requestTypeNameSpace, List<Object> activities) {
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("bpelx:insertMissingToData", "yes");

		ICSBpelGenerationVariables.addToCopyList(
				ICSBpelDesignTimeUtils
						.getActivityUtils()
						.generateCopy(
								"bpws:getVariableData('" + readOutputVar[0]
										+ "', '" + readOutputVar[1]
										+ "', '/rt:SynchReadResponse')",
								requestOutputVar[0], requestOutputVar[1],
								"/rqt:ReadFileResponse"), namespaces,
								copyLists);

		TAssign assignMapResponse = ICSBpelCreationUtils
				.getBasicActivitiesUtils()
				.createAssign(name + "OutputAssign", copyLists);

		// The rt and rqt prefixes are added after the copy is generated and then attached to the
		// assign's own attributes, where the two paths of the copy can resolve them.
		namespaces.put("rt", readTypeNameSpace);
		namespaces.put("rqt", requestTypeNameSpace);
		ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(
				assignMapResponse.getOtherAttributes(), namespaces);

		activities.add(assignMapResponse);

	}

	

	/**
	 * Creates a BPEL process consisting of all the actions before an invoke activity in preparation of the aggregator.
	 * @param orchActions
	 * @param pullReferenceAppName
	 * @param orchCommonVars
	 * @param bpelGenerator
	 * @throws ICSAbstractionException
	 */
	public void createPreparationBpel(List<ICSFlowOrchestrationAction> orchActions, String pullReferenceAppName, 
			ICSOrchestrationGenerationVariables orchCommonVars, ICSBpelGenerator bpelGenerator) throws ICSAbstractionException {
		
		boolean createPreparationBpel = false;
		String schElementProcessor = null;
		List<ICSFlowOrchestrationAction> preparationActions = new ArrayList<ICSFlowOrchestrationAction>();
		int i = 0;
		
		// When the orchestration is wrapped in a GlobalTryAction, both the scan and the removal
		// below work on the try's child actions.
		if(orchActions.size() > 0) {
			ICSFlowOrchestrationAction firstAction = orchActions.get(0);
			if(firstAction instanceof GlobalTryAction) {
				GlobalTryAction globalTryAction = (GlobalTryAction) firstAction;
				orchActions = globalTryAction.getChildActions();	 				
			}		
		}
		//All the actions before calling a pull adapter should be added to the preparation BPEL
		for(ICSFlowOrchestrationAction orchAction : orchActions) {
			/*
			 * A leading ScheduleReceiveAction is not copied; only its processor is remembered.
			 */
			if(i == 0 && orchAction instanceof ScheduleReceiveAction) {
				if(orchAction instanceof ScheduleReceiveAction) {
					schElementProcessor =  orchAction.getRefUri();
				}

				continue;
			}
			if (orchAction instanceof InvokeAction) {
				// pullReferenceAppName must be non-null once an InvokeAction is reached. It is matched,
				// ignoring case, against the application part of the invoke's ref uri (app/endpoint).
				if(pullReferenceAppName.equalsIgnoreCase(orchAction.getRefUri().split("/")[0])) {
					createPreparationBpel = true;
				}
			}
			// The loop stops before adding the matching invoke, so the invoke itself stays in the
			// orchestration.
			if(createPreparationBpel) {
				break;
			}
			preparationActions.add(orchAction);
			i++;
		}
		
		//Remove all the extracted activities from orchestration.
		while(i > 0) {
			// Removal always takes position 1, leaving position 0 in place. For [receive, A, B,
			// invoke, C], the loop copied A and B with i = 2, and two removals leave [receive,
			// invoke, C].
			orchActions.remove(1);
			i--;
		}

		
		// The process is built only when a matching invoke was found and at least one action came
		// before it.
		if(createPreparationBpel && preparationActions.size() > 0) {
			// Create the BPEL that should be called before calling the aggregator invoke.

			String bpelProcessName = orchCommonVars.getDefaultBpelProcessName() + "PreparationBpel";
			ICSFlowDef icsFlowDef = orchCommonVars.getIcsFlowDef();
			// The name is the default process name plus PreparationBpel, and a process that
			// already exists under that name is not built again.
			if (!orchCommonVars.hasBpelProcess(bpelProcessName)) {
				
				TProcess preparationBpelProcess = ICSBpelDesignTimeUtils.getProcessUtils()
						.createBpelProcess(bpelProcessName, orchCommonVars);
				ICSBpelGenerationVariables bpelCommonVars = orchCommonVars
						.getBpelCommonVars(bpelProcessName);
				bpelCommonVars.setIsPreparationBPEL(true);
				orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPCommonPullInterface.wsdl",
						"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface");
				TPartnerLinks partnerlinks = ICSBpelCreationUtils
						.getProcessUtils().createPartnerLinks();
				preparationBpelProcess.setPartnerLinks(partnerlinks);
				bpelCommonVars.setPartnerLinks(partnerlinks);

				// Add the Common pull service
				
				Map<String, String> serviceDetails = new HashMap<String, String>();
				// The service exposes the common pull interface as PreparationDService with the
				// provider role; the receive and the reply at the end both use that partner link.
				String inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface"
						+ "#wsdl.interface(pullPortType)";
				serviceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPCommonPullInterface.wsdl");
				serviceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface");
				serviceDetails.put("wsdlInterface", inInterface);
				serviceDetails.put("callbackInterface", inInterface);
				serviceDetails
						.put("partnerLinkName", "PreparationDService");
				serviceDetails.put("partnerLinkTypeName",
						"ICSBPCommonPullInterface");
				serviceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface");
				serviceDetails.put("portType", "ICSBPCommonPullInterface");
				serviceDetails.put("myRole",
						"ICSBPCommonPullInterfaceProvider");



				bpelCommonVars.addService("PreparationDService", serviceDetails);


				// Add the Pull adapter
				
				Map<String, String> referenceDetails = new HashMap<String, String>();

				referenceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPCommonPullInterface.wsdl");
				referenceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface");
				referenceDetails.put("wsdlInterface", inInterface);
				referenceDetails.put("callbackInterface", inInterface);
				referenceDetails.put("partnerLinkName", "PullDRef");
				referenceDetails.put("partnerLinkTypeName",
						"ICSBPCommonPullInterface");
				referenceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface");
				referenceDetails
						.put("portType", "ICSBPCommonPullInterface");
				referenceDetails.put("partnerRole",
						"ICSBPCommonPullInterfaceProvider");
				
				// The PullDRef reference reuses the same interface, and its target is built from
				// the project code and major version. Code ORD with major version 01 gives
				// ORD_01_DPullProxy after the sb:/ scheme.
				referenceDetails.put("targetURI","sb:/" + icsFlowDef.getProjectCode() + "_" + icsFlowDef.getMajorVersion() + "_DPullProxy");


				bpelCommonVars.addReference("PullDRef", referenceDetails);



				TVariables variables = ICSBpelCreationUtils.getVariableUtils()
						.createVariables();
				preparationBpelProcess.setVariables(variables);

				TSequence mainSequence = ICSBpelCreationUtils
						.getBasicActivitiesUtils().createTSequence(
								"ora_MAIN__ORACLE__SCOPE", null);
				preparationBpelProcess.setSequence(mainSequence);

				// The new variables list is registered as the user variables of the main scope
				// name, and that name is made the current scope name before any variable is
				// declared.
				bpelCommonVars.addUserVarList("ora_MAIN__ORACLE__SCOPE",
						variables.getVariable());

				bpelCommonVars.updateCurrentScopeName("ora_MAIN__ORACLE__SCOPE");

				List<Object> activities = mainSequence.getActivity();

				TVariable inputVariable = ICSBpelCreationUtils
						.getVariableUtils()
						.createVariable(
								"ics_api_internal_SOinputVariable",
								"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface",
								"PullRequestMessage");
				bpelCommonVars.addVariableList(inputVariable);
				// The input variable is also wrapped with part payload, for the
				// addVariablesToBpelContext call further down.
				ICSVariable inputICSVariable = new ICSVariable(inputVariable,
						"payload");


				TVariable outputVariable = ICSBpelCreationUtils
						.getVariableUtils()
						.createVariable(
								"ics_api_internal_SOoutputVariable",
								"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface",
								"PullResponseMessage");
				
				bpelCommonVars.addVariableList(outputVariable);

				String receiveName = bpelCommonVars.getNamesforActivities("ora_receive");
				
				// The receive on PreparationDService comes first and fills the input variable;
				// tracking, insight and tracing setup follow it.
				activities.add(ICSBpelCreationUtils
						.getBasicActivitiesUtils()
						.createReceive(
								receiveName,
								"process","PreparationDService",
								"ics_api_internal_SOinputVariable",
								"http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface",
								"pullPortType", true));
				
				ICSBpelDesignTimeUtils.getTrackingUtils()
				.createAndInitializeTrackingContext(activities,
						bpelCommonVars);				

				ICSBpelDesignTimeUtils.getInsightUtils()
				.addInsightVariable(activities,
						bpelCommonVars);
				
				ICSBpelDesignTimeUtils
				.getTracingUtils().initTracing(
						activities, bpelCommonVars);

				// Error location, type and endpoint are declared for this process under the same
				// fixed names that addSOInit uses.
				TVariable errorLoc = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType("ics_api_internal_errorLocation", ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(errorLoc);

				TVariable errorType = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType("ics_api_internal_errorType", ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(errorType);

				TVariable errorEndpoint = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType("ics_api_internal_errorEndpoint", ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(errorEndpoint);
				
				
				ICSBpelDesignTimeUtils
						.getVariableAggregatorUtils()
						.createInitializeConverstaionID(activities,
								bpelCommonVars);


				// The milestone variable name comes from getMilestoneVarName rather than being the
				// fixed name used in addSOInit.
				String milestoneId = bpelCommonVars
						.getMilestoneVarName("ics_api_internal_milestoneid");
				TVariable milestone_Var = ICSBpelCreationUtils
						.getVariableUtils().createVariableWithType(milestoneId,
								ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(milestone_Var);

				// Schedule element init uses the processor remembered from the leading
				// ScheduleReceiveAction. Because this process name differs from the default, no
				// filename copy is generated.
				addScheduleElementInit(schElementProcessor, activities, bpelCommonVars);

				//Initialize tracing enabled.
				ICSBpelDesignTimeUtils.getTracingUtils().createInitializeTracingEnabledFlags(
						activities, bpelCommonVars);
				
				
				ICSBpelGenerationCustomParameter customParameter = new ICSBpelGenerationCustomParameter();
				customParameter.setActivities(activities);
				customParameter.setBpelCommonVars(bpelCommonVars);
				// The generator visits only the extracted actions, appending their activities to
				// the main sequence after the setup above.
				bpelGenerator.visit(preparationActions, customParameter);
				
				Map<String,String> namespaces = bpelCommonVars.getNamespaces();

				namespaces.put("icspull","http://xmlns.oracle.com/ics/scheduler/pull");
				namespaces.put("bpelcontext","http://xmlns.oracle.com/ics/scheduler/bpelcontext");

				// An int index variable is declared to hold the bind-parameter positions computed
				// below.
				String variableIndex = bpelCommonVars.getNamesforActivities("ics_api_internal_VariableIndex");
				TVariable variableIndexVar = ICSBpelCreationUtils.getVariableUtils()
						.createVariableWithType(variableIndex, ICSBpelSimpleVariableType.INT);
				bpelCommonVars.addVariableList(variableIndexVar);

				Map<String, ICSVariable> varListMap = bpelCommonVars.getVarList();
				// When the var list is not empty, all of its variables are passed, together with
				// the input variable and the BpelPullRequest root, to addVariablesToBpelContext.
				if (varListMap.size() > 0) {
					List<ICSVariable> userVariables = new ArrayList<ICSVariable>(
							varListMap.values());
					ICSBpelDesignTimeUtils.getMultipleBpelUtils()
							.addVariablesToBpelContext("ora", bpelProcessName,
									inputICSVariable,
									"/icspull:BpelPullRequest",
									userVariables, activities, orchCommonVars);

				}
				

				// Copy file name pattern and directory of a read-file request into the pull request bind parameters
				List<TVariable> variablesList = bpelCommonVars.getVariableList("ora_MAIN__ORACLE__SCOPE");
				TVariable varReadMultipleFiles = null;
				// Only the first variable in the main scope whose message type local part is
				// ReadFileRequestMessage is used; variables without a message type are skipped.
				for (TVariable var : variablesList) {
					if (null != var.getMessageType() && "ReadFileRequestMessage".equals(var.getMessageType().getLocalPart())) {
						varReadMultipleFiles = var;
						break;
					}
				}
				
				// Three switches follow. The first appends an empty bindParameters element when
				// the request has none. Each of the other two adds a Parameter for fileNamePattern
				// or for directory, but only if the read request's FTPRequestHeader holds that
				// field.
				if (null != varReadMultipleFiles) {
					final TSwitch switchAddBindParams = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch("ora_AddBindParamNode");
					/* <case> */
					final String caseCondAddBindParams = "ora:countNodes('ics_api_internal_SOinputVariable','payload','" + "/icspull:BpelPullRequest"
							+ "/icspull:bindParameters') <= 0";
					final TSwitch.Case caseAddBindParams = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(caseCondAddBindParams);
					namespaces = new HashMap<String, String>();
					namespaces.put("copyType", "append");
					List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
					ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils
							.getActivityUtils().generateCopy("ora:genEmptyElem('icspull:bindParameters',1)", "ics_api_internal_SOinputVariable",
									"payload", "/icspull:BpelPullRequest"), namespaces,
								copyList);
					caseAddBindParams.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils()
							.createAssign("ora_AppendBindParamsNode", copyList));
					/* </case> */
					List<TSwitch.Case> switchCases = switchAddBindParams.getCase();
					switchCases.add(caseAddBindParams);
					activities.add(switchAddBindParams);

					final TSwitch switchFilePattern = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch("ora_AddFileNamePattern");
					/* <case> */
					final String localNameSpace = "/*[local-name()=\"";
					// The read request paths use local-name() steps, so ReadFile, FTPRequestHeader
					// and the field match whatever their namespace.
					final String caseCondFileNamePattern = "ora:countNodes('" + varReadMultipleFiles.getName() + "','parameters','" + localNameSpace
							+ "ReadFile\"]" + localNameSpace + "FTPRequestHeader\"]" + localNameSpace + "fileNamePattern\"]') > 0";
					final TSwitch.Case caseFileNamePattern = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(caseCondFileNamePattern);
					copyList = ICSBpelGenerationVariables.createCopyList();
					// The index is set to the current Parameter count plus one before the empty
					// Parameter is appended, so it points at the new element. With 2 existing
					// parameters the index is 3, and Parameter[$index] is the appended one.
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
								.getActivityUtils()
									.generateCopy(
											"ora:countNodes('ics_api_internal_SOinputVariable','payload','" + "/icspull:BpelPullRequest" 
												+ "/icspull:bindParameters/icspull:Parameter') + 1", variableIndex),
											copyList);
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
								.getActivityUtils()
									.generateCopy("ora:genEmptyElem('icspull:Parameter',1)", "ics_api_internal_SOinputVariable", "payload", 
																	"/icspull:BpelPullRequest" + "/icspull:bindParameters"), namespaces,copyList);
					// The map is cleared and given the insertMissingToData setting before the name
					// and value copies into Parameter[$index] are generated.
					namespaces.clear();
					namespaces.put("bpelx:insertMissingToData", "yes");
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
								.getActivityUtils()
									.generateCopy("'fileNamePattern'",
											"ics_api_internal_SOinputVariable", "payload",
											"/icspull:BpelPullRequest" + "/icspull:bindParameters/icspull:Parameter[$" + variableIndex + "]/icspull:name"),
											namespaces, copyList);
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
								.getActivityUtils()
								.generateCopy("bpws:getVariableData('" + varReadMultipleFiles.getName() + "','parameters','"+localNameSpace+"ReadFile\"]" + localNameSpace
												+"FTPRequestHeader\"]"+localNameSpace+"fileNamePattern\"]')",
											"ics_api_internal_SOinputVariable", "payload",
													"/icspull:BpelPullRequest" + "/icspull:bindParameters/icspull:Parameter[$" + variableIndex + "]/icspull:value"),
													namespaces,copyList);
					caseFileNamePattern.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_AssignFileNamePattern", copyList));
					/* </case> */
					switchCases = switchFilePattern.getCase();
					switchCases.add(caseFileNamePattern);
					activities.add(switchFilePattern);

					final TSwitch switchDirName = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch("ora_AddDirName");
					/* <case> */
					final String caseCondDirName = "ora:countNodes('" + varReadMultipleFiles.getName() + "','parameters','" + localNameSpace
							+ "ReadFile\"]" + localNameSpace + "FTPRequestHeader\"]" + localNameSpace + "directory\"]') > 0";
					final TSwitch.Case caseDirName = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(caseCondDirName);
					copyList = ICSBpelGenerationVariables.createCopyList();
					// The index is recomputed for the directory. When fileNamePattern was just
					// added as parameter 3, directory becomes parameter 4.
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy(
									"ora:countNodes('ics_api_internal_SOinputVariable','payload','" + "/icspull:BpelPullRequest" + 
										"/icspull:bindParameters/icspull:Parameter') + 1", variableIndex),
									copyList);
					namespaces.clear();
					namespaces.put("copyType", "append");
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy("ora:genEmptyElem('icspull:Parameter',1)", "ics_api_internal_SOinputVariable", "payload", 
											"/icspull:BpelPullRequest" + "/icspull:bindParameters"), namespaces,copyList);
					namespaces.clear();
					namespaces.put("bpelx:insertMissingToData", "yes");
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy("'directory'",
									"ics_api_internal_SOinputVariable", "payload", 
									"/icspull:BpelPullRequest" + "/icspull:bindParameters/icspull:Parameter[$" + variableIndex + "]/icspull:name"),
									namespaces, copyList);
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils
							.getActivityUtils()
							.generateCopy("bpws:getVariableData('" + varReadMultipleFiles.getName() + "','parameters','" + localNameSpace + "ReadFile\"]"
									+ localNameSpace + "FTPRequestHeader\"]" + localNameSpace + "directory\"]')",
									"ics_api_internal_SOinputVariable", "payload",
									"/icspull:BpelPullRequest" + "/icspull:bindParameters/icspull:Parameter[$" + variableIndex + "]/icspull:value"),
									namespaces,copyList);
					caseDirName.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_AssignDirName", copyList));
					/* </case> */
					switchCases = switchDirName.getCase();
					switchCases.add(caseDirName);
					activities.add(switchDirName);
				}
				
				
				//Add the invoke instruction to trigger the pull adapter.
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().
						createInvoke("ora_PullItems",
								"ics_api_internal_SOinputVariable",
								"ics_api_internal_SOoutputVariable", "PullDRef",
								"process", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface", "pullPortType"));
				
				
				// The reply returns the response of the ora_PullItems invoke on PullDRef to the
				// caller of PreparationDService, as the last activity of the main sequence.
				activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().
						createReply("ora_ReplyOutput","process","PreparationDService",
								"ics_api_internal_SOoutputVariable", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPCommonPullInterface",
								"pullPortType"));
				
			}
		}
	
	}
	
	/**
	 * Delegates to the flow-definition overload with the flow held by the orchestration variables.
	 */
	public boolean isScheduledOrchestration(ICSOrchestrationGenerationVariables orchCommonVars) {
		
		return isScheduledOrchestration(orchCommonVars.getIcsFlowDef());
	}
	
	/**
	 * True for SCHEDULED_ORC, SCHEDULED_ORC_PUSH and SCHEDULED_ORC_NEXT_ITERATION, and false for
	 * any other type.
	 */
	public boolean isScheduledOrchestration(ICSFlowDef icsFlowDef) {
		
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_PUSH.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_NEXT_ITERATION.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Pull covers only SCHEDULED_ORC.
	 */
	public boolean isScheduledPullOrchestration(ICSFlowDef icsFlowDef) {
		
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC.equals(icsFlowDef.getOrchType())) {
			return true;
		}
	
		return false;
	}
	
	/**
	 * Push covers both SCHEDULED_ORC_PUSH and SCHEDULED_ORC_NEXT_ITERATION, so a next-iteration
	 * flow takes the push branch of addSOInit.
	 */
	public boolean isScheduledPushOrchestration(ICSFlowDef icsFlowDef) {
		
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_PUSH.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_NEXT_ITERATION.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A narrower test, true only for SCHEDULED_ORC_NEXT_ITERATION, a type that
	 * isScheduledPushOrchestration also accepts.
	 */
	public boolean isScheduledOrchestrationNextIteration(ICSFlowDef icsFlowDef) {
		
		if(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC_NEXT_ITERATION.equals(icsFlowDef.getOrchType())) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Adds the scheduledOrc resources at most once per orchestration variables object; once the
	 * added-resource marker is set, later calls do nothing.
	 */
	public void addScheduledOrcResources(ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
		
		String resourceName = "scheduledOrc";
		
		if(!orchCommonVars.isResourcesAdded(resourceName)) {
			ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(orchCommonVars, resourceName);
			orchCommonVars.addedResource(resourceName);
		}
	}
	
	/**
	 * Appends an embedded Java activity with fault handling that creates a child flow and stores
	 * the returned parent context in ics_api_internal_parentContext. addSOInit declares that
	 * variable only in the default process of a pull flow.
	 */
	public void addCreateChildExec(List<Object>activities) {
		String content = "\nString parentContext = createChildFlow();\n" +
			"setVariableData(\"ics_api_internal_parentContext\", parentContext);\n";
		
		activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
				.createExecWithFaultHandling("ora_CreateChildContext",
						"1.5", "java", content));
	}

	
	/**
	 * Stores the current tracking context in ics_api_internal_childContext, under an activity name
	 * built from the prefix; addRestoreChildContextExec reads it back.
	 */
	public void addCaptureCurrentContextExec(String activityNamePrefix, List<Object>activities) {
		String content = "\nString childContext = getCurrentTrackingContext();\n"+
				"    setVariableData(\"ics_api_internal_childContext\",childContext);\n";
			
			activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
					.createExecWithFaultHandling(activityNamePrefix + "_CaptureChildContext",
							"1.5", "java", content));
	}
	
	/**
	 * Restores the tracking context saved by addCaptureCurrentContextExec, so a capture must come
	 * before it in the generated flow.
	 */
	public void addRestoreChildContextExec(String activityNamePrefix, List<Object>activities) {
		String content = "String childContext = (String)getVariableData(\"ics_api_internal_childContext\");\n"+
				"    restoreTrackingContext(childContext);\n";
			
			activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
					.createExecWithFaultHandling(activityNamePrefix + "_RestoreChildContext",
							"1.5", "java", content));
	}
	
	/**
	 * Restores the parent context stored by addCreateChildExec; addSOCatchAll places this activity
	 * just before its error callback invoke.
	 */
	public void addRestoreParentContextExec(List<Object>activities) {
		String content = "\nString parentContext = (String)getVariableData(\"ics_api_internal_parentContext\");\n                restoreParentContext(parentContext);";

			activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
				.createExecWithFaultHandling("ora_RestoreParentContext",
						"1.5", "java", content));
		
	}

}
