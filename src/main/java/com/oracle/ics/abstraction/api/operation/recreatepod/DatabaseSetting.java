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
		// Reads retentionPeriod without a null check, so it expects a retention period to be set
		// first. The no-argument constructor leaves that field null.
		return "Unit: "+this.retentionPeriod.getUnit()+", successRetentionValue: "+retentionPeriod.getSuccessRetentionValue()
                +", faultRetentionValue:"+retentionPeriod.getFaultRetentionValue();
	}

}
