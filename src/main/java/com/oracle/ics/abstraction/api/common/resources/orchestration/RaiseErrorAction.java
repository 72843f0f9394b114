/*
 * Represents an error-raising stop element as a RAISE_ERROR orchestration action. It resolves
 * nothing from the flow definition, so its only behaviour is dispatching to the visitor's
 * RaiseErrorAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.EhStopType;

public class RaiseErrorAction extends ICSFlowOrchestrationAbstractAction <EhStopType> {

  public RaiseErrorAction(ICSFlowDef icsFlowDef, EhStopType ehStopType,
      ICSFlowOrchestrationAction parent) {
    super(Type.RAISE_ERROR, icsFlowDef, ehStopType, parent);
  }

  /**
   * There is nothing to resolve here, because unlike the processor-backed actions this one holds
   * no processor or application.
   */
  @Override
  protected void initAction(ICSFlowDef icsFlowDef, EhStopType ehStopType) {
  }

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
