/*
 * Models the root of an orchestration as a grouping action with no parent. It keeps no state of
 * its own and instead widens getChildren so that the top-level slots are wrapped ahead of the
 * shared children.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.OrchestrationType;
import oracle.ics.common.icsproject.jaxb.ICSOrchestrationDefType;

/**
 * Defines the well-typed model for ICS Orchestration Action
 */
public class ICSFlowOrchestrationType extends ICSFlowOrchestrationGroupingAbstractAction<ICSOrchestrationDefType> {

    public ICSFlowOrchestrationType(ICSFlowDef icsFlowDef, ICSOrchestrationDefType orchTypeDef) {
        // The null parent marks this as the top of the action tree; each wrapper built beneath it
        // gets this object as its parent.
        super(Type.ORCHESTRATION, icsFlowDef, orchTypeDef, null);
    }

    @Override
    protected void initAction(ICSFlowDef icsFlowDef, ICSOrchestrationDefType orchTypeDef) {

    }

    /**
     * Puts the top-level slots first, in a fixed order: properties, metadata, every global
     * variable, global try, receive, schedule receive and pick, each only when set. The inherited
     * children follow. For example, properties, two globals and a receive yield [properties, var1,
     * var2, receive, ...inherited]. This reads only its argument because it runs during
     * construction.
     */
    @Override
    protected List<OrchestrationType> getChildren(ICSOrchestrationDefType orchTypeDef) {
        List<OrchestrationType> childActions = new ArrayList<>();
        if ((orchTypeDef).getIntegrationProperties() != null) {
            childActions.add((orchTypeDef).getIntegrationProperties());
        }
        if ((orchTypeDef).getIntegrationMetadata() != null) {
            childActions.add((orchTypeDef).getIntegrationMetadata());
        }
        if (orchTypeDef.getGlobalVariable() != null) {
            childActions.addAll((orchTypeDef).getGlobalVariable());
        }
        if ((orchTypeDef).getGlobalTry() != null) {
            childActions.add((orchTypeDef).getGlobalTry());
        }
        if ((orchTypeDef).getReceive() != null) {
            childActions.add((orchTypeDef).getReceive());
        }
        if ((orchTypeDef).getScheduleReceive() != null) {
            childActions.add((orchTypeDef).getScheduleReceive());
        }
        if ((orchTypeDef).getPick() != null) {
            childActions.add((orchTypeDef).getPick());
        }
        childActions.addAll(super.getChildren(orchTypeDef));
        return childActions;
    }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
