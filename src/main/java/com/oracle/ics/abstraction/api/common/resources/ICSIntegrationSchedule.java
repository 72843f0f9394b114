/*
 * Serializable record of an integration's schedule state, identified by code and version. It also
 * keeps a schedule id, persisted state, request id, start and end times as strings, and an
 * association state. Equality and hashing look only at code and version, so two instances with
 * different schedule details still count as equal and hash alike.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.io.Serializable;

/**
 * This component provides properties for the scheduler
 * persistence state of an Integration in ICS.
 */
public class ICSIntegrationSchedule implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ASSOCIATION_STATE {ACTIVE, EXPIRED, PASSIVE};
	//----- Instance fields. -----------------------------------------------------------------------------------------------------------
	private String code = null;
	private String version = null;
	private String scheduleId = null;
	private String schedulePersistedState = null;
	private String essRequestID= null;
	private String scheduleStartTime= null;
	private String scheduleEndTime= null;
	private ASSOCIATION_STATE associateState=null;
	
	public ICSIntegrationSchedule(){
	}
	
	public ICSIntegrationSchedule (String code, String version){
		this.code = code;
		this.version = version;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}

	public void setVersion(String version ) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	
	public void setSchedulePersistedState(String schedulePersistedState ) {
		this.schedulePersistedState = schedulePersistedState;
	}
	public String getSchedulePersistedState() {
		return schedulePersistedState;
	}
	
	public void setEssRequestID(String essRequestID) {
		this.essRequestID = essRequestID;
	}
	
	public String getEssRequestID() {
		return essRequestID;
	}
	
	public void setScheduleStartTime(String scheduleStartTime ) {
		this.scheduleStartTime = scheduleStartTime;
	}
	
	public String getScheduleStartTime() {
		return scheduleStartTime;
	}
	
	public void setScheduleEndTime(String scheduleEndTime ) {
		this.scheduleEndTime = scheduleEndTime;
	}
	
	public String getScheduleEndTime() {
		return scheduleEndTime;
	}
	
	/**
	 * The String overload below is the other way to set this; this one stores the value as given,
	 * null included.
	 */
	public void setAssociateState(ASSOCIATION_STATE associateState) {
		this.associateState = associateState;
	}
	
	/**
	 * Only the exact upper-case names map to enum values. Any other text, such as "active", and
	 * null leave the current state unchanged instead of clearing it or throwing.
	 */
	public void setAssociateState(String associateState) {
		if(associateState!=null){
			switch(associateState){
		        case "ACTIVE" : this.associateState = ASSOCIATION_STATE.ACTIVE; break;
		        case "EXPIRED" : this.associateState = ASSOCIATION_STATE.EXPIRED; break;
		        case "PASSIVE" : this.associateState = ASSOCIATION_STATE.PASSIVE; break;
			}
		}
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	
	public String getScheduleId() {
		return scheduleId;
	}
	

	public ASSOCIATION_STATE getAssociateState() {
		return associateState;
	}
		
	@Override 
	public boolean equals(Object obj) { 
		boolean equal = false;
	  if (this == obj) { 
		  equal = true; 
		} else if (!(obj instanceof ICSIntegrationSchedule)) { 
			equal = false; 
		} else { 
			ICSIntegrationSchedule integSchedule = (ICSIntegrationSchedule) obj;
			boolean codeEqual = false;

			// A field matches when both values are non-null and equal, or when both are null; one
			// null and one not fails. So ("A", null) equals ("A", null) but not ("A", "1").
			if (this.code != null && integSchedule.getCode() != null) {
				codeEqual = this.code.equals(integSchedule.getCode());
			} else if (this.code == null && integSchedule.getCode() == null) {
				codeEqual = true;
			}

			boolean versionEqual = false;
			if (this.version != null && integSchedule.getVersion() != null) {
				versionEqual = this.version.equals(integSchedule.getVersion());
			} else if (this.version == null && integSchedule.getVersion() == null) {
				versionEqual = true;
			}
			equal = codeEqual && versionEqual;
		} 
	  return equal; 
	} 
	
	@Override
	public int hashCode() { 
		// Combines only code and version, the same fields equals compares, so equal objects get
		// equal hashes; a null field adds 0. With both null: 31 * 17 = 527, then 31 * 527 = 16337.
		int result = 17; 
		result = 31 * result + (this.code != null ? this.code.hashCode() : 0); 
		result = 31 * result + (this.version != null ? this.version.hashCode() : 0); 
		return result; 
	}  
}
