package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * 
 *             The exec activity is used to flatten the execution of a ScatterGather
 *             activity. One such activity for each nesting level is allowed within
 *             a scatterGather activity.
 *           
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}target" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}source" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/choice>
 *       &lt;attGroup ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tStandardAttributes"/>
 *       &lt;attGroup ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tJoin"/>
 *       &lt;attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="import" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attGroup ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tSkipCondition"/>
 *       &lt;anyAttribute processContents='lax' namespace='##other'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "exec", namespace = "http://schemas.oracle.com/bpel/extension")
public class Exec {

    // Holds target and source elements in document order. Because of @XmlMixed, it also holds the
    // String text nodes found between them, including whitespace-only text. Consumers looking for
    // targets or sources must skip the String entries.
    @XmlElementRefs({
        // Both references are optional, so an exec with no targets or sources unmarshals to a list
        // holding only text, or to an empty list.
        @XmlElementRef(name = "target", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "source", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    })
    @XmlMixed
    protected List<Serializable> content;
    // NCName; surrounding whitespace is trimmed and inner runs are collapsed when reading.
    @XmlAttribute(name = "name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    @XmlAttribute(name = "joinCondition")
    protected String joinCondition;
    // Left null when the attribute is absent, so marshalling omits it. The getter supplies the
    // default instead of this field.
    @XmlAttribute(name = "suppressJoinFailure")
    protected TBoolean suppressJoinFailure;
    @XmlAttribute(name = "language")
    protected String language;
    @XmlAttribute(name = "version")
    protected String version;
    // Named _import because import is a Java keyword; the XML attribute name stays "import".
    @XmlAttribute(name = "import")
    protected String _import;
    @XmlAttribute(name = "skipCondition")
    protected String skipCondition;
    // Catches attributes that map to no field above and keeps them for the next marshal. It is
    // never null.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the content property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the content property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link TTarget }{@code >}
     * {@link String }
     * {@link JAXBElement }{@code <}{@link TSource }{@code >}
     * 
     * 
     */
    public List<Serializable> getContent() {
        // Created on first access; text and element entries are written back in list order.
        if (content == null) {
            content = new ArrayList<Serializable>();
        }
        return this.content;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the joinCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJoinCondition() {
        return joinCondition;
    }

    /**
     * Sets the value of the joinCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJoinCondition(String value) {
        this.joinCondition = value;
    }

    /**
     * Gets the value of the suppressJoinFailure property.
     * 
     * @return
     *     possible object is
     *     {@link TBoolean }
     *     
     */
    public TBoolean getSuppressJoinFailure() {
        // An absent attribute reads as TBoolean.NO, but the field stays null. Setting NO
        // explicitly makes the attribute appear in output, while leaving it unset does not.
        if (suppressJoinFailure == null) {
            return TBoolean.NO;
        } else {
            return suppressJoinFailure;
        }
    }

    /**
     * Sets the value of the suppressJoinFailure property.
     * 
     * @param value
     *     allowed object is
     *     {@link TBoolean }
     *     
     */
    public void setSuppressJoinFailure(TBoolean value) {
        // Passing null restores the absent state: the attribute is omitted and the getter reports
        // NO.
        this.suppressJoinFailure = value;
    }

    /**
     * Gets the value of the language property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the import property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImport() {
        return _import;
    }

    /**
     * Sets the value of the import property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImport(String value) {
        this._import = value;
    }

    /**
     * Gets the value of the skipCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSkipCondition() {
        return skipCondition;
    }

    /**
     * Sets the value of the skipCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSkipCondition(String value) {
        this.skipCondition = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * 
     * <p>
     * the map is keyed by the name of the attribute and 
     * the value is the string value of the attribute.
     * 
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     * 
     * 
     * @return
     *     always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        // The live map is returned; changes show up in the next marshal.
        return otherAttributes;
    }

}
