package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PropertyType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="PropertyType">
 *    &lt;complexContent>
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        &lt;all>
 *          &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *          &lt;element name="DefaultValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *          &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *        &lt;/all>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}type use="required""/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}name use="required""/>
 *        &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}contentType"/>
 *      &lt;/restriction>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyType", namespace = "http://schemas.oracle.com/ws/2006/01/policy", propOrder = {

})
public class PropertyType {

    // Field access means JAXB reads and writes these fields directly and skips the accessors, so
    // the contentType default in its getter never reaches marshalled XML. The empty propOrder
    // matches the schema's xs:all, so Description, DefaultValue and Value may appear in any order,
    // each at most once.
    @XmlElement(name = "Description")
    protected String description;

    @XmlElement(name = "DefaultValue")
    protected String defaultValue;

    @XmlElement(name = "Value")
    protected String value;

    // Both type and name are required attributes qualified with the policy namespace, but nothing
    // here stops them from staying null after construction.
    @XmlAttribute(name = "type", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected PropertyDT type;

    @XmlAttribute(name = "name", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String name;

    @XmlAttribute(name = "contentType", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected ContentTypeDT contentType;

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
     * Gets the value of the defaultValue property.
     *
     * @return possible object is {@link String }
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link PropertyDT }
     */
    public PropertyDT getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link PropertyDT }
     */
    public void setType(PropertyDT value) {
        this.type = value;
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
     * Gets the value of the contentType property.
     *
     * @return possible object is {@link ContentTypeDT }
     */
    public ContentTypeDT getContentType() {
        // A null field means the attribute was absent. Callers get REQUIRED, but the field stays
        // null, so marshalling still leaves the attribute out.
        if (contentType == null) {
            return ContentTypeDT.REQUIRED;
        } else {
            return contentType;
        }
    }

    /**
     * Sets the value of the contentType property.
     *
     * @param value allowed object is {@link ContentTypeDT }
     */
    public void setContentType(ContentTypeDT value) {
        // Passing null restores the REQUIRED default for readers and drops the attribute on
        // output.
        this.contentType = value;
    }

}
