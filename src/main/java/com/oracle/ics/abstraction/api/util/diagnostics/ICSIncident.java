/*
 * Holds the details of one diagnostic incident as a serializable value. The second constructor
 * fills it from a DFW Incident plus the centralized id the caller already has. The no-argument
 * constructor and the setters let the fields be filled one at a time instead.
 */
package com.oracle.ics.abstraction.api.util.diagnostics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.Serializable;

import oracle.dfw.incident.Incident;
import oracle.ics.common.utils.ICSIncidentUtils;

public class ICSIncident implements Serializable {
	
	/**
	 * Centralized id as supplied by the caller, kept apart from localizedIncidentId, which is the
	 * id DFW assigned on the server that logged the incident.
	 */
	private String incidentId;
	private String incidentDirLocation;
	private long timeOfIncident;
	private String createdServerIdetifier;
	private String localizedIncidentId;

	public ICSIncident(){
		
	}
	

	/**
	 * Only the directory, time and local id are read from the incident; the server identifier
	 * comes from the centralized id instead.
	 */
	public ICSIncident(final String centralizedIncidentId, final Incident incident) throws ICSAbstractionException {
		super();
		this.incidentId = centralizedIncidentId;
		this.incidentDirLocation = incident.getIncidentDirectory();
		this.timeOfIncident = incident.getTimeOfIncident();
		// Derived from the centralized id rather than from the incident object, so it names
		// whichever server that id encodes.
		this.createdServerIdetifier = ICSIncidentUtils.getLocalServerIdentifierForIncidentId(centralizedIncidentId);
		this.localizedIncidentId =  incident.getIncidentId();
	}

	public String getIncidentId() {
		return incidentId;
	}

	public String getIncidentDirLocation() {
		return incidentDirLocation;
	}

	public long getTimeOfIncident() {
		return timeOfIncident;
	}

	public String getCreatedServerIdetifier() {
		return createdServerIdetifier;
	}

	public String getLocalizedIncidentId() {
		return localizedIncidentId;
	}


	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}


	public void setIncidentDirLocation(String incidentDirLocation) {
		this.incidentDirLocation = incidentDirLocation;
	}


	public void setTimeOfIncident(long timeOfIncident) {
		this.timeOfIncident = timeOfIncident;
	}


	public void setCreatedServerIdetifier(String createdServerIdetifier) {
		this.createdServerIdetifier = createdServerIdetifier;
	}


	public void setLocalizedIncidentId(String localizedIncidentId) {
		this.localizedIncidentId = localizedIncidentId;
	}
	
	
	
	
}
