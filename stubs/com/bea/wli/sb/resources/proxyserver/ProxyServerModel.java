// Stand-in for the service bus's proxy-server model: the servers a proxy-server resource lists.
package com.bea.wli.sb.resources.proxyserver;

public interface ProxyServerModel {
    interface Server {
        String getHost();

        int getPort();
    }
}
