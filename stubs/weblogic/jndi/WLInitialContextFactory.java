// Stand-in for the app server's JNDI initial context factory: every context it hands out shares one
// in-memory namespace of this JVM, whatever provider URL is given. On first lookup it serves the
// server's own resources: the MariaDB data source jdbc/SOALocalTxDataSource (settings ics.jdbc.url,
// ics.jdbc.user, ics.jdbc.password), commonj work managers under java:global/wm/, and the JMX
// MBean servers under java:comp/env/jmx/ (the JDK's platform MBean server, with the domain runtime
// service and the edit service registered in it).
package weblogic.jndi;

import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.mariadb.jdbc.MariaDbDataSource;

import weblogic.management.mbeanservers.domainruntime.DomainRuntimeService;

public class WLInitialContextFactory implements InitialContextFactory {

    static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new WLContext(environment);
    }

    /** The object the server itself binds under this name, or null when it binds none. */
    static Object serverResource(String name) throws NamingException {
        if (name.equals("jdbc/SOALocalTxDataSource")) {
            try {
                MariaDbDataSource dataSource = new MariaDbDataSource(
                        setting("ics.jdbc.url", "ICS_JDBC_URL", "jdbc:mariadb://localhost:3306/ics"));
                dataSource.setUser(setting("ics.jdbc.user", "ICS_JDBC_USER", "ics"));
                dataSource.setPassword(setting("ics.jdbc.password", "ICS_JDBC_PASSWORD", "ics"));
                return dataSource;
            } catch (java.sql.SQLException e) {
                NamingException ne = new NamingException("Cannot create data source " + name + ": " + e.getMessage());
                ne.setRootCause(e);
                throw ne;
            }
        }
        if (name.startsWith("java:global/wm/")) {
            return new ThreadPoolWorkManager(name);
        }
        if (name.startsWith("java:comp/env/jmx/")) {
            DomainRuntimeService.register(ManagementFactory.getPlatformMBeanServer());
            EditService.register(ManagementFactory.getPlatformMBeanServer());
            return ManagementFactory.getPlatformMBeanServer();
        }
        return null;
    }

    static String setting(String property, String env, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
