// Stand-in for the adapter framework's endpoint helpers. The integration endpoints are served at
// <scheme>://<host>:<port>/integration/<flowapi|flowsvc>/<adapter>/<flow>/v<version>/; host and ports
// come from the settings oracle.cloud.adapter.endpoint.host, .http.port and .https.port (system
// property, then environment ICS_ENDPOINT_HOST, ICS_ENDPOINT_HTTP_PORT, ICS_ENDPOINT_HTTPS_PORT),
// localhost, 7001 and 7002 by default.
package oracle.cloud.adapter.common.api.util;

import oracle.cloud.adapter.common.EndpointType;

public class CommonUtils {
    /** e.g. REST, rest, ORDERS, 01 give integration/flowapi/rest/ORDERS/v01/. */
    public static String getContextURI(EndpointType type, String applicationPluginId, String flowCode,
            String flowVersion, boolean isSSL) {
        return "integration/" + type.getPath() + "/" + applicationPluginId + "/" + flowCode + "/v" + flowVersion + "/";
    }

    public static String getEndpointURL(EndpointType type, String applicationPluginId, String flowCode,
            String flowVersion, boolean isSSL) {
        String host = setting("oracle.cloud.adapter.endpoint.host", "ICS_ENDPOINT_HOST", "localhost");
        String port = isSSL ? setting("oracle.cloud.adapter.endpoint.https.port", "ICS_ENDPOINT_HTTPS_PORT", "7002")
                : setting("oracle.cloud.adapter.endpoint.http.port", "ICS_ENDPOINT_HTTP_PORT", "7001");
        return (isSSL ? "https" : "http") + "://" + host + ":" + port + "/"
                + getContextURI(type, applicationPluginId, flowCode, flowVersion, isSSL);
    }

    private static String setting(String property, String environment, String fallback) {
        String value = System.getProperty(property, System.getenv(environment));
        return value == null || value.isEmpty() ? fallback : value;
    }
}
