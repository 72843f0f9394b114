package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Every attribute here is optional. After unmarshalling, any getter may return null when the
 * attribute was absent, so callers must check before use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Location")
public class Location {

    /**
     * Holds the raw attribute text. The setter does no trimming, checking or normalising.
     */
    @XmlAttribute(name = "key")
    protected String key;
    @XmlAttribute(name = "callbackOperation")
    protected String callbackOperation;
    /**
     * Parsed as a QName. The prefix in the XML must be declared in scope, or unmarshalling cannot
     * resolve its namespace URI.
     */
    @XmlAttribute(name = "faultName")
    protected QName faultName;
    @XmlAttribute(name = "partName")
    protected String partName;
    /**
     * Kept as plain text. Nothing in this class parses or evaluates the expression, so a malformed
     * path fails only where it is later used.
     */
    @XmlAttribute(name = "xpath")
    protected String xpath;

    /**
     * Gets the value of the key property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the callbackOperation property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCallbackOperation() {
        return callbackOperation;
    }

    /**
     * Sets the value of the callbackOperation property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCallbackOperation(String value) {
        this.callbackOperation = value;
    }

    /**
     * Gets the value of the faultName property.
     *
     * @return
     *     possible object is
     *     {@link QName }
     *
     */
    public QName getFaultName() {
        return faultName;
    }

    /**
     * Sets the value of the faultName property.
     *
     * @param value
     *     allowed object is
     *     {@link QName }
     *
     */
    public void setFaultName(QName value) {
        this.faultName = value;
    }

    /**
     * Gets the value of the partName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPartName() {
        return partName;
    }

    /**
     * Sets the value of the partName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPartName(String value) {
        this.partName = value;
    }

    /**
     * Gets the value of the xpath property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getXpath() {
        return xpath;
    }

    /**
     * Sets the value of the xpath property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setXpath(String value) {
        this.xpath = value;
    }

}
