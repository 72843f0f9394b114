// Stand-in for the process engine's disk-space resiliency manager of the /tmp mount.
package oracle.soa.tracking.business.resiliency.diskspace;

public interface TmpDiskSpaceMetricResiliencyManagerMBean {

    double getWarningThreshold();

    double getQuiescingThreshold();
}
