// Stand-in for the monitoring service's environment check: whether the monitoring service is set up,
// read from the setting oracle.cloud.cms.env.setup (system property, then environment CMS_ENV_SETUP), true by default.
package oracle.cloud.integration.monitoring.util;

public class MonitoringCommonUtil {
    public static boolean isEnvSetupforCMS() {
        String value = System.getProperty("oracle.cloud.cms.env.setup", System.getenv("CMS_ENV_SETUP"));
        return value == null || Boolean.parseBoolean(value.trim());
    }
}
