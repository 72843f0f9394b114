package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 *         The createEntity activity is used to create an entity in a maxDB.
 *       
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.oracle.com/bpel/extension}tExtendedActivityBase">
 *       &lt;sequence>
 *         &lt;element ref="{http://schemas.oracle.com/bpel/extension}fromExpression"/>
 *       &lt;/sequence>
 *       &lt;attribute name="variable" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fromExpression"
})
public class CreateEntity
    extends com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TExtendedActivityBase
{

    // Marked required by the schema, yet the getter returns null until it is set or read from a
    // document. Nothing here checks for that before marshalling.
    @XmlElement(namespace = "http://schemas.oracle.com/bpel/extension", required = true)
    protected TExpression fromExpression;
    // Whitespace is collapsed on read, as for BindEntity.variable. For example, "\tvar1\n" arrives
    // as "var1".
    @XmlAttribute(name = "variable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String variable;

    /**
     * Gets the value of the fromExpression property.
     * 
     * @return
     *     possible object is
     *     {@link TExpression }
     *     
     */
    public TExpression getFromExpression() {
        return fromExpression;
    }

    /**
     * Sets the value of the fromExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link TExpression }
     *     
     */
    public void setFromExpression(TExpression value) {
        this.fromExpression = value;
    }

    /**
     * Gets the value of the variable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Sets the value of the variable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVariable(String value) {
        this.variable = value;
    }

}
