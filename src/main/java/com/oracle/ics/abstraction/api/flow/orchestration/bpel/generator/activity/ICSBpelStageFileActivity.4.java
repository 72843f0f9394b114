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

import javax.xml.bind.DatatypeConverter;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Builds the BPEL activities for a stage-file encrypt action. These are tracking, an input assign,
 * an output assign, the encrypt call and activity-stream entries. All of them are appended to the
 * caller's activity list in that order.
 */
public class ICSBpelStageFileActivity {

   private ICSBpelActivity addActivities = null;

   /**
    * Does nothing when the action has no processor. Throws when the processor's jca has no
    * encryptPGPKey interaction property. Each call declares three new string variables in
    * bpelCommonVars, named from the action name.
    */
   public void addStageFileEncryptActivity(StageFileAction stageFileAction, List<Object> activities,
         ICSBpelGenerationVariables bpelCommonVars, ICSBpelGenerationCustomParameter customParam)
         throws ICSAbstractionException {

      ICSFlowProcessor icsProcessor = stageFileAction.getProcessor();

      // A missing processor adds no activities and raises no error.
      if (icsProcessor != null) {
         String actionId = stageFileAction.getId();

         ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

         Map<String, String> properties = new HashMap<String, String>();

         // CSF key property is set in the jca
         String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor,
               "jca");

         ICSBpelArtifactGenerationUtils.getJCAResourceUtils().getPropertiesFromJCA(icsFlowDef, jcaLocation,
               properties, "interaction");

         // The key name is read from the jca's interaction properties, filled by the call above
         // into the local map.
         String csfKeyProperty = properties.get("encryptPGPKey");

         // Only a missing property stops generation here. It is logged as severe and then thrown,
         // so nothing for this action reaches the activity list.
         if (csfKeyProperty == null) {
            Diag.ABSTRACTION_API.severe("PGP crypto info is not available for the stage encrypt action: " + actionId
                  + " " + "encryptPGPKey" + " property in jca is null or empty");
            throw new ICSAbstractionException("PGP crypto info is not available for the stage encrypt action: "
                  + actionId);
         }

         // The credential map name is fixed. Only the key varies per action.
         String csfMap = "oracle.cloud.adapter";
         // The key name is passed Base64-encoded, for example "ab" becomes "YWI=". getBytes() uses
         // the platform default charset.
         String csfKey = DatatypeConverter.printBase64Binary(csfKeyProperty.getBytes());
         // Important What comes as processor name is actually the action name here.
         String processorName = stageFileAction.getName();
         // Falls back to "stageFile" when the action has no name. The derived name prefixes every
         // variable and activity id below; for example, name X gives
         // ics_api_internal_XEncryptInputFileName.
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

         // This list feeds the input assign only. The output assign gets a fresh list further
         // down.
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
         // The prefixes gathered while building this expression travel with its copy. That is why
         // the map is cleared before each expression, so one copy does not carry another's
         // prefixes.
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

         String messageContextName = ((ICSFlowWirepoint) icsProcessor.getOutput().get(0)).getMessageContextRef()
               .getRefUri();
         // Only the first output wirepoint is used. A processor with an empty output list throws
         // IndexOutOfBoundsException here.
         ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(
               icsFlowDef, messageContextName);
         // ---------------- know the variable and namespace used from schema for activity ------------------
         String typeNamespace = messageContext.getRootElement().getNameSpace();

         // Fetch the variable corresponding to output
         ICSVariable outputVar = bpelCommonVars.getFromVarList(messageContextName);
         // A new list keeps the input copies out of the output assign.
         copyList = ICSBpelGenerationVariables.createCopyList();
         namespaces.clear();
         // Set in the per-copy map, so every output copy below creates missing target nodes in the
         // output variable instead of failing on an absent path.
         namespaces.put("bpelx:insertMissingToData",
               "yes");

         // Generated prefix for the output message's root namespace. It is bound to that namespace
         // only when the process-wide map is filled below, and every output path depends on that
         // binding.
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

         // With schema validation off, the remaining ICSFile property elements are written as
         // empty strings. Otherwise only FileReference and filename are set.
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

            // The output assign is appended before the encrypt call. Its copies read the encrypt
            // output file name variable, which the input assign filled.
            TAssign encryptOutputAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
               actionId + "_" + name + "_OutputAssign",
               copyList);
         activities.add(encryptOutputAssign);

         // Generate namespaces needed for the staging activities
         // Add namespace for the current type
         namespaces = bpelCommonVars.getNamespaces();
         // These go into the process-wide namespace map, not the per-copy one. That lets the
         // etype, setype and icsftype prefixes in the output paths resolve in the generated
         // process.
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
         // operationString is the stage-file action type, a dash, then the jca Operation property.
         // A missing Operation yields the text "null" after the dash, because String.valueOf is
         // used.
         ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
               actionId + "_" + name + "_ActivityStreamRequest",
               icsFlowDef, operationString, processorName, actionId,
               "Request sent to " + icsProcessor.getProcessorName(),
               activities, operationString);
         // Create the staging actions

         // The VFS subroot variable is only passed on when it is declared
         String subRootVarName = null;
         if (bpelCommonVars.isVariablePresent("ics_api_internal_parallelForEachVfsSubroot")) {
            subRootVarName = "ics_api_internal_parallelForEachVfsSubroot";
         }

         // The exec receives the names of the three variables, not their values. The input assign
         // above must therefore stay ahead of it in the activity list. subRootVarName is null
         // unless the subroot variable was declared.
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
}
