/*
 * Maps one XML binding element to and from Java through JAXB field access. It adds policy
 * references, nested properties and six optional attributes to what it inherits from Binding.
 * Unmarshalling writes the fields directly. Callers read them through the getters and fill the two
 * lists through the live lists those getters return, since there are no list setters. On output,
 * propOrder puts the policy references first, then the properties.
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
@XmlType(
        name = "DirectBinding",
        propOrder = {"policyReference", "property"}
)
public class DirectBinding extends Binding {
    @XmlElement(
            name = "PolicyReference",
            namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy"
    )
    protected List<PolicyReference> policyReference;
    // Has no annotation, so under field access JAXB maps it as a child element named after the
    // field, property.
    protected List<Property> property;
    @XmlAttribute(
            name = "urlPathOverride"
    )
    protected String urlPathOverride;
    @XmlAttribute(
            name = "connection-factory"
    )
    protected String connectionFactory;
    @XmlAttribute(
            name = "addressingVersion"
    )
    protected String addressingVersion;
    @XmlAttribute(
            name = "address"
    )
    protected String address;
    // This Boolean wrapper and the one below stay null when the attribute is absent, and the
    // getters return that null rather than a default, so callers must check before unboxing.
    @XmlAttribute(
            name = "useSSLForCallback"
    )

    protected Boolean useSSLForCallback;
    @XmlAttribute(
            name = "useLocalJNDIProvider"
    )

    protected Boolean useLocalJNDIProvider;

    public DirectBinding() {
    }

    // Creates the list on the first call and returns that same list on later calls, so adding to
    // the result changes what is marshalled. An element with no policy references yields an empty
    // list, never null.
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

    public String getUrlPathOverride() {
        return this.urlPathOverride;
    }

    public void setUrlPathOverride(String value) {
        this.urlPathOverride = value;
    }

    public String getConnectionFactory() {
        return this.connectionFactory;
    }

    public void setConnectionFactory(String value) {
        this.connectionFactory = value;
    }

    public String getAddressingVersion() {
        return this.addressingVersion;
    }

    public void setAddressingVersion(String value) {
        this.addressingVersion = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public Boolean isUseSSLForCallback() {
        return this.useSSLForCallback;
    }

    public void setUseSSLForCallback(Boolean value) {
        this.useSSLForCallback = value;
    }

    public Boolean isUseLocalJNDIProvider() {
        return this.useLocalJNDIProvider;
    }

    public void setUseLocalJNDIProvider(Boolean value) {
        this.useLocalJNDIProvider = value;
    }
}
