// Stand-in for the service bus's proxy-server entry: one host and port.
package com.bea.wli.sb.resources.proxyserver;

import java.io.Serializable;

public class ServerImpl implements ProxyServerModel.Server, Serializable {
    private final String host;
    private final int port;

    public ServerImpl(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }
}
