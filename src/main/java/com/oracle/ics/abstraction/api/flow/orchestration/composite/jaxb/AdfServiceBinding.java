/*
 * JAXB-mapped binding subtype whose fields map straight to XML: optional policy references and
 * properties as child elements in that order, and serviceName, registryName and two
 * pass-by-reference flags as attributes. The list getters create their list on first call and
 * return the live list, which callers fill in place.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdfServiceBinding", propOrder = {
    "policyReference",
    "property"
})
public class AdfServiceBinding
    extends Binding
{

    // These child elements are in the WS-Policy namespace rather than the type's own.
    @XmlElement(name = "PolicyReference", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy")
    protected List<PolicyReference> policyReference;
    protected List<Property> property;
    // Marked required for the schema; serviceName and registryName have no defaults here, so the
    // caller must set both.
    @XmlAttribute(name = "serviceName", required = true)
    protected String serviceName;
    @XmlAttribute(name = "registryName", required = true)
    protected String registryName;
    // Boxed Booleans: null means the attribute is left out, which is distinct from false.
    @XmlAttribute(name = "passByReferenceIncoming")
    protected Boolean passByReferenceIncoming;
    @XmlAttribute(name = "passByReferenceOutgoing")
    protected Boolean passByReferenceOutgoing;

    // There is no setter, so adding to the returned list is the only way to fill it; a list never
    // requested stays null and writes no elements.
    public List<PolicyReference> getPolicyReference() {
        if (policyReference == null) {
            policyReference = new ArrayList<PolicyReference>();
        }
        return this.policyReference;
    }

    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public String getRegistryName() {
        return registryName;
    }

    public void setRegistryName(String value) {
        this.registryName = value;
    }

    public Boolean isPassByReferenceIncoming() {
        return passByReferenceIncoming;
    }

    public void setPassByReferenceIncoming(Boolean value) {
        this.passByReferenceIncoming = value;
    }

    public Boolean isPassByReferenceOutgoing() {
        return passByReferenceOutgoing;
    }

    public void setPassByReferenceOutgoing(Boolean value) {
        this.passByReferenceOutgoing = value;
    }

}
