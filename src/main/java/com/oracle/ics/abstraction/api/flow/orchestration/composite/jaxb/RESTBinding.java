package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RESTBinding complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="RESTBinding">
 *    &lt;complexContent>
 *      &lt;extension base="{http://xmlns.oracle.com/sca/1.0}Binding">
 *        &lt;sequence>
 *          &lt;element ref="{http://schemas.xmlsoap.org/ws/2004/09/policy}PolicyReference" maxOccurs="unbounded" minOccurs="0"/>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}property" maxOccurs="unbounded" minOccurs="0"/>
 *        &lt;/sequence>
 *        &lt;attribute name="config" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *        &lt;attribute name="location" type="{http://www.w3.org/2001/XMLSchema}string" />
 *      &lt;/extension>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RESTBinding", propOrder = {
    "policyReference",
    "property"
})
public class RESTBinding extends Binding {

    // Policy references are written before properties, following propOrder, whatever order callers
    // fill the two lists in.
    @XmlElement(name = "PolicyReference", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy")
    protected List<PolicyReference> policyReference;
    protected List<Property> property;
    // config is a required anyURI kept as a plain String, and this class does not check its URI
    // syntax.
    @XmlAttribute(name = "config", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String config;
    @XmlAttribute(name = "location")
    protected String location;

    /**
     * Gets the value of the policyReference property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPolicyReference().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link PolicyReference }
     */
    public List<PolicyReference> getPolicyReference() {
        // The list is created on first access, so an absent element and an empty list look the
        // same to callers. Adding to the returned list changes this binding directly, which is why
        // there is no setter.
        if (policyReference == null) {
            policyReference = new ArrayList<PolicyReference>();
        }
        return this.policyReference;
    }

    /**
     * Gets the value of the property property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Property }
     */
    public List<Property> getProperty() {
        // This uses the same lazy creation as the policy references. A binding with no property
        // elements returns an empty, modifiable list rather than null.
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the config property.
     *
     * @return possible object is {@link String }
     */
    public String getConfig() {
        return config;
    }

    /**
     * Sets the value of the config property.
     *
     * @param value allowed object is {@link String }
     */
    public void setConfig(String value) {
        this.config = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is {@link String }
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLocation(String value) {
        this.location = value;
    }

}
