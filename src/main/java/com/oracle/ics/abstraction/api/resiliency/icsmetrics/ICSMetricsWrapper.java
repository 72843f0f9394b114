/*
 * Keeps a single shared map of metrics keyed by metric type and derives a read-only flag from
 * them. Callers get the instance through getInstance and register metrics with setMetrics. Each
 * registration recomputes the flag over every stored metric. A lookup for a type never registered
 * returns null.
 */
package com.oracle.ics.abstraction.api.resiliency.icsmetrics;

import java.util.HashMap;
import java.util.Iterator;

public class ICSMetricsWrapper {
    private ICSMetricsWrapper(){

    }

    private static ICSMetricsWrapper INSTANCE = new ICSMetricsWrapper();

    public static ICSMetricsWrapper getInstance(){
        return INSTANCE;
    }

    private HashMap<ICSMetric.METRIC_TYPE, ICSMetric<?>> metricsMap = new HashMap<ICSMetric.METRIC_TYPE, ICSMetric<?>>();

    private boolean isReadOnly = false;
    public ICSMetric<?> getICSMetric(ICSMetric.METRIC_TYPE metricType){
        return metricsMap.get(metricType);
    }

    public void setMetrics(ICSMetric<?> metric){
        // A metric whose type is already present replaces the old entry, so replacing a read-only
        // metric can clear the flag on re-evaluation.
        metricsMap.put(metric.getMetricType(),metric);
        reEvaluateReadOnly();
    }

    // read-only as soon as any registered metric is read-only
    private void reEvaluateReadOnly(){
        // The result is built in a local and written to the field once at the end.
        boolean isReadOnly = false;

        Iterator<ICSMetric<?>> iterator = metricsMap.values().iterator();
        while(iterator.hasNext()){
            ICSMetric<?> metric = iterator.next();
            if(metric.isIsReadOnly()){
                isReadOnly = true;
            }
        }

        this.isReadOnly = isReadOnly;
    }

    public boolean isReadOnly (){
        return isReadOnly;
    }

}
