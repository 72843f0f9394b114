// Stand-in for the process engine's database space manager: keeps the nightly purge retention
// period in memory (until set, 7 days for successful and faulted instances alike).
package oracle.soa.tracking.business.resiliency;

import oracle.soa.tracking.business.resiliency.model.RetentionPeriod;
import oracle.soa.tracking.business.resiliency.model.RetentionUnit;

public class DBSpaceManager implements DBSpaceManagerMBean {

    private RetentionPeriod purgeRetentionPeriod = new RetentionPeriod(7, 7, RetentionUnit.DAYS);

    @Override
    public synchronized RetentionPeriod getPurgeRetentionPeriod() {
        return purgeRetentionPeriod;
    }

    @Override
    public synchronized void setPurgeRetentionPeriod(RetentionPeriod retentionPeriod) {
        this.purgeRetentionPeriod = retentionPeriod;
    }
}
