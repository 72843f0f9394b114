/*
 * Binds a link declared in a flow, identified only by its name. A TTarget refers to the link
 * through its linkName attribute.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB binding for tLink: a named link of a flow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tLink")
public class TLink extends TExtensibleElements {

    /**
     * Whitespace is collapsed when read, so " L1 " becomes "L1" and matches a target's linkName of
     * "L1".
     */
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
