// Stand-in for the process engine's business-tracking services: hands out one instance each of the
// historical-metrics migration persistence (folder <ics.soa.dir>/tracking/metrics; setting
// ics.soa.dir, env ICS_SOA_DIR, default <java.io.tmpdir>/ics-soa), the large payload manager, the
// database space manager and the auto purge policy action.
package oracle.soa.tracking.business;

import java.io.File;

import oracle.soa.tracking.business.largepayload.ExternalLargePayloadManager;
import oracle.soa.tracking.business.model.persistence.HistoricalMetricsMigrationPersistenceHandler;
import oracle.soa.tracking.business.resiliency.DBSpaceManager;
import oracle.soa.tracking.business.resiliency.DBSpaceManagerMBean;
import oracle.soa.tracking.business.resiliency.RunDBPurgeReclaimProcedurePolicyAction;
import oracle.soa.tracking.business.resiliency.RunDBPurgeReclaimProcedurePolicyActionMBean;

public class BusinessTrackingHelper {

    private static final DBSpaceManagerMBean DB_SPACE_MANAGER = new DBSpaceManager();
    private static final RunDBPurgeReclaimProcedurePolicyActionMBean PURGE_RECLAIM = new RunDBPurgeReclaimProcedurePolicyAction();
    private static HistoricalMetricsMigrationPersistenceHandler migrationHandler;

    public static synchronized HistoricalMetricsMigrationPersistenceHandler getHistoricalMetricsMigrationPersistenceHandler() {
        if (migrationHandler == null) {
            String root = System.getProperty("ics.soa.dir");
            if (root == null || root.isEmpty()) {
                root = System.getenv("ICS_SOA_DIR");
            }
            if (root == null || root.isEmpty()) {
                root = new File(System.getProperty("java.io.tmpdir"), "ics-soa").getPath();
            }
            migrationHandler = new HistoricalMetricsMigrationPersistenceHandler(new File(root, "tracking" + File.separator + "metrics"));
        }
        return migrationHandler;
    }

    public static ExternalLargePayloadManager getExternalLargePayloadManager() {
        return ExternalLargePayloadManager.INSTANCE;
    }

    public static DBSpaceManagerMBean getDBSpaceManager() {
        return DB_SPACE_MANAGER;
    }

    public static RunDBPurgeReclaimProcedurePolicyActionMBean getRunDBPurgeReclaimProcedurePolicyActionMBean() {
        return PURGE_RECLAIM;
    }
}
