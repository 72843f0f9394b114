/*
 * Binds a throw activity: a required qualified fault name and an optional variable name. Setters
 * store values without validation.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * JAXB binding for tThrow: raises the fault faultName, carrying faultVariable when one is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tThrow")
public class TThrow extends TActivity {

    /**
     * Qualified, so faults with the same local name in different namespaces stay distinct; its
     * namespace gets a prefix when marshalled.
     */
    @XmlAttribute(name = "faultName", required = true)
    protected QName faultName;
    /**
     * Optional; null omits the faultVariable attribute, and surrounding whitespace is collapsed
     * when read.
     */
    @XmlAttribute(name = "faultVariable")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String faultVariable;

    public QName getFaultName() {
        return faultName;
    }

    public void setFaultName(QName value) {
        this.faultName = value;
    }

    public String getFaultVariable() {
        return faultVariable;
    }

    public void setFaultVariable(String value) {
        this.faultVariable = value;
    }
}
