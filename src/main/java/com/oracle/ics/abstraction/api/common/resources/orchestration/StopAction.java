package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.StopType;

/**
 * Action for a stop block. It has no processor and no state beyond what the base class keeps.
 */
public class StopAction extends ICSFlowOrchestrationAbstractAction<StopType> {

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param stopType The stop block in the orchestration file
   * @param parent parent action
   */
  public StopAction(final ICSFlowDef icsFlowDef, final StopType stopType,
      final ICSFlowOrchestrationAction parent) {
    super(Type.STOP, icsFlowDef, stopType, parent);
  }

  /**
   * There is nothing to resolve, so this is left empty on purpose.
   */
  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final StopType stopType) {

  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
