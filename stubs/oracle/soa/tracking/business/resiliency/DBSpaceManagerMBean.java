// Stand-in for the process engine's database space manager: its nightly purge retention period.
package oracle.soa.tracking.business.resiliency;

import oracle.soa.tracking.business.resiliency.model.RetentionPeriod;

public interface DBSpaceManagerMBean {

    RetentionPeriod getPurgeRetentionPeriod();

    void setPurgeRetentionPeriod(RetentionPeriod retentionPeriod);
}
