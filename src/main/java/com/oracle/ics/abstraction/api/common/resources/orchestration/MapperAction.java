/*
 * Wraps a transformer element of a flow definition as an orchestration action of type MAPPER.
 * initAction resolves the processor named by the action's reference URI through the project
 * model's processor utilities, and getProcessor returns it. visit dispatches to the visitor's
 * MapperAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.TransformerType;

public class MapperAction extends ICSFlowOrchestrationAbstractAction<TransformerType> implements ICSFlowOrchestrationProcessorAction {

  /**
   * Written only by setProcessor from initAction, so it is null until initAction has run.
   */
  private ICSFlowProcessor processor;

  public MapperAction(ICSFlowDef icsFlowDef, TransformerType transformer, ICSFlowOrchestrationAction parent) {
    super(Type.MAPPER, icsFlowDef, transformer, parent);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, TransformerType transformer) {

    ICSFlowProcessor icsProcessor =
        ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, getRefUri());
    setProcessor(icsProcessor);

  }

  private void setProcessor(ICSFlowProcessor processor) {
    this.processor = processor;
  }

  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    // The static type MapperAction here chooses the visitor's mapper overload.
    visitor.visit(this, customParam);
  }
}
