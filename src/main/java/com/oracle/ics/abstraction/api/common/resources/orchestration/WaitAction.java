/*
 * Represents a wait block as an action tied to the processor its ref URI names in the flow's
 * project model. initAction resolves that processor once and getProcessor returns it, and visit
 * double-dispatches to the visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.WaitType;

public class WaitAction extends ICSFlowOrchestrationAbstractAction<WaitType>
    implements ICSFlowOrchestrationProcessorAction {
  /**
   * Holds the lookup result as is, without a null check.
   */
  private ICSFlowProcessor processor;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param waitType The wait block in the orchestration file
   * @param parent parent action
   */
  public WaitAction(final ICSFlowDef icsFlowDef, final WaitType waitType,
      final ICSFlowOrchestrationAction parent) {
    super(Type.WAIT, icsFlowDef, waitType, parent);
  }

  /**
   * The waitType argument is not read; only the ref URI drives the lookup.
   */
  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final WaitType waitType) {
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils()
        .getProcessor(icsFlowDef, getRefUri());
    this.setProcessor(icsProcessor);
  }

  private void setProcessor(final ICSFlowProcessor processor) {
    this.processor = processor;
  }

  @Override
  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  /**
   * Lets the visitor choose its handler by this concrete type.
   */
  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
