/*
 * Wraps a named catch step, built on the grouping base. The base constructor first stores id,
 * reference URI and parent, then calls initAction to fetch the step's processor from the flow
 * definition by reference URI. visit routes the object to the visitor's CatchAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.CatchType;

public class CatchAction extends ICSFlowOrchestrationGroupingAbstractAction<CatchType> implements ICSFlowOrchestrationProcessorAction {

    private ICSFlowProcessor processor;
    
    public CatchAction(ICSFlowDef icsFlowDef, CatchType catchType, ICSFlowOrchestrationAction parent) {
          super(ICSFlowOrchestrationAction.Type.NAMED_CATCH, icsFlowDef, catchType, parent);
    }

    /**
     * Runs during construction, after getRefUri is populated. The processor field has no
     * initializer, so assigning it before the subclass's field initialization phase does not get
     * undone.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, CatchType catchType) {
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
     * Selects the CatchAction visitor overload through the compile-time type of this.
     */
    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
