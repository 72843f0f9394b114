/*
 * Defines the contract for the per-protocol strategies that ICSApplicationFactory creates, each
 * loading a proxy service and a business service for one flow endpoint through a shared
 * ICSCommonFacade.
 */
package com.oracle.ics.abstraction.api.flow.app;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

public interface ICSApplicationType {
    void loadProxyService(ICSFlowDef icsFlowDef, ICSFlowEndPoint endPoint, ICSCommonFacade commonFacade, String proxyServiceName, String fieldNamePrefix) throws ICSAbstractionException;
    /**
     * Takes the same inputs as loadProxyService plus destinationProject; the name parameter is
     * still called proxyServiceName.
     */
    void loadBusinessService(ICSFlowDef icsFlowDef, ICSFlowEndPoint endPoint, ICSCommonFacade commonFacade, String proxyServiceName, String fieldNamePrefix, String destinationProject)throws ICSAbstractionException;
}
