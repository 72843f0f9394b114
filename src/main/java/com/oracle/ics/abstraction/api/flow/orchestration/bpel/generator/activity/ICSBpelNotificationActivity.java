/*
 * Turns a notification action into BPEL activities that send an e-mail at run time from inside an
 * embedded Java exec. addNotificationActivity drives everything. It adds tracking steps, then one
 * assign per mail field (to, from, subject, body) that reads that field's stored resource file
 * into a new string variable. It then adds one assign per expression-builder placeholder and, when
 * the attachment feature is on, one per attachment. Last, it builds the Java source of the exec,
 * which reads those variables back by name, so each assign must be in the activity list before the
 * exec. Variables are registered in the shared ICSBpelGenerationVariables, and activities are
 * appended to the caller's list in call order.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.NotificationAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Generates the BPEL activities for a notification action, which sends an e-mail.
 */
public class ICSBpelNotificationActivity {

    /**
     * Gives access to orchestration-wide state; only its orchCommonVars is read here, to reach the
     * flow definition.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * addNotificationActivity dereferences orchCommonVars on the object passed here, so that field
     * has to be set before the first call.
     */
    public ICSBpelNotificationActivity(final ICSBpelActivity addActivityObj) {
        this.addActivities = addActivityObj;
    }

    /**
     * Appends the activities for one notification action to customParam's activity list, in this
     * order: tracking context and initiation sequence, fault lookup, the four field assigns,
     * placeholder assigns, attachment assigns, tracing setup, the request activity-stream entry
     * and finally the sending exec. Every generated activity name starts with the action id, so
     * two notification actions in one flow get distinct names; the exec itself is named
     * actionId_notificationName.
     */
    public void addNotificationActivity(final NotificationAction notificationAction, final ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        final String actionId = notificationAction.getId();
        final ICSFlowProcessor icsProcessor = notificationAction.getProcessor();
        final List<Object> activities = customParam.getActivities();
        final ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        // Maps each configured placeholder to the BPEL variable that will hold its value; its
        // entries become the key/value lines of the generated placeholder map.
        final Map<String, String> placeHolderVariableNameMap = new HashMap<String, String>();
        final ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();
        final String actionName = notificationAction.getName();

        // The action id serves as the prefix of every activity name created below.
        final String activityNamePrefix = actionId;

        // update tracking context
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, notificationAction, activities, bpelCommonVars);
        ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, notificationAction);

        // The last argument tells the tracking helper whether the flow is a scheduled pull
        // orchestration, which it may use to shape the initiation sequence.
        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(
            activityNamePrefix,
            activities,
            "ProcessInitiated",
            customParam,
            bpelCommonVars,
            ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef));

        // Variables known to the processor, passed on so that expression-builder expressions for
        // placeholders and attachments can refer to them.
        final Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars);
        // Base name shared by the field and placeholder variables; with a base N, the body
        // variable is N_body and its assign is actionId_N_bodyAssign.
        final String notificationName = bpelCommonVars.getNamesforActivities("notification");


        ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(
            activityNamePrefix,
            bpelCommonVars,
            activities,
            icsProcessor);

        // The field assigns are appended in the order to, from, subject, body. Each call returns
        // the name of the string variable it created, which the exec later reads with
        // getVariableData.
        final String toVar = processToField(activityNamePrefix, notificationName, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities);
        final String fromVar = processFromField(activityNamePrefix, notificationName, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities);
        final String subjectVar = processSubjectField(activityNamePrefix, notificationName, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities);
        final String bodyVar = processBodyField(activityNamePrefix, notificationName, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities);

        // Placeholders are the resource roles listed under exprBuilderProperties; a null or empty
        // list adds no assigns and leaves the placeholder map empty.
        final List<String> placeHolderLst = ICSProjectModelUtils.getProcessorUtils().getResourceGrpResourceRoleList(icsProcessor, "exprBuilderProperties");

        if (placeHolderLst != null && !placeHolderLst.isEmpty()) {
            for (String placeHolder : placeHolderLst) {
                // Each placeholder gets its own variable and assign; the map records which
                // variable feeds which placeholder, and a repeated placeholder overwrites its
                // earlier map entry while its earlier assign stays in the list.
                final String variableName = generateBodyPlaceholderVariablesAndAssign(activityNamePrefix, notificationName, placeHolder, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities, "exprBuilderProperties");
                placeHolderVariableNameMap.put(placeHolder, variableName);
            }
        }

        // Stays empty while the attachment feature is off, so the exec builder emits no attachment
        // lines.
        final Map<String, String> attachmentsNameMap = new HashMap<String, String>();
        if (ICSCommonUtils.isNotificationAttachmentFeatureEnabled()) {
            final List<String> attachments = ICSProjectModelUtils.getProcessorUtils().getResourceGrpResourceRoleList(icsProcessor, "attachments");
            if (attachments != null && !attachments.isEmpty()) {
                for (String attachment : attachments) {
                    // Attachments reuse the placeholder routine but take their expressions from
                    // the attachments role; the exec later resolves each such variable's value as
                    // a path in the virtual file system.
                    final String variableName = generateBodyPlaceholderVariablesAndAssign(activityNamePrefix, notificationName, attachment, varNames, bpelCommonVars, icsProcessor, icsFlowDef, activities, "attachments");
                    attachmentsNameMap.put(attachment, variableName);
                }
            }
        }

        // Decided here at build time from the stored body text, so the exec carries a fixed mail
        // type rather than checking the body at run time.
        final String mailType = calculateMailType(icsProcessor, icsFlowDef);

        ICSBpelDesignTimeUtils.getTracingUtils().initTracing(activities, bpelCommonVars);

        final String actionType = ICSFlowOrchestrationAction.Type.NOTIFICATION.getActionType();

        // activity stream entry for the incoming notification request
        ICSBpelCreationUtils.getTrackingUtils().createActivityStreamJavaExec(
            activityNamePrefix + "_" + notificationName + "_ActivityStream_request",
            icsFlowDef,
            actionType,
            actionName,
            actionId,
            "Request Received from " + icsProcessor.getProcessorName() + " for Sending Notification",
            activities,
            actionType);

        // Built last because its source reads, by name, the variables that the assigns above fill.
        final JAXBElement<Exec> javaExec = createNotificationActivityExec(
            icsFlowDef,
            activityNamePrefix + "_" + notificationName,
            fromVar,
            toVar,
            subjectVar,
            bodyVar,
            mailType,
            placeHolderVariableNameMap,
            actionType,
            actionName,
            actionId,
            bpelCommonVars,
            attachmentsNameMap);
        activities.add(javaExec);
    }


    /**
     * Creates the "from" variable and assigns it the content of the notification's from resource.
     */
    private String processFromField(final String activityNamePrefix, final String fromVariableNamePrefix,
        final Map<String, ICSVariable> varNames, final ICSBpelGenerationVariables bpelCommonVars,
        final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef, final List<Object> activities) throws ICSAbstractionException {

        // Holds namespace prefixes for the copy; nothing is added to it in this method.
        final Map<String, String> namespaces = new HashMap<String, String>();

        // Create variables
        final String fromVariableName = fromVariableNamePrefix + "_from";

        // Registers a string variable named <prefix>_from in the shared variable list so that it
        // is declared in the process.
        TVariable varName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(fromVariableName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(varName);

        String location = null;
        // Looks up the stored notification_from.data resource; at run time the file's content
        // becomes the from value passed to sendEmailNotification.
        location = getResourceLocation(icsProcessor, "from");
        // strip a leading "../" from the resource location
        if (location.startsWith("..")) {
            // substring(3) drops three characters, so "../res/notification_from.data" becomes
            // "res/notification_from.data" before it goes into ora:readFile.
            location = location.substring(3);
        }
        // At run time the assign copies the whole file into the variable, for example
        // ora:readFile('res/notification_from.data').
        final String fromExpr = "ora:readFile('" + location + "')";
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromExpr, fromVariableName), namespaces, copyList);
        // Named actionId_<prefix>_fromAssign, which keeps it unique per action and per field.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + fromVariableName + "Assign", copyList));
        return fromVariableName;
    }


    /**
     * Creates the "to" variable and assigns it the content of the notification's to resource.
     */
    private String processToField(final String activityNamePrefix, final String toVariableNamePrefix,
        final Map<String, ICSVariable> varNames, final ICSBpelGenerationVariables bpelCommonVars,
        final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef, final List<Object> activities) throws ICSAbstractionException {

        // Namespace map handed to addToCopyList; this method adds no entries.
        final Map<String, String> namespaces = new HashMap<String, String>();

        // Create variables
        final String toVariableName = toVariableNamePrefix + "_to";

        // The variable <prefix>_to is registered before its assign so that it exists in the
        // process when the copy targets it.
        TVariable varName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(toVariableName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(varName);

        String location = null;
        // Looks up the stored notification_to.data resource, whose content becomes the recipient
        // value read by the exec.
        location = getResourceLocation(icsProcessor, "to");
        // strip a leading "../" from the resource location
        if (location.startsWith("..")) {
            // A location such as "../res/notification_to.data" loses its first three characters,
            // leaving "res/notification_to.data".
            location = location.substring(3);
        }
        final String toExpr = "ora:readFile('" + location + "')";
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(toExpr, toVariableName), namespaces, copyList);
        // The assign is named actionId_<prefix>_toAssign.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + toVariableName + "Assign", copyList));
        return toVariableName;
    }


    /**
     * Creates the subject variable and assigns it the content of the notification's subject resource.
     */
    private String processSubjectField(final String activityNamePrefix, final String subjectVariableNamePrefix,
        final Map<String, ICSVariable> varNames, final ICSBpelGenerationVariables bpelCommonVars,
        final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef, final List<Object> activities) throws ICSAbstractionException {

        final Map<String, String> namespaces = new HashMap<String, String>();

        // Create variables
        final String subjectVariableName = subjectVariableNamePrefix + "_subject";

        // Registers <prefix>_subject as a string variable in the shared list.
        TVariable varName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(subjectVariableName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(varName);

        String location = null;
        // Looks up the stored notification_subject.data resource.
        location = getResourceLocation(icsProcessor, "subject");
        // strip a leading "../" from the resource location
        if (location.startsWith("..")) {
            // Strips the leading three characters of a location that starts with "..", as in the
            // other field methods.
            location = location.substring(3);
        }
        final String subjectExpr = "ora:readFile('" + location + "')";
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(subjectExpr, subjectVariableName), namespaces, copyList);
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + subjectVariableName + "Assign", copyList));
        return subjectVariableName;
    }

    /**
     * Creates the body variable and assigns it the content of the notification's body resource.
     */
    private String processBodyField(final String activityNamePrefix, final String bodyVariableNamePrefix,
        final Map<String, ICSVariable> varNames, final ICSBpelGenerationVariables bpelCommonVars,
        final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef, final List<Object> activities) throws ICSAbstractionException {

        final Map<String, String> namespaces = new HashMap<String, String>();

        // Create variables
        final String bodyVariableName = bodyVariableNamePrefix + "_body";

        // Registers <prefix>_body as a string variable in the shared list.
        TVariable varName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(bodyVariableName, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(varName);

        String location = null;
        // Looks up the stored notification_body.data resource; calculateMailType reads the same
        // resource to pick the mail type.
        location = getResourceLocation(icsProcessor, "body");
        // strip a leading "../" from the resource location
        if (location.startsWith("..")) {
            // Strips the leading three characters of a location that starts with "..", as in the
            // other field methods.
            location = location.substring(3);
        }
        final String bodyExpr = "ora:readFile('" + location + "')";
        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(bodyExpr, bodyVariableName), namespaces, copyList);
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + bodyVariableName + "Assign", copyList));
        return bodyVariableName;
    }


    /**
     * Creates a variable for the given placeholder or attachment and assigns it the
     * expression configured under the given resource role.
     */
    private String generateBodyPlaceholderVariablesAndAssign(final String activityNamePrefix,
        final String variableNamePrefix, final String placeHolder,
        final Map<String, ICSVariable> varNames, final ICSBpelGenerationVariables bpelCommonVars,
        final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef, final List<Object> activities, final String role) throws ICSAbstractionException {
        final Map<String, String> namespaces = new HashMap<String, String>();
        // The variable name is the notification prefix followed directly, with no separator, by
        // whatever getNamesforActivities returns for notification_var.
        final String name = bpelCommonVars.getNamesforActivities("notification_var");
        final String varNameStr = variableNamePrefix + name;

        // Registered as a string variable because the exec reads each placeholder value and each
        // attachment path with a String cast.
        final TVariable varName = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(varNameStr, ICSBpelSimpleVariableType.STRING);
        bpelCommonVars.addVariableList(varName);

        // Builds the value expression from the processor's configuration for this role and
        // placeholder. The same namespaces map is passed both to the expression builder and to
        // addToCopyList.
        final String stageReadFileNameExpr = ICSProjectModelUtils.getProcessorUtils().getExpBuilderExpression(icsProcessor, role, placeHolder, icsFlowDef, varNames, namespaces);

        final List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(stageReadFileNameExpr, varNameStr), namespaces, copyList);
        // The assign is named after the variable, actionId_<varName>Assign, and is appended before
        // the exec that reads the variable.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + varNameStr + "Assign", copyList));
        return varNameStr;
    }


    /**
     * Returns "text/html" if the body resource starts with an html tag, otherwise "text/plain".
     */
    private String calculateMailType(final ICSFlowProcessor icsProcessor, final ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        final String mailType = "text/plain";
        String location = null;
        // Reads the stored body text through the flow's resource map, not through the generated
        // variable, because this runs at build time.
        location = getResourceLocation(icsProcessor, "body");
        final String body = ICSUtils.getICSResourceContent(location, icsFlowDef.getResourceMap());
        // Only a body that begins with exactly <html> or <HTML> after trimming counts as HTML;
        // "<Html>" or "<!DOCTYPE html>" gives text/plain, as does a body that cannot be read.
        if (body != null && (body.trim().startsWith("<html>") || body.trim().startsWith("<HTML>"))) {
            return "text/html";
        }
        return mailType;

    }


    /**
     * Builds the Java source of the exec that sends the mail and returns it wrapped as an exec
     * element. The source declares the flow and action identifiers first. Inside one try block it
     * reads the field variables, fills the placeholder and attachment maps, calls
     * sendEmailNotification and logs success. The catch block audits, logs and, outside
     * preparation BPEL, reports an error milestone. Two feature flags decide between trace-helper
     * calls and logger-based activity-stream lines, and whether attachment code is emitted.
     */
    @SuppressWarnings("javadoc")
    private JAXBElement<Exec> createNotificationActivityExec(final ICSFlowDef icsFlowDef, final String execName, final String fromVar,
        final String toVar, final String subjectVar, final String bodyVar, final String mailType,
        final Map<String, String> placeHolderVariableNameMap, final String actionType, final String actionName, final String actionId,
        final ICSBpelGenerationVariables bpelCommonVars, final Map<String, String> attachmentsNameMap) {
        final StringBuilder mapContent = new StringBuilder();
        // The index gives each placeholder its own local names (key0, value0, key1, value1 and so
        // on), because they are all declared in the same block of generated code.
        int index = 0;
        for (final Map.Entry<String, String> entry : placeHolderVariableNameMap.entrySet()) {
            mapContent.append(populateMapString(index, entry.getKey(), entry.getValue()));
            index++;
        }

        final StringBuilder attachmentContent = new StringBuilder();
        if(ICSCommonUtils.isNotificationAttachmentFeatureEnabled() && attachmentsNameMap != null && !attachmentsNameMap.isEmpty()) {
            // Restarts at 0 because attachment snippets use their own attachmentKey and
            // attachmentValue names, which cannot clash with the placeholder locals.
            index = 0;
            for (final Map.Entry<String, String> entry : attachmentsNameMap.entrySet()) {
                attachmentContent.append(populateAttachmentString(index, entry.getKey(), entry.getValue()));
                index++;
            }
        }

        final StringBuilder content = new StringBuilder();
        // Project code, version and action texts are escaped because they are spliced between
        // double quotes in generated source; the flow id is fetched at run time instead.
        content.append("\nString flowCode = \"")
            .append(escapeJavaStringContent(icsFlowDef.getProjectCode())).append("\";\n")
            .append("String flowVersion = \"").append(escapeJavaStringContent(icsFlowDef.getProjectVersion())).append("\";\n")
            .append("String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n")
            .append("String operationName = \"SendEmail\";\n")
            .append("String actionId = \"").append(escapeJavaStringContent(actionId)).append("\";\n")
            .append("String actionName = \"").append(escapeJavaStringContent(actionName)).append("\";\n")
            .append("String actionType = \"").append(escapeJavaStringContent(actionType)).append("\";\n")
            .append("Boolean isTracePayloadEnabled = false;\n");

        // These declarations are emitted before the try so that both the try block and the catch
        // block can use them.
        if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
            content.append("java.util.Map<String, Object> traceProperties = new java.util.HashMap<>();\n")
                .append("traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE)
                .append("\", \"").append(ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM).append("\");\n")
                .append("traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.OPERATION)
                .append("\", operationName);\n")
                .append("traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.ACTION_ID)
                .append("\", actionId);\n")
                .append("traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME)
                .append("\", actionName);\n")
                .append("traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE)
                .append("\", actionType);\n");
        } else {
            // The trace and payload switches are read from process variables at run time;
            // parseBoolean yields false for null or any text other than true, ignoring case.
            content.append("java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n")
                .append("Boolean isActivityStreamEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"").append("ics_api_internal_isTraceEnableID").append("\"));\n")
                .append("isTracePayloadEnabled = java.lang.Boolean.parseBoolean((String)getVariableData(\"").append("ics_api_internal_isPayloadEnableID").append("\"));\n");
        }

        // attachmentMap is always declared, but it is only filled and passed on when the
        // attachment feature is on.
        content.append("try {\n")
            .append(" java.util.Map<String, String> placeHolderVariableValueMap = new java.util.HashMap<String, String>() ;\n")
            .append(" java.util.Map<String, java.io.InputStream> attachmentMap = new java.util.HashMap<String, java.io.InputStream>() ;\n")
            .append(" java.util.List<String> attachmentList = new java.util.ArrayList<String>() ;\n");

        if(ICSCommonUtils.isNotificationAttachmentFeatureEnabled()) {
            // Shared by every generated attachment snippet, which assigns and then resets them, so
            // they must be declared whenever attachmentContent is emitted.
            content.append(" oracle.tip.adapter.api.vfs.VirtualFile virtualFile = null;\n")
            .append(" String virtualFileName = null;\n")
            .append(" java.util.Map<String, Integer> fileNameByCount = new java.util.HashMap<String, Integer>();\n");
        }

        // Variable names are inserted as they come from the field methods, for example N_to;
        // mailType is a literal fixed at build time.
        content.append(" String from = (String)getVariableData(\""
        + fromVar + "\");\n")
        .append(" String to = (String)getVariableData(\""
        + toVar + "\");\n")
        .append(" String subject = (String)getVariableData(\""
        + subjectVar + "\");\n")
        .append(" String body = (String)getVariableData(\""
        + bodyVar + "\");\n")
        .append(" String mailType = \""
        + mailType + "\" ;\n").append(mapContent.toString());
        if(ICSCommonUtils.isNotificationAttachmentFeatureEnabled()) {
            content.append(attachmentContent.toString());
        }
        // tracingMap carries the same identifiers as the activity-stream lines, for
        // sendEmailNotification to use.
        content.append(" java.util.Map tracingMap = new java.util.HashMap<String, String>() ;\n")
        .append(" tracingMap.put(\"FLOW_CODE\",flowCode) ;\n")
        .append(" tracingMap.put(\"FLOW_VERSION\",flowVersion) ;\n")
        .append(" tracingMap.put(\"FLOW_ID\",flowId) ;\n")
        .append(" tracingMap.put(\"OPERATION\",operationName) ;\n")
        .append(" tracingMap.put(\"ACTION_ID\",actionId) ;\n")
        .append(" tracingMap.put(\"ACTION_NAME\",actionName) ;\n")
        .append(" tracingMap.put(\"ACTION_TYPE\",actionType) ;\n");
        // With attachments enabled, the call has an extra final argument, the attachment map.
        if(ICSCommonUtils.isNotificationAttachmentFeatureEnabled()) {
            content.append(" sendEmailNotification(subject, body, to ,from, mailType, placeHolderVariableValueMap, isTracePayloadEnabled, tracingMap, attachmentMap);\n");
        } else {
            content.append(" sendEmailNotification(subject, body, to ,from, mailType, placeHolderVariableValueMap, isTracePayloadEnabled, tracingMap);\n");
        }
        content.append(" String payload = \" Email notification sent successfully \";\n");

        // On success the payload text becomes the DETAILS trace property or the last field of the
        // INFO log line, depending on the same flag used above.
        if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
            content.append(" traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.DETAILS)
                .append("\", payload);\n")
                .append(" com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
        } else {
            content.append(" if(isActivityStreamEnabled) {\n")
                .append("   LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n")
                .append(" }\n");
        }

        // The catch covers Throwable, so any failure in the try, including an attachment path that
        // fails to resolve, ends here. The generated code does not rethrow it.
        content.append("} catch (Throwable t) {\n")
            .append("   addAuditTrailEntry(t); \n")
            .append("   t.printStackTrace();\n")
            .append("   java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.soa.Logger\");\n")
            .append("   String locationName = \"NotificationActivity\";\n")
            .append("   String payload = \" Sending email notification failed due to internal error \";\n");

        if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
            content.append("   traceProperties.put(\"").append(ICSBpelObjectFactory.TracePropertyName.DETAILS)
                .append("\", payload);\n")
                .append("   com.collaxa.cube.engine.ext.bpel.common.BPELTraceHelper.getTraceHelper(this.mWorkItem, getCubeContext()).trace(this.mWorkItem, getCubeContext(), traceProperties);\n");
        } else {
            // The error log line marks the action id with a leading E, for example E42 for action
            // 42, in the ActionID field.
            content.append("   if(isActivityStreamEnabled) {\n")
                .append("       LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:E{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n")
                .append("   }\n");
        }

        // Both SEVERE entries go to the SOA logger whatever the activity-stream switch says; the
        // second carries the stack trace.
        content.append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"[ICS Activity Stream Logging]: [{0}, {1}, {2}, {3}, E{4}]: {5}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, payload});\n")
            .append("   LOGGER_SOA.log(java.util.logging.Level.SEVERE, payload, t);\n");

        // report the error milestone to tracking
        if (!bpelCommonVars.isIsPreparationBPEL()) {
            content.append("   String milestoneId = \"E\"+ (String)getVariableData(\"").append("ics_api_internal_milestoneid").append("\");\n");

            if(ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
                content.append("   java.util.Map<String, String> trackingProperties = new java.util.HashMap<>();\n")
                    .append("   trackingProperties.put(\"").append(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID)
                    .append("\", milestoneId);\n")
                    .append("   trackingProperties.put(\"").append(ICSBpelObjectFactory.TrackingPropertyName.REPORT_ERROR)
                    .append("\", \"true\");\n")
                    .append("   com.collaxa.cube.engine.ext.bpel.common.BPELTrackingHelper.getTrackingHelper(this.mWorkItem, getCubeContext()).report(this.mWorkItem, getCubeContext(), trackingProperties);\n");
            } else {
                // Without the tracking helper, a business event is built by hand, named after the
                // reporting flow instance and typed by the flow's tracking type.
                content.append("   oracle.soa.tracking.business.model.BusinessEvent busEvt = createAndInitBusinessEvent();\n")
                    .append("   String rep_flow_inst_name = ").append("(").append("String").append(")")
                    .append("getVariableData(\"").append("ics_api_internal_rep_flow_inst_name").append("\");\n")
                    .append("   busEvt.setFlowInstanceName(rep_flow_inst_name);\n")
                    .append("   busEvt.setMilestoneId( milestoneId );\n")
                    .append("   busEvt.setFlowCode(flowCode);\n")
                    .append("   busEvt.setFlowVersion(flowVersion);\n")
                    .append("   busEvt.setFlowType(oracle.soa.tracking.business.api.BusinessFlowType.")
                    .append(ICSBpelDesignTimeUtils.getTrackingUtils().getTrackingFlowType(icsFlowDef, false))
                    .append(");\n")
                    .append("   publishBusinessEvent(busEvt);\n");
            }
        }

        content.append("}\n");

        // Wraps the source as an exec under the given name, with version 1.5 and language java.
        return ICSBpelCreationUtils.getBasicActivitiesUtils().createExec(execName, "1.5", "java", content.toString());
    }


    /**
     * Builds the generated Java lines that put one placeholder value into the placeholder map.
     */
    private String populateMapString(final int index, final String key, final String value) {
        // Keys are stored in braces. With index 2, key amount and value N_var, the output is
        // String key2 = "{amount}" ; then String value2 = (String)getVariableData("N_var"); then
        // placeHolderVariableValueMap.put(key2,value2);
        final String keyContent = "String key" + index + " = \"{" + escapeJavaStringContent(key) + "}\" ;\n";
        // The variable name is inserted as generated, without escaping; it comes from
        // generateBodyPlaceholderVariablesAndAssign.
        final String valueContent = "String value" + index + " = (String)getVariableData(\"" + value + "\");\n";
        final String insertMapContent = "placeHolderVariableValueMap.put(key" + index + ",value" + index + ");\n";

        return keyContent + valueContent + insertMapContent;
    }
    
    /**
     * Builds the generated Java lines that resolve one attachment file and add it to the
     * attachment map, numbering duplicate file names.
     */
    private String populateAttachmentString(final int index, final String key, final String value) {
        final String keyContent = "String attachmentKey" + index + " = \"{" + escapeJavaStringContent(key) + "}\" ;\n";
        // The index suffix keeps attachmentValue locals distinct across snippets, which all sit in
        // the one try block.
        String valueContent = "String attachmentValue" + index + " = (String)getVariableData(\"" + value + "\");\n";
        valueContent += "try { \n";
        // Resolves the attachment path through the virtual file system. An IOException is logged
        // and turned into a RuntimeException, which the exec's outer catch then handles.
        valueContent += "    virtualFile = oracle.tip.adapter.api.vfs.VirtualFileSystemView.getInstance().resolve(attachmentValue" + index + "); \n";
        valueContent += "} catch (java.io.IOException ex) { \n";
        valueContent += "    java.util.logging.Logger LOGGER_SOA = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\"); \n";
        valueContent += "    LOGGER_SOA.log(java.util.logging.Level.SEVERE, \"Could not resolve path for \" + attachmentValue" + index + "); \n";
        valueContent += "    throw new java.lang.RuntimeException(\"Could not resolve path for - \" + attachmentValue" + index + "); \n";
        valueContent += "} \n";

        StringBuilder mapContent = new StringBuilder();
        // A value that resolves to nothing, to a directory or to a missing file is skipped without
        // error, so the mail is sent without it.
        mapContent.append("if (virtualFile != null && virtualFile.isFile() && virtualFile.exists()) {\n");
        mapContent.append("    virtualFileName = virtualFile.getName();\n");
        mapContent.append("    if (virtualFileName == null) {\n");
        // A file that reports no name is attached as undefined.txt and counted like any other
        // name.
        mapContent.append("        virtualFileName = \"undefined.txt\";\n");
        mapContent.append("    }\n");
        // Counts are keyed by the original file name, and the count goes up before the rename. The
        // first "a.txt" stays "a.txt", the second becomes "a(2).txt", the third "a(3).txt". A name
        // with no dot gets the count appended, so the second "a" becomes "a(2)".
        mapContent.append("    if (fileNameByCount.containsKey(virtualFileName)) {\n ");
        mapContent.append("        fileNameByCount.put(virtualFileName, fileNameByCount.get(virtualFileName) + 1); \n ");
        mapContent.append("        int index = virtualFileName.lastIndexOf('.');\n ");
        mapContent.append("        if(index >= 0 && index < virtualFileName.length()) {\n ");
        mapContent.append("            virtualFileName = virtualFileName.substring(0, index) + \"(\" + fileNameByCount.get(virtualFileName) "
            + "+ \")\"  + virtualFileName.substring(index); \n ");
        mapContent.append("        } else {\n ");
        mapContent.append("            virtualFileName = virtualFileName + \"(\" + fileNameByCount.get(virtualFileName) + \")\"; \n ");
        mapContent.append("        }\n ");
        mapContent.append("    } else {\n ");
        mapContent.append("        fileNameByCount.put(virtualFileName, 1);\n ");
        mapContent.append("    }\n ");
        // The map holds the file's open input stream under its final, possibly numbered, name.
        mapContent.append("    attachmentMap.put(virtualFileName, virtualFile.getInputStream());\n");
        // Reset so the next snippet starts from null; each snippet assigns virtualFile again when
        // it resolves its own path.
        mapContent.append("    virtualFile = null;\n");
        mapContent.append("    virtualFileName = null;\n");
        mapContent.append("}\n");

        return keyContent + valueContent + mapContent.toString();
    }

    /**
     * Escapes a value so that it can be placed between the quotes of a Java string literal
     * in generated source.
     */
    private static String escapeJavaStringContent(final String value) {
        // Null comes back as null; when appended to the StringBuilder in
        // createNotificationActivityExec it appears as the text null inside the generated literal.
        if (value == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                // Backslash and double quote are escaped first so that the value cannot end the
                // literal early or change the escapes that follow.
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    // Other control characters and DEL become three-digit octal escapes, for
                    // example a tab (9) becomes \011, which is valid inside a Java string literal.
                    if (c < 0x20 || c == 0x7f) {
                        sb.append(String.format("\\%03o", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the location of the processor's "notification_&lt;type&gt;.data" resource, or null if none.
     */
    private String getResourceLocation(final ICSFlowProcessor icsProcessor, final String type) {
        // Returns null if the processor is null or no resource matches; the field methods call
        // startsWith on the result.
        String location = null;
        final String resourceGroupRole = "NotificationData";
        if (icsProcessor != null) {
            // Group roles are compared ignoring case. The inner break only ends the scan of the
            // current group, so if several NotificationData groups hold a match, the last one
            // found wins.
            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                if (resourceGroupRole.equalsIgnoreCase(resourceGrp.getRole())) {
                    for (ICSFlowResource resource : resourceGrp.getResource()) {
                        // A suffix test, so any location ending in notification_body.data, such as
                        // res/x/notification_body.data, matches for type body.
                        if (resource.getLocation().endsWith("notification_" + type + ".data")) {
                            location = resource.getLocation();
                            break;
                        }
                    }
                }
            }
        }
        return location;
    }
}
