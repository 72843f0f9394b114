/*
 * Generates, as text, the Java bodies of BPEL exec activities that copy, compress, expand, list,
 * translate, accumulate and delete staged files through a virtual file system API, then wraps each
 * body with createExec or createExecWithFaultHandling from the basic activities utils. Each method
 * appends source lines to a StringBuilder or concatenates one string, and splices caller-supplied
 * names between quotes, where they become variable names, XPath prefixes or literal values in the
 * generated code. The generated bodies read and write process variables with getVariableData and
 * setVariableData, optionally set a VFS sub-folder read from a variable, and on failure audit, log
 * or trace the error. ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled is consulted
 * while generating, so each emitted body contains either trace-helper calls or logger calls, not
 * both. The class declares no fields.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Every method builds its body from its arguments and, for the failure reporting, the feature flag
 * read at generation time. Instance and static methods differ only in how they are reached, since
 * no field is shared between them.
 */
public class ICSBpelStagedActivitiesCreationUtils 
{

	/**
	 * Package-private, so only classes in this package can create an instance.
	 */
	ICSBpelStagedActivitiesCreationUtils(){}
	
	/**
	 * Emits a body that copies the file at the path held in inputFileLocationVarName to
	 * directory/name, read from fileDirectoryVarName and fileNameVarName. A CryptoInfo naming the
	 * credential store map and key is attached to the output file system before the copy. The body
	 * then fills the EncryptResponse ICSFile fields of variable under the root prefix eType. Every
	 * String argument is spliced between double quotes in the generated source, so none may
	 * contain a double quote, backslash or line break, or the body will not compile.
	 */
	public JAXBElement<Exec> createStageEncryptExec(String execName, String inputFileLocationVarName,  String fileNameVarName, String fileDirectoryVarName, String bpelSubRootVarName, ICSFlowDef icsFlowDef, ICSVariable variable, String eType, String actionId, String actionName, String actionType, String credentialStoreMapName, String credentialStoreMapKey)
	{
		// The body has three parts: a read of the input path outside the try, a try that copies
		// and fills the response, and a catch that logs, traces and rethrows.
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		// Declared before the try so the catch can still name the input path in its
		// RuntimeException message.
		content.append("    String inputFilePath = (String)getVariableData(\"" + inputFileLocationVarName + "\");\n");
		content.append("    try{\n");
		
		// A null sub-root name emits no sub-folder code. Otherwise the folder read from that
		// variable is set before any VirtualFileSystemView.getInstance() call in the body runs.
		if(bpelSubRootVarName != null)
		{
			content.append("        String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("       oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		
		content.append("       String outputFileName = (String) getVariableData(\"" + fileNameVarName + "\");\n");
		content.append("       String outputDirectory = (String) getVariableData(\"" + fileDirectoryVarName + "\");\n");
		// The path is joined with a single slash: directory "out" and name "a.csv" give
		// "out/a.csv". It is then passed to createOrGetFile on the file system from
		// getFileSystem().
		content.append("       String outputRelativePath = outputDirectory + \"/\" + outputFileName;\n");
		content.append("\n");
		// The input is located through the view's resolve using the stored path as is, while the
		// output is created through the view's file system. The crypto settings below are attached
		// to that output file system object.
		content.append("       oracle.tip.adapter.api.vfs.VirtualFile inputVFile = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().resolve(inputFilePath);\n");
		content.append("       oracle.tip.adapter.api.vfs.VirtualFileSystem outputFileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("       oracle.tip.adapter.api.vfs.VirtualFile outputVFile = outputFileSystem.createOrGetFile(outputRelativePath);\n");
		content.append("       oracle.tip.adapter.api.vfs.FileSystemConfiguration fileSystemConfiguration = outputFileSystem.getFileSystemConfiguration();\n");
		content.append("\n");
		// CryptoInfo carries only the credential store map name and key, both emitted as string
		// literals. configure receives the modified configuration before writeTo, so the copy
		// starts only after the settings are in place.
		content.append("       oracle.tip.adapter.api.vfs.CryptoInfo cryptoInfo = new oracle.tip.adapter.api.vfs.CryptoInfo();\n");
		content.append("       cryptoInfo.setCredentialStoreMapName(\"" + credentialStoreMapName + "\");\n");
		content.append("       cryptoInfo.setCredentialStoreMapKey(\"" + credentialStoreMapKey + "\");\n");
		content.append("\n");
		content.append("       fileSystemConfiguration.setCryptoInfo(cryptoInfo);\n");
		content.append("       outputFileSystem.configure(fileSystemConfiguration);\n");
		// writeTo is given the input file's stream; it is the only data transfer in the body.
		// Every property written below is read from outputVFile after it.
		content.append("       outputVFile.writeTo(inputVFile.getInputStream());\n");
		content.append("\n");
		// Each setVariableData targets one element of the EncryptResponse ICSFile in the given
		// variable part. eType becomes the namespace prefix of the first step: "ns1" gives
		// "/ns1:EncryptResponse/setype:EncryptResponse/...". FileReference receives the written
		// file's logical path.
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:FileReference\", outputVFile.getLogicalPath());\n");
		// The generator's "\\\\." becomes "\\." in the emitted source, which is the regex for a
		// literal dot. "data.tar.gz" splits into data, tar and gz, so filetype is "gz". "README"
		// gives one part and filetype "nil". "name." also gives one part, because split drops
		// trailing empty strings.
		content.append("       String[] fileNameType = outputVFile.getName().split(\"\\\\.\");\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype\", (fileNameType.length < 2 ? \"nil\" : fileNameType[fileNameType.length - 1]));\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory\", outputVFile.getParent());\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename\", outputVFile.getName());\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime\", outputVFile.lastModifiedTime());\n");
		// creationTime is always written as the string "0". Size and checksum come directly from
		// length() and checksum() of the written file.
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime\", \"0\");\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size\", outputVFile.length());\n");
		content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + eType + ":EncryptResponse/setype:EncryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum\", outputVFile.checksum());\n");
		
		// Catching Throwable routes errors as well as exceptions from any step above to this
		// block. flowCode and flowVersion are fixed into the source from icsFlowDef at generation
		// time, while flowId is looked up when the exec runs.
		content.append("    } catch(Throwable t){\n");
		content.append("       java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("       String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
		content.append("       String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
		content.append("       String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
		content.append("       String operationName = \"StagingActivity-Encrypt\";\n");
		content.append("       String actionId = \"" + actionId + "\";\n");
		content.append("       String actionName = \"" + actionName + "\";\n");
		content.append("       String actionType = \"" + actionType + "\";\n");
		// execName is embedded into the message text: execName "EncryptStep" yields "Error
		// Occurred While Encrypting File At EncryptStep Activity".
		content.append("       String payload = \"Error Occurred While Encrypting File At "+ execName + " Activity\";\n");
		
		// Evaluated while generating, not when the exec runs. The emitted catch contains either
		// the trace-helper calls or the logger calls, never both.
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			// Two property maps share the operation and action fields. The first is an
			// activity-stream trace whose details are the payload message. The second is a payload
			// trace whose location is the payload message; its details receive the Throwable just
			// before it is traced.
			content.append("       java.util.Map<String, Object> activityStreamTraceProperties = new java.util.HashMap<>();\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS +"\", payload);\n");
			content.append("       java.util.Map<String, Object> payloadTraceProperties = new java.util.HashMap<>();\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION +"\", payload);\n");
			content.append("\n");
			// The activity-stream entry is traced first. The payload entry follows, carrying the
			// Throwable object itself as DETAILS rather than message text.
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
		} else {
			// The trace switches are read at run time from the process variables
			// ics_api_internal_isTraceEnableID and ics_api_internal_isPayloadEnableID.
			// Boolean.parseBoolean gives false for null or for any text other than "true" in any
			// letter case, so such a value suppresses that log line.
			content.append("        java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("       Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("       Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("\n");
			content.append("       if(isActivityStreamEnabled) {\n");
			// The message format maps arguments by position: {0} to {2} are flow code, version and
			// flow id, {3} is the operation name and {4} is the payload message.
			content.append("           LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("       }\n");
			content.append("       if(isTracePayloadEnabled) {\n");
			// In the payload line the positions differ: {3} is the payload message, {4} the
			// operation name, and {5} receives the Throwable, whose toString text appears in the
			// formatted entry.
			content.append("           LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, t});\n");
			content.append("       }\n");
		}
	    // This SEVERE entry on the SOA logger is emitted in both trace styles. The
	    // RuntimeException that follows names only the input path; the original Throwable is
	    // visible in this log entry and in the traces.
	    content.append("        LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Encrypting the file failed: \", t);\n");
		content.append("       throw new RuntimeException(\"File \" + inputFilePath + \" to be processed could not be encrypted.\");\n");
		content.append("   }\n");
		
		// The finished text goes to createExec together with execName and the fixed strings "1.5"
		// and "java".
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	

	/**
	 * Same shape as createStageEncryptExec, with three differences. The crypto settings go on the
	 * input file's own file system. The response fields sit under DecryptResponse with sdtype.
	 * bpelSubRootVarName comes after variable in the parameter list instead of before icsFlowDef,
	 * and because neighbouring parameters are Strings, a caller mixing up the two orders still
	 * compiles.
	 */
	public JAXBElement<Exec> createStageDecryptExec(String execName, String inputFileLocationVarName,  String fileNameVarName, String fileDirectoryVarName, ICSFlowDef icsFlowDef, ICSVariable variable, String bpelSubRootVarName, String dType, String actionId, String actionName, String actionType, String credentialStoreMapName, String credentialStoreMapKey)
	{
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("    String inputFilePath = (String)getVariableData(\"" + inputFileLocationVarName + "\");\n");
		content.append("    try{\n");
		
		if(bpelSubRootVarName != null)
		{
			content.append("        String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("       oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		
		// Output path construction matches encryption: directory "in" and name "plain.txt" give
		// "in/plain.txt".
		content.append("       String outputFileName = (String) getVariableData(\"" + fileNameVarName + "\");\n");
		content.append("       String outputDirectory = (String) getVariableData(\"" + fileDirectoryVarName + "\");\n");
		content.append("       String outputRelativePath = outputDirectory + \"/\" + outputFileName;\n");
		content.append("\n");
		
		content.append("       oracle.tip.adapter.api.vfs.VirtualFile inputVFile = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().resolve(inputFilePath);\n");
		content.append("       oracle.tip.adapter.api.vfs.VirtualFileSystem outputFileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
        content.append("       oracle.tip.adapter.api.vfs.VirtualFile outputVFile = outputFileSystem.createOrGetFile(outputRelativePath);\n");
        // inputVFile.getFileSystem() is the file system the source file belongs to. Configuring it
        // places the crypto settings on the read side of writeTo, whereas encryption places them
        // on the write side.
        content.append("       oracle.tip.adapter.api.vfs.VirtualFileSystem inputFileSystem = inputVFile.getFileSystem();\n");
        content.append("       oracle.tip.adapter.api.vfs.FileSystemConfiguration fileSystemConfiguration = inputFileSystem.getFileSystemConfiguration();\n");
        content.append("\n");
        content.append("       oracle.tip.adapter.api.vfs.CryptoInfo cryptoInfo = new oracle.tip.adapter.api.vfs.CryptoInfo();\n");
        content.append("       cryptoInfo.setCredentialStoreMapName(\"" + credentialStoreMapName + "\");\n");
		content.append("       cryptoInfo.setCredentialStoreMapKey(\"" + credentialStoreMapKey + "\");\n");
		content.append("\n");
        content.append("       fileSystemConfiguration.setCryptoInfo(cryptoInfo);\n");
        content.append("       inputFileSystem.configure(fileSystemConfiguration);\n");
        content.append("       outputVFile.writeTo(inputVFile.getInputStream());\n");
        content.append("\n");
        // dType plays the role eType has in encryption: "ns2" gives
        // "/ns2:DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:FileReference".
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:FileReference\", outputVFile.getLogicalPath());\n");
        // The filetype rule is the same as in encryption: the last dot-separated part of the
        // output name, or "nil" when the name yields fewer than two parts.
        content.append("       String[] fileNameType = outputVFile.getName().split(\"\\\\.\");\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype\", (fileNameType.length < 2 ? \"nil\" : fileNameType[fileNameType.length - 1]));\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory\", outputVFile.getParent());\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename\", outputVFile.getName());\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime\", outputVFile.lastModifiedTime());\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime\", \"0\");\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size\", outputVFile.length());\n");
        content.append("       setVariableData(\"" + variable.getVarName() + "\", \"" + variable.getPartName() + "\", \"/" + dType + ":DecryptResponse/sdtype:DecryptResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum\", outputVFile.checksum());\n");
        
		
		// The catch mirrors encryption with operation name "StagingActivity-Decrypt". As there,
		// inputFilePath is declared before the try, so it is in scope here.
		content.append("   } catch(Throwable t){\n");
		content.append("       java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("       String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
		content.append("       String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
		content.append("       String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
		content.append("       String operationName = \"StagingActivity-Decrypt\";\n");
		content.append("       String actionId = \"" + actionId + "\";\n");
		content.append("       String actionName = \"" + actionName + "\";\n");
		content.append("       String actionType = \"" + actionType + "\";\n");
		content.append("       String payload = \"Error Occurred While Decrypting File At "+ execName + " Activity\";\n");
		
		// As in encryption, only one reporting style is emitted, chosen while this method runs.
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("       java.util.Map<String, Object> activityStreamTraceProperties = new java.util.HashMap<>();\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("       activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS +"\", payload);\n");
			content.append("       java.util.Map<String, Object> payloadTraceProperties = new java.util.HashMap<>();\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION +"\", payload);\n");
			content.append("\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
		} else {
			content.append("        java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("       Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("       Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("\n");
			content.append("       if(isActivityStreamEnabled) {\n");
			content.append("           LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("       }\n");
			content.append("       if(isTracePayloadEnabled) {\n");
			content.append("           LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, t});\n");
			content.append("       }\n");
		}
	    content.append("        LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Decrypting the file failed: \", t);\n");
		// The thrown message names the input path read at the top of the body, not the output
		// path.
		content.append("       throw new RuntimeException(\"File \" + inputFilePath + \" to be processed could not be decrypted.\");\n");
		content.append("   }\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * method to create stage zip exec
	 * 
	 * @param execName
	 * @param zipDirectoryListVarName
	 * @param zipFileNameListVarName
	 * @param zipFileDirectoryListVarName
	 * @param bpelSubRootVarName
	 * @param outputVariable
	 * @param valueToBeAddedBeforeProperties
	 * @return
	 */
	public JAXBElement<Exec> createZipStaggingFilesExec(String execName, String zipDirectoryListVarName, String zipFileNameListVarName, String zipFileDirectoryListVarName, String bpelSubRootVarName, ICSVariable outputVariable, String valueToBeAddedBeforeProperties, ICSFlowDef icsFlowDef, String actionId, String actionName, String actionType){
		// Emits a body that compresses the directory named by one variable into a ZIP file at
		// directory/name from two other variables, then fills the ZipResponse ICSFile fields of
		// outputVariable. The whole body sits in one try. When a sub-root is used, a finally
		// clears the sub-folder after both success and failure. valueToBeAddedBeforeProperties
		// serves as the namespace prefix of the first XPath step, followed by ":ZipResponse".
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		// This try is closed by the catch below and, when bpelSubRootVarName is non-null,
		// additionally by a finally emitted near the end.
		content.append("try {\n");
		if(bpelSubRootVarName != null)
		{
			content.append("    String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    String zipInputDirectory = (String) getVariableData(\"" + zipDirectoryListVarName + "\");\n");
		content.append("    String zipOutputFileName = (String) getVariableData(\"" + zipFileNameListVarName + "\");\n");
		content.append("    String zipOutputDirectory = (String) getVariableData(\"" + zipFileDirectoryListVarName + "\");\n");
		// The path is joined with a slash: output directory "out" and name "batch.zip" give
		// "out/batch.zip". The input directory string is passed to compress unchanged.
		content.append("    String zipRelativePath = zipOutputDirectory + \"/\" + zipOutputFileName;\n");
		// compress takes the input directory path and the relative output path as strings. It
		// returns the VirtualFile that supplies every property written below.
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile compressedFile = fileSystem.compress( oracle.tip.adapter.api.vfs.VirtualFileSystem.CompressionAlgorithm.ZIP, zipInputDirectory, zipRelativePath);\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:FileReference\", compressedFile.getLogicalPath());\n");
		// filetype is fixed to "zip" instead of being derived from the name, so a name without an
		// extension still reports "zip".
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype\", \"zip\");\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory\", compressedFile.getParent());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename\", compressedFile.getName());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime\", compressedFile.lastModifiedTime());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime\", \"0\");\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size\", compressedFile.length());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":ZipResponse/sztype:ZipResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum\", compressedFile.checksum());\n");
		content.append("    fileSystem.dispose();\n");
		content.append("} catch (Throwable t) {\n");
		// The catch first records t in the audit trail and prints its stack trace. It then builds
		// the operation and action values used by both reporting styles.
		content.append("   addAuditTrailEntry(t); \n");
		content.append("   t.printStackTrace();\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   String operationName = \"StagingActivity-Zip\";\n");
		content.append("   String actionId = \"" + actionId + "\";\n");
		content.append("   String actionName = \"" + actionName + "\";\n");
		content.append("   String actionType = \"" + actionType + "\";\n");
	    // The payload re-reads the input directory variable at run time: for "in" it reads
	    // "Zipping of folder in failed due to internal error ".
	    content.append("   String payload = \"Zipping of folder \" + getVariableData(\"" + zipDirectoryListVarName + "\") + \" failed due to internal error \";\n");
		
		// In the trace-helper style a single map is reused. It is traced once as an activity
		// stream with the message as details. Then TRACE_TYPE is overwritten, LOCATION is added
		// and DETAILS is replaced by t before the second trace, so the order of these puts decides
		// what each trace carries.
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("   java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION + "\", operationName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID + "\", actionId);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME + "\", actionName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE + "\", actionType);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", payload);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION + "\", payload);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
		} else {
			// In the logger style, flowCode, flowVersion and flowId are declared only inside this
			// branch, because only these log calls use them. The formats label each position, for
			// example [Operation:{3}] takes operationName.
			content.append("   java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("   Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("   Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("   String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
			content.append("   String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
			content.append("   String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
			content.append("   if(isActivityStreamEnabled) {\n");
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			content.append("   }\n");
			content.append("   if(isTracePayloadEnabled) {\n");
			// Here {3} is Location and takes the payload message, {4} the operation, {5} to {7}
			// the action fields, and {8} the Throwable.
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, actionId, actionName, actionType, t});\n");
			content.append("   }\n");
		}
		// The SOA logger receives the payload as its message and t as the attached throwable. The
		// RuntimeException thrown next carries fixed text.
		content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, payload, t);\n");
		content.append("   throw new RuntimeException(\"Zipping of directory failed due to internal error, processing will stop\");\n");
		// The finally is emitted under the same condition as setSubFolder at the top of the try,
		// so cleanupSubFolder appears only in bodies that set a sub-folder.
		if(bpelSubRootVarName != null)
		{
			content.append("} finally {\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		}
		// This brace closes the finally when one was emitted, otherwise the catch.
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * method to create stage list exec
	 * 
	 * @param execName
	 * @param listDirectoryVarName
	 * @param listPatternVarName
	 * @param listRecursiveVarName
	 * @param bpelSubRootVarName
	 * @param countVarName
	 * @param loopCounterVarName
	 * @param icsFlowDef
	 * @param actionId
	 * @param actionName
	 * @param actionType
	 * @return
	 */
	public JAXBElement<Exec> createListStaggingFilesCountExec(String execName, String listDirectoryVarName, String listPatternVarName, String listRecursiveVarName, String bpelSubRootVarName, String countVarName, String loopCounterVarName, ICSFlowDef icsFlowDef, String actionId, String actionName, String actionType){
		// Emits a body that counts the files in a directory that match a pattern. It stores the
		// count in countVarName and 1 in loopCounterVarName, after dropping directories from the
		// listing. listRecursiveVarName is not read through getVariableData: its text is inserted
		// as the second argument of listFiles, so it must be a boolean expression valid in the
		// generated body, such as true or false.
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		if(bpelSubRootVarName != null)
		{
			content.append("    String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    String listDirectory = (String) getVariableData(\"" + listDirectoryVarName + "\");\n");
		content.append("    String listFilePattern = (String) getVariableData(\"" + listPatternVarName + "\");\n");
		// The directory comes from createOrGetDirectory. Its parent and name, joined with a slash,
		// are written to the audit trail.
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile virtualDirectory = fileSystem.createOrGetDirectory(listDirectory);\n");
		content.append("    addAuditTrailEntry(\"virtualDirectory = \" + virtualDirectory.getParent() + \"/\" + virtualDirectory.getName());\n");
		// With listRecursiveVarName "true", the emitted call reads
		// virtualDirectory.listFiles(listFilePattern, true).
		content.append("    java.util.List<oracle.tip.adapter.api.vfs.VirtualFile> list = virtualDirectory.listFiles(listFilePattern, " + listRecursiveVarName + ");\n");
		content.append("    java.util.Iterator<oracle.tip.adapter.api.vfs.VirtualFile> i = list.iterator();\n");
		// Directories are removed through the iterator's own remove, which keeps the ongoing
		// iteration valid. A listing of a.csv, archive/ and b.csv leaves two entries, so
		// countVarName becomes 2.
		content.append("    while(i.hasNext()){\n");
		content.append("        oracle.tip.adapter.api.vfs.VirtualFile file = i.next();\n");
		content.append("        if(file.isDirectory()){\n");
		content.append("            i.remove();\n");
		content.append("        }\n");
		content.append("    }\n");
		// The count is boxed as an Integer and the loop counter starts at 1. Both values are then
		// echoed to the audit trail by reading the variables back.
		content.append("    setVariableData(\"" + countVarName + "\", new Integer(list.size()));\n");
		content.append("    setVariableData(\"" + loopCounterVarName + "\", 1);\n");
		content.append("    addAuditTrailEntry(\"" + countVarName + " = \" + getVariableData(\"" + countVarName + "\"));\n");
		content.append("    addAuditTrailEntry(\"" + loopCounterVarName + " = \" + getVariableData(\"" + loopCounterVarName + "\"));\n");
		content.append("    fileSystem.dispose();\n");
		content.append("} catch (Throwable t) {\n");
		content.append("    addAuditTrailEntry(t);\n");
		// Both list methods use operation name "StagingActivity-List" and the same payload text,
		// which reads listDirectoryVarName again at run time.
		content.append("    String operationName = \"StagingActivity-List\";\n");
		content.append("    String actionId = \"" + actionId + "\";\n");
		content.append("    String actionName = \"" + actionName + "\";\n");
		content.append("    String actionType = \"" + actionType + "\";\n");
	    content.append("    String payload = \"Listing of directory  \" + getVariableData(\"" + listDirectoryVarName + "\") + \" failed due to internal error \";\n");
		
		// Trace properties are built the same way as in the zip exec: one map, traced twice with
		// TRACE_TYPE, LOCATION and DETAILS changed between the two calls.
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("    java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION + "\", operationName);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID + "\", actionId);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME + "\", actionName);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE + "\", actionType);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", payload);\n");
			content.append("    com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION + "\", payload);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("    com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
		} else {
			content.append("    java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("    Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("    Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("    String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
			content.append("    String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
			content.append("    String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
			content.append("    if(isActivityStreamEnabled) {\n");
			content.append("       LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			content.append("    }\n");
			content.append("    if(isTracePayloadEnabled) {\n");
			content.append("       LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, actionId, actionName, actionType, t});\n");
			content.append("    }\n");
		}
		content.append("    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		// This SEVERE entry uses t.getMessage() as its text, so a Throwable without a message logs
		// null text, with the stack still attached.
		content.append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, t.getMessage(), t);\n");
		content.append("    throw new RuntimeException(\"Listing of directory failed due to internal error, processing will stop\");\n");

		// The finally appears only when a sub-folder was set at the top of the try.
		if(bpelSubRootVarName != null)
		{
			content.append("} finally {\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		}
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * method to create listStaggingFilesExec
	 * 
	 * @param execName
	 * @param listDirectoryVarName
	 * @param listPatternVarName
	 * @param listRecursiveVarName
	 * @param bpelSubRootVarName
	 * @param outputVariable
	 * @param valueToBeAddedBeforeProperties
	 * @param icsFlowDef
	 * @param actionId
	 * @param actionName
	 * @param actionType
	 * @return
	 */
	public JAXBElement<Exec> createListStaggingFilesExec(String execName, String listDirectoryVarName, String listPatternVarName, String listRecursiveVarName, String bpelSubRootVarName, ICSVariable outputVariable, String valueToBeAddedBeforeProperties, ICSFlowDef icsFlowDef, String actionId, String actionName, String actionType){
		// Emits a body that lists a directory and writes one ICSFile entry per non-directory file
		// into outputVariable, numbering the entries from 1. Unlike the count variant, the pattern
		// is optional: with listPatternVarName null, no pattern is read and listFiles gets only
		// the recursive argument. valueToBeAddedBeforeProperties forms the entire first path step
		// here, with no ":ListFilesResponse" appended, so callers pass the full prefixed element
		// name.
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		if(bpelSubRootVarName != null)
		{
			content.append("    String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		// The index i starts at 1 because XPath positions are 1-based: ICSFile[1] is the first
		// element.
		content.append("    java.util.List<oracle.tip.adapter.api.vfs.VirtualFile> list = null;\n");
		content.append("    int i = 1;\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    String listDirectory = (String) getVariableData(\"" + listDirectoryVarName + "\");\n");
		if(listPatternVarName != null)
		{
			content.append("    String listFilePattern = (String) getVariableData(\"" + listPatternVarName + "\");\n");
		}
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile virtualDirectory = fileSystem.createOrGetDirectory(listDirectory);\n");
		// With a pattern and recursive text "false", this emits listFiles(listFilePattern,false);
		// without a pattern it emits listFiles(false). The recursive text is inserted verbatim in
		// both cases.
		content.append("    list = virtualDirectory.listFiles(" + (listPatternVarName != null ? "listFilePattern," : "") +  listRecursiveVarName + ");\n");
		// dispose is emitted before the loop. The loop then works only on the VirtualFile objects
		// already held in list.
		content.append("    fileSystem.dispose();\n");
		content.append("    String[] fileNameType = null;\n");
		// Directories are skipped rather than removed, and i grows only for files, so positions
		// stay contiguous: a listing of x.csv, sub/ and y.txt yields ICSFile[1] for x.csv and
		// ICSFile[2] for y.txt.
		content.append("    for(oracle.tip.adapter.api.vfs.VirtualFile file : list){\n");
		content.append("        if(!file.isDirectory()){\n");
		// The generated XPath concatenates i at run time, for example
		// .../icsftype:ICSFile[2]/icsftype:FileReference. fileNameType is reused across iterations
		// and follows the same "nil" rule for names that yield fewer than two dot-separated parts.
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:FileReference\", file.getLogicalPath());\n");                   
		content.append("            fileNameType = file.getName().split(\"\\\\.\");\n");                       
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:filetype\", (fileNameType.length < 2 ? \"nil\" : fileNameType[fileNameType.length - 1]));\n");
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:directory\", file.getParent());\n");             
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:filename\", file.getName());\n");
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:lastModifiedTime\", file.lastModifiedTime());\n");  
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:creationTime\", \"0\");\n");
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:size\", file.length());\n");                
		content.append("            setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + "/sltype:ListFilesResponse/sltype:FileList/icsftype:ICSFile[\" + i + \"]/icsftype:Properties/icsftype:checksum\", file.checksum());\n");
		content.append("            i++;\n");
		content.append("        }\n");
		content.append("    }\n");
		// The catch records t in the audit trail and then reports it the same way as the count
		// variant.
		content.append("} catch (Throwable t) {\n");
		content.append("    addAuditTrailEntry(t);\n");
		content.append("    String operationName = \"StagingActivity-List\";\n");
		content.append("    String actionId = \"" + actionId + "\";\n");
		content.append("    String actionName = \"" + actionName + "\";\n");
		content.append("    String actionType = \"" + actionType + "\";\n");
	    content.append("    String payload = \"Listing of directory  \" + getVariableData(\"" + listDirectoryVarName + "\") + \" failed due to internal error \";\n");
		
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("    java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION + "\", operationName);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID + "\", actionId);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME + "\", actionName);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE + "\", actionType);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", payload);\n");
			content.append("    com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION + "\", payload);\n");
			content.append("    traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("    com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
		} else {
			content.append("    java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("    Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("    Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("    String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
			content.append("    String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
			content.append("    String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
			content.append("    if(isActivityStreamEnabled) {\n");
			content.append("       LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			content.append("    }\n");
			content.append("    if(isTracePayloadEnabled) {\n");
			content.append("       LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, actionId, actionName, actionType, t});\n");
			content.append("    }\n");
		}
		content.append("    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		// This SEVERE entry uses payload as its text, whereas the count variant logs
		// t.getMessage().
		content.append("    LOGGER_SOA.log(java.util.logging.Level.SEVERE, payload, t);\n");
		content.append("    throw new RuntimeException(\"Listing of directory failed due to internal error, processing will stop\");\n");
		
		// As in the other list and zip bodies, the finally is tied to the sub-folder being set.
		if(bpelSubRootVarName != null)
		{
			content.append("} finally {\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		}
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	
	/**
	 * method to create UnZipStaggingFilesExec
	 * 
	 * @param execName
	 * @param unZipSrcPathVarName
	 * @param unZipDestPathVarName
	 * @param bpelSubRootVarName
	 * @param countVarName
	 * @param loopCounterVarName
	 * @param icsFlowDef
	 * @param actionId
	 * @param actionName
	 * @param actionType
	 * @return
	 */
	public JAXBElement<Exec> createUnZipStaggingFilesExec(String execName, String unZipSrcPathVarName, String unZipDestPathVarName, String bpelSubRootVarName, String countVarName, String loopCounterVarName, ICSFlowDef icsFlowDef, String actionId, String actionName, String actionType){
		// Emits a body that expands the archive at the path in unZipSrcPathVarName into the
		// directory in unZipDestPathVarName. It then counts the extracted files into countVarName
		// and sets loopCounterVarName to 1. The archive is found through the view's resolve, while
		// the target directory comes from the file system's createOrGetDirectory.
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		if(bpelSubRootVarName != null)
		{
			content.append("    String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		// The view is held in a local variable because both resolve and getFileSystem are called
		// on it.
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView fileSystemView = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance();\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = fileSystemView.getFileSystem();\n");
		content.append("    String outputDirectory = (String) getVariableData(\"" + unZipDestPathVarName + "\");\n");
		content.append("    String zipRelativePath = (String) getVariableData(\"" + unZipSrcPathVarName + "\");\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile virtualZipFile = fileSystemView.resolve(zipRelativePath);\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile virtualOutDirecotry = fileSystem.createOrGetDirectory(outputDirectory);\n");
		// decompress uses CompressionAlgorithm.INFLATE and returns a VirtualFile. Its recursive
		// listing, listFiles(true), is the set that gets counted; the recursion flag is fixed
		// here, unlike in the list execs.
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile compressedFile =  fileSystem.decompress(oracle.tip.adapter.api.vfs.VirtualFileSystem.CompressionAlgorithm.INFLATE, virtualZipFile, virtualOutDirecotry); \n");
		content.append("    java.util.List<oracle.tip.adapter.api.vfs.VirtualFile> list = compressedFile.listFiles(true);\n");
		content.append("    java.util.Iterator<oracle.tip.adapter.api.vfs.VirtualFile> i = list.iterator();\n");
		content.append("    while(i.hasNext()){\n");
		content.append("        oracle.tip.adapter.api.vfs.VirtualFile file = i.next();\n");
		content.append("        if(file.isDirectory()){\n");
		content.append("            i.remove();\n");
		content.append("        }\n");
		content.append("    }\n");
		content.append("    setVariableData(\"" + countVarName + "\", new Integer(list.size()));\n");
		content.append("    setVariableData(\"" + loopCounterVarName + "\", 1);\n");
		content.append("    fileSystem.dispose();\n");
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t); \n");
	    content.append("   t.printStackTrace();\n");
	    content.append("   String operationName = \"StagingActivity-Unzip\";\n");
	    content.append("   String actionId = \"" + actionId + "\";\n");
	    content.append("   String actionName = \"" + actionName + "\";\n");
	    content.append("   String actionType = \"" + actionType + "\";\n");
	    // The payload reads the destination directory variable, so the message shows where
	    // extraction was going rather than the archive path.
	    content.append("   String payload = \"Unzipping of folder \" + getVariableData(\"" + unZipDestPathVarName + "\") + \" failed due to internal error \";\n");
		
	    if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("   java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION + "\", operationName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID + "\", actionId);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME + "\", actionName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE + "\", actionType);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", payload);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION + "\", payload);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
		} else {
			content.append("   java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("   Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("   Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("   String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
			content.append("   String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
			content.append("   String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
			content.append("   if(isActivityStreamEnabled) {\n");
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			content.append("   }\n");
			content.append("   if(isTracePayloadEnabled) {\n");
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, actionId, actionName, actionType, t});\n");
			content.append("   }\n");
		}
	    content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
	    content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, payload, t);\n");
	    content.append("   throw new RuntimeException(\"Unzipping of directory failed due to internal error, processing will stop\");\n");
		// Like the zip exec, this body clears the sub-folder in a finally only when one was set.
		if(bpelSubRootVarName != null)
		{
			content.append("} finally {\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		}
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	
	/**
	 * Emits a body that replaces the value of fileNameVarName with the logical path of the file of
	 * that name, found with getFile on the view's file system; the same variable is read and
	 * written. A Throwable is only added to the audit trail, not rethrown, so when the lookup
	 * throws the variable keeps its original value. The body goes to createExecWithFaultHandling.
	 */
	public JAXBElement<Exec> convertFileNameToFileRefExec(String execName, String fileNameVarName, String bpelSubRootVarName)
	{
		StringBuilder content = new StringBuilder();
		content.append("\n");
		content.append("try {\n");
		if(bpelSubRootVarName != null)
		{
			content.append("    String subRoot = (String) getVariableData(\"" + bpelSubRootVarName + "\");\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		}
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    String fileName = (String) getVariableData(\"" + fileNameVarName + "\");\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile virtualFile = fileSystem.getFile(fileName);\n");
		content.append("    String logicalFileName = virtualFile.getLogicalPath();\n");
		// The logical path overwrites the plain name in the same variable, so later activities
		// reading fileNameVarName see the reference form.
		content.append("    setVariableData(\"" + fileNameVarName + "\", logicalFileName);\n");
		content.append("} catch (Throwable t) {\n");
		content.append("    addAuditTrailEntry(t);\n");
		
		// The finally with cleanupSubFolder is emitted only when setSubFolder was emitted.
		if(bpelSubRootVarName != null)
		{
			content.append("} finally {\n");
			content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		}
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * Static generator for a body that merges write payloads bound for the same file in a Map held
	 * as a scope object under writeAppendNodeMapName. The key is directory + "/" + file name, read
	 * from two variables. The first payload for a key is stored as is; later ones have the
	 * children of their first child imported and appended under the stored node's first child.
	 */
	public static JAXBElement<Exec> accumulateWriteNodes(String execName, String writeAppendNodeMapName, String writeFilePath, String writeFileName, String writeInputPayloadReferenceVar, String writeInputMessageType, String valueToBeAddedBeforeProperties)
	{
		// importNode with deep set to true makes a copy owned by the accumulated node's document;
		// a DOM node from another document cannot be appended directly. For example, a first write
		// of 3 records to out/a.csv is stored, and a second write of 2 records to the same key
		// leaves 5 record children. The payload is read at "/" + valueToBeAddedBeforeProperties +
		// ":Write" in part writeInputMessageType of writeInputPayloadReferenceVar.
		String content = "\n" +
							 "try\n" +
							 "{\n" +
							 "    java.util.Map writeAppendMap = (java.util.Map)getScope().getObject(\"" + writeAppendNodeMapName + "\");\n" +
							 "    String key = (String)getVariableData(\"" + writeFilePath + "\") + \"/\" + (String)getVariableData(\"" + writeFileName + "\");\n" +
							 "    org.w3c.dom.Node payloadRecordSet = (org.w3c.dom.Node) getVariableData(\"" + writeInputPayloadReferenceVar + "\", \"" + writeInputMessageType + "\", \"/"+valueToBeAddedBeforeProperties+":Write\"); \n" +
							 "    if(writeAppendMap.containsKey(key))\n" +
							 "    {\n" +
							 "        org.w3c.dom.Node accumulatedRecordSet = (org.w3c.dom.Node)writeAppendMap.get(key);\n" +
							 "        org.w3c.dom.NodeList records = payloadRecordSet.getFirstChild().getChildNodes();\n" +
							 "        for(int i = 0; i <  records.getLength(); i++)\n" +
							 "        {\n" +
							 "            org.w3c.dom.Node clonedNode = accumulatedRecordSet.getOwnerDocument().importNode(records.item(i), true);\n" +
							 "            accumulatedRecordSet.getFirstChild().appendChild(clonedNode);\n" +
							 "        }\n" +
							 "    }\n" +
							 "    else\n" +
							 "    {\n" +
							 "        writeAppendMap.put(key, payloadRecordSet);\n" +
							 "    }\n" +
							 "} \n" +
							 "catch (Throwable e)\n" +
							 "{\n" +
							 "    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n" +
							 "    e.printStackTrace();\n" +
							 "    //setVariableData(\"for1Done\",new Boolean(true));\n" +
							 "    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Failure in appending record from record set for stage write:"+ execName + "\", e);\n" +
							 "    throw new RuntimeException(\"Failure in appending record from record set for stage write:"+ execName + "\", e);\n" +
							 "}";
		// execName "Write1" gives the exec name "Write1_AccumulateWriteNodes". execName also
		// appears in the catch's log text and in the rethrown exception, which keeps e as its
		// cause.
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName + "_AccumulateWriteNodes", "1.5", "java", content);
	}
	
	
	/**
	 * Static generator for a body that drains the accumulation map one entry per run. When the map
	 * is empty, it sets staggingWriteForCounterName to Boolean true. Otherwise it takes the first
	 * key the key set yields and logs its record count. It writes the accumulated node into the
	 * Payload and the key into the writeFilePath parameter of the "payload" part of
	 * writeAppendInputNodeVariableName, then removes the entry. Which key comes first depends on
	 * the map's iteration order.
	 */
	public static JAXBElement<Exec> setWriteAppendPayload(String execName, String staggingWriteForCounterName,  String writeAppendNodeMapName, String writeAppendInputNodeVariableName)
	{
		// The break right after writeAppendMap.remove(key) ends the for-each before its iterator
		// advances over the changed map; a fail-fast iterator such as HashMap's would otherwise
		// throw ConcurrentModificationException. The logged count is the number of child nodes
		// under the stored node's first child, the level accumulateWriteNodes appends to. The
		// escaped quotes make the runtime XPath read name/text()="writeFilePath".
		String content = "\n" +
				  		 "try\n" +
				  		 "{\n" +
						 "                   java.util.Map writeAppendMap = (java.util.Map)getScope().getObject(\"" + writeAppendNodeMapName + "\");\n" +
						 "                   java.util.Set <String> keySet = (java.util.Set<String>)writeAppendMap.keySet();\n" +
						 "                   if(keySet.isEmpty())\n" +
						 "                   {\n" +
						 "                        setVariableData(\"" + staggingWriteForCounterName + "\",new Boolean(true));\n" +
						 "                   }\n" +
						 "                   else\n" +
						 "                   {\n" +
						 "                       for(String key : keySet) {\n" + 
						 "                          java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");" + 
						 "                          LOGGER_SOA.log(java.util.logging.Level.INFO, \" Stage Write Activity - Stage File Name: \" + key + \", Processed \" + ((org.w3c.dom.Node)writeAppendMap.get(key)).getFirstChild().getChildNodes().getLength() + \" Records\" );\n" + 
						 "                          setVariableData(\""+ writeAppendInputNodeVariableName +"\", \"payload\", \"/icsworker:WorkerRequest/icsworker:WorkerBatch/icsworker:Payload\" , writeAppendMap.get(key)); \n" +
						 "                          setVariableData(\""+ writeAppendInputNodeVariableName +"\", \"payload\", \"/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=" + "\\\"" + "writeFilePath" + "\\\"" + "]/icsworker:value\", key);\n" +
						 "                          writeAppendMap.remove(key);\n" +
						 "                          break;\n" +
						 "                       }\n" +
						 "                   }\n" +
						 "} \n" +
						 "catch (Throwable e)\n" +
						 "{\n" +
						 "    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n" +
						 "    e.printStackTrace();\n" +
						 "    setVariableData(\"" + staggingWriteForCounterName + "\",new Boolean(true));\n" +
						 "    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Failure in seting payload while invoking WriteAppend for stage write:"+ execName + "\", e);\n" +
						 "    throw new RuntimeException(\"Failure in seting payload while invoking WriteAppend for stage write:"+ execName + "\", e);\n" +
						 "}";
		// A failure also sets staggingWriteForCounterName to true before the exception is rethrown
		// with its cause. The exec name gets the suffix "_SetWriteAppendPayload".
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName + "_SetWriteAppendPayload", "1.5", "java", content);
	}
	
	
	/**
	 * Emits a body that deletes "/" on the view's current file system and then disposes of it. A
	 * Throwable is only recorded in the audit trail and printed, so the exec completes without
	 * rethrowing.
	 */
	public JAXBElement<Exec> deleteVFSStaggedFiles(String execName)
	{
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    boolean result = fileSystem.delete(\"/\");\n");
		content.append("    fileSystem.dispose();\n");
		
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t); \n");
	    content.append("   t.printStackTrace();\n");
		content.append("}");
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	
	/**
	 * Works like deleteVFSStaggedFiles, except that a new FileSystemConfiguration with base path
	 * ".attachment" is applied to the file system first. The delete("/") therefore runs after that
	 * configuration is in place. Failures are audited and printed, not rethrown.
	 */
	public JAXBElement<Exec> deleteAttachmentStaggedFiles(String execName)
	{
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    oracle.tip.adapter.api.vfs.FileSystemConfiguration configuration = new oracle.tip.adapter.api.vfs.FileSystemConfiguration();\n");
		// The configuration is created fresh rather than taken from the file system, so only the
		// base path is set on it before configure is called.
		content.append("    configuration.setBasePath(\".attachment\");\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    fileSystem.configure(configuration); \n");
		content.append("    boolean result = fileSystem.delete(\"/\");\n");
		content.append("    fileSystem.dispose();\n");
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t);\n");
	    content.append("   t.printStackTrace();\n");
		content.append("}");

		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	
	/**
	 * Emits a body that resolves the staged file at the path in filePathVarName and optionally
	 * applies crypto settings. It checks that the file exists, is a non-empty regular file and is
	 * at most 10485760 bytes, translates it with an NXSD translator, and stores the resulting DOM
	 * node in outputVarName. Several ...VarName arguments are not variable names:
	 * schemaURIVarName, componentDNVarName and componentNameVarName are embedded as string
	 * literals, and nxsdTemplateVarName is embedded as the template text itself.
	 */
	public JAXBElement<Exec> stageReadExec(String execName, ICSFlowDef icsFlowDef, String filePathVarName, String nxsdTemplateVarName, String schemaURIVarName, String componentDNVarName, String componentNameVarName, String outputVarName, String actionId, String actionName, String actionType, String credentialStoreMapName, String credentialStoreMapKey)
	{
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		// Everything the later failure branches need (loggers, flow identifiers, action fields,
		// payload message) is declared at the top, outside every try, because the resolution, the
		// file checks and the translation all report through them.
		content.append("   String filePath = (String)getVariableData(\"" + filePathVarName + "\");\n");
		content.append("   String logicalFileLoc = null;\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
		content.append("   String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
		content.append("   String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
		content.append("   String operationName = \"StagingActivity-ReadFile\";\n");
		content.append("   String actionId = \"" + actionId + "\";\n");
		content.append("   String actionName = \"" + actionName + "\";\n");
		content.append("   String actionType = \"" + actionType + "\";\n");
		content.append("   String payload = \"Error Occurred While Reading File At " + execName + " Activity\";\n");
		
		// The trace maps are built before anything can fail. Several later fragments emit code
		// that uses activityStreamTraceProperties and payloadTraceProperties, and the flag is
		// queried again for each fragment, so every query must give the same answer during one
		// generation for the body to compile.
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("   java.util.Map<String, Object> activityStreamTraceProperties = new java.util.HashMap<>();\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("   activityStreamTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS +"\", payload);\n");
			content.append("   java.util.Map<String, Object> payloadTraceProperties = new java.util.HashMap<>();\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION +"\", operationName);\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID +"\", actionId);\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME +"\", actionName);\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE +"\", actionType);\n");
			content.append("   payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION +"\", payload);\n");
			content.append("\n");
		} else {
			// In the logger style only the run-time switches are read here; the log calls
			// themselves are emitted inside each failure branch.
			content.append("   java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("   Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("   Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("\n");
		}
		// stagedFile is declared outside the inner try so the size checks and the translation
		// after it can use it. Because the catch always rethrows, code after the try runs only
		// when resolve and the calls that follow it completed without throwing.
		content.append("   oracle.tip.adapter.api.vfs.VirtualFile stagedFile = null;\n");
		
		content.append("   try{\n");
	    content.append("       stagedFile = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().resolve(filePath);\n");
	    
	    // Crypto settings are emitted only when both the map name and the key are non-null. They
	    // are applied to the staged file's own file system after resolution and before any content
	    // is read.
	    if(credentialStoreMapName != null && credentialStoreMapKey != null) {
	    	content.append("   oracle.tip.adapter.api.vfs.VirtualFileSystem virtualFileSystem = stagedFile.getFileSystem();\n");
			content.append("   oracle.tip.adapter.api.vfs.FileSystemConfiguration fileSystemConfiguration = virtualFileSystem.getFileSystemConfiguration();\n");
			content.append("   oracle.tip.adapter.api.vfs.CryptoInfo cryptoInfo = new oracle.tip.adapter.api.vfs.CryptoInfo();\n");
			content.append("   cryptoInfo.setCredentialStoreMapName(\"" + credentialStoreMapName + "\");\n");
			content.append("   cryptoInfo.setCredentialStoreMapKey(\"" + credentialStoreMapKey + "\");\n");
			content.append("   fileSystemConfiguration.setCryptoInfo(cryptoInfo);\n");
			content.append("   virtualFileSystem.configure(fileSystemConfiguration);\n");
	    }
	    
	    // logicalFileLoc is taken after any crypto configuration. It is the path shown in the
	    // later "not found" and "no contents" messages.
	    content.append("       logicalFileLoc = stagedFile.getLogicalPath();\n");
		// A failure here is reported with the generic payload message and rethrown naming the raw
		// filePath, since logicalFileLoc may not have been assigned yet.
		content.append("   } catch(Throwable t){\n");
		
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
		} else {
			content.append("       if(isActivityStreamEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("       }\n");
			content.append("       if(isTracePayloadEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, t});\n");
			content.append("       }\n");
		}
		content.append("       LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Getting the file from filesystem failed\", t);\n");
		content.append("       throw new RuntimeException(\"File \" + filePath + \" to be processed is not available.\\nPlease make sure that the file exists in the specified directory.\");\n");
		content.append("   }\n");
		
		// Fixed translator arguments: line and column start at "1" and offset at "0", while
		// batchSize is the whole file length as text, so a 2048-byte file gives "2048".
		content.append("   String lineNumber = \"1\";\n");        
	    content.append("   String columnNumber = \"1\";\n");        
	    content.append("   String offSet = \"0\";\n");      
	    content.append("   String batchSize = \"\" + stagedFile.length();\n"); 
	    
	    // Without a schema URI the NXSD template is embedded as a string, in 1000-character chunks with backslashes and quotes escaped
	    if(schemaURIVarName == null)
	    {
	    	// A 2500-character template emits three append lines covering characters 0-999,
	    	// 1000-1999 and 2000-2499; an empty template emits none and yields an empty builder.
	    	// Short literals matter because a single string constant longer than 65535 UTF-8 bytes
	    	// cannot be compiled into a class file.
	    	int stringEnd = 0;
	    	int stringLen = nxsdTemplateVarName.length();
	    	int numChars = 1000;
	    	String data = "";
	    	content.append("   StringBuilder nxsdTemplateBuilder = new StringBuilder();\n");
	    	for(int count = 0; count < stringLen; count = stringEnd)
		   	{
		           stringEnd = count + numChars;
		           stringEnd = stringEnd < stringLen ? stringEnd : stringLen;
		           data = nxsdTemplateVarName.substring(count, stringEnd);
		           // In replaceAll, both the pattern and the replacement treat a backslash as an
		           // escape, so four and eight backslashes stand for one and two. Backslashes are
		           // doubled before quotes are escaped; in the reverse order, the backslash added
		           // before each quote would be doubled again and the emitted literal would end at
		           // that quote. For example, C:\x becomes C:\\x and say "hi" becomes say \"hi\".
		           data = data.replaceAll("\\\\", "\\\\\\\\");
		           data = data.replaceAll("\"", "\\\\\"");
		           content.append("   nxsdTemplateBuilder.append(\"" + data + "\");\n");
		    }
	    	// The template string is taken from the builder, and setLength(0) then empties the
	    	// builder.
	    	content.append("   String nxsdTemplate = nxsdTemplateBuilder.toString();\n");
	    	content.append("   nxsdTemplateBuilder.setLength(0);\n");
	    }
	    else
	    {
	    	// With a schema URI, no template is embedded. The URI and component DN go in as
	    	// literals and take nxsdTemplate's place in the translator call below.
	    	content.append("   String nxsdNamespaceUri = \"" + schemaURIVarName + "\";\n");
	    	content.append("   String componentDN = \"" + componentDNVarName + "\";\n");
	    }
	    
	    
	    // segmentStart 0 and segmentLength equal to the full file length are the segment values
	    // given to getTranslatorTuple.
	    content.append("   String rootElement = \"" + componentNameVarName +"\";\n");    
	    content.append("   long segmentStart = 0L;\n");      
	    content.append("   long segmentLength = stagedFile.length();\n");
	    // The checks run in order: missing or not a regular file, then length <= 0, then length
	    // above the limit. Only the final else translates. Each failing branch traces or logs,
	    // then throws with logicalFileLoc in its message.
	    content.append("   if(!stagedFile.exists() || !stagedFile.isFile()) {\n");
	    if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
	    	content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			// In the trace-helper style, DETAILS of the payload map is overwritten with this
			// branch's specific message before the payload trace; the activity-stream trace keeps
			// the generic payload message.
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", \"File \" + logicalFileLoc + \" to be processed was not found.\\nPlease make sure that the file exists in the specified directory.\");\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
	    } else {
	    content.append("       if(isActivityStreamEnabled) {\n");
		content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
		content.append("       }\n");
		content.append("       if(isTracePayloadEnabled) {\n");
		content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, \"File \" + logicalFileLoc + \" to be processed was not found.\\nPlease make sure that the file exists in the specified directory.\"});\n");
		content.append("       }\n");
	    }
		content.append("       throw new RuntimeException(\"File \" + logicalFileLoc + \" to be processed was not found.\\nPlease make sure that the file exists in the specified directory.\");\n");
		content.append("   }\n");
		
		// Reached only for existing regular files, so a length of 0 here means an empty file
		// rather than a missing one.
		content.append("   else if(stagedFile.length() <= 0) {\n");
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
	    	content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", \"File \" + logicalFileLoc + \" to be processed has no contents.\");\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
	    } else {
	    	content.append("       if(isActivityStreamEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("       }\n");
			content.append("       if(isTracePayloadEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, \"File \" + logicalFileLoc + \" to be processed has no contents.\"});\n");
			content.append("       }\n");
	    }
		content.append("       throw new RuntimeException(\"File \" + logicalFileLoc + \" to be processed has no contents.\");\n");
		content.append("   }\n");
		
	    // 10485760 bytes is the 10 MB the message mentions (10 x 1048576). A file of exactly
	    // 10485760 bytes passes; one byte more fails.
	    content.append("   else if(stagedFile.length() > " + "10485760" + "){\n");
		// The size is reported in MB with two decimals: 15728640 / 1048576.0 = 15.0, formatted as
		// "15.00". String.format uses the default locale, so the decimal separator follows that
		// locale.
		content.append("       String fileSize = String.format(\"%.02f\", stagedFile.length()/1048576.0);\n");
		if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
	    	content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("       payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", \"Error occured as file size \" + fileSize + \" MB exceeds maximum threshold size of 10 MB.\\nPlease make sure that the file size does not exceed threshold.\");\n");
			content.append("       com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
	    } else {
	    	content.append("       if(isActivityStreamEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("       }\n");
			content.append("       if(isTracePayloadEnabled) {\n");
			content.append("          LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, \"Error occured as file size \" + fileSize + \" MB exceeds maximum threshold size of 10 MB.\\nPlease make sure that the file size does not exceed threshold.\"});\n");
			content.append("       }\n");
	    }
		content.append("       throw new RuntimeException(\"Error occured as file size \" + fileSize + \" MB exceeds maximum threshold size of 10 MB.\\nPlease make sure that the file size does not exceed threshold.\");\n");
		content.append("   }\n");
		
		content.append("   else {\n"); 	
		// result is declared outside the translation try so the null check after the finally can
		// read it.
		content.append("       javax.xml.transform.dom.DOMResult result = new javax.xml.transform.dom.DOMResult();\n");     
		content.append("       try{\n");      
	    content.append("           com.collaxa.cube.xml.xpath.functions.util.TranslatorInfo tInfo = com.collaxa.cube.xml.xpath.functions.util.TranslatorUtil.getTranslatorTuple(filePath,\n");                                                                                                                                                                                                                                                                                                           
	    // The argument list depends on the schema choice: either nxsdTemplate alone, or
	    // nxsdNamespaceUri followed by componentDN, sits between segmentLength and rootElement.
	    // The two possible emitted calls therefore differ in argument count.
	    content.append("                                                             segmentStart, segmentLength, "+ (schemaURIVarName == null ? "nxsdTemplate" : "nxsdNamespaceUri, componentDN") +", rootElement, lineNumber, columnNumber, \n");       		                
	    content.append("                                                             offSet, batchSize, getScope(), getCubeContext());\n"); 
	    content.append("\n");           
	    // The stream is validated first, and translateFromNative runs only when validation
	    // succeeds. DEBATCHING is set to false on the translator context before any translation.
	    content.append("           boolean isValidStream = com.collaxa.cube.xml.xpath.functions.util.TranslatorUtil.validate(tInfo.getTranslator(), filePath, tInfo.getTranslatorContext());\n");      
	    content.append("           tInfo.getTranslatorContext().setFeature(oracle.tip.pc.services.translation.xlators.nxsd.NXSDConstants.DEBATCHING,false);\n");                         
	    content.append("           oracle.tip.pc.services.translation.xlators.nxsd.ErrorList errList = null;\n");
	    content.append("           if (isValidStream) {\n");
	    content.append("               tInfo.getTranslator().translateFromNative(stagedFile.getInputStream(), result, tInfo.getTranslatorContext());\n");            
	    content.append("           }\n");
	    // Only the first recorded exception, at index 0, is logged and thrown; the catch below
	    // wraps it. When validation fails, nothing is translated and the DOMResult keeps no node,
	    // which the null check after the finally reports.
	    content.append("           errList = (oracle.tip.pc.services.translation.xlators.nxsd.ErrorList) tInfo.getTranslatorContext().getProperty(oracle.tip.pc.services.translation.xlators.nxsd.NXSDConstants.ERROR_LIST);\n");
	    content.append("\n");
	    content.append("           //errList captures any TranslationException that was recorded  \n");
	    content.append("           if(errList != null && errList.getErrorCount() > 0){\n"); 
	    content.append("               Exception ex = errList.getException(0);\n");
	    content.append("               LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Translation of a record failed\", ex);\n");
	    content.append("               throw ex;\n"); 
	    content.append("           }\n");
	    // Any Throwable from the tuple lookup, validation or translation, including the rethrown
	    // error-list entry, becomes a RuntimeException with e as its cause.
	    content.append("       } catch(Throwable e) {\n"); 
	    if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
	    	content.append("           com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("           payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", e);\n");
			content.append("           com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
		} else {
	    	content.append("           if(isActivityStreamEnabled) {\n");
			content.append("               LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("           }\n");
			content.append("           if(isTracePayloadEnabled) {\n");
			content.append("               LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, e});\n");
			content.append("           }\n");
	    }
		content.append("           throw new RuntimeException(\"Error while translating message to the mentioned format.\\nPlease make sure that the file content conforms to the schema.\", e);\n");
	    content.append("       } finally {\n"); 
	    // The finally removes the cached translator tuple after both success and failure, using
	    // the same nxsdTemplate or nxsdNamespaceUri value that was passed to getTranslatorTuple.
	    content.append("           com.collaxa.cube.xml.xpath.functions.util.TranslatorUtil.removeTranslatorTupleFromCache("+ (schemaURIVarName == null ? "nxsdTemplate" : "nxsdNamespaceUri") +", getCubeContext());\n");   
	    content.append("       }\n"); 
	    
	    // A translation that completes without producing a node still fails here, with the same
	    // schema-conformance message as a thrown translation error.
	    content.append("       if(result.getNode() == null){\n");
	    if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
	    	content.append("           com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), activityStreamTraceProperties);\n");
			content.append("           payloadTraceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", \"Error while translating message to the mentioned format.\\nPlease make sure that the file content conforms to the schema.\");\n");
			content.append("           com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), payloadTraceProperties);\n");
	    } else {
	    	content.append("           if(isActivityStreamEnabled) {\n");
			content.append("               LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}] {4}\", new Object[] {flowCode, flowVersion, flowId, operationName, payload});\n");
			content.append("           }\n");
			content.append("           if(isTracePayloadEnabled) {\n");
			content.append("               LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [{0}, {1}, {2}, {3}, {4}] {5}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, \"Error while translating message to the mentioned format.\\nPlease make sure that the file content conforms to the schema.\"});\n");
			content.append("           }\n");
	    }
		content.append("           throw new RuntimeException(\"Error while translating message to the mentioned format.\\nPlease make sure that the file content conforms to the schema.\");\n");
	    content.append("       }\n");
	    
	    // The translated root node becomes the whole value of outputVarName, with no part or
	    // XPath.
	    content.append("       setVariableData(\"" + outputVarName + "\", result.getNode());\n");
		content.append("   }\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	
	/**
	 * Emits a body that fills the WriteResponse ICSFile of outputVariable for the file at
	 * directory/name, read from two variables and obtained through createOrGetFile. No sub-folder
	 * code is emitted, so the file comes from whatever file system getFileSystem() returns when
	 * the exec runs. filetype follows the last-dot-part or "nil" rule, and creationTime is always
	 * "0".
	 */
	public JAXBElement<Exec> createWriteStaggingFileOutputPopulationExec(String execName, String writeFilePathVarName, String writeFileNameVarName, ICSVariable outputVariable, String valueToBeAddedBeforeProperties, ICSFlowDef icsFlowDef, String actionId, String actionName, String actionType){
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    String writeOutputFileName = (String) getVariableData(\"" + writeFileNameVarName + "\");\n");
		content.append("    String writeOutputDirectory = (String) getVariableData(\"" + writeFilePathVarName + "\");\n");
		// The path is joined with a slash: directory "out" and name "result.csv" give
		// "out/result.csv".
		content.append("    String writeRelativePath = writeOutputDirectory + \"/\" + writeOutputFileName;\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFile writeOutputFile = fileSystem.createOrGetFile(writeRelativePath);\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:FileReference\", writeOutputFile.getLogicalPath());\n");
		content.append("    String[] fileNameType = writeOutputFile.getName().split(\"\\\\.\");\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filetype\", (fileNameType.length < 2 ? \"nil\" : fileNameType[fileNameType.length - 1]));\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:directory\", writeOutputFile.getParent());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:filename\", writeOutputFile.getName());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:lastModifiedTime\", writeOutputFile.lastModifiedTime());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:creationTime\", \"0\");\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:size\", writeOutputFile.length());\n");
		content.append("    setVariableData(\"" + outputVariable.getVarName() + "\", \"" + outputVariable.getPartName() + "\", \"/" + valueToBeAddedBeforeProperties + ":WriteResponse/swtype:WriteResponse/icsftype:ICSFile/icsftype:Properties/icsftype:checksum\", writeOutputFile.checksum());\n");
		content.append("    fileSystem.dispose();\n");
		content.append("} catch (Throwable t) {\n");
		content.append("   addAuditTrailEntry(t); \n");
		content.append("   t.printStackTrace();\n");
		content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
		content.append("   String operationName = \"StagingActivity-Write\";\n");
		content.append("   String actionId = \"" + actionId + "\";\n");
		content.append("   String actionName = \"" + actionName + "\";\n");
		content.append("   String actionType = \"" + actionType + "\";\n");
	    // The payload is fixed text, because no input variable identifies what failed. The same
	    // wording, with "processing will stop" added, goes to the SOA log and the thrown
	    // exception.
	    content.append("   String payload = \"Creation of output payload of Stage Write action failed due to internal error.\";\n");
		
	    if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			content.append("   java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.OPERATION + "\", operationName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_ID + "\", actionId);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_NAME + "\", actionName);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE + "\", actionType);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", payload);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE +"\", \"" + ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD + "\");\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.LOCATION + "\", payload);\n");
			content.append("   traceProperties.put(\"" + ICSBpelObjectFactory.TracePropertyName.DETAILS + "\", t);\n");
			content.append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
		} else {
			content.append("   java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n");
			content.append("   Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isTraceEnableID" + "\"));\n");
			content.append("   Boolean isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"" + "ics_api_internal_isPayloadEnableID" + "\"));\n");
			content.append("   String flowCode = \"" + icsFlowDef.getProjectCode() + "\";\n");
			content.append("   String flowVersion = \"" + icsFlowDef.getProjectVersion() + "\";\n");
			content.append("   String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n");
			content.append("   if(isActivityStreamEnabled) {\n");
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			content.append("   }\n");
			content.append("   if(isTracePayloadEnabled) {\n");
			content.append("      LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, payload, operationName, actionId, actionName, actionType, t});\n");
			content.append("   }\n");
		}
	    content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Creation of output payload of Stage Write action failed due to internal error, processing will stop.\", t);\n");
	    content.append("   throw new RuntimeException(\"Creation of output payload of Stage Write action failed due to internal error, processing will stop.\");\n");
		content.append("}\n");
		
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * Emits a body that only sets the VFS sub-folder from the named variable; it does not clear
	 * it, which is what addUnsetSubRootExec emits. A failure is audited, printed and logged at
	 * SEVERE but not rethrown. The body goes to createExecWithFaultHandling.
	 */
	public JAXBElement<Exec> addSetSubRootExec(String execName, String bpelSubRootVarName) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("   String subRoot = (String)getVariableData(\"" + bpelSubRootVarName + "\");\n");
		content.append("   oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t); \n");
	    content.append("   t.printStackTrace();\n");
	    content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
	    content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Set of subroot failed\", t);\n");
		content.append("}");

		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * Emits a body that clears the sub-folder with cleanupSubFolder, the counterpart of
	 * addSetSubRootExec. Like that method, it audits and logs a failure without rethrowing and is
	 * wrapped with createExecWithFaultHandling.
	 */
	public JAXBElement<Exec> addUnsetSubRootExec(String execName) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("   oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t); \n");
	    content.append("   t.printStackTrace();\n");
	    content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
	    content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Unset of subroot failed\", t);\n");
		content.append("}");

		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(execName, "1.5", "java", content.toString());
	}
	
	/**
	 * Emits a body that sets the sub-folder from the named variable, deletes "/" on the resulting
	 * file system and disposes of it. A failure is audited, printed and logged without rethrowing.
	 * The finally runs cleanupSubFolder after either outcome.
	 */
	public JAXBElement<Exec> addCleanupSubRootExec(String execName, String bpelSubRootVarName) {
		StringBuilder content = new StringBuilder();
		
		content.append("\n");
		content.append("try {\n");
		content.append("   String subRoot = (String)getVariableData(\"" + bpelSubRootVarName + "\");\n");
		// setSubFolder runs before getInstance().getFileSystem(), so the delete of "/" is issued
		// on the file system obtained after the sub-folder is set.
		content.append("   oracle.tip.adapter.api.vfs.VirtualFileSystemView.setSubFolder(subRoot);\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystem fileSystem = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().getFileSystem();\n");
		content.append("    boolean result = fileSystem.delete(\"/\");\n");
		content.append("    fileSystem.dispose();\n");
	    content.append("} catch (Throwable t) {\n");
	    content.append("   addAuditTrailEntry(t); \n");
	    content.append("   t.printStackTrace();\n");
	    content.append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n");
	    content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Cleanup of subroot failed\", t);\n");
		content.append("} finally {\n");
		content.append("    oracle.tip.adapter.api.vfs.VirtualFileSystemView.cleanupSubFolder();\n");
		content.append("}");

		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(execName, "1.5", "java", content.toString());
	}
}
