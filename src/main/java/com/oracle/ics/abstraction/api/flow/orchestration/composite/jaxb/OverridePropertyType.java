/*
 * Carries one overridden policy property as two attributes, name and value, read and written
 * through plain accessors.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A policy property overridden on a policy reference: a name and a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OverridePropertyType", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
public class OverridePropertyType {

    /**
     * Marked required for the schema, but nothing here enforces it; a null name is simply left out
     * when written.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * May stay null, giving a property with a name only.
     */
    @XmlAttribute(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
