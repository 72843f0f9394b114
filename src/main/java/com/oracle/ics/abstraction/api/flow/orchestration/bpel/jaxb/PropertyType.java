/*
 * Maps the extension's propertyType: the element text is the property value and the required name
 * attribute identifies it.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB binding for the extension's property element: a name attribute and the value as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propertyType", namespace = "http://schemas.oracle.com/bpel/extension")
public class PropertyType {

    /**
     * Bound as the element text, so this type holds no child elements, only attributes beside the
     * text.
     */
    @XmlValue
    protected String value;
    /**
     * The schema requires this attribute, but setName does not enforce it.
     */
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
