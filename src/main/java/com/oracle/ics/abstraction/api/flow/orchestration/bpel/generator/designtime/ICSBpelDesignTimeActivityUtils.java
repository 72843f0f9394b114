/*
 * Builds the pieces that design-time BPEL generation assembles into a process: copy specifications
 * for assign activities, fault descriptors, catch-all and cleanup activity sequences, and searches
 * over the orchestration action tree. Copy specifications are plain string lists (source
 * expression, target variable, then optional part and query) that callers pass to
 * ICSBpelGenerationVariables.addToCopyList and then to createAssign. Most builders append
 * activities to a caller-owned List<Object> in a fixed order and register any new BPEL variables
 * on the shared ICSBpelGenerationVariables, so the order of calls decides the order of activities
 * in the generated process. The catch-all path runs from createErrorHospitalActivity into
 * addCleanupEndActions, which in turn calls addDeleteStageFilesAction, the variable aggregator
 * stop step and the rethrow or non-recoverable marking logic. Fault lookup runs from getFaults
 * through getFault, which resolves each message context against its WSDL resource.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowRootElement;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWsdlFault;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWsdlMessage;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAttributeGroupingAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelTrackingCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityOrCompensateContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Declares no fields, so an instance keeps no state between calls; all state lives in the
 * ICSBpelGenerationVariables, ICSFlowDef and activity lists passed in. Some methods reach the copy
 * and cleanup builders through ICSBpelDesignTimeUtils.getActivityUtils() rather than calling them
 * directly.
 */
public class ICSBpelDesignTimeActivityUtils {
   /**
    * Package-private, so instances can only be created from within this package.
    */
   ICSBpelDesignTimeActivityUtils() {
      super();
   }

   /**
    * Returns a two-entry copy specification: index 0 is the source expression and index 1 the
    * target variable name, the layout the callers in this class hand to
    * ICSBpelGenerationVariables.addToCopyList.
    */
   public List<String> generateCopy(String fromExpression, String toVariable) {
      List<String> copy = new ArrayList<String>();
      copy.add(fromExpression);
      copy.add(toVariable);
      return copy;
   }

   /**
    * The part name is appended only when it is non-null and non-empty, so the result has two or
    * three entries; for example ("$a", "outVar", "") gives [$a, outVar], while ("$a", "outVar",
    * "payload") gives [$a, outVar, payload].
    */
   public List<String> generateCopy(String fromExpression, String toVariable,
                                    String toVarParts) {
      List<String> copy = new ArrayList<String>();
      copy.add(fromExpression);
      copy.add(toVariable);
      if (toVarParts != null && !toVarParts.isEmpty()) {
         copy.add(toVarParts);
      }
      return copy;
   }

   /**
    * Unpacks the target variable into its name and part name; a variable with no part name
    * therefore yields a two-entry specification through the empty-part check of the three-argument
    * form.
    */
   public List<String> generateCopy(String fromExpression, ICSVariable toVariable) {
      return generateCopy(fromExpression, toVariable.getVarName(),
                          toVariable.getPartName());
   }

   /**
    * Always returns four entries, keeping null parts or queries in place rather than dropping them
    * as the three-argument form does, so the query stays at index 3.
    */
   public List<String> generateCopy(String fromExpression, String toVariable,
                                    String toVarParts, String toVarQuery) {
      List<String> copy = new ArrayList<String>();
      copy.add(fromExpression);
      copy.add(toVariable);
      copy.add(toVarParts);
      copy.add(toVarQuery);
      return copy;
   }

   /**
    * Requires a non-null variable; its name and part fill indexes 1 and 2, and the query lands at
    * index 3.
    */
   public List<String> generateCopy(String fromExpression,
                                    ICSVariable toVariable, String toVarQuery) {
      return generateCopy(fromExpression, toVariable.getVarName(),
                          toVariable.getPartName(), toVarQuery);
   }

