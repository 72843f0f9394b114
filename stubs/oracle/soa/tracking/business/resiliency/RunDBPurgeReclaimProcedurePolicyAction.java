// Stand-in for the process engine's regular (auto) purge and reclaim policy action: keeps its
// parameters and whether it is enabled in memory. The unit is "D" (days) or "H" (hours) and both
// retention values must be positive.
package oracle.soa.tracking.business.resiliency;

import oracle.soa.tracking.business.resiliency.exception.PurgeReclaimParameterException;

public class RunDBPurgeReclaimProcedurePolicyAction implements RunDBPurgeReclaimProcedurePolicyActionMBean {

    private String unit;
    private int successRetentionValue;
    private int faultRetentionValue;
    private boolean enabled;

    @Override
    public synchronized void setPurgetReclaimParameters(String unit, int successRetentionValue, int faultRetentionValue)
        throws PurgeReclaimParameterException {
        if (!"D".equals(unit) && !"H".equals(unit)) {
            throw new PurgeReclaimParameterException("The retention unit must be D or H, not " + unit);
        }
        if (successRetentionValue <= 0 || faultRetentionValue <= 0) {
            throw new PurgeReclaimParameterException("The retention values must be positive: " + successRetentionValue + ", "
                + faultRetentionValue);
        }
        this.unit = unit;
        this.successRetentionValue = successRetentionValue;
        this.faultRetentionValue = faultRetentionValue;
    }

    @Override
    public synchronized void setEnabled(Boolean enabled) {
        this.enabled = Boolean.TRUE.equals(enabled);
    }
}
