/*
 * Hands out one incident creator per IncidentType through a process-wide singleton, building each
 * creator lazily and caching it. get looks in the concurrent map first. Only on a miss does it
 * take the class lock, look again and call createInstance. That switch sends the three activation
 * types, the regeneration type, the two deactivation types and the web-console type to their
 * creator classes. Each type gets its own instance even when types share a class, because the
 * creator keeps its type and picks dumps by it. IMPORT has no case, so requesting it throws.
 */
package com.oracle.ics.abstraction.api.util.diagnostics;

import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSActivationIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSDeactivationIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSRegenerationIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSReportWebconsoleIncidentCreator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * A factory implementation of {@link ICSIncidentCreator}
 *
 */
public final class ICSIncidentCreatorFactory {
	
	private final Map<ICSIncidentCreator.IncidentType, ICSIncidentCreator> flyWeightMap = new ConcurrentHashMap<ICSIncidentCreator.IncidentType, ICSIncidentCreator>();
	/**
	 * Volatile so that a thread reading it outside the lock in getInstance sees a fully
	 * constructed factory.
	 */
	private static volatile ICSIncidentCreatorFactory instance = null;

	
	private ICSIncidentCreatorFactory(){
		
	}
	
	public static ICSIncidentCreatorFactory getInstance(){
		if (instance == null) {
            synchronized (ICSIncidentCreatorFactory.class) {
                if (instance == null) {
                    instance = new ICSIncidentCreatorFactory();
                }
            }
        }
        return instance;
	}
	
	
	/**
	 * Returns an instance of {@link ICSIncidentCreator} based on the given IncidentType.
	 * 
	 * @param type
	 * @return
	 */
	public ICSIncidentCreator get(ICSIncidentCreator.IncidentType type){
		// A null type throws NullPointerException here, because ConcurrentHashMap rejects null
		// keys.
		ICSIncidentCreator creator = flyWeightMap.get(type);
        if (creator == null) {
            synchronized (ICSIncidentCreatorFactory.class) {
                // Checked again under the lock, so two threads that both missed do not build two
                // creators; the second one finds the first one's entry.
                creator = flyWeightMap.get(type);
                if(creator == null){
                	creator = createInstance(type);
                	flyWeightMap.put(type, creator);
                }
            }
        }
        return creator;
	}

	private ICSIncidentCreator createInstance(ICSIncidentCreator.IncidentType type) {
		ICSIncidentCreator creator = null;
		switch(type){
		
		case ACTIVATION_GENERATION:
		case ACTIVATION_COMPILATION:
		case ACTIVATION_DEPLOYMENT:
				creator = new ICSActivationIncidentCreator(type);
				break;
				
		case REGENERATION_DESIGNTIME:
				creator = new ICSRegenerationIncidentCreator(type);
				break;
		case DEACTIVATION:
		case DEACTIVATION_ACTIVE_SCHEDULE:
				creator = new ICSDeactivationIncidentCreator(type);
				break;
		case REPORT_WEBCONSOLE_INCIDENT:
				creator = new ICSReportWebconsoleIncidentCreator(type);
				break;
		// IMPORT lands here. The exception leaves get and nothing is cached, so every later
		// request for it throws again.
		default: 
				throw new RuntimeException("Not supported");
		
		}
		return creator;
	}

}
