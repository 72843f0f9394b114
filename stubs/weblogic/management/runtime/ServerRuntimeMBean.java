// Stand-in for the app server's management API: the runtime MBean of one server.
package weblogic.management.runtime;

public interface ServerRuntimeMBean {

    boolean isAdminServer();

    String getAdminServerHost();

    int getAdminServerListenPort();
}
