/*
 * Represents a throw block as an action of type RAISE_NEW_ERROR bound to the processor named by
 * its ref URI in the flow's project model. The processor is resolved once in initAction and
 * returned by getProcessor, and visit double-dispatches to the visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.ThrowType;

public class ThrowAction extends ICSFlowOrchestrationAbstractAction<ThrowType>
    implements ICSFlowOrchestrationProcessorAction {
  private ICSFlowProcessor processor;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param throwType The throw block in the orchestration file
   * @param parent parent action
   */
  public ThrowAction(final ICSFlowDef icsFlowDef, final ThrowType throwType,
      final ICSFlowOrchestrationAction parent) {
    // Registered under RAISE_NEW_ERROR, so code that dispatches on the action type finds throw
    // blocks under that constant.
    super(Type.RAISE_NEW_ERROR, icsFlowDef, throwType, parent);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final ThrowType throwType) {
    // The throwType argument is not read; the lookup uses only the ref URI.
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

  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
