// Stand-in for the process engine's disk-space resiliency manager of the domain's mounts: reports
// the used space, in percent, of the file systems holding ALSB_HOME, DOMAIN_HOME (settings: system
// property, then environment variable; the working folder when unset) and "/tmp" (java.io.tmpdir),
// measured through java.io.File. Usage at the warning threshold gives a warning, at the quiescing
// threshold the server turns read-only.
package oracle.soa.tracking.business.resiliency.diskspace;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskSpaceMetricResiliencyManager implements DiskSpaceMetricResiliencyManagerMBean {

    public static final double DISKSPACE_WARNING_THRESHOLD = 80;
    public static final double DISKSPACE_QUIECING_THRESHOLD = 90;

    @Override
    public double getWarningThreshold() {
        return DISKSPACE_WARNING_THRESHOLD;
    }

    @Override
    public double getQuiescingThreshold() {
        return DISKSPACE_QUIECING_THRESHOLD;
    }

    @Override
    public Map<String, Double> getDiskSpaceMetricData() {
        Map<String, Double> usage = new LinkedHashMap<>();
        usage.put("ALSB_HOME", usedPercent(home("ALSB_HOME")));
        usage.put("DOMAIN_HOME", usedPercent(home("DOMAIN_HOME")));
        usage.put("/tmp", usedPercent(System.getProperty("java.io.tmpdir")));
        return usage;
    }

    /** The used share of the file system holding the path (or its nearest existing parent). */
    private static double usedPercent(String path) {
        File file = new File(path).getAbsoluteFile();
        while (!file.exists() && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        long total = file.getTotalSpace();
        return total == 0 ? 0 : (total - file.getUsableSpace()) * 100.0 / total;
    }

    private static String home(String name) {
        String value = System.getProperty(name);
        if (value == null || value.isEmpty()) {
            value = System.getenv(name);
        }
        return value == null || value.isEmpty() ? System.getProperty("user.dir") : value;
    }
}
