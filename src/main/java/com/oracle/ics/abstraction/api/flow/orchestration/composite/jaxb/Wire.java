package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for Wire complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Wire"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}source"/&gt;
 *         &lt;element ref="{http://xmlns.oracle.com/sca/1.0}target"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;anyAttribute/&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Wire", propOrder = {"source", "target"})
public class Wire {

    // The reference type binds this element to SourceType when unmarshalling. The field still
    // accepts any JAXBElement, and its element name comes from that value.
    @XmlElementRef(name = "source", namespace = "http://xmlns.oracle.com/sca/1.0", type = SourceType.class)
    protected JAXBElement<?> source;
    // The reference type binds this element to TargetType when unmarshalling. propOrder keeps
    // target after source, as the schema sequence requires.
    @XmlElementRef(name = "target", namespace = "http://xmlns.oracle.com/sca/1.0", type = TargetType.class)
    protected JAXBElement<?> target;
    // This is created at construction so the getter never returns null. A Wire has no named
    // attributes, so every attribute read lands here.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the source property.
     *
     * @return possible object is {@link SourceType }
     *
     */
    public JAXBElement<?> getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value allowed object is {@link SourceType }
     *
     */
    public void setSource(JAXBElement<?> value) {
        this.source = value;
    }

    /**
     * Gets the value of the target property.
     *
     * @return possible object is {@link TargetType }
     *
     */
    public JAXBElement<?> getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     *
     * @param value allowed object is {@link TargetType }
     *
     */
    public void setTarget(JAXBElement<?> value) {
        this.target = value;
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
