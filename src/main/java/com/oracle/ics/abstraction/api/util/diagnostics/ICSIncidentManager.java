package com.oracle.ics.abstraction.api.util.diagnostics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.List;

/**
 * Read access to DFW incidents, with failures reported as ICSAbstractionException. A centralized
 * id joins a local incident id with the host and managed server port that created it.
 */
public interface ICSIncidentManager {
	
	/**
	 * Returns true if the passed incident Id is in a valid format.
	 * Note: This does not mean if that the incidentId does exist.
	 * @param incidentId
	 * @return
	 * @throws ICSAbstractionException
	 */
	public boolean isValidIncident(String incidentId) throws ICSAbstractionException ; 
	
	/**
	 * List all incidents logged by the current JVM.
	 * @return
	 * @throws ICSAbstractionException
	 */
	public List<ICSIncident> listIncidents() throws ICSAbstractionException ;
	
	 
	/**
	 * Get the incident detail for an existing incident.
	 * @param centralizedIncidentId The centralized incident id of the form xxxxxxxx@host:managed_server_port
	 * @return
	 * @throws ICSAbstractionException
	 */
	public ICSIncident getIncident(String centralizedIncidentId) throws ICSAbstractionException ;
	
	
	/**
	 * Returns the incident zip as bytes.
	 * @param centralizedIncidentId
	 * @throws ICSAbstractionException
	 */
	public byte[] getIncidentZip(String centralizedIncidentId) throws ICSAbstractionException;
	
	
	
}
