// Stand-in for the service bus's service statistics: the names of the transport statistics.
package com.bea.wli.sb.service.monitoring;

public final class ServiceStatistics {
    public static final String TRANSPORT_MESSAGE_COUNT_STR = "transport-message-count";
    public static final String TRANSPORT_ERROR_COUNT_STR = "transport-error-count";
    public static final String TRANSPORT_RESPONSE_TIME_STR = "transport-response-time";

    private ServiceStatistics() {
    }
}
