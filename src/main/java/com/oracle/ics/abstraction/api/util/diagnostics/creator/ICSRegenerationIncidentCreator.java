/*
 * Adds the ics.iar dump, built from the integration code and version, to facts for
 * REGENERATION_DESIGNTIME incidents. It does so only when the metadata is
 * ICSRegenerationIncidentMetaData; otherwise the facts pass through unchanged.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.dfw.incident.IncidentFacts;

public class ICSRegenerationIncidentCreator extends ICSAbstractIncidentCreator {
	
	public ICSRegenerationIncidentCreator(IncidentType incidentType) {
		super(incidentType);
	}

	@Override
	protected IncidentFacts addCustomDumps(
			ICSIncidentMetaData incidentMetaData, IncidentFacts facts) {

		IncidentType type = getIncidentType();
		IncidentFacts factsWithCustomDump = facts;
		switch(type){
		case REGENERATION_DESIGNTIME: if(incidentMetaData instanceof ICSRegenerationIncidentMetaData)
										factsWithCustomDump = addRegenerationCustomDumps((ICSRegenerationIncidentMetaData) incidentMetaData, facts);
										break;
		// Another type means the creator was not built by the factory. The base createIncident
		// catches this and returns null.
		default: throw new RuntimeException("Not supported.");
		}
		
		return factsWithCustomDump;
	}

	
	private IncidentFacts addRegenerationCustomDumps(	ICSRegenerationIncidentMetaData incidentMetaData, IncidentFacts facts) {
		Map<String, Serializable> args = new HashMap<String, Serializable>();
		args.put("integrationCode", incidentMetaData.getProjectCode());
		args.put("integrationVersion", incidentMetaData.getProjectVersion());
		facts.addNamedDiagnosticDump("ics.iar", args, null);
		return facts;
	}

}
