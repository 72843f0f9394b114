/*
 * Extends the base incident metadata (error code, component id and module id, which go to the
 * superclass) with an incident name and a description. Both are set once in the constructor and
 * are only read through the getters.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

/**
 * A simple representation of incident metadata.
 */
public class ICSReportWebconsoleIncidentMetadata extends ICSIncidentMetaData {

	private final String incidentName;
	private final String description;

	public String getIncidentName() {
		return this.incidentName;
	}

	public String getDescription() {
		return this.description;
	}

	public ICSReportWebconsoleIncidentMetadata(
		        String errorCode,
		        String componentId,
				String moduleId,
		        String incidentName,
		        String description) {
		super(errorCode, componentId, moduleId);
		this.incidentName = incidentName;
		this.description = description;
	}
}
