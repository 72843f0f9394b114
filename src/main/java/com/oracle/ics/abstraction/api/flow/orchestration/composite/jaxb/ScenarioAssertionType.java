package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scenario-assertion-type complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="scenario-assertion-type">
 *    &lt;complexContent>
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        &lt;sequence>
 *          &lt;element ref="{http://schemas.oracle.com/ws/2006/01/policy}bindings" minOccurs="0"/>
 *        &lt;/sequence>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}name"/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}Silent"/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}Enforced"/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}description"/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}category"/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}attachTo"/>
 *      &lt;/restriction>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scenario-assertion-type", namespace = "http://schemas.oracle.com/ws/2006/01/policy", propOrder = {
    "bindings"
})
public abstract class ScenarioAssertionType {

    // The class is abstract, so JAXB can only instantiate concrete subclasses. Every attribute
    // here is qualified with the policy namespace, and the optional bindings element may be null.
    protected BindingsType bindings;
    @XmlAttribute(name = "name", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String name;
    @XmlAttribute(name = "Silent", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected Boolean silent;
    @XmlAttribute(name = "Enforced", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected Boolean enforced;
    @XmlAttribute(name = "description", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String description;
    @XmlAttribute(name = "category", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String category;
    // A List bound to an attribute is written as one whitespace-separated value, so ["a", "b"]
    // becomes "a b". An entry containing a space therefore splits into several entries when read
    // back.
    @XmlAttribute(name = "attachTo", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected List<String> attachTo;

    /**
     * Gets the value of the bindings property.
     *
     * @return possible object is {@link BindingsType }
     */
    public BindingsType getBindings() {
        return bindings;
    }

    /**
     * Sets the value of the bindings property.
     *
     * @param value allowed object is {@link BindingsType }
     */
    public void setBindings(BindingsType value) {
        this.bindings = value;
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
     * Gets the value of the silent property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isSilent() {
        // An absent Silent reads as false, while an absent Enforced reads as true. Both fields
        // stay null, so neither attribute is marshalled.
        if (silent == null) {
            return false;
        } else {
            return silent;
        }
    }

    /**
     * Sets the value of the silent property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setSilent(Boolean value) {
        this.silent = value;
    }

    /**
     * Gets the value of the enforced property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isEnforced() {
        // An absent Enforced reads as true, and the getter does not write this default back to the
        // field.
        if (enforced == null) {
            return true;
        } else {
            return enforced;
        }
    }

    /**
     * Sets the value of the enforced property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setEnforced(Boolean value) {
        this.enforced = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the category property.
     *
     * @return possible object is {@link String }
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the attachTo property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttachTo().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getAttachTo() {
        // The list is created lazily and is live. Items added to it appear in the single attribute
        // value in insertion order.
        if (attachTo == null) {
            attachTo = new ArrayList<String>();
        }
        return this.attachTo;
    }

}
