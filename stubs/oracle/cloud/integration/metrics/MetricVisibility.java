// Stand-in for the metrics emitter's visibility of a metric.
package oracle.cloud.integration.metrics;

public enum MetricVisibility {
    ORACLE_INTERNAL
}
