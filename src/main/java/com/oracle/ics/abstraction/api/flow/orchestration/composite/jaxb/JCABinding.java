/*
 * Maps a binding element that carries policy references and properties, in that propOrder, plus a
 * required config attribute of type anyURI and an optional operation attribute.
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
@XmlType(
        name = "JCABinding",
        propOrder = {"policyReference", "property"}
)
public class JCABinding extends Binding {
    @XmlElement(
            name = "PolicyReference",
            namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy"
    )
    protected List<PolicyReference> policyReference;
    // Has no annotation, so it maps to child elements named property that come after the policy
    // references.
    protected List<Property> property;
    // The required flag and the anyURI type belong to the schema mapping only. setConfig stores
    // any string, null included, without checking.
    @XmlAttribute(
            name = "config",
            required = true
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String config;
    @XmlAttribute(
            name = "operation"
    )
    protected String operation;

    public JCABinding() {
    }

    // Both list getters create their list on first use and return the stored instance, so callers
    // add entries to the result instead of calling a setter.
    public List<PolicyReference> getPolicyReference() {
        if(this.policyReference == null) {
            this.policyReference = new ArrayList();
        }

        return this.policyReference;
    }

    public List<Property> getProperty() {
        if(this.property == null) {
            this.property = new ArrayList();
        }

        return this.property;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String value) {
        this.config = value;
    }

    public String getOperation() {
        return this.operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }
}
