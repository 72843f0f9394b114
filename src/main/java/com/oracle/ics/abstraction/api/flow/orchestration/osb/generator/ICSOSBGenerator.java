/*
 * Walks an orchestration model as a visitor and runs a processor for each receive, invoke, pick
 * and pick-branch step. All results go into the one ICSFlowDef given to the constructor. The
 * top-level visit must run before any invoke visit, because it installs the fresh target-operation
 * and one-way maps that invoke visits write into. Grouping nodes, meaning the orchestration itself
 * and each pick branch, hand their children back to the inherited grouping visit, so nested
 * actions are reached recursively.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.osb.generator;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationType;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.PickReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReceiveAction;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationAbstractVisitor;
import com.oracle.ics.abstraction.api.flow.processor.ICSProcessor;
import com.oracle.ics.abstraction.api.flow.processor.ICSProcessorFactory;
import com.oracle.ics.abstraction.api.flow.processor.ICSSourcePickProcessorImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSOSBGenerator extends ICSOrchestrationAbstractVisitor<ICSOSBGenerationCustomParameter> {

    /**
     * Shared output model that every visit method mutates. The same generator instance should not
     * be reused across unrelated flows.
     */
    private ICSFlowDef icsFlowDef;
    private ICSCommonFacade icsConectionManagerFacade;

    public ICSOSBGenerator(ICSFlowDef icsFlowDef, ICSCommonFacade icsConectionManagerFacade) {
        this.icsFlowDef = icsFlowDef;
        this.icsConectionManagerFacade = icsConectionManagerFacade;
    }

    @Override
    public void visit(ICSFlowOrchestrationType orchestrationType, ICSOSBGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        // New empty maps replace any left on icsFlowDef, so a second top-level visit starts clean
        // instead of merging with earlier entries.
        Map<String, String> targetOpsMap = new HashMap<>();
        Map<String, String> onewayTargetsMap = new HashMap<>();
        icsFlowDef.setTargetOpsMap(targetOpsMap);
        icsFlowDef.setOnewayTargetsMap(onewayTargetsMap);
        // Upcast so the call resolves to the grouping overload and walks the child actions, rather
        // than recursing into this method.
        ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction = orchestrationType;
        visit(orchestrationGroupingAction, customParam);
    }

    @Override
    public void visit(ReceiveAction receiveAction, ICSOSBGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        ICSFlowApplicationType sourceAppType = receiveAction.getApplication();
        // The source processor is looked up by key on each visit. It is invoked with the literal
        // name "target" and 0, not with a name derived from the app.
        ICSProcessor icsSrcProcessor = ICSProcessorFactory.getICSProcessor("source");
        icsSrcProcessor.process(icsFlowDef, sourceAppType, icsConectionManagerFacade, "target", 0);
    }

    @Override
    public void visit(InvokeAction invokeAction, ICSOSBGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        ICSFlowApplicationType targetAppType = invokeAction.getApplication();
        String targetAppName = ICSProjectModelUtils.getApplicationUtils().getTargetAppName(icsFlowDef, targetAppType);
        // Records the operation of the first inbound entry under the resolved target name. A
        // second invoke resolving to the same name overwrites the earlier entry. An empty inbound
        // list fails here with an index exception.
        icsFlowDef.getTargetOpsMap().put(targetAppName,
                targetAppType.getIcsInboundList().get(0).getOperation());
        List<ICSFlowWirepoint> outputs = targetAppType.getIcsInboundList().get(0).getOutput();
        // One-way is decided from the first inbound entry only. For example, zero output
        // wirepoints stores "true" and two outputs store "false"; the values are strings, not
        // booleans.
        if (outputs.size() > 0) {
            icsFlowDef.getOnewayTargetsMap().put(targetAppName, "false");
        } else {
            icsFlowDef.getOnewayTargetsMap().put(targetAppName, "true");
        }
        // Runs after both maps are updated, so the target processor sees this target's entries
        // already in icsFlowDef.
        ICSProcessorFactory.getICSProcessor("target")
                .process(icsFlowDef, targetAppType, icsConectionManagerFacade, targetAppName, 0);
    }

    @Override
    public void visit(PickAction pickAction, ICSOSBGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        ICSFlowProcessor pickProcessor = pickAction.getProcessor();
        // The pick processor for the pick itself runs once, before any branch is visited.
        ICSSourcePickProcessorImpl pickProcessorImpl = new ICSSourcePickProcessorImpl();
        pickProcessorImpl.process(icsFlowDef, pickProcessor, icsConectionManagerFacade);
        List<PickReceiveAction> pickReceiveActions = pickAction.getPickReceiveActions();
        // Branches are visited in list order. Each dispatches back through its own visit(this,
        // ...), which lands in the PickReceiveAction overload below.
        for (PickReceiveAction pickReceiveAction : pickReceiveActions) {
            pickReceiveAction.visit(this, customParam);
        }
    }

    @Override
    public void visit(PickReceiveAction pickReceiveAction, ICSOSBGenerationCustomParameter customParam)
            throws ICSAbstractionException {
        ICSFlowApplicationType sourceAppType = pickReceiveAction.getApplication();
        ICSProcessor icsSrcPickProcessor = ICSProcessorFactory.getICSProcessor("pick");
        // Unlike the plain receive, this passes the application's own type name as the name
        // argument.
        icsSrcPickProcessor.process(icsFlowDef, sourceAppType, icsConectionManagerFacade, sourceAppType.getAppTypeName(), 0);
        // Upcast so the branch's nested actions are walked by the inherited grouping visit after
        // this branch's pick processor has run.
        ICSFlowOrchestrationGroupingAbstractAction orchestrationGroupingAction = pickReceiveAction;
        visit(orchestrationGroupingAction, customParam);
    }
}
