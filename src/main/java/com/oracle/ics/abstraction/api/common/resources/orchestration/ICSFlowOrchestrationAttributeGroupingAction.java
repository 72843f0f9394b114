/*
 * Contract for actions that expose their attribute sub-actions as a generic action list.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import java.util.List;

public interface ICSFlowOrchestrationAttributeGroupingAction {
    public List<ICSFlowOrchestrationAction> getAttributeActions();
}
