/*
 * Generates the BPEL activities for a flow action that raises a new fault. The one public method
 * reads the action's processor and takes the fault namespace from the processor's first output
 * message context. It appends tracking activities, then an assign that clears and refills the
 * processor's output fault variable, then a throw of that variable. Error code, reason and details
 * come from the processor's expression-builder properties, and a precondition expression becomes
 * the throw's skip condition. All activities go in order onto the list held by the custom
 * parameter, so the assign always runs before the throw.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ThrowAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSBpelRaiseNewErrorActivity
{
    /**
     * Shared generation context; only its orchCommonVars is read here, to get the flow definition.
     */
    private ICSBpelActivity addActivities = null;
    
    /**
     * Keys looked up under the processor's "exprBuilderProperties" for code, reason, details and
     * the throw precondition.
     */
    private static final String CODE_EXPR = "CODE";
    private static final String REASON_EXPR = "REASON";
    private static final String DETAILS_EXPR = "DETAILS";
    private static final String SKIPCONDITION_EXPR = "PRECONDITION";
    
    public ICSBpelRaiseNewErrorActivity(ICSBpelActivity addActivities) 
    {
        this.addActivities = addActivities;
    }
    
    public void addRaiseNewErrorActivity(ThrowAction throwAction, ICSBpelGenerationCustomParameter customParam) 
            throws ICSAbstractionException
    {
        String actionId = throwAction.getId();
        ICSFlowProcessor icsProcessor = throwAction.getProcessor();

        // The method does not create this list; it appends every generated activity to the one
        // owned by customParam.
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        Map<String, String> namespaces = new HashMap<String, String>();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        String activityNamePrefix = actionId;
        String processorName = throwAction.getName();
        // A null or empty processor name falls back to "throw" before being passed to
        // getNamesforActivities; the result names both the assign and the throw.
        String name = bpelCommonVars.getNamesforActivities(((processorName != null) && !processorName.isEmpty()? 
                processorName : "throw"));
        
        // get fault name space
        String messageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
        ICSFlowMessageContext messageContext = ICSProjectModelUtils.getMessageContextUtils().
                getMessageContext(icsFlowDef, messageContextName);
        // get(0) requires the processor to have at least one output, and that output's message
        // context must resolve in the flow definition.
        String faultNamespace = messageContext.getRootElement().getNameSpace();
        
        // Tracking 
        ICSBpelDesignTimeUtils.getTrackingUtils().
                updateTrackingContext(activityNamePrefix, throwAction, activities, bpelCommonVars);      
        // update tracker
        ICSBpelDesignTimeUtils.getTrackingUtils().
                updateTrackingContextWithActionName(activityNamePrefix, activities, throwAction);
        // The final flag tells the tracking sequence whether the flow is a scheduled pull
        // orchestration.
        ICSBpelDesignTimeUtils.getTrackingUtils().
                addTrackingSequence(activityNamePrefix, activities, "ProcessInitiated", 
                        customParam, bpelCommonVars, 
                        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().
                        isScheduledPullOrchestration(bpelCommonVars.getIcsFlowDef()));
        
        // A generated prefix that each copy's map binds to the fault namespace, so paths such as
        // /prefix:fault/prefix:errorCode resolve.
        String prefix = bpelCommonVars.getNamesforActivities("raisenewerrorfault");
        
        // Map some Variables for processor input, processor output, and orchestration global variable in Bpel
        Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().
                getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
        // get the output variables 
        ICSVariable faultVariable = varNames.get("output");
        // Every copy rule below is collected here and later wrapped into a single assign.
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
 
        // remove existing fault content; the copy is skipped when the fault variable is empty
        String skipCondition = "count("+faultVariable.getVariableDataFunction("/*")+") <=  0";
        // The first copy removes the old fault children. If the variable's data has no children,
        // count(...) <= 0 is true and the remove is skipped.
        namespaces.put("copyType", "remove");
        namespaces.put("bpelx:skipCondition", skipCondition);
        namespaces.put(prefix, faultNamespace);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null, 
                faultVariable.getVarName(), faultVariable.getPartName(), "/"+prefix+":fault"+"/*"), namespaces, copyList);

        // use expression builder for error code
        namespaces.clear();
        // The map was cleared just above so the remove copy's copyType and skipCondition do not
        // carry over. insertMissingToData lets the copy create errorCode, which the remove may
        // have deleted.
        namespaces.put(prefix, faultNamespace);
        namespaces.put("bpelx:insertMissingToData", "yes");
        // Unlike reason and details, a null code expression is passed to generateCopy unchanged.
        String codeExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
                icsProcessor, "exprBuilderProperties", CODE_EXPR, icsFlowDef, varNames, namespaces);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(codeExpr, 
                faultVariable.getVarName(), faultVariable.getPartName(), "/"+prefix+":fault"+"/"+prefix+":errorCode"), 
                namespaces, copyList);

        // use expression builder for reason
        namespaces.clear();
        namespaces.put(prefix, faultNamespace);
        namespaces.put("bpelx:insertMissingToData", "yes");
        String reasonExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
                icsProcessor, "exprBuilderProperties", REASON_EXPR, icsFlowDef, varNames, namespaces);
        // A missing reason becomes the XPath empty-string literal, so the copy writes an empty
        // reason element.
        if (null == reasonExpr) {
            reasonExpr = "''";
        }
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(reasonExpr, 
                faultVariable.getVarName(), faultVariable.getPartName(), "/"+prefix+":fault"+"/"+prefix+":reason"), 
                namespaces, copyList);
        
        // use expression builder for details 
        namespaces.clear();
        namespaces.put(prefix, faultNamespace);
        namespaces.put("bpelx:insertMissingToData", "yes");
        String detailsExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
                icsProcessor, "exprBuilderProperties", DETAILS_EXPR, icsFlowDef, varNames, namespaces);
        // Same fallback as reason: a missing details expression copies an empty string.
        if (null == detailsExpr) {
            detailsExpr = "''";
        }
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(detailsExpr, 
                faultVariable.getVarName(), faultVariable.getPartName(), "/"+prefix+":fault"+"/"+prefix+":details"), 
                namespaces, copyList);
        
        // use expression builder for precondition 
        namespaces.clear();
        // This map gets no insertMissingToData; it is resolved with the precondition expression
        // and then handed to createThrow.
        namespaces.put(prefix, faultNamespace);
        String skipConditionExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(
                icsProcessor, "exprBuilderProperties", SKIPCONDITION_EXPR, icsFlowDef, varNames, namespaces);
        
        // For activityNamePrefix "A" and name "N" the assign is named "A_N_AssignFaultVariable".
        TAssign raiseNewErrorAssign = ICSBpelCreationUtils.getBasicActivitiesUtils().
                createAssign(activityNamePrefix+"_"+name+"_AssignFaultVariable", copyList);
        activities.add(raiseNewErrorAssign);
        
        // Throws the filled fault variable as remoteFault in the BPEL extension namespace; the
        // precondition expression is passed as the throw's skip condition.
        activities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createThrow(activityNamePrefix+
                "_"+name+"_Throw", faultVariable.getVarName(), 
                "http://schemas.oracle.com/bpel/extension", "remoteFault", 
                skipConditionExpr, namespaces));       
    }
}
