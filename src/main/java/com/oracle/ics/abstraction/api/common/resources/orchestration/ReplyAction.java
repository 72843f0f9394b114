/*
 * Models a reply element as a REPLY orchestration action tied to an application. initAction takes
 * the text of the reference URI before the first slash as the application name, resolves that
 * application from the flow definition, and keeps it for getApplication. Unlike ReceiveAction, it
 * resolves no message tracker and leaves the flow's pattern type unchanged.
 */
package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationVisitor;

import oracle.ics.common.icsproject.jaxb.ReplyType;

public class ReplyAction extends ICSFlowOrchestrationAbstractAction<ReplyType>
    implements ICSFlowOrchestrationApplicationAction {

  private ICSFlowApplicationType application;

  public ReplyAction(ICSFlowDef icsFlowDef, ReplyType replyType, ICSFlowOrchestrationAction parent) {
    super(Type.REPLY, icsFlowDef, replyType, parent);
  }

  @Override
  protected void initAction(ICSFlowDef icsFlowDef, ReplyType replyType) {

    String[] refName = getRefUri().split("/");
    // For appA/op1 this gives appA, and a URI with no slash is taken whole as the name.
    String applicationName = refName[0];

    ICSFlowApplicationType application = ICSProjectModelUtils.getApplicationUtils()
      .getICSFlowApplicationType(icsFlowDef, applicationName);
    setApplication(application); 

  }

  private void setApplication(ICSFlowApplicationType application) {
    this.application = application; 
  }

  public ICSFlowApplicationType getApplication() {
    return this.application; 
  }

 @Override
  public void visit(ICSOrchestrationVisitor visitor, ICSOrchestrationCustomParameter customParam)
      throws ICSAbstractionException {
    // Typed as ReplyAction, so the visitor's reply overload handles it.
    visitor.visit(this, customParam);
  }

}
