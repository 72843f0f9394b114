/*
 * Holds one trace setting for the manager and utils. Code, version and type locate the
 * ICS_RESOURCE row, the name selects the runtime trace type, and two booleans carry the payload
 * and activity-stream flags.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import java.io.Serializable;

public class ICSTracingParamTypes implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	/**
	 * Both flags start false, so a fresh instance is written to the table as "false".
	 */
	private boolean tracePayloadEnable = false;
	private boolean traceActivitystreamEnabled = false;
	private String version;
	private Types types;
	private Code globalTraceCode;
	
	public enum Types {
		ICS_GLOBAL_TRACE_FLAG,
		ICS_ProjectV2;
		/**
		 * Returns the constant's name unchanged, for example "ICS_GLOBAL_TRACE_FLAG", which is the
		 * RESOURCE_TYPE text stored and matched in SQL.
		 */
		@Override
		public String toString() {
			return super.toString();
			 
		}
	}
	
	public enum Code {
		GlobalTraceEnable;
		@Override
		public String toString() {
			return super.toString();
			 
		}
	}


	public void setGlobalTraceCode(Code globalTraceCode) {
		this.globalTraceCode = globalTraceCode;
	}
	public Code getGlobalTraceCode() {
		return globalTraceCode;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setTracePayloadEnable(boolean tracePayloadEnable) {
		this.tracePayloadEnable = tracePayloadEnable;
	}
	public boolean isTracePayloadEnable() {
		return tracePayloadEnable;
	}
	
	
	public void setTraceActivitystreamEnabled(boolean traceActivitystreamEnabled) {
		this.traceActivitystreamEnabled = traceActivitystreamEnabled;
	}
	public boolean isTraceActivitystreamEnabled() {
		return traceActivitystreamEnabled;
	}
	
	public void setTypes(Types types) {
		this.types = types;
	}
	public Types getTypes() {
		return types;
	}
	
}
