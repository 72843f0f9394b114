/*
 * Holds one lazily created HistoricalMetricsMigration and exposes it both over JMX and to a
 * background work manager. A static block looks up a WorkManager by JNDI name when the class
 * loads. startHistoricalMetricsMigrationAsync schedules a Work item on it that calls
 * migrateHistoricalMetrics on the shared instance. registerMBean and unregisterMBean add and
 * remove that same instance under a fixed object name on the local runtime MBean server. Failures
 * in each step are logged through Diag and not rethrown.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.HistoricalMetricsMigrationImpl;

import commonj.work.Work;
import commonj.work.WorkManager;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.ics.common.diagnostics.Diag;
import oracle.soa.jmx.federation.JMXFederationHelper;

public class HistoricalMetricsMigrationFactory {
    /**
     * Used by both registerMBean and unregisterMBean, so unregistration finds exactly the bean
     * that registration added.
     */
    public static final String HISTORICAL_METRICS_MIGRATION_MBEAN_NAME =
        "oracle.ics:type=HistoricalMetricsMigration";

    private static HistoricalMetricsMigration INSTANCE;

    /**
     * Stays null if the JNDI lookup fails, in which case startHistoricalMetricsMigrationAsync
     * schedules nothing.
     */
    private static WorkManager wm = null;
    
    static {
        try {
            wm = getDefaultWorkManager();
        } catch (Exception th) {
            Diag.ABSTRACTION_API.severe("Unable to initialize [HistoricalMetricsMigrationFactory] ",
                                        new Object[] { th });
        }
    }

    public static final HistoricalMetricsMigration getInstance() {
        // If the constructor throws NotCompliantMBeanException, the field stays null, this call
        // returns null and the next call tries again.
        if (INSTANCE == null) {
            try {
                INSTANCE = new HistoricalMetricsMigrationImpl();
            } catch (NotCompliantMBeanException e) {
                Diag.ABSTRACTION_API.severe("Initilization of HistoricalMetricsMigrationImpl failed",
                                            new Object[] { e });
            }
        }
        return INSTANCE;
    }

    public static void registerMBean() {
        try {
            ObjectName mbeanName = new ObjectName(HISTORICAL_METRICS_MIGRATION_MBEAN_NAME);
            MBeanServer server = JMXFederationHelper.getLocalRuntimeMBeanServer();
            // Registers the same object that getInstance returns, so the MBean and the async
            // migration act on one shared instance.
            HistoricalMetricsMigration mbean = HistoricalMetricsMigrationFactory.getInstance();
            server.registerMBean(mbean, mbeanName);
            Diag.ABSTRACTION_API.trace("Registering of '" + HISTORICAL_METRICS_MIGRATION_MBEAN_NAME +
                                       "' succeeded", new Object[] { });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Registering of '" + HISTORICAL_METRICS_MIGRATION_MBEAN_NAME +
                                        "' failed", new Object[] { e });
        }
    }

    public static void unregisterMBean() {
        try {
            ObjectName mbean = new ObjectName(HISTORICAL_METRICS_MIGRATION_MBEAN_NAME);
            MBeanServer server = JMXFederationHelper.getLocalRuntimeMBeanServer();
            server.unregisterMBean(mbean);
            Diag.ABSTRACTION_API.trace("Unregistering of '" + HISTORICAL_METRICS_MIGRATION_MBEAN_NAME +
                                       "' succeeded", new Object[] { });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unregistering of '" + HISTORICAL_METRICS_MIGRATION_MBEAN_NAME +
                                        "' failed", new Object[] { e });
        }
    }

    public static void startHistoricalMetricsMigrationAsync() {
        try {
            if (wm != null) {
                // The Work is non-daemon and its release is empty, so a request to stop it early
                // has no effect.
                wm.schedule(new Work() {

                    public void run() {
                         // The instance is fetched when the work runs, not when it is scheduled.
                         HistoricalMetricsMigrationFactory.getInstance().migrateHistoricalMetrics();
                    }

                    public void release() {

                    }

                    public boolean isDaemon() {
                        return false;
                    }
                });
            }
        } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe("Error during startHistoricalMetricsAsync ",
                                        new Object[] { ex });
        }
    }

    private static WorkManager getDefaultWorkManager() {
        // Fixed JNDI name. A NamingException is rethrown unchecked and is caught by the static
        // initializer.
        String wmName = "java:global/wm/default";
         
        try {
            InitialContext ic = new InitialContext();
            return (WorkManager)ic.lookup(wmName);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }
}
