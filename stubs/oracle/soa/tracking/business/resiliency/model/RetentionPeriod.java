// Stand-in for the process engine's purge settings: how long successful and faulted instances are
// kept before the purge removes them.
package oracle.soa.tracking.business.resiliency.model;

public class RetentionPeriod {

    private int successRetentionValue;
    private int faultRetentionValue;
    private RetentionUnit unit;

    public RetentionPeriod(int successRetentionValue, int faultRetentionValue, RetentionUnit unit) {
        this.successRetentionValue = successRetentionValue;
        this.faultRetentionValue = faultRetentionValue;
        this.unit = unit;
    }

    public int getSuccessRetentionValue() {
        return successRetentionValue;
    }

    public int getFaultRetentionValue() {
        return faultRetentionValue;
    }

    public RetentionUnit getUnit() {
        return unit;
    }

    public void setSuccessRetentionValue(int successRetentionValue) {
        this.successRetentionValue = successRetentionValue;
    }

    public void setFaultRetentionValue(int faultRetentionValue) {
        this.faultRetentionValue = faultRetentionValue;
    }

    public void setUnit(RetentionUnit unit) {
        this.unit = unit;
    }
}
