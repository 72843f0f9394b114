package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for SCASubscribeBase complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SCASubscribeBase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="consistency" use="required" type="{http://xmlns.oracle.com/sca/1.0}SCAConsistencyOptions" />
 *       &lt;attribute name="durable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;anyAttribute processContents='lax'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SCASubscribeBase")
@XmlSeeAlso({
    // Listing the subclass lets a JAXB context built from this class also bind
    // SCASubscribeFilterBase and, through that class's own list, SCASubscribe and
    // SCASubscribeNamespace.
    SCASubscribeFilterBase.class
})
public class SCASubscribeBase {

    // consistency is required, but unlike the boolean flags it has no getter default. An absent
    // attribute reads as null.
    @XmlAttribute(name = "consistency", required = true)
    protected SCAConsistencyOptions consistency;
    @XmlAttribute(name = "durable")
    protected Boolean durable;
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the consistency property.
     * 
     * @return
     *     possible object is
     *     {@link SCAConsistencyOptions }
     *     
     */
    public SCAConsistencyOptions getConsistency() {
        return consistency;
    }

    /**
     * Sets the value of the consistency property.
     * 
     * @param value
     *     allowed object is
     *     {@link SCAConsistencyOptions }
     *     
     */
    public void setConsistency(SCAConsistencyOptions value) {
        this.consistency = value;
    }

    /**
     * Gets the value of the durable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isDurable() {
        // An absent durable reads as true. The default is returned but not stored, so marshalling
        // still leaves the attribute out.
        if (durable == null) {
            return true;
        } else {
            return durable;
        }
    }

    /**
     * Sets the value of the durable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDurable(Boolean value) {
        this.durable = value;
    }

    /**
     * Gets the value of the enabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isEnabled() {
        // An absent enabled also reads as true, so a subscription counts as enabled unless the
        // attribute says false.
        if (enabled == null) {
            return true;
        } else {
            return enabled;
        }
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * 
     * <p>
     * the map is keyed by the name of the attribute and 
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
