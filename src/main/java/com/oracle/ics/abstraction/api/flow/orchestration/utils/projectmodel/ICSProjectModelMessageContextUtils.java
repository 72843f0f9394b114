package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;

public class ICSProjectModelMessageContextUtils {
  /**
   * Package-private constructor, so only classes in this package can create instances.
   */
  ICSProjectModelMessageContextUtils() {

  }

  /**
   * Returns the message context with the specified id.
   *
   * @param icsFlowDef
   * @param messageContextName
   * @return Message Context
   */
  public ICSFlowMessageContext getMessageContext(ICSFlowDef icsFlowDef, String messageContextName) {
    for (ICSFlowMessageContext messageContext : icsFlowDef.getIcsMessageContext()) {
      // The name match ignores case and the first matching context wins. If none matches, null is
      // returned.
      if (messageContext.getMessageContextName().equalsIgnoreCase(messageContextName)) {
        return messageContext;
      }
    }
    return null;
  }

  /**
   * Returns the message context name for a particular wirepoint of an endpoint.
   *
   * @param icsFlowEndPoint
   * @param wirePointName
   * @return Message Context name
   */
  public String getMessageContextNameOfWirePoint(ICSFlowEndPoint icsFlowEndPoint,
                                                 String wirePointName) {
    // A null endpoint or wirepoint name gives null without any lookup.
    if (icsFlowEndPoint != null && wirePointName != null) {
      ICSFlowWirepoint icsFlowWirePoint =
        ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(icsFlowEndPoint,
                                                                       wirePointName);
      if (icsFlowWirePoint != null) {
        // The wirepoint's message-context ref URI is returned as the context name.
        return icsFlowWirePoint.getMessageContextRef().getRefUri();
      }
    }
    return null;
  }

}
