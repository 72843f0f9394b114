package com.oracle.ics.abstraction.api.util.diagnostics.creator;

import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.ErrorMessage;
import oracle.dfw.incident.Incident;
import oracle.dfw.incident.IncidentFacts;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSIncidentUtils;

/**
 * An abstract incident creator class. All incidents are created through concrete sub classes of this class. 
 *
 */
abstract class ICSAbstractIncidentCreator implements ICSIncidentCreator {
	
	/**
	 * Fixed per instance; subclasses switch on it in addCustomDumps to choose their dumps.
	 */
	private final ICSIncidentCreator.IncidentType incidentType;
	
	/**
	 * This method is to be always invoked through the {@link com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreatorFactory#get(com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreator.IncidentType)}
	 * 
	 * @param incidentType
	 */
	public ICSAbstractIncidentCreator(ICSIncidentCreator.IncidentType incidentType) {
		this.incidentType = incidentType;
	}

	
	/**
	 * Each call starts its own single-thread executor. The caller gets no incident id and sees no
	 * failure, because createIncident only logs errors.
	 */
	@Override
	public void createIncidentInBackground(final ICSIncidentMetaData incidentMetaData) {
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				createIncident(incidentMetaData);
			}
		};
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(task);
		// Let the worker thread end once the task is done
		exec.shutdown();
	}

	/**
	 * Any Exception inside the try is logged and turns into a null return, including a non-numeric
	 * local id.
	 */
	@Override
	public String createIncident(final ICSIncidentMetaData incidentMetaData) {
		String incidentId = null;
		try{
		// Create incident instance
			DiagnosticsFramework df = new DiagnosticsFramework();
			IncidentFacts facts = createIncidentFacts(incidentMetaData);
			Incident inc = df.getDDE().createIncident(facts, true);
			String localIncidentId = inc.getIncidentId(); 
			// Only a local incident id > 0 means the incident was created
			if(localIncidentId!=null && Integer.parseInt(localIncidentId) > 0){
				incidentId = ICSIncidentUtils.getGlobalIncidentId(inc, ICSIncidentUtils.getLocalServerIdentifier());
				// Success is logged at severe level with the centralized id and the type name.
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.INCIDENT_CREATED, incidentId, incidentType.toString());
			}else{
				incidentId = null;
				// log to print that it was not logged due to flood.
				ICSIncidentUtil.logSeverMessage("Incident was not created due to flood control.");
			}
		}catch(Exception e){
			// Log the same to the server log.
			ICSIncidentUtil.logSeverMessage("Unable to create incident, Message:"+e.getMessage());
		}
		return incidentId;
	}
	

	/**
	 * Generates the Incidentfacts from the given incidentMetadata. Some can be specific to the incident type (AC, DC, ..)
	 * @param incidentMetaData
	 * @return
	 */
	protected IncidentFacts createIncidentFacts(ICSIncidentMetaData incidentMetaData) {
		// Always create a system incident
		IncidentFacts facts =  IncidentFacts.createSystemIncidentFacts(System.currentTimeMillis(), new ErrorMessage(incidentMetaData.getErrorCode()),
			incidentMetaData.getComponentId(), incidentMetaData.getModuleId());
		facts.setSynchronous(false);
		if(incidentMetaData.getCause()!=null){
			//if exception is not null , attach the same
			facts.setThrowable(incidentMetaData.getCause());
		}
		// The subclass hook runs last, after the throwable is attached, and the facts it returns
		// are the ones used.
		facts = addCustomDumps(incidentMetaData, facts);
		return facts;
	}

	/**
	 * Every Incident creator should support adding custom dumps. So we make this a step of the template method.
	 * @param incidentMetaData
	 * @param facts
	 * @return
	 */
	protected abstract IncidentFacts addCustomDumps(ICSIncidentMetaData incidentMetaData, IncidentFacts facts);

	public ICSIncidentCreator.IncidentType getIncidentType(){
		return incidentType;
	}


}
