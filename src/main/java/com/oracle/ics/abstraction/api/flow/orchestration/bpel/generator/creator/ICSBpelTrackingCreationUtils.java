/*
 * Generates the tracing, activity-stream logging and business-tracking steps that are spliced into
 * a generated BPEL process. Most builders check
 * ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled() and then take one of two routes.
 * One route builds a bpelx trace or tracking element from named properties through
 * ICSBpelCreationUtils.factory. The other writes Java source text and wraps it in an exec activity
 * through createExecWithFaultHandling. The generated Java reads and writes process variables such
 * as ics_api_internal_milestoneid and ics_api_internal_ActivityStartTime, so a timed "before" step
 * has to run ahead of its matching "after" step. Caller values pass through escapeJavaLiteral
 * before they are placed inside generated string literals.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TEmpty;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Trace;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Tracking;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Declares no fields, so it holds no state of its own; the object factory and the basic and
 * branching activity helpers all come from ICSBpelCreationUtils.
 */
public class ICSBpelTrackingCreationUtils {

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	ICSBpelTrackingCreationUtils() {
	}

	/**
	 * Rewrites a value so it can sit between double quotes in generated Java source and compile
	 * back to the same text. Backslash, quote, newline, carriage return and tab get their short
	 * escapes, and other control characters and DEL get three-digit octal escapes, so char 0x01
	 * becomes \001. A null input returns null, which StringBuilder.append and string concatenation
	 * then write as the four letters null inside the literal.
	 */
	private static String escapeJavaLiteral(String value) {
		if (value == null) {
			return null;
		}
		// The input length is only a starting capacity; escapes make the result longer and the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				// Any remaining character below 0x20, and DEL 0x7f, is written in octal, which
				// Java string literals accept up to \377; 0x1f becomes \037 and 0x7f becomes \177.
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
	 * Passing a null logParams makes the delegate emit a plain, untimed trace with no IS_BEFORE or
	 * IS_AFTER marking.
	 */
	public void createTracingJavaExec(String name, ICSFlowDef icsFlowDef, String location,
			String operation, String actionName, String actionId, String actionType, String variable,
			String parts, List<Object> activities) {
		createTracingJavaExec(name, icsFlowDef, location, operation, actionName, actionId, actionType, variable, parts, activities, null);
	}

	/**
	 * Appends one payload-tracing step for variable, and for parts when given, to activities. The
	 * bpelx form is a trace element of type TRACE_PAYLOAD. The Java form is a switch whose single
	 * case runs an exec only when ics_api_internal_isPayloadEnableID equals 'true'. At run time
	 * that exec reads the variable, serialises a DOM node with XMLUtil or any other object with
	 * String.valueOf, caps the text length and logs it to the oracle.ics.trace.soa.bpel logger.
	 */
	public void createTracingJavaExec(String name, ICSFlowDef icsFlowDef, String location,
			String operation, String actionName, String actionId, String actionType, String variable,
			String parts, List<Object> activities, Map<String, String> logParams) {
		boolean isBefore = false;
		boolean isMapperOrInvoke = false;
		// A non-null logParams marks the step as one half of a timed mapper or invoke pair. A
		// missing isBefore entry parses to false, as does any value other than "true" in any
		// letter case, so such a step is treated as the after half.
		if (logParams != null) {
			isBefore = Boolean.parseBoolean(logParams.get("isBefore"));
			isMapperOrInvoke = true;
		}
		// The flag is read on each call rather than cached, and it alone decides between the bpelx
		// trace element and the Java exec.
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Trace.TraceProperty> traceProperties = new ArrayList<Trace.TraceProperty>();
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE, ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD.toString()));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.LOCATION, location));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.OPERATION, operation));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_ID, actionId));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME, actionName));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE, actionType));
			// A timed step gets exactly one of IS_BEFORE or IS_AFTER; an untimed step gets
			// neither.
			if (isMapperOrInvoke) {
				if (isBefore) {
					traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.IS_BEFORE, "true"));
				} else {
					traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.IS_AFTER, "true"));
				}
			}
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.VARIABLE, variable));
			// When no part is given, the PART property is left out rather than set to null.
			if (parts != null) {
				traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.PART, parts));
			}
			// The inner call builds the trace from name and the property list; the outer call
			// produces the element that is appended to activities.
			activities.add(ICSBpelCreationUtils.factory.createTrace(ICSBpelCreationUtils.factory.createTrace(name, traceProperties)));
		} else {
			// For a litmus activation the project code is shortened by the length of "_ORCL_LTPB",
			// ten characters, whatever they are: ORDERS_ORCL_LTPB becomes ORDERS. A code shorter
			// than ten characters throws StringIndexOutOfBoundsException.
			boolean isLitmus = icsFlowDef.isIsLitmusActivation();
			String flowCode = (isLitmus ? icsFlowDef.getProjectCode().substring(0,
					icsFlowDef.getProjectCode()
							.length() - "_ORCL_LTPB".length()) : icsFlowDef.getProjectCode());
			String flowVersion = icsFlowDef.getProjectVersion();
			// The limit is pasted into the generated source as text, so the property must hold an
			// integer literal; 524288 is used when it is unset. It counts characters: with the
			// default, a 600000-character payload keeps its first 524288 characters, followed by
			// two spaces and ******* Payload Truncated *******. PayloadSizeInBytes is then
			// measured on that cut text in the platform default charset.
			String maxPayloadPropertyValue = ICSCommonUtils.getPropertyValue("maxPayloadSizeForTracingEnabled",
					"524288");
			StringBuilder content = new StringBuilder();
			// The generated code declares each value as a local so that the final LOGGER_.log call
			// can pass them as MessageFormat arguments {0} onwards. flowId is read from the DMS
			// context at run time; every other value is fixed now as an escaped literal. When
			// parts is null, getVariableData is called with the variable name alone.
			content.append(
							"\njava.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n")
					.append("String flowCode = \"")
					.append(escapeJavaLiteral(flowCode))
					.append("\";\n")
					.append("String flowVersion = \"")
					.append(escapeJavaLiteral(flowVersion))
					.append("\";\n")
					.append("String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n")
					.append("String locationName = \"")
					.append(escapeJavaLiteral(location))
					.append("\";\n")
					.append("String operationName = \"")
					.append(escapeJavaLiteral(operation))
					.append("\";\n")
					.append("String actionId = \"")
					.append(escapeJavaLiteral(actionId))
					.append("\";\n")
					.append("String actionName = \"")
					.append(escapeJavaLiteral(actionName))
					.append("\";\n")
					.append("String actionType = \"")
					.append(escapeJavaLiteral(actionType))
					.append("\";\n")
					.append("String payload = null;\n")
					.append("Object obj = ")
					.append("getVariableData(\"")
					.append(escapeJavaLiteral(variable))
					.append("\"")
					.append(parts == null ? "" : ", \"" + escapeJavaLiteral(parts) + "\"")
					.append(");\n")
					.append("if(obj == null) {\n")
					.append("    payload = null;\n")
					.append("} else if(obj ")
					.append("instanceof org.w3c.dom.Node) {\n")
					.append("    payload = com.collaxa.common.util.XMLUtil.toString((org.w3c.dom.Node) obj);\n")
					.append("} else {\n")
					.append("    payload = String.valueOf(obj);\n")
					.append("}\n")
					.append("if(payload != null && payload.length() > ")
					.append(maxPayloadPropertyValue)
					.append(")\n")
					.append("    payload = ")
					.append("payload.substring(0, ")
					.append(maxPayloadPropertyValue)
					.append(")+\"  ")
					.append("******* Payload Truncated *******")
					.append("\";\n")
					.append("Long payloadSize = (payload != null && payload.getBytes() != null) ? ((long) payload.getBytes().length) : 0;\n");
			// A timed pair shares ics_api_internal_ActivityStartTime: the before step stores the
			// current time and the after step reads it back. If an after step runs with that
			// variable unset, the (Long) cast gives null and unboxing it into long throws
			// NullPointerException inside the exec.
			if (isMapperOrInvoke) {
				if (isBefore) {
					content.append("setVariableData(\"")
							.append("ics_api_internal_ActivityStartTime")
							.append("\", System.currentTimeMillis());\n")
							.append(
									"LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}][PayloadSizeInBytes:{8}]: {9}\", new Object[] {flowCode, flowVersion, flowId, locationName, operationName, actionId, actionName, actionType, payloadSize, payload});\n");
				} else {
					// Example: a start time of 1000 ms and a current time of 1250 ms log 250 as
					// ExecutionTime(ms). It is argument {9}, and the payload moves to {10}.
					content.append("long startTime = (Long)getVariableData(\"")
							.append("ics_api_internal_ActivityStartTime")
							.append("\");\n")
							.append("long executionTime = System.currentTimeMillis() - startTime;\n")
							.append(
									"LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}][PayloadSizeInBytes:{8}][ExecutionTime(ms):{9}]: {10}\", new Object[] {flowCode, flowVersion, flowId, locationName, operationName, actionId, actionName, actionType,  payloadSize, executionTime, payload});\n");
				}
			} else {
				// Untimed step: same message layout as the before step, but no start time is
				// recorded.
				content.append(
						"LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}][PayloadSizeInBytes:{8}]: {9}\", new Object[] {flowCode, flowVersion, flowId, locationName, operationName, actionId, actionName, actionType, payloadSize, payload});\n");
			}
			// Switch wrapper
			TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils()
					.createSwitch(name);
			// Only one case is added here; when the enable variable is not 'true', the case's exec
			// is skipped and nothing is logged.
			List<TSwitch.Case> switchCases = switchObj.getCase();
			// The condition compares the variable with the string 'true', not with a boolean.
			TSwitch.Case switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(
					"bpws:getVariableData('ics_api_internal_isPayloadEnableID') =  'true' ");
			// The sequence name is the step name with SwitchSequence appended, so distinct step
			// names give distinct sequence names.
			TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils()
					.createTSequence(name + "SwitchSequence", null);
			List<Object> switchActivities = switchSequence.getActivity();
			// The generated source goes into an exec with language java and version string "1.5",
			// the same arguments used by every Java-form builder in this class.
			switchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils()
					.createExecWithFaultHandling(name, "1.5", "java", content.toString()));
			if (!switchActivities.isEmpty()) {
				switchCase.setSequence(switchSequence);
			}
			switchCases.add(switchCase);
			// Only the switch is appended, at the end of the caller's activities list, which
			// decides where the step runs.
			activities.add(switchObj);
		}
	}

	/**
	 * Carries two renderings of one trace message because the two forms need different syntax.
	 * bpelxTraceMessage feeds the DETAILS property of the trace element; javaExecMessage feeds the
	 * generated Java source.
	 */
	public static class TracingMessageArg {

		/**
		 * VALUE means literal text: it is set as a plain property value in bpelx, and escaped and
		 * quoted in Java. EXPRESSION is used as given: as a property expression in bpelx, and
		 * written unquoted into the generated Java source.
		 */
		public enum Type {
			VALUE, EXPRESSION
		}

		/**
		 * Has no setters, so its text and type cannot change after construction.
		 */
		public static class TracingMessage {

			private String message;
			private Type type;

			public TracingMessage(String message, Type type) {
				this.message = message;
				this.type = type;
			}

			public String getMessage() {
				return message;
			}

			public Type getType() {
				return type;
			}
		}

		private TracingMessage bpelxTraceMessage;
		private TracingMessage javaExecMessage;

		public TracingMessageArg(TracingMessage bpelxTraceMessage, TracingMessage javaExecMessage) {
			this.bpelxTraceMessage = bpelxTraceMessage;
			this.javaExecMessage = javaExecMessage;
		}

		public TracingMessage getBpelxTraceMessage() {
			return bpelxTraceMessage;
		}

		public TracingMessage getJavaExecMessage() {
			return javaExecMessage;
		}
	}

	/**
	 * Wraps message as one VALUE TracingMessage used for both renderings, so the text is logged
	 * literally in either form.
	 */
	public void createTracingJavaExec(String name, ICSFlowDef icsFlowDef, String activity,
			String actionName, String actionId, String message, List<Object> activities,
			String actionType, String location) {
		TracingMessageArg.TracingMessage tracingMessage = new TracingMessageArg.TracingMessage(
				message, TracingMessageArg.Type.VALUE);
		TracingMessageArg tracingMessageArg = new TracingMessageArg(tracingMessage, tracingMessage);
		createTracingJavaExec(name, icsFlowDef, activity, actionName, actionId, tracingMessageArg,
				activities, actionType, location);
	}

	/**
	 * Appends a free-text tracing step that logs message in place of a variable's payload, with no
	 * before/after timing. The Java form uses the same ics_api_internal_isPayloadEnableID guard
	 * and the same truncation rule as payload tracing. activity is logged in the Operation slot.
	 */
	public void createTracingJavaExec(String name, ICSFlowDef icsFlowDef, String activity,
			String actionName, String actionId, TracingMessageArg message, List<Object> activities,
			String actionType, String location) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Trace.TraceProperty> traceProperties = new ArrayList<Trace.TraceProperty>();
			// No VARIABLE or PART property is set here, because the DETAILS message takes the
			// payload's place.
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE, ICSBpelObjectFactory.TraceType.TRACE_PAYLOAD.toString()));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.OPERATION, activity));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_ID, actionId));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME, actionName));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE, actionType));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.LOCATION, location));
			// This branch reads only the bpelx rendering; the Java rendering matters only in the
			// other branch.
			if (TracingMessageArg.Type.EXPRESSION.equals(message.getBpelxTraceMessage().getType())) {
				traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithExpression(ICSBpelObjectFactory.TracePropertyName.DETAILS, message.getBpelxTraceMessage().getMessage()));
			} else {
				traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.DETAILS, message.getBpelxTraceMessage().getMessage()));
			}
			activities.add(ICSBpelCreationUtils.factory.createTrace(ICSBpelCreationUtils.factory.createTrace(name, traceProperties)));
		} else {
			// Same litmus shortening as the payload builder, with the same ten-character
			// precondition.
			boolean isLitmus = icsFlowDef.isIsLitmusActivation();
			String flowCode = (isLitmus ? icsFlowDef.getProjectCode().substring(0,
					icsFlowDef.getProjectCode().length() - "_ORCL_LTPB".length())
					: icsFlowDef.getProjectCode());
			String flowVersion = icsFlowDef.getProjectVersion();
			String maxPayloadPropertyValue = ICSCommonUtils.getPropertyValue("maxPayloadSizeForTracingEnabled", "524288");
			StringBuilder content = new StringBuilder();
			content.append("\njava.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n")
				.append("String flowCode = \"").append(escapeJavaLiteral(flowCode)).append("\";\n")
				.append("String flowVersion = \"").append(escapeJavaLiteral(flowVersion)).append("\";\n")
				.append("String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n")
				.append("String locationName = \"").append(escapeJavaLiteral(location)).append("\";\n")
				.append("String activity = \"").append(escapeJavaLiteral(activity)).append("\";\n")
				.append("String actionId = \"").append(escapeJavaLiteral(actionId)).append("\";\n")
				.append("String actionName = \"").append(escapeJavaLiteral(actionName)).append("\";\n")
				.append("String actionType = \"").append(escapeJavaLiteral(actionType)).append("\";\n");
			// An EXPRESSION message must be Java source that evaluates to a String, because it
			// becomes the right-hand side of the message declaration. For example, actionName + "
			// started" yields String message = actionName + " started"; and can refer to the
			// locals declared above.
			if (TracingMessageArg.Type.EXPRESSION.equals(message.getJavaExecMessage().getType())) {
				content.append("String message = ").append(message.getJavaExecMessage().getMessage()).append(";\n");
			} else {
				// A VALUE message is escaped and quoted, so quotes or newlines in it reach the log
				// as written.
				content.append("String message =  \"").append(escapeJavaLiteral(message.getJavaExecMessage().getMessage())).append("\";\n");
			}
			// Truncation and byte-size measurement work as in the payload builder, applied to
			// message instead of payload.
			content.append("if(message != null && message.getBytes() != null && message.length() > ")
				.append(maxPayloadPropertyValue).append(")\n")
				.append("    message = ")
				.append("message.substring(0, ").append(maxPayloadPropertyValue).append(")+\"  ")
				.append("******* Payload Truncated *******").append("\";\n")
				.append("Long messageSize = (message != null && message.getBytes() != null) ? ((long) message.getBytes().length) : 0;\n")
				.append("LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Tracing Enabled]: [Code:{0}][Version:{1}][Instance:{2}][Location:{3}][Operation:{4}][ActionID:{5}][ActionName:{6}][ActionType:{7}][PayloadSizeInBytes:{8}]: {9}\", new Object[] {flowCode, flowVersion, flowId, locationName, activity, actionId, actionName, actionType, messageSize, message});\n");
	
			// Switch wrapper
			TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(name);
			List<TSwitch.Case> switchCases = switchObj.getCase();
			// Uses the payload-enable variable, so free-text traces appear only when payload
			// tracing is switched on.
			TSwitch.Case switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('ics_api_internal_isPayloadEnableID') = 'true'");
			TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(name + "SwitchSequence", null);
			List<Object> switchActivities = switchSequence.getActivity();
			switchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString()));
			if (!switchActivities.isEmpty()) {
				switchCase.setSequence(switchSequence);
			}
			switchCases.add(switchCase);
			activities.add(switchObj);
		}
	}

	/**
	 * No logParams, so the step is an untimed activity-stream entry whose message is literal text.
	 */
	public void createActivityStreamJavaExec(String name, ICSFlowDef icsFlowDef, String operation,
			String actionName, String actionId, String message, List<Object> activities,
			String actionType) {
		createActivityStreamJavaExec(name, icsFlowDef, operation, actionName, actionId, message,
				activities, null, actionType);
	}

	/**
	 * No logParams, so the step is untimed; the message keeps whatever VALUE or EXPRESSION types
	 * the caller chose.
	 */
	public void createActivityStreamJavaExec(String name, ICSFlowDef icsFlowDef, String operation,
			String actionName, String actionId, TracingMessageArg message, List<Object> activities,
			String actionType) {
		createActivityStreamJavaExec(name, icsFlowDef, operation, actionName, actionId, message,
				activities, null, actionType);
	}

	/**
	 * Wraps message as one VALUE TracingMessage for both renderings and then delegates.
	 */
	public void createActivityStreamJavaExec(String name, ICSFlowDef icsFlowDef, String operation,
			String actionName, String actionId, String message, List<Object> activities,
			Map<String, String> logParams, String actionType) {
		TracingMessageArg.TracingMessage tracingMessage = new TracingMessageArg.TracingMessage(
				message, TracingMessageArg.Type.VALUE);
		TracingMessageArg tracingMessageArg = new TracingMessageArg(tracingMessage, tracingMessage);
		createActivityStreamJavaExec(name, icsFlowDef, operation, actionName, actionId,
				tracingMessageArg, activities, logParams, actionType);
	}

	/**
	 * Appends one activity-stream logging step. It mirrors the payload-tracing builder, but it
	 * logs the caller's message under the [ICS Activity Stream Logging] tag, without location or
	 * size, and applies no truncation. In the Java form it is guarded by
	 * ics_api_internal_isTraceEnableID instead of the payload flag.
	 */
	public void createActivityStreamJavaExec(String name, ICSFlowDef icsFlowDef, String operation,
			String actionName, String actionId, TracingMessageArg message, List<Object> activities,
			Map<String, String> logParams, String actionType) {
		boolean isBefore = false;
		boolean isMapperOrInvoke = false;
		// Same rule as the payload builder: a non-null map means timed, and only an isBefore of
		// "true", in any letter case, makes the step the before half.
		if (logParams != null) {
			isBefore = Boolean.parseBoolean(logParams.get("isBefore"));
			isMapperOrInvoke = true;
		}
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Trace.TraceProperty> traceProperties = new ArrayList<Trace.TraceProperty>();
			// The trace type ACTIVITY_STREAM sets these traces apart from payload traces, and no
			// LOCATION property is added.
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE, ICSBpelObjectFactory.TraceType.ACTIVITY_STREAM.toString()));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.OPERATION, operation));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_ID, actionId));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME, actionName));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE, actionType));
			if (isMapperOrInvoke) {
				if (isBefore) {
					traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.IS_BEFORE, "true"));
				} else {
					traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.IS_AFTER, "true"));
				}
			}
			if (TracingMessageArg.Type.EXPRESSION.equals(message.getBpelxTraceMessage().getType())) {
				traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithExpression(ICSBpelObjectFactory.TracePropertyName.DETAILS, message.getBpelxTraceMessage().getMessage()));
			} else {
				traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.DETAILS, message.getBpelxTraceMessage().getMessage()));
			}
			activities.add(ICSBpelCreationUtils.factory.createTrace(ICSBpelCreationUtils.factory.createTrace(name, traceProperties)));
		} else {
			// Same litmus shortening, with the same ten-character precondition.
			boolean isLitmus = icsFlowDef.isIsLitmusActivation();
			String flowCode = (isLitmus ? icsFlowDef.getProjectCode().substring(0,
					icsFlowDef.getProjectCode().length() - "_ORCL_LTPB".length())
					: icsFlowDef.getProjectCode());
			String flowVersion = icsFlowDef.getProjectVersion();
			StringBuilder content = new StringBuilder();
			content.append(" java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n")
				.append(" String flowCode = \"" + escapeJavaLiteral(flowCode) + "\";\n")
				.append(" String flowVersion = \"" + escapeJavaLiteral(flowVersion) + "\";\n")
				.append(" String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n")
				.append(" String operationName = \"" + escapeJavaLiteral(operation) + "\";\n")
				.append(" String actionId = \"" + escapeJavaLiteral(actionId) + "\";\n")
				.append(" String actionName = \"" + escapeJavaLiteral(actionName) + "\";\n")
				.append(" String actionType = \"" + escapeJavaLiteral(actionType) + "\";\n");
			// EXPRESSION text becomes the right-hand side of payload unchanged; VALUE text is
			// escaped and quoted. No length cap is applied to the result.
			if (TracingMessageArg.Type.EXPRESSION.equals(message.getJavaExecMessage().getType())) {
				content.append("String payload = ").append(message.getJavaExecMessage().getMessage()).append(";\n");
			} else {
				content.append("String payload =  \"").append(escapeJavaLiteral(message.getJavaExecMessage().getMessage())).append("\";\n");
			}
			// Timing uses the same ics_api_internal_ActivityStartTime variable as payload tracing,
			// so a before step from either builder sets the start time that a later after step
			// reads.
			if (isMapperOrInvoke) {
				if (isBefore) {
					content.append(" setVariableData(\"").append("ics_api_internal_ActivityStartTime").append("\",System.currentTimeMillis() );\n")
						.append(" LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
				} else {
					content.append(" long startTime = (Long)getVariableData(\"").append("ics_api_internal_ActivityStartTime").append("\");\n")
						.append(" long executionTime = System.currentTimeMillis() - startTime;\n ")
						.append(" LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}][ExecutionTime(ms):{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, executionTime, payload});\n");
				}
			} else {
				content.append(" LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}]: {7}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, payload});\n");
			}
			// Switch wrapper
			TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(name);
			List<TSwitch.Case> switchCases = switchObj.getCase();
			// Activity-stream steps use the trace-enable variable, which is separate from the
			// payload-enable variable used by the tracing builders.
			TSwitch.Case switchCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase("bpws:getVariableData('ics_api_internal_isTraceEnableID') =  'true'");
			TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(name + "SwitchSequence", null);
			List<Object> switchActivities = switchSequence.getActivity();
			switchActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name, "1.5", "java", content.toString()));
			if (!switchActivities.isEmpty()) {
				switchCase.setSequence(switchSequence);
			}
			switchCases.add(switchCase);
			activities.add(switchObj);
		}
	}

	/**
	 * Builds a logging step with no enable guard and returns it instead of appending it, so the
	 * caller places it. The Java form logs ExecutionTime(ms) as the time since the flow was
	 * created. That creation time is read from the DMS context as text and parsed with
	 * Long.parseLong, which throws NumberFormatException if the text is not a number.
	 */
	public JAXBElement unconditionalLogJavaExec(String name, ICSFlowDef icsFlowDef, String operation,
			String actionName, String actionType, String actionId, String message) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Trace.TraceProperty> traceProperties = new ArrayList<Trace.TraceProperty>();
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.TRACE_TYPE, ICSBpelObjectFactory.TraceType.UNCONDITIONAL_LOG.toString()));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.OPERATION, operation));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_ID, actionId));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_NAME, actionName));
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.ACTION_TYPE, actionType));
			// DETAILS is always a plain value here; this builder has no expression form.
			traceProperties.add(ICSBpelCreationUtils.factory.createTracePropertyWithValue(ICSBpelObjectFactory.TracePropertyName.DETAILS, message));
			return ICSBpelCreationUtils.factory.createTrace(ICSBpelCreationUtils.factory.createTrace(name, traceProperties));
		} else {
			boolean isLitmus = icsFlowDef.isIsLitmusActivation();
			String flowCode = (isLitmus ? icsFlowDef.getProjectCode().substring(0,
					icsFlowDef.getProjectCode().length() - "_ORCL_LTPB".length())
					: icsFlowDef.getProjectCode());
			String flowVersion = icsFlowDef.getProjectVersion();
			// Example: a flow created at 5000 ms and logged at 8500 ms reports 3500 as
			// ExecutionTime(ms). The message is escaped into a literal, so it is never evaluated
			// as Java.
			String content = " java.util.logging.Logger LOGGER_ = java.util.logging.Logger.getLogger(\"oracle.ics.trace.soa.bpel\");\n"
					+ " String flowCode = \""
					+ escapeJavaLiteral(flowCode)
					+ "\";\n"
					+ " String flowVersion = \""
					+ escapeJavaLiteral(flowVersion)
					+ "\";\n"
					+ " String flowId = oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowId();\n"
					+ " String operationName = \""
					+ escapeJavaLiteral(operation)
					+ "\";\n"
					+ " String actionId = \""
					+ escapeJavaLiteral(actionId)
					+ "\";\n"
					+ " String actionName = \""
					+ escapeJavaLiteral(actionName)
					+ "\";\n"
					+ " String actionType = \""
					+ escapeJavaLiteral(actionType)
					+ "\";\n"
					+ " String payload = \""
					+ escapeJavaLiteral(message)
					+ "\";\n"
					+ " long creationTime = Long.parseLong(oracle.soa.tracking.core.dms.SOADMSCtxParamDescriptors.getFlowCreationTime());\n"
					+ " long timeDuration = System.currentTimeMillis() - creationTime;\n"
					+ " LOGGER_.log(java.util.logging.Level.INFO, \"[ICS Activity Stream Logging]: [Code:{0}][Version:{1}][Instance:{2}][Operation:{3}][ActionID:{4}][ActionName:{5}][ActionType:{6}][ExecutionTime(ms):{7}]: {8}\", new Object[] {flowCode, flowVersion, flowId, operationName, actionId, actionName, actionType, timeDuration, payload});";
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}

	/**
	 * Builds a business-tracking step that publishes the current milestone, read at run time from
	 * ics_api_internal_milestoneid, with an optional state. The Java form creates a BusinessEvent
	 * and sets on it the flow instance name from ics_api_internal_rep_flow_inst_name, the
	 * milestone, the escaped flowCode and flowVersion, the state and flowType, then publishes it.
	 */
	public JAXBElement createTrackingJavaExec(String name, String flowCode, String flowVersion,
			String state, String flowType) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('ics_api_internal_milestoneid')"));
			// A null state leaves STATE unset, and the Java form likewise leaves out the setState
			// call.
			if (state != null) {
				trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.STATE, state));
			}
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			// state and flowType are written unquoted after BusinessFlowState. and
			// BusinessFlowType., so they must be constant names of those enums; a state of
			// ProcessCompleted yields BusinessFlowState.ProcessCompleted.
			String content = "oracle.soa.tracking.business.model.BusinessEvent"
					+ " busEvt = createAndInitBusinessEvent();\n"
					+ "String rep_flow_inst_name = (String)getVariableData(\""
					+ "ics_api_internal_rep_flow_inst_name"
					+ "\");\nbusEvt.setFlowInstanceName(rep_flow_inst_name);\n"
					+ "String milestoneId = (String)getVariableData(\""
					+ "ics_api_internal_milestoneid"
					+ "\");\n"
					+ "    busEvt.setMilestoneId( milestoneId );\n"
					+ "    busEvt.setFlowCode(\""
					+ escapeJavaLiteral(flowCode)
					+ "\");\n"
					+ "    busEvt.setFlowVersion(\""
					+ escapeJavaLiteral(flowVersion)
					+ "\");\n"
					+ (state == null ? "" : "    busEvt.setState("
							+ "oracle.soa.tracking.business.api.BusinessFlowState" + "." + state
							+ ");\n") + "    busEvt.setFlowType("
					+ "oracle.soa.tracking.business.api.BusinessFlowType" + "." + flowType
					+ ");\n    publishBusinessEvent(busEvt);\n";
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}

	/**
	 * Defaults: no extra error milestone, and the tracking context is updated with each reported
	 * milestone.
	 */
	public JAXBElement<Exec> createTrackingForLoopingJavaExec(String name, String milestones) {
		return createTrackingForLoopingJavaExec(name, milestones, false, true);
	}

	/**
	 * Builds a step that reports the milestones held in the variable named by milestones; at run
	 * time its value may be a single id or a comma-separated list. reportErrorMilestone adds one
	 * more report of the last id with E prefixed. updateTrackingContext copies each reported id
	 * into ics_api_internal_milestoneid, and an E-prefixed copy into the rep.milestone.id value of
	 * ics_tracking_context.
	 */
	public JAXBElement createTrackingForLoopingJavaExec(String name, String milestones,
			boolean reportErrorMilestone, boolean updateTrackingContext) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			// The variable name goes between single quotes in getVariableData, so the ids are read
			// at run time rather than fixed here.
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('" + milestones + "')"));
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.REPORT_ERROR, String.valueOf(reportErrorMilestone)));
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.UPDATE_TRACKING_CONTEXT, String.valueOf(updateTrackingContext)));
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			StringBuilder content = new StringBuilder();
			// The Java form reads the variable once into milestoneIds; a null or empty value leads
			// to no report at all.
			content.append("\nString milestoneIds = (String)getVariableData(\"" + escapeJavaLiteral(milestones) + "\");\n");
			// Example: with "M1,M2" and both flags true, the loop reports M1, sets the milestone
			// variable to M1 and the context value to EM1, repeats this for M2, and then reports
			// EM2. String.split drops trailing empty strings; empty entries elsewhere are skipped
			// by the length check but still become lastMilestone.
			content.append("if(milestoneIds != null && milestoneIds.contains(\",\")){\n")
					.append("    String[] milestones = milestoneIds.split(\",\");\n")
					.append("    String lastMilestone = null;\n")
					.append("    for(String milestone : milestones){\n")
					.append("        if(milestone.length() > 0 && !milestone.isEmpty()){\n")
					.append("            reportBusinessTracking(milestone);\n");
			// These updates are emitted inside the non-empty check, so the context follows the
			// most recently reported milestone.
			if (updateTrackingContext) {
				content.append("            setVariableData(\"")
						.append("ics_api_internal_milestoneid")
						.append("\", milestone);\n")
						.append("            setVariableData(\"")
						.append("ics_tracking_context")
						.append("\", \"/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value\", \"E\" + milestone);\n");
			}
			// lastMilestone is assigned after the check, so every entry updates it, reported or
			// not.
			content.append("        }\n").append("        lastMilestone = milestone;\n")
					.append("    }\n");
			// The error report comes after the loop, so it covers the final entry only.
			if (reportErrorMilestone) {
				content
						.append("    if (lastMilestone != null) {\n")
						.append("       reportBusinessTracking(\"E\" + lastMilestone);\n")
						.append("    }\n");
			}
			// Single-id case: for "M1" with both flags true, the order is report M1, report EM1,
			// then the context updates. For a list, the error report instead comes after all the
			// context updates.
			content
					.append("} else if(milestoneIds != null && !milestoneIds.isEmpty()){\n")
					.append("    reportBusinessTracking(milestoneIds);\n");
			if (reportErrorMilestone) {
				content.append("    reportBusinessTracking(\"E\" + milestoneIds);\n");
			}
			if (updateTrackingContext) {
				content.append("    setVariableData(\"")
						.append("ics_api_internal_milestoneid")
						.append("\", milestoneIds);\n")
						.append("    setVariableData(\"")
						.append("ics_tracking_context")
						.append("\", \"/tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.milestone.id']/tcontext:value\", \"E\" + milestoneIds);\n");
			}
			// Closes the if/else-if chain, so nothing runs when the value is null or empty.
			content.append("}");
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content.toString());
		}
	}

	/**
	 * Publishes ProcessCompleted. In both forms a null milestoneIdVarName leaves the milestone
	 * id unset.
	 */
	public JAXBElement createFinalTrackingJavaExec(String name, String flowCode, String flowVersion,
			String flowType, String milestoneIdVarName) {
		// STATE is fixed at ProcessCompleted here; the milestone expression reads the named
		// variable at run time.
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			if (milestoneIdVarName != null) {
				trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('" + milestoneIdVarName + "')"));
			}
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.STATE, "ProcessCompleted"));
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			// The milestoneId declaration and the setMilestoneId call share the same null test, so
			// both appear in the source or neither does. flowType must be a BusinessFlowType
			// constant name.
			String content = "oracle.soa.tracking.business.model.BusinessEvent"
					+ " busEvt = createAndInitBusinessEvent();\n"
					+ "String rep_flow_inst_name = (String)getVariableData(\""
					+ "ics_api_internal_rep_flow_inst_name"
					+ "\");\n"
					+ (milestoneIdVarName != null ? "String milestoneId = (String)getVariableData(\""
							+ escapeJavaLiteral(milestoneIdVarName) + "\");\n"
							: "")
					+ "busEvt.setFlowInstanceName(rep_flow_inst_name);\n"
					+ "    busEvt.setFlowCode(\""
					+ escapeJavaLiteral(flowCode)
					+ "\");\n"
					+ "    busEvt.setFlowVersion(\""
					+ escapeJavaLiteral(flowVersion)
					+ "\");\n"
					+ "    busEvt.setState("
					+ "oracle.soa.tracking.business.api.BusinessFlowState"
					+ ".ProcessCompleted);\n"
					+ (milestoneIdVarName != null ? "    busEvt.setMilestoneId( milestoneId );\n"
							: "")
					+ "    busEvt.setFlowType("
					+ "oracle.soa.tracking.business.api.BusinessFlowType"
					+ "."
					+ flowType
					+ ");\n"
					+ "    publishBusinessEvent(busEvt);\n";
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}

	/**
	 * Emits an exec that calls checkpoint() without checking the feature flag, so it is a Java
	 * exec in both modes.
	 */
	public JAXBElement<Exec> checkpointExec(String name) {
		String content = "checkpoint();\n";
		return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
				"1.5", "java", content);
	}

	/**
	 * Reports a milestone read from the variable named by milestone, optionally with a state. In
	 * the Java form a non-null state selects the two-argument reportBusinessTracking with the
	 * BusinessFlowState constant named by state; otherwise only the milestone id is passed.
	 */
	public JAXBElement reportBusinessEventTracking(String name, String state, String milestone) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('" + milestone + "')"));
			if (state != null) {
				trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.STATE, state));
			}
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			String content = null;
			if (state != null) {
				content = "String milestoneId = (String)getVariableData(\""
						+ escapeJavaLiteral(milestone)
						+ "\");\n"
						+ "reportBusinessTracking("
						+ "oracle.soa.tracking.business.api.BusinessFlowState" + "." + state
						+ ",milestoneId);\n";
			} else {
				content = "String milestoneId = (String)getVariableData(\""
						+ escapeJavaLiteral(milestone)
						+ "\");\n"
						+ "reportBusinessTracking(milestoneId);\n";
			}
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}

	/**
	 * Reports flow context as a map of tracking keys. The Java form puts rep.flow.version.id,
	 * rep.flow.code and rep.flow.type from version, code and type, and adds rep.milestone.id when
	 * milestone is non-null. It also puts rep.state as the name of the state constant, then calls
	 * reportBusinessTracking(map). The bpelx form sends only the milestone expression and STATE.
	 */
	public JAXBElement reportMapContextInfo(String name, String state, String milestone,
			String version, String code, String type) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			if (milestone != null) {
				trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('" + milestone + "')"));
			}
			// Unlike the other builders, this one always sets a state, so state must be given.
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.STATE, state));
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			// The milestoneId declaration and its map entry share one null test, so the map either
			// holds rep.milestone.id with the run-time value or omits that key.
			String content = ((milestone == null) ? ""
					: "String milestoneId = (String)getVariableData(\"" + escapeJavaLiteral(milestone) + "\");\n")
					+ "java.util.Map map = new java.util.HashMap();\n"
					+ "map.put(\""
					+ "rep.flow.version.id"
					+ "\","
					+ "\""
					+ escapeJavaLiteral(version)
					+ "\");\n"
					+ "map.put(\""
					+ "rep.flow.code"
					+ "\","
					+ "\""
					+ escapeJavaLiteral(code)
					+ "\");\n"
					+ "map.put(\""
					+ "rep.flow.type"
					+ "\","
					+ "\""
					+ escapeJavaLiteral(type)
					+ "\");\n"
					+ ((milestone == null) ? "" : "map.put(\""
							+ "rep.milestone.id" + "\", " + "milestoneId" + ");\n")
					+ "map.put(\"" + "rep.state" + "\","
					+ "oracle.soa.tracking.business.api.BusinessFlowState" + "." + state
					+ ".toString()" + ");\n" + "reportBusinessTracking(map);\n";
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}

	/**
	 * Maps each application key of the flow to its adapter type code: an app under key source with
	 * adapter code X gives source -> X. The result is a new HashMap with no defined order. An
	 * empty app map gives an empty result, and a null map from getICSAppType throws
	 * NullPointerException.
	 */
	public Map<String, String> endpointCaluculation(ICSFlowDef icsFlowDef) {
		Map<String, ICSFlowApplicationType> appsType = icsFlowDef.getICSAppType();
		Map<String, String> endpointValues = new HashMap<String, String>();
		Set<String> key = appsType.keySet();
		for (String name : key) {
			ICSFlowApplicationType appType = appsType.get(name);
			String appInstCode = appType.getIcsAdapterType().getCode();
			endpointValues.put(name, appInstCode);
		}
		return endpointValues;
	}

	/**
	 * True when the flow has at least one processor of type messageTracker; a null list and an
	 * empty list both give false.
	 */
	public boolean isTrackingConfigured(ICSFlowDef icsFlowDef) {
		boolean isTrackingConfigured = false;
		List<ICSFlowProcessor> messageTrackerProcessors = ICSProjectModelUtils.getProcessorUtils()
				.getProcessorsByType(icsFlowDef, "messageTracker");
		if (messageTrackerProcessors != null && messageTrackerProcessors.size() > 0) {
			isTrackingConfigured = true;
		}
		return isTrackingConfigured;
	}

	/**
	 * Turns a message-tracker processor's tracking variables into ordered property entries. Each
	 * entry holds xpath, which is an empty string when null, plus messagecontext and
	 * outputmessagecontext with the reference URIs when those references exist. A null processor,
	 * or one whose type is not messageTracker in any letter case, gives an empty map.
	 */
	public Map<String, Map<String, String>> customTrackingProps(
			ICSFlowProcessor messageTrackerProcessor) {
		Map<String, Map<String, String>> customMap = new LinkedHashMap<String, Map<String, String>>();
		// Only non-primary variables are counted, so [A, B primary, C] gives rep_cust_prop_1 for
		// A, rep_flow_inst_name for B and rep_cust_prop_2 for C, in that insertion order.
		int order = 1;
		if (messageTrackerProcessor != null
				&& "messageTracker"
						.equalsIgnoreCase(messageTrackerProcessor.getType())) {
			for (ICSTrackingVariable trackingVarble : messageTrackerProcessor
					.getTrackingVariableGroup().gettrackingVariables()) {
				String xpathValue = trackingVarble.getXpath();
				if (xpathValue == null) {
					xpathValue = "";
				}
				if (trackingVarble.isPrimary()) {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("xpath", xpathValue);
					if (trackingVarble.getMessageContextRef() != null) {
						dataMap.put("messagecontext", trackingVarble.getMessageContextRef()
								.getRefUri());
					}
					if (trackingVarble.getOutputMessageContextRef() != null) {
						dataMap.put("outputmessagecontext", trackingVarble
								.getOutputMessageContextRef().getRefUri());
					}
					// A second primary variable would replace the first under this key, and the
					// key keeps its original position in the LinkedHashMap.
					customMap.put("rep_flow_inst_name", dataMap);
				} else {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("xpath", xpathValue);
					if (trackingVarble.getMessageContextRef() != null) {
						dataMap.put("messagecontext", trackingVarble.getMessageContextRef()
								.getRefUri());
					}
					if (trackingVarble.getOutputMessageContextRef() != null) {
						dataMap.put("outputmessagecontext", trackingVarble
								.getOutputMessageContextRef().getRefUri());
					}
					customMap.put("rep_cust_prop_" + order, dataMap);
					order++;
				}
			}
		}
		return customMap;
	}

	/**
	 * Builds a bpelx dehydrate activity carrying only the given name, without checking the feature
	 * flag.
	 */
	public JAXBElement<TEmpty> createDehydrate(String name) {
		TEmpty dehydrate = ICSBpelCreationUtils.factory.createTEmpty();
		dehydrate.setName(name);
		return ICSBpelCreationUtils.factory.createDehydrate(dehydrate);
	}

	/**
	 * Like reportMapContextInfo, but the map carries the milestone, the value of
	 * ics_api_internal_SOessRequestId as rep.cust.prop.4 (CUSTOM_PROP_4 in bpelx) and the state.
	 * The Java form casts that variable to Long and calls toString() on it, so it must hold a
	 * value at run time or the exec throws NullPointerException.
	 */
	public JAXBElement reportScheduleMapContextInfo(String name, String state, String milestone) {
		if (ICSCommonUtils.isReplaceExecWithBPELXActivityFeatureEnabled()) {
			List<Tracking.TrackingProperty> trackingProperties = new ArrayList<Tracking.TrackingProperty>();
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.MILESTONE_ID, "bpws:getVariableData('" + milestone + "')"));
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithExpression(ICSBpelObjectFactory.TrackingPropertyName.CUSTOM_PROP_4, "bpws:getVariableData('ics_api_internal_SOessRequestId')"));
			trackingProperties.add(ICSBpelCreationUtils.factory.createTrackingPropertyWithValue(ICSBpelObjectFactory.TrackingPropertyName.STATE, state));
			return ICSBpelCreationUtils.factory.createTracking(ICSBpelCreationUtils.factory.createTracking(name, trackingProperties));
		} else {
			// Builds a raw java.util.Map and passes it to reportBusinessTracking, as
			// reportMapContextInfo does.
			String content = "String milestoneId = (String)getVariableData(\""
					+ escapeJavaLiteral(milestone)
					+ "\");\n"
					+ "Long essRequestId = (Long) getVariableData(\""
					+ "ics_api_internal_SOessRequestId"
					+ "\");\n"
					+ "java.util.Map map = new java.util.HashMap();\n"
					+ "map.put(\""
					+ "rep.milestone.id"
					+ "\", "
					+ "milestoneId"
					+ ");\n"
					+ "map.put(\""
					+ "rep.cust.prop.4"
					+ "\", "
					+ "essRequestId.toString()"
					+ ");\n"
					+ "map.put(\"" + "rep.state" + "\","
					+ "oracle.soa.tracking.business.api.BusinessFlowState" + "." + state
					+ ".toString()" + ");\n" + "reportBusinessTracking(map);\n";
			return ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(name,
					"1.5", "java", content);
		}
	}
}
