package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DecisionImplementation complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DecisionImplementation">
 *   &lt;complexContent>
 *     &lt;extension base="{http://xmlns.oracle.com/sca/1.0}Implementation">
 *       &lt;attribute name="src" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecisionImplementation")
public class DecisionImplementation
    extends Implementation {

    /**
     * An unqualified attribute with the same shape as CMImplementation's src. Nothing in src tells
     * the two types apart, and the anyURI type is not checked, so any string is kept.
     */
    @XmlAttribute(name = "src", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String src;

    /**
     * Gets the value of the src property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSrc() {
        return src;
    }

    /**
     * Sets the value of the src property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSrc(String value) {
        // The setter accepts null despite use="required"; a null src leaves the attribute out when
        // marshalled.
        this.src = value;
    }

}
