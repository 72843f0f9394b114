/*
 * Adds the activation dump to incident facts that the base creator has already built.
 * addCustomDumps accepts only the three ACTIVATION_* types, the ones the factory maps to this
 * class. It attaches ics.iar only when the metadata is ICSActivationIncidentMetaData; with plain
 * metadata the facts pass through unchanged.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.dfw.incident.IncidentFacts;

/**
 * Activation specific incidents creator.
 *
 */
public class ICSActivationIncidentCreator extends ICSAbstractIncidentCreator {

	
	public ICSActivationIncidentCreator(IncidentType incidentType) {
		super(incidentType);
	}

	@Override
	protected IncidentFacts addCustomDumps(ICSIncidentMetaData incidentMetaData, IncidentFacts facts) {
		IncidentType type = getIncidentType();
		IncidentFacts factsWithCustomDumps = facts;
		switch(type){
			// All activate step will have the same generic dump ics.iar
			case ACTIVATION_GENERATION:
			case ACTIVATION_COMPILATION:
			case ACTIVATION_DEPLOYMENT:
					if(incidentMetaData instanceof ICSActivationIncidentMetaData)
						factsWithCustomDumps = addActivationCustomDumps((ICSActivationIncidentMetaData)incidentMetaData, facts);
					break;
			default: 
					// Reached only by a creator built with another type. The base createIncident
					// catches the exception and logs it, so the caller receives null.
					throw new RuntimeException();
		}
		return factsWithCustomDumps;
	}

	/**
	 * Adds the ics.iar DFW dump to incident.
	 * @param incidentMetaData
	 * @param facts
	 * @return
	 */
	private IncidentFacts addActivationCustomDumps(ICSActivationIncidentMetaData incidentMetaData, IncidentFacts facts) {
		Map<String, Serializable> args = new HashMap<String, Serializable>();
		// The dump arguments are the integration code and version; a null from the metadata is
		// stored as a null value.
		args.put("integrationCode", incidentMetaData.getProjectCode());
		args.put("integrationVersion", incidentMetaData.getProjectVersion());
		facts.addNamedDiagnosticDump("ics.iar", args, null);
		return facts;
		
	}

}
