// Stand-in for the service bus's proxy-service query: a resource query over proxy services that can
// also require a WSDL-based binding (one with a wsdl reference) or monitoring switched on
// (coreEntry/monitoring/@isEnabled), read from the stored document.
package com.bea.wli.sb.management.query;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;

import java.util.concurrent.Callable;

public class ProxyServiceQuery extends ResourceQuery {
    private boolean monitoringEnabled;
    private boolean wsdlBasedService;

    public ProxyServiceQuery() {
        super("ProxyService");
    }

    public void setMonitoringEnabled(boolean monitoringEnabled) {
        this.monitoringEnabled = monitoringEnabled;
    }

    public void setWSDLBasedService(boolean wsdlBasedService) {
        this.wsdlBasedService = wsdlBasedService;
    }

    @Override
    public boolean matches(Ref ref, ResourceTypeDef typeDef, Callable<Object> data) throws Exception {
        if (!super.matches(ref, typeDef, data)) {
            return false;
        }
        if (!monitoringEnabled && !wsdlBasedService) {
            return true;
        }
        ProxyServiceEntryDocument.ProxyServiceEntry entry = ((ProxyServiceEntryDocument) data.call()).getProxyServiceEntry();
        return (!wsdlBasedService || entry.selectPath("*:coreEntry/*:binding/*:wsdl").length > 0)
                && (!monitoringEnabled || entry.selectPath("*:coreEntry/*:monitoring[@isEnabled='true']").length > 0);
    }
}
