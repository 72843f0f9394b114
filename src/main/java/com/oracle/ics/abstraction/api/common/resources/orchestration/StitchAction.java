/*
 * Represents a stitch block as an action tied to the processor named by its ref URI, taking its
 * display name from that processor. initAction resolves the processor first and then copies its
 * processor name, so getName and getProcessor reflect the same project-model entry. visit
 * double-dispatches to the visitor's overload for this class.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.StitchType;

public class StitchAction extends ICSFlowOrchestrationAbstractAction<StitchType>
    implements ICSFlowOrchestrationProcessorAction {
  /**
   * A snapshot of the processor name taken in initAction, not read again from the processor
   * afterwards.
   */
  private String name;
  private ICSFlowProcessor processor;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param stitchType The stitch block in the orchestration file
   * @param parent parent action
   */
  public StitchAction(final ICSFlowDef icsFlowDef, final StitchType stitchType,
      final ICSFlowOrchestrationAction parent) {
    super(Type.STITCH, icsFlowDef, stitchType, parent);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef, final StitchType stitchType) {
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils()
        .getProcessor(icsFlowDef, getRefUri());
    this.setProcessor(icsProcessor);
    // Order matters: the name is read from the processor resolved just above.
    this.setName(icsProcessor.getProcessorName());
  }

  private void setName(final String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return this.name;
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
