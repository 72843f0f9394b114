package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WSDLInterface complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="WSDLInterface"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://xmlns.oracle.com/sca/1.0}Interface"&gt;
 *       &lt;attribute name="interface" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" /&gt;
 *       &lt;attribute name="callbackInterface" type="{http://www.w3.org/2001/XMLSchema}anyURI" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDLInterface")
public class WSDLInterface extends Interface {

    /**
     * The field is named _interface because interface is a Java keyword, while the attribute is
     * still written as "interface". It is anyURI in the schema but stored as an unchecked String.
     */
    @XmlAttribute(name = "interface", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String _interface;
    /**
     * This attribute is optional. Null means there is no callback interface, and then the
     * attribute is not written at all.
     */
    @XmlAttribute(name = "callbackInterface")
    @XmlSchemaType(name = "anyURI")
    protected String callbackInterface;

    /**
     * Gets the value of the interface property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInterface() {
        return _interface;
    }

    /**
     * Sets the value of the interface property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInterface(String value) {
        this._interface = value;
    }

    /**
     * Gets the value of the callbackInterface property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCallbackInterface() {
        return callbackInterface;
    }

    /**
     * Sets the value of the callbackInterface property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCallbackInterface(String value) {
        this.callbackInterface = value;
    }
}
