/*
 * Builds BPEL Java-exec activities. Each body is Java source text assembled from the given
 * variable names and handed to the basic activities utilities, which wrap it in an Exec element.
 * The first three methods support a sequential for-each. They declare, reset and read scope
 * variables holding a cached node list and an append map, and they signal the end of the loop
 * through a Boolean done variable. The last four support a parallel for-each, and their generated
 * snippets pass data through process variables. The batch step writes the batch count, which the
 * submit and clear steps read, and the submit step writes the worker ids, which the pause step
 * reads. Every name is spliced inside a Java string literal, so it must not contain quotes or
 * backslashes, or the generated source will not compile.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * BPEL looping activities creation utilities.
 */
public class ICSBpelLoopingActivitiesCreationUtils {
    
   /**
    * Batch size for parallel for-each.
    */
    public static final int PARALLEL_FOR_EACH_BATCH_SIZE = 1;
    
    /**
     * Package-private, so instances can only be created by code in this package.
     */
    ICSBpelLoopingActivitiesCreationUtils() {}
    
    /**
     * Generated code declares the node-list scope variable as null and the append-map variable as
     * a new HashMap. Any Throwable is written to the audit trail, sets the done variable to true
     * so the loop stops, and is rethrown wrapped with the loop name.
     */
    public JAXBElement<Exec> declareForEachJavaVariables(String name, String nodeListVariableName, String writeAppendNodeMapVar, String doneVariableName) {	
        final String content = "\n"
        		+ "try {\n"
        		+ "    getScope().declareAndSet(\"" +nodeListVariableName+"\", null);\n"
        		+ "    getScope().declareAndSet(\""+ writeAppendNodeMapVar + "\", new java.util.HashMap());\n"
        		+ "} catch (Throwable e) {\n"
        		+ "   addAuditTrailEntry(e.getMessage()); \n"
        		+ "   setVariableData(\""+ doneVariableName + "\",new Boolean(true));\n"
        		+ "   throw new RuntimeException(\"Failure in declaring variable in loop:" + name + "\", e);\n"
        		+ "}";
        
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(name + "_DeclareVariable", "1.5", "java", content);
    }   
      
    /**
     * Resets the same two scope variables that declareForEachJavaVariables creates. Both overloads
     * append a suffix, so for name "Loop1" the activity is named
     * "Loop1_ResetVariables_ResetVariable".
     */
    public JAXBElement<Exec> resetForEachJavaVariables(String name, String nodeListVariableName, String writeAppendNodeMapVar, String doneVariableName) {
    	List<String> variables = new ArrayList<String>();
    	variables.add(nodeListVariableName);
    	variables.add(writeAppendNodeMapVar);
    	return resetForEachJavaVariables(name + "_ResetVariables", variables);
    }
    
    /**
     * For each listed variable, the generated code sets the variable to null only if the current
     * scope already contains it, so an undeclared name is skipped rather than raising an error. An
     * empty list gives a try block with no statements.
     */
    public JAXBElement<Exec> resetForEachJavaVariables(String name, List<String> variables) {
    	StringBuilder contentBuilder = new StringBuilder();
    	
    	contentBuilder.append("\n").append("try").append(" {").append("\n");    	
    	// Duplicate names only produce repeated guard blocks, and setting a variable to null twice
    	// has the same effect as once.
    	for(String variable : variables) {
    		contentBuilder
    			.append(" if").append("(").append("getScope().contains").append("(").append("\"").append(variable).append("\"").append(")").append(")").append("{").append("\n");
    		contentBuilder
    			.append("         getScope().set").append("(").append("\"").append(variable).append("\"").append(", ").append("null").append(")").append(";").append("\n");
    		contentBuilder
    			.append(" }").append("\n");
    	}
    	
    	// Unlike the declare and extract activities, this failure path does not set a done flag.
    	// It only records the message and rethrows.
    	contentBuilder.append("}").append(" catch (Throwable e) ").append("{").append("\n");  
    	contentBuilder.append("\taddAuditTrailEntry(e.getMessage()); ").append("\n");
    	contentBuilder.append("\tthrow new RuntimeException(\"Failure in reset variable in loop:");
    	contentBuilder.append(name).append("\", e)").append(";").append("\n");
    	contentBuilder.append("}");
    	
    	return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(name + "_ResetVariable", "1.5", "java", contentBuilder.toString());
    }
    
