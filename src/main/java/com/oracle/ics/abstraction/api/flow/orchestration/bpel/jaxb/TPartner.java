/*
 * Binds a partner: a required name plus a list of nested partnerLink references, each naming a
 * partner link of the process. The list is created on the first getter call and filled through
 * that getter. The nested class extends TExtensibleElements, so each reference can also carry
 * attributes that no field maps.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB binding for tPartner: a named group of partner links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPartner", propOrder = {"partnerLink"})
public class TPartner extends TExtensibleElements {

    // An empty list writes no partnerLink children, even though the schema marks them required.
    @XmlElement(required = true)
    protected List<TPartner.PartnerLink> partnerLink;
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;

    // Creates the list on the first call and returns it live. There is no setter, so callers add
    // entries to the returned list.
    public List<TPartner.PartnerLink> getPartnerLink() {
        if (partnerLink == null) {
            partnerLink = new ArrayList<TPartner.PartnerLink>();
        }
        return this.partnerLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * A reference to a partner link by name.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PartnerLink extends TExtensibleElements {

        /**
         * Collapsed when read, so the reference matches the name of the partner link it points to
         * regardless of surrounding spaces.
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
}
