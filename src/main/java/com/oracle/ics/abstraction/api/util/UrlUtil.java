/*
 * Resolves host, port and URL strings for servers in a WebLogic domain by querying JMX MBeans (the
 * federated and local runtime MBean servers) and the JRF ServerPlatformSupport port configuration.
 * The constructor obtains the ServerPlatformSupport instance that getPortConfig reads port
 * settings from. Most public methods pick a server from the federated ServerRuntime map, either
 * the first non-admin server or the admin server, and read that server's PortConfig. Several
 * methods store what they find in the shared instance fields host, port and url, and some return
 * those fields. A result can therefore carry over values set by an earlier call on the same
 * instance. getBaseUrl builds on getAdminServerHttpPort, which chooses between an MBean lookup and
 * a discovery property.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.JMXMBeanUtils;
import oracle.jrf.Port;
import oracle.jrf.PortConfig;
import oracle.jrf.PortabilityLayerException;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.soa.jmx.federation.JMXFederationHelper;

import weblogic.management.configuration.ClusterMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class UrlUtil {
    /**
     * Server name compared case-insensitively and skipped only by getManagedServerHttpPort when it
     * picks a managed server.
     */
    private static final String PROXY_SEREVER_NAME = "proxyserver";
    static final String CLUSTER_MBEAN_PATTERN = "com.bea:*,Type=Cluster";
    static final String SERVERRUNTIME_MBEAN_PATTERN = "com.bea:*,Type=ServerRuntime";
    /**
     * Matches any Cluster MBean in the com.bea domain; a non-empty match on the local runtime
     * MBean server is how the methods below decide that the domain is clustered.
     */
    private static final ObjectName ClusterObjectNamePattern;
    /**
     * Matches the soa-infra configuration MBean whose ServerURL attribute getHttpPort tries before
     * any port lookup.
     */
    private static final ObjectName SoaInfraConfigObjectNamePattern;
    /**
     * Set by the constructor; while it is null, getPortConfig returns null instead of asking the
     * platform layer.
     */
    private ServerPlatformSupport inst = null;
    /**
     * host, port and url hold the last values found by getHttpPort, getAdminServerNamePort or
     * getManagedServerHttpPort and persist between calls, so a lookup that finds nothing returns
     * whatever an earlier call left.
     */
    private String host = null;
    private int port = 0;
    private String url = null;
    /**
     * Set to true once any method finds a non-admin server and never reset, so it stays true for
     * later calls on the same instance.
     */
    boolean hasManagedServer = false;

    static {
        // Both patterns are built once at class load; a malformed name becomes a RuntimeException,
        // which fails initialization of the class.
        try {
            ClusterObjectNamePattern = new ObjectName("com.bea:Type=Cluster,*");
            SoaInfraConfigObjectNamePattern = new ObjectName("oracle.as.soainfra.config:name=soa-infra,type=SoaInfraConfig,Application=soa-infra,*");
        } catch (MalformedObjectNameException mfe) {
            Diag.ABSTRACTION_API.severe("Error in instantiating Cluster or soa-infra Object." + mfe.getMessage(), new Object[0]);
            throw new RuntimeException(mfe);
        }
    }

    /**
     * Fails with ICSAbstractionException if the platform support factory cannot supply an
     * instance.
     */
    public UrlUtil() throws ICSAbstractionException {
        try {
            this.inst = ServerPlatformSupportFactory.getInstance();
        } catch (PortabilityLayerException e) {
            Diag.ABSTRACTION_API.severe("Error in retrieving the ServerPlatformSupport instance", new Object[0]);
            Diag.ABSTRACTION_API.severe(e.getMessage(), new Object[0]);
            throw new ICSAbstractionException("Error in retrieving the ServerPlatformSupport instance", e);
        }
    }

    public String getHttpPort() throws ICSAbstractionException {
        try {
            // Only whether this query returns any names is used later, as a condition for the
            // managed-server branch.
            ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
            MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
            String serverURL = null;
            // Reads the soa-infra ServerURL attribute under the kernel identity
            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            PrivilegedExceptionAction<Object> action = new PrivilegedExceptionAction<Object>() {
                @Override
                public String run() throws Exception {
                    MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
                    String serverURL = null;
                    // Only the first matching MBean is read; a null or empty ServerURL logs a
                    // warning and returns null so the caller falls through to the port lookups.
                    Set<ObjectName> mbeans = federatedMBeanServer.queryNames(UrlUtil.SoaInfraConfigObjectNamePattern, null);
                    if (mbeans != null && !mbeans.isEmpty()) {
                        ObjectName soaInfraConfigObjectName = mbeans.iterator().next();
                        serverURL = (String) federatedMBeanServer.getAttribute(soaInfraConfigObjectName, "ServerURL");
                        if (serverURL != null && !serverURL.isEmpty()) {
                            return serverURL;
                        }
                    }
                    Diag.ABSTRACTION_API.warning("serverURL value is : " + serverURL, new Object[0]);
                    return null;
                }
            };
            // Runs the action as the kernel subject; whatever run returns comes back here, and a
            // null or empty value means the JMX fallbacks below are used.
            serverURL = (String) kernelId.doAs(kernelId, action);
            if (serverURL != null && !serverURL.isEmpty()) {
                return serverURL;
            }
            Set<ObjectName> runtimeServers = federatedMBeanServer.queryNames(runtimeServersObjectName, null);
            MBeanServer beanServer = JMXFederationHelper.getLocalRuntimeMBeanServer();
            // The cluster query goes to the local runtime MBean server, while the RuntimeService
            // query above goes to the federated one.
            Set<ObjectName> clusterMBeansNames = beanServer.queryNames(ClusterObjectNamePattern, null);
            ClusterMBean clusterbean = null;
            if (clusterMBeansNames != null && clusterMBeansNames.size() > 0) {
                // Only the first cluster name from the set is proxied; any further clusters are
                // ignored.
                Iterator iterator = clusterMBeansNames.iterator();
                if (iterator.hasNext()) {
                    ObjectName clusterMBean = (ObjectName) iterator.next();
                    clusterbean = JMX.newMBeanProxy(beanServer, clusterMBean, ClusterMBean.class);
                }
                // A frontend port of 0 means it is not set; the HTTPS port is preferred over the
                // HTTP port, and both use the frontend host.
                if (clusterbean.getFrontendHTTPSPort() != 0) {
                    this.port = clusterbean.getFrontendHTTPSPort();
                    this.host = clusterbean.getFrontendHost();
                    this.url = "https://" + this.host + ":" + this.port;
                } else if (clusterbean.getFrontendHTTPPort() != 0) {
                    this.port = clusterbean.getFrontendHTTPPort();
                    this.host = clusterbean.getFrontendHost();
                    this.url = "http://" + this.host + ":" + this.port;
                } else if (runtimeServers != null && runtimeServers.size() > 0) {
                    String serverName = null;
                    Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
                    Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
                    // Takes the first non-admin server in the map's iteration order, so which
                    // managed server is chosen depends on that order.
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                        ServerRuntimeMBean serverRuntime = entry.getValue();
                        if (serverRuntime.isAdminServer()) {
                            continue;
                        } else {
                            serverName = entry.getKey();
                            this.hasManagedServer = true;
                            break;
                        }
                    }
                    Port httpPort = null;
                    // The SSL port is preferred; the plain HTTP port is used only when the
                    // configuration has no SSL port.
                    if (this.hasManagedServer && serverName != null) {
                        PortConfig portConfig = getPortConfig(serverName);
                        if (portConfig != null && httpPort == null) {
                            httpPort = portConfig.getHttpSslPort();
                            if (httpPort == null) {
                                httpPort = portConfig.getHttpPort();
                            }
                        }
                    }
                    // If no port was found, host, port and url keep their earlier values, so the
                    // returned url may be null or from a previous call.
                    if (httpPort != null) {
                        this.host = httpPort.getHost();
                        this.port = httpPort.getPort();
                        this.url = httpPort.getURLString();
                    }
                } else {
                    // Clustered but no frontend port and no runtime servers found: fall back to
                    // the admin server's URL.
                    this.url = getAdminServerNamePort();
                }
            } else {
                // Not clustered: the admin server's URL is used.
                this.url = getAdminServerNamePort();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while fetching port and host details." + e.getMessage(), new Object[0]);
            throw new ICSAbstractionException(e);
        }
        return this.url;
    }

    public String getBaseUrl() throws ICSAbstractionException {
        String url = null;
        url = getAdminServerHttpPort();
        if (url == null) {
            throw new ICSAbstractionException("Could not obtain the server url.");
        }
        if (!url.endsWith("/")) {
            url = url + "/ic";
        } else {
            url = url + "ic";
        }
        return url;
    }

    /**
     * View-based setups read the URL through an MBean; other setups use the discovery property.
     * Exceptions are wrapped, but a null URL is returned as is.
     */
    public String getAdminServerHttpPort() throws ICSAbstractionException {
        String url = null;
        try {
            if (ICSCommonUtils.isViewBasedSetup()) {
                Diag.ABSTRACTION_API.trace("View Based setup. Getting url using Mbean Server...", new Object[0]);
                url = ICSCommonUtils.getServerUrlUsingMbean();
            } else {
                Diag.ABSTRACTION_API.trace("Pod setup. Getting url using ICSDiscoveryUtil...", new Object[0]);
                url = getInstanceFriendlyPublicUrl();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while fetching port and host details." + e.getMessage(), new Object[0]);
            throw new ICSAbstractionException(e);
        }
        Diag.ABSTRACTION_API.trace("Url Value is: " + url, new Object[0]);
        return url;
    }

    /**
     * Catches Throwable so a discovery failure never propagates; the warning is logged and null is
     * returned.
     */
    private final String getInstanceFriendlyPublicUrl() {
        String instanceFriendlyPublicUrl = null;
        try {
            instanceFriendlyPublicUrl = ICSCommonUtils.discoverProperty("instanceFriendlyPublicUrl");
        } catch (Throwable e) {
            Diag.ABSTRACTION_API.warning("Failed to get Discovery service property: instanceFriendlyPublicUrl." + e.getMessage(), new Object[0]);
        }
        return instanceFriendlyPublicUrl;
    }

    /**
     * On external compute the local server port is returned directly and no shared field changes.
     * Otherwise a clustered domain uses the plain HTTP port (never SSL) of the first server that
     * is neither the admin server nor the proxy server. A non-clustered domain uses the admin
     * server's port.
     */
    public int getManagedServerHttpPort() throws ICSAbstractionException {
        try {
            if (ICSCommonUtils.isExternalCompute()) {
                int localServerPort = JMXMBeanUtils.getLocalServerPort();
                Diag.ABSTRACTION_API.info("getManagedServerHttpPort: localServerPort - " + localServerPort, new Object[0]);
                return localServerPort;
            }
            ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
            MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
            Set<ObjectName> mbeans = federatedMBeanServer.queryNames(runtimeServersObjectName, null);
            MBeanServer beanServer = JMXFederationHelper.getLocalRuntimeMBeanServer();
            Set<ObjectName> clusterMBeansNames = beanServer.queryNames(ClusterObjectNamePattern, null);
            if (clusterMBeansNames != null && clusterMBeansNames.size() > 0 && mbeans.size() > 0) {
                String serverName = null;
                Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
                Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                    ServerRuntimeMBean serverRuntime = entry.getValue();
                    // Unlike the other selection loops, this one also skips a server named
                    // proxyserver.
                    if (serverRuntime.isAdminServer() || entry.getKey().equalsIgnoreCase(PROXY_SEREVER_NAME)) {
                        continue;
                    } else {
                        serverName = entry.getKey();
                        this.hasManagedServer = true;
                        break;
                    }
                }
                Port httpPort = null;
                if (this.hasManagedServer && serverName != null) {
                    PortConfig portConfig = getPortConfig(serverName);
                    if (portConfig != null) {
                        httpPort = portConfig.getHttpPort();
                    }
                }
                // When nothing is found, this.port keeps its previous value, which is 0 on a fresh
                // instance.
                if (httpPort != null) {
                    this.port = httpPort.getPort();
                }
            } else {
                // Called only for its side effect on this.port; the returned URL is discarded.
                getAdminServerNamePort();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while fetching port and hot details." + e.getMessage(), new Object[0]);
            throw new ICSAbstractionException(e);
        }
        return this.port;
    }

    public static String getLocalServerName() {
        return JMXFederationHelper.getLocalServerName();
    }

    /**
     * Starts from an empty string, which is returned when the chosen managed server has no plain
     * HTTP port. Unlike getHttpPort, this method never considers the SSL port.
     */
    public String getManagedServerHostName() throws ICSAbstractionException {
        String host = "";
        try {
            ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
            MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
            Set<ObjectName> mbeans = federatedMBeanServer.queryNames(runtimeServersObjectName, null);
            MBeanServer beanServer = JMXFederationHelper.getLocalRuntimeMBeanServer();
            Set<ObjectName> clusterMBeansNames = beanServer.queryNames(ClusterObjectNamePattern, null);
            if (clusterMBeansNames != null && clusterMBeansNames.size() > 0 && mbeans.size() > 0) {
                String serverName = null;
                Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
                Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                    ServerRuntimeMBean serverRuntime = entry.getValue();
                    if (serverRuntime.isAdminServer()) {
                        continue;
                    } else {
                        serverName = entry.getKey();
                        this.hasManagedServer = true;
                        break;
                    }
                }
                Port httpPort = null;
                if (this.hasManagedServer && serverName != null) {
                    PortConfig portConfig = getPortConfig(serverName);
                    if (portConfig != null) {
                        httpPort = portConfig.getHttpPort();
                    }
                    if (httpPort != null) {
                        host = httpPort.getHost();
                    }
                }
            } else {
                // Fills this.host from the admin server's SSL or plain port; the field may still
                // hold an earlier value, or null, if no port is found.
                getAdminServerNamePort();
                host = this.host;
            }
            return host;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while fetching port and hot details." + e.getMessage(), new Object[0]);
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Finds the admin server in the federated runtime map and reads its SSL port, or its plain
     * port if it has none, storing the results in the shared fields. It returns this.url, which is
     * unchanged when no admin server or port is found. Any exception is wrapped with a fixed
     * message.
     */
    private String getAdminServerNamePort() throws ICSAbstractionException {
        Port httpPort = null;
        try {
            String serverName = null;
            Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
            Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                ServerRuntimeMBean serverRuntime = entry.getValue();
                if (serverRuntime.isAdminServer()) {
                    serverName = entry.getKey();
                    break;
                }
            }
            if (serverName != null) {
                PortConfig portConfig = getPortConfig(serverName);
                // SSL is preferred, matching the managed-server branch of getHttpPort.
                if (portConfig != null && httpPort == null) {
                    httpPort = portConfig.getHttpSslPort();
                    if (httpPort == null) {
                        httpPort = portConfig.getHttpPort();
                    }
                }
            }
            if (httpPort != null) {
                this.host = httpPort.getHost();
                this.port = httpPort.getPort();
                this.url = httpPort.getURLString();
            }
        } catch (Exception e) {
            throw new ICSAbstractionException("Could not obtain Admin server host and port.", e);
        }
        return this.url;
    }

    /**
     * Public entry to the admin lookup; calling it also updates host, port and url on this
     * instance.
     */
    public String getAdminServerUrl() throws ICSAbstractionException {
        return getAdminServerNamePort();
    }

    /**
     * Returns null when no ServerPlatformSupport instance is set; a platform failure is logged and
     * rethrown as ICSAbstractionException.
     */
    private PortConfig getPortConfig(String server) throws ICSAbstractionException {
        PortConfig portConfig = null;
        if (this.inst != null) {
            try {
                portConfig = this.inst.getPortConfig(server);
            } catch (PortabilityLayerException e) {
                Diag.ABSTRACTION_API.severe("Could not obtain PortConfig object. PortConfig is :" + portConfig, new Object[0]);
                throw new ICSAbstractionException("Could not obtain PortConfig object.", e);
            }
        }
        return portConfig;
    }

    /**
     * Returns the admin server's plain HTTP Port without touching the shared fields. It returns
     * null when the runtime map has no admin server.
     */
    public Port getAdminServerDetails() throws ICSAbstractionException {
        Port adminDetails = null;
        try {
            String serverName = null;
            Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
            Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                ServerRuntimeMBean serverRuntime = entry.getValue();
                if (serverRuntime.isAdminServer()) {
                    serverName = entry.getKey();
                    break;
                }
            }
            if (serverName != null) {
                PortConfig portConfig = getPortConfig(serverName);
                adminDetails = portConfig.getHttpPort();
            }
            return adminDetails;
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException("Could not obtain PortConfig object.", e);
        }
    }

    /**
     * Returns the plain HTTP URL of the named server; a null name or a missing HTTP port both end
     * in ICSAbstractionException.
     */
    public String getServerUrl(String serverName) throws ICSAbstractionException {
        if (serverName != null) {
            PortConfig portConfig = getPortConfig(serverName);
            Port httpPort = portConfig.getHttpPort();
            if (httpPort == null) {
                throw new ICSAbstractionException("Couldnt get the port details");
            }
            return httpPort.getURLString();
        }
        throw new ICSAbstractionException("Server is null");
    }

    /**
     * Same as getServerUrl but reads the SSL port, so a server without SSL configured causes
     * ICSAbstractionException.
     */
    public String getServerSslUrl(String serverName) throws ICSAbstractionException {
        if (serverName != null) {
            PortConfig portConfig = getPortConfig(serverName);
            Port httpPort = portConfig.getHttpSslPort();
            if (httpPort == null) {
                throw new ICSAbstractionException("Couldnt get the port details");
            }
            return httpPort.getURLString();
        }
        throw new ICSAbstractionException("Server is null");
    }

    /**
     * Lists every non-admin server, in the map's iteration order, but only in a clustered domain;
     * otherwise the list is empty. Unlike getManagedServerHttpPort, it does not exclude the proxy
     * server.
     */
    public List<String> getManagedServerNames() throws ICSAbstractionException {
        List<String> serverNames = new ArrayList<>();
        try {
            ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
            MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
            Set<ObjectName> mbeans = federatedMBeanServer.queryNames(runtimeServersObjectName, null);
            MBeanServer beanServer = JMXFederationHelper.getLocalRuntimeMBeanServer();
            Set<ObjectName> clusterMBeansNames = beanServer.queryNames(ClusterObjectNamePattern, null);
            // Both the cluster set and the RuntimeService set must be non-empty, the same
            // condition the single-server lookups use before choosing a managed server.
            if (clusterMBeansNames != null && clusterMBeansNames.size() > 0 && mbeans.size() > 0) {
                String serverName = null;
                Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
                Iterator<Map.Entry<String, ServerRuntimeMBean>> it = federatedServerRuntimes.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ServerRuntimeMBean> entry = it.next();
                    ServerRuntimeMBean serverRuntime = entry.getValue();
                    if (!serverRuntime.isAdminServer()) {
                        serverName = entry.getKey();
                        serverNames.add(serverName);
                    }
                }
            }
            return serverNames;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Error while fetching server names." + e.getMessage(), new Object[0]);
            throw new ICSAbstractionException(e);
        }
    }
}
