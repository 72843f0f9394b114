/*
 * Aggregates per-integration design-time metrics into one consolidated record, and is meant to run
 * on its own thread. run() loads every stored individual metrics record, splits each record's JSON
 * object into (metric name, JSON array) pairs, and groups the arrays by name. Each registered
 * client whose metric name has arrays is then handed every one of those arrays in turn, together
 * with a single shared count map that it updates in place. The filled map is serialized to JSON
 * and upserted as the consolidated record, and failures are logged rather than thrown.
 */
package com.oracle.ics.abstraction.api.metrics;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsConsolidatedManager;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsIndividualManager;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsManagerFactory;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsConsolidated;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ICSDTMetricsConsolidateRunnable implements Runnable {

	@Override
	public void run() {
		// Any exception here, including a record value that is not a JSON array, is logged and
		// ends the run before anything is persisted.
		try {
			List<IndividualMetricClientData> metrics = getIndividualMetrics();
			List<ICSDTMetricsClientRegistrationInfo> registrations = ICSDTMetricsManager.getRegistrations();
			Map<String, Integer> consolidatedMetrics = new HashMap<String, Integer>();
			Map<String, List<JSONArray>> metricsContents = new HashMap<String, List<JSONArray>>();
			// Example: records {"PFE":[a,b]} and {"PFE":[c]} give "PFE" -> [[a,b],[c]], so the PFE
			// listener is later called twice.
			for(IndividualMetricClientData metric : metrics) {
					if(!metricsContents.containsKey(metric.name)) {
						metricsContents.put(metric.name, new ArrayList<JSONArray>());
					}
					metricsContents.get(metric.name).add(metric.content);
			}			
			// Arrays under a name that no registration claims are never read, and a registration
			// with no stored data for its name is skipped.
			for(ICSDTMetricsClientRegistrationInfo registrationInfo : registrations) {
				if(!metricsContents.containsKey(registrationInfo.metricName)) {
					continue;
				}
				List<JSONArray> contents = metricsContents.get(registrationInfo.metricName);
				for(JSONArray content :  contents) {
					registrationInfo.listener.onResourceMetricsConsolidationRequest(consolidatedMetrics, content);
				}
			}
			String consolidatedJson = convertMapToJsonString(consolidatedMetrics);
			updateConsolidatedMetrics(consolidatedJson);
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(ex.getMessage(), ex);
		}
	}
	
	private class IndividualMetricClientData {
		String name;
		JSONArray content;
	}
	
	/**
	 * Every top-level key of a record becomes one entry, so a record holding two metric names
	 * yields two entries. getJSONArray throws if a value is not an array.
	 */
	private List<IndividualMetricClientData> getIndividualMetrics() throws JSONException, ICSAbstractionException {
		List<IndividualMetricClientData> list = new ArrayList<IndividualMetricClientData>();
		ICSDTMetricsIndividualManager individualMetricsManager = 
			      ICSDTMetricsManagerFactory.getIndividualMetricsManager();
		List<ICSDesignTimeMetricsIndividual> metrics = individualMetricsManager.getAllDTMetrics();
		for (ICSDesignTimeMetricsIndividual metric : metrics) {
			JSONObject json = new JSONObject(metric.getContent());
			Iterator metricNames = json.keys();
			while(metricNames.hasNext()) {
				String metricName = metricNames.next().toString();
				IndividualMetricClientData info = new IndividualMetricClientData();
				info.name = metricName;
				info.content = json.getJSONArray(metricName);
				list.add(info);
			}
		}
		return list;
	}
		
	/**
	 * A serialization failure is logged and yields "{}", so an empty consolidated record is stored
	 * instead of none.
	 */
	private String convertMapToJsonString(Map<String, Integer> consolidatedMetrics) {
		ObjectMapper objectMapper = new ObjectMapper(); 
		try {
			return objectMapper.writeValueAsString(consolidatedMetrics);
		} catch (JsonProcessingException e) {
			Diag.ABSTRACTION_API.severe(e.getMessage(), e);
			return "{}";
		}
	}
	
	/**
	 * Persistence errors are only logged, so the caller cannot tell whether the upsert happened.
	 */
	private void updateConsolidatedMetrics(String json) {
		ICSDTMetricsConsolidatedManager consolidatedMetricsManager = 
			      ICSDTMetricsManagerFactory.getConsolidatedMetricsManager();
		try {
			ICSDesignTimeMetricsConsolidated consolidatedMetrics = new ICSDesignTimeMetricsConsolidated();
			consolidatedMetrics.setContent(json);
			consolidatedMetricsManager.upsert(consolidatedMetrics);
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe("Consolidated metrics persistence error:", e);
		}
	}

}
