package com.oracle.ics.abstraction.api.common.resources;

import java.util.Properties;

/**
 * A named property store kept as a resource (for example ICSEnvironment.properties). The
 * properties travel with the resource when it is serialized.
 */
public class ICSProperties extends ICSResource {

    private static final long serialVersionUID = 1L;

    private Properties properties = new Properties();

    public ICSProperties() {
        super(ResourceTypes.ICS_PROPERTIES.toString());
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Returns null when the key is not set.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void deleteProperty(String key) {
        properties.remove(key);
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_PROPERTIES.toString();
    }
}
