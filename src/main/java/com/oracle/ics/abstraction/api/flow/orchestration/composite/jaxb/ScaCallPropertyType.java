/*
 * Maps a call property element to its name attribute and its text value, with plain accessors.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A property of a call service or call reference: a name and the value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScaCallPropertyType", namespace = "http://xmlns.oracle.com/sca/1.0-ext", propOrder = {"value"})
public class ScaCallPropertyType {

    // Holds the element's text content rather than an attribute, so it becomes the element body
    // when written.
    @XmlValue
    protected String value;
    // Required per the annotation, yet unchecked here; set it before writing.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
