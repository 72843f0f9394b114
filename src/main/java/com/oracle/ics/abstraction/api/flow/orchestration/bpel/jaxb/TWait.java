package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *            The <wait> is used to delay the current process until either (a) a certain amount of time has expired, or (b) a deadline is reached.
 *          
 * 
 * <p>Java class for tWait complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tWait">
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tActivity">
 *       &lt;attribute name="for" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="until" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tWait")
public class TWait
    extends TActivity
{

    /**
     * "for" is a Java keyword, so the field is forExpression while the XML name and the
     * getFor/setFor accessors keep "for". Both this attribute and until are optional here, and
     * nothing checks that exactly one is set. Values are kept as raw expression text.
     */
    @XmlAttribute(name = "for")
    protected String forExpression;
    /**
     * Stored verbatim with no adapter. Null means the attribute is absent on write.
     */
    @XmlAttribute(name = "until")
    protected String until;

    /**
     * Gets the value of the for property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFor() {
        return forExpression;
    }

    /**
     * Sets the value of the for property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFor(String value) {
        this.forExpression = value;
    }

    /**
     * Gets the value of the until property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUntil() {
        return until;
    }

    /**
     * Sets the value of the until property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUntil(String value) {
        this.until = value;
    }

}
