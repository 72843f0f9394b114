// Stand-in for the app server's management API: the JMS runtime MBean of one server, naming the
// runtime MBeans of the JMS servers it hosts.
package weblogic.management.runtime;

import javax.management.ObjectName;

public interface JMSRuntimeMBean {

    ObjectName[] getJMSServers();
}
