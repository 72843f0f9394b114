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
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * <p>Java class for Service complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Service"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}documentation" minOccurs="0"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}interface"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}binding" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}callback" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}property" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" /&gt;
 *       &lt;attribute name="multiplicity" default="1..1" /&gt;
 *       &lt;attribute name="implementationDetailFor" /&gt;
 *       &lt;anyAttribute/&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = {"documentation", "_interface", "binding", "callback", "property"})
public class Service {

    // The field order in propOrder sets the element order on output: documentation, interface,
    // binding, callback, property, as in the schema sequence. If a field is renamed without
    // updating propOrder, creating the JAXB context fails. Fields with no annotation, like this
    // one, map to an element of the same name in the package namespace.
    protected Documentation documentation;
    // The value is a JAXBElement, so the element's name travels with the value rather than being
    // fixed by this field. That lets a subtype of Interface be written under its own element. The
    // schema requires this element, but nothing in this class checks it, and a null value is
    // simply left out of the output.
    @XmlElementRef(name = "interface", namespace = "http://xmlns.oracle.com/sca/1.0", type = JAXBElement.class)
    protected JAXBElement<? extends Interface> _interface;
    // Both null and an empty list produce no binding elements, which is allowed because the schema
    // gives minOccurs 0.
    @XmlElementRef(name = "binding", namespace = "http://xmlns.oracle.com/sca/1.0", type = JAXBElement.class, required = false)
    protected List<JAXBElement<? extends Binding>> binding;
    // Plain lists map to repeated elements named after the field. A null list and an empty list
    // marshal the same way.
    protected List<Callback> callback;
    protected List<Property> property;
    // The adapter trims the value and collapses inner whitespace when reading, so " svc " is read
    // as "svc".
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    // This holds only the raw attribute. Null means the attribute was absent, and the getter then
    // supplies the default.
    @XmlAttribute(name = "multiplicity")
    protected String multiplicity;
    @XmlAttribute(name = "implementationDetailFor")
    protected String implementationDetailFor;
    // This is created at construction so the getter never returns null. It collects every
    // attribute other than name, multiplicity and implementationDetailFor.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the documentation property.
     *
     * @return possible object is {@link Documentation }
     *
     */
    public Documentation getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     *
     * @param value allowed object is {@link Documentation }
     *
     */
    public void setDocumentation(Documentation value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the interface property.
     *
     * @return possible object is {@link JAXBElement }{@code <}{@code ? extends }{@link Interface }{@code >}
     *
     */
    public JAXBElement<? extends Interface> getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     *
     * @param value allowed object is {@link JAXBElement }{@code <}{@code ? extends }{@link Interface }{@code >}
     *
     */
    public void setInterface(JAXBElement<? extends Interface> value) {
        this._interface = value;
    }

    /**
     * Gets the value of the binding property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the binding property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBinding().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@code ? extends }{@link Binding }{@code >}
     *
     *
     */
    public List<JAXBElement<? extends Binding>> getBinding() {
        // The list is created on first access. Calling this getter on a new object leaves an empty
        // list, which marshals the same as null.
        if (binding == null) {
            binding = new ArrayList<JAXBElement<? extends Binding>>();
        }
        return this.binding;
    }

    /**
     * Gets the value of the callback property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the callback property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCallback().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Callback }
     *
     *
     */
    public List<Callback> getCallback() {
        if (callback == null) {
            callback = new ArrayList<Callback>();
        }
        return this.callback;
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
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the multiplicity property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMultiplicity() {
        // The schema default "1..1" is returned when the attribute is absent. The field itself
        // stays null, so marshalling leaves the attribute out instead of writing "1..1". Passing
        // null to setMultiplicity brings the default back.
        if (multiplicity == null) {
            return "1..1";
        } else {
            return multiplicity;
        }
    }

    /**
     * Sets the value of the multiplicity property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMultiplicity(String value) {
        this.multiplicity = value;
    }

    /**
     * Gets the value of the implementationDetailFor property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getImplementationDetailFor() {
        return implementationDetailFor;
    }

    /**
     * Sets the value of the implementationDetailFor property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setImplementationDetailFor(String value) {
        this.implementationDetailFor = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class. <p> the map is keyed by the name of the attribute and the value is the string value of the attribute. <p> the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
     *
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
