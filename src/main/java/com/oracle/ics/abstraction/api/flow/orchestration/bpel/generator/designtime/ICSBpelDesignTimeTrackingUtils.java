/*
 * Generates the BPEL activities and variables that keep an integration's runtime tracking state up
 * to date: the milestone id, the tracking context document, business identifiers, loop iteration
 * markers and reported tracking events. Callers pass in a list of activities, and each method
 * appends assigns, scopes or reporting activities to it; variables are registered on the
 * ICSBpelGenerationVariables passed alongside. Setup comes first:
 * createAndInitializeTrackingContext builds the context document, initTracking declares identifier
 * variables and copies request values into them, and initTracing records the flow id. Per-action
 * methods such as addTracking, updateTrackingContext and addLoopingTracking then rewrite context
 * properties by XPath query.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReplyAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.ICSBpelLoopingActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.xml.jaxp.JXDocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Has no instance fields. All generation state lives in the ICSBpelGenerationVariables,
 * ICSBpelGenerationCustomParameter and flow definition objects passed to each method, so results
 * depend only on the arguments and on what those objects already hold.
 */
public class ICSBpelDesignTimeTrackingUtils {
	
  public static final String RECOVERY_STATE_NON_RECOVERABLE = "NON_RECOVERABLE";
  
  /**
   * Summary text copied into the runtime fault's summary part when initTracking's identifier scope
   * catches a fault. It is wrapped in single quotes there, so it must not contain a single quote.
   */
  public static final String TRACKING_IDENTIFIER_INIT_FAIL_SUMMARY = "Tracking initialization failed";
  
  /**
   * Detail text for the same rethrown fault. It is also embedded in a single-quoted XPath literal,
   * so it must stay free of single quotes.
   */
  public static final String TRACKING_IDENTIFIER_INIT_FAIL_DETAIL = "Failed to initialize Business Identifiers for Tracking. Please ensure request payload have proper values for all Business Identifiers for Tracking.";
  
  /**
   * Package-private, so instances can be created only from within this package.
   */
  ICSBpelDesignTimeTrackingUtils() {
  }
  
  /**
   * Update Milestone id for all steps except trigger, final report and exception.
   * That is it includes for all service invoke, exception handler catch, loops, switches etc.
   */
  public void trackMileStoneID(List<Object> activities, String reference,
                        ICSBpelGenerationVariables bpelCommonVars) {
    // Looks up the milestone by the caller's reference key in the flow definition's orchestration
    // map, not from an action object as the other overload does.
    ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

    Map<String, String> orch_milestones = icsFlowDef.getOrchestrationMap();

    String milestoneId_Val = orch_milestones.get(reference);
    String milestoneid_Var = "ics_api_internal_milestoneid";
    // An unmapped reference yields null and adds no activity, so the caller's list is left
    // unchanged.
    if (milestoneId_Val != null) {
      // The value is wrapped in double quotes to form an XPath string literal; for example, a
      // mapped id 12 becomes the expression "12" assigned to ics_api_internal_milestoneid. The
      // activity name is a fixed "UpdateMilestoneID" and is not passed through
      // getNamesforActivities.
      TAssign assign_milestoneId =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("UpdateMilestoneID",
                                                                   "\"" + milestoneId_Val +
                                                                   "\"", milestoneid_Var, null,
                                                                   null);
      activities.add(assign_milestoneId);
      
    }
  }
  
  /**
   * API to assign milestone id as failed to indicate any of the above steps has been failed
   * 
   * @param activityNamePrefix
   * @param activities
   * @param customParam
   * @param bpelCommonVars
   */
  public void updateMileStoneIDAsFailed(String activityNamePrefix, List<Object> activities,
                                 ICSBpelGenerationCustomParameter customParam,
                                 ICSBpelGenerationVariables bpelCommonVars) {
    // The looping flag chooses where the failure is recorded: the shared milestone variable and a
    // tracking event outside a loop, or the enclosing loop's milestone accumulator inside one.
    boolean calledFromLooping = customParam.isCalledFromLooping();

    //Update Milestone ID in case the activity failed is in looping structure to indicate error
    if (!calledFromLooping) {
      // Checked here because addTrackingSequence reports through a different activity for
      // scheduled pull flows.
      boolean isSchedPullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef());
      // Copies the milestone value held in the tracking context back into
      // ics_api_internal_milestoneid. When updateTrackingContext runs with isErroringMilestone
      // true, that context value carries an "E" prefix (for example E7), so the variable then
      // holds the failure-marked id before the tracking sequence reports it with a null state.
      TAssign assign_milestoneId =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                   "_UpdateMilestoneIDAsFailed",
                                                                   "$ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value",
                                                                   "ics_api_internal_milestoneid", null, null);
      activities.add(assign_milestoneId);
  
