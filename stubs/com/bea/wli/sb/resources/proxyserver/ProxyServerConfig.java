// Stand-in for the service bus's proxy-server resource: its ref, description and servers. It is
// stored as it is (serialized) by the proxy-server configuration MBean.
package com.bea.wli.sb.resources.proxyserver;

import com.bea.wli.config.Ref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProxyServerConfig implements Serializable {
    private final Ref ref;
    private final String description;
    private final List<ProxyServerModel.Server> servers = new ArrayList<>();

    public ProxyServerConfig(Ref ref, String description) {
        this.ref = ref;
        this.description = description;
    }

    public Ref getRef() {
        return ref;
    }

    public List<ProxyServerModel.Server> getServers() {
        return servers;
    }

    public void setServers(List<ProxyServerModel.Server> servers) {
        this.servers.clear();
        this.servers.addAll(servers);
    }
}
