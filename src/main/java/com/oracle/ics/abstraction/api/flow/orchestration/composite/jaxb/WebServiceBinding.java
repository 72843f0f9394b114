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
 * <p>Java class for WebServiceBinding complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="WebServiceBinding"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://xmlns.oracle.com/sca/1.0}Binding"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://schemas.xmlsoap.org/ws/2004/09/policy}PolicyReference" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}property" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="port" type="{http://www.w3.org/2001/XMLSchema}anyURI" /&gt;
 *       &lt;attribute name="location" /&gt;
 *       &lt;attribute name="supports" /&gt;
 *       &lt;attribute name="soapVersion" /&gt;
 *       &lt;attribute name="streamIncomingAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="streamOutgoingAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceBinding", propOrder = {"policyReference", "property"})
public class WebServiceBinding extends Binding {

    // The namespace is named explicitly because PolicyReference is outside the package default
    // namespace. Because of propOrder, policy references are written before property elements.
    @XmlElement(name = "PolicyReference", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy")
    protected List<PolicyReference> policyReference;
    // This field has no annotation, so it maps to property elements in the package namespace.
    protected List<Property> property;
    @XmlAttribute(name = "port")
    @XmlSchemaType(name = "anyURI")
    protected String port;
    // location, supports and soapVersion have no schema type, so any text is accepted and stored
    // as is. No set of allowed values is enforced here.
    @XmlAttribute(name = "location")
    protected String location;
    @XmlAttribute(name = "supports")
    protected String supports;
    @XmlAttribute(name = "soapVersion")
    protected String soapVersion;
    // Boolean wrappers keep three states: true, false, and null for an absent attribute. Unboxing
    // a null value throws a NullPointerException, so callers must check for null first.
    @XmlAttribute(name = "streamIncomingAttachments")
    protected Boolean streamIncomingAttachments;
    @XmlAttribute(name = "streamOutgoingAttachments")
    protected Boolean streamOutgoingAttachments;

    /**
     * Gets the value of the policyReference property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the policyReference property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getPolicyReference().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PolicyReference }
     *
     *
     */
    public List<PolicyReference> getPolicyReference() {
        // The list is created on first access, so the getter never returns null. An empty list
        // writes no elements.
        if (policyReference == null) {
            policyReference = new ArrayList<PolicyReference>();
        }
        return this.policyReference;
    }

    /**
     * Gets the value of the property property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the property property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Property }
     *
     *
     */
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the port property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPort(String value) {
        this.port = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the supports property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSupports() {
        return supports;
    }

    /**
     * Sets the value of the supports property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSupports(String value) {
        this.supports = value;
    }

    /**
     * Gets the value of the soapVersion property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSoapVersion() {
        return soapVersion;
    }

    /**
     * Sets the value of the soapVersion property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSoapVersion(String value) {
        this.soapVersion = value;
    }

    /**
     * Gets the value of the streamIncomingAttachments property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isStreamIncomingAttachments() {
        // The "is" prefix on a Boolean wrapper is not seen as a property getter by JavaBeans
        // introspection, which only recognises it for primitive boolean.
        return streamIncomingAttachments;
    }

    /**
     * Sets the value of the streamIncomingAttachments property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setStreamIncomingAttachments(Boolean value) {
        this.streamIncomingAttachments = value;
    }

    /**
     * Gets the value of the streamOutgoingAttachments property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isStreamOutgoingAttachments() {
        return streamOutgoingAttachments;
    }

    /**
     * Sets the value of the streamOutgoingAttachments property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setStreamOutgoingAttachments(Boolean value) {
        this.streamOutgoingAttachments = value;
    }

}
