/*
 * Carries what is needed to file an incident. The three constructor values are fixed at creation,
 * while the cause and the user are optional setters. Subclasses add type-specific fields that the
 * matching creator reads for its dumps.
 */
package com.oracle.ics.abstraction.api.util.diagnostics;

public class ICSIncidentMetaData {
	
	private String errorCode;
	private String componentId;
	private String moduleId;
	/**
	 * When left null, the base creator attaches no throwable to the incident facts.
	 */
	private Throwable cause;
	private String user;
	
	public ICSIncidentMetaData(String errorCode, String componentId, String moduleId) {
		super();
		this.errorCode = errorCode;
		this.componentId = componentId;
		this.moduleId = moduleId;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public String getUser() {
		return user;
	}
	public String getErrorCode() {
		return errorCode;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}

	public String getComponentId() {
		return componentId;
	}
	public String getModuleId() {
		return moduleId;
	}
}
