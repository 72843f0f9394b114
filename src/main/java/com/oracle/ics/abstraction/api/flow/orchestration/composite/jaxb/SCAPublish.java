package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for SCAPublish complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="SCAPublish">
 *    &lt;complexContent>
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *        &lt;attribute name="persistent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *        &lt;attribute name="priority" type="{http://www.w3.org/2001/XMLSchema}int" />
 *        &lt;attribute name="timeToLive" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *        &lt;anyAttribute processContents='lax'/>
 *      &lt;/restriction>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SCAPublish")
public class SCAPublish {

    /**
     * The schema requires this attribute. A QName keeps the namespace URI and the local part
     * separately.
     */
    @XmlAttribute(name = "name", required = true)
    protected QName name;
    @XmlAttribute(name = "persistent")
    protected Boolean persistent;
    @XmlAttribute(name = "priority")
    protected Integer priority;
    /**
     * xs:unsignedInt reaches 4294967295, which is beyond int, hence Long. The setter does not
     * check that the value is non-negative or within that range.
     */
    @XmlAttribute(name = "timeToLive")
    @XmlSchemaType(name = "unsignedInt")
    protected Long timeToLive;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link QName }
     */
    public QName getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link QName }
     */
    public void setName(QName value) {
        this.name = value;
    }

    /**
     * Gets the value of the persistent property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isPersistent() {
        // Wrapper fields let an absent attribute be told apart from false. An absent attribute
        // reads as true here, while the field stays null and is not marshalled.
        if (persistent == null) {
            return true;
        } else {
            return persistent;
        }
    }

    /**
     * Sets the value of the persistent property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setPersistent(Boolean value) {
        this.persistent = value;
    }

    /**
     * Gets the value of the priority property.
     *
     * @return possible object is {@link Integer }
     */
    public int getPriority() {
        // An absent priority reads as 4, and passing null to setPriority restores this default.
        if (priority == null) {
            return 4;
        } else {
            return priority;
        }
    }

    /**
     * Sets the value of the priority property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setPriority(Integer value) {
        this.priority = value;
    }

    /**
     * Gets the value of the timeToLive property.
     *
     * @return possible object is {@link Long }
     */
    public long getTimeToLive() {
        // An absent timeToLive reads as 0. The getter unboxes to long, so it never returns null.
        if (timeToLive == null) {
            return 0L;
        } else {
            return timeToLive;
        }
    }

    /**
     * Sets the value of the timeToLive property.
     *
     * @param value allowed object is {@link Long }
     */
    public void setTimeToLive(Long value) {
        this.timeToLive = value;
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
