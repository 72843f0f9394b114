package com.oracle.ics.abstraction.api.metrics;

import com.oracle.ics.abstraction.api.common.resources.ICSDvm;

import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Design-time metrics client for Lookups
 *
 */
public class ICSDTLookupMetricsClient implements ICSDTMetricsResourceProcessedListener {

    /**
     * Keys in a fixed order: 0 is columns, 1 is rows, 2 is size. Both calculation and
     * consolidation iterate this array, so the keys must match.
     */
    private String[] lookupMetrics = new String[3];

    public ICSDTLookupMetricsClient() {
        lookupMetrics[0] =  "oic.environment.lookups.large_sized_columns.count" ;
        lookupMetrics[1] =  "oic.environment.lookups.large_sized_rows.count";
        lookupMetrics[2] =  "oic.environment.lookups.large_size.count";
    }


    /**
     * registers this class with the framework as a client.
     */
    public void registerWithFramework(){
        try {
        ICSDTMetricsClientRegistrationInfo registrationInfo = new ICSDTMetricsClientRegistrationInfo();
        registrationInfo.metricName = "Lookup";
        // ICS_DVM_OBJECT makes the calculation runnable pass this client ICSDvm instances.
        registrationInfo.parameterType = ICSDTMetricsResourceParameterType.ICS_DVM_OBJECT;
        registrationInfo.listener = this;
        ICSDTMetricsManager.registerClient(registrationInfo);
        } catch (Exception ex){
            // A failure is only logged; the client then stays unregistered and is never called.
            Diag.ABSTRACTION_API.severe("Lookup metrics client not able to register with framework",new Object[]{ex});
        }

    }
    /**
     * Returns an array with a JSONObject holding the Lookup metrics of the given DVM.
     *
     */
    @Override
    public JSONArray onResourceMetricsCalculationRequest(Object resource){
        try {
        // Any non-DVM input fails the cast and is caught below, which yields an empty array.
        Map <String, String> mapList = getLookupMetadataMetrics((ICSDvm)resource);
        JSONArray metricsArray = new JSONArray();
        JSONObject content = new JSONObject();
        for (String key : mapList.keySet())  {
            content.put(key, mapList.get(key));
        }
        // Always one object holding the three flags, each the string "0" or "1".
        metricsArray.put(content);
        return metricsArray;
        }catch(Exception ex){
            Diag.ABSTRACTION_API.severe("Unable to calculate Lookup metrics ",new Object[]{ex});
            return new JSONArray();
        }
    }


    /**
     * Returns the Lookup metadata map with the threshold passed.
     * Monitors and counts to identify how many lookups are exceeding threshold of metadata information like largest, column and row count.
     * @param DVM the DVM object
     * @return lookup metadata map. It will have all the thresholds(largest,row,column) and their values exceeding the threshold or not.
     */
    private Map<String, String> getLookupMetadataMetrics(ICSDvm DVM) {
            // Each counter ends as 0 or 1; it flags this one DVM and is not a running count.
            int ColumnCheckForMetrics = 0;
            int RowCheckForMetrics =0 ;
            int SizeCheckForMetrics = 0;
            Map <String, String> metadataMetrics = new HashMap<String, String>();
            try{
                // Thresholds are inclusive. Example: 20 columns, 99 rows and 2,000,000 bytes give
                // column 1, row 0, size 1.
                if(DVM.getColumnCount() >= 20)
                    ColumnCheckForMetrics++;
                if(DVM.getRowCount() >= 100)
                    RowCheckForMetrics++;
                if(DVM.getSizeInBytes() >= 1000000)
                    SizeCheckForMetrics++;

                metadataMetrics.put(lookupMetrics[0],String.valueOf(ColumnCheckForMetrics));
                metadataMetrics.put(lookupMetrics[1], String.valueOf(RowCheckForMetrics));
                metadataMetrics.put(lookupMetrics[2], String.valueOf(SizeCheckForMetrics));
            }
            catch (Exception ex){
                // On failure the map may be partial or empty. Consolidation treats a missing key
                // as not exceeded.
                Diag.ABSTRACTION_API.severe("Failed to process lookup metrics that exceed threshold", new Object[]{ex});
            }
            return metadataMetrics;
    }

    /**
     *Add count for total lookups and respective lookup properties violated
     *@param consolidated consolidated lookups map with lookup metrics and their count if triggered metrics criteria
     *@param jobj lookup metrics
     */
    @Override
    public void onResourceMetricsConsolidationRequest(Map<String, Integer> consolidated, JSONArray jobj) {
        try {
            // The total goes up once per call, meaning once per DVM, whether or not any threshold
            // was crossed.
            addCount(consolidated);
            for (int i = 0; i < jobj.length(); i++)  {
                JSONObject obj = jobj.getJSONObject(i);
                for (String individualMetric : lookupMetrics)  {
                    sumInConsolidatedForIndividualMetrics(consolidated, obj, individualMetric);
                }
            }
        } catch (Exception ex){
            Diag.ABSTRACTION_API.severe("Consolidation failed for the Lookup metrics", new Object[]{ex});
        }
    }

    /**
     *increments total lookups contained in the current project to consolidated
     */
    private void addCount(Map<String, Integer> consolidated) {
        String key = "oic.environment.lookups.total.count";
        int value = 1;

        if (consolidated.containsKey(key)) {
            value =  consolidated.get(key) + 1;
        }
        consolidated.put(key, value);

    }

    /**
     *increments total threshold violated
     */
    private void sumInConsolidatedForIndividualMetrics(Map<String, Integer> consolidated, JSONObject currentMetrics, String property) throws JSONException  {
        int newMetricValue = 0;
        if (consolidated.containsKey(property)) {
            newMetricValue =  consolidated.get(property);
        }
        // Only the exact string "1" counts, because flags are stored as strings by
        // getLookupMetadataMetrics.
        if (currentMetrics.has(property) && currentMetrics.getString(property).equals("1"))  {
            newMetricValue++;
        }

        // The key is written even when unchanged, so the consolidated map always holds all three
        // metrics, possibly as 0.
        consolidated.put(property, newMetricValue);
    }
}
