/*
 * Wraps the flow's global fault handler as a grouping action. Its child list puts the entry steps
 * (receive, schedule receive, pick) ahead of those the grouping base supplies. Its catch-all
 * branch is built during construction, kept separately, and exposed as its only attribute action.
 * visit forwards to the visitor's GlobalTryAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.icsproject.OrchestrationType;
import oracle.ics.common.icsproject.jaxb.CatchAllType;
import oracle.ics.common.icsproject.jaxb.GlobalTryType;

public class GlobalTryAction extends ICSFlowOrchestrationGroupingAbstractAction<GlobalTryType> implements ICSFlowOrchestrationAttributeGroupingAction {

    private CatchAllAction catchAll;

    public GlobalTryAction(ICSFlowDef icsFlowDef, GlobalTryType globalTry, ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.GLOBAL_TRY, icsFlowDef, globalTry, parent);

    }

    /**
     * Runs during the base constructor, so the CatchAllAction receives this as parent while this
     * object is still being built, and the catch-all's own processor lookup happens immediately.
     * With no catch-all element, the field stays null and getAttributeActions returns an empty
     * list.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, GlobalTryType globalTry) {

        CatchAllType catchAllType = globalTry.getCatchAll();
        if (catchAllType != null) {
            CatchAllAction catchAll = new CatchAllAction(icsFlowDef, catchAllType, this);
            setCatchAll(catchAll);
        }
    }

    /**
     * Receive, schedule receive and pick come first, each only when present, followed by whatever
     * super.getChildren returns for the same element. For example, an element with a receive, for
     * which super returns two steps, yields [receive, step1, step2].
     */
    @Override
    protected List<OrchestrationType> getChildren(GlobalTryType globalTry) {

        List<OrchestrationType> childActions = new ArrayList<>();
        if (globalTry.getReceive() != null) {
            childActions.add(globalTry.getReceive());
        }
        if (globalTry.getScheduleReceive() != null) {
            childActions.add(globalTry.getScheduleReceive());
        }
        if (globalTry.getPick() != null) {
            childActions.add(globalTry.getPick());
        }
        childActions.addAll(super.getChildren(globalTry)); 
        return childActions;
    }

    private void setCatchAll(CatchAllAction catchAll) {
        this.catchAll = catchAll;
    }

    public CatchAllAction getCatchAll() {
        return catchAll;
    }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }

    /**
     * Builds a new list on each call, holding the catch-all only when one exists, so callers may
     * change the list without affecting this action.
     */
    @Override
    public List<ICSFlowOrchestrationAction> getAttributeActions() {

        List<ICSFlowOrchestrationAction> attributeActions = new ArrayList<>();
        if (null != catchAll) {
            attributeActions.add(catchAll);
        }
        return attributeActions;
    }
}
