/*
 * Adds deactivation dumps to the base incident facts. Both DEACTIVATION types get ics.iar,
 * soa.composite and ics.generatedartifacts, all built from the integration code and version.
 * DEACTIVATION_ACTIVE_SCHEDULE also gets ess.requests, added after the common dumps. Metadata of
 * any other class leaves the facts unchanged. Any other type throws, which createIncident catches,
 * logs and turns into a null result.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.dfw.incident.IncidentFacts;

public class ICSDeactivationIncidentCreator extends ICSAbstractIncidentCreator {

	public ICSDeactivationIncidentCreator(IncidentType incidentType) {
		super(incidentType);
	}

	@Override
	protected IncidentFacts addCustomDumps(
			ICSIncidentMetaData incidentMetaData, IncidentFacts facts) {
		IncidentType type = getIncidentType();
		IncidentFacts factsWithCustomDump = facts;
		switch(type){
		case DEACTIVATION_ACTIVE_SCHEDULE: 
				if(incidentMetaData instanceof ICSDeactivationIncidentMetadata){
					factsWithCustomDump = addDeactivationCustomDumps((ICSDeactivationIncidentMetadata) incidentMetaData, facts);
					// Works on the result of the common step, so the active-schedule dump comes
					// after the three common ones.
					factsWithCustomDump = addDeactivationActiveScheduleCustomDumps((ICSDeactivationIncidentMetadata) incidentMetaData, factsWithCustomDump);
				}
				break;
		case DEACTIVATION: 
				if(incidentMetaData instanceof ICSDeactivationIncidentMetadata){
					factsWithCustomDump = addDeactivationCustomDumps((ICSDeactivationIncidentMetadata) incidentMetaData, facts);
				}
				break;
		default:
				throw new RuntimeException("Not supported.");
		}
		
		return factsWithCustomDump;
	}
	
	private IncidentFacts addDeactivationCustomDumps(	ICSDeactivationIncidentMetadata incidentMetaData, IncidentFacts facts) {
		Map<String, Serializable> args = new HashMap<String, Serializable>();
		args.put("integrationCode", incidentMetaData.getProjectCode());
		args.put("integrationVersion", incidentMetaData.getProjectVersion());
		// Common for active schedule and shallow deactivation
		facts.addNamedDiagnosticDump("ics.iar", args, null);

		// soa.composite uses its own keys: compositeName and revision take the integration code
		// and version, and partition is fixed to "*".
		Map<String, Serializable> soaCompositeArgs = new HashMap<String, Serializable>();
		soaCompositeArgs.put("partition", "*");
		soaCompositeArgs.put("compositeName",incidentMetaData.getProjectCode());
		soaCompositeArgs.put("revision",incidentMetaData.getProjectVersion());
		facts.addNamedDiagnosticDump("soa.composite", soaCompositeArgs, "soa-infra");
		// Reuses the args map built for ics.iar, so both dumps get the same integrationCode and
		// integrationVersion entries.
		facts.addNamedDiagnosticDump("ics.generatedartifacts", args, null);
		
		return facts;
	}
	
	private IncidentFacts addDeactivationActiveScheduleCustomDumps(	ICSDeactivationIncidentMetadata incidentMetaData, IncidentFacts facts) 
	{
		// If active schedule, then add the ess.requests dump as well
		facts.addNamedDiagnosticDump("ess.requests", null, "ESSAPP");
		return facts;
	}

}
