package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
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
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TInvoke;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Generates the BPEL activities for a stage-file write. It builds a worker request with the
 * payload and the write parameters, invokes the shared write-append service, and fills the write
 * response.
 */
public class ICSBpelStageFileActivity {

    /**
     * This field is dereferenced unconditionally for the flow definition, project name and
     * version, imports and the staged-files flag, so it must be set before any write is generated.
     */
    private ICSBpelActivity addActivities = null;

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

        String icsActionName = stageFileAction.getId();
        stageFileAction.getRefUri();

        ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();
        String activityNamePrefix = icsActionName;
        boolean calledFromLooping = customParam.isCalledFromLooping();

        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        // This flag is only passed on to the tracking sequence.
        boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        //Add a variable to use internally
        String inputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
        TVariable inputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(inputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "requestMessage");
        bpelCommonVars.addVariableList(inputVariable);

        String outputVarName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
        TVariable outputVariable = ICSBpelCreationUtils.getVariableUtils().createVariable(outputVarName, "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface", "callbackMessage");
        bpelCommonVars.addVariableList(outputVariable);

        // This one map carries both namespace prefixes and copy-rule attributes such as
        // bpelx:insertMissingToData, copyType and bpelx:skipCondition. It is cleared before each
        // new use so that settings from one copy do not leak into the next.
        Map<String, String> namespaces = new HashMap<>();

