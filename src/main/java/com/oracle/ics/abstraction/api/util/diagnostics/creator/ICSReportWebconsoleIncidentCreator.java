/*
 * Adds no dumps for REPORT_WEBCONSOLE_INCIDENT incidents. Instead it copies the reported incident
 * name into the ICS_INCIDENT_NAME context value and sets the facts' description. It does this only
 * for web-console metadata; any other type throws, which the base class logs as a null result.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

import oracle.dfw.incident.IncidentFacts;

public class ICSReportWebconsoleIncidentCreator extends ICSAbstractIncidentCreator{

	public ICSReportWebconsoleIncidentCreator(IncidentType incidentType) {
		super(incidentType);
	}

	@Override
	protected IncidentFacts addCustomDumps(
			ICSIncidentMetaData incidentMetaData, IncidentFacts facts) {

		IncidentType type = getIncidentType();
		IncidentFacts factsWithCustomDumps = facts;
		switch(type){
		case REPORT_WEBCONSOLE_INCIDENT:  
						if(incidentMetaData instanceof ICSReportWebconsoleIncidentMetadata)
							factsWithCustomDumps = addReportWebconsoleCustomDumps((ICSReportWebconsoleIncidentMetadata)incidentMetaData, facts);
						break;
		default: throw new RuntimeException();
		}
		return factsWithCustomDumps;
	}

	private IncidentFacts addReportWebconsoleCustomDumps(ICSReportWebconsoleIncidentMetadata incidentMetaData, IncidentFacts facts) {
		// Both values come straight from the metadata without checks, so nulls pass through to
		// DFW.
		facts.setContextValue("ICS_INCIDENT_NAME", incidentMetaData.getIncidentName());
		facts.setDescription(incidentMetaData.getDescription());		
		return facts;
	}
}
