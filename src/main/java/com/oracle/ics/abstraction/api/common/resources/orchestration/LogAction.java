/*
 * Wraps an activity-stream logger element of a flow definition as an orchestration action of type
 * LOG. initAction looks up the processor named by the action's reference URI through the project
 * model's processor utilities and keeps it for getProcessor. visit passes the action to the
 * visitor as a LogAction, so the visitor's log-specific overload runs.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.ActivityStreamLoggerType;

public class LogAction extends ICSFlowOrchestrationAbstractAction<ActivityStreamLoggerType>
  implements ICSFlowOrchestrationProcessorAction {

  /**
   * Assigned only through setProcessor from initAction, so it is null until initAction has run.
   */
  private ICSFlowProcessor processor;

  public LogAction(ICSFlowDef icsFlowDef, ActivityStreamLoggerType activityStreamLoggerType,
      ICSFlowOrchestrationAction parent) {
    super(Type.LOG, icsFlowDef, activityStreamLoggerType, parent);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, ActivityStreamLoggerType activityStreamLoggerType) {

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
    // Passing this typed as LogAction picks the visitor overload for log actions rather than a
    // generic one.
    visitor.visit(this, customParam);
  }

}
