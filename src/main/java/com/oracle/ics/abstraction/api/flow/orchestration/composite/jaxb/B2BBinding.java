/*
 * JAXB-mapped binding subtype with optional policy references and properties as child elements, a
 * required docRef URI, and optional type and operation attributes. The list getters lazily create
 * a live list that callers populate in place.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "B2BBinding", propOrder = {
    "policyReference",
    "property"
})
public class B2BBinding
    extends Binding
{

    @XmlElement(name = "PolicyReference", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy")
    protected List<PolicyReference> policyReference;
    protected List<Property> property;
    @XmlAttribute(name = "type")
    protected String type;
    // Typed anyURI for the schema but held as a String, so no URI syntax is checked when it is
    // set.
    @XmlAttribute(name = "docRef", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String docRef;
    @XmlAttribute(name = "operation")
    protected String operation;

    // Returns the same list on every call once created; with no setter, adding to it is the only
    // way to fill it.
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

    
    public String getType() {
        return type;
    }

    
    public void setType(String value) {
        this.type = value;
    }

    
    public String getDocRef() {
        return docRef;
    }

    
    public void setDocRef(String value) {
        this.docRef = value;
    }

    
    public String getOperation() {
        return operation;
    }

    
    public void setOperation(String value) {
        this.operation = value;
    }

}
