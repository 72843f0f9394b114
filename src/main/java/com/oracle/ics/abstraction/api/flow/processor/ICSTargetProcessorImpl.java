/*
 * Loads the business services for a flow's target application, one for each inbound endpoint of
 * the target. For each endpoint, the binding used to pick the application type depends on the
 * flow: "sb" for freeform models, "FTP" when the source MEP is pull, and otherwise the endpoint's
 * own binding. For flows that are neither orchestrations nor pull, and whose source is not
 * push-sync, it then records the business service name and loads the common proxy request
 * pipeline.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationFactory;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSLoadCommonProxyPipeline;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.Map;

public class ICSTargetProcessorImpl implements ICSProcessor {
    private Map<String, String> businessServiceRefAppIdMap = new HashMap<String, String>();

   public ICSTargetProcessorImpl() {
        super();
    }

    @Override
    public void process(ICSFlowDef icsFlowDef, ICSFlowApplicationType sourAppType, ICSCommonFacade icsConectionManagerFacade, String application,
                        int businessServiceCount) throws ICSAbstractionException {


            // The application-type argument is treated as the target here, and
            // businessServiceCount is not used.
            processTarget(icsFlowDef, sourAppType, icsConectionManagerFacade, application);

    }

    protected void processTarget(ICSFlowDef icsFlowDef, ICSFlowApplicationType targetAppType, ICSCommonFacade icsConectionManagerFacade,
                                 String application) throws ICSAbstractionException {
        // appTypeID is derived from the target adapter code and prefixes the business service name
        // used below.
        String appTypeID = ICSUtils.getAppNameFromAplicationInstanceId(targetAppType.getIcsAdapterType().getCode());
        ICSFlowEndPoint icsFlowEndPoint = null;
        // load business service.
        ICSFlowApplicationType sourceAppType = icsFlowDef.getICSAppType().get("source");
        // A missing source application counts as neither pull nor push-sync.
        boolean isPull = sourceAppType != null && sourceAppType.getMep().equalsIgnoreCase("pull");
        boolean isOrchestration = icsFlowDef.getModelType() != null && icsFlowDef.getModelType().equalsIgnoreCase("freeform");

        for (ICSFlowEndPoint tarInbound : targetAppType.getIcsInboundList()) {
            // Keeps the last endpoint seen; the post-loop step uses only that endpoint's name and
            // operation.
            icsFlowEndPoint = tarInbound;
            String tarBinding = null;
            if (isOrchestration) {
                tarBinding = "sb";

            } else if (isPull) {
                tarBinding = "FTP";
            } else {
               tarBinding = tarInbound.getBinding();
            }
            ICSApplicationType icsAppType =
                ICSApplicationFactory.getICSApplicationType(tarBinding, icsFlowDef);
            // Bindings for which the factory returns no application type are skipped without
            // error.
            if (icsAppType != null)
                icsAppType.loadBusinessService(icsFlowDef, tarInbound, icsConectionManagerFacade, application, appTypeID, application);
        }

        if (!isOrchestration && !isPull &&
            (sourceAppType == null || !sourceAppType.getMep().equals("push-sync"))) {
            // The service name is appTypeID followed by the last endpoint's name, for example "X"
            // + "ep1" gives "Xep1". This step needs at least one inbound endpoint, or
            // icsFlowEndPoint is still null.
            icsFlowDef.getBusinessServiceRefAppIdMap().put(application, appTypeID + icsFlowEndPoint.getName());
            ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade, "Request",
                                               appTypeID + icsFlowEndPoint.getName(), icsFlowEndPoint.getOperation());
        }
    }
}
