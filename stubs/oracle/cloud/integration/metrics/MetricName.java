// Stand-in for the metrics emitter's metric name: a name with its visibility and dimensions, built by a builder.
package oracle.cloud.integration.metrics;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class MetricName {
    private final String name;
    private final MetricVisibility visibility;
    private final Map<String, String> dimensions;

    private MetricName(Builder builder) {
        this.name = builder.name;
        this.visibility = builder.visibility;
        this.dimensions = Collections.unmodifiableMap(new TreeMap<String, String>(builder.dimensions));
    }

    public static Builder name(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public MetricVisibility getVisibility() {
        return visibility;
    }

    public Map<String, String> getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return name + dimensions;
    }

    public static final class Builder {
        private final String name;
        private MetricVisibility visibility;
        private final Map<String, String> dimensions = new TreeMap<String, String>();

        private Builder(String name) {
            this.name = name;
        }

        public Builder visibility(MetricVisibility visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder addAllDimensions(Map<String, String> dimensions) {
            this.dimensions.putAll(dimensions);
            return this;
        }

        public MetricName build() {
            return new MetricName(this);
        }
    }
}
