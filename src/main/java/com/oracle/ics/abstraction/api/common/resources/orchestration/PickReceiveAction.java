/*
 * Models one receive branch of a pick. initAction resolves the application named by the reference
 * URI. When the element carries a tracking reference, it also resolves the message-tracker
 * processor with that name. Unlike ReceiveAction, it picks no fallback tracker when the tracking
 * reference is absent, so getTrackingRefUri and getMessageTracker then both return null.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.PickReceiveType;

public class PickReceiveAction
    extends ICSFlowOrchestrationGroupingAbstractAction<PickReceiveType>
    implements ICSFlowOrchestrationApplicationAction, ICSFlowOrchestrationMessageTrackerAction {

  private ICSFlowApplicationType application;
  private String trackingRefUri;
  private ICSFlowProcessor messageTrackingProcessor;

  public PickReceiveAction(ICSFlowDef icsFlowDef, PickReceiveType pickReceiveType, ICSFlowOrchestrationAction parent) {
    super(Type.PICKRECEIVE, icsFlowDef, pickReceiveType, parent);
  }

  protected void initAction(ICSFlowDef icsFlowDef, PickReceiveType pickReceiveType) {

    String[] refName = getRefUri().split("/");
    // For a reference URI of appA/op1 the application name is appA. A URI with no slash comes back
    // whole as element 0 and is used as the name unchanged.
    String applicationName = refName[0];

    ICSFlowApplicationType application = ICSProjectModelUtils.getApplicationUtils()
      .getICSFlowApplicationType(icsFlowDef, applicationName);
    setApplication(application); 

    String trackingRefUri = pickReceiveType.getTrackingRefUri();
    // This is stored even when null, so getTrackingRefUri reports the element's value exactly as
    // given.
    setTrackingRefUri(trackingRefUri);

    // Without a tracking reference the message tracker stays null, and callers of
    // getMessageTracker must allow for that.
    if(trackingRefUri != null) {
      ICSFlowProcessor messageTrackerProcessor = ICSProjectModelUtils.getProcessorUtils()
       .getProcessor(icsFlowDef, trackingRefUri);
      setTrackingRefUri(trackingRefUri);
      setMessageTracker(messageTrackerProcessor);
    } 

  }

  private void setApplication(ICSFlowApplicationType application) {
    this.application = application; 
  }

  public ICSFlowApplicationType getApplication() {
    return this.application; 
  }

 public String getTrackingRefUri() {
    return this.trackingRefUri;
  }

  private void setTrackingRefUri(String trackingRefUri) {
    this.trackingRefUri = trackingRefUri;
  }

  public ICSFlowProcessor getMessageTracker() {
    return this.messageTrackingProcessor;
  }

  private void setMessageTracker(ICSFlowProcessor messageTrackingProcessor) {
    this.messageTrackingProcessor = messageTrackingProcessor;
  }

 @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    visitor.visit(this, customParam);
  }

}
