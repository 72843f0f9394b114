/*
 * Turns three kinds of orchestration actions into BPEL activities and appends them to the activity
 * list held by the ICSBpelGenerationCustomParameter. A mapper action becomes one XSLT-driven
 * assign framed by begin and end loggers. A label action becomes, for each assignment it holds,
 * either an ordinary assign with a variable declaration and tracing, or an integration-fault
 * append or clear sequence. A stitch action is parsed from its JSON resource into assign, append
 * and remove statements, each carried out by an ICSStitchStatement that the factory builds. The
 * public methods reach the flow definition through the shared ICSBpelActivity's orchCommonVars,
 * and the order of their add calls fixes the order of the generated activities; the stitch path
 * also writes Base64 serialized schema navigators into the flow's resource map and deletes a
 * temporary project directory when it is done.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.orchestration.AssignmentAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LabelAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.MapperAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStitchStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStitchStatementFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchUtility;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelTrackingCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeScheduledOrchestrationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ProjectCreationUtil;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.io.File;
import java.net.URI;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import oracle.apps.oic.integration.schemaparser.xml.SchemaNavigator;
import oracle.apps.oic.integration.stitch.AppendStatement;
import oracle.apps.oic.integration.stitch.AssignStatement;
import oracle.apps.oic.integration.stitch.DataType;
import oracle.apps.oic.integration.stitch.Expression;
import oracle.apps.oic.integration.stitch.ExpressionType;
import oracle.apps.oic.integration.stitch.ExpressionXML;
import oracle.apps.oic.integration.stitch.Path;
import oracle.apps.oic.integration.stitch.PathXML;
import oracle.apps.oic.integration.stitch.RemoveStatement;
import oracle.apps.oic.integration.stitch.Statement;
import oracle.apps.oic.integration.stitch.Stitch;
import oracle.apps.oic.integration.stitch.Variable;
import oracle.apps.oic.integration.stitch.impl.xml.XMLComplexDataType;
import oracle.ics.common.exception.ICSExceptionType;

/**
 * Holds no state apart from the ICSBpelActivity it is built with; each public method handles one
 * action and appends to the activity list of the custom parameter it is given.
 */
public class ICSBpelAssigningActivity {
    
    /**
     * Processor subrole that marks an assignment as writing the integration-fault variable rather
     * than an ordinary variable; it is matched exactly and case-sensitively.
     */
    private static final String ROLE_INTEGRATION_FAULTS = "IntegrationFaults";
    /**
     * Values of the fault processor's "action" property, compared ignoring case; any other value
     * emits no append or clear activities.
     */
    private static final String FAULT_ACTION_APPEND = "append";
    private static final String FAULT_ACTION_CLEAR = "clear";
    
    /**
     * Owning activity builder; only its orchCommonVars is used, to reach the flow definition and,
     * for scheduled parameters, the orchestration state.
     */
    private ICSBpelActivity addActivities = null;
    
    /**
     * Package-private; the given ICSBpelActivity must have orchCommonVars set before any public
     * method runs, because each one dereferences it.
     */
    ICSBpelAssigningActivity(ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }
    
