package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter (connection) of an application in an ICS flow: its code, name, description, type
 * and endpoint properties.
 */
public class ICSAdapterType {

    private String code = null;
    private String name = null;
    private String description = null;
    private String type = null;

    /**
     * Starts empty; the getter returns the live list, so callers add to it in place.
     */
    private List<ICSFlowProperty> icsEndPointProperty = new ArrayList<ICSFlowProperty>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ICSFlowProperty> getIcsEndPointProperty() {
        return icsEndPointProperty;
    }
}
