// Stand-in for the app server's JMX connector over its t3 protocol (the code names the provider
// package weblogic.management.remote): the server runs in this JVM, so every t3 JMX service URL
// connects to the JDK's platform MBean server, where the domain runtime and edit services and the
// platform security's key store MBean are registered.
package weblogic.management.remote.t3;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import oracle.security.jps.service.keystore.JpsKeyStore;

import weblogic.jndi.EditService;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeService;

public class ClientProvider implements JMXConnectorProvider {

    @Override
    public JMXConnector newJMXConnector(JMXServiceURL serviceURL, Map<String, ?> environment) throws IOException {
        if (!"t3".equals(serviceURL.getProtocol())) {
            throw new MalformedURLException("Protocol not t3: " + serviceURL);
        }
        return new LocalConnector(serviceURL.toString());
    }

    private static final class LocalConnector implements JMXConnector {

        private final String connectionId;

        LocalConnector(String url) {
            this.connectionId = url + " " + System.identityHashCode(this);
        }

        @Override
        public void connect() {
            DomainRuntimeService.register(ManagementFactory.getPlatformMBeanServer());
            EditService.register(ManagementFactory.getPlatformMBeanServer());
            JpsKeyStore.register(ManagementFactory.getPlatformMBeanServer());
        }

        @Override
        public void connect(Map<String, ?> environment) {
            // Credentials and other entries in the environment are ignored, so no caller is
            // authenticated.
            connect();
        }

        @Override
        public MBeanServerConnection getMBeanServerConnection() {
            return ManagementFactory.getPlatformMBeanServer();
        }

        @Override
        public MBeanServerConnection getMBeanServerConnection(Subject delegationSubject) {
            // The delegation subject is ignored.
            return getMBeanServerConnection();
        }

        /**
         * Does nothing, so getMBeanServerConnection still returns the platform MBean server after
         * close, where the JMXConnector contract has it throw IOException.
         */
        @Override
        public void close() {
        }

        @Override
        public void addConnectionNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        }

        @Override
        public void removeConnectionNotificationListener(NotificationListener listener) {
        }

        @Override
        public void removeConnectionNotificationListener(NotificationListener l, NotificationFilter f, Object handback) {
        }

        @Override
        public String getConnectionId() {
            return connectionId;
        }
    }
}
