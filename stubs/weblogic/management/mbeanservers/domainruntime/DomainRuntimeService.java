// Stand-in for the app server's domain runtime service MBean: finds the service MBeans registered
// in the MBean server as "com.bea:Name=<name>,Type=<interface>" (a proxy of that interface) and
// lists the server runtime MBeans ("com.bea:Type=ServerRuntime,...").
package weblogic.management.mbeanservers.domainruntime;

import javax.management.JMException;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class DomainRuntimeService implements DomainRuntimeServiceMBean {

    private final MBeanServer server;

    private DomainRuntimeService(MBeanServer server) {
        this.server = server;
    }

    /** Registers the service in the MBean server unless it is there already. */
    public static synchronized void register(MBeanServer server) {
        try {
            ObjectName name = new ObjectName(OBJECT_NAME);
            if (!server.isRegistered(name)) {
                server.registerMBean(new DomainRuntimeService(server), name);
            }
        } catch (JMException e) {
            throw new IllegalStateException("Cannot register " + OBJECT_NAME, e);
        }
    }

    @Override
    public Object findService(String name, String type, String location) {
        try {
            for (ObjectName found : server.queryNames(new ObjectName("com.bea:Name=" + name + ",Type=" + type + ",*"), null)) {
                return JMX.newMBeanProxy(server, found, Class.forName(type));
            }
            return null;
        } catch (JMException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot find service " + name + " of type " + type, e);
        }
    }

    @Override
    public ObjectName[] getServerRuntimes() {
        try {
            return server.queryNames(new ObjectName("com.bea:Type=ServerRuntime,*"), null).toArray(new ObjectName[0]);
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }
}
