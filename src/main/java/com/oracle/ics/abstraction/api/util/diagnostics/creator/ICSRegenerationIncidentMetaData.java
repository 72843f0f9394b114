/*
 * Regeneration metadata with an immutable integration code and version.
 * ICSRegenerationIncidentCreator uses them as the ics.iar dump arguments.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

public class ICSRegenerationIncidentMetaData extends ICSIncidentMetaData{

	private final String projectCode;
	private final String projectVersion;

	public ICSRegenerationIncidentMetaData(String errorCode, String componentId,
			String moduleId, String projectCode, String projectVersion) {
		super(errorCode, componentId, moduleId);
		this.projectCode = projectCode;
		this.projectVersion = projectVersion;
	}
	public String getProjectCode() {
		return projectCode;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

}
