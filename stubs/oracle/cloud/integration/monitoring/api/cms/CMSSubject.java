// Stand-in for the monitoring service's subject: its external id (type and identifier), name and properties.
package oracle.cloud.integration.monitoring.api.cms;

import java.util.Map;

public class CMSSubject {
    private final String externalId;
    private final String name;
    private final Map<String, Object> properties;

    public CMSSubject(String externalId, String name, Map<String, Object> properties) {
        this.externalId = externalId;
        this.name = name;
        this.properties = properties;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
