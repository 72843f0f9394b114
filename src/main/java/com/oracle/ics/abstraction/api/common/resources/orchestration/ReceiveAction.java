/*
 * Models the receive element of an orchestrated flow. The constructor tags the flow definition
 * with the ORCHESTRATION pattern. initAction resolves the application named by the first segment
 * of the reference URI, then a message-tracker processor, taken from the element's tracking
 * reference or else from the flow's first processor of type messageTracker. When a tracker is
 * found, each of its tracking variables that has an XPath but no message-context reference is
 * pointed at the message context of the application wirepoint this receive refers to. That step
 * changes the shared processor object.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceRef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import java.util.List;

import oracle.ics.common.icsproject.jaxb.ReceiveType;

public class ReceiveAction extends ICSFlowOrchestrationAbstractAction <ReceiveType>
    implements ICSFlowOrchestrationApplicationAction, ICSFlowOrchestrationMessageTrackerAction {

  private ICSFlowApplicationType application;
  private String trackingRefUri;
  private ICSFlowProcessor messageTrackingProcessor;

  public ReceiveAction(ICSFlowDef icsFlowDef, ReceiveType receive,
      ICSFlowOrchestrationAction parent) {
    super(Type.RECEIVE, icsFlowDef, receive, parent);

    // This writes to the shared flow definition, so it sets the pattern for the whole flow and not
    // just this action.
    icsFlowDef.setOrchType(ICSOrchestrationGenerationVariables.IntegrationPatternType.ORCHESTRATION);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, ReceiveType receive) {

    String[] refName = getRefUri().split("/");
    // For appA/op1 the application name is appA, and a URI with no slash is used whole. The
    // application must be set before the wirepoint lookup below, because that lookup reads
    // getApplication.
    String applicationName = refName[0];

    ICSFlowApplicationType application = ICSProjectModelUtils.getApplicationUtils()
      .getICSFlowApplicationType(icsFlowDef, applicationName);
    setApplication(application);


    String trackingRefUri = receive.getTrackingRefUri();
    if(trackingRefUri == null) {
      //Fall back to the first message tracker processor of the flow
      List<ICSFlowProcessor> messageTrackerProcessors = ICSProjectModelUtils.getProcessorUtils()
        .getProcessorsByType(icsFlowDef, "messageTracker");

      // If the flow has no messageTracker processor, both tracking fields stay null and the
      // variable-wiring step below is skipped.
      if (!messageTrackerProcessors.isEmpty()) {
        ICSFlowProcessor messageTrackerProcessor = messageTrackerProcessors.get(0);
        // The chosen processor's name becomes the tracking reference, so getTrackingRefUri still
        // names the tracker that was picked.
        trackingRefUri = messageTrackerProcessor.getName();
        setTrackingRefUri(trackingRefUri);
        setMessageTracker(messageTrackerProcessor);
      }
    } else {
      setTrackingRefUri(trackingRefUri);
      ICSFlowProcessor messageTrackerProcessor = ICSProjectModelUtils.getProcessorUtils()
       .getProcessor(icsFlowDef, trackingRefUri);
      setTrackingRefUri(trackingRefUri);
      setMessageTracker(messageTrackerProcessor);
    } 

    // This runs after either branch, so a tracker named by the element and a fallback tracker are
    // wired the same way.
    if(getMessageTracker() != null){
      // The URI is looked up lazily, on the first variable that needs it, and then reused. If the
      // lookup yields null, it is tried again for the next such variable.
      String receiveOutputMessageContextRefURI = null;
      ICSFlowProcessor messageTracker = getMessageTracker();
      List<ICSTrackingVariable> trackingVariables = messageTracker.getTrackingVariableGroup().gettrackingVariables();     
      for(ICSTrackingVariable trackingVariable : trackingVariables){
        // Only variables with a non-empty XPath and no reference yet are changed. An existing
        // reference is never overwritten, so running this again leaves wired variables as they
        // are.
        if( (trackingVariable.getXpath()!= null && !trackingVariable.getXpath().isEmpty() ) &&
             trackingVariable.getMessageContextRef() == null
          ) {
              if(null  == receiveOutputMessageContextRefURI) {
                receiveOutputMessageContextRefURI = getApplicationOutboundOuputMessageContextRefURI();
              }

              // When no wirepoint matches, the variable keeps a null reference.
              if(null != receiveOutputMessageContextRefURI) {
                ICSFlowResourceRef  ref = new ICSFlowResourceRef();
                ref.setRefUri(receiveOutputMessageContextRefURI);
                trackingVariable.setMessageContextRef(ref);
              }
         }
      }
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

  /**
   * Looks up the wirepoint for this receive's reference URI within the resolved application and
   * returns the URI of that wirepoint's message-context reference, or null when no wirepoint is
   * found.
   */
  private String getApplicationOutboundOuputMessageContextRefURI() {
    String receiveOutputMessageContextRefURI = null;
    ICSFlowWirepoint receiveOutputFlowWirePoint = ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(getApplication(), getRefUri());

    if(null != receiveOutputFlowWirePoint) {
      receiveOutputMessageContextRefURI = receiveOutputFlowWirePoint.getMessageContextRef().getRefUri(); 
    }

    return receiveOutputMessageContextRefURI;
  }

}
