package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for tCopy: one from and one to. The generator adds TCopy objects to the assign list
 * unwrapped, so the class carries its element name itself.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCopy", propOrder = {"from", "to"})
@XmlRootElement(name = "copy")
public class TCopy extends TExtensibleElements {

    @XmlElement(required = true)
    protected TFrom from;
    @XmlElement(required = true)
    protected TTo to;

    public TFrom getFrom() {
        return from;
    }

    public void setFrom(TFrom value) {
        this.from = value;
    }

    public TTo getTo() {
        return to;
    }

    public void setTo(TTo value) {
        this.to = value;
    }
}
