/*
 * Wraps an assignment step of an orchestration flow. The base constructor records the step's id,
 * reference URI and parent, then calls initAction, which resolves the step's processor from the
 * flow definition by that URI. Visitors reach it through visit, which double-dispatches to the
 * visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.AssignmentType;

public class AssignmentAction extends ICSFlowOrchestrationAbstractAction<AssignmentType> implements ICSFlowOrchestrationProcessorAction {
    
    private ICSFlowProcessor processor;

    public AssignmentAction(ICSFlowDef icsFlowDef, AssignmentType assignment, ICSFlowOrchestrationAction parent) {
        super(ICSFlowOrchestrationAction.Type.ASSIGNMENT, icsFlowDef, assignment, parent);

    }

    /**
     * Runs inside the base constructor after setRefUri, so getRefUri is already filled here. The
     * processor field has no initializer, which keeps the value set here from being reset once the
     * base constructor returns.
     */
    @Override
    protected void initAction(ICSFlowDef icsFlowDef, AssignmentType assignment) {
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
     * Passing this selects the visitor overload for AssignmentAction at compile time.
     */
    @Override
    public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
        visitor.visit(this, customParam);
    }
}
