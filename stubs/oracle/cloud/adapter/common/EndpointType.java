// Stand-in for the adapter framework's endpoint type of an integration: REST (flowapi) or SOAP (flowsvc).
package oracle.cloud.adapter.common;

public enum EndpointType {
    REST("rest", "flowapi"),
    SOAP("soap", "flowsvc");

    private final String value;
    private final String path;

    EndpointType(String value, String path) {
        this.value = value;
        this.path = path;
    }

    /** The path segment of the endpoints of this type. */
    public String getPath() {
        return path;
    }

    /** e.g. "rest" or "REST" give REST. */
    public static EndpointType fromValue(String value) {
        for (EndpointType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No endpoint type " + value);
    }
}
