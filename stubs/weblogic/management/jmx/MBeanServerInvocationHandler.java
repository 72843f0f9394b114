// Stand-in for the app server's JMX helper: MBean proxies through the JDK's JMX; a proxy made from
// the name alone implements the interface named by the name's Type key.
package weblogic.management.jmx;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public class MBeanServerInvocationHandler extends javax.management.MBeanServerInvocationHandler {

    public MBeanServerInvocationHandler(MBeanServerConnection connection, ObjectName objectName) {
        super(connection, objectName);
    }

    public static Object newProxyInstance(MBeanServerConnection connection, ObjectName objectName) {
        String type = objectName.getKeyProperty("Type");
        try {
            return JMX.newMBeanProxy(connection, objectName, Class.forName(String.valueOf(type)));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No MBean interface named by " + objectName, e);
        }
    }
}
