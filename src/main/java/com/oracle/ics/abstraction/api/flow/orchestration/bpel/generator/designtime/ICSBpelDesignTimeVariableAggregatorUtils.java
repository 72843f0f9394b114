/*
 * Generates the BPEL variables, assigns, invokes, loops and one partner-link reference that make a
 * business process talk to a variable aggregator service at run time, so values can be stored,
 * appended, read back, reset and released under a tracking name. Each tracking name is tied to a
 * conversation ID variable, recorded through bpelCommonVars.getOrchCommonVars(). Set, append and
 * clear methods create that link, falling back to the conversation ID variable created by
 * createInitializeConverstaionID. Get methods require the link to exist already and throw
 * otherwise. Each operation declares its own request and response message variables, builds the
 * request with assigns and calls the service with a bpelx:conversationId property. A stop call,
 * emitted only when the process conversation ID was used, ends the exchange.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stateless generator: every method writes into the activity list and the bpelCommonVars it is
 * given, so the order of calls decides the order of the generated BPEL steps.
 */
public class ICSBpelDesignTimeVariableAggregatorUtils {
	/**
	 * Used as the partner link name on every invoke and as the key that addPartnerLinks checks, so
	 * the reference is registered only once per process.
	 */
	private static final String VARIABLE_AGGREGATOR_PLINK = "VariableAggrDRef";
	private static final String VARIABLE_AGGREGATOR_WSDL_LOCATION = "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPVariableAggregator.wsdl";
	private static final String VARIABLE_AGGREGATOR_WSDL_NAMESPACE = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPVariableAggregator";
	private static final String VARIABLE_AGGREGATOR_PORTTYPE = "VariableAggregatorPort";
	private static final String VARIABLE_AGGREGATOR_GET_OPER = "getValue";
	private static final String VARIABLE_AGGREGATOR_SET_OPER = "setValue";
	private static final String VARIABLE_AGGREGATOR_APPEND_OPER = "append";
	private static final String VARIABLE_AGGREGATOR_ADD_OPER = "add";
	private static final String VARIABLE_AGGREGATOR_CLEAR_OPER = "clear";
	private static final String VARIABLE_AGGREGATOR_STOP_OPER = "stop";
	private static final String VARIABLE_AGGREGATOR_NAMESPACE = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPVariableAggregator";
	private static final String VARIABLE_AGGREGATOR_UPDATE_MESSAGE = "VariableUpdateMessage";
	private static final String VARIABLE_AGGREGATOR_VARNAME_MESSAGE = "VariableNameMessage";//get only
	private static final String VARIABLE_AGGREGATOR_VARARRAY_MESSAGE = "VariableValueArrayMessage";//get only
	private static final String VARIABLE_AGGREGATOR_REQUEST_MESSAGE = "RequestMessage";//stop only
	private static final String VARIABLE_AGGREGATOR_RESPONE_MESSAGE = "ResponseMessage";
	
	/**
	 * Message part that carries the XML payload of every aggregator request and response; all
	 * XPath expressions below are relative to it.
	 */
	private static final String VARIABLE_AGGREGATOR_MESSAGE_PART = "payload";

	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	ICSBpelDesignTimeVariableAggregatorUtils() {
		
	}
	
	/**
	 * The name depends only on the process name, so calling this twice for the same process gives
	 * two variables with the same name.
	 */
	public ICSVariable createConverstaionID(ICSBpelGenerationVariables bpelCommonVars) {
		String convIDVarName = "ics_api_internal_ConverstationID_" + bpelCommonVars.getBpelProcessname();
		return createConverstaionID(convIDVarName, bpelCommonVars);
	}
	
	/**
	 * Declares a string-typed process variable with the given name, adds it to the variable list
	 * and wraps it as an ICSVariable for later assigns and lookups.
	 */
	public ICSVariable createConverstaionID(String convIDVarName, ICSBpelGenerationVariables bpelCommonVars) {
		TVariable conversationIDVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(convIDVarName, 
				ICSBpelSimpleVariableType.STRING);
		bpelCommonVars.addVariableList(conversationIDVar);

		return new ICSVariable(conversationIDVar);
	}
	
