/*
 * Wraps a single DBRetentionPeriod, which stays null after the no-argument constructor until
 * setRetentionPeriod is called.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

public class DatabaseSetting {
	
	private DBRetentionPeriod retentionPeriod;

	public DatabaseSetting(DBRetentionPeriod retentionPeriod) {
		super();
		this.retentionPeriod = retentionPeriod;
	}
	public DatabaseSetting(){
	}
	public void setRetentionPeriod(DBRetentionPeriod retentionPeriod) {
		this.retentionPeriod = retentionPeriod;
	}
	public DBRetentionPeriod getRetentionPeriod() {
		return retentionPeriod;
	}
	
	@Override
	public String toString(){
		// The no-argument constructor leaves retentionPeriod null, so that case is described
		// separately.
		if (this.retentionPeriod == null) {
			return "retentionPeriod: null";
		}
		// Example: unit "days", success 30 and fault 60 give "Unit: days, successRetentionValue:
		// 30, faultRetentionValue:60", with no space after the last colon.
		return "Unit: "+this.retentionPeriod.getUnit()+", successRetentionValue: "+retentionPeriod.getSuccessRetentionValue()
                +", faultRetentionValue:"+retentionPeriod.getFaultRetentionValue();
	}

}
