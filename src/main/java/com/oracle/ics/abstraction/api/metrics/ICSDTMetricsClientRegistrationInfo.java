package com.oracle.ics.abstraction.api.metrics;

/**
 * A POJO class used to store metrics registration information using this
 */
public class ICSDTMetricsClientRegistrationInfo {

    /**
     * The fields are package-private and set directly by code in this package, as the Lookup
     * client does.
     */
    ICSDTMetricsResourceProcessedListener listener;
    ICSDTMetricsResourceParameterType parameterType;
    String metricName;

    /**
     * Verifies whether two REgistration object are equivalent or not.
     * @param object for comparison
     * @return true/false depending on equivalent registration object or not
     */
    @Override
    public boolean equals(Object object) {
        // The listener is ignored: the same parameter type and metric name mean the same
        // registration, even with different listeners.
        if (this == object) return true;
        if (!(object instanceof ICSDTMetricsClientRegistrationInfo)) return false;
        ICSDTMetricsClientRegistrationInfo other = (ICSDTMetricsClientRegistrationInfo)object;
        if (this.parameterType == null ? other.parameterType != null
            : !this.parameterType.equals(other.parameterType)) return false;
        if (this.metricName == null ? other.metricName != null
            : !this.metricName.equals(other.metricName)) return false;
        return true;
    }

    /**
     * Hash code built from the parameter type and the metric name.
     * @return hash code consistent with equals
     */
    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, with null hashing to 0, so equal
        // registrations hash alike.
        final int PRIME = 37;
        int result = 1;

        result = PRIME * result + (this.parameterType == null ? 0 : this.parameterType.hashCode());
        result = PRIME * result + (this.metricName == null ? 0 : this.metricName.hashCode());
        return result;
    }


}