    /**
     * Reads one item per iteration from a 1-based index variable. For example, an index of 1 gives
     * index 0, which evaluates inputVariableXpath, a Java expression spliced in as is, and caches
     * a NodeList result in the node-list scope variable. An index of 3 gives index 2, which reads
     * item 2 from that cache. When that index is past the list length, done is set to true. A node
     * count of zero or less sets done without evaluating the expression.
     */
    public JAXBElement<Exec> extractNodeFromNodeList(String name, String inputVariableXpath, String loopVariableName,
                                                     String nodeListVariableName, String indexVariableName, String doneVariableName,
                                                     String countNodeVarName) {
        // A single Node that is not a NodeList is assigned directly at index 0 and is not cached.
        // At index 1 the cache still holds null, so done is set, and such a loop runs exactly
        // once.
        final String content = "\n"
        		+ "try {\n"
        		+ "    int index = (int)getVariableData(\"" + indexVariableName + "\") - 1;\n\n"
        		+ "    int nodesCount = (int)getVariableData(\"" + countNodeVarName + "\") ;\n\n"
        		+ "    if (nodesCount <= 0 ) {\n"
        		+ "        setVariableData(\"" + doneVariableName + "\",new Boolean(true));\n"
        		+ "    }\n"
        		+ "    else { \n"
        		+ "        org.w3c.dom.NodeList nodes = null;\n"
        		+ "        Object node = null;\n"
        		+ "        if(index == 0) {\n"
        		+ "            node = " + inputVariableXpath + ";\n"
        		+ "            if(node instanceof org.w3c.dom.NodeList) {\n"
        		+ "                getScope().set(\"" + nodeListVariableName + "\", node);\n"
        		+ "                nodes = (org.w3c.dom.NodeList)node;\n"
        		+ "            }\n"	
        		+ "        }\n"
        		+ "        else {\n"
        		+ "            nodes = (org.w3c.dom.NodeList)getScope().getAsObject(\"" + nodeListVariableName + "\");\n"
        		+ "        }\n\n"
        		+ "        if(nodes != null && index < nodes.getLength()) {\n"
        		+ "            setVariableData(\"" + loopVariableName + "\", nodes.item(index));\n"
        		+ "        }\n"
        		+ "        else if(nodes == null && index == 0 && node instanceof org.w3c.dom.Node) {\n"
        		+ "            setVariableData(\"" + loopVariableName + "\", node);\n"
        		+ "        }\n"
        		+ "        else {\n"
        		+ "            setVariableData(\"" + doneVariableName + "\",new Boolean(true));\n"
        		+ "        }\n"
        		+ "    } \n"
        		+ "} catch (Throwable e) {\n"
        		+ "    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n"
        		+ "    addAuditTrailEntry(e.getMessage()); \n"
        		+ "    setVariableData(\"" + doneVariableName + "\",new Boolean(true));\n"
        		+ "    LOGGER_SOA.log(java.util.logging.Level.SEVERE, e.getMessage(), e);\n"
        		+ "    throw new RuntimeException(\"Failure in extracting record from record set in loop:" + name + "\", e);\n"
        		+ "}";

        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(name + "_ExtractNextNode", "1.5", "java", content);
    }
    
    /**
     * Generated code reads the request context and request id, chooses a batch size, and passes
     * the payload, the item XPath and the collection name to
     * EssFlowHelper.createWorkerParamAndBatches. It stores the returned batch count in
     * totalNoBatchesCreated, which the submit and clear activities read later.
     */
    public JAXBElement<Exec> createBatchParallelForEachExec(String name,
                                                             boolean isHeavyParallelProcessing,
                                                             String numRecordsVarName,
                                                             String workerContext,
                                                             String bpelContext,
                                                             String payloadVar,
                                                             String xpathToItem,
                                                             String totalNoBatchesCreated,
                                                             String mainBatchesCollectionNameId) {
    	StringBuilder content = new StringBuilder();

    	content.append("\n");
    	content.append("java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
    	content.append("try {\n");
    	content.append("    String essReqExecCtx = (String) getVariableData(\"ics_api_internal_SOessReqExecCtx\");\n");
    	content.append("    long requestId = (Long) getVariableData(\"ics_api_internal_SOessRequestId\");\n");
    	// In heavy mode the constant is concatenated at generation time, so the emitted code
    	// contains the literal 1. Otherwise the size comes from the record-count variable at run
    	// time.
    	if (isHeavyParallelProcessing) {
    		content.append("    int batchSize = " + ICSBpelLoopingActivitiesCreationUtils.PARALLEL_FOR_EACH_BATCH_SIZE + ";\n");
    	}
    	else {
    		content.append("    int numRecords = (Integer) getVariableData(\"" + numRecordsVarName + "\");\n");
    		content.append("    int batchSize = oracle.ics.scheduler.flow.EssFlowHelper.getBatchSize(numRecords);\n");
    	}
    	content.append("    String mainBatchesCollectionName = (String) getVariableData(\"" + mainBatchesCollectionNameId + "\");\n");
    	content.append("    oracle.xml.parser.v2.XMLElement workerContext = (oracle.xml.parser.v2.XMLElement) getVariableData(\"" + workerContext  +"\");\n");
    	content.append("    oracle.xml.parser.v2.XMLElement bpelContext = (oracle.xml.parser.v2.XMLElement) getVariableData(\"" + bpelContext  +"\");\n");				
    	// payloadVar is spliced as a Java expression, not as a variable name, whereas xpathToItem
    	// is placed inside a string literal.
    	content.append("    oracle.xml.parser.v2.XMLElement payload = (oracle.xml.parser.v2.XMLElement) " + payloadVar + ";\n");
    	content.append("    String xpathToItem = \"" + xpathToItem  +"\";\n\n");	
    	content.append("    int numBatches = oracle.ics.scheduler.flow.EssFlowHelper.createWorkerParamAndBatches(essReqExecCtx, requestId, batchSize, workerContext, bpelContext, xpathToItem, payload, mainBatchesCollectionName, \"FileBatch\" );\n");
    	content.append("    setVariableData(\"" + totalNoBatchesCreated  +"\", numBatches);\n\n");
    	// The caught exception is logged and rethrown unchanged.
    	content.append("}  catch (Exception e) {\n");
    	content.append("   addAuditTrailEntry(e.getMessage());\n");
    	content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Exception occurred while creating batch for parallel for-each\", e);\n");
    	content.append("   throw e;\n");
    	content.append("}\n");
    	
    	// The parallel activities use the fault-handling exec and the unsuffixed name, unlike the
    	// sequential activities above.
    	return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }
    
