package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for SCASubscribe complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SCASubscribe">
 *   &lt;complexContent>
 *     &lt;extension base="{http://xmlns.oracle.com/sca/1.0}SCASubscribeFilterBase">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *       &lt;attribute name="runAsRoles" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SCASubscribe")
public class SCASubscribe
    extends SCASubscribeFilterBase
{

    /**
     * The schema requires name, but it is not enforced here. The consistency, flags, filter and
     * extensions come from the superclasses and are marshalled along with this element.
     */
    @XmlAttribute(name = "name", required = true)
    protected QName name;
    /**
     * runAsRoles is optional and has no default, so null means the attribute is omitted on output.
     */
    @XmlAttribute(name = "runAsRoles")
    protected String runAsRoles;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link QName }
     *     
     */
    public QName getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link QName }
     *     
     */
    public void setName(QName value) {
        this.name = value;
    }

    /**
     * Gets the value of the runAsRoles property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRunAsRoles() {
        return runAsRoles;
    }

    /**
     * Sets the value of the runAsRoles property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRunAsRoles(String value) {
        this.runAsRoles = value;
    }

}
