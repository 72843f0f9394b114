// Stand-in for the app server's management API: the runtime MBean of one JMS server.
package weblogic.management.runtime;

public interface JMSServerRuntimeMBean {

    String getName();
}