    /**
     * maxWorkers is baked into the generated code as a literal. The batch count is read from the
     * variable written by createBatchParallelForEachExec, and the worker-id string returned by
     * EssFlowHelper.submitWorkers is stored for the pause activity.
     */
    public JAXBElement<Exec> submitWorkerParallelForEachExec(String name, String serviceName, int maxWorkers,
            String totalNoBatchesCreated,
            String workerIds) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    String essReqExecCtx = (String) getVariableData(\"ics_api_internal_SOessReqExecCtx\");\n");
		content.append("    int maxWorkers = " + maxWorkers + ";\n");
		content.append("    int numBatches = (Integer) getVariableData(\"" + totalNoBatchesCreated  + "\");\n");
		content.append("    String parallelWorkId = (String) getVariableData(\"ics_api_internal_milestoneid\");\n");
		content.append("    String invokeCompositeDN = mComponent.getComposite().getDN();\n");
		content.append("    String invokeServiceName = \"" + serviceName  +"\";\n\n");		
		content.append("    String workerIds = oracle.ics.scheduler.flow.EssFlowHelper.submitWorkers(essReqExecCtx, parallelWorkId, maxWorkers, numBatches, invokeCompositeDN, invokeServiceName, null);\n");
		content.append("    setVariableData(\"" + workerIds  +"\", workerIds);\n\n");
		content.append("}  catch (Exception e) {\n");
		content.append("   addAuditTrailEntry(e.getMessage());\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Exception occurred while submitting workers for parallel for-each\", e);\n");
		content.append("   throw e;\n");
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
	}
    
    /**
     * Generated code packs the composite DN, a fixed resume service name, the instance id as the
     * conversation id and the stored worker ids into a map. It serializes that map and sets the
     * request's async status to PAUSE with it.
     */
    public JAXBElement<Exec> pauseExecutionParallelForEachExec(String name, String workerIds, String convId) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    String essReqExecCtx = (String) getVariableData(\"ics_api_internal_SOessReqExecCtx\");\n\n");	
		content.append("    String compositeDN = mComponent.getComposite().getDN();\n");
		content.append("    String service = \"ResumeDService\";\n");
		// The parameter convId names the target variable only, and the value written into it is
		// this instance id converted to a string.
		content.append("    String convId = String.valueOf(getInstanceId());\n");
		content.append("    String requestIds = (String) getVariableData(\""+workerIds+"\");\n\n");
		content.append("    java.util.Map<String,String> map = new java.util.HashMap<String,String>();\n");
		content.append("    map.put(\"compositeDN\", compositeDN);\n");
		content.append("    map.put(\"service\", service);\n");
		content.append("    map.put(\"conversationId\", convId);\n");
		content.append("    map.put(\"requestIds\", requestIds);\n");
		content.append("    String pausedState = oracle.ics.scheduler.flow.EssFlowHelper.serializePausedState(map);\n\n");
		content.append("    oracle.ics.scheduler.flow.EssFlowHelper.setAsyncStatus(essReqExecCtx, \"PAUSE\", pausedState);\n\n");	
		content.append("    setVariableData(\""+convId+"\", convId);\n\n");			
		content.append("}  catch (Exception e) {\n");
		content.append("   addAuditTrailEntry(e.getMessage());\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Exception occurred while pausing execution of parallel for-each\", e);\n");
		content.append("   throw e;\n");
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }
    
    /**
     * Reads the request context, request id and batch count written by the batch activity, and
     * passes them to EssFlowHelper.clearWorkerParams.
     */
    public JAXBElement<Exec> clearWorkerParamsParallelForEachExec(String name, String totalNoBatchesCreated) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    String essReqExecCtx = (String) getVariableData(\"ics_api_internal_SOessReqExecCtx\");\n\n");		
		content.append("    Long essRequestId = (Long) getVariableData(\"ics_api_internal_SOessRequestId\");\n");
		content.append("    int numBatches = (Integer) getVariableData(\"" + totalNoBatchesCreated  + "\");\n\n");				
		content.append("    oracle.ics.scheduler.flow.EssFlowHelper.clearWorkerParams(essReqExecCtx, essRequestId, numBatches);\n");
		content.append("}  catch (Exception e) {\n");
		content.append("   addAuditTrailEntry(e.getMessage());\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Exception occurred while clearing worker params for parallel for-each\", e);\n");
		content.append("   throw e;\n");
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString());
    }
}
