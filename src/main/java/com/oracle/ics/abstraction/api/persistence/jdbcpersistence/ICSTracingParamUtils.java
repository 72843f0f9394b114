/*
 * Builds the default global trace settings and maps stored settings to a runtime trace type.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManager;

public class ICSTracingParamUtils {
	
	/**
	 * The name "Integration Level" matches no case in getRuntimeTraceType, so the defaults map to
	 * INTEGRATION_LEVEL.
	 */
	public static ICSTracingParamTypes getDefaultICSTracingParamTypes(){
		ICSTracingParamTypes paramTypes = new ICSTracingParamTypes();
		paramTypes.setCode(ICSTracingParamTypes.Code.GlobalTraceEnable.toString());
		paramTypes.setName("Integration Level");
		paramTypes.setTypes(ICSTracingParamTypes.Types.ICS_GLOBAL_TRACE_FLAG);		
		
		return paramTypes;
	}
	
	public static RuntimeTraceManager.TraceType getRuntimeTraceType(ICSTracingParamTypes paramTypes) {
		RuntimeTraceManager.TraceType traceType;
		String traceName = paramTypes.getName();
		// Names must match exactly and are case-sensitive; any other name falls to
		// INTEGRATION_LEVEL, and a null name makes the string switch throw NullPointerException.
		switch (traceName) {
		case "Global Tracing Off":
			traceType = RuntimeTraceManager.TraceType.GLOBAL_TRACING_OFF;
			break;
		case "Global Tracing On":
			// The payload flag matters only for "Global Tracing On": true gives
			// GLOBAL_TRACING_ON_WITH_PAYLOAD and false gives GLOBAL_TRACING_ON.
			if (paramTypes.isTracePayloadEnable()) {
				traceType = RuntimeTraceManager.TraceType.GLOBAL_TRACING_ON_WITH_PAYLOAD;
			} else
				traceType = RuntimeTraceManager.TraceType.GLOBAL_TRACING_ON;
			break;
		default: traceType = RuntimeTraceManager.TraceType.INTEGRATION_LEVEL;
			break;
		}
		return traceType;
	}

}
