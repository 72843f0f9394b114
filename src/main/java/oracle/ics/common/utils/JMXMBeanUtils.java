package oracle.ics.common.utils;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Server runtime MBeans, read from the platform MBean server where the app server registers them as
 * com.bea:Name=&lt;server&gt;,Type=ServerRuntime.
 */
public final class JMXMBeanUtils {

  private JMXMBeanUtils() {
  }

  /** A proxy of each server's runtime MBean, by server name. */
  public static Map<String, ServerRuntimeMBean> getFederatedServerRuntimeMBeans() {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    Map<String, ServerRuntimeMBean> runtimes = new LinkedHashMap<String, ServerRuntimeMBean>();
    for (ObjectName name : server.queryNames(serverRuntimeName("*"), null)) {
      runtimes.put(name.getKeyProperty("Name"), JMX.newMBeanProxy(server, name, ServerRuntimeMBean.class));
    }
    return runtimes;
  }

  /**
   * The listen port of this server's runtime MBean; without one, the setting ics.server.port
   * (default 7001).
   */
  public static int getLocalServerPort() {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    ObjectName name = serverRuntimeName("Name=" + ICSIncidentUtils.getLocalServerIdentifier());
    try {
      if (server.isRegistered(name)) {
        return ((Number) server.getAttribute(name, "ListenPort")).intValue();
      }
    } catch (JMException e) {
      throw new IllegalStateException("Unable to read the listen port of " + name, e);
    }
    return Integer.parseInt(ICSCommonUtils.getPropertyValue("ics.server.port", "7001"));
  }

  private static ObjectName serverRuntimeName(String rest) {
    try {
      return new ObjectName("com.bea:Type=ServerRuntime," + rest);
    } catch (MalformedObjectNameException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
