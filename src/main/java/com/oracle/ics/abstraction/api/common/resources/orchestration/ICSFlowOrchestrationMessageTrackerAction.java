package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;

/**
 * Implemented by actions that reference a message tracker through a ref uri.
 */
public interface ICSFlowOrchestrationMessageTrackerAction {
    /**
     * Returns Tracker ref uri as used in the orchestration model
     *
     * @return String
     */
    public String getTrackingRefUri();

    /**
     * Returns the well-typed Tracker relevant to the resource
     *
     * @return ICSFlowProcessor
     */

    public ICSFlowProcessor getMessageTracker();
}
