/*
 * Keeps a static registry of metrics clients and exposes entry points that start calculation or
 * consolidation on fresh threads. It also reads the stored consolidated counts back into a map.
 * Clients register once, and the consolidation runnable reads the same list through
 * getRegistrations().
 */
package com.oracle.ics.abstraction.api.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsConsolidatedManager;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ICSDTMetricsManager {
	
	private ICSDTMetricsManager() {
		//Hide the constructor
	}
	
	/**
	 * A copy-on-write list, so a consolidation thread iterating it sees a stable snapshot even
	 * while clients register.
	 */
	static List<ICSDTMetricsClientRegistrationInfo> registrations = new CopyOnWriteArrayList<ICSDTMetricsClientRegistrationInfo>();

	/**
	 * Synchronized so that the contains check and the add run as one step. A registration equal to
	 * one already listed is dropped.
	 */
	public static synchronized void registerClient(ICSDTMetricsClientRegistrationInfo registrationInfo) {
		if(registrations.contains(registrationInfo)) {
			return;
		}
		registrations.add(registrationInfo);
	}

	/**
	 * Starts a new, unjoined thread on each call and returns immediately. Overlapping calls each
	 * run their own consolidation and upsert.
	 */
	public static void consolidateInNewThread() {
		try {
			Runnable runnable = new ICSDTMetricsConsolidateRunnable();
			 
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(
					"Unable to start the thread to consolidate the design time metrics", ex);
		}
	}
	
	public static void calculateInNewThread() {
		try {
			Runnable runnable = new ICSDTMetricsCalculateRunnable();
			 
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(
					"Unable to start the thread to calculate the design time metrics", ex);
		}
	}
	
	/**
	 * Returns the shared list itself rather than a copy, so callers also see later registrations.
	 */
	public static List<ICSDTMetricsClientRegistrationInfo> getRegistrations() {
		return registrations;
	}
	
	/**
	 * With no stored record the map is empty. Otherwise each value is read as a string and parsed
	 * with Integer.parseInt: for example, {"oic.designtime.pfe.count":3} gives 3, and a
	 * non-integer value throws NumberFormatException.
	 */
	public static Map<String, Integer> readConsolidatedMetrics() throws JSONException, ICSAbstractionException {
		Map<String, Integer> map = new HashMap<String, Integer>();
		ICSDTMetricsConsolidatedManager consolidatedMetricsManager = 
			      ICSDTMetricsManagerFactory.getConsolidatedMetricsManager();
		ICSResource icsResource = consolidatedMetricsManager.read();
		if (icsResource != null) {
			JSONObject obj = new JSONObject(icsResource.getContent());
			Iterator it = obj.keys(); 
			while(it.hasNext()) {
				String key = it.next().toString();
				map.put(key, Integer.parseInt(obj.getString(key)));
			}			
		}
		return map;
    }


}
