// Stand-in for the service bus's proxy-server configuration MBean: makes, saves and looks up
// proxy-server resources.
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.sb.resources.proxyserver.ProxyServerConfig;

public interface ProxyServerConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.ProxyServerConfigurationMBean";

    boolean proxyServerExists(Ref ref);

    ProxyServerConfig makeNewProxyServerHandle(String name, String description);

    void saveProxyServer(ProxyServerConfig config)
            throws CreateException, UpdateException, NotFoundException, ValidationException;
}
