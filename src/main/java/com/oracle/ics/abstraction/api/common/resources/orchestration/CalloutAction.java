/*
 * Wraps a function-call step of an orchestration flow. Construction goes through the shared base,
 * which stores id, reference URI and parent before calling initAction; that hook looks up the
 * step's processor in the flow definition by reference URI. visit hands the object to the
 * visitor's CalloutAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.CalloutType;

public class CalloutAction extends ICSFlowOrchestrationAbstractAction<CalloutType> implements ICSFlowOrchestrationProcessorAction {

        private ICSFlowProcessor processor;

        public CalloutAction(ICSFlowDef icsFlowDef, CalloutType callout, ICSFlowOrchestrationAction parent) {
            super(ICSFlowOrchestrationAction.Type.CALLOUT, icsFlowDef, callout, parent);
        }

        /**
         * Called from the base constructor once the reference URI is set, so the lookup key is
         * available. Because processor is declared without an initializer, the result assigned
         * here survives the end of construction.
         */
        @Override
        protected void initAction(ICSFlowDef icsFlowDef, CalloutType callout) {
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
         * Double dispatch: the static type of this picks the visitor method for callouts.
         */
        @Override
        public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
            visitor.visit(this, customParam);
        }
    }
