// Stand-in for the app server's management API: the runtime MBean of one JMS server and the
// destinations deployed on it.
package weblogic.management.runtime;

import javax.management.ObjectName;

public interface JMSServerRuntimeMBean {

    String getName();

    /** The runtime MBeans of the destinations deployed on this JMS server. */
    ObjectName[] getDestinations();
}
