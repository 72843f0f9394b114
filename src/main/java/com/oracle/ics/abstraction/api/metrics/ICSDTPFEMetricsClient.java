/*
 * Provides the parallel-for-each metrics client, which registers itself under the name "PFE" for
 * flow definitions. For calculation, it turns each per-loop map from ICSDesignTimeMetrics into one
 * JSON object. For consolidation, it counts the objects and, for five flag keys, counts how many
 * objects hold "true", writing under the dotted counter names set up in the constructor.
 */
package com.oracle.ics.abstraction.api.metrics;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ICSDTPFEMetricsClient implements ICSDTMetricsResourceProcessedListener {

	/**
	 * Maps each per-loop flag key to the consolidated counter it feeds. Only these keys are
	 * summed, so "milestone" is ignored.
	 */
	private Map<String, String> individualMetricKeysToConsolidatedMetricKey = new HashMap<String, String>();	
	
	public ICSDesignTimeMetrics designTimeMetrics = new ICSDesignTimeMetrics();
	
	public ICSDTPFEMetricsClient() {
		individualMetricKeysToConsolidatedMetricKey.put("downgrade", "oic.designtime.pfe.downgrade.count");
		individualMetricKeysToConsolidatedMetricKey.put("stageOutside", "oic.designtime.pfe.stageoutside.count");
		individualMetricKeysToConsolidatedMetricKey.put("stageReadWithMergeInside", "oic.designtime.pfe.stagereadwithmerge.count");
		individualMetricKeysToConsolidatedMetricKey.put("stageInside", "oic.designtime.pfe.stageinside.count");
		individualMetricKeysToConsolidatedMetricKey.put("stitchInside", "oic.designtime.pfe.stitchinside.count");
	}
	
	public void registerWithFramework() {
		try 
		{
			ICSDTMetricsClientRegistrationInfo registrationInfo = new ICSDTMetricsClientRegistrationInfo();
			registrationInfo.metricName = "PFE";
			registrationInfo.parameterType = ICSDTMetricsResourceParameterType.INTEGRATION_FLOW_DEF_OBJECT;
			registrationInfo.listener = this;
			// Failures are logged, and the client then stays unregistered.
			ICSDTMetricsManager.registerClient(registrationInfo);
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("Parallel For Each metrics client not able to register with framework", ex);
		}
    }


	@Override
	public JSONArray onResourceMetricsCalculationRequest(Object resource) {
		try {
			List<Map<String, String>> mapList = designTimeMetrics.getParallelForEachMetricsFromFlowDef((ICSFlowDef) resource);
			JSONArray metricsArray = new JSONArray();
			for(Map<String, String> metric : mapList) {
				JSONObject content = new JSONObject();
				for(String key : metric.keySet()) {
					content.put(key, metric.get(key));
				}
				metricsArray.put(content);
			}
			return metricsArray;			
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe("Unable to calculate ParallelForEach metrics for the flow ", ex);
			return new JSONArray();
		}
	}


	@Override
	public void onResourceMetricsConsolidationRequest(Map<String, Integer> consolidated, JSONArray contents) {
		try {
			// Each array element is one parallel for-each. Example:
			// [{downgrade:"true"},{downgrade:"true",stageInside:"false"}] adds 2 to the pfe count
			// and 2 to the downgrade counter, and puts the other four counters in the map with
			// nothing added.
			for(int i=0; i< contents.length(); i++) {
				JSONObject obj = contents.getJSONObject(i);
				addCount(consolidated);
				for (String key : individualMetricKeysToConsolidatedMetricKey.keySet()) {
					sumInConsolidatedForTrue(consolidated, obj, key);
				}
			}
		} catch (Exception ex) {
			// Counts added before the error stay in the shared map.
			Diag.ABSTRACTION_API.severe("Consolidation failed for the ParallelForEach metrics", ex);
		}
	}
	
	private void addCount(Map<String, Integer> consolidated) {
		String key = "oic.designtime.pfe.count";
		int value = 1;
		if(consolidated.containsKey(key)) {
			value = consolidated.get(key) + 1;
		}
		consolidated.put(key, value);
	}
	
	/**
	 * Writes the counter even when the flag is absent or not "true", so every mapped counter
	 * appears once any element is seen. Only the exact string "true" increments it.
	 */
	private void sumInConsolidatedForTrue(Map<String, Integer> consolidated, JSONObject currentMetrics, String property) throws JSONException {
		String consolidateKey = individualMetricKeysToConsolidatedMetricKey.get(property);
		int n = 0;
		if(consolidated.containsKey(consolidateKey)) {
			n = consolidated.get(consolidateKey);
		}
		if(currentMetrics.has(property)) {
			if(currentMetrics.getString(property).equals("true")) {
				n++;
			}
		}
		consolidated.put(consolidateKey, n);
	}

}
