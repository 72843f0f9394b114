/*
 * Wraps a global variable step of an orchestration flow. The shared base constructor stores id,
 * reference URI and parent, then calls initAction, which looks up the variable's processor in the
 * flow definition by reference URI. visit routes the object to the visitor's GlobalVariableAction
 * overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.GlobalVariableType;

public class GlobalVariableAction extends ICSFlowOrchestrationAbstractAction<GlobalVariableType> implements ICSFlowOrchestrationProcessorAction {
    
    private ICSFlowProcessor processor;

    public GlobalVariableAction(ICSFlowDef icsFlowDef, GlobalVariableType globalvariable, ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.GLOBALVARIABLE, icsFlowDef, globalvariable, parent);

    }

    /**
     * Called from the base constructor after the reference URI is recorded, so the lookup key is
     * present. The processor field is declared without an initializer, so this value remains after
     * construction completes.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, GlobalVariableType globalvariable) {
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
     * Double dispatch to the visitor method for GlobalVariableAction.
     */
    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
