/*
 * Maps a named set of properties: a required name attribute in the policy namespace and zero or
 * more Property child elements, each a PropertyType.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "PropertySetType",
        namespace = "http://schemas.oracle.com/ws/2006/01/policy",
        propOrder = {"property"}
)
public class PropertySetType {
    @XmlElement(
            name = "Property"
    )
    protected List<PropertyType> property;
    @XmlAttribute(
            name = "name",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy",
            required = true
    )
    protected String name;

    public PropertySetType() {
    }

    // Creates the list when first asked and returns the stored list, so an empty set reads as an
    // empty list and entries are added by changing it.
    public List<PropertyType> getProperty() {
        if(this.property == null) {
            this.property = new ArrayList();
        }

        return this.property;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
