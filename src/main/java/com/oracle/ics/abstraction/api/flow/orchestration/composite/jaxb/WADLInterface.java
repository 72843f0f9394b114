package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WADLInterface complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="WADLInterface"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://xmlns.oracle.com/sca/1.0}Interface"&gt;
 *       &lt;attribute name="interface" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WADLInterface")
public class WADLInterface extends Interface {

    /**
     * The field is named _interface because interface is a Java keyword, while the XML attribute
     * keeps the name "interface". It is held as an unchecked String, and a null value drops the
     * required attribute from the output.
     */
    @XmlAttribute(name = "interface", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String _interface;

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
}
