/*
 * Wraps a for-each loop step, built on the grouping base. The base constructor sets id, reference
 * URI and parent, then calls initAction, which fetches the loop's processor from the flow
 * definition using the reference URI. visit forwards to the visitor's ForAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.ForType;

public class ForAction extends ICSFlowOrchestrationGroupingAbstractAction<ForType> implements ICSFlowOrchestrationProcessorAction {

    private ICSFlowProcessor processor;
    
    public ForAction(ICSFlowDef icsFlowDef, ForType forType, ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.FOR, icsFlowDef, forType, parent);
    }

    /**
     * Executes inside the base constructor after setRefUri. The processor field must stay without
     * an initializer, or the assignment made here would be overwritten when this class's own field
     * setup runs.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, ForType forType) {
        // Processor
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

    /**
     * The compile-time type of this picks the ForAction visitor method.
     */
    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
