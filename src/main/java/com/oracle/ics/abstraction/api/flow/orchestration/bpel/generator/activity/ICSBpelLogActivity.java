/*
 * Generates the BPEL for a log action: a string body variable is filled by an assign from the
 * processor's expression and read by a log activity, with tracking and fault-retrieval activities
 * placed ahead. When the processor's traceOnly property is true and the bpelx replacement feature
 * is off, these activities go inside a switch. That switch runs only when
 * ics_api_internal_isTraceEnableID equals 'true'; otherwise they go straight into the caller's
 * list. The owning ICSBpelActivity's orchCommonVars supplies the flow definition, and the new body
 * variable is registered in the shared generation variables. A missing or empty expression stops
 * generation with an exception.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.LogAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSBpelLogActivity {

    /**
     * The owning generator; only the flow definition in its orchCommonVars is read.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * This is a processor property key. Its value goes through Boolean.parseBoolean, so anything
     * other than a case-insensitive "true", including null, means false.
     */
    private static final String TRACE_ONLY = "traceOnly";

    public ICSBpelLogActivity(final ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }

    /**
     * Output order: optional trace switch, tracking context, action-name update, tracking
     * sequence, fault retrieval, PreReqAssign, then the log activity.
     */
    public void addLogActivity(final LogAction logAction,
                               final ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        final String logActionId = logAction.getId();
        final ICSFlowProcessor icsProcessor = logAction.getProcessor();

        final List<Object> activities = customParam.getActivities();
        final ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

        final ICSFlowDef icsFlowDef = this.addActivities.orchCommonVars.getIcsFlowDef();
        final String logName = logAction.getName();
        final String activityNamePrefix = logActionId;
        // These processor variable names let the expression's variable references be resolved when
        // the XPath is built below.
        final Map<String, ICSVariable> varNames =
            ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);

        final boolean isTraceOnly =
            Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor,
                                                                                                 TRACE_ONLY));
        // This is the target list for the log's own activities. It starts as the caller's list and
        // is redirected into the switch's case sequence for trace-only logs.
        List<Object> logActivitiesList = activities;

        // The switch is appended to activities at once while its case sequence is still empty;
        // every later add to logActivitiesList lands inside that case.
        if (isTraceOnly && (!ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled())) {
            final String switchname = activityNamePrefix + "_" + logName + "_CheckTracePayload";
            final TSwitch switchObj =
                ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchname);


            final List<TSwitch.Case> switchCases = switchObj.getCase();

            final TSwitch.Case switchCase =
                ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('ics_api_internal_isTraceEnableID') =  'true' ");

            final TSequence switchSequence =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(switchname + "SwitchSequence",
                                                                               null);
            switchCase.setSequence(switchSequence);
            switchCases.add(switchCase);
            activities.add(switchObj);

            logActivitiesList = switchSequence.getActivity();
        }


        // Tracking context goes into logActivitiesList, but the action-name update always goes
        // into the caller's list, outside any trace switch.
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix,
                                                                        logAction,
                                                                        logActivitiesList,
                                                                        bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix,
                                                                                      activities,
                                                                                      logAction);

        // The scheduled-pull status of the flow is passed so the tracking sequence is built for
        // that kind of orchestration.
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix,
                                                                      logActivitiesList,
                                                                      "ProcessInitiated",
                                                                      customParam,
                                                                      bpelCommonVars,
                                                                      ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

        // The body variable's name is derived from the log name plus "Body", and it is declared as
        // a string variable in the shared variable list.
        final String bodyVariableName = bpelCommonVars.getNamesforActivities(logName + "Body");

        final TVariable var =
            ICSBpelCreationUtils.getVariableUtils().createVariableWithType(bodyVariableName,
                                                                           ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(var);

        // Fault-retrieval activities are added before the assign, so they come ahead of the body
        // copy and the log activity in the same list.
        ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix,
                                                                                  bpelCommonVars,
                                                                                  logActivitiesList,
                                                                                  icsProcessor);

        // The processor's expression resource is found under the exprBuilderProperties role and
        // turned into getVariableData XPath, with namespace prefixes collected into namespaces.
        final String resourceLocation =
            ICSProjectModelUtils.getResourceUtils().getResourceLocationByRole(icsProcessor,
                                                                              "exprBuilderProperties",
                                                                              null);

        final Map<String, String> namespaces = new HashMap<String, String>();
        final String[] xpathExp =
            BpelXpathUtils.getBpelGetVariableXpathExpression(resourceLocation, icsFlowDef, varNames, namespaces);

        // Only the first expression is used. It is copied into the body variable by an assign
        // placed just before the log activity that reads that variable.
        if ((xpathExp != null) && (xpathExp.length > 0)) {

            final List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(xpathExp[0],
                                                                                                            bodyVariableName),
                                                     namespaces,
                                                     copyList);
            logActivitiesList.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix +
                                                                                              "_" +
                                                                                              logName +
                                                                                              "PreReqAssign",
                                                                                              copyList));

            logActivitiesList.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createLogActivity(activityNamePrefix,
                                                                                                   logName,
                                                                                                   icsFlowDef,
                                                                                                   logActionId,
                                                                                                   isTraceOnly,
                                                                                                   bodyVariableName));
        } else {
            // A null or zero-length expression result is treated as a project validation failure:
            // a severe diagnostic is logged, then an exception is thrown. The switch, tracking and
            // body variable added above stay where they are.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE);

            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString()),
                                              AbstractionAPIMessageKeys.IMPORT_PROJECT_XML_VALIDATION_FAILURE.toString());
        }
    }
}
