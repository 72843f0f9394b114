package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * 
 *         The bindEntity activity is used to bind an entity from a maxDB onto a
 *         BPEL variable.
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
 *         &lt;element ref="{http://schemas.oracle.com/bpel/extension}key" maxOccurs="unbounded"/>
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
    "key"
})
public class BindEntity
    extends com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TExtendedActivityBase
{

    // The schema requires at least one key, but nothing in this class enforces it. An empty list
    // simply writes no key elements.
    @XmlElement(namespace = "http://schemas.oracle.com/bpel/extension", required = true)
    protected List<BindEntity.Key> key;
    // Required NCName attribute. CollapsedStringAdapter trims the value when reading and folds
    // inner whitespace runs to one space, so "  inVar " is read as "inVar". A value set in code is
    // written unchanged.
    @XmlAttribute(name = "variable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String variable;

    /**
     * Gets the value of the key property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the key property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BindEntity.Key }
     * 
     * 
     */
    public List<BindEntity.Key> getKey() {
        // Created on first access. Keys are written in list order, and a key added after
        // marshalling will not appear in output already written.
        if (key == null) {
            key = new ArrayList<BindEntity.Key>();
        }
        return this.key;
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


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>anySimpleType">
     *       &lt;attribute name="keyname" type="{http://www.w3.org/2001/XMLSchema}QName" />
     *     &lt;/restriction>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Key
        extends com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TExpression
    {

        /**
         * The keyname is a QName, so its prefix is resolved against the namespace declarations in
         * scope where the key element appears.
         */
        @XmlAttribute(name = "keyname")
        protected QName keyname;

        /**
         * Gets the value of the keyname property.
         * 
         * @return
         *     possible object is
         *     {@link QName }
         *     
         */
        public QName getKeyname() {
            return keyname;
        }

        /**
         * Sets the value of the keyname property.
         * 
         * @param value
         *     allowed object is
         *     {@link QName }
         *     
         */
        public void setKeyname(QName value) {
            // Null removes the keyname attribute from the output.
            this.keyname = value;
        }

    }

}
