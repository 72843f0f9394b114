// Stand-in for the app server's management API: the runtime MBean of one server.
package weblogic.management.runtime;

import javax.management.ObjectName;

public interface ServerRuntimeMBean {

    boolean isAdminServer();

    String getAdminServerHost();

    int getAdminServerListenPort();

    /** The name of this server's JMS runtime MBean. */
    ObjectName getJMSRuntime();
}
