/*
 * Binds a target element, which names a link declared by a TLink in the enclosing flow through
 * linkName.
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
 * JAXB binding for tTarget: the link an activity waits for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTarget")
public class TTarget extends TExtensibleElements {

    /**
     * Collapsed when read; the value matches a TLink name only when both hold the same text after
     * collapsing.
     */
    @XmlAttribute(name = "linkName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String linkName;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String value) {
        this.linkName = value;
    }
}
