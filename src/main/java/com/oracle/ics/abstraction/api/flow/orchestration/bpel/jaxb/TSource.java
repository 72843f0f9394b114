package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *       This attribute types defines a group of attributes for link sources.
 *     
 * 
 * <p>Java class for tSource complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tSource">
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tExtensibleElements">
 *       &lt;attribute name="linkName" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="transitionCondition" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSource")
public class TSource
    extends TExtensibleElements
{

    /**
     * The required flag applies to the schema only. The field itself can still be null in memory.
     * On read, CollapsedStringAdapter trims the value and squeezes internal whitespace, for
     * example "  a   b " becomes "a b". On write, the value passes through unchanged.
     */
    @XmlAttribute(name = "linkName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String linkName;
    /**
     * No adapter is used here, so the condition expression keeps its whitespace exactly as read.
     */
    @XmlAttribute(name = "transitionCondition")
    protected String transitionCondition;

    /**
     * Gets the value of the linkName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLinkName() {
        return linkName;
    }

    /**
     * Sets the value of the linkName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLinkName(String value) {
        this.linkName = value;
    }

    /**
     * Gets the value of the transitionCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransitionCondition() {
        return transitionCondition;
    }

    /**
     * Sets the value of the transitionCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransitionCondition(String value) {
        this.transitionCondition = value;
    }

}
