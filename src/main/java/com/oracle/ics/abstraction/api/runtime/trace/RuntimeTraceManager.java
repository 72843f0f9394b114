package com.oracle.ics.abstraction.api.runtime.trace;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * This interface will be used to turn on trace at the runtime engine level (like BPEL).
 * This will implemented by abstractions which are related to the trace capability
 */
public interface RuntimeTraceManager {

    /**
     * Types of trace support.
     */
    public enum TraceType {
        /**
         * INTEGRATION_LEVEL hands control to each project's own settings, made through
         * updateIntegrationTraceFlag. The three GLOBAL values set one policy for the whole runtime
         * engine. GLOBAL_TRACING_ON_WITH_PAYLOAD also traces payloads, while GLOBAL_TRACING_ON
         * does not.
         */
        INTEGRATION_LEVEL,
        GLOBAL_TRACING_OFF,
        GLOBAL_TRACING_ON,
        GLOBAL_TRACING_ON_WITH_PAYLOAD

    }

    /**
     * Updates the global trace feature flag. 
     * @param traceType the type of global trace support to be added
     */
    public void updateGlobalTraceFlag(TraceType traceType) throws ICSAbstractionException;

    /**
     * Updates the trace feature flag for a specific project with a specific version.
     * @param projectName the name of the ICS project
     * @param projectVersion the version of the ICS project
     * @param isActivityStreamEnabled the activity stream track status to be set
     * @param isTracePayloadEnabled the payload track status to be set
     */
    public void updateIntegrationTraceFlag(String projectName, String projectVersion, boolean isActivityStreamEnabled,
        boolean isTracePayloadEnabled) throws ICSAbstractionException;
}
