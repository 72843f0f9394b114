// Stand-in for the process engine's disk-space resiliency manager of the /tmp mount: its warning and
// quiescing thresholds, in percent of used space.
package oracle.soa.tracking.business.resiliency.diskspace;

public class TmpDiskSpaceMetricResiliencyManager implements TmpDiskSpaceMetricResiliencyManagerMBean {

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
}