      //update tracking context
      addTrackingSequence(activityNamePrefix, activities, null, customParam, bpelCommonVars, isSchedPullFlow);
    
    } else {
      // Inside a loop, nothing is reported yet; the failed milestone is instead appended to the
      // loop's accumulator. For example, an accumulator holding 3-1 and a context milestone of E5
      // produce concat($acc, ',', ...) = "3-1,E5". The concat expression below is assigned back to
      // the same variable.
      String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();
      StringBuilder concatExpression = new StringBuilder("concat( ");
      concatExpression.append("$");
      concatExpression.append(parentLoopTrackingMilestoneVar);
      concatExpression.append(", ',', ");
      concatExpression.append("$");
      concatExpression.append("ics_tracking_context");
      concatExpression.append("/tcontext:tracking_property[tcontext:name/text()='");
      concatExpression.append("rep.milestone.id");
      concatExpression.append("']/tcontext:value)");
      
      TAssign assign_milestoneId =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                   "_UpdateMilestoneIDAsFailed", concatExpression.toString(), parentLoopTrackingMilestoneVar,
                                                                   null, null);
      activities.add(assign_milestoneId);
      
    }
  }

  /**
   * Returns the milestone id for passed in action. 
   * @param orchAction
   * @return
   */
  public String getMilestoneIDFromAction(ICSFlowOrchestrationAction orchAction) {
    // The milestone id is simply the action's id, so every milestone lookup in this class that
    // starts from an action relies on action ids.
    String id = orchAction.getId();
    return id;
  }
  /**
   * Update Milestone id for all steps except trigger, final report and exception.
   * That is it includes for all service invoke, exception handler catch, loops, switches etc.
   */
  public void trackMileStoneID(String activityNamePrefix, List<Object> activities, 
                        ICSFlowOrchestrationAction orchAction) {

    // A null action or an action with a null id adds nothing.
    if(orchAction != null) {
      String milestoneID = getMilestoneIDFromAction(orchAction);
      if(milestoneID != null) {
        // Here the id is quoted with single quotes, unlike the map-based overload, and the
        // activity name is prefixed with the caller's prefix.
        TAssign assign_milestoneId =
          ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_UpdateMilestoneID",  "'"+milestoneID+"'", "ics_api_internal_milestoneid", null, null);   
      activities.add(assign_milestoneId);
      }
    }
  }
  
  /**
   * API to update tracking context with Milestone id and application end point location.
   * @param activityNamePrefix
   * @param milestoneId_Val
   * @param activities
   * @param appType
   * @param bpelCommonVars
   * @param invoke_inputVar
   */
  private void updateTrackingContext(String activityNamePrefix, String milestoneId_Val,
                                     List<Object> activities, ICSFlowApplicationType appType,
                                     ICSBpelGenerationVariables bpelCommonVars,
                                     String invoke_inputVar) {
    // Defaults isErroringMilestone to true, so the context milestone gets the "E" prefix.
    updateTrackingContext(activityNamePrefix, milestoneId_Val, activities, appType,
                          bpelCommonVars, invoke_inputVar, true);
  }
  
  /**
   * API to update tracking context with Milestone id and application end point location.
   * @param activityNamePrefix
   * @param milestoneId_Val
   * @param activities
   * @param appType
   * @param bpelCommonVars
   * @param invoke_inputVar
   * @param isErroringMilestone
   */
  private void updateTrackingContext(String activityNamePrefix, String milestoneId_Val,
                                     List<Object> activities, ICSFlowApplicationType appType,
                                     ICSBpelGenerationVariables bpelCommonVars,
                                     String invoke_inputVar, boolean isErroringMilestone) {

    // The milestone is written twice: unmarked into the internal variable and, optionally marked,
    // into the rep.milestone.id property of the tracking context document.
    String milestoneid_Var = "ics_api_internal_milestoneid";
    String con_milestoneid_Var = "ics_tracking_context";
    String milestoneid_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value";
    // All copies gathered below go into one assign, so the context is updated atomically per
    // action rather than through several activities.
    List<Object> copyList  = ICSBpelGenerationVariables.createCopyList();
    //Add Milestone Id assign
    if (milestoneId_Val != null) {
      // With milestone 7 and isErroringMilestone true, the variable receives "7" and the context
      // property receives "E7"; with false both receive "7". A null milestone skips both copies.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\"" + milestoneId_Val + "\"", milestoneid_Var), copyList); 
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\"" + (isErroringMilestone ? "E" : "") + milestoneId_Val + "\"", con_milestoneid_Var, null, milestoneid_query),copyList);
    }

    // Endpoint and location are written only when an application type is given and it yields a
    // connection code; the location is the application's action name.
    if (appType != null) {
      String application_endpoint =
        ICSProjectModelUtils.getApplicationUtils().getAppConnectionCode(appType);
      String actionName = ICSProjectModelUtils.getApplicationUtils().getActionName(appType);

      //Add endpoint and location assign
      if (application_endpoint != null) {
        // rep.error.endpoint and rep.error.location are matched by their name child, so these
        // copies work no matter the property order in the context.
        String endpoint_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.endpoint']/tcontext:value";
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\"" + application_endpoint + "\"", con_milestoneid_Var, null, endpoint_query), copyList);
        String location_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.location']/tcontext:value";
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\"" + actionName + "\"", con_milestoneid_Var, null, location_query), copyList);
      }
    }
    //Add invoke name assign
    if(!ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestrationNextIteration(bpelCommonVars.getIcsFlowDef()) && invoke_inputVar != null){  
      String invoke_payload_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.pld.var.name']/tcontext:value";
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + invoke_inputVar + "'", con_milestoneid_Var, null, invoke_payload_query),copyList);
    }
    // When no copy was added (null milestone, no endpoint, no payload name), no assign is emitted.
    if (copyList != null && !copyList.isEmpty()) {
      TAssign updateTrackingContext =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                                                   "_UpdateTrackingContext"),
                                                                   copyList);
      activities.add(updateTrackingContext);
    }
  }
  
  /**
   * API to update tracking context with Milestone id and application end point location.
   * @param activityNamePrefix
   * @param orchAction
   * @param activities
   * @param appType
   * @param bpelCommonVars
   * @param invoke_inputVar 
   */
  public void updateTrackingContext(String activityNamePrefix,
                                    ICSFlowOrchestrationAction orchAction, List<Object> activities,
                                    ICSFlowApplicationType appType,
                                    ICSBpelGenerationVariables bpelCommonVars,
                                    String invoke_inputVar) {
    // Resolves the milestone from the action and keeps the erroring default of the private
    // overload.
    String milestoneId_Val = getMilestoneIDFromAction(orchAction);
    
    updateTrackingContext(activityNamePrefix, milestoneId_Val, activities, appType,
                          bpelCommonVars, invoke_inputVar);
  }
  
  /**
   * API to update tracking context with Milestone id and application end point location.
   * @param activityNamePrefix
   * @param orchAction
   * @param activities
   * @param bpelCommonVars
   */
  public void updateTrackingContext(String activityNamePrefix,
                                    ICSFlowOrchestrationAction orchAction, List<Object> activities,
                                    ICSBpelGenerationVariables bpelCommonVars) {
    // Delegates with isErroringMilestone true; use the five-argument form to write an unmarked
    // milestone.
    updateTrackingContext(activityNamePrefix, orchAction, activities, bpelCommonVars, true);
  }

  /**
   * API to update tracking context with Milestone id and application end point location.
   * @param activityNamePrefix
   * @param orchAction
   * @param activities
   * @param bpelCommonVars
   * @param isErroringMilestone
   */
  public void updateTrackingContext(String activityNamePrefix,
                                    ICSFlowOrchestrationAction orchAction, List<Object> activities,
                                    ICSBpelGenerationVariables bpelCommonVars, boolean isErroringMilestone) {
    // Passes no application type and no invoke variable, so only the milestone copies can be
    // generated.
    String milestoneId_Val = getMilestoneIDFromAction(orchAction);
    updateTrackingContext(activityNamePrefix, milestoneId_Val, activities, null,
                          bpelCommonVars, null, isErroringMilestone );
  }
  
  /**
   * Adds one copy into a caller-owned list and creates no activity. The target is picked by
   * position, not by name: index 2 selects the second tracking_property in the context. This
   * matches the insertion order of generateTrackingContextVariable, where positions 1 to 3 are
   * rep.flow.inst.name, rep.cust.prop.1 and rep.cust.prop.2. The source reads the named BPEL
   * variable through bpws:getVariableData.
   */
  public void updateTrackingContextWithCustProps(List<Object> copyList, int index, String propertyName,
                                                 Map<String, String> namespaces) {
    String milestoneid_Var = "ics_tracking_context";
    
    String custproperty_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[" + index + "]/tcontext:value";
    // A non-empty namespace map is passed along with the copy; initTracking uses this to mark
    // copies with bpelx:ignoreMissingFromData set to yes.
    if(!namespaces.isEmpty()){
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('"+ propertyName + "')", milestoneid_Var, null, custproperty_query), namespaces, copyList);
    }else{
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('"+ propertyName + "')", milestoneid_Var, null, custproperty_query), copyList);
    } 
  }
  
  public void updateTrackingContextWithCustProps(String activityNamePrefix, List<Object> activities,
                                    int index , String propertyName, 
                                    ICSBpelGenerationVariables bpelCommonVars) {
  
    List<Object> copyList  = ICSBpelGenerationVariables.createCopyList();
    // Supplies an empty map, so the copy gets no extra attributes, and wraps the single copy in
    // its own assign.
    updateTrackingContextWithCustProps(copyList, index, propertyName,new HashMap());
    TAssign assign_milestoneId =
      ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign( bpelCommonVars.getNamesforActivities(activityNamePrefix+"_UpdateCustomTrackingParams"), copyList);
    activities.add(assign_milestoneId);
  
  }

  public void updateTrackingContextWithFlowType(String activityNamePrefix, List<Object> activities,
                                                ICSBpelGenerationVariables bpelCommonVars) {
    String milestoneid_Var = "ics_tracking_context";
    String custproperty_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.flow.type']/tcontext:value";
    // Writes the non-parent flow type into rep.flow.type. For a scheduled pull orchestration that
    // is OrchestrationRecord, for a push one ScheduledStandalone, otherwise Standalone.
    TAssign assign_flowType = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign( bpelCommonVars.getNamesforActivities(activityNamePrefix + "_UpdateFlowType"),"\""+ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(bpelCommonVars.getIcsFlowDef(), false)+"\"", milestoneid_Var,null, custproperty_query);
    activities.add(assign_flowType);

  }
  
  /**
   * Reset Milestone and Tracking context for scheduleMap flow so that it will get created for each iteration
   * 
   * @param activityNamePrefix
   * @param activities
   */
  public void resetTrackingContextForStagging(String activityNamePrefix, List<Object> activities) {
    // Clears both the internal milestone variable and the context's rep.milestone.id to empty
    // strings in one assign, so the next iteration or callback begins with no stale milestone.
    List<Object> copyList  = ICSBpelGenerationVariables.createCopyList();
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", "ics_api_internal_milestoneid"), copyList);    
    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", "ics_tracking_context", null, "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value"),copyList);
    TAssign assign_milestoneId = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix+"_ResetMilestoneID", copyList);
      
    activities.add(assign_milestoneId);
  }
  
  public void updateTrackingContextWithActionName(String activityNamePrefix, List<Object> activities,
                                    ICSFlowOrchestrationAction orchAction ) {
    // A null action adds nothing. Otherwise rep.error.location gets the action's name, and
    // rep.error.endpoint is cleared so it does not keep an endpoint from an earlier invoke.
    if ( orchAction != null ){
      List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'"+orchAction.getName()+"'", "ics_tracking_context",null,"/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.location']/tcontext:value"), copyLists);
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", "ics_tracking_context",null,"/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.endpoint']/tcontext:value"), copyLists);

      TAssign assignResponse =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                    "_AssignActionName", copyLists);
      activities.add(assignResponse);
    }
  }

  public void updateErrorEndpointLocation ( String activityNamePrefix, List<Object> activities,
                                            String appName, ICSBpelGenerationVariables bpelCommonVars ){
    ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
    // Resolves the application type by name from the flow definition before delegating.
    ICSFlowApplicationType icsAppType = ICSProjectModelUtils.getApplicationUtils().getICSFlowApplicationType( icsFlowDef, appName);
    updateErrorEndpointLocation(activityNamePrefix, activities, icsAppType);
  }
  
  public void updateErrorEndpointLocation ( String activityNamePrefix, List<Object> activities,
                                            ICSFlowApplicationType icsAppType){
    // The same connection code is written to both the error endpoint and error location variables.
    // These are plain BPEL variables, not tracking context properties. When no connection code is
    // found, nothing is added.
    String application_endpoint = ICSProjectModelUtils.getApplicationUtils().getAppConnectionCode(icsAppType);
    if ( application_endpoint != null  ){
      List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\""+application_endpoint+"\"", "ics_api_internal_errorEndpoint"), copyLists);
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("\""+application_endpoint+"\"", "ics_api_internal_errorLocation"), copyLists);
      TAssign assignResponse =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                    "_AssignErrorEndpointLocation", copyLists);
      activities.add(assignResponse);
    }
  }
  
  /**
   * API to generate tracking sequence. If need tracking variable value will be changed.
   * @param activityNamePrefix
   * @param activities
   * @param state
   * @param customParam
   * @param bpelCommonVars
   * @param isSchedulePullFlow
   */
  public void addTrackingSequence(String activityNamePrefix, List<Object> activities, String state,
                                  ICSBpelGenerationCustomParameter customParam,
                                  ICSBpelGenerationVariables bpelCommonVars,
                                  boolean isSchedulePullFlow) {
    // Preparation BPELs get no tracking events at all.
    if( !bpelCommonVars.isIsPreparationBPEL() ) {
      boolean calledFromLooping = customParam.isCalledFromLooping();
  
      //If looping we are updating the milestone id which tracks current activity and for its loop
      if (!calledFromLooping) {
        // Scheduled pull flows report through a Java exec that carries project code, version,
        // state and the OrchestrationRecord flow type; other flows report the business event from
        // ics_api_internal_milestoneid.
        if(isSchedulePullFlow){
          //reference to the orchestration within bpel is also needed. But since this is scheduleMap the same differentiator can be used
          ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
          //false is passed so that flowtype is OrchestrationRecord
          String flowType = ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(icsFlowDef, false);
          
          //Report business event tracking for sub fow execution
          String execName = bpelCommonVars.getNamesforActivities(activityNamePrefix+ "_ReportTrackingEvent");
          activities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingJavaExec(execName,
                                                                                        icsFlowDef.getProjectCode() ,
                                                                                        icsFlowDef.getProjectVersion(),  state,  flowType ));
        }else{
          String execName = bpelCommonVars.getNamesforActivities(activityNamePrefix+ "_ReportTrackingEvent");
          activities.add(ICSBpelCreationUtils.getTrackingUtils().reportBusinessEventTracking( execName, state, "ics_api_internal_milestoneid"));
        }
      } else {
        // In a loop, the state is not reported; addLoopingTracking only folds the iteration into
        // the loop's milestone accumulator.
        addLoopingTracking(activityNamePrefix, activities, customParam, bpelCommonVars);
      }
    }
  }

  /**
   * API to add schedulemap tracking report
   * @param activityNamePrefix
   * @param activities
   * @param state
   * @param bpelCommonVars
   */
  public void addScheduleTrackingSequence(String activityNamePrefix, List<Object> activities, String state,
                                          ICSBpelGenerationVariables bpelCommonVars) {
    // Unlike addTrackingSequence, the looping flag is not consulted here; only preparation BPELs
    // are skipped.
    if( !bpelCommonVars.isIsPreparationBPEL() ) {
      //reference to the orchestration within bpel is also needed. But since this is scheduleMap the same differentiator can be used
      ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
      // Computed with isParent false, so for a pull flow the type is OrchestrationRecord.
      String flowType = ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(icsFlowDef, false);
    if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef)){
        //Report business event tracking for sub fow execution
        String execName = bpelCommonVars.getNamesforActivities(activityNamePrefix+ "_ReportTrackingEvent");
        activities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingJavaExec(execName,
                                                                                      icsFlowDef.getProjectCode() ,
                                                                                      icsFlowDef.getProjectVersion(),  state,  flowType ));
      } else {
        String execName = bpelCommonVars.getNamesforActivities(activityNamePrefix+ "_ReportTrackingEvent");
        // Non-pull flows report schedule map context info from the internal milestone variable.
        activities.add(ICSBpelCreationUtils.getTrackingUtils().reportScheduleMapContextInfo(execName, state, "ics_api_internal_milestoneid"));
      }
    }
    
  }
  
  /**
   * API to add final tracking activity
   * @param activityNamePrefix
   * @param activities
   * @param state
   * @param milestoneIdVarName
   * @param bpelCommonVars
   */
  public void addFinalTrackingSequence(String activityNamePrefix, List<Object> activities,
                                       String state, String milestoneIdVarName,
                                       ICSBpelGenerationVariables bpelCommonVars) {
      // Runs even for preparation BPELs, since no isIsPreparationBPEL check is made here.
      ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
      String flowType = ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(icsFlowDef, false);
    if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef)){
      // For pull flows the final exec takes the flow type and milestone variable; the state
      // argument is not passed on this path.
      activities.add(ICSBpelCreationUtils.getTrackingUtils().createFinalTrackingJavaExec(activityNamePrefix + "_ReportFinalBusinessEvent",
                                                                       icsFlowDef.getProjectCode(),
                                                                       icsFlowDef.getProjectVersion(), flowType, milestoneIdVarName));     
    } else {
        //Report business event tracking for sub fow execution
        activities.add(ICSBpelCreationUtils.getTrackingUtils().reportMapContextInfo( activityNamePrefix + "_ReportFinalBusinessEvent", state,
                                                                                        milestoneIdVarName,
                                                                                        icsFlowDef.getProjectVersion(),
                                                                                        icsFlowDef.getProjectCode(), flowType));
        // After reporting, rep.flow.inst.name in the context is restored from
        // ics_api_internal_rep_flow_inst_name. That is the variable initTracking declares for a
        // custom property named rep_flow_inst_name.
        String rep_flow_query = "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.flow.inst.name']/tcontext:value";
        TAssign assign_milestoneId =
          ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign( activityNamePrefix + "_ReInitPrimaryTrackingIdentifier","bpws:getVariableData('ics_api_internal_rep_flow_inst_name')", "ics_tracking_context", null, rep_flow_query);
        activities.add(assign_milestoneId);

      }
  }

  /**
   * Flow types for tracking, stored as rep.flow.type in the tracking context.
   */
  public enum TrackingFlowType {
    /**
     * Each constant's string equals its name; it is the text written into rep.flow.type.
     */
    Standalone("Standalone"), OrchestrationRun("OrchestrationRun"), OrchestrationRecord("OrchestrationRecord"),
    ScheduledStandalone("ScheduledStandalone");

    private String flowType;
    TrackingFlowType(String flowType) {
      this.flowType = flowType;
    }
    
    @Override
    public String toString() {
      // Returns the stored string, which getTrackingFlowType uses as the tracking value.
      return flowType;
    }
   }

  
  /**
   * Pull is tested before push, so a flow matching both is treated as pull. Pull with isParent
   * true gives OrchestrationRun, pull without it gives OrchestrationRecord, push gives
   * ScheduledStandalone, and anything else gives Standalone.
   */
  public String getTrackingFlowType(ICSFlowDef icsFlowDef, boolean isParent){
    if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef)){
      if(isParent)
        return TrackingFlowType.OrchestrationRun.toString();
      else
        return TrackingFlowType.OrchestrationRecord.toString();
    }else if(ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPushOrchestration(icsFlowDef))
      return TrackingFlowType.ScheduledStandalone.toString();
    else{
      return TrackingFlowType.Standalone.toString();
    }
  }
  
  /**
   * Builds the initial tracking context as a DOM element. Each property becomes a
   * tracking_property carrying the key as a name attribute and as a name child, plus a value
   * child, all in the tracking context namespace. The XPath queries elsewhere match on the name
   * child.
   */
  private Node generateTrackingContextVariable(ICSBpelGenerationVariables bpelCommonVars) {
    
    ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
    ICSOrchestrationGenerationVariables orchCommonVars =
      bpelCommonVars.getOrchCommonVars();
    
    //true for the default bpel of a scheduleMap
    boolean isDefaultBpel = orchCommonVars.getDefaultBpelProcessName()!=null && orchCommonVars.getDefaultBpelProcessName().equalsIgnoreCase(bpelCommonVars.getBpelProcessname());
    ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestrationNextIteration(icsFlowDef) ;

    StringWriter writer = new StringWriter();

    try {

      // A LinkedHashMap keeps insertion order, which fixes the positions of the tracking_property
      // elements. rep.flow.inst.name, rep.cust.prop.1 and rep.cust.prop.2 must stay first, second
      // and third for the positional index used in initTracking.
      Map tracking_map = new LinkedHashMap();

      //Tracking context
      tracking_map.put("rep.flow.inst.name", "");

      tracking_map.put("rep.cust.prop.1", "");
      tracking_map.put("rep.cust.prop.2", "");
      tracking_map.put("rep.flow.code", icsFlowDef.getProjectCode());
      tracking_map.put("rep.flow.version.id", icsFlowDef.getProjectVersion());
      //in case of defaultbpel pass bpel is part of schedulemap
      tracking_map.put("rep.flow.type",  ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(icsFlowDef, isDefaultBpel) );
      tracking_map.put("rep.milestone.id", "");
      tracking_map.put("rep.error.endpoint", "");
      tracking_map.put("rep.error.location" , "");
      // Starts with the error type SYSTEM; every other error field starts empty.
      tracking_map.put("rep.error.type", "SYSTEM");
      tracking_map.put("rep.pld.var.name", "");
      //no fault recovered event flag starts as false
        tracking_map.put("rep.no.fault.recovered.event", "false");
      // Uses the Oracle XML parser's JAXP factory to create the DOM document.
      DocumentBuilderFactory docFactory = new JXDocumentBuilderFactory();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      // root elements
      Document doc = docBuilder.newDocument();
      Element rootElement =
        doc.createElementNS("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                            "ics_tracking_context");
      doc.appendChild(rootElement);
      Set<String> keys = tracking_map.keySet();
      for (String key : keys) {
        // tracking_property elements
        Element track_prop1 =
          doc.createElementNS("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                              "tracking_property");
        rootElement.appendChild(track_prop1);
        // set attribute to tracking_property element
        Attr attr =
          doc.createAttributeNS("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                                "name");
        attr.setValue(key);
        track_prop1.setAttributeNode(attr);

        // name element
        Element firstname =
          doc.createElementNS("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                              "name");
        firstname.appendChild(doc.createTextNode(key));
        track_prop1.appendChild(firstname);

        // value element
        Element lastname =
          doc.createElementNS("http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                              "value");
        // Values are written as text via toString, so each map value must be non-null.
        lastname.appendChild(doc.createTextNode(tracking_map.get(key).toString()));
        track_prop1.appendChild(lastname);
      }
      // serialize dom document to a string
      DOMSource source = new DOMSource(doc);
      StreamResult sresult = new StreamResult(writer);
      TransformerFactory tf = TransformerFactory.newInstance();
      Transformer transformer = tf.newTransformer();
      // The document is serialized without an XML declaration into the writer; the method then
      // returns the DOM root element itself.
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.transform(source, sresult);

      return doc.getDocumentElement();
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    } catch (TransformerException tfe) {
      tfe.printStackTrace();
    }
    // Reached only after a parser configuration or transformer exception has been printed, so
    // callers can receive null.
    return null;
  }
  
  /**
   * API to create tracking context variable and initialize tracking context
   * with default non repudiation properties.
   * @param activities
   * @param bpelCommonVars
   */
  public void createAndInitializeTrackingContext(List<Object> activities,
                                                     ICSBpelGenerationVariables bpelCommonVars) {
    // Declares ics_tracking_context as an element-typed variable and registers it, so it is part
    // of the process before any assign writes to it.
    TVariable contextPropVar = null;
    contextPropVar =
        ICSBpelCreationUtils.getVariableUtils().createVariableWithElement("ics_tracking_context",
                                                                          "http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd",
                                                                          "ics_tracking_context");

    bpelCommonVars.addVariableList(contextPropVar);
    Node context_var =
      ICSBpelDesignTimeUtils.getTrackingUtils().generateTrackingContextVariable(bpelCommonVars);
    // The literal DOM content becomes the variable's initial value through an assign named
    // ora_InitializeTrackingContext. This must precede every activity that queries the context.
    TAssign assign_context =
      ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign_Context("ora_InitializeTrackingContext",
                                                                         context_var,"ics_tracking_context", null);
    activities.add(assign_context);

  }
  
  /**
   * API to declare tracking identifier variables and initialize them,
   * together with the tracking context, from the tracking properties
   * @param activityNamePrefix
   * @param messageTrackerProcessor
   * @param activities
   * @param bpelCommonVars
   */
  public void initTracking(String activityNamePrefix, ICSFlowProcessor messageTrackerProcessor,
                           List<Object> activities,
                           ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException{
    // One copy list collects every identifier initialization and context update, so they all run
    // in a single assign inside a fault-handled scope.
    List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

    ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();
    ICSOrchestrationGenerationVariables orchCommonVars =
      bpelCommonVars.getOrchCommonVars();

    TVariable propVar = null;
    // Maps each custom property name to its settings, read below under the keys xpath,
    // messagecontext and outputmessagecontext.
    Map<String, Map<String,String>> customTrackingPros = ICSBpelCreationUtils.getTrackingUtils().customTrackingProps(messageTrackerProcessor );
    
    Set<String> custProps = customTrackingPros.keySet();
    Map<String, String> namespaces = new HashMap();
    int index=0;
    for(String property: custProps){
      Map<String,String> dataMap = customTrackingPros.get(property);
      String xpathValue = dataMap.get("xpath");
      String inputMessageContextName = dataMap.get("messagecontext");
      String outputMessageContextName = dataMap.get("outputmessagecontext");

      String oldTrackingVarName = null;
      boolean doesOldMsgCxtExist = false;
      // Put on every pass because the map is cleared at the end of each pass; it marks this
      // property's copies with bpelx:ignoreMissingFromData set to yes.
      namespaces.put("bpelx:ignoreMissingFromData","yes");
      
      // If an output message context already maps to a variable, that variable is taken as the
      // existing holder of the value.
      if (outputMessageContextName != null) {
        ICSVariable trackingVar =
          bpelCommonVars.getICSVariableForMessageContext(outputMessageContextName);
        if(trackingVar != null) {
          oldTrackingVarName = trackingVar.getVarName();
          doesOldMsgCxtExist = true;
        }
      }
      
      String trackingVarName = "ics_api_internal_" + property;
      // A new string variable is declared unless the existing holder already has the expected name
      // ics_api_internal_<property>. For a new variable, the output context is remapped to it.
      if (!doesOldMsgCxtExist || !trackingVarName.equals(oldTrackingVarName)) {
        propVar =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(trackingVarName, ICSBpelSimpleVariableType.STRING);
          bpelCommonVars.addVariableList(propVar);
          // Add to message context and variable pair to message context map
          if (outputMessageContextName != null) {
            bpelCommonVars.putToVarList(outputMessageContextName, propVar,
                                        null);
          }   
        
      }
      
      // With no existing holder, the value comes from the request. A property with an empty or
      // null xpath skips both the copy and the context update, though its variable was already
      // declared.
      if(!doesOldMsgCxtExist) {
        String expression =  null;
        if(xpathValue == null || xpathValue.isEmpty()) 
          continue;
        // An xpath with no input message context is treated as invalid project data: it is logged
        // as severe and generation stops with an ICSAbstractionException.
        if(inputMessageContextName == null) {
          Diag.ABSTRACTION_API.severe( AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE );
          throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                                            getString(AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString()),
                                            AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
        }
        ICSVariable trackingInitVar = bpelCommonVars.getFromVarList(inputMessageContextName);
        // Complex variables have the xpath rewritten against the variable registered under the key
        // input, using namespace-unaware path steps with index 1 forced on each step. Simple
        // variables are read whole.
        if(trackingInitVar.getVariableType() != ICSVariable.VarType.SIMPLE_TYPE) {
          Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs =
            BpelXpathUtils.getReplaceStrMap("$%s.%s/..%s", "$%s.%s", "$%s/..%s",
                                                          "$%s");
          Map<String, ICSVariable> variableMap =
            new HashMap<String, ICSVariable>();
          variableMap.put("input", trackingInitVar);
          List<BpelXpathBuilder.FormatRequest> specialRequests =
            new ArrayList<BpelXpathBuilder.FormatRequest>();
          specialRequests.add(BpelXpathBuilder.FormatRequest.NAMESPACE_UNAWARE_PATHSTEP);
          specialRequests.add(BpelXpathBuilder.FormatRequest.MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP);
          expression = BpelXpathUtils.evaluateXPathExpression(xpathValue,
                                                        variableMap,
                                                        replaceStrs,
                                                        specialRequests);
        } else {
          expression = "$"+ trackingInitVar.getVarName();
        }
        // Each identifier copy carries the ignoreMissingFromData attribute held in the namespaces
        // map.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                                                                        expression,
                                                                                                        trackingVarName),
          namespaces, copyList);
      } else if (!trackingVarName.equals(oldTrackingVarName)) {
        //inputMsgContextVar is same because oldmessagecontext, copying variable
        String expression = "bpws:getVariableData('"+oldTrackingVarName +"')";
        // An existing holder with a different name is copied into the new variable by name,
        // keeping both in step.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                                                                                        expression,
                                                                                                        trackingVarName),
          namespaces, copyList);
      }
      // Maps the three known properties to context positions 1 to 3. Any other name keeps the
      // index from the previous pass, which starts at 0.
      if(property.equalsIgnoreCase("rep_flow_inst_name")) 
        index=1;
      else if(property.equalsIgnoreCase("rep_cust_prop_1"))
        index=2;
      else if(property.equalsIgnoreCase("rep_cust_prop_2"))
        index=3;

      //update tracking context
      updateTrackingContextWithCustProps(copyList, index, trackingVarName, namespaces);
      namespaces.clear();
    }
    
    // The scope and its fault handling are built only when at least one copy was generated.
    if (copyList.size() > 0) {
      TSequence initTrackingIdentifiersScopeSeq =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                      "_InitTrackingIdentifiersScopeSequence",
                                                                      null);
      // A catch-all handler turns any fault raised while the identifiers are copied into a
      // runtimeFault that carries the fixed summary and detail, so a request missing a required
      // value fails with a tracking-specific message.
      TFaultHandlers faultHandlers =
        ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
      TSequence faultHandlersSeq =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix +
                                                                      "_InitTrackingIdentifiersFaultHandlerSequence",
                                                                      null);

      faultHandlers.setCatchAll(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(faultHandlersSeq));
      TScope initTrackingIdentifiersScopeSeqScope =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(activityNamePrefix +
                                                                  "_InitTrackingIdentifiersScope",
                                                                  initTrackingIdentifiersScopeSeq,
                                                                  faultHandlers);
      activities.add(initTrackingIdentifiersScopeSeqScope);

      TAssign initTrackingIdentifiersAssign =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                   "_InitTrackingIdentifiers",
                                                                   copyList);
      // The assign is added to the scope's sequence after the scope is already in the caller's
      // list; the scope holds that sequence object, so the added assign is part of the emitted
      // scope.
      initTrackingIdentifiersScopeSeq.getActivity().add(initTrackingIdentifiersAssign);
      
      // The RuntimeFault WSDL import and its resource are each added once per orchestration,
      // guarded by the import and resource flags.
      if (!orchCommonVars.isImported("resources/RuntimeFault.wsdl")) {
        orchCommonVars.addToImportList("resources/RuntimeFault.wsdl", "http://schemas.oracle.com/bpel/extension");
        if (!orchCommonVars.isResourcesAdded("RuntimeFault.wsdl")) {
          ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(orchCommonVars,
                                                                         "RuntimeFault.wsdl");
          orchCommonVars.addedResource("RuntimeFault.wsdl");
        }
      }
      // The fault variable name comes from getNamesforActivities and is typed by
      // RuntimeFaultMessage; its summary and detail parts are filled just before the rethrow.
      String faultVarName = bpelCommonVars.getNamesforActivities("faultVar");
      TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariable(faultVarName, "http://schemas.oracle.com/bpel/extension","RuntimeFaultMessage");
      bpelCommonVars.addVariableList(faultVar);

      List<Object> faultCopyList = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + TRACKING_IDENTIFIER_INIT_FAIL_SUMMARY + "'",
                                                                                                      faultVarName,
                                                                                                      "summary"),
                                               faultCopyList);
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'" + TRACKING_IDENTIFIER_INIT_FAIL_DETAIL + "'",
                                                                                                      faultVarName,
                                                                                                      "detail"),
                                               faultCopyList);

      faultHandlersSeq.getActivity().add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                                                    "_InitFaultVariable",
                                                                                                    faultCopyList));
      // Throws runtimeFault in the bpel extension namespace with the filled fault variable, so
      // upstream handlers see the tracking failure rather than the original fault.
      faultHandlersSeq.getActivity().add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createThrow(activityNamePrefix +
                                                                                                           "_InitTrackingIdentifiersRethrow",
                                                                                                            faultVarName,
                                                                                                            "http://schemas.oracle.com/bpel/extension",
                                                                                                           "runtimeFault"));
    }
    // The milestone variable is declared only for flows that are not scheduled pull; its name
    // comes from getMilestoneVarName.
    if(!ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef)) {
      //Declare milestone id variable
      String milestoneId =
        bpelCommonVars.getMilestoneVarName("ics_api_internal_milestoneid");
    
        TVariable milestone_Var =
          ICSBpelCreationUtils.getVariableUtils().createVariableWithType(milestoneId, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(milestone_Var);
    }
  }
  
  /**
   * API to initialize tracing start flow id
   * @param activities
   * @param bpelCommonVars
   */
  public void initTracing(List<Object> activities,
                                       ICSBpelGenerationVariables bpelCommonVars) {

    // The flag makes this idempotent per generation context: the LONG flow id variable and its
    // assign are created only on the first call.
    if (!bpelCommonVars.isIsTracingInitialized()) {
      String varName = "ics_api_internal_flowId";

      TVariable flowId =
        ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varName, ICSBpelSimpleVariableType.LONG);
      bpelCommonVars.addVariableList(flowId);
      List<Object> copyList = ICSBpelGenerationVariables.createCopyList();

      // ora:getFlowId() is evaluated at runtime and stored in ics_api_internal_flowId.
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("ora:getFlowId()", varName),
                                               copyList);
      TAssign assign =
        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(bpelCommonVars.getNamesforActivities("getFlowId"),
                                                                   copyList);

      activities.add(assign);

      // Set after the assign is added, so a second call adds nothing.
      bpelCommonVars.setIsTracingInitialized(true);
    }
  }

  /**
   * Generate XPath expression for looping structure, so we can track the iteration.
   * For example, nested loops will report tracking
   * concat('', bpws:getVariableData('i'),'-', bpws:getVariableData('j'),'-', bpws:getVariableData('k')-1)
   *
   * @param indexCountExpression
   * @param customParam
   * @return true if expression added to indexCountExpression, else false
   */
  public boolean getLoopingExpression(StringBuilder indexCountExpression, ICSBpelGenerationCustomParameter customParam) {
    boolean isAnyExpressionAdded = false;
    
    // Returns false and leaves the builder untouched when not looping or when no loop expressions
    // are set.
    if (customParam.isCalledFromLooping()) {

      LinkedList<ICSBpelGenerationCustomParameter.LoopExpressionValue> loopExpressionValueList = customParam.getLoopExpressionValueList();
      //Prepare indexes from iteration or for loop 
      //Append loop counts to create milestone id string
      if (loopExpressionValueList != null && loopExpressionValueList.size() > 0) {
        // Builds one concat with a part per enclosing loop, separated by '-'. For loops i (a
        // defined type) and j (UNDEFINED) the result is concat('',
        // bpws:getVariableData('i')-1,'-', bpws:getVariableData('j')).
        for (ICSBpelGenerationCustomParameter.LoopExpressionValue loopExpressionValue : loopExpressionValueList) {
          if (isAnyExpressionAdded) {
            indexCountExpression.append(",'-'");
          } else {
            indexCountExpression.append("concat(''");
          }
          //For a defined looping type the variable value is decremented by 1
          indexCountExpression.append(", bpws:getVariableData('").append(loopExpressionValue.getLoopExpression()).append(
                "')");
          // Only UNDEFINED loops keep the raw variable value; every other type is shifted down by
          // one.
          if (!ICSBpelLoopingActivity.LoopingStructureType.UNDEFINED.equals(loopExpressionValue.getLoopingType())) {
            indexCountExpression.append("-1");
          }
          isAnyExpressionAdded = true;
        }
        if (isAnyExpressionAdded) {
          // The closing parenthesis is added only when concat was opened.
          indexCountExpression.append(")");
        }
      }
    }
    return isAnyExpressionAdded;
  }

  /**
   * API to add looping child activity milestone id tracking
   * @param activityNamePrefix
   * @param activities
   * @param customParam
   * @param bpelCommonVars
   */
  public void addLoopingTracking(String activityNamePrefix, List<Object> activities,
                                 ICSBpelGenerationCustomParameter customParam,
                                 ICSBpelGenerationVariables bpelCommonVars) {
    boolean calledFromLooping = customParam.isCalledFromLooping();
    StringBuilder errorMilestoneForStagging;
    StringBuilder fromExpressionForReporting;

    // Outside loops this method adds nothing.
    if (calledFromLooping) {
      String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();

      //Prepare indexes from iteration or for loop 
      //Append loop counts to create milestone id string
      boolean isAnyExpressionAdded = false;
      //Initialize string with milestone id so that concat can be applied
      // $tracking_context//rep.milestone.id)
      errorMilestoneForStagging = null;
      fromExpressionForReporting = null;
      LinkedList<ICSBpelGenerationCustomParameter.LoopExpressionValue> loopExpressionValueList = customParam.getLoopExpressionValueList();
      // Both builders are created only when loop expressions exist; since calledFromLooping holds
      // here, getLoopingExpression then always adds an expression.
      if(loopExpressionValueList != null && loopExpressionValueList.size()>0){
        errorMilestoneForStagging = new StringBuilder();
        //Initialize tracking_context milestone id to "" so that in case of error it can be marked with E (concat($tracking_context//rep.milestone.id)
        errorMilestoneForStagging.append("concat($");
        errorMilestoneForStagging.append("ics_tracking_context");
        errorMilestoneForStagging.append(
          "/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value");
        //We need actual activity milestone id and looping activity incoming milestone id + the iteration number of each looping so we can report this id for activity in loop 
        fromExpressionForReporting = new StringBuilder();
        // Builds
        // concat(bpws:getVariableData('acc'),',',bpws:getVariableData('ics_api_internal_milestoneid'),
        // '-', <iteration>). For example, acc empty, milestone 5 and outer loop counter 3 (defined
        // type) give ",5-2".
        fromExpressionForReporting.append("concat(");
        fromExpressionForReporting.append("bpws:getVariableData('");
        fromExpressionForReporting.append(parentLoopTrackingMilestoneVar);
        fromExpressionForReporting.append("')");
        fromExpressionForReporting.append(",',");
        fromExpressionForReporting.append("',");
        fromExpressionForReporting.append("bpws:getVariableData('");
        fromExpressionForReporting.append("ics_api_internal_milestoneid");
        fromExpressionForReporting.append("')");
        StringBuilder indexCountExpression = new StringBuilder();
        isAnyExpressionAdded = getLoopingExpression(indexCountExpression, customParam);
        if (isAnyExpressionAdded) {
          errorMilestoneForStagging.append(", '-', ");
          errorMilestoneForStagging.append(indexCountExpression);
          fromExpressionForReporting.append(", '-', ");
          fromExpressionForReporting.append(indexCountExpression);
        }
        errorMilestoneForStagging.append(")");
        fromExpressionForReporting.append(")");
      }
      
      // Passes whenever the loop list was non-empty, because both builders were then created and
      // opened with concat.
      if(errorMilestoneForStagging != null && errorMilestoneForStagging.length()>0 && fromExpressionForReporting != null && fromExpressionForReporting.length()>0){
        //Gets called when activity is inside the looping or for loops so we can track what is the current iteration it is in
        //Update Milestone id in tracking context that given iteration of for loop or looping structure got successfully executed so that it can be stored for stagging fault recovery
        String query =
          "/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value";
  
        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
  
        //Update for stagging
  
        if (isAnyExpressionAdded) {
          // Clearing rep.milestone.id marks this iteration as having succeeded past this activity,
          // so a later failure does not reuse a stale context milestone.
          ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                                                                                                          "ics_tracking_context",
                                                                                                          null,
                                                                                                          query),
                                                   copyLists);
        }
  
        //Update looping activity incoming milestone id so that latest iteration number gets updated for final reporting   
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromExpressionForReporting.toString(),
                                                                                                        parentLoopTrackingMilestoneVar),
                                                 copyLists);
  
  
        //create assign
        String updateLoopingMilestoneAssignName =
          bpelCommonVars.getNamesforActivities(activityNamePrefix +
                                               "_UpdateLoopingMilestone");
        // The new milestone entry is appended to the loop accumulator, so the accumulator lists
        // every activity and iteration reached, in order.
        TAssign updateLoopingMilestone =
          ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(updateLoopingMilestoneAssignName,
                                                                     copyLists);
  
        activities.add(updateLoopingMilestone);
      }
    }
  }

  /**
   * API to add milestones tracking for looping structure
   *
   * @param activityNamePrefix
   * @param activities
   * @param bpelCommonVars
   * @param customParam
   * @param shouldReport
   */
  public void addLoopMilestonesTrackingForAbruptStop(String activityNamePrefix, List<Object> activities,
                                                     ICSBpelGenerationVariables bpelCommonVars,
                                                     ICSBpelGenerationCustomParameter customParam,
                                                     boolean shouldReport) {
    // Not looping, or an empty accumulator list, means nothing is added.
    if (customParam.isCalledFromLooping()) {
      LinkedList<String> loopMilestoneTrackingVarNameList = customParam.getLoopMilestoneVarNameList();

      if (loopMilestoneTrackingVarNameList.size() > 0) {

        //append milestones to first milestone id variable
        if (loopMilestoneTrackingVarNameList.size() > 1) {
          boolean isFirstIteration = true;
          StringBuilder concatExpression = new StringBuilder("concat(");

          for (String loopMilestoneTrackingVarName : loopMilestoneTrackingVarNameList) {
            if (!isFirstIteration) {
              concatExpression.append(", ',', ");
            }
            concatExpression.append("bpws:getVariableData('").append(loopMilestoneTrackingVarName).append("')");
            isFirstIteration = false;
          }
          concatExpression.append(")");

          List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

          ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(concatExpression.toString(),
                                                                                                          loopMilestoneTrackingVarNameList.getFirst()),
                                                   copyLists);

          TAssign ConcatTrackingMilestones =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ConcatTrackingMilestones",
                                                                       copyLists);

          activities.add(ConcatTrackingMilestones);
        }
        
        // When reporting, only the first accumulator is reported, as it holds the joined list.
        // Every accumulator is then reset to empty, so the next iteration does not report the same
        // entries again.
        if(shouldReport){
          //report all tracking variables, then reset them
          activities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(activityNamePrefix + "_ReportingLoopingData", loopMilestoneTrackingVarNameList.getFirst()));
          
          List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
          //reset all tracking looping iterations
          for (String loopMilestoneTrackingVarName : loopMilestoneTrackingVarNameList) {

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                                                                                                            loopMilestoneTrackingVarName),
                                                     copyLists);
          }

          TAssign ResetTrackingMilestones =
            ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ResetTrackingMilestones",
                                                                       copyLists);

          activities.add(ResetTrackingMilestones);
        }
      }
    }

  }
  
  /**
   * Based on property provided in orchestration level tracking
   * this flow should find set of design time tracking variables,
   * these values will be used to track design time tracking variables when executed.
   * @param icsFlowDef
   * @return
   */
  public Set<String> getDesignTimeTrackingVarNames(ICSFlowDef icsFlowDef){
    // A set is used, so a name tracked by several processors appears once.
    Set<String> trackingVarNames = new HashSet<String>();
    List<ICSFlowProcessor> icsFlowProcessors = icsFlowDef.getIcsProcessor();
    for(ICSFlowProcessor icsFlowProcessor: icsFlowProcessors){
      // Each processor must have a tracking variable group; its names are collected in no
      // particular order.
      List<ICSTrackingVariable> icsTrackingVariables = icsFlowProcessor.getTrackingVariableGroup().gettrackingVariables();
      if(icsTrackingVariables.size() > 0){
        for(ICSTrackingVariable icsTrackingVariable: icsTrackingVariables){
          trackingVarNames.add(icsTrackingVariable.getName());
        }
      }
    }
    return trackingVarNames;
  }
  
  /**
   * implementation for adding tracking for all actions except for Trigger and exception handling
   *
   * @param orchAction
   * @param activities
   * @param statusCode
   * @param bpelCommonVars
   * @param customParam
   */
  public void addTracking( ICSFlowOrchestrationAction orchAction, List<Object> activities, String statusCode,
                           ICSBpelGenerationVariables bpelCommonVars, ICSBpelGenerationCustomParameter customParam) {

    // The action id doubles as the activity name prefix, so generated names derive from the id.
    String actionId = orchAction.getId();

    String activityNamePrefix = actionId;
      // A null status code adds no tracking at all.
      if(statusCode != null) {
        boolean isSchedulePullFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef());
      //if child bpel pass failed status code to indicate to retry or ignore
      if(bpelCommonVars.isChildBPEL()){
        // Child BPELs report the status code through addTrackingSequence and join their loop
        // accumulators without reporting them; the accumulators are left for the parent to report.
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix,activities,
                statusCode, customParam, bpelCommonVars, isSchedulePullFlow);
        ICSBpelDesignTimeUtils.getTrackingUtils().addLoopMilestonesTrackingForAbruptStop(activityNamePrefix, activities, bpelCommonVars,customParam, false);
      }else{
        //inside a loop, report and reset the loop milestones and reset tracking so that a duplicate entry is not tracked from the 2nd iteration in stagging
        if( !bpelCommonVars.isIsPreparationBPEL() && customParam.isCalledFromLooping() ){
          // In a non-preparation loop the accumulators are reported and reset and the context
          // milestone cleared before final reporting, so a later iteration does not track a
          // duplicate entry.
          ICSBpelDesignTimeUtils.getTrackingUtils().addLoopMilestonesTrackingForAbruptStop(activityNamePrefix, activities, bpelCommonVars, customParam, true);
          ICSBpelDesignTimeUtils.getTrackingUtils().resetTrackingContextForStagging(activityNamePrefix,activities);
        }
        //if reply action of async callback is hit, reset milestone id so that trigger can report new business identifiers for final errored instance
        if( !customParam.isCalledFromLooping() && orchAction instanceof ReplyAction && isAsyncCallbackAction((ReplyAction)orchAction, bpelCommonVars)){
          ICSBpelDesignTimeUtils.getTrackingUtils().resetTrackingContextForStagging(activityNamePrefix,activities);
        }
        // Final reporting always uses ics_api_internal_milestoneid in the non-child branch, after
        // any resets above.
        ICSBpelDesignTimeUtils.getTrackingUtils().addFinalTrackingSequence(activityNamePrefix,activities,
                                                        statusCode, "ics_api_internal_milestoneid",
                                                        bpelCommonVars);
      }
      }
  }

  /**
   * Returns true if action is Async call back from subscribed application
   */
  private boolean isAsyncCallbackAction( ReplyAction replyAction, ICSBpelGenerationVariables bpelCommonVars ){
    boolean isAsyncCallback = false;
    ICSFlowApplicationType application = replyAction.getApplication();
    String adapterName = ICSProjectModelUtils.getApplicationUtils().getAdapterName(application);
    // Only an adapter whose async mode equals "delayed", ignoring case, counts as an async
    // callback; a null result from isAppAsync gives false, since equalsIgnoreCase returns false
    // for null.
    if("delayed".equalsIgnoreCase(bpelCommonVars.isAppAsync(adapterName))){
      isAsyncCallback = true;
    }
    return isAsyncCallback;
  }

}
