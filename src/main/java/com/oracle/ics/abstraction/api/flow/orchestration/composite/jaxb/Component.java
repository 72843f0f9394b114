package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * <p>Java class for Component complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Component">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}documentation" minOccurs="0"/>
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}implementation" minOccurs="0"/>
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}componentType" minOccurs="0"/>
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}property" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}business-events" minOccurs="0"/>
 *         &lt;element ref="{http://schemas.xmlsoap.org/ws/2004/09/policy}PolicyReference" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="implementationDetailFor" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;anyAttribute processContents='lax' namespace='##other'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Component", propOrder = {
    "documentation",
    "implementation",
    "componentType",
    "property",
    "businessEvents",
    "policyReference"
})
public class Component {

    // Unannotated fields are still bound under field access, using the field name as the element
    // name. Renaming documentation or componentType changes the XML name unless an explicit
    // element name is added, and propOrder must follow the rename.
    protected Documentation documentation;
    // The wrapper's element name picks which implementation element is written. getValue gives the
    // Implementation object, which may be a subclass such as CMImplementation or
    // DecisionImplementation. Null means the component has no implementation element.
    @XmlElementRef(name = "implementation", namespace = "http://xmlns.oracle.com/sca/1.0", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends Implementation> implementation;
    protected ComponentType componentType;
    protected List<Property> property;
    // The XML name has a hyphen, which a Java field name cannot hold, so it is given explicitly.
    // propOrder lists the field name businessEvents, not the XML name.
    @XmlElement(name = "business-events")
    protected SCABusinessEvents businessEvents;
    // This list is bound in the WS-Policy namespace given here, not in the namespace of the other
    // children. Changing it would stop existing PolicyReference elements from binding.
    @XmlElement(name = "PolicyReference", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy")
    protected List<PolicyReference> policyReference;
    // Whitespace is collapsed when reading. setName does not check the NCName form, so a value
    // with a colon or space is written as set.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    // version and implementationDetailFor are optional plain strings, with no whitespace
    // processing. Null leaves each attribute off.
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "implementationDetailFor")
    protected String implementationDetailFor;
    // Never null and never replaced. QName keys keep same-named attributes from different
    // namespaces apart, and output order is not the input order.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the documentation property.
     *
     * @return
     *     possible object is
     *     {@link Documentation }
     *
     */
    public Documentation getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     *
     * @param value
     *     allowed object is
     *     {@link Documentation }
     *
     */
    public void setDocumentation(Documentation value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the implementation property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement } wrapping a subtype of {@link Implementation }
     *
     */
    public JAXBElement<? extends Implementation> getImplementation() {
        // Null when no implementation element was present; callers must check before calling
        // getValue.
        return implementation;
    }

    /**
     * Sets the value of the implementation property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement } wrapping a subtype of {@link Implementation }
     *
     */
    public void setImplementation(JAXBElement<? extends Implementation> value) {
        this.implementation = value;
    }

    /**
     * Gets the value of the componentType property.
     *
     * @return
     *     possible object is
     *     {@link ComponentType }
     *
     */
    public ComponentType getComponentType() {
        return componentType;
    }

    /**
     * Sets the value of the componentType property.
     *
     * @param value
     *     allowed object is
     *     {@link ComponentType }
     *
     */
    public void setComponentType(ComponentType value) {
        this.componentType = value;
    }

    /**
     * Gets the value of the property property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Property }
     *
     *
     */
    public List<Property> getProperty() {
        // Created on first access and stored, so later edits go into this object. A read-only call
        // still leaves an empty list behind, which writes nothing.
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the businessEvents property.
     *
     * @return
     *     possible object is
     *     {@link SCABusinessEvents }
     *
     */
    public SCABusinessEvents getBusinessEvents() {
        return businessEvents;
    }

    /**
     * Sets the value of the businessEvents property.
     *
     * @param value
     *     allowed object is
     *     {@link SCABusinessEvents }
     *
     */
    public void setBusinessEvents(SCABusinessEvents value) {
        this.businessEvents = value;
    }

    /**
     * Gets the value of the policyReference property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the policyReference property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPolicyReference().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link PolicyReference }
     *
     *
     */
    public List<PolicyReference> getPolicyReference() {
        // Same lazy pattern as getProperty; entries are written after businessEvents, following
        // propOrder.
        if (policyReference == null) {
            policyReference = new ArrayList<PolicyReference>();
        }
        return this.policyReference;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the implementationDetailFor property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getImplementationDetailFor() {
        return implementationDetailFor;
    }

    /**
     * Sets the value of the implementationDetailFor property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setImplementationDetailFor(String value) {
        this.implementationDetailFor = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     *
     * <p>the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     *
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     *
     *
     * @return
     *     always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;

    }

}
