// Stand-in for the metrics emitter: every emitted value is kept in memory, in order, to be read back.
package oracle.cloud.integration.metrics;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MetricEmitter {
    private static final MetricEmitter INSTANCE = new MetricEmitter();

    private final List<Map.Entry<MetricName, Long>> emitted = new ArrayList<Map.Entry<MetricName, Long>>();

    public static MetricEmitter get() {
        return INSTANCE;
    }

    public synchronized void emit(MetricName name, long value) {
        emitted.add(new SimpleImmutableEntry<MetricName, Long>(name, value));
    }

    /** What was emitted so far, oldest first. */
    public synchronized List<Map.Entry<MetricName, Long>> getEmitted() {
        return new ArrayList<Map.Entry<MetricName, Long>>(emitted);
    }
}
