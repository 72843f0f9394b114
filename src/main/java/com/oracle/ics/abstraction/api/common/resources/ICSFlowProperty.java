package com.oracle.ics.abstraction.api.common.resources;

/**
 * A name/value property of an ICS flow design element.
 */
public class ICSFlowProperty {

    private String name = null;
    private String value = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
