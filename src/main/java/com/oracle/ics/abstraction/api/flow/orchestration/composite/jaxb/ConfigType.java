package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConfigType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://schemas.oracle.com/ws/2006/01/policy}PropertySet" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}name" use="required"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}versionNumber"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}versionComment"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}versionCreator"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}versionTime"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}description"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}category"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}status"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}attachTo"/>
 *       &lt;attribute ref="{http://schemas.oracle.com/ws/2006/01/policy}configType"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigType", namespace = "http://schemas.oracle.com/ws/2006/01/policy", propOrder = {
    "propertySet"
})
public class ConfigType {

    // The element is PropertySet with a capital P while the field is propertySet. propOrder uses
    // the field name.
    @XmlElement(name = "PropertySet")
    protected List<PropertySetType> propertySet;
    // Every attribute here is qualified in the policy namespace, so an unprefixed name attribute
    // in input does not bind. This class has no any-attribute map, so such attributes are dropped
    // on read. Unlike other name fields, no whitespace collapsing is applied.
    @XmlAttribute(name = "name", namespace = "http://schemas.oracle.com/ws/2006/01/policy", required = true)
    protected String name;
    @XmlAttribute(name = "versionNumber", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionNumber;
    @XmlAttribute(name = "versionComment", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionComment;
    @XmlAttribute(name = "versionCreator", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionCreator;
    // versionTime is a plain String; no date parsing or format check happens.
    @XmlAttribute(name = "versionTime", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String versionTime;
    @XmlAttribute(name = "description", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String description;
    @XmlAttribute(name = "category", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String category;
    @XmlAttribute(name = "status", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected String status;
    // A List<String> bound to an attribute is written as one whitespace-separated value, so
    // ["a","b"] becomes attachTo="a b". An entry that itself holds a space reads back as two
    // entries.
    @XmlAttribute(name = "attachTo", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected List<String> attachTo;
    // Null means the attribute was absent. The field keeps that null even though getConfigType
    // reports DECLARATIVE.
    @XmlAttribute(name = "configType", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
    protected ConfigTypeDT configType;

    /**
     * Gets the value of the propertySet property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the propertySet property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPropertySet().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link PropertySetType }
     *
     *
     */
    public List<PropertySetType> getPropertySet() {
        // Created on first access and kept. Entries are PropertySetType objects written as
        // PropertySet elements.
        if (propertySet == null) {
            propertySet = new ArrayList<PropertySetType>();
        }
        return this.propertySet;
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
        // Returned exactly as read, including any surrounding spaces.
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
     * Gets the value of the versionNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * Sets the value of the versionNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionNumber(String value) {
        this.versionNumber = value;
    }

    /**
     * Gets the value of the versionComment property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionComment() {
        return versionComment;
    }

    /**
     * Sets the value of the versionComment property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionComment(String value) {
        this.versionComment = value;
    }

    /**
     * Gets the value of the versionCreator property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionCreator() {
        return versionCreator;
    }

    /**
     * Sets the value of the versionCreator property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionCreator(String value) {
        this.versionCreator = value;
    }

    /**
     * Gets the value of the versionTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersionTime() {
        return versionTime;
    }

    /**
     * Sets the value of the versionTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersionTime(String value) {
        this.versionTime = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the category property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the attachTo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attachTo property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAttachTo().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getAttachTo() {
        // Null until first access or unmarshalling. Entries added here end up in the single
        // attachTo attribute value.
        if (attachTo == null) {
            attachTo = new ArrayList<String>();
        }
        return this.attachTo;
    }

    /**
     * Gets the value of the configType property.
     *
     * @return
     *     possible object is
     *     {@link ConfigTypeDT }
     *
     */
    public ConfigTypeDT getConfigType() {
        // The default is applied only when read through this getter. JAXB reads the field
        // directly, so a missing attribute stays missing on output rather than being written as
        // "declarative".
        if (configType == null) {
            return ConfigTypeDT.DECLARATIVE;
        } else {
            return configType;
        }
    }

    /**
     * Sets the value of the configType property.
     *
     * @param value
     *     allowed object is
     *     {@link ConfigTypeDT }
     *
     */
    public void setConfigType(ConfigTypeDT value) {
        // Passing null brings back the DECLARATIVE default from the getter and removes the
        // attribute from output.
        this.configType = value;
    }

}
