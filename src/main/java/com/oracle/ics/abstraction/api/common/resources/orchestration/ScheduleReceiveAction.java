/*
 * Models the schedule-receive block of an orchestration as an action that marks the whole flow
 * definition as a scheduled orchestration and binds itself to its processor and an optional
 * message tracker. Initialization resolves the processor from the action's ref URI, then picks the
 * tracker from the block's explicit tracking ref URI or, when that is absent, from the first
 * processor of type "messageTracker". When a tracker is found, its tracking variables that have an
 * XPath but no message context are pointed at the message context of this processor's first
 * output.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceRef;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.List;

import oracle.ics.common.icsproject.jaxb.ScheduleReceiveType;

public class ScheduleReceiveAction
    extends ICSFlowOrchestrationAbstractAction<ScheduleReceiveType>
    implements ICSFlowOrchestrationProcessorAction, ICSFlowOrchestrationMessageTrackerAction {
  /**
   * Processor resolved from this action's ref URI in the flow's project model.
   */
  private ICSFlowProcessor processor;
  /**
   * Ref URI of the message tracker; stays null when the block names none and the flow has no
   * "messageTracker" processor.
   */
  private String trackingRefUri;
  /**
   * Tracker processor whose tracking variables initAction may fill in; null means no tracking for
   * this action.
   */
  private ICSFlowProcessor messageTrackingProcessor;

  /**
   * Constructs a new instance
   *
   * @param icsFlowDef The ICS flow definition
   * @param scheduleReceive The schedule receive block in the orchestration file
   * @param parent parent action
   */
  public ScheduleReceiveAction(final ICSFlowDef icsFlowDef,
      final ScheduleReceiveType scheduleReceive,
      final ICSFlowOrchestrationAction parent) {
    super(Type.SCHEDULE_RECEIVE, icsFlowDef, scheduleReceive, parent);
    // Side effect on the shared flow definition: creating this action changes the orchestration
    // type the whole flow reports.
    icsFlowDef.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.SCHEDULED_ORC);
  }

  @Override
  protected void initAction(final ICSFlowDef icsFlowDef,
      final ScheduleReceiveType scheduleReceive) {
    final ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils()
        .getProcessor(icsFlowDef, getRefUri());
    this.setProcessor(icsProcessor);

    // An explicit ref URI from the block wins; the lookup by type below runs only when it is null.
    String trackingRefUri = scheduleReceive.getTrackingRefUri();
    if (trackingRefUri == null) {
      final List<ICSFlowProcessor> messageTrackerProcessors = ICSProjectModelUtils.getProcessorUtils()
          .getProcessorsByType(icsFlowDef, "messageTracker");
      if (!messageTrackerProcessors.isEmpty()) {
        // With several trackers only the first one returned is used, and its name serves as the
        // tracking ref URI.
        final ICSFlowProcessor messageTrackerProcessor = messageTrackerProcessors.get(0);
        trackingRefUri = messageTrackerProcessor.getName();
        this.setTrackingRefUri(trackingRefUri);
        this.setMessageTracker(messageTrackerProcessor);
      }
    } else {
      this.setTrackingRefUri(trackingRefUri);
      ICSFlowProcessor messageTrackerProcessor = ICSProjectModelUtils.getProcessorUtils()
          .getProcessor(icsFlowDef, trackingRefUri);
      this.setTrackingRefUri(trackingRefUri);
      this.setMessageTracker(messageTrackerProcessor);
    }

    // Skipped entirely when no tracker was resolved, so flows without tracking leave every
    // variable untouched.
    if (this.getMessageTracker() != null) {
      // if there is a message tracker, tracking variables with an xpath but no message context ref
      // get the message context ref of the schedule receive output, taken from the project model
      String scheduleReceiveOutputMessageContext =
          this.getProcessor().getOutput().get(0).getMessageContextRef()
          .getRefUri();
      final ICSFlowProcessor messageTracker = this.getMessageTracker();
      final List<ICSTrackingVariable> trackingVariables = messageTracker.getTrackingVariableGroup()
          .gettrackingVariables();
      for (final ICSTrackingVariable trackingVariable : trackingVariables) {
        // Only variables with a non-empty XPath and no message context are changed, and existing
        // refs are kept. Example: a variable with XPath "/a" and no ref gets a new ref holding the
        // output's message context URI, while one with an empty XPath is left as is; each changed
        // variable gets its own ref object.
        if (trackingVariable.getXpath() != null && !trackingVariable.getXpath().isEmpty()
            && trackingVariable.getMessageContextRef() == null) {
          ICSFlowResourceRef ref = new ICSFlowResourceRef();
          ref.setRefUri(scheduleReceiveOutputMessageContext);
          trackingVariable.setMessageContextRef(ref);
        }
      }
    }
  }

  private void setProcessor(final ICSFlowProcessor processor) {
    this.processor = processor;
  }

  @Override
  public ICSFlowProcessor getProcessor() {
    return this.processor;
  }

  @Override
  public String getTrackingRefUri() {
    return this.trackingRefUri;
  }

  private void setTrackingRefUri(final String trackingRefUri) {
    this.trackingRefUri = trackingRefUri;
  }

  @Override
  public ICSFlowProcessor getMessageTracker() {
    return this.messageTrackingProcessor;
  }

  private void setMessageTracker(final ICSFlowProcessor messageTrackingProcessor) {
    this.messageTrackingProcessor = messageTrackingProcessor;
  }

  /**
   * Double dispatch lets the visitor choose its overload for this concrete class.
   */
  @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
