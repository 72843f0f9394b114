/*
 * Wraps the partner link declarations. getPartnerLink returns the live list, creating it empty on
 * first call, so entries are added to it rather than set.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPartnerLinks", propOrder = {"partnerLink"})
public class TPartnerLinks extends TExtensibleElements {

    @XmlElement(required = true)
    protected List<TPartnerLink> partnerLink;

    public List<TPartnerLink> getPartnerLink() {
        if (partnerLink == null) {
            partnerLink = new ArrayList<TPartnerLink>();
        }
        return this.partnerLink;
    }

}