        // Without a processor, only the two internal variables are added and no activities are
        // generated.
        if (icsProcessor != null) {
            String processorName = stageFileAction.getName();
            // When the action has no name, "stageFile" is used. For a name "Write1", the variables
            // become, for example, "ics_api_internal_Write1WriteDirectory" and
            // "ics_api_internal_Write1WriteFileName".
            String actionName = (processorName != null ? processorName : "stageFile");
            String name = bpelCommonVars.getNamesforActivities(actionName);
            String writeDirectory = "ics_api_internal_" + name + "WriteDirectory";
            String writeFileName = "ics_api_internal_" + name + "WriteFileName";
            // This holds the 1-based position of the next Parameter slot being filled in the
            // worker request.
            String writeParameterIndex = "ics_api_internal_" + name + "WriteParameterIndex";

            TVariable writeDirectoryVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeDirectory, ICSBpelSimpleVariableType.STRING);
            TVariable writeFileNameVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeFileName, ICSBpelSimpleVariableType.STRING);
            TVariable writeParameterIndexVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(writeParameterIndex, ICSBpelSimpleVariableType.INT);

            bpelCommonVars.addVariableList(writeDirectoryVar);
            bpelCommonVars.addVariableList(writeFileNameVar);
            bpelCommonVars.addVariableList(writeParameterIndexVar);

            Map<String, String> properties = new HashMap<>();

            String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "jca");
            ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation, properties, "activation");

            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stageFileAction, activities, bpelCommonVars);
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stageFileAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam, bpelCommonVars, isSchedPullFlow);

            // The processor must have at least one input wirepoint. get(0) throws
            // IndexOutOfBoundsException on an empty list.
            String inputMessageContextName = ((ICSFlowWirepoint) icsProcessor.getInput().get(0)).getMessageContextRef().getRefUri();
            ICSFlowMessageContext inputMessageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, inputMessageContextName);
            String typeNamespace = inputMessageContext.getRootElement().getNameSpace();

            // The payload to write is read from the variable bound to the input message context,
            // under the root element "<wtype>:Write".
            ICSVariable writePayloadVar = bpelCommonVars.getFromVarList(inputMessageContextName);

            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);

            //Assign the required values to the internal variable before assigning it to the real input variable
            String wtype = bpelCommonVars.getNamesforActivities("wtype");

            // This first copy list feeds the directory and file name assign.
            List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

            namespaces.clear();
            String fileDirExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "WRITE_DIRNAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fileDirExpr, writeDirectory), namespaces, copyList);

            namespaces.clear();
            String fileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, "exprBuilderProperties", "WRITE_FILENAME", icsFlowDef, varNames, namespaces);
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fileNameExpr, writeFileName), namespaces, copyList);

            // In a stage-read-for-each BPEL, the incoming worker request is copied into the
            // internal variable first. Parameters are then appended to the list it already holds.
            if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icsworker:WorkerRequest')"
                    , inputVarName, "payload", "/icsworker:WorkerRequest"), copyList, calledFromLooping, bpelCommonVars);
            }

            // This assign must come before the input assign, because the file path copies there
            // read $writeDirectory and $writeFileName.
            TAssign assign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name +
                    "_DirAssign", copyList);
            activities.add(assign);

            //Populate the root element and schema
            copyList = ICSBpelGenerationVariables.createCopyList();

            // With schema validation off, the payload copy creates missing target nodes, and the
            // attribute is then cleared for the following copies.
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
            // The PGP key parameters are sent only when the activation property is present and
            // non-empty. csfMap and csfKey are always set together.
            String csfKeyProperty = properties.get("encryptPGPKey");
            if(csfKeyProperty != null && !csfKeyProperty.isEmpty()) {
                csfMap = "oracle.cloud.adapter";
                // The key property's bytes in the platform default charset are Base64 encoded. For
                // example, "ab" becomes "YWI=".
                csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
            }

            // The parameter-map layout is used only when the feature flag is on and this action
            // sits inside a parallel for-each. Otherwise the fixed sequence of slot copies below
            // is used.
            if(ICSCommonUtils.isParallelForEachFeatureFlagEnabled()
                    && ICSProjectModelUtils.getOrchestrationUtils().isInParallelForEach(stageFileAction)) {

                //Counting how many entries of the payload parameter already exist.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("ora:countNodes('" + inputVarName + "','" + "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                "/icsworker:ParameterList/icsworker:Parameter')", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                //Parameter name -> (value expression, whether the value is loop invariant)
                Map<String,Map.Entry<String, Boolean>> parametersToBePassed = new HashMap<>();

                parametersToBePassed.put("writeRootElement", new AbstractMap.SimpleEntry<String, Boolean>("'" + properties.get("ICSUploadSchemaElement") + "'",true));

                String targetNameSpace = properties.get("ICSUploadSchemaElementNameSpace");
                String schema = null;
                String componentDN = null;
                // Without a target namespace the schema template itself is passed. With one, the
                // component DN and namespace URI are passed instead, so exactly one of the two
                // forms is sent.
                if(targetNameSpace == null) {
                    schema = properties.get("ICSUploadSchema").trim();
                    // A leading XML declaration is dropped so that only the schema element is
                    // embedded as a string literal. For example, "<?xml version='1.0'?><schema/>"
                    // becomes "<schema/>".
                    if (schema.startsWith("<?xml")) {
                        schema = schema.substring(schema.indexOf('>') + 1);
                    }
                    schema = schema.trim();
                    parametersToBePassed.put("writeNxsdTemplate",new AbstractMap.SimpleEntry<String, Boolean>("'" + schema + "'",true));
                } else {
                    // The component DN is the partition followed by "project!version/process". For
                    // example, partition "P", project "Proj", version "01.00" and process "Proc"
                    // give "PProj!01.00/Proc".
                    componentDN = ICSUtils.getPartition() + addActivities.orchCommonVars.getProjectName() + "!" + addActivities.orchCommonVars.getProjectVersion() + "/" + bpelCommonVars.getBpelProcessname();
                    parametersToBePassed.put("writeComponentDN",new AbstractMap.SimpleEntry<String, Boolean>("'" + componentDN + "'",(true)));
                    parametersToBePassed.put("writeNxsdNamespaceUri",new AbstractMap.SimpleEntry<String, Boolean>("'" + targetNameSpace + "'",(true)));
                }
                parametersToBePassed.put("isAppend",new AbstractMap.SimpleEntry<String, Boolean>("'" + properties.get("Append") + "'",true));

                if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",
                                    inputVarName, "payload",
                                    "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                    "/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"" + "writeFilePath" + "\"]" +
                                    "/icsworker:value"), copyList);
                } else {
                    parametersToBePassed.put("writeFilePath", new AbstractMap.SimpleEntry<String, Boolean>("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",false));
                    if(bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
                        parametersToBePassed.put("subroot", new AbstractMap.SimpleEntry<String, Boolean>("$" + "ics_api_internal_parallelForEachVfsSubroot", true));
                    }
                }

                if(csfMap != null && csfKey != null) {
                    parametersToBePassed.put("csfMap", new AbstractMap.SimpleEntry<String, Boolean>(csfMap,true));
                    parametersToBePassed.put("csfKey", new AbstractMap.SimpleEntry<String, Boolean>(csfKey,true));
                }

                // The skip condition prevents creating a second ParameterList when the worker
                // request already carries one, for example from an earlier stage write in the same
                // request.
                if(ICSCommonUtils.isNoSchemaValidationEnabled()) {
                    //Create the parameter list only when it does not exist yet.
                    String skipCondition = "ora:countNodes(" + inputVarName + "," + "payload" + ",/icsworker:WorkerRequest/icsworker:WorkerContext" +
                        "/icsworker:ParameterList) > 0";
                    namespaces.clear();
                    namespaces.put("bpelx:insertMissingToData", "yes");
                    namespaces.put("bpelx:skipCondition", skipCondition);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("''", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                }

                namespaces.clear();
                namespaces.put("copyType", "append");
                // One empty Parameter is appended for each map entry, so the number of entries and
                // the number of slots always match.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:genEmptyElem('icsworker:Parameter'," + parametersToBePassed.size() + ")", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                // HashMap iteration order is unspecified, so which slot a parameter lands in is
                // not fixed. Readers must look parameters up by name, not by position.
                for(Map.Entry<String, Map.Entry<String, Boolean>> parameter : parametersToBePassed.entrySet()) {
                    String parameterName = parameter.getKey();
                    String xpathToParameterValue = parameter.getValue().getKey();
                    boolean isLoopInvariant = parameter.getValue().getValue();

                    // A value that changes per iteration inside a loop is written with a by-name
                    // path. Its slot is first given its name and an empty value.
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
                        // For all other parameters, the index increment, name and value copies are
                        // passed the loop flag only when the value is loop invariant and the call
                        // is inside a loop.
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
                // The index starts one past the existing parameters, so it points at the first
                // slot the append below creates. For example, 2 existing parameters give index 3,
                // and appending 4 fills slots 3 to 6.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:countNodes('" + inputVarName + "','" + "payload" + "','/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList/icsworker:Parameter') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                // This switch is added to the activities before the InputAssign, so the
                // ParameterList exists before parameters are appended to it. It only creates the
                // list when none is present.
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

                    // This is a separate copy list, because this copy belongs to the switch case
                    // and not to the input assign.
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
                // This is the number of empty Parameter elements appended in one step. It is one
                // fewer in a stage-read-for-each BPEL, where writeFilePath is written into the
                // parameter already named writeFilePath rather than into a new slot.
                int parameterCount = 4;
                if(bpelCommonVars.isIsStageReadForEachBPEL()) {
                    parameterCount--;
                }
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy(
                            "ora:genEmptyElem('icsworker:Parameter'," + parameterCount + ")", inputVarName, "payload",
                            "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                            "/icsworker:ParameterList"), namespaces, copyList, calledFromLooping, bpelCommonVars);
                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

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
                // After each name/value pair the index moves to the next appended slot. The name
                // and value copies for a parameter must stay before this increment.
                ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils()
                        .generateCopy("bpws:getVariableData('" + writeParameterIndex + "') + 1", writeParameterIndex), copyList, calledFromLooping, bpelCommonVars);

                String targetNameSpace = properties.get("ICSUploadSchemaElementNameSpace");
                String schema = null;
                String componentDN = null;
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

                // writeFilePath is the last slot filled, so no increment follows it.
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
                    // Here the value goes to the parameter named writeFilePath. That parameter
                    // comes with the worker request copied in from
                    // ics_api_internal_SOinputVariable.
                    ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils()
                            .generateCopy("concat($" + writeDirectory + ", '/', $" + writeFileName + ")",
                                    inputVarName, "payload",
                                    "/icsworker:WorkerRequest/icsworker:WorkerContext" +
                                    "/icsworker:ParameterList/icsworker:Parameter[./icsworker:name/text()=\"" + "writeFilePath" + "\"]/icsworker:value"), copyList);
                }
            }

            List<Object> writeAppendInvokeParentActivity = activities;
            boolean useOptimizedStageWrite = false;
            // The optimised path needs all four: running inside a loop, a parent activity list to
            // add to, no dehydration action in the loop, and a stage-read-for-each BPEL. It
            // further needs the parent to be a ForAction with this action as its last child.
            // Otherwise the input assign and invoke are emitted inline.
            if (calledFromLooping
                    && parentActivities != null
                    && !customParam.isDehydrationActionInLoop()
                    && bpelCommonVars.isIsStageReadForEachBPEL()) {
                boolean isParentForAction = stageFileAction.getParent() != null && (stageFileAction.getParent() instanceof ForAction);
                if (isParentForAction) {
                    ForAction parentAction = (ForAction) stageFileAction.getParent();
                    boolean check2 = false;
                    List<ICSFlowOrchestrationAction> childActions = parentAction.getChildActions();
                    // The last child action is compared by equals with this action.
                    ICSFlowOrchestrationAction lastAction = childActions.get(childActions.size() - 1);
                    check2 = lastAction.equals(stageFileAction);
                    useOptimizedStageWrite = isParentForAction && check2;
                }
            }

            //Add entry into list
            if (useOptimizedStageWrite) { //accumulate the operation
                ForAction parentAction = (ForAction) stageFileAction.getParent();
                ICSFlowProcessor forProcessor = parentAction.getProcessor();
                String parentForEachName = forProcessor.getProcessorName();
                parentForEachName = parentForEachName == null ? "" : parentForEachName;
                // The accumulate step and setWriteAppendPayload must use this same map variable
                // name. For a for-each named "ForEach1" it is "__ForEach1_write_append_nodes_map",
                // and a null name gives "___write_append_nodes_map".
                String writeAppendNodeMapVar = "__" + parentForEachName + "_write_append_nodes_map";

                activities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().accumulateWriteNodes(activityNamePrefix + "_" + name,
                        writeAppendNodeMapVar,
                        writeDirectory,writeFileName, writePayloadVar.getVarName(), writePayloadVar.getPartName(), wtype));

                // This boolean is per write and controls the while loop that performs the
                // accumulated invoke.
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

                // The done-variable initialisation is added to the parent activities before the
                // while loop, so the loop condition first sees false.
                parentActivities.add(doneAssignObj);

                String condition = "bpws:getVariableData('" + doneVariableName + "') = false()";
                TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                    .createWhile(activityNamePrefix + "_" + name + "_" +
                        "InvokeWriteAppend", condition);

                String seqName = activityNamePrefix + "_" + name +
                    "_" + "WhileSequence";
                TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(seqName, null);
                List<Object> whileSeqActivities = whileSequence.getActivity();

                // setWriteAppendPayload is given the done variable and the node map. The while
                // loop repeats until the done variable is no longer false.
                whileSeqActivities.add(ICSBpelCreationUtils.getStagedActivitiesUtils().setWriteAppendPayload(activityNamePrefix + "_" + name,
                        doneVariableName, writeAppendNodeMapVar, inputVarName));

                // Only the case where done is still false runs the invoke. The otherwise branch is
                // an empty activity, so an iteration that has just set done to true does not
                // invoke again.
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
                // From here on, the tracing, activity-stream and invoke activities go into this
                // case sequence instead of the main activity list. The output assign further down
                // still goes to the main list.
                writeAppendInvokeParentActivity = switchSequence.getActivity();

                whileObj.setSequence(whileSequence);
                parentActivities.add(whileObj);
            } else {
                activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_" + "InputAssign", copyList));
            }

            //Add Reference activities for invoke
            addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPStandardInterface.wsdl", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface");
            // The write-append reference is registered only once per BPEL and shared by every
            // stage write in it.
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
                // The target URI has the form
                // "soadirect:/<partition>WriteAppend!<revision>/writeFileDirectBinding".
                referenceDetails.put("targetURI", "soadirect:" + "/" + ICSUtils.getPartition() + "WriteAppend" + "!" + revision + "/" + "writeFileDirectBinding");
                bpelCommonVars.addReference("SyncPartnerType", referenceDetails);
            }

            // The operation string is the stage-file action type, a hyphen and the JCA "Operation"
            // property. It is used for both tracking and tracing.
            String operationString = ICSFlowOrchestrationAction.Type.STAGE_FILE.getActionType() + "-" +
                    properties.get("Operation");

            // Tracing is initialised in the same list that receives the invoke. On the optimised
            // path that is the case sequence inside the while loop.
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

            // The invoke sends the internal request variable and receives into the internal
            // callback variable, both built in the worker-request format.
            TInvoke writeFile = ICSBpelCreationUtils.getBasicActivitiesUtils().createInvoke(
                    activityNamePrefix + "_" + name,
                    inputVarName, outputVarName, "SyncPartnerType",
                    "request",
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPStandardInterface",
                    "syncRequestResponsePortType");
            writeAppendInvokeParentActivity.add(writeFile);

            //Payload creation for output of write
            ICSVariable outputVar = null;
            // The output wirepoint is optional. Without one, no output assign is generated, and
            // response tracing falls back to the internal output variable's "payload" part.
            if(!icsProcessor.getOutput().isEmpty()) {
                String outputMessageContextName = ((ICSFlowWirepoint) icsProcessor.getOutput().get(0)).getMessageContextRef().getRefUri();
                outputVar = bpelCommonVars.getFromVarList(outputMessageContextName);

                copyList = ICSBpelGenerationVariables.createCopyList();

                namespaces.clear();
                namespaces.put("bpelx:insertMissingToData", "yes");

                // These prefixes are registered on the process namespaces so the response paths
                // below resolve.
                bpelCommonVars.getNamespaces().put("swtype", "http://xmlns.oracle.com/cloud/staging/write");
                bpelCommonVars.getNamespaces().put("icsftype", "http://xmlns.oracle.com/cloud/ics/file/v1/types");

                // The file reference is set to the literal string 'nil'. The file name and
                // directory come from the values computed for the write.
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

                // With schema validation off, the remaining file properties are created as empty
                // strings.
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

            // This rebinds namespaces to the process-wide map, so the wtype prefix used in the
            // paths above resolves to the input root element's namespace.
            namespaces = bpelCommonVars.getNamespaces();
            namespaces.put(wtype, typeNamespace);

            // This marks the project as using staged files once any stage write has been
            // generated.
            addActivities.orchCommonVars.setHasStagedFiles(true);
        }
    }
}
