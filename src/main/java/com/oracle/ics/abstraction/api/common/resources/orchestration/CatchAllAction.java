/*
 * Wraps the catch-all branch of a flow, built on the grouping base. GlobalTryAction creates one
 * when its element has a catch-all, passing itself as parent. During construction, initAction
 * resolves the branch's processor from the flow definition by reference URI; visit forwards to the
 * visitor's CatchAllAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.CatchAllType;

public class CatchAllAction extends ICSFlowOrchestrationGroupingAbstractAction<CatchAllType> implements ICSFlowOrchestrationProcessorAction {

        private ICSFlowProcessor processor;
     
        public CatchAllAction(ICSFlowDef icsFlowDef, CatchAllType catchAll, ICSFlowOrchestrationAction parent) {
          super(ICSFlowOrchestrationAction.Type.CATCHALL, icsFlowDef, catchAll, parent);
        }

        /**
         * Invoked by the base constructor after id, reference URI and parent are stored, so
         * getRefUri is usable. Keeping processor free of an initializer is what lets this
         * assignment persist after construction finishes.
         */
        @Override
        protected void initAction(ICSFlowDef icsFlowDef, CatchAllType catchAll) {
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
         * Dispatches to the visitor method declared for CatchAllAction.
         */
        @Override
        public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam) throws ICSAbstractionException {
            visitor.visit(this, customParam);
        }
    }
