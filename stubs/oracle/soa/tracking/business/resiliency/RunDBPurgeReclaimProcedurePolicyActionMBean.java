// Stand-in for the process engine's regular (auto) purge and reclaim policy action.
package oracle.soa.tracking.business.resiliency;

import oracle.soa.tracking.business.resiliency.exception.PurgeReclaimParameterException;

public interface RunDBPurgeReclaimProcedurePolicyActionMBean {

    void setPurgetReclaimParameters(String unit, int successRetentionValue, int faultRetentionValue) throws PurgeReclaimParameterException;

    void setEnabled(Boolean enabled);
}
