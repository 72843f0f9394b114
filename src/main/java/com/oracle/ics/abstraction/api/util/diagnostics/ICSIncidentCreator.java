package com.oracle.ics.abstraction.api.util.diagnostics;

/**
 * An ICS Incident creator interface. All incidents should be created through this layer. 
 */
public interface ICSIncidentCreator {
	
	/**
	 * Enum List of Type of Incident Creators currently supported.
	 */
	enum IncidentType {
		/**
		 * Several types share one group string. The three activation steps all map to ACTIVATION
		 * and both deactivation types map to DEACTIVATION.
		 */
		ACTIVATION_GENERATION("ACTIVATION"), 
		ACTIVATION_COMPILATION("ACTIVATION"),
		ACTIVATION_DEPLOYMENT("ACTIVATION"),
		DEACTIVATION("DEACTIVATION"),
		DEACTIVATION_ACTIVE_SCHEDULE("DEACTIVATION"),
		IMPORT("IMPORT"), 
		REGENERATION_DESIGNTIME("REGENERATION"),
		REPORT_WEBCONSOLE_INCIDENT("REPORT_INCIDENT");
		
		private final String typeGroup;
		
		IncidentType(String typeGroup){
			this.typeGroup = typeGroup;
		}
		
		/**
		 * Compare groups instead of constants when any step of a family should match.
		 */
		public String getGroup(){
			return this.typeGroup;
		}
	};
	
	
	/**
	 * Creates an ICS diag incident with the given meta data. 
	 * This method does not throw exception, but prints the error to the server log if the incident can not be logged. 
	 * For performance, use {@link ICSIncidentCreator#createIncidentInBackground(ICSIncidentMetaData)} instead.
	 * @param incidentMetaData
	 * @return  The centralized incident id in case of success or null otherwise.
	 */
	public String createIncident(ICSIncidentMetaData incidentMetaData);
	
	/**
	 * Schedules an asynchronous incident creation on a single thread task and then returns immediately.
	 * It returns immediately so that performance is not affected by the overloaded incident creation.
	 * @param incidentMetaData
	 */
	public void createIncidentInBackground(final ICSIncidentMetaData incidentMetaData);

}