   /**
    * Scans the processor's resource groups in order and uses the first resource of type
    * "properties" (any case) whose location translates into an XPath array of at least two
    * entries. The copy reads from xpath[0]; the target name is xpath[1] unless a variable is
    * registered for the message context of the processor's first output, which then takes
    * precedence. Returns null when no such resource resolves, so callers must handle a null
    * result.
    */
   public List<String> generateCopyList(ICSBpelGenerationVariables bpelGenVar,
                                        ICSFlowDef icsFlowDef,
                                        ICSFlowProcessor icsProcessor,
                                        Map<String, ICSVariable> varNames,
                                        Map<String, String> namespaces) throws ICSAbstractionException {
      String[] xpath = null;
      for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
         for (ICSFlowResource resource : resourceGrp.getResource()) {
            String type = resource.getType();
            if ("properties".equalsIgnoreCase(type)) {
               xpath =
                  BpelXpathUtils.getBpelGetVariableXpathExpression(resource.getLocation(),
                                                                   icsFlowDef,
                                                                   varNames,
                                                                   namespaces);
               // At least two entries are needed because index 0 is the source expression and
               // index 1 the fallback target name.
               if (xpath != null && xpath.length >= 2) {
                  String varName = xpath[1];
                  // Reads output 0 only when a properties resource has resolved; at that point the
                  // processor must have at least one output with a message context reference, or
                  // get(0) and the chained calls throw.
                  ICSVariable varNameArray =
                     bpelGenVar.getICSVariableForMessageContext(icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri());
                  if (varNameArray != null) {
                     varName = varNameArray.getVarName();
                  }
                  // Returning here means any later "properties" resources, in the same group or
                  // later groups, are never used.
                  return generateCopy(xpath[0], varName);
               }
            }
         }
      }
      return null;
   }

   /**
    * Visits every resource reference of the processor and, for each one whose message context
    * matches the integration-faults context and for which orchCommonVars.containsMsgCtxConvID is
    * true, hands the work to the variable aggregator utilities. Each matching reference appends
    * its own activities to the list, in reference order, using the variable registered for that
    * message context.
    */
   public void addGetIntegrationFaultActivites(String activityNamePrefix,
                                               ICSBpelGenerationVariables bpelCommonVars,
                                               List<Object> activities,
                                               ICSFlowProcessor icsProcessor) throws ICSAbstractionException {
      ICSBpelDesignTimeVariableAggregatorUtils aggregatorUtil =
         ICSBpelDesignTimeUtils.getVariableAggregatorUtils();
      ICSOrchestrationGenerationVariables orchCommonVars =
         bpelCommonVars.getOrchCommonVars();

      // Both XPath steps match by local-name(), so the "faults" parent and each repeating "fault"
      // child are found whatever namespace prefix the document uses.
      String xPathToParent = "/*[local-name()=\"faults\"]";
      String xPathToRepeatingElements = "/*[local-name()=\"fault\"]";

      List<ICSFlowResource> resourceRefs = icsProcessor.getResourceRef();
      for (ICSFlowResource resourceRef : resourceRefs) {
         String messageContext = resourceRef.getRefUri();
         ICSFlowMessageContext messageContextObj =
            ICSProjectModelUtils.getMessageContextUtils().getMessageContext(bpelCommonVars.getIcsFlowDef(),
                                                                            messageContext);
         boolean isIntegrationFault =
            ICSOrchestrationGenerationVariables.INTEGRATION_FAULTS_MSG_CNTXT.isSimilar(messageContextObj);
         // Both conditions must hold; a fault context without a conversation ID entry in the
         // orchestration variables is skipped silently.
         if (isIntegrationFault &&
             orchCommonVars.containsMsgCtxConvID(messageContext)) {
            ICSVariable variable =
               bpelCommonVars.getFromVarList(messageContext);
            aggregatorUtil.addGetIntegrationFaultActivites(activityNamePrefix,
                                                           activities,
                                                           messageContext,
                                                           variable,
                                                           xPathToParent,
                                                           xPathToRepeatingElements,
                                                           bpelCommonVars);
         }
      }
   }

   /**
    * Looks only at processors of type "variableDefinition" and only at the first output of each;
    * processors with a null or empty output list are skipped. For every such output whose message
    * context matches the integration-faults context, initialization activities with the "ora"
    * prefix are appended, one group per matching processor.
    */
   public void addInitializeIntegrationFaultActivities(List<Object> activities,
                                                       ICSFlowDef icsFlowDef,
                                                       ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
      List<ICSFlowProcessor> processors =
         ICSProjectModelUtils.getProcessorUtils().getProcessorsByType(icsFlowDef,
                                                                      "variableDefinition");
      for (ICSFlowProcessor processor : processors) {
         List<ICSFlowWirepoint> outputList = processor.getOutput();
         if (outputList != null && !outputList.isEmpty()) {
            ICSFlowWirepoint output = outputList.get(0);
            String outputMessageContextName =
               output.getMessageContextRef().getRefUri();
            ICSFlowMessageContext outputMessageContext =
               ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                               outputMessageContextName);
            if (ICSOrchestrationGenerationVariables.INTEGRATION_FAULTS_MSG_CNTXT.isSimilar(outputMessageContext)) {
               bpelCommonVars.getFromVarList(outputMessageContextName);
               ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addInitializeIntegrationFaultActivities("ora",
                                                                                    activities,
                                                                                    outputMessageContextName,
                                                                                    bpelCommonVars);
            }
         }
      }
   }

   /**
    * Builds one call of the form ora:doXSLTransformForDoc('<xslt location>', <input data>,
    * '<name>', <data>, ...) and copies its result into the "output" variable. varNames must hold
    * both "output" and "input" entries. Every other entry becomes a name/value parameter pair in
    * the map's iteration order, so parameter order follows the kind of Map the caller passes. For
    * example, with a location "../m.xsl" and entries input→A, output→B, p1→C, the expression is
    * ora:doXSLTransformForDoc('m.xsl', <A data>, 'p1', <C data>).
    */
   public List<String> getExpressionToEvaluateXSLT(ICSFlowDef icsFlowDef,
                                                   ICSFlowProcessor icsProcessor,
                                                   Map<String, ICSVariable> varNames) {
      ICSVariable toVariable = varNames.get("output");
      ICSVariable fromVariable = varNames.get("input");

      StringBuilder fromExpression = new StringBuilder();
      // substring(3) drops the first three characters of the stored xslt resource location, so the
      // location must be at least three characters long or this throws.
      fromExpression.append("ora:doXSLTransformForDoc('").append(ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor,
                                                                                                                             "xslt").substring(3)).append("'");
      fromExpression.append(", ").append(fromVariable.getVariableDataFunction());

      Iterator<Entry<String, ICSVariable>> itr =
         varNames.entrySet().iterator();
      while (itr.hasNext()) {
         Entry<String, ICSVariable> entry = itr.next();
         String key = entry.getKey();
         // The key test ignores case, so any casing of "input" or "output" is left out of the
         // parameter list.
         if (key.equalsIgnoreCase("output") ||
             key.equalsIgnoreCase("input")) {
            continue;
         }
         ICSVariable value = entry.getValue();
         fromExpression.append(", '").append(key).append("',");
         fromExpression.append(" ").append(value.getVariableDataFunction());
      }
      fromExpression.append(")");
      List<String> copy = new ArrayList<String>();
      copy.add(fromExpression.toString());
      copy.add(toVariable.getVarName());
      // Only a null part is left out here; an empty part name would still be added as a third
      // entry.
      if (toVariable.getPartName() != null) {
         copy.add(toVariable.getPartName());
      }
      return copy;
   }

   /**
    * Resolves the message context's root element name and the location of its resource, then asks
    * the WSDL utilities for the message type declared for that element. getFault reads the same
    * lookup's result as namespace, message name and part name at indexes 0 to 2. The message
    * context, its root element and its resource reference must all exist, or the chained calls
    * throw.
    */
   public String[] getFaultVar(String messageContextName,
                               ICSFlowDef icsFlowDef) {
      ICSFlowMessageContext messageContext =
         ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                         messageContextName);
      String elementName =
         messageContext.getRootElement().getElementName();
      String msgCntxtRefUri = messageContext.getResourceRef().getRefUri();
      String resourceLocation =
         ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                     msgCntxtRefUri);
      return ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getMessageTypeByElementName(icsFlowDef,
                                                                resourceLocation,
                                                                elementName);
   }

   /**
    * Returns a fault descriptor for the named message context, or null when the context is missing
    * or when neither the context nor the WSDL lookups supply both a fault name and a namespace. An
    * explicit WSDL fault supplies name and namespace directly; otherwise they come from the WSDL
    * by message type. Each call that reaches a message type declares a new internal variable on
    * bpelCommonVars, even if it later returns null, so repeated calls declare repeated variables.
    */
   public ICSBpelFault getFault(String messageContextName,
                                ICSBpelGenerationVariables bpelCommonVars) {
      ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
      ICSFlowMessageContext messageContext =
         ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                                                                         messageContextName);
      if (messageContext != null) {
         ICSBpelFault bpelFault = new ICSBpelFault();
         ICSFlowWsdlFault wsdlFault = messageContext.getWsdlFault();
         // With an explicit WSDL fault on the context, its name and namespace are used as given
         // and the WSDL fault lookup further down is skipped.
         if (wsdlFault != null) {
            bpelFault.setFaultNamespace(wsdlFault.getFaultNamespace());
            bpelFault.setFaultName(wsdlFault.getFaultName());
         }
         ICSFlowWsdlMessage faultVarMesageType =
            messageContext.getWsdlMessage();
         // When the context names its WSDL message, the fault variable is typed with that message
         // and its part name is taken from the same WSDL message.
         if (faultVarMesageType != null) {
            bpelFault.setFaultVarMessageNamespace(faultVarMesageType.getNamespace());
            bpelFault.setFaultVarMessageName(faultVarMesageType.getMessagename());

            // The variable name is derived from the "ics_api_internal_variable" prefix by
            // bpelCommonVars, and the variable is added to the process variable list before the
            // descriptor refers to it.
            String varName =
               bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
            TVariable variable =
               ICSBpelCreationUtils.getVariableUtils().createVariable(varName, bpelFault.getFaultVarMessageNamespace(),
                                                 bpelFault.getFaultVarMessageName());
            bpelCommonVars.addVariableList(variable);

            ICSVariable faultVar =
               new ICSVariable(variable, faultVarMesageType.getPartName());
            bpelFault.setFaultVar(faultVar);
         }
         ICSFlowRootElement faultVarElement =
            messageContext.getRootElement();
         // The root element always supplies the element namespace and name, which
         // updateFaultVariableCatch later passes to ora:getFaultMessage.
         if (faultVarElement != null) {
            bpelFault.setFaultVarElementNamespace(faultVarElement.getNameSpace());
            bpelFault.setFaultVarElementName(faultVarElement.getElementName());

            String[] messageType = null;
            String resourceLocation = null;
            // Only when the context has no WSDL message: the message type is looked up by element
            // name in the context's WSDL resource, read as namespace at index 0, message name at
            // index 1 and part name at index 2, so the lookup must return at least three entries.
            if (faultVarMesageType == null) {
               resourceLocation =
                  ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                              messageContext.getResourceRef().getRefUri());
               messageType =
                  ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getMessageTypeByElementName(icsFlowDef,
                                                                     resourceLocation,
                                                                     bpelFault.getFaultVarElementName());
               bpelFault.setFaultVarMessageNamespace(messageType[0]);
               bpelFault.setFaultVarMessageName(messageType[1]);

               String varName =
                  bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
               TVariable variable =
                  ICSBpelCreationUtils.getVariableUtils().createVariable(varName, bpelFault.getFaultVarMessageNamespace(),
                                                    bpelFault.getFaultVarMessageName());
               bpelCommonVars.addVariableList(variable);

               ICSVariable faultVar =
                  new ICSVariable(variable, messageType[2]);
               bpelFault.setFaultVar(faultVar);
            }

            // Without an explicit WSDL fault, the fault name is looked up in the WSDL resource by
            // message type; resourceLocation and messageType are reused if the previous block
            // already computed them.
            if (wsdlFault == null) {
               if (resourceLocation == null) {
                  resourceLocation =
                     ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                                 messageContext.getResourceRef().getRefUri());
               }
               // When the message type came from the context's WSDL message rather than a lookup,
               // the same three-entry shape is rebuilt from it, so getFaultName always receives
               // namespace, name and part.
               if (messageType == null && faultVarMesageType != null) {
                  messageType =
                        new String[] { bpelFault.getFaultVarMessageNamespace(),
                                       bpelFault.getFaultVarMessageName(),
                                       faultVarMesageType.getPartName() };
               }
               ICSBpelFault bpelFaultWsdl =
                  ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getFaultName(icsFlowDef,
                                                      resourceLocation,
                                                      messageType);
               bpelFault.setFaultNamespace(bpelFaultWsdl.getFaultNamespace());
               bpelFault.setFaultName(bpelFaultWsdl.getFaultName());
            }
         }

         // A descriptor is returned only when both name and namespace were found; for a context
         // with no WSDL fault and no root element, the name stays null and the method returns
         // null.
         if (bpelFault != null && bpelFault.getFaultName() != null &&
             bpelFault.getFaultNamespace() != null) {
            return bpelFault;
         }
      }

      return null;
   }

   /**
    * A processor whose role is "remoteFault" (any case) yields a single fault named remoteFault in
    * the BPEL extension namespace, and its resource references are not consulted. Otherwise each
    * resource reference goes through getFault, nulls are dropped, and duplicates are removed by
    * the key "namespace:name", keeping the first. For example, two references that both resolve to
    * namespace urn:a and name F share the key "urn:a:F", so only the first is returned. getFault
    * still runs for the duplicate and may declare its variable.
    */
   public List<ICSBpelFault> getFaults(ICSFlowProcessor icsProcessor,
                                       ICSBpelGenerationVariables bpelCommonVars) {
      List<ICSBpelFault> faults = new ArrayList<ICSBpelFault>();
      ICSBpelFault fault = null;
      Set<String> faultList = new HashSet<String>();
      String faultName = null;
      if (icsProcessor.getRole().equalsIgnoreCase("remoteFault")) {
         fault = new ICSBpelFault();
         fault.setFaultName("remoteFault");
         fault.setFaultNamespace("http://schemas.oracle.com/bpel/extension");
         faults.add(fault);
         return faults;
      }
      List<ICSFlowResource> resources = icsProcessor.getResourceRef();
      for (ICSFlowResource resource : resources) {
         fault = getFault(resource.getRefUri(), bpelCommonVars);
         if (fault != null) {
            faultName =
                  fault.getFaultNamespace() + ":" + fault.getFaultName();
            if (!faultList.contains(faultName)) {
               faultList.add(faultName);
               faults.add(fault);
            }
         }
      }
      return faults;
   }

   /**
    * Appends two exec activities, the VFS staged-file deletion and then the attachment staged-file
    * deletion, or nothing at all. The property defaults to "true"; Boolean.valueOf treats any
    * other value except "true" in some casing as false, so for example "yes" disables deletion.
    */
   public void addDeleteStageFilesAction(List<Object> activities,
                                         ICSOrchestrationGenerationVariables orchCommonVars) {
      String propertyName =
         "oracle.ics.orchestration.stagefile.delete";

      String propertyValue =
         ICSCommonUtils.getPropertyValue(propertyName, Boolean.TRUE.toString());
      boolean canDelete =
         (propertyValue == null ? Boolean.TRUE : Boolean.valueOf(propertyValue));

      if (canDelete) {
         // Staged files are deleted only for async or scheduled flows.
         boolean isScheduledFlow =
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(orchCommonVars);

         // The async flag is read from the variables of the default BPEL process rather than the
         // current one, so those variables must already be registered on orchCommonVars.
         ICSBpelGenerationVariables defaultBpelCommonVars =
            orchCommonVars.getBpelCommonVars(orchCommonVars.getDefaultBpelProcessName());
         boolean isAsyncFlow = defaultBpelCommonVars.isIsAsyncFlow();

         if (isAsyncFlow || isScheduledFlow) {
            JAXBElement<Exec> jaxbElementVFS =
               ICSBpelCreationUtils.getStagedActivitiesUtils().deleteVFSStaggedFiles("ora_DeleteStaggedFile");
            JAXBElement<Exec> jaxbElementAttachment =
               ICSBpelCreationUtils.getStagedActivitiesUtils().deleteAttachmentStaggedFiles("ora_DeleteAttachmentStaggedFile");
            if (ICSBpelDesignTimeUtils.getPickUtils().isPickOrchestration(orchCommonVars.getIcsFlowDef())) {
               // In pick orchestrations the deletion is skipped unless the flow asks for it.
               String skipConditionExpr =
                  "$ics_api_internal_shouldDeleteStageFiles=false()";
               // Both execs get the same expression, so in a pick orchestration they are either
               // both skipped or both run.
               jaxbElementVFS.getValue().setSkipCondition(skipConditionExpr);
               jaxbElementAttachment.getValue().setSkipCondition(skipConditionExpr);
            }
            activities.add(jaxbElementVFS);
            activities.add(jaxbElementAttachment);
         }
      }
   }

   /**
    * Appends the end-of-flow steps in this order: one tracing exec per schedule-parameter message
    * context, staged-file deletion when allowed, the variable aggregator stop activities, flow
    * property cleanup, and, only when withRethrow is true, the non-recoverable marking, fault
    * recording and rethrow steps. With withRethrow false, the cleanup is the last thing appended.
    */
   public void addCleanupEndActions(List<Object> activities,
                                    boolean isGlobal,
                                    boolean withRethrow,
                                    ICSBpelGenerationVariables bpelCommonVars) {

      Set<String> scheduleParamMessageContextNames =
         bpelCommonVars.getScheduleParamMessageContextNames();
      ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

      // Each schedule-parameter message context must have a registered variable, or getVarName
      // throws. Its value is traced twice: as a Java expression for the exec and as an XPath
      // expression for the trace. For a variable named schedVar, the two messages are "Value of
      // schedVar " + (String)getVariableData("schedVar") and concat('Value of schedVar ',
      // ora:getContentAsString($schedVar)).
      for (String scheduleParamMessageContextName : scheduleParamMessageContextNames) {
         ICSVariable scheduleParamVariable =
            bpelCommonVars.getICSVariableForMessageContext(scheduleParamMessageContextName);
         String actionType =
            ICSFlowOrchestrationAction.Type.STOP.getActionType();
         String javaExecMessageString =
            "\"Value of " + scheduleParamVariable.getVarName() +
            " \" + (String)getVariableData(\"" +
            scheduleParamVariable.getVarName() + "\")";
         ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage javaExecMessage =
            new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(javaExecMessageString,
                                                                             ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
         String bpelxTraceMessageString =
            "concat('Value of " + scheduleParamVariable.getVarName() +
            " ', ora:getContentAsString($" +
            scheduleParamVariable.getVarName() + "))";
         ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage bpelxTraceMessage =
            new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(bpelxTraceMessageString,
                                                                             ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
         ICSBpelTrackingCreationUtils.TracingMessageArg message =
            new ICSBpelTrackingCreationUtils.TracingMessageArg(bpelxTraceMessage, javaExecMessage);

         ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec("Ora_ScheduleParamTracingExec",
                                                  icsFlowDef,
                                                  scheduleParamVariable.getVarName(),
                                                  "ScheduledParameter-ForNextRun",
                                                  "",
                                                  message, activities,
                                                  actionType,
                                                  "");
      }

      // Child flows don't delete staged files; those belong to the parent flow.
      // Otherwise they are deleted when there is no rethrow or in the global catch-all.
      if (!bpelCommonVars.isChildBPEL() &&
          (!withRethrow ||
           isGlobal)) {
         addDeleteStageFilesAction(activities,
                                   bpelCommonVars.getOrchCommonVars());
      }

      // The aggregator stop activities are appended on every path, for child and parent flows and
      // with or without a rethrow.
      getVariableAggregatorStopActivities(activities, bpelCommonVars);

      // clean up the flow properties
      if (bpelCommonVars.isChildBPEL()){
    	  // A child flow's cleanup is keyed by flow ID and also by the name of its conversation ID
    	  // variable, so only that child's properties are removed; a parent flow cleans up by flow
    	  // ID alone.
    	  activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils().cleanUpFlowPropertiesWithFlowIdAndCollectionName("cleanUpFlowProperties",
    			                                                                                 bpelCommonVars.getConversationIDVariable().getVarName()
    			   ));
      }
      else{
    	  activities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils().cleanUpFlowPropertiesWithFlowId("cleanUpFlowProperties"));
      }


      // The rest applies only to rethrowing handlers; non-rethrowing callers end with the property
      // cleanup above.
      if (withRethrow) {
    	  if(isGlobal){
    		  // In the global handler of a scheduled flow that runs a next iteration, the
    		  // non-recoverable marking is added unconditionally. In other global handlers, except
    		  // scheduled pull flows, it is guarded by a switch and runs only when
    		  // ics_api_internal_isNonRecoverableFault is 'true'. Scheduled pull flows get no
    		  // marking here.
    		  if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestrationNextIteration(bpelCommonVars.getIcsFlowDef())){
    			  addUpdateFaultAsNonRecoverableActivities(activities);
    		  }
    		  else if(!ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef())){
    			  TSwitch checkIfNonRecov = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch("ora_CheckIfNonRecov");
    			  String conditionIfNonRecov = "bpws:getVariableData('ics_api_internal_isNonRecoverableFault') = 'true'";
    			  TSwitch.Case caseIfNonRecov = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(conditionIfNonRecov);
    			  TSequence caseIfNonRecovSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_CheckIfNonRecovSeq",
    					                                                    null );
    			  addUpdateFaultAsNonRecoverableActivities(caseIfNonRecovSeq.getActivity());
    			  caseIfNonRecov.setSequence(caseIfNonRecovSeq);
    			  checkIfNonRecov.getCase().add(caseIfNonRecov);
    			  activities.add(checkIfNonRecov);
    		  }

    	  }
    	// Fault recording
		if (ICSUtils.isOracleLitmusSupport(icsFlowDef)) {
			try {
				List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
				TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("icsFaultRecording",
						ICSBpelSimpleVariableType.STRING);
				bpelCommonVars.addVariableList(faultVar);
				if (!icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB")) {
					ICSBpelGenerationVariables.addToCopyList(
							ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()", "icsFaultRecording"), copyLists);
					TAssign assignFault = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_FaultRecordingRethrowAssign",
							copyLists);
					activities.add(assignFault);

					// create switch case for litmus record
					String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
					ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording("faultRecordingRethrowAssign", null, activities,
							bpelCommonVars, "operation", null, "icsFaultRecording", null, null,
							"invoke_fault", isAsyncFlow, null);
					// The generate action is added only in the global handler; scoped handlers
					// only record the fault.
					if (isGlobal)
					{
						ICSBpelDesignTimeUtils.getLitmusUtils().addLitmusGenerateAction(null, activities, bpelCommonVars);
					}

				}

			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Fault Recording Generation failied", new Object[0]);
			}

		}

         // Selects the final rethrow. In a global handler that is neither scheduled-pull nor
         // next-iteration, a switch rethrows only when ics_api_internal_isNonRecoverableFault is
         // 'false'. In a global next-iteration handler nothing is added here, since the marking
         // scope above already contains a rethrow. Non-global handlers and scheduled pull flows
         // always get an unconditional rethrow.
         if(isGlobal && !ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef())){
        	 if(!ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestrationNextIteration(bpelCommonVars.getIcsFlowDef())){
        		 TSwitch checkIfRecov = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch("ora_CheckIfRecov");
        		 String conditionIfRecov = "bpws:getVariableData('ics_api_internal_isNonRecoverableFault') = 'false'";
    			 TSwitch.Case caseIfRecov = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(conditionIfRecov);
    			 TSequence caseIfRecovSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_CheckIfRecovSeq",
				                                                          null );
    			
    			 caseIfRecovSeq.getActivity().add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createRethrow("ora_Rethrow_fault"));
    			 caseIfRecov.setSequence(caseIfRecovSeq);
    			 checkIfRecov.getCase().add(caseIfRecov);
    			 activities.add(checkIfRecov);
        	 }
           }
           else{
    		   activities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createRethrow("ora_Rethrow_fault"));
    	  }
      }

   }

   /**
    * Thin wrapper that fixes the activity prefix at "ora" for the aggregator stop activities.
    */
   private void getVariableAggregatorStopActivities(List<Object> activities,
                                                    ICSBpelGenerationVariables bpelCommonVars) {
      ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addStopVariableAggregatorActivities("ora",
                                                                       activities,
                                                                       bpelCommonVars);
   }

   /**
    * Wraps the marking in its own scope. The scope body sets the tracking property
    * rep.no.fault.recovered.event to 'true' and then rethrows the current fault. That rethrow is
    * caught by the scope's own catch-all, which marks the current fault NON_RECOVERABLE through an
    * exec and then sets the same property back to 'false'. The whole scope is appended as one
    * activity.
    */
   private void addUpdateFaultAsNonRecoverableActivities(List<Object> activities){
	   TSequence scopeSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_UpdateFaultAsNonRecoverableScopeSeq",
               null );

      TFaultHandlers faultHandlers = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
      TScope scopeObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createScope("ora_UpdateFaultAsNonRecoverableScope", scopeSeq,faultHandlers);

      List<Object> scopeActivities = scopeSeq.getActivity();
      TAssign assignNoFaultRecoverableTrue  = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_NoFaultRecoverableAssign",
                              "'true'",
                              "ics_tracking_context",
                              null,
                              "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.no.fault.recovered.event']/tcontext:value");
      scopeActivities.add(assignNoFaultRecoverableTrue);
      scopeActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createRethrow("ora_Rethrow"));

      TSequence catchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_UpdateFaultAsNonRecoverableCatchAllSeq",
              null );

      TActivityOrCompensateContainer catchAll  = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllSequence);
      // The catch-all must be attached to the same fault handlers object passed to createScope, so
      // that the rethrow inside scopeSeq is handled by this scope.
      faultHandlers.setCatchAll(catchAll);
      List<Object> catchAllActivities = catchAllSequence.getActivity();
      catchAllActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createUpdateCurrentFaultExec("ora_UpdateFaultAsNonRecoverable","NON_RECOVERABLE"));
      TAssign assignNoFaultRecoverableFalse  = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_NoFaultRecoverableAssign",
                              "'false'",
                              "ics_tracking_context",
                              null,
                              "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.no.fault.recovered.event']/tcontext:value");
      catchAllActivities.add(assignNoFaultRecoverableFalse);
      activities.add(scopeObj);
   }

   /**
    * Depth-first search for a StageFileAction whose processor operation is "Write" (any case),
    * descending into grouping actions through their child actions and into attribute grouping
    * actions through their attribute actions. It returns true at the first match, so later
    * siblings are not visited; other action types and an empty list give false.
    */
   public boolean
   isStageWritePresent(List<ICSFlowOrchestrationAction> orchActions) throws ICSAbstractionException {
      boolean isStageWritePresent = false;
      for (ICSFlowOrchestrationAction orchAction : orchActions) {
         if (orchAction instanceof StageFileAction) {
            StageFileAction stageFileAction =
               (StageFileAction)orchAction;
            ICSFlowProcessor processor = stageFileAction.getProcessor();
            if ("Write".equalsIgnoreCase(ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(processor))) {
               return true;
            }
         } else if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
            ICSFlowOrchestrationGroupingAbstractAction groupAction =
               (ICSFlowOrchestrationGroupingAbstractAction)orchAction;
            // A false result from a nested group does not end the search; the loop moves on to the
            // next sibling.
            isStageWritePresent =
                  isStageWritePresent(groupAction.getChildActions());
            if (isStageWritePresent) {
               return isStageWritePresent;
            }
         } else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
            ICSFlowOrchestrationAttributeGroupingAction attributesGroupAction =
               (ICSFlowOrchestrationAttributeGroupingAction)orchAction;
            isStageWritePresent =
                  isStageWritePresent(attributesGroupAction.getAttributeActions());
            if (isStageWritePresent) {
               return isStageWritePresent;
            }
         }
      }
      return false;
   }

   /**
    * Same search as isStageWritePresent, for a StageFileAction whose operation is "Read" and whose
    * processor property "merge" is true (ignoring case).
    */
   public boolean
   isStageReadWithMergePresent(List<ICSFlowOrchestrationAction> orchActions) throws ICSAbstractionException {
      for (ICSFlowOrchestrationAction orchAction : orchActions) {
         List<ICSFlowOrchestrationAction> children = null;
         if (orchAction instanceof StageFileAction) {
            ICSFlowProcessor processor = ((StageFileAction)orchAction).getProcessor();
            // Boolean.parseBoolean returns false for null or any value other than "true" in some
            // casing, so a missing "merge" property counts as no merge.
            if ("Read".equalsIgnoreCase(ICSProjectModelUtils.getProcessorUtils().getOperationForProcessor(processor))
                && Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(processor, "merge"))) {
               return true;
            }
         } else if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
            children = ((ICSFlowOrchestrationGroupingAbstractAction)orchAction).getChildActions();
         } else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
            children = ((ICSFlowOrchestrationAttributeGroupingAction)orchAction).getAttributeActions();
         }
         // children stays null for non-group actions, so recursion happens only for the two
         // grouping types and a false result moves on to the next sibling.
         if (children != null && isStageReadWithMergePresent(children)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns false at once for a null type. Each action's own type is compared first, so a
    * grouping action whose type matches returns true without being searched. Only when recursive
    * is true are the children of grouping and attribute grouping actions searched, depth-first,
    * stopping at the first match.
    */
   public boolean
   isActionPresent(ICSFlowOrchestrationAction.Type type, List<ICSFlowOrchestrationAction> orchActions, boolean recursive) {
      boolean isActionPresent = false;
      if (type != null) {
         for (ICSFlowOrchestrationAction orchAction : orchActions) {
            if (type.equals(orchAction.getType())) {
               return true;
            } else if (recursive) {
               if (orchAction instanceof ICSFlowOrchestrationGroupingAbstractAction) {
                  ICSFlowOrchestrationGroupingAbstractAction groupAction =
                     (ICSFlowOrchestrationGroupingAbstractAction)orchAction;
                  isActionPresent =
                        isActionPresent(type, groupAction.getChildActions(),
                                        recursive);
                  if (isActionPresent) {
                     return isActionPresent;
                  }
               } else if (orchAction instanceof ICSFlowOrchestrationAttributeGroupingAction) {
                  ICSFlowOrchestrationAttributeGroupingAction attributesGroupAction =
                     (ICSFlowOrchestrationAttributeGroupingAction)orchAction;
                  isActionPresent =
                        isActionPresent(type,
                                        attributesGroupAction.getAttributeActions(),
                                        recursive);
                  if (isActionPresent) {
                     return isActionPresent;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Produces an inclusive bound check on the two variables by name; for an index variable i and a
    * count variable n the result is bpws:getVariableData('i')<=bpws:getVariableData('n'), so the
    * loop body also runs when the index equals the count.
    */
   public String prepareWhileCondition(TVariable indexVariableObj,
                                       TVariable listCountVariableObj) throws ICSAbstractionException {

      String indexExpression = "bpws:getVariableData('" + indexVariableObj.getName() + "')";
      String countExpression = "bpws:getVariableData('" + listCountVariableObj.getName() + "')";

      return indexExpression + "<=" + countExpression;
   }

   /**
    * Convenience overload that builds a non-global (scoped) handler by passing isGlobal as false.
    */
   public void createErrorHospitalActivity(String activityNamePrefix, ICSFlowDef icsFlowDef,
		   ICSBpelGenerationVariables bpelCommonVars, List<Object> catchAllActvity,
           ICSBpelGenerationCustomParameter customParam) {
	   createErrorHospitalActivity(activityNamePrefix, icsFlowDef, bpelCommonVars, catchAllActvity, customParam, false);
   }

   /**
    * Fills a catch-all activity list. Loop milestone tracking is always appended first. A
    * scheduled pull flow then gets a dehydrate checkpoint. A global handler gets an activity
    * stream exec. After that, a scheduled pull flow gets the scheduled catch-all and returns
    * without the insight sequence. A scheduled push flow gets a fault-string assign, an error
    * callback and the rethrowing cleanup. A non-scheduled flow gets only the rethrowing cleanup. A
    * scheduled flow that is neither pull nor push gets no cleanup, only the final insight
    * sequence.
    */
   public void createErrorHospitalActivity(String activityNamePrefix, ICSFlowDef icsFlowDef,
                                           ICSBpelGenerationVariables bpelCommonVars, List<Object> catchAllActvity,
                                           ICSBpelGenerationCustomParameter customParam, boolean isGlobal) {


      boolean isSchedFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(icsFlowDef);
      // Pull and push are tested only for scheduled flows, so both flags are false for any other
      // flow.
      boolean isSchedPullFlow = isSchedFlow && ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);
      boolean isSchedPushFlow = isSchedFlow && ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPushOrchestration(icsFlowDef);
      // Track loop milestones for the abrupt stop of the flow.
   	   ICSBpelDesignTimeUtils.getTrackingUtils().addLoopMilestonesTrackingForAbruptStop(activityNamePrefix, catchAllActvity,
                                                                 bpelCommonVars, customParam,
                                                                 true);

       if (isSchedPullFlow) {
           // The checkpoint is appended before the activity stream exec and the scheduled
           // catch-all, so in the generated sequence it runs ahead of them.
           catchAllActvity.add(ICSBpelCreationUtils.getTrackingUtils().createDehydrate("ora_ErrorCallbackCheckpoint"));
       }

   	   if(isGlobal){
   		   //add activity stream
   		  ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix+"_ActivityStream",
   		 		                                          icsFlowDef,
   		                                                  "ErrorHospital",
   		                                                  "ErrorHospital",
   		                                                  "E",
   		                                                  "Integration execution has completed",
   		                                                  catchAllActvity,
   		                                                  "ErrorHospital");
   	   }

      if (isSchedFlow) {
         if (isSchedPullFlow){
          ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().addSOCatchAll(catchAllActvity, bpelCommonVars);
          return;
         } else if (isSchedPushFlow){
        // ESS Schedule - Push Based
        String faultStringVarName =
           bpelCommonVars.getNamesforActivities("ics_api_internal_faultString");
        TVariable faultStringVar =
           ICSBpelCreationUtils.getVariableUtils().createVariableWithType(faultStringVarName,
                                                     ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(faultStringVar);
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                                 faultStringVarName),
                                                 copyLists);

        TAssign assignFaultString =
           ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("assignFaultString", copyLists);
        catchAllActvity.add(assignFaultString);

        catchAllActvity.add(ICSBpelCreationUtils.getBasicActivitiesUtils().pushCallbackESS("ESSCallback",
                                                                      "ERROR",
                                                                      "Error occurred.",
                                                                      faultStringVarName));
                // Cleanup runs with withRethrow set to true, so the push callback is followed by
                // the rethrow or non-recoverable steps chosen in addCleanupEndActions.
                ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(catchAllActvity, isGlobal, true, bpelCommonVars);
            }
      } else {
          ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(catchAllActvity, isGlobal, true, bpelCommonVars);
      }

      // Appended last, after any rethrow activity that cleanup added, for every path except
      // scheduled pull.
      ICSBpelDesignTimeUtils.getInsightUtils().addFinalInsightSequence(catchAllActvity);
   }

   /**
    * Appends one assign named prefix + "_AssignFaultVariable" with two copies: the fault text into
    * a new string variable, and ora:getICSFaultMessage() into faultVar, using its part when one is
    * set. faultVar must not be null. Fault recording is then added only when recording is
    * supported and the project code does not end with "_ORCL_LTPB"; recording errors are logged
    * and do not stop generation.
    */
   public void updateFaultVariable(String activityNamePrefix,
                                   ICSVariable faultVar,
                                   List<Object> activities,
                                   ICSBpelGenerationVariables bpelCommonVars) {
      String faultStringVarName =
         bpelCommonVars.getNamesforActivities("ics_api_internal_faultString");
      TVariable faultStringVar =
         ICSBpelCreationUtils.getVariableUtils().createVariableWithType(faultStringVarName,
                                                   ICSBpelSimpleVariableType.STRING);
      bpelCommonVars.addVariableList(faultStringVar);
      List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                               faultStringVarName),
                                               copyLists);
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getICSFaultMessage()",
                                                                               faultVar.getVarName(),
                                                                               faultVar.getPartName()),
                                               copyLists);

      TAssign assignFaultVariable =
         ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignFaultVariable",
                                                copyLists);
      activities.add(assignFaultVariable);

      // Fault recording
	   if (ICSUtils.isOracleLitmusSupport(bpelCommonVars.getIcsFlowDef())
			   && !bpelCommonVars.getIcsFlowDef().getProjectCode().endsWith("_ORCL_LTPB")) {
			try {
				String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
				// The recording reads the fault text from the string variable filled by the assign
				// above, so it has to come after that assign in the list.
				ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(activityNamePrefix + "_AssignFaultVariable",
						activityNamePrefix, activities, bpelCommonVars, "operation", null,
						faultStringVarName, null, null, "invoke_fault", isAsyncFlow, null);

			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Fault Recording Generation failied", new Object[0]);
			}
		}   }

   /**
    * Like updateFaultVariable, but fills the fault variable with ora:getFaultMessage for the
    * fault's element namespace and name, so the fault must carry a non-null fault variable, as
    * getFault sets whenever it finds a message type. For element namespace urn:x and name Err, the
    * source expression is ora:getFaultMessage("urn:x", "Err").
    */
   public void updateFaultVariableCatch(String activityNamePrefix,
                                        ICSBpelFault fault,
                                        List<Object> activities,
                                        ICSBpelGenerationVariables bpelCommonVars) {
      ICSVariable faultVar = fault.getFaultVar();
      String faultStringVarName =
         bpelCommonVars.getNamesforActivities("ics_api_internal_faultString");
      TVariable faultStringVar =
         ICSBpelCreationUtils.getVariableUtils().createVariableWithType(faultStringVarName,
                                                   ICSBpelSimpleVariableType.STRING);
      bpelCommonVars.addVariableList(faultStringVar);
      List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultAsString()",
                                                                               faultStringVarName),
                                               copyLists);
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFaultMessage(" +
                                                                               "\""+fault.getFaultVarElementNamespace()+"\", \""+
                                                                               fault.getFaultVarElementName() +
                                                                               "\")",
                                                                               faultVar.getVarName(),
                                                                               faultVar.getPartName()),
                                               copyLists);

      TAssign assignFaultVariable =
         ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_AssignFaultVariable",
                                                copyLists);
      activities.add(assignFaultVariable);
   // Fault recording
	   if (!bpelCommonVars.getIcsFlowDef().getProjectCode().endsWith("_ORCL_LTPB")) {
			try {
				if (ICSUtils.isOracleLitmusSupport(bpelCommonVars.getIcsFlowDef())) {
					String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
					ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(faultStringVarName, activityNamePrefix, activities,
							bpelCommonVars, "operation", null, faultStringVarName, null, null,
							"invoke_fault", isAsyncFlow, null);
				}
			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Fault Recording Generation failied", new Object[0]);
			}

		}

      }

   /**
    * For each resource in the processor's "exprBuilderProperties" group that has a role, declares
    * a string variable named logName + "_" + role, records role → variable name in
    * placeHolderVariableNameMap, and adds a copy from the resource's translated XPath into that
    * variable. For example, logName Log1 and role p1 give the variable Log1_p1. Without such a
    * group, nothing is added. The variable is declared and mapped even when no XPath is produced,
    * in which case no copy fills it.
    */
   public void generatePlaceholders(String logName, ICSFlowDef icsFlowDef,
                                    ICSFlowProcessor icsProcessor,
                                    Map<String, ICSVariable> varNames, Map<String, String> placeHolderVariableNameMap,
                                    List<Object> copyList,
                                    ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {

      TVariable var = null;
      String varName = null;
      String placeHolder = null;
      String[] xpath = null;

      Map<String, String> namespaces = new HashMap<String, String>();

      ICSFlowResourceGroupType resourceGrp =
         ICSProjectModelUtils.getResourceUtils().getResourceGroupByRole(icsProcessor,
                                                                        "exprBuilderProperties");
      if (resourceGrp != null) {
         for (ICSFlowResource resource : resourceGrp.getResource()) {
            placeHolder = resource.getRole();
            if (placeHolder != null) {
               varName = logName + "_" + placeHolder;
               var =
                  ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName, ICSBpelSimpleVariableType.STRING);
               bpelCommonVars.addVariableList(var);

               placeHolderVariableNameMap.put(placeHolder, varName);

               // The map is cleared before each translation and handed over with that resource's
               // copy, so namespace entries from an earlier resource are not carried into the next
               // copy.
               namespaces.clear();
               xpath =
                  BpelXpathUtils.getBpelGetVariableXpathExpression(resource.getLocation(),
                                                                   icsFlowDef,
                                                                   varNames,
                                                                   namespaces);
               // Only xpath[0] is used, so one entry is enough here, unlike generateCopyList,
               // which also needs a target name at index 1.
               if (xpath != null && xpath.length >= 1) {
                  ICSBpelGenerationVariables.addToCopyList(generateCopy(xpath[0],
                                                                        varName),
                                                           namespaces,
                                                           copyList);
               }

            }
         }
      }
   }

   /**
    * Appends one copy whose source is ora:readFile with the location placed verbatim inside single
    * quotes; for example "data/in.txt" gives ora:readFile('data/in.txt'). A location containing a
    * single quote would end the string literal early.
    */
   public void readFileContentsIntoVariable(String resourceLocation, String outputVariable,
                                          List<Object> copyList) {
		ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
		     .generateCopy("ora:readFile('" + resourceLocation + "')", outputVariable),
      copyList);

   }
    
}
