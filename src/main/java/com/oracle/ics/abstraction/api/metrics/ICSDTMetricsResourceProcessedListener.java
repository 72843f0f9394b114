/*
 * The callback pair a metrics client implements: build one resource's metric array, then fold
 * stored arrays into shared counts.
 */
package com.oracle.ics.abstraction.api.metrics;

import java.util.Map;

import org.codehaus.jettison.json.JSONArray;

public interface ICSDTMetricsResourceProcessedListener {
	
	JSONArray onResourceMetricsCalculationRequest(Object resourceObject);
	
	void onResourceMetricsConsolidationRequest(Map<String, Integer> consolidatedMetrics, JSONArray contents);

}
