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
 * <p>Java class for Reference complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="Reference">
 *    &lt;complexContent>
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        &lt;sequence>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}documentation" minOccurs="0"/>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}interface"/>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}binding" minOccurs="0" maxOccurs="unbounded"/>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}callback" maxOccurs="unbounded" minOccurs="0"/>
 *          &lt;element ref="{http://xmlns.oracle.com/sca/1.0}property" maxOccurs="unbounded" minOccurs="0"/>
 *        &lt;/sequence>
 *        &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *        &lt;attribute name="multiplicity" type="{http://xmlns.oracle.com/sca/1.0}multiplicity" default="1..1" />
 *        &lt;attribute name="override" type="{http://xmlns.oracle.com/sca/1.0}overrideOptions" default="may" />
 *        &lt;attribute name="implementationDetailFor" type="{http://www.w3.org/2001/XMLSchema}string" />
 *        &lt;anyAttribute processContents='lax'/>
 *      &lt;/restriction>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Reference", propOrder = {
    "documentation",
    "_interface",
    "binding",
    "callback",
    "property"
})
public class Reference {

    // Elements are written in propOrder sequence: documentation, interface, binding, callback,
    // then property.
    protected Documentation documentation;
    // Interface and binding use element references wrapped in JAXBElement, so the element name
    // read from the document is kept and written back along with the Java value.
    @XmlElementRef(name = "interface", namespace = "http://xmlns.oracle.com/sca/1.0", type = JAXBElement.class)
    protected JAXBElement<? extends Interface> _interface;
    @XmlElementRef(name = "binding", namespace = "http://xmlns.oracle.com/sca/1.0", type = JAXBElement.class, required = false)
    protected List<JAXBElement<? extends Binding>> binding;
    protected List<Callback> callback;
    protected List<Property> property;
    // The adapter collapses whitespace in the name on reading, so " svc  a " becomes "svc a". The
    // value itself is not checked against NCName rules.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    @XmlAttribute(name = "multiplicity")
    protected String multiplicity;
    @XmlAttribute(name = "override")
    protected OverrideOptions override;
    @XmlAttribute(name = "implementationDetailFor")
    protected String implementationDetailFor;
    // This map is created at construction, so getOtherAttributes never returns null. It collects
    // every attribute not bound to a field above.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the documentation property.
     *
     * @return possible object is {@link Documentation }
     */
    public Documentation getDocumentation() {
        return documentation;
    }

    /**
     * Sets the value of the documentation property.
     *
     * @param value allowed object is {@link Documentation }
     */
    public void setDocumentation(Documentation value) {
        this.documentation = value;
    }

    /**
     * Gets the value of the interface property.
     *
     * @return possible object is {@link JAXBElement }{@code <}{@link Interface }{@code >}
     */
    public JAXBElement<? extends Interface> getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     *
     * @param value allowed object is {@link JAXBElement }{@code <}{@link Interface }{@code >}
     */
    public void setInterface(JAXBElement<? extends Interface> value) {
        this._interface = value;
    }

    /**
     * Gets the value of the binding property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBinding().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link Binding }{@code >}
     * {@link JAXBElement }{@code <}{@link RESTBinding }{@code >}
     */
    public List<JAXBElement<? extends Binding>> getBinding() {
        // Each entry must be a JAXBElement carrying both the element name and the Binding value. A
        // bare Binding cannot be added.
        if (binding == null) {
            binding = new ArrayList<JAXBElement<? extends Binding>>();
        }
        return this.binding;
    }

    /**
     * Gets the value of the callback property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCallback().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Callback }
     */
    public List<Callback> getCallback() {
        if (callback == null) {
            callback = new ArrayList<Callback>();
        }
        return this.callback;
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
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the multiplicity property.
     *
     * @return possible object is {@link String }
     */
    public String getMultiplicity() {
        // An absent attribute reads as "1..1". The default is returned but not stored, so the
        // attribute stays absent on output.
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
     */
    public void setMultiplicity(String value) {
        // Null restores the "1..1" default. Any other string is stored as given, without checking
        // the multiplicity format.
        this.multiplicity = value;
    }

    /**
     * Gets the value of the override property.
     *
     * @return possible object is {@link OverrideOptions }
     */
    public OverrideOptions getOverride() {
        // An absent attribute reads as MAY. The default is not written back to the field, so
        // marshalling still omits it.
        if (override == null) {
            return OverrideOptions.MAY;
        } else {
            return override;
        }
    }

    /**
     * Sets the value of the override property.
     *
     * @param value allowed object is {@link OverrideOptions }
     */
    public void setOverride(OverrideOptions value) {
        this.override = value;
    }

    /**
     * Gets the value of the implementationDetailFor property.
     *
     * @return possible object is {@link String }
     */
    public String getImplementationDetailFor() {
        return implementationDetailFor;
    }

    /**
     * Sets the value of the implementationDetailFor property.
     *
     * @param value allowed object is {@link String }
     */
    public void setImplementationDetailFor(String value) {
        this.implementationDetailFor = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * <p/>
     * <p>
     * the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     * <p/>
     * <p>
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
