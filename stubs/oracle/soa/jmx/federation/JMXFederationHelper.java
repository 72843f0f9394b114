// Stand-in for the process engine's JMX federation helper: this server is the whole domain, so the
// federated and the local runtime MBean server are both the JDK's platform MBean server. On first
// use the engine registers its own MBeans there: the soa-infra configuration
// ("oracle.as.soainfra.config:name=soa-infra,type=SoaInfraConfig,Application=soa-infra") and the
// disk-space managers ("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager" and
// "...,name=TmpDiskSpaceMetricResiliencyManager"), with the scheduler's runtime service of this
// server ("ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location=<server>",
// SchedulerRuntimeService), and, whenever the federated server is asked
// for, a configuration MBean of each deployed composite (SCAComposite). Federated proxies are keyed by the server an
// MBean's name locates (its Location key, else this server). This server's name is the setting
// weblogic.Name (env WEBLOGIC_NAME, default AdminServer).
package oracle.soa.jmx.federation;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.jrf.PortabilityLayerException;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.scheduler.runtime.SchedulerRuntimeService;
import oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManager;
import oracle.soa.tracking.business.resiliency.diskspace.TmpDiskSpaceMetricResiliencyManager;

import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;

public class JMXFederationHelper {

    private static boolean registered;

    public static MBeanServer getFederatedMBeanServer() {
        MBeanServer server = server();
        SCAComposite.registerDeployed(server);
        return server;
    }

    public static MBeanServer getLocalRuntimeMBeanServer() {
        return server();
    }

    public static String getLocalServerName() {
        String name = System.getProperty("weblogic.Name");
        if (name == null || name.isEmpty()) {
            name = System.getenv("WEBLOGIC_NAME");
        }
        return name == null || name.isEmpty() ? "AdminServer" : name;
    }

    /** The HTTP URL of this server, from the platform layer's port settings. */
    public static String getLocalServerUri() {
        try {
            return ServerPlatformSupportFactory.getInstance().getPortConfig(getLocalServerName()).getHttpPort().getURLString();
        } catch (PortabilityLayerException e) {
            throw new IllegalStateException("The URL of server " + getLocalServerName() + " cannot be read", e);
        }
    }

    /** A compact domain has one server only: at most one server runtime is registered. */
    public static boolean isCompactDomain() {
        return server().queryNames(name("com.bea:Type=ServerRuntime,*"), null).size() <= 1;
    }

    /** The runtime service of each server that registered one, by server name. */
    public static Map<String, RuntimeServiceMBean> getFederatedRuntimeServiceMBeans() {
        Map<String, RuntimeServiceMBean> services = new LinkedHashMap<>();
        for (RuntimeServiceMBean service : getFederatedProxyMBeans(name("com.bea:Name=RuntimeService,Type="
            + RuntimeServiceMBean.class.getName() + ",*"), RuntimeServiceMBean.class).values()) {
            services.put(service.getServerName(), service);
        }
        return services;
    }

    /** A proxy of each registered MBean matching the name (or pattern), by the server it is on. */
    public static <T> Map<String, T> getFederatedProxyMBeans(ObjectName name, Class<T> type) {
        MBeanServer server = server();
        Map<String, T> proxies = new LinkedHashMap<>();
        for (ObjectName found : server.queryNames(name, null)) {
            String location = found.getKeyProperty("Location");
            proxies.put(location == null ? getLocalServerName() : location, JMX.newMBeanProxy(server, found, type));
        }
        return proxies;
    }

    private static synchronized MBeanServer server() {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        if (!registered) {
            register(server, new SoaInfraConfig(), "oracle.as.soainfra.config:name=soa-infra,type=SoaInfraConfig,Application=soa-infra");
            register(server, new DiskSpaceMetricResiliencyManager(), "oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
            register(server, new TmpDiskSpaceMetricResiliencyManager(), "oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
            register(server, new SchedulerRuntimeService(), "ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location="
                + getLocalServerName());
            registered = true;
        }
        return server;
    }

    private static void register(MBeanServer server, Object mbean, String objectName) {
        try {
            if (!server.isRegistered(name(objectName))) {
                server.registerMBean(mbean, name(objectName));
            }
        } catch (JMException e) {
            throw new IllegalStateException("Cannot register " + objectName, e);
        }
    }

    private static ObjectName name(String objectName) {
        try {
            return new ObjectName(objectName);
        } catch (JMException e) {
            throw new IllegalArgumentException(objectName, e);
        }
    }
}
