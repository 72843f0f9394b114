/*
 * Wraps a notification element of a flow definition as an orchestration action of type
 * NOTIFICATION. initAction resolves the processor named by the action's reference URI through the
 * project model's processor utilities and stores it for getProcessor. visit hands the action to
 * the visitor's NotificationAction overload.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.NotificationType;

public class NotificationAction extends ICSFlowOrchestrationAbstractAction<NotificationType>
  implements ICSFlowOrchestrationProcessorAction {

  /**
   * Set only through setProcessor from initAction, so it is null until initAction has run.
   */
  private ICSFlowProcessor processor;

  public NotificationAction(ICSFlowDef icsFlowDef, NotificationType notificationType,
      ICSFlowOrchestrationAction parent) {
    super(Type.NOTIFICATION, icsFlowDef, notificationType, parent);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, NotificationType notificationType) {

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
    // Typed as NotificationAction, so the visitor's notification overload is chosen.
    visitor.visit(this, customParam);
  }

}
