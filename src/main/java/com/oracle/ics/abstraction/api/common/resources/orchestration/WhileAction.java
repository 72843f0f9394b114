/*
 * Models a While loop node of an orchestration flow by wrapping the unmarshalled WhileType in the
 * grouping-action hierarchy with type WHILE. During initialisation it finds the processor tied to
 * its reference URI in the flow definition and keeps it for getProcessor. visit passes the node to
 * the visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.WhileType;

/**
 * Class Representation of 'While' from skeleton with the added meta data for processing
 * requirements.. The 'While' model object created by UnMarshalling the generated skeleton model.
 *
 */
public class WhileAction extends ICSFlowOrchestrationGroupingAbstractAction<WhileType>
                        implements ICSFlowOrchestrationProcessorAction {
    /**
     * Assigned only through setProcessor from initAction, so it stays null until initAction has
     * run.
     */
    private ICSFlowProcessor processor;
    public WhileAction(ICSFlowDef icsFlowDef, WhileType whileType,
                       ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.WHILE, icsFlowDef, whileType, parent);
    }
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, WhileType whileType) {
        // The lookup uses getRefUri from the superclass, so that value must already be available
        // when initAction runs.
        ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, getRefUri());
        setProcessor(icsProcessor);
    }

    private void setProcessor(ICSFlowProcessor processor) {
        this.processor = processor;
    }

    @Override
    public ICSFlowProcessor getProcessor() {
        return this.processor;
    }

    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
                     throws ICSAbstractionException {
        // Double dispatch: the visitor's WhileAction overload handles this node and receives the
        // custom parameter unchanged.
        visitor.visit(this, customParam);
    }
}
