/*
 * Activation metadata that adds an immutable integration code and version.
 * ICSActivationIncidentCreator passes both as the arguments of the ics.iar dump.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

public class ICSActivationIncidentMetaData extends ICSIncidentMetaData {

	private final String projectCode;
	private final String projectVersion;
	

	public ICSActivationIncidentMetaData(String errorCode, String componentId,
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
