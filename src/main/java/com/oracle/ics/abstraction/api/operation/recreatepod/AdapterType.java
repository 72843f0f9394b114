/*
 * Jackson bean for a connection's adapter type: four string properties (name, display name, type,
 * version) filled through the setters and read back through the getters. JSON fields that match no
 * property are skipped instead of failing the read.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The <code>adapterType</code> object of a connection REST body, carried through
 * <code>ConnectionRs</code> as it was read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdapterType {

    /**
     * Each of these stays null when the JSON body omits it.
     */
    private String name;
    private String displayName;
    private String type;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
