package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The empty propOrder maps this content to an unordered group, so the message child may come in
 * any position relative to other children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Fault", propOrder = {

})
public class Fault {

    // Required by the schema, but the setter never checks. A Fault with a null message still
    // marshals, and the output will not satisfy the schema.
    @XmlElement(required = true)
    protected Message message;
    // A QName attribute: its prefix is resolved against the namespace declarations in scope when
    // read, and a prefix is bound for its namespace URI when written.
    @XmlAttribute(name = "faultName", required = true)
    protected QName faultName;

    /**
     * Gets the value of the message property.
     *
     * @return
     *     possible object is
     *     {@link Message }
     *
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     *
     * @param value
     *     allowed object is
     *     {@link Message }
     *
     */
    public void setMessage(Message value) {
        this.message = value;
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

}
