/*
 * Wraps the partner entries. getPartner returns the live list, created empty on first call, so
 * callers add entries to it directly and the next marshal writes them.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPartners", propOrder = {"partner"})
public class TPartners extends TExtensibleElements {

    @XmlElement(required = true)
    protected List<TPartner> partner;

    public List<TPartner> getPartner() {
        if (partner == null) {
            partner = new ArrayList<TPartner>();
        }
        return this.partner;
    }

}