    /**
     * Emits the BPEL for a mapper action. Tracking context and sequence come first; then, when the
     * processor has variables, the fault retrieval activities, the begin loggers, the XSLT assign
     * into the processor's "output" variable and the end loggers.
     */
    public void addAssignActivity(MapperAction mapperAction, ICSBpelGenerationCustomParameter customParam)
        throws ICSAbstractionException {

    String actionId = mapperAction.getId();
     String actionName = mapperAction.getName();
     String activityNamePrefix = actionId;
     List<Object> activities = customParam.getActivities();
     ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
     // The flow definition comes from the owning activity builder, not from the custom parameter.
     ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
     ICSFlowProcessor icsProcessor = mapperAction.getProcessor();
     // Activity name obtained from bpelCommonVars for the "transformer" base; joined to the action
     // id, it prefixes the assign and both logger pairs.
     String name = bpelCommonVars.getNamesforActivities("transformer");
     // Maps role keys such as "output" to the processor's BPEL variables; a null map means only
     // the tracking activities above are emitted and no assign is produced.
     Map<String, ICSVariable> varNames =
    ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

    //Add Tracking Sequence
    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, mapperAction,
                                                             activities, bpelCommonVars);
    // The action name is added to the tracking context after the context update; the sequence is
    // tagged "ProcessInitiated" and told whether the flow is a scheduled pull orchestration.
    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, mapperAction);
    ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam,
                                                                  bpelCommonVars, ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

    if (varNames != null) {
        // The output variable is read only by the loggers, which record its variable and part
        // names, so an "output" entry must exist whenever varNames is non-null.
        ICSVariable toVariable = varNames.get("output");

        // Fault retrieval activities for the processor enter the list before the map's own loggers
        // and assign.
        ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix,
                                                                                  bpelCommonVars, activities,
                                                                                  icsProcessor);

        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
        // The XSLT evaluation expressions come back as strings and are wrapped into the copy list
        // that createAssign turns into a single assign.
        List<String> copy =
            ICSBpelDesignTimeUtils.getActivityUtils().getExpressionToEvaluateXSLT(icsFlowDef, icsProcessor, varNames);

        ICSBpelGenerationVariables.addToCopyList(copy, copyLists);

        // The assign is named actionId_name, and the same string is the base for the logger names;
        // for example, map1_X yields map1_XAssignAsBegins and map1_XAssignBegins before the
        // assign, and the Ends variants after it.
        TAssign assign =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name, copyLists);
         // The loggers are added on either side of the assign so that the begin and end records
         // frame the transformation in the activity list.
         addLoggersForMapper(activities, icsFlowDef, activityNamePrefix + "_" + name, actionId, toVariable, true); //before the map assign
        activities.add(assign);
         addLoggersForMapper(activities, icsFlowDef, activityNamePrefix + "_" + name, actionId, toVariable, false); //after the map assign
         
        
    }

    }

    /**
     * Emits the BPEL for a label action that holds a list of assignments. It adds an activity
     * stream begin record and an insight tracker, sets up a tracking sequence from the first
     * assignment, and then handles each assignment as an integration-fault append or clear or as
     * an ordinary assign. It finishes with the insight exit tracker and the activity stream
     * completion.
     */
    public void addLabelActivity(LabelAction labelAction, ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        String actionId = labelAction.getId();
        String actionName = labelAction.getName();
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        
        // An empty or missing id falls back to "Label", so the activity names built from the
        // prefix are never empty.
        if (actionId == null || actionId.isEmpty())
            actionId = "Label";

        String activityNamePrefix = actionId;
        String processorName = null;
        // The base is "assignment", or "assignment_<actionName>" when a name exists; an action
        // named Init, for example, asks for "assignment_Init".
        String name =
            bpelCommonVars.getNamesforActivities("assignment" +
                                                 (actionName != null && !actionName.isEmpty() ? "_" + actionName : ""));
        // Per-assignment state: namespaces is replaced for every assignment, and the others are
        // overwritten as each assignment is processed.
        Map<String, String> namespaces = null;
        String propertiesLocation = null;
        String variableType = null;
        TVariable variable = null;

        // Add Tracking Sequence
        
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, labelAction);
        // Tracing is initialised before any tracing exec for this label is created below.
        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
        
        String actionType = ICSFlowOrchestrationAction.Type.ASSIGNMENT.getActionType();
        // Begin record of the activity stream; the completion record at the end reuses exactly the
        // same activity name.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStream_assignment", icsFlowDef, actionType, actionName, actionId, "Assign Operation Begins for " + actionName, activities , actionType);
      
        //add insight logger
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightTracker(bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + "InsightMilestoneTracking"), activities, labelAction,
                                                                   icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());      
            
        // Guards the one-time tracking set-up; with an empty assignment list it stays true, and no
        // tracking sequence is added.
        boolean isFirstAssignment = true;
        for (AssignmentAction assignmentAction : labelAction.getAssignmentActions()) {
            
            // Reset for each assignment: varName is the BPEL variable written, and assignVarName
            // is the user-facing name shown in trace messages.
            String varName = "";
            String assignVarName = "";
            
            ICSFlowProcessor icsProcessor = assignmentAction.getProcessor();
            // Overwritten on each pass and used to locate the current processor's properties
            // resource.
            processorName = icsProcessor.getName();
            
            // Activities specific to one assignment carry that assignment's own id, while
            // tracking, tracing and activity stream records use the label's id and name.
            String assignmentActionId = assignmentAction.getId();
            String assignmentActivityNamePrefix = assignmentActionId;
            
            //For items in an assignment action, the tracking sequence is the same, so set it up just once
            //  before first assignment in the action
            if (isFirstAssignment) {
                // The first assignment serves as the tracking source for the whole label.
                ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, assignmentAction,
                                                                     activities, bpelCommonVars);
                ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam, bpelCommonVars,
                                                                      ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));
                isFirstAssignment = false;
            }
            
            Map<String, ICSVariable> varNames =
                ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
            
            // A fresh map for each assignment, so prefixes gathered for one copy list do not carry
            // into the next.
            namespaces = new HashMap<>();

            // Fault retrieval activities are emitted for every assignment, fault or not, ahead of
            // its own activities.
            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(assignmentActivityNamePrefix,
                                                                                      bpelCommonVars, activities,
                                                                                      icsProcessor);
            
            String subRole = icsProcessor.getSubrole();
            // Null-safe exact comparison; any other or missing subrole takes the ordinary
            // assignment branch.
            boolean isIntegrationFaultOperation = (subRole != null && subRole.equals(ROLE_INTEGRATION_FAULTS)) ? true
                                                                                                               : false;
            if (isIntegrationFaultOperation) {
                // TODO: Need to figure out how to convert "name" to "iframework:IntegrationFaultString" in XPath.
                // Ideally, we would bind the namespace prefix in getExpressionToEvaluateXSLT().
                // For now, wildcards will have to be sufficient to avoid using the prefix.
                String outputMessageContext = null;
                // Finds the first resource reference whose role is "variableDef" (in any case) and
                // takes both the output message context and the "variableName" property from the
                // processor it points to; later references are ignored.
                List<ICSFlowResource> resourceRefs = icsProcessor.getResourceRef();
                for (ICSFlowResource resourceRef : resourceRefs) {
                    String role = resourceRef.getRole();
                    if (!"variableDef".equalsIgnoreCase(role)) {
                        continue;
                    };
                    String refUri = resourceRef.getRefUri();
                    ICSFlowProcessor defProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refUri);
                    // Only the first output of the definition processor is used, so that processor
                    // needs at least one output with a message context reference.
                    outputMessageContext = defProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
                    assignVarName = ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(defProcessor, "variableName");
                    break;
                }
                // When no variableDef reference exists, or its context resolves to null,
                // generation stops with an unchecked exception instead of an
                // ICSAbstractionException.
                if (outputMessageContext == null) {
                    throw new RuntimeException("Could not find output variable for IntegrationFault");
                }

                // The processor's "action" property selects append or clear; any other value,
                // including null, adds nothing more for this assignment.
                String action = ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor, "action");
                
                if (FAULT_ACTION_APPEND.equalsIgnoreCase(action)) {
                  // Append first evaluates the XSLT in its own assign, then adds the aggregator
                  // activities that work on the fault output context.
                  List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
                  List<String> copy =
                          ICSBpelDesignTimeUtils.getActivityUtils().getExpressionToEvaluateXSLT(icsFlowDef, icsProcessor,
                                                                                    varNames);
                  ICSBpelGenerationVariables.addToCopyList(copy, copyLists);
                  TAssign assign =
                      ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(assignmentActivityNamePrefix + "_" + name, copyLists);
                  activities.add(assign);
    
                  //TODO: Figure out how to select a repeating element from a wsdl for end users
                  String xPathToRepeatingElements = "/*[local-name()=\"faults\"]/*[local-name()=\"fault\"]";
                  // The repeating-element path matches by local-name, so faults/fault elements are
                  // selected whatever namespace prefix they carry.
                  ICSBpelDesignTimeUtils.getVariableAggregatorUtils().
                          addAppendIntegrationFaultActivites(assignmentActivityNamePrefix, 
                                                             activities, 
                                                             outputMessageContext, 
                                                             xPathToRepeatingElements, 
                                                             bpelCommonVars);
                    // The second string of the XSLT copy list is taken as the variable holding the
                    // appended content, so the list needs at least two entries.
                    varName = copy.get(1);
                    //TODO: Add append and clear messages as constants
                    String javaExecMessageString = "\"Variable '" + assignVarName + "' was appended with \" + " +
                                                   "com.collaxa.common.util.XMLUtil.toString((org.w3c.dom.Node)getVariableData(\"" + varName + "\"))";
                    // The same trace text is built in two forms: a Java expression for the exec
                    // activity and an XPath concat for bpelx tracing. Both render the appended
                    // node as a string.
                    ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage javaExecMessage = 
                            new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(javaExecMessageString, 
                                               ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
    
                    // For assignVarName "errs" and varName "v1" this builds concat("Variable
                    // 'errs' was appended with ", oraext:get-content-as-string($v1)).
                    String bpelxTraceMessageString = "concat(\"Variable '" + assignVarName + "' was appended with \", " + 
                                                     "oraext:get-content-as-string($" + varName + "))";
                    ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage bpelxTraceMessage = 
                            new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(bpelxTraceMessageString, 
                                               ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);
    
                    ICSBpelTrackingCreationUtils.TracingMessageArg message = new ICSBpelTrackingCreationUtils.TracingMessageArg(bpelxTraceMessage, 
                                                                      javaExecMessage);
    
                    // The tracing exec is named with the label's base name and credited to the
                    // label action's id and name, not to the assignment's.
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(name, icsFlowDef, 
                                                          actionType, actionName, actionId,
                                                          message, 
                                                          activities,
                                                          actionType, "" );
                } else if (FAULT_ACTION_CLEAR.equalsIgnoreCase(action)) {
                  // Clear needs no XSLT: the aggregator activities reset the fault context, and
                  // the trace message is a fixed string.
                  ICSBpelDesignTimeUtils.getVariableAggregatorUtils().
                  addClearIntegrationFaultActivites(assignmentActivityNamePrefix, 
                                                     activities, 
                                                     outputMessageContext, 
                                                     bpelCommonVars);
                    //TODO: Add append and clear messages as constants
                    String message = "Variable '" + assignVarName + "' was cleared";
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(name, 
                                                          icsFlowDef, 
                                                          actionType, 
                                                          actionName, 
                                                          actionId, 
                                                          message, 
                                                          activities,
                                                          actionType,
                                                          "");
                }
                
            } else { // not integration fault operation
                
                // For an ordinary assignment, the processor's own first output gives the message
                // context under which the variable is registered.
                String outputMessageContext = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
                // generateCopyList receives the fresh namespaces map along with the processor; a
                // null result means nothing more is emitted for this assignment.
                List<String> copy =
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopyList(bpelCommonVars, icsFlowDef, icsProcessor,
                                                                      varNames, namespaces);
    
                if (copy != null) {
                  List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
                  ICSBpelGenerationVariables.addToCopyList(copy, namespaces, copyLists);
                  // The second copy string names the target variable, which is also the suffix of
                  // the assign's name.
                  varName = copy.get(1);
                  // The processor's properties resource supplies VariableType and VariableName.
                  propertiesLocation =
                      ICSProjectModelUtils.getResourceUtils().getProcessorResourceLocation(icsProcessor, processorName);
                  Properties paramProperties =
                      ICSBpelArtifactGenerationUtils.getPropertiesResourceUtils().getProperties(propertiesLocation, icsFlowDef);
                  
                  // A variable is declared only once per name; later assignments to the same name
                  // reuse the existing declaration and mappings.
                  if (!bpelCommonVars.isVariablePresent(varName)) {
                      variableType = paramProperties.getProperty("VariableType");
                      // A non-blank VariableType, trimmed, becomes the declared type; a blank or
                      // absent one falls back to the simple string type.
                      if (null != variableType && !variableType.trim().equals("")) {                        
                          variable =
                              ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName, null, variableType.trim());
                      } else {
                          variable =
                              ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName, ICSBpelSimpleVariableType.STRING);
                      }
                    // The declaration goes into the scoped variable list, and the output message
                    // context is mapped both to the variable's name and to its TVariable.
                    bpelCommonVars.addVariableListScoped(variable);
                    bpelCommonVars.putToUserVarList(outputMessageContext, varName);
                    bpelCommonVars.putToVarList(outputMessageContext, variable, null);
                  }
                  
                  // User-facing name, used only in the trace messages below.
                  assignVarName = paramProperties.getProperty("VariableName");
                  // Named prefix_name_varName; for example, assignment a1, base name
                  // assignment_Init and variable count give a1_assignment_Init_count.
                  TAssign assign =
                      ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(assignmentActivityNamePrefix + "_" + name + "_" + varName,
                            copyLists);
                  activities.add(assign);

                  //Add litmus logger
                  if (ICSUtils.isOracleLitmusSupport(icsFlowDef) && !icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB")) {
                      // Litmus recording is added only when Litmus support is on and the project
                      // code does not end in _ORCL_LTPB; it refers to the assign just added by
                      // that assign's name.
                      String activityName = assignmentActivityNamePrefix + "_" + name + "_" + varName;
                      String payload = "";
                      // Passed on as the text "true" or "false".
                      String isAsyncFlow = String.valueOf(bpelCommonVars.isIsAsyncFlow());
                      ICSBpelDesignTimeUtils.getLitmusUtils().createSwitchForLitmusRecording(activityName, actionId, activities, bpelCommonVars, null, null, varName, null, null, "simple_assignment", isAsyncFlow, customParam);
                  }
                    
                    // When the output context is one of the schedule parameter contexts, the
                    // assigned value is also stored as a scheduled parameter.
                    Set<String>scheduleParamMessageContextNames = bpelCommonVars. getScheduleParamMessageContextNames();
                    if(!scheduleParamMessageContextNames.isEmpty() && scheduleParamMessageContextNames.size() != 0
                            && scheduleParamMessageContextNames.contains(outputMessageContext)){
                        ICSBpelDesignTimeScheduledOrchestrationUtils.setScheduledParameterToDB(assignmentActivityNamePrefix, addActivities.orchCommonVars, varName, activities);
                  }
    
                  // The two reserved internal variable names feed custom tracking properties 2 and
                  // 3 respectively.
                  if (varName.equals("ics_api_internal_rep_cust_prop_1")) {
                      ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithCustProps(assignmentActivityNamePrefix,
                                                                                            activities, 2, "ics_api_internal_rep_cust_prop_1",
                                                                                            bpelCommonVars);
                  }
                  if (varName.equals("ics_api_internal_rep_cust_prop_2")) {
                      ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithCustProps(assignmentActivityNamePrefix,
                                                                                            activities, 3, "ics_api_internal_rep_cust_prop_2",
                                                                                            bpelCommonVars);
                  }
                  
                  //TODO: Add append and clear messages as constants
                  String javaExecMessageString = "\"Variable '" + assignVarName + "' " +
                                                 "was assigned with '\" + (String)getVariableData(\"" + varName + "\") + \"'\"";
                  // The Java form reads the variable through getVariableData and casts it to
                  // String inside the generated expression; with assignVarName "total" and varName
                  // "v1" it becomes "Variable 'total' was assigned with '" +
                  // (String)getVariableData("v1") + "'".
                  ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage javaExecMessage = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(javaExecMessageString, 
                                                                      ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);

                  // For assignVarName "total" and varName "v1" the XPath is concat("Variable
                  // 'total' was assigned with '", $v1, "'").
                  String bpelxTraceMessageString = "concat(\"Variable '" + assignVarName + "' " +
                                                 "was assigned with '\", $" + varName + ", \"'\")";
                  ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage bpelxTraceMessage = new ICSBpelTrackingCreationUtils.TracingMessageArg.TracingMessage(bpelxTraceMessageString, 
                                                                        ICSBpelTrackingCreationUtils.TracingMessageArg.Type.EXPRESSION);

                  ICSBpelTrackingCreationUtils.TracingMessageArg message = new ICSBpelTrackingCreationUtils.TracingMessageArg(bpelxTraceMessage, 
                                                                    javaExecMessage);

                  // One tracing exec per assignment, added after the assign and any Litmus,
                  // schedule or custom property activities.
                  ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(name, icsFlowDef, 
                                                        actionType, actionName, actionId,
                                                        message, 
                                                        activities,
                                                        actionType, "" );
                  
                }
            }
        }
     
        //add insight stop logger
        ICSBpelDesignTimeUtils.getInsightUtils().addInsightTrackerOnExit(bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + "InsightMilestoneTracking"), activities, labelAction,
                                                                         icsFlowDef.getProjectCode(), icsFlowDef.getProjectVersion());
     
        // The completion record reuses the begin record's name; it is reached only if no
        // assignment threw.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStream_assignment", icsFlowDef, actionType, actionName, actionId, "Assign Operation Completed for " + actionName, activities , actionType);
        
      
    }

    
    //TODO: Please refactor the following, it is getting ugly
    private void addLoggersForMapper(List<Object> activities, ICSFlowDef icsFlowDef, String name, String actionId, ICSVariable toVariable, 
                                     boolean isBefore){
        // isBefore appears both in the name suffix and as a parameter, so the begin and end
        // records of the same map get distinct activity names.
        Map<String, String> params = new HashMap<>();
        params.put("isBefore", String.valueOf(isBefore));
        // The mapper type string serves as the action type and also as the action name in both
        // records.
        String actionType = ICSFlowOrchestrationAction.Type.MAPPER.getActionType();        
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(name + (isBefore ? "AssignAsBegins" : "AssignAsEnds"), icsFlowDef, actionType, actionType, actionId, isBefore ? "Map Operation Begins" : "Map Operation Ends", activities, params, actionType);
        // The tracing exec records the output variable and part, before or after the assign
        // depending on which call made it.
        ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(name + (isBefore ? "AssignBegins" : "AssignEnds"), 
                                                icsFlowDef, 
                                                isBefore ? "Map Operation Begins" : "Map Operation Ends",
                                                actionType, actionType, actionId, 
                                                actionType, 
                                                toVariable.getVarName(), toVariable.getPartName(), activities, params);
    }

    /**
     * Emits the BPEL for a stitch action. It reads the action's JSON definition from the flow's
     * resource map and parses it. For each assign, append or remove statement it builds an
     * ICSStatementParameter, has a factory-made ICSStitchStatement add the activities, and adds a
     * payload trace; other statement kinds are skipped.
     */
    public void addStitchActivity(StitchAction stitchAction, ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        // The action's refUri serves as the processor name used to locate the stitch JSON
        // resource.
        String processorName = stitchAction.getRefUri();
        
        ICSFlowProcessor icsProcessor = stitchAction.getProcessor();
        String actionName = stitchAction.getName();
        String actionId = stitchAction.getId();
        String activityNamePrefix = actionId;
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        // The base name is the action name, or "stitch" when that name is empty.
        String name =
            bpelCommonVars.getNamesforActivities(actionName != null && !actionName.isEmpty() ? actionName : "stitch");

        // Project metadata whose code and version name the temporary resources directory used
        // while statements are processed.
        ICSProject icsProject = bpelCommonVars.getOrchCommonVars().getICSProject();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

        // Initialise the tracing stuff
        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);
        String actionType = ICSFlowOrchestrationAction.Type.STITCH.getActionType();
        // Begin record; the completion record below shares its name and is skipped if generation
        // throws.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStream_stitch", icsFlowDef, actionType, actionName, actionId, "Stitch Statements Begins for " + actionName, activities , actionType);
        
        
        // Add Tracking Sequence
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, stitchAction, activities,
                                                                 bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, stitchAction);
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", customParam,
                                                                      bpelCommonVars,ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

        Map<String, ICSVariable> varNames =
            ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

        // Location of the stitch JSON; its directory also anchors the schema lookup and the
        // serialized navigator resources for each statement.
        String stitchFileLocation =
            ICSProjectModelUtils.getResourceUtils().getProcessorResourceLocation(icsFlowDef, processorName);

        String stitchJSONContent =
            ICSUtils.getICSResourceContent(stitchFileLocation, icsFlowDef.getResourceMap());

        // Template holding the values common to all statements; each statement works on a cloneMe
        // copy, so settings made for one statement do not leak into the next.
        ICSStatementParameter.Builder statementParamReference = new ICSStatementParameter.Builder();
        statementParamReference.setCurrentAction(stitchAction);
        statementParamReference.setActivityNamePrefix(activityNamePrefix);
        statementParamReference.setBpelActivitiesList(activities);
        statementParamReference.setICSBpelGenerationVariables(bpelCommonVars);
        statementParamReference.setICSBpelCustomParameter(customParam);
        ICSStitchStatementFactory stitchFactory = ICSStitchStatementFactory.getInstance();
        
        //Read the stitch JSON and get the Stitch Definition                
        try {
            // The finally block removes resources/<code>_<version>, the directory from which
            // serializeSNNodeInResourceMap reads schema files, so that work has to happen inside
            // this try after the project is created.
            ProjectCreationUtil.createProject(icsProject);
        
            // Parses the JSON; its declared variables supply the data types needed to locate the
            // schema for each target.
            Stitch stitch = Stitch.getForParsing(stitchJSONContent);
            
            Set<Variable> variables = stitch.getVariables();
            List<Statement> statements  = stitch.getStatements();
            // The index i names the serialized files (stitch0.ser and stitch0-tempVar.ser for the
            // first statement) and appears one-based in the trace label, as in "Payload for
            // statement 1".
            for (int i = 0; i < statements.size(); i++) {
                Statement st = statements.get(i);
                // Source and target details stay null when the statement's expression or path is
                // not of the XML kind.
                Map<String, String> fnamespaces = null, tNamespaces = null;
                String fExpression = null, tLocationPath = null;
                ICSStatementParameter statementParameter = null;
                ICSStatementParameter.Builder statementParamBuilder = statementParamReference.cloneMe();
                if (st instanceof AssignStatement) {
                    
                    // Only XML expressions give an expression string and a prefix map; other kinds
                    // leave fExpression null, so no source XPath is computed.
                    Expression from = ((AssignStatement)st).getFrom();
                    
                    if(from instanceof ExpressionXML){
                        ExpressionXML fromXML = (ExpressionXML) from;
                        fnamespaces = fromXML.getUsedPrefixNamespaceMap();
                        fExpression = fromXML.getExpression();
                    }
                
                    Path to = ((AssignStatement)st).getTo();
                    if(to instanceof PathXML){
                        PathXML pathXML = (PathXML) to;
                        tNamespaces = pathXML.getUsedPrefixNamespaceMap();
                        tLocationPath = pathXML.getPath();
                    }
                    
                    // Statement type, source expression kind and return type are set on the
                    // builder before getICSStatementParameter completes and builds it.
                    statementParamBuilder.setStatementType("ASSIGN").setFExprType(from.getExpressionType())
                        .setFExprReturnType(from.getReturnType());
                    statementParameter = getICSStatementParameter(varNames, fnamespaces, fExpression, from.getExpressionType(),
                                                                    tNamespaces, tLocationPath, statementParamBuilder,
                                                                    bpelCommonVars);
                    
                    //Serialize the target SN node into the resource map for reuse
                    String snNodeSerFileLoc = serializeSNNodeInResourceMap( icsFlowDef, ICSUtils.getResourcePathWithoutResourceName(stitchFileLocation),
                                                                            icsProject, variables,
                                                                            "stitch" + i + ".ser" ,
                                                                            tNamespaces, tLocationPath,
                                                                            statementParameter.getTBpelVarQuery());
                    //Write for different QName temp variable - we may need to execute for different qName for some of the prepare* functions,
                    //  so keep a different copy for that qName - stitch0-tempVar.ser
                    String snNodeSerFileLocForDiffQNameTempVar = serializeSNNodeInResourceMap( icsFlowDef, ICSUtils.getResourcePathWithoutResourceName(stitchFileLocation),
                                                                            icsProject, variables,
                                                                            "stitch" + i + "-tempVar" + ".ser" ,
                                                                            tNamespaces, tLocationPath,
                                                                            ICSStitchUtility.getQueryhWithoutPredicateInLeaf(statementParameter.getTBpelVarQuery()) + "[$" + ICSStitchUtility.getVarFromCountName() + "]");
                    // Both serialized locations are null when the target stitch variable is not of
                    // XML complex type.
                    statementParameter.setTSerialisedSNNodeLoc(snNodeSerFileLoc);
                    statementParameter.setTSerializedSNNodeLocForDiffQNameTempVar(snNodeSerFileLocForDiffQNameTempVar);
                    
                    // The factory picks the implementation from the built parameter, and execute
                    // receives that same parameter, whose builder holds the shared activity list.
                    ICSStitchStatement stitchStatement = stitchFactory.createICSStitchStatement(statementParameter);
                    stitchStatement.execute(statementParameter);
                    
                    // A payload trace follows each statement and records the target variable and
                    // part, so the target variable must have been resolved in bpelCommonVars for
                    // this call to succeed.
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_TracePayload", icsFlowDef, 
                                                          "Payload for statement "+ (i+1),
                                                          "ASSIGN", actionName, actionId,
                                                          actionType, statementParameter.getTBpelVariable().getVarName(),
                                                          statementParameter.getTBpelVariable().getPartName(),
                                                          activities);
                    
                } else if(st instanceof AppendStatement){
                    
                    // Append follows the same steps as assign, except for the "APPEND" type and
                    // trace label.
                    Expression from = ((AppendStatement)st).getFrom();
                    
                    if(from instanceof ExpressionXML){
                        ExpressionXML fromXML = (ExpressionXML) from;
                        fnamespaces = fromXML.getUsedPrefixNamespaceMap();
                        fExpression = fromXML.getExpression();
                    }
                
                    Path to = ((AppendStatement)st).getTo();
                    if(to instanceof PathXML){
                        PathXML pathXML = (PathXML) to;
                        tNamespaces = pathXML.getUsedPrefixNamespaceMap();
                        tLocationPath = pathXML.getPath();
                    }
                    
                    statementParamBuilder.setStatementType("APPEND").setFExprType(from.getExpressionType())
                        .setFExprReturnType(from.getReturnType());
                    statementParameter = getICSStatementParameter(varNames, fnamespaces, fExpression, from.getExpressionType(),
                                                                    tNamespaces, tLocationPath, statementParamBuilder,
                                                                    bpelCommonVars);
                    
                    //Serialize the target SN node into the resource map for reuse
                    String snNodeSerFileLoc = serializeSNNodeInResourceMap( icsFlowDef, ICSUtils.getResourcePathWithoutResourceName(stitchFileLocation),
                                                                            icsProject, variables,
                                                                            "stitch" + i + ".ser" ,
                                                                            tNamespaces, tLocationPath,
                                                                            statementParameter.getTBpelVarQuery());
                    //Write for different QName temp variable - we may need to execute for different qName for some of the prepare* functions,
                    //  so keep a different copy for that qName - stitch0-tempVar.ser
                    String snNodeSerFileLocForDiffQNameTempVar = serializeSNNodeInResourceMap( icsFlowDef, ICSUtils.getResourcePathWithoutResourceName(stitchFileLocation),
                                                                            icsProject, variables,
                                                                            "stitch" + i + "-tempVar" + ".ser" ,
                                                                            tNamespaces, tLocationPath,
                                                                            ICSStitchUtility.getQueryhWithoutPredicateInLeaf(statementParameter.getTBpelVarQuery()) + "[$" + ICSStitchUtility.getVarFromCountName() + "]");
                    statementParameter.setTSerialisedSNNodeLoc(snNodeSerFileLoc);
                    statementParameter.setTSerializedSNNodeLocForDiffQNameTempVar(snNodeSerFileLocForDiffQNameTempVar);
                    
                    ICSStitchStatement stitchStatement = stitchFactory.createICSStitchStatement(statementParameter);
                    stitchStatement.execute(statementParameter);
                    
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_TracePayload", icsFlowDef, 
                                                          "Payload for statement "+ (i+1),
                                                          "APPEND", actionName, actionId,
                                                          actionType, statementParameter.getTBpelVariable().getVarName(),
                                                          statementParameter.getTBpelVariable().getPartName(),
                                                          activities);
                    
                } else if(st instanceof RemoveStatement){
                    // Remove has only a target: the source values go in as null, so no source
                    // XPath is evaluated and no navigator is serialized.
                    Path to = ((RemoveStatement)st).getTo();
                    if(to instanceof PathXML){
                        PathXML pathXML = (PathXML) to;
                        tNamespaces = pathXML.getUsedPrefixNamespaceMap();
                        tLocationPath = pathXML.getPath();
                    }
                    statementParamBuilder.setStatementType("REMOVE");
                    statementParameter = getICSStatementParameter(varNames, fnamespaces, fExpression, null,
                                                                    tNamespaces, tLocationPath, statementParamBuilder,
                                                                    bpelCommonVars);
                    ICSStitchStatement stitchStatement = stitchFactory.createICSStitchStatement(statementParameter);
                    stitchStatement.execute(statementParameter);
                    
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_TracePayload", icsFlowDef, 
                                                          "Payload for statement "+ (i+1),
                                                          "REMOVE", actionName, actionId,
                                                          actionType, statementParameter.getTBpelVariable().getVarName(),
                                                          statementParameter.getTBpelVariable().getPartName(),
                                                          activities);
                }
                
            }
        } catch (ICSAbstractionException e){
            // Abstraction exceptions are rewrapped with their classification kept; anything else,
            // including runtime failures from parsing or serialization, is classified as SYSTEM.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        finally {
            // Runs on success and failure alike, removing resources/<code>_<version> if it exists.
            File projFile = new File("resources/" + icsProject.getCode() +
                                     "_" + icsProject.getVersion());
            if(projFile.exists()){
                ICSUtils.recursiveDelete(projFile);
            }
            
        }
        
        // Reached only when every statement was generated without an exception.
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(activityNamePrefix + "_" + name + "_ActivityStream_stitch", icsFlowDef, actionType, actionName, actionId, "Stitch Statements Completed for " + actionName, activities , actionType);

    }
    
    /**
     * Returns the text between a leading "$" and the first "/" or the end of the string, so
     * "$order/lines/line" and "$order" both give "order"; a path without a leading "$" gives the
     * empty string.
     */
    private String getVariableNameFromLoationPath(String locationPath) {
        String vName = "";
        String strPattern = "^(\\$)(.*?)(/|$)";
        Pattern pattern = Pattern.compile(strPattern);

        Matcher matcher = pattern.matcher(locationPath);
        if (matcher.find()) {
            vName = matcher.group(2);
        }


        return vName;
    }

    /**
     * Linear search for the first stitch variable whose name equals varName exactly; returns null
     * when none matches.
     */
    private Variable getVariableFromVariableName(String varName, Set<Variable>variables) {
        Variable var = null;
        for(Variable v : variables){
            if(v.getName().equals(varName)){
                var = v;
                break;
            }
        }
        return var;
    }
    
    //Description : Prepares ICSStatementParameter object and also sets the bpel Xpath/query for the variable type parameter.
    // It sets if and only if the parameter is of type bpel variable                      
    private ICSStatementParameter getICSStatementParameter(Map<String, ICSVariable> varNames,
                                 Map<String, String> fnamespaces,String fExpression, ExpressionType fromExprType,
                                 Map<String, String> tNamespaces,String tLocationPath, 
                                 ICSStatementParameter.Builder statementParamBuilder,
                                 ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
        // The four format strings produce the BPEL shapes variable.part/..query, variable.part,
        // variable/..query and a bare variable, which the four patterns in getBpelVariable split
        // apart again.
        Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs =
                BpelXpathUtils.getReplaceStrMap("$%s.%s/..%s", "$%s.%s", "$%s/..%s", "$%s");
                    // The source side is resolved only for a non-empty expression; a null or empty
                    // one leaves the source XPath and variable unset.
                    String bpelFromXpath = null;
                    if (fExpression != null && !fExpression.equals("")) {
                        bpelFromXpath =
                            BpelXpathUtils.evaluateXPathExpression(fExpression, varNames, replaceStrs);
                        statementParamBuilder.setFromXPath(bpelFromXpath).setFJacksonExpr(fExpression);
                        
                        // Only a plain location path can name a BPEL variable; other expression
                        // kinds keep just the XPath and the original expression.
                        if(fromExprType == ExpressionType.XPATH_LOCATIONPATH){
                            Map<String, String> bpelVar = getBpelVariable(bpelFromXpath);
                            TVariable fBpelTVariable =
                                bpelCommonVars.getTVariableForVariableName(bpelVar.get("VARNAME"));
                            // An unknown variable name leaves the source variable and query unset
                            // instead of failing.
                            if (fBpelTVariable != null) {
                                ICSVariable fBpelICSVariable = new ICSVariable(fBpelTVariable, bpelVar.get("PARTNAME"));
                                statementParamBuilder.setFBpelVariable(fBpelICSVariable);
                                statementParamBuilder.setFBpelVarQuery(bpelVar.get("QUERY"));
                            }
                        }
                        
                    }
                    
                    // The namespace maps are set even when null, as for the source of a remove.
                    statementParamBuilder.setFNamespacesMap(fnamespaces);
                    
                    // The target is always evaluated; its variable, part and query come from
                    // splitting the resulting BPEL expression.
                    String bpelToExpression =
                        BpelXpathUtils.evaluateXPathExpression(tLocationPath, varNames, replaceStrs);
                    statementParamBuilder.setToXPath(bpelToExpression).setTJacksonExpr(tLocationPath);
                    Map<String, String> bpelVar = getBpelVariable(bpelToExpression);
                    TVariable toBpelTVariable = bpelCommonVars.getTVariableForVariableName(bpelVar.get("VARNAME"));
                    // When the target variable is not declared in bpelCommonVars, no target
                    // variable or query is set on the builder.
                    if(toBpelTVariable != null){
                        ICSVariable toBpelICSVariable = new ICSVariable(toBpelTVariable, bpelVar.get("PARTNAME"));
                        statementParamBuilder.setToBpelVariable(toBpelICSVariable);
                        statementParamBuilder.setToBpelVarQuery(bpelVar.get("QUERY"));
                    }
                    
                    statementParamBuilder.setTNamespacesMap(tNamespaces);
                    return statementParamBuilder.build();
        }
    
    //Description : Splits a bpel expression into variable name, part name and query
                    //TODO : Need to have some way to reuse this function in other place where command involves Bpel xpath
    
    private Map<String, String> getBpelVariable(String bpelExpr) {
        // Splits by the first shape that matches: "$inVar.body/../a/b" gives VARNAME inVar,
        // PARTNAME body and QUERY /a/b; "$inVar.body" gives inVar and body; "$tmp/../a" gives tmp
        // and QUERY /a.
        Map<String, String> varMap = new HashMap<String, String>();
        
        String pattern1 = "^([^\\.]+)\\.([^/\\.\\.]+)/\\.\\.(.+)$";
        String pattern2 = "^([^\\.]+)\\.([^/\\.\\.]+)$";
        String pattern3 = "^([^/\\.\\.]+)/\\.\\.(.+)$";
        // Matches any expression with no dot at all; "$tmp", for example, gives VARNAME tmp, since
        // everything after the first character becomes the name.
        String pattern4 = "^(([^\\.]|[^/\\.\\.])*)$";
        
        if (bpelExpr.matches(pattern1)) {
            String varname = bpelExpr.replaceAll(pattern1, "$1");
            // substring(1) drops the first character, which is the "$" that the format strings put
            // in front.
            varMap.put("VARNAME", varname.substring(1)); //Remove the preceding "$"
            varMap.put("PARTNAME",   bpelExpr.replaceAll(pattern1, "$2"));
            varMap.put("QUERY", bpelExpr.replaceAll(pattern1, "$3"));
        }
        else if(bpelExpr.matches(pattern2)){
            String varname = bpelExpr.replaceAll(pattern2, "$1");
            varMap.put("VARNAME", varname.substring(1)); //Remove the preceding "$"
            varMap.put("PARTNAME",  bpelExpr.replaceAll(pattern2, "$2"));
            varMap.put("QUERY", null);
        }
        else if(bpelExpr.matches(pattern3)){
            String varname = bpelExpr.replaceAll(pattern3, "$1");
            varMap.put("VARNAME", varname.substring(1)); //Remove the preceding "$"
            varMap.put("PARTNAME", null);
            varMap.put("QUERY", bpelExpr.replaceAll(pattern3, "$2"));
        }
        else if(bpelExpr.matches(pattern4)){
            String varname = bpelExpr.replaceAll(pattern4, "$1");
            varMap.put("VARNAME", varname.substring(1)); //Remove the preceding "$"
            varMap.put("PARTNAME", null);
            varMap.put("QUERY", null);
        }
         else {
            // Any other input, such as "$a.b.c", leaves all three keys mapped to null.
            varMap.put("VARNAME", null);
            varMap.put("PARTNAME", null);
            varMap.put("QUERY", null);
        }
        return varMap;
    }

    /**
     * Writes one serialized schema navigator for a statement's target into the flow's resource map
     * and returns its resource path, or null when the target stitch variable is not an XML complex
     * type.
     */
    private String serializeSNNodeInResourceMap( ICSFlowDef icsFlowDef, 
                                                String stitchFileDir, 
                                                ICSProject icsProject,
                                                Set<Variable> variables,
                                                String serFileName,
                                                Map<String, String> tNamespaces, 
                                                String tLocationPath,
                                                String tBpelExpression)throws Exception, ICSAbstractionException{
        String stitchSerName = null;
        // The stitch variable named at the start of the target path supplies the schema; a path
        // naming no declared variable leaves stitchVar null, the next line throws, and
        // addStitchActivity reports that as a SYSTEM error.
        String vName = getVariableNameFromLoationPath(tLocationPath);
        Variable stitchVar = getVariableFromVariableName(vName, variables);
        DataType varDT = stitchVar.getDataType();
        QName rootGlobalElement = null;
        URI wsdlURL = null;
        if (varDT instanceof XMLComplexDataType) {
            XMLComplexDataType complexDT = (XMLComplexDataType)varDT;
            rootGlobalElement = complexDT.getBasedOnElement();
            wsdlURL = complexDT.getUriToSchema();
            // The schema URI is resolved relative to the stitch file's directory inside
            // resources/<code>_<version>; directory d and URI s.wsdl, for example, give
            // resources/<code>_<version>/d/s.wsdl.
            String wsdlPath = stitchFileDir + File.separator + wsdlURL.toString();
            File wsdlFile = new File("resources" + File.separator + icsProject.getCode() +
                                     "_" + icsProject.getVersion() + File.separator + wsdlPath);
            // The navigator is built for the BPEL query rather than the stitch path, rooted at the
            // variable's base element and using the target's prefix map.
            byte[] serializedBytes = 
                SchemaNavigator.buildLocationPathNavigatorAndSerialize(tBpelExpression, wsdlFile.toURI(), rootGlobalElement,
                                                                       tNamespaces);
            // Base64 turns the bytes into text so they can be stored as the content of a generic
            // resource.
            String serializedObj = Base64.getEncoder().encodeToString(serializedBytes);
            // The resource key sits beside the stitch JSON, for example d/stitch0.ser, and the
            // resource is stored in the flow's resource map under that key.
            stitchSerName = stitchFileDir + File.separator + serFileName;
            
            ICSGenericResource icsRes = new ICSGenericResource();
            icsRes.setPath(stitchSerName);
            icsRes.setContent(serializedObj);
            icsFlowDef.getResourceMap().put(stitchSerName,icsRes);
        }
        return stitchSerName;
    }
        
 }
