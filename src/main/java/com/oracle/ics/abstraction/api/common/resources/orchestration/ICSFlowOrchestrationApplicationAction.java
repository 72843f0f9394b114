/*
 * Mixin that names an action after its application's adapter type.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;

public interface ICSFlowOrchestrationApplicationAction {

    /**
     * Returns null when the application or its adapter type is null, which makes getName fall back
     * to the Type label.
     */
    default String getActionName() {
        ICSFlowApplicationType appType = getApplication();
        return appType != null && appType.getIcsAdapterType() != null ? appType.getIcsAdapterType().getName() : null;
    }

    ICSFlowApplicationType getApplication();
}
