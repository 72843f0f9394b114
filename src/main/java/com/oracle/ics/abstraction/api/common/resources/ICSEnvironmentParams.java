/*
 * Holds a remote server's connection settings as private string fields, each returned unchanged by
 * its getter; the class declares no setters and no constructor of its own.
 */
package com.oracle.ics.abstraction.api.common.resources;

/**
 * Connection settings of a remote service bus server (the remote JMX route of ICSEnvironmentUtil).
 */
public class ICSEnvironmentParams {

    private String plugType;
    private String hostname;
    private String initialcontextfactory;
    private String jndiRoot;
    private String username;
    private String password;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle a null or non-numeric
     * value.
     */
    private String port;
    private String protocol;
    private String serverName;

    public String getPlugType() {
        return plugType;
    }

    public String getHostname() {
        return hostname;
    }

    public String getInitialcontextfactory() {
        return initialcontextfactory;
    }

    public String getJndiRoot() {
        return jndiRoot;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getServerName() {
        return serverName;
    }
}
