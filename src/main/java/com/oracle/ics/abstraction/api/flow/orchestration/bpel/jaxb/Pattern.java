package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;attribute name="patternName" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
@XmlRootElement(name = "pattern", namespace = "http://schemas.oracle.com/bpel/extension")
public class Pattern {

    // XmlValue makes the string the element's text content, so pattern holds text only and no
    // child elements.
    @XmlValue
    protected String value;
    // No name is given, so the attribute is called "patternName" after the field. Renaming the
    // field changes the XML.
    @XmlAttribute
    protected QName patternName;
    // Attributes other than patternName are kept here on unmarshal and written back on marshal.
    // The map is created eagerly, so the getter never returns null.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     *          {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the patternName property.
     *
     * @return possible object is
     *          {@link javax.xml.namespace.QName }
     */
    public QName getPatternName() {
        return patternName;
    }

    /**
     * Sets the value of the patternName property.
     *
     * @param value allowed object is
     *              {@link javax.xml.namespace.QName }
     */
    public void setPatternName(QName value) {
        this.patternName = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * <p>
     * <p>
     * the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     * <p>
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        // Returns the live map, not a copy. Changes made through it are marshalled.
        return otherAttributes;
    }
}
