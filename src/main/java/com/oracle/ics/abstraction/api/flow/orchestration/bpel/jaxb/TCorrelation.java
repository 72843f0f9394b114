package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB binding for tCorrelation: a correlation set used by a messaging activity, and whether the
 * activity initiates it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCorrelation")
@XmlSeeAlso({TCorrelationWithPattern.class})
public class TCorrelation extends TExtensibleElements {

    @XmlAttribute(name = "set", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String set;
    @XmlAttribute(name = "initiate")
    protected TBoolean initiate;

    public String getSet() {
        return set;
    }

    public void setSet(String value) {
        this.set = value;
    }

    public TBoolean getInitiate() {
        // An absent attribute reads as NO; the field stays null so it is not written.
        return initiate == null ? TBoolean.NO : initiate;
    }

    public void setInitiate(TBoolean value) {
        this.initiate = value;
    }
}
