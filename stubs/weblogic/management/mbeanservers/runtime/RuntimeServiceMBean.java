// Stand-in for the app server's management API: the runtime service MBean of a server
// ("com.bea:Name=RuntimeService,Type=<this interface>"), read for its ServerName attribute.
package weblogic.management.mbeanservers.runtime;

public interface RuntimeServiceMBean {

    String getServerName();
}
