/*
 * Maps a property element whose text is the value and whose attributes give name, type and
 * multiplicity; JAXB fills and writes the fields directly.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * A composite, component or binding property: &lt;property name="..." type="xs:string"
 * many="false"&gt;value&lt;/property&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property", propOrder = {"value"})
public class Property {

    @XmlValue
    protected String value;
    // On reading, the collapsing adapter trims the name and folds inner whitespace runs to one
    // space, so a padded name still matches.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String name;
    // Written as given; "xs:string" resolves through the xmlns:xs the composite root declares.
    @XmlAttribute(name = "type")
    protected QName type;
    // A Boolean, so an absent attribute reads as null and setMany(null) leaves the attribute out.
    @XmlAttribute(name = "many")
    protected Boolean many;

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

    public QName getType() {
        return type;
    }

    public void setType(QName value) {
        this.type = value;
    }

    public boolean isMany() {
        // Treats a missing attribute as false: null gives false, and only TRUE gives true.
        return many != null && many;
    }

    public void setMany(Boolean value) {
        this.many = value;
    }
}
