/*
 * Holds the JAXB mapping of an EJB service binding element: two repeatable child elements, policy
 * references then properties as fixed by propOrder, plus nine optional string attributes. Values
 * move only between XML attributes and fields, and nothing here checks or combines them, so any
 * attribute left out on input stays null.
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
        name = "EjbServiceBinding",
        propOrder = {"policyReference", "property"}
)
public class EjbServiceBinding extends Binding {
    @XmlElement(
            name = "PolicyReference",
            namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy"
    )
    protected List<PolicyReference> policyReference;
    // Unannotated, so field access maps it to child elements named property that follow the
    // PolicyReference elements.
    protected List<Property> property;
    @XmlAttribute(
            name = "javaInterface"
    )
    protected String javaInterface;
    @XmlAttribute(
            name = "jndiName"
    )
    protected String jndiName;
    @XmlAttribute(
            name = "serviceId"
    )
    protected String serviceId;
    @XmlAttribute(
            name = "homeInterface"
    )
    protected String homeInterface;
    // XML names with hyphens, such as this one, session-type and ejb-version, are set explicitly
    // because they differ from the camel-case field names.
    @XmlAttribute(
            name = "ejb-link-name"
    )
    protected String ejbLinkName;
    @XmlAttribute(
            name = "session-type"
    )
    protected String sessionType;
    @XmlAttribute(
            name = "ejb-version"
    )
    protected String ejbVersion;
    @XmlAttribute(
            name = "name"
    )
    protected String name;
    @XmlAttribute(
            name = "jarLocation"
    )
    protected String jarLocation;

    public EjbServiceBinding() {
    }

    // Creates the list lazily so callers never see null. The returned list is the stored one, so
    // callers add policy references by changing it.
    public List<PolicyReference> getPolicyReference() {
        if(this.policyReference == null) {
            this.policyReference = new ArrayList();
        }

        return this.policyReference;
    }

    // Same lazy pattern as the policy references: an empty list on the first call when the XML had
    // no property elements.
    public List<Property> getProperty() {
        if(this.property == null) {
            this.property = new ArrayList();
        }

        return this.property;
    }

    public String getJavaInterface() {
        return this.javaInterface;
    }

    public void setJavaInterface(String value) {
        this.javaInterface = value;
    }

    public String getJndiName() {
        return this.jndiName;
    }

    public void setJndiName(String value) {
        this.jndiName = value;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(String value) {
        this.serviceId = value;
    }

    public String getHomeInterface() {
        return this.homeInterface;
    }

    public void setHomeInterface(String value) {
        this.homeInterface = value;
    }

    public String getEjbLinkName() {
        return this.ejbLinkName;
    }

    public void setEjbLinkName(String value) {
        this.ejbLinkName = value;
    }

    public String getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(String value) {
        this.sessionType = value;
    }

    public String getEjbVersion() {
        return this.ejbVersion;
    }

    public void setEjbVersion(String value) {
        this.ejbVersion = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Returns the raw attribute text, with no path checking or resolution.
    public String getJarLocation() {
        return this.jarLocation;
    }

    public void setJarLocation(String value) {
        this.jarLocation = value;
    }
}
