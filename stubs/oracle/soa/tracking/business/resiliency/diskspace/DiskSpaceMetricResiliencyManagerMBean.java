// Stand-in for the process engine's disk-space resiliency manager of the domain's mounts.
package oracle.soa.tracking.business.resiliency.diskspace;

import java.util.Map;

public interface DiskSpaceMetricResiliencyManagerMBean {

    double getWarningThreshold();

    double getQuiescingThreshold();

    Map<String, Double> getDiskSpaceMetricData();
}
