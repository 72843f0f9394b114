/*
 * Binds one partner link declaration: a name, a qualified partnerLinkType and two optional roles.
 * Activities such as TInvoke cite the link by this name in their partnerLink attribute. Setters
 * store values without checks, and a null optional role leaves its attribute out of the output.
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
 * JAXB binding for tPartnerLink: a named link of the process to a partner, typed by a
 * partnerLinkType of the partner's WSDL, with the process's role and the partner's role.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPartnerLink")
public class TPartnerLink extends TExtensibleElements {

    /**
     * Collapsed when read, so it compares equal to TInvoke's collapsed partnerLink value.
     */
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    /**
     * A qualified name; its namespace is written with a prefix on marshalling.
     */
    @XmlAttribute(name = "partnerLinkType", required = true)
    protected QName partnerLinkType;
    /**
     * Optional; null omits the myRole attribute.
     */
    @XmlAttribute(name = "myRole")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String myRole;
    /**
     * Optional; null omits the partnerRole attribute.
     */
    @XmlAttribute(name = "partnerRole")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String partnerRole;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public QName getPartnerLinkType() {
        return partnerLinkType;
    }

    public void setPartnerLinkType(QName value) {
        this.partnerLinkType = value;
    }

    public String getMyRole() {
        return myRole;
    }

    public void setMyRole(String value) {
        this.myRole = value;
    }

    public String getPartnerRole() {
        return partnerRole;
    }

    public void setPartnerRole(String value) {
        this.partnerRole = value;
    }
}