	/**
	 * Stores the new variable on bpelCommonVars so later set, append and clear calls can fall back
	 * to it when a tracking name has no conversation ID yet. The generated assign fills it at run
	 * time with oraext:generate-guid(), so each process instance gets its own aggregator
	 * conversation.
	 */
	public void createInitializeConverstaionID(List<Object> activities, ICSBpelGenerationVariables bpelCommonVars) {
		ICSVariable convIDVariable = createConverstaionID(bpelCommonVars);
		bpelCommonVars.setConversationIDVariable(convIDVariable);
		activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
				"ora_InitializeVariableAggrConvId", 
				"oraext:generate-guid()", convIDVariable.getVarName(), 
				convIDVariable.getPartName(), null));
	}


	
	/**
	 * Resets a tracking name to an empty value: it sends setValue with the name and an empty
	 * bpelcontext VariableValueArray element as the value, so later appends start from nothing.
	 */
	public void addInitializeIntegrationFaultActivities(String activityNamePrefix, List<Object> activities, String variableName, 
			ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		
		String convIDVarName;
		// A name already linked to a conversation ID keeps that link, so every operation on one
		// tracking name uses the same conversation.
		if (bpelCommonVars.getOrchCommonVars().containsMsgCtxConvID(variableName)) {
			convIDVarName = bpelCommonVars.getOrchCommonVars().getMsgCtxConvID(variableName);
		} else {
			ICSVariable convIDVariable = bpelCommonVars.getConversationIDVariable();
			if (convIDVariable == null) {
				// No link and no process conversation ID variable means
				// createInitializeConverstaionID (or an equivalent setConversationIDVariable call)
				// was not made first; generation stops here.
				throw new ICSAbstractionException("Conversation ID variable not found");
			}
			convIDVarName = convIDVariable.getVarName();
			// Records the link so that addGetVariableActivities and
			// addGetIntegrationFaultActivites, which only read the map, accept this tracking name
			// later.
			bpelCommonVars.getOrchCommonVars().addMsgCtxConvID(variableName, convIDVarName);
		}

		// The reference must exist before the invoke below can use VARIABLE_AGGREGATOR_PLINK.
		addPartnerLinks(bpelCommonVars);
		
		//Create input and outputvariables
		String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorClear_" + variableName);
		
		// The request uses VariableUpdateMessage, which carries both the name and the value;
		// setValue replies with ResponseMessage, declared next.
		String inputVariableName = variableAggregatorName + "InputVariable";
	    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_UPDATE_MESSAGE);
	    bpelCommonVars.addVariableList(inputVariable);
	    
	    String outputVariableName = variableAggregatorName + "OutputVariable";
	    TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_RESPONE_MESSAGE);
	    bpelCommonVars.addVariableList(outputVariable);
	    
	    // Assign: Set up the tracking variable name
	    
	    List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		// insertMissingToData tells the copy to create the missing path under the payload, because
		// the freshly declared request variable has no content yet.
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("bpelx:insertMissingToData", "yes");
		
	    ICSBpelGenerationVariables.addToCopyList(
		    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + variableName + "'",
	    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
	    		"/bpelcontext:VariableNameValue/bpelcontext:VariableName/bpelcontext:name"), 
	    		namespaces, copyLists);
	    
	    // First assign writes the quoted tracking name, as an XPath string literal, into the
	    // VariableName/name node of the request.
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
	    		variableAggregatorName + "_Name", copyLists));
	    
		// A DOM document is built at generation time only to hold the literal empty element that
		// the next assign copies into the request.
		DocumentBuilderFactory docFactory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A parser configuration failure is turned into an ICSAbstractionException, so callers
			// only deal with that one checked type.
			throw new ICSAbstractionException("Error while initializing the integrattion faults");
		}
		Document doc = docBuilder.newDocument();
		
		// Only the root element is created, with no children, so the value sent to the service is
		// an empty VariableValueArray.
		Element rootElement = doc.createElementNS("http://xmlns.oracle.com/ics/scheduler/bpelcontext", "VariableValueArray");
		doc.appendChild(rootElement);
		
		Node node = doc.getDocumentElement();

		// Second assign places that DOM node as the literal content of VariableValue/value in the
		// request, after the name assign above.
		TAssign assign_context = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign_Context(activityNamePrefix + "_Init" + 
	    		variableAggregatorName + "_value", node, inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, "/bpelcontext:VariableNameValue/bpelcontext:VariableValue/bpelcontext:value");
		activities.add(assign_context);
	    // Invoke: invoke the variable aggregator at the run time to actually create a tracking variable.
	    Map<QName, String> invokeProperties = new HashMap<QName, String>();
	    // Builds the conversation ID property as an XPath string; for a conversation variable
	    // named c it reads bpws:getVariableData('c'), so the value is taken at run time.
	    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
	   	 
	    // The invoke comes last so both assigns have filled the request before setValue is called.
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName + "_invoke", inputVariableName,
				outputVariableName, VARIABLE_AGGREGATOR_PLINK,
				VARIABLE_AGGREGATOR_SET_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
				VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
	}


	


	
	
	/**
	 * Reads a tracking name back into toVariableName. It sends getValue with the name and copies
	 * only the first value element of the returned array into the target variable and part.
	 */
	public void addGetVariableActivities(String activityNamePrefix, List<Object> activities, String variableName, ICSVariable toVariableName, 
			ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		
		// Unlike the set methods there is no fallback to the process conversation ID: the name
		// must already have been set or appended, or an exception is thrown.
		if (bpelCommonVars.getOrchCommonVars().containsMsgCtxConvID(variableName)) {
			String convIDVarName = bpelCommonVars.getOrchCommonVars().getMsgCtxConvID(variableName);
			
			addPartnerLinks(bpelCommonVars);
			
			//Create input and outputvariables
			String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorGet_" + variableName);
			
			// getValue takes VariableNameMessage as input and returns VariableValueArrayMessage,
			// so these two message types differ from the ones used by set and append.
			String inputVariableName = variableAggregatorName + "InputVariable";
		    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
		    		VARIABLE_AGGREGATOR_VARNAME_MESSAGE);
		    bpelCommonVars.addVariableList(inputVariable);
		    
		    String outputVariableName = variableAggregatorName + "OutputVariable";
		    TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, VARIABLE_AGGREGATOR_VARARRAY_MESSAGE);
		    bpelCommonVars.addVariableList(outputVariable);
		    
		    // Assign: set the variable name on the input variable.
		    
		    List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
			// The path is created in the empty request variable, as in the set methods.
			Map<String, String> namespaces = new HashMap<String, String>();
			namespaces.put("bpelx:insertMissingToData", "yes");
			
		    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + variableName + "'",
		    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
		    		"/bpelcontext:VariableName/bpelcontext:name"), namespaces, copyLists);
		    
		    // Puts the name in the request before the invoke below sends it.
		    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
		    		variableAggregatorName, copyLists));
		    
		    // Invoke: invoke the variable aggregator at the run time to get the list of value elements under the variable name.
		    Map<QName, String> invokeProperties = new HashMap<QName, String>();
		    // Same conversation ID as the earlier set, so the service finds the value stored under
		    // this name.
		    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
		   	 
		    // The invoke name has no "_invoke" suffix here, unlike the one built in
		    // addInitializeIntegrationFaultActivities.
		    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName, inputVariableName,
					outputVariableName, VARIABLE_AGGREGATOR_PLINK,
					VARIABLE_AGGREGATOR_GET_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
					VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
		    
		    // Assign: get the first value element.
		    
		    copyLists = ICSBpelGenerationVariables.createCopyList();
		    
		    // With output variable XOutputVariable the expression becomes
		    // bpws:getVariableData('XOutputVariable','payload',
		    // '/bpelcontext:VariableValueArray/bpelcontext:VariableValue/bpelcontext:value[1]');
		    // the [1] keeps only the first value when several were appended.
		    StringBuilder xpathToValueSB = new StringBuilder().append("bpws:getVariableData")
		    		.append("('").append(outputVariableName).append("','")
		    		.append(VARIABLE_AGGREGATOR_MESSAGE_PART)
		    		.append("', '/bpelcontext:VariableValueArray/bpelcontext:VariableValue/bpelcontext:value[1]')");
		    		
		    
		    // The namespaces map still holds insertMissingToData, so the target path is created if
		    // the target variable is empty.
		    ICSBpelGenerationVariables.addToCopyList(
			    	ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpathToValueSB.toString(),
			    			toVariableName.getVarName(), toVariableName.getPartName()), namespaces, copyLists);
			    
			// This assign runs after the invoke, once the response is in the output variable.
			activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + 
					"_Set" + variableAggregatorName, copyLists));

		} else {
			// Raised when no conversation ID link exists for this name, meaning no set or append
			// was generated for it earlier.
			throw new ICSAbstractionException("This variable was no set prior to get");
		}
	}
	
	
	/**
	 * Reads a list of repeating elements back into toVariableName under xPathToParent. First any
	 * existing repeating elements in the target are removed, then getValue is called, and a while
	 * loop appends each returned element one at a time. Example: with xPathToParent /a and
	 * xPathToRepeatingElements /b, the target ends up with one /a/b node for each /b found under
	 * value in the response.
	 */
	public void addGetIntegrationFaultActivites(String activityNamePrefix, List<Object> activities, String variableName, ICSVariable toVariableName,
			String xPathToParent, String xPathToRepeatingElements, ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		
		// Like addGetVariableActivities, this needs a link created by an earlier set, append or
		// clear.
		if (bpelCommonVars.getOrchCommonVars().containsMsgCtxConvID(variableName)) {
			String convIDVarName = bpelCommonVars.getOrchCommonVars().getMsgCtxConvID(variableName);
			
			addPartnerLinks(bpelCommonVars);
			String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorGetIntFault_" + variableName);

			//Assign activities to remove the existing fault as part of the get fault activities
			//Create the switch activities to do the removal of element from the variable.
			TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_" + variableAggregatorName  + "_RemoveFaults");
			activities.add(switchObj);
			List<TSwitch.Case> switchCases = switchObj.getCase();
			
			//Create the condition case to remove the fault.
			
			String cond = "ora:countNodes" + "(" 
	    		+ "'" + toVariableName.getVarName() + "'" + (toVariableName.getPartName() != null ? (", '" + toVariableName.getPartName() + "'") : "")
	    		+ ", '" + xPathToParent + xPathToRepeatingElements + "') > 0";
			// The case is taken only when the target already holds at least one repeating element,
			// so the remove copy never runs against an empty node set. For variable f, part p, /a
			// and /b the condition is ora:countNodes('f', 'p', '/a/b') > 0; with no part, the part
			// argument is left out.
			TSwitch.Case removeFault = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);
			
			// The switch is added to the activities before the invoke, so old elements are cleared
			// before new ones are appended.
			switchCases.add(removeFault);
			
    		//Assign: remove the fault elements from the target variable
			
           List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		   // copyType remove turns the copy into a delete of the target nodes.
		   Map<String, String> namespaces = new HashMap<String, String>();
		   namespaces.put("copyType", "remove");
		    
		   // A null source with copyType remove deletes every node matching xPathToParent plus
		   // xPathToRepeatingElements from the target.
		   ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, 
			    		toVariableName.getVarName(), 
			    		toVariableName.getPartName() != null ? toVariableName.getPartName() : null, 
			    		xPathToParent + xPathToRepeatingElements), namespaces, copyLists);
			    
			// The remove assign becomes the body of the single switch case; the switch has no
			// otherwise branch, so nothing happens when the count is zero.
			removeFault.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + variableAggregatorName
					+ "_FaultVar", copyLists));
		    
			//End Assign activities to remove the existing fault as part of the get fault activities
		    //Create input and output variables
			String inputVariableName = variableAggregatorName + "InputVariable";
		    // The request carries only the name and the response is the value array, matching
		    // getValue.
		    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
		    		VARIABLE_AGGREGATOR_VARNAME_MESSAGE);
		    bpelCommonVars.addVariableList(inputVariable);
		    
		    String outputVariableName = variableAggregatorName + "OutputVariable";
		    TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
		    		VARIABLE_AGGREGATOR_VARARRAY_MESSAGE);
		    bpelCommonVars.addVariableList(outputVariable);
		    
		    // Assign: set the variable name on the input variable.
		    
		    copyLists = ICSBpelGenerationVariables.createCopyList();
			// The same map is reused, so it is cleared first; otherwise the remove setting would
			// reach the name copy.
			namespaces.clear();
			namespaces.put("bpelx:insertMissingToData", "yes");
			
		    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + variableName + "'",
		    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
		    		"/bpelcontext:VariableName/bpelcontext:name"), namespaces, copyLists);
		    
		    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
		    		variableAggregatorName, copyLists));
		    
		    //Invoke: invoke the variable aggregator at the run time to get the list of value elements under the variable name.
		    Map<QName, String> invokeProperties = new HashMap<QName, String>();
		    // Property value is an XPath string read at run time from the linked conversation
		    // variable.
		    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
		   	 
		    // Runs after the removal switch and before the loop, so the loop reads a fresh
		    // response.
		    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName, inputVariableName,
					outputVariableName, VARIABLE_AGGREGATOR_PLINK,
					VARIABLE_AGGREGATOR_GET_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
					VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
		    
		    
		    // While: creating the while loop.
		    TVariable indexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableAggregatorName + "LoopIndex", 
		    		ICSBpelSimpleVariableType.INT);
		    // Loop index and size are INT variables named from the unique aggregator name, so two
		    // calls in one process do not share loop state.
		    bpelCommonVars.addVariableList(indexVariableObj);
		    
		    // 1.3 create a loop size variable
		    TVariable sizeVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableAggregatorName + "LoopSize", 
		    		ICSBpelSimpleVariableType.INT);
		    bpelCommonVars.addVariableList(sizeVariableObj);
		    
		    //1.4 Assign: Set the index variable to 1 and Size variable to the number of elements, under the combined variable after the invoke.
		    copyLists = ICSBpelGenerationVariables.createCopyList();
		    
		    // The index starts at 1 because XPath positions are 1-based.
		    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", indexVariableObj.getName()), copyLists);
		    
		    // Counts repeating elements in the response; with output O and /b it builds
		    // ora:countNodes('O', 'payload',
		    // '/bpelcontext:VariableValueArray/bpelcontext:VariableValue/bpelcontext:value/b'). A
		    // count of 0 makes the loop condition false at once.
		    StringBuilder countXpathSB = new StringBuilder();
		    countXpathSB.append("ora:countNodes").append("('").append(outputVariableName)
    		.append("', '").append(VARIABLE_AGGREGATOR_MESSAGE_PART)
    		.append("', '/bpelcontext:VariableValueArray/bpelcontext:VariableValue/bpelcontext:value").append(xPathToRepeatingElements)
    		.append("')");  
    		
		    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(countXpathSB.toString(), sizeVariableObj.getName()), copyLists);
			
		    // Index and size are both set in one assign placed after the invoke, so the size
		    // reflects the response just received.
		    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
		    		variableAggregatorName + "_Loop", copyLists));
		    
		    //1.5 set up the condition on where the loop should stop.
		    
		    String condition = "$" + indexVariableObj.getName() + " <= $" + sizeVariableObj.getName();
		    
		    //1.6 create a standard while loop 
		    com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(
		    		activityNamePrefix + "_" + variableAggregatorName + "_While", condition);
		    
		    // 1.8 create a wrapper sequence:
		    TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_"+variableAggregatorName+"_WhileSeq", null);
	    	// Activities added to this list form the loop body, which runs once for each index
	    	// from 1 to the size.
	    	List<Object> whileAcivities = whileSequence.getActivity();
	    	
	    	//1.9 Assign: append the indexed value element of the aggregator output to the target variable.
			StringBuilder xpathToValueSB = new StringBuilder().append("bpws:getVariableData")
			    		.append("('").append(outputVariableName).append("', '")
			    		.append(VARIABLE_AGGREGATOR_MESSAGE_PART)
			    		.append("', '/bpelcontext:VariableValueArray/bpelcontext:VariableValue/bpelcontext:value")
			    		.append(xPathToRepeatingElements).append("[$")
			    		.append(indexVariableObj.getName()).append("]')");
			
			copyLists = ICSBpelGenerationVariables.createCopyList();
			
			// copyType append adds each element as a new child of xPathToParent rather than
			// replacing the parent content, so all elements collect in order.
			namespaces.clear();
			namespaces.put("copyType", "append");
			
		    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpathToValueSB.toString(),
			    		toVariableName.getVarName(), toVariableName.getPartName(), xPathToParent), 
			    		namespaces, copyLists);
			    
			// The append copy comes before the increment, so it reads the element at the current
			// index.
			whileAcivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Append" + variableAggregatorName, copyLists));

			// Adds 1 to the index after each append; without it the condition $index <= $size
			// would stay true and the loop would not end.
			copyLists = ICSBpelGenerationVariables.createCopyList();
			ICSBpelGenerationVariables.addToCopyList(
					ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + indexVariableObj.getName() + " + 1", indexVariableObj.getName()), copyLists);
			whileAcivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_IncrementLoop_" + variableAggregatorName, copyLists));

	    	// The body sequence is attached only after both assigns are in it.
	    	whileObj.setSequence(whileSequence);
	    	
	    	// The loop is appended last, after the size assign, so its condition sees the counted
	    	// size.
	    	activities.add(whileObj);
		} else {
			// Same error as in addGetVariableActivities when the name has no conversation link.
			throw new ICSAbstractionException("This variable was no set prior to get");
		}
	}
	
	
	/**
	 * Sends each repeating element of a process variable to the aggregator. It loops over the
	 * elements matched by xPathToRepeatingElements in the variable named variableName and, inside
	 * the loop body, generates one append operation under that same name that runs once per
	 * element.
	 */
	public void addAppendIntegrationFaultActivites(String activityNamePrefix, List<Object> activities, String variableName, String xPathToRepeatingElements, 
			ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		
		// The same variableName is used both to find the process variable here and as the tracking
		// name for the append.
		ICSVariable faultVariable = bpelCommonVars.getFromVarList(variableName);
		
		// A unique prefix keeps the loop variables of this call apart from those of any other
		// call.
		String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorAppendIntFault_" + variableName);
		    
		// While: creating the while loop.
		// 1.2 create a index variable
		TVariable indexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableAggregatorName + "LoopIndex", 
				ICSBpelSimpleVariableType.INT);
		// The index variable is declared in the process variable list so the loop can read and
		// update it.
		bpelCommonVars.addVariableList(indexVariableObj);
		    
		// 1.3 create a loop size variable
		TVariable sizeVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(variableAggregatorName + "LoopSize", 
				ICSBpelSimpleVariableType.INT);
		bpelCommonVars.addVariableList(sizeVariableObj);
		    
		//1.4 Assign: Set the index variable to 1 and Size variable to the number of repeating elements in the fault variable.
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		    
		// Index starts at 1 for 1-based XPath positions.
		ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", indexVariableObj.getName()), copyLists);
		    
		// With variable F, no part and path /b this builds ora:countNodes('F', '/b'); with part p
		// it builds ora:countNodes('F', 'p', '/b').
		StringBuilder countXpathSB = new StringBuilder();
		countXpathSB.append("ora:countNodes").append("('").append(faultVariable.getVarName()).append("', ")
		    		.append((faultVariable.getPartName() != null ? "'" + faultVariable.getPartName() + "', " : "")).append("'")
		    		.append(xPathToRepeatingElements).append("')");  
		    		
		ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(countXpathSB.toString(), sizeVariableObj.getName()), copyLists);
			    
		// This assign sits before the loop so the size is fixed before the first condition check.
		activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
		    		variableAggregatorName + "_Loop", copyLists));
		    
		//1.5 set up the condition on where the loop should stop.
		    
		String condition = "$" + indexVariableObj.getName() + " <= $" + sizeVariableObj.getName();
		    
		//1.6 create a standard while loop 
		com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(
		    		activityNamePrefix + "_" + variableAggregatorName + "_While", condition);
		    
		// 1.8 create a wrapper sequence:
		TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_" + variableAggregatorName + "_WhileSeq", null);
	    // The loop body is filled by addAppendVariableActivities and the increment below.
	    List<Object> whileAcivities = whileSequence.getActivity();
	    	
	    //1.9 Append the indexed repeating element of the fault variable to the aggregator variable.
	    StringBuilder xpathToValueSB = new StringBuilder().append("bpws:getVariableData")
			    		.append("('").append(faultVariable.getVarName()).append("', ")
			    		.append(faultVariable.getPartName() != null ? "'" + faultVariable.getPartName() + "', " : "")
			    		.append("'").append(xPathToRepeatingElements).append("[$")
			    		.append(indexVariableObj.getName()).append("]')");

		// Generates one set of append activities, placed in the loop body, so they run on each
		// iteration. retainRootElement true makes the copy append the element itself under value
		// instead of only filling value, and the append method resolves or creates the
		// conversation link for this name.
		addAppendVariableActivities(activityNamePrefix, whileAcivities, variableName, xpathToValueSB.toString(), true, 
				bpelCommonVars);

		copyLists = ICSBpelGenerationVariables.createCopyList();
		ICSBpelGenerationVariables.addToCopyList(
			ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + indexVariableObj.getName() + " + 1", indexVariableObj.getName()), copyLists);
		whileAcivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
	    		variableAggregatorName + "_LoopIncrement", copyLists));

    	// The finished body is attached to the loop before the loop is added to the activities.
    	whileObj.setSequence(whileSequence);
	    	
    	activities.add(whileObj);
	}
	
	/**
	 * Clearing is the same as initialising: the name is set to an empty value array with setValue.
	 */
	public void addClearIntegrationFaultActivites(String activityNamePrefix, List<Object> activities, String variableName, 
			ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		
		addInitializeIntegrationFaultActivities(activityNamePrefix, activities, variableName, bpelCommonVars);
	}

	
	/**
	 * Stores a single value under a tracking name. xpathToVariableValue is an XPath expression
	 * evaluated at run time, and its result is written into VariableValue/value of a setValue
	 * request.
	 */
	public void addSetVariableActivites(String activityNamePrefix, List<Object> activities, String variableName, String xpathToVariableValue, 
			ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		String convIDVarName;
		// Same conversation resolution as addInitializeIntegrationFaultActivities: reuse the link,
		// otherwise use the process conversation ID and record it.
		if (bpelCommonVars.getOrchCommonVars().containsMsgCtxConvID(variableName)) {
			convIDVarName = bpelCommonVars.getOrchCommonVars().getMsgCtxConvID(variableName);
		} else {
			ICSVariable convIDVariable = bpelCommonVars.getConversationIDVariable();
			if (convIDVariable == null) {
				throw new ICSAbstractionException("Conversation ID variable not found");
			}
			convIDVarName = convIDVariable.getVarName();
			bpelCommonVars.getOrchCommonVars().addMsgCtxConvID(variableName, convIDVarName);
		}
		
		// Registers the reference once, before the first invoke needs it.
		addPartnerLinks(bpelCommonVars);
		
		//Create input and outputvariables
		String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorSet_" + variableName);
		
		// Set uses VariableUpdateMessage in and ResponseMessage out, like initialise and append.
		String inputVariableName = variableAggregatorName + "InputVariable";
	    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_UPDATE_MESSAGE);
	    bpelCommonVars.addVariableList(inputVariable);
	    
	    String outputVariableName = variableAggregatorName + "OutputVariable";
	    TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_RESPONE_MESSAGE);
	    bpelCommonVars.addVariableList(outputVariable);

	    // Assign: Set up the tracking variable values
	    
	    List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		// insertMissingToData applies to both copies in this assign, so both name and value paths
		// are created in the empty request.
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("bpelx:insertMissingToData", "yes");
		
	    ICSBpelGenerationVariables.addToCopyList(
		    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + variableName + "'",
	    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
	    		"/bpelcontext:VariableNameValue/bpelcontext:VariableName/bpelcontext:name"), 
	    		namespaces, copyLists);
	    
	    // Second copy writes the value after the name; both copies sit in one assign, so the
	    // request is complete before the invoke.
	    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpathToVariableValue,
		    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
		    		"/bpelcontext:VariableNameValue/bpelcontext:VariableValue/bpelcontext:value"), 
		    		namespaces, copyLists);
	    
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
	    		variableAggregatorName, copyLists));

	    // Invoke: invoke the variable aggregator at the run time to actually create a tracking variable.
	    Map<QName, String> invokeProperties = new HashMap<QName, String>();
	    // Reads the linked conversation variable at run time.
	    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
	   	 
	    // setValue stores the value under the name for this conversation.
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName, inputVariableName,
				outputVariableName, VARIABLE_AGGREGATOR_PLINK,
				VARIABLE_AGGREGATOR_SET_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
				VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
	}

	/**
	 * Adds one value to a tracking name with the append operation. The request is first cleared of
	 * any value children, then the name and value are copied in, then append is called. When
	 * retainRootElement is true the value copy appends as a child of value; otherwise it is
	 * written with insertMissingToData.
	 */
	public void addAppendVariableActivities(String activityNamePrefix, List<Object> activities, String variableName, String xpathToVariableValue, 
			boolean retainRootElement, ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
		String convIDVarName;
		// Same conversation resolution as the set methods, so an append can be the first use of a
		// name.
		if (bpelCommonVars.getOrchCommonVars().containsMsgCtxConvID(variableName)) {
			convIDVarName = bpelCommonVars.getOrchCommonVars().getMsgCtxConvID(variableName);
		} else {
			ICSVariable convIDVariable = bpelCommonVars.getConversationIDVariable();
			if (convIDVariable == null) {
				throw new ICSAbstractionException("Conversation ID variable not found");
			}
			convIDVarName = convIDVariable.getVarName();
			bpelCommonVars.getOrchCommonVars().addMsgCtxConvID(variableName, convIDVarName);
		}
		
		// The partner link is needed before the invoke at the end.
		addPartnerLinks(bpelCommonVars);
		
		//Create input and outputvariables
		String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorAppend_" + variableName);
		
		String inputVariableName = variableAggregatorName + "InputVariable";
	    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_UPDATE_MESSAGE);
	    bpelCommonVars.addVariableList(inputVariable);
	    
	    String outputVariableName = variableAggregatorName + "OutputVariable";
	    TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
	    		VARIABLE_AGGREGATOR_RESPONE_MESSAGE);
	    bpelCommonVars.addVariableList(outputVariable);
	    //Remove the Fault
	    
	    //Create the switch activities to do the removal of element from the variable.
		TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(activityNamePrefix + "_" + variableAggregatorName  + "_RemoveFaults");
		activities.add(switchObj);
		List<TSwitch.Case> switchCases = switchObj.getCase();
		
		//Create the condition case to remove the fault.
		String cond = "ora:countNodes" + "('" + inputVariableName + "', '" + VARIABLE_AGGREGATOR_MESSAGE_PART + "', '" +
				    	"/bpelcontext:VariableNameValue/bpelcontext:VariableValue/bpelcontext:value/*') > 0";
		// The condition counts children under VariableValue/value in the request; the remove runs
		// only when there is at least one.
		TSwitch.Case removeFault = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);
				
		// The case is the only branch, so the switch does nothing when the request has no value
		// children.
		switchCases.add(removeFault);
					
		//Assign: remove any previous value elements from the input variable
		List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
		// copyType remove deletes the matched nodes instead of copying to them.
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("copyType", "remove");
		    
		ICSBpelGenerationVariables.addToCopyList(
				ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
			    		"/bpelcontext:VariableNameValue/bpelcontext:VariableValue/bpelcontext:value/*"), namespaces, copyLists);
		    
		// The remove assign runs inside the case, ahead of the name and value assign added below.
		removeFault.setAssign(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + variableAggregatorName
				+ "_FaultVar", copyLists));
	    //End Remove the Fault
	    
	    copyLists = ICSBpelGenerationVariables.createCopyList();
		// The shared map is cleared so the remove setting does not reach the name copy.
		namespaces.clear();
		namespaces.put("bpelx:insertMissingToData", "yes");
		
	    // The tracking name is written as a quoted XPath string literal.
	    ICSBpelGenerationVariables.addToCopyList(
		    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + variableName + "'",
	    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
	    		"/bpelcontext:VariableNameValue/bpelcontext:VariableName/bpelcontext:name"), 
	    		namespaces, copyLists);
	    
	    // When retainRootElement is true the value copy gets copyType append, so the selected
	    // element itself is added as a child of value.
	    if (retainRootElement) {
		    namespaces.clear();
		    namespaces.put("copyType", "append");
		    
	    }
	    // The value copy is added after the name copy, in the same assign.
	    ICSBpelGenerationVariables.addToCopyList(
			    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpathToVariableValue,
		    		inputVariableName, VARIABLE_AGGREGATOR_MESSAGE_PART, 
		    		"/bpelcontext:VariableNameValue/bpelcontext:VariableValue/bpelcontext:value"), 
		    		namespaces, copyLists);
	    
	    // One assign fills both name and value before the invoke.
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_Init" + 
	    		variableAggregatorName, copyLists));

	    // Invoke: invoke the variable aggregator at the run time to append the value to the tracking variable.
	    Map<QName, String> invokeProperties = new HashMap<QName, String>();
	    // The conversation ID is read at run time from the linked variable.
	    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
	   	 
	    // Calls the append operation, which adds to the values already stored under the name.
	    activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName, inputVariableName,
				outputVariableName, VARIABLE_AGGREGATOR_PLINK,
				VARIABLE_AGGREGATOR_APPEND_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
				VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
	}

	public void addAddVariableActivities(List<Object> activities, String variableName, String xpathToVariableValue, 
			ICSBpelGenerationVariables bpelCommonVars) {
	
	}

	public void addClearVariableActivities(List<Object> activities, String variableName, ICSBpelGenerationVariables bpelCommonVars) {
		
	}
	
	/**
	 * Emits a stop call to the aggregator inside its own scope with a catch-all handler, so a
	 * fault from stop runs an empty activity and is not rethrown. Nothing is generated unless a
	 * process conversation ID variable exists and is among the conversation IDs recorded as used.
	 */
	public void addStopVariableAggregatorActivities(String activityNamePrefix, List<Object> activities, ICSBpelGenerationVariables bpelCommonVars) {
		// A null conversation ID variable means no conversation was started, and the check below
		// then skips generation.
		String convIDVarName = bpelCommonVars.getConversationIDVariable() == null ? null : bpelCommonVars.getConversationIDVariable().getVarName();
		//Get all the conversation ids used
		ICSOrchestrationGenerationVariables orchestrationVariables = bpelCommonVars.getOrchCommonVars();
		// Only the process conversation ID is checked against the IDs used; other conversation IDs
		// in the list get no stop call here.
		List<String> converationIds = orchestrationVariables.getAllUniqueConvIDsUsed();
		if (convIDVarName != null && converationIds.contains(convIDVarName)) {
			// The reference is added only when a stop is generated.
			addPartnerLinks(bpelCommonVars);
			String variableAggregatorName = bpelCommonVars.getNamesforActivities("VariableAggregatorStop");
			
			// Stop uses RequestMessage as input; no output variable is declared.
			String inputVariableName = variableAggregatorName + "InputVariable";
		    TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVariableName, VARIABLE_AGGREGATOR_NAMESPACE, 
		    		VARIABLE_AGGREGATOR_REQUEST_MESSAGE);
		    bpelCommonVars.addVariableList(inputVariable);
		    
		    // The invoke goes into a sequence that becomes the body of the scope built below.
		    TSequence scopedSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_"+variableAggregatorName+"_ScopeSequence", null);
		    
		    List<Object> scopeActivities = scopedSequence.getActivity();
		    
		    Map<QName, String> invokeProperties = new HashMap<QName, String>();
		    // Stop is sent on the same conversation as the set and append calls.
		    invokeProperties.put(new QName("bpelx:conversationId"), "bpws:getVariableData" + "('" + convIDVarName + "')");
		   	 
		    // A null output variable gives an invoke with no response.
		    scopeActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(activityNamePrefix + "_" + variableAggregatorName, inputVariableName,
					null, VARIABLE_AGGREGATOR_PLINK,
					VARIABLE_AGGREGATOR_STOP_OPER, VARIABLE_AGGREGATOR_WSDL_NAMESPACE, 
					VARIABLE_AGGREGATOR_PORTTYPE, invokeProperties));
		    
		    //Create a fault handlers for all faults and then do a "continue".
		    TFaultHandlers catchAllFaultHandler = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
		    
		    // The empty activity is wrapped in a sequence because createCatchAll takes a sequence.
		    TSequence catchAllFaultSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix+"_"+variableAggregatorName+"_CatchAllSeq", null);
		    catchAllFaultSequence.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix + "_Continue"));
		    // Attaches the catch-all to the handler set.
		    catchAllFaultHandler.setCatchAll(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllFaultSequence));
		    
		    //Create a scope with the above envelope
		    TScope stopScope = ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(activityNamePrefix+"_"+variableAggregatorName+"_Scope",
		    		scopedSequence, catchAllFaultHandler);
		    
		    // The scope is the only activity this method adds to the caller's list.
		    activities.add(stopScope);
		}
	}
	
	/**
	 * Registers the aggregator reference and its WSDL import once per process; later calls return
	 * at once because containsServiceOrReference finds VARIABLE_AGGREGATOR_PLINK.
	 */
	private void addPartnerLinks(ICSBpelGenerationVariables bpelCommonVars) {
		if (!bpelCommonVars.containsServiceOrReference(VARIABLE_AGGREGATOR_PLINK)) {
			
			Map<String, String> referenceDetails = new HashMap<String, String>();

			// Interface string has the form namespace#wsdl.interface(VariableAggregatorPort) and
			// is used for both the interface and the callback interface.
			String inInterface = VARIABLE_AGGREGATOR_WSDL_NAMESPACE + "#" + "wsdl.interface(" + VARIABLE_AGGREGATOR_PORTTYPE + ")";
			referenceDetails.put("wsdlLocation", VARIABLE_AGGREGATOR_WSDL_LOCATION);
			referenceDetails.put("wsdlNameSpace", VARIABLE_AGGREGATOR_WSDL_NAMESPACE);	
			referenceDetails.put("wsdlInterface", inInterface);
			referenceDetails.put("callbackInterface", inInterface);
			// Holds the same value as VARIABLE_AGGREGATOR_PLINK, so the invokes match this
			// reference.
			referenceDetails.put("partnerLinkName", "VariableAggrDRef");
			referenceDetails.put("partnerLinkTypeName", "VariableAggregatorType");
			referenceDetails.put("portTypeNameSpace", VARIABLE_AGGREGATOR_WSDL_NAMESPACE);
			referenceDetails.put("portType", VARIABLE_AGGREGATOR_PORTTYPE);
			referenceDetails.put("partnerRole", VARIABLE_AGGREGATOR_PORTTYPE);
	    
		    
		    // When the artifact revision can be read, the target URI includes it after a "!"
		    // separator.
		    try {
		    	String revision = ICSMDSUtils.getRevisionOfArtifact("sca_VariableAggregator");
		    	referenceDetails.put("targetURI", "soadirect:/" + ICSUtils.getPartition() +  "VariableAggregator" + "!" + revision + "/VariableAggregatorDService");
		    } catch (ICSAbstractionException e) {
		    	// If the revision lookup throws, the URI is built without a revision and
		    	// generation continues.
		    	referenceDetails.put("targetURI", "soadirect:/" + ICSUtils.getPartition() +  "VariableAggregator/VariableAggregatorDService");
		    }
		    
			// Adding the reference here makes the check at the top of this method skip all later
			// calls.
			bpelCommonVars.addReference(VARIABLE_AGGREGATOR_PLINK, referenceDetails);
			// Imports the WSDL only once, even when other code has already imported the same
			// location.
			if (!bpelCommonVars.getOrchCommonVars().isImported(VARIABLE_AGGREGATOR_WSDL_LOCATION)) {
				bpelCommonVars.getOrchCommonVars().addToImportList(VARIABLE_AGGREGATOR_WSDL_LOCATION, VARIABLE_AGGREGATOR_WSDL_NAMESPACE);
			}
		}
	}
	

}
