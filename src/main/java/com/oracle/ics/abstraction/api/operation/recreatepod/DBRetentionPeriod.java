/*
 * Holds a success retention count, a fault retention count and a free-text unit. Both counts
 * default to 0 and the unit to null under the no-argument constructor. Setters store any int,
 * including negatives, with no check against the unit.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

public class DBRetentionPeriod  {
    
    public DBRetentionPeriod() {
        super();
    }
    /**
     * The two ints are success first, then fault, and swapping them still compiles.
     */
    public DBRetentionPeriod(int successRetentionValue, int faultRetentionValue,String unit)
    {
        super();
        this.successRetentionValue = successRetentionValue;
        this.faultRetentionValue = faultRetentionValue;
        this.unit = unit;
    }
    
    private int successRetentionValue = 0;
    private int faultRetentionValue = 0;
    private String unit;
    
      
    public void setSuccessRetentionValue(int retentionValue) {
        this.successRetentionValue = retentionValue;
    }

    public int getSuccessRetentionValue() {
        return successRetentionValue;
    }
    
    public void setFaultRetentionValue(int retentionValue) {
        this.faultRetentionValue = retentionValue;
    }

    public int getFaultRetentionValue() {
        return faultRetentionValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }
}
