package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "Element" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Element", propOrder = { "content", "filePath", "urlPath", "update" })
@XmlSeeAlso({ com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Message.Part.class })
public class Element
{
    // The XmlSeeAlso on Element makes a context built from it also bind Message.Part. Update is an
    // attribute-only element, and list order is write order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Update
    {
        /**
         * Both attributes are required in the schema only and are kept as plain text. Nothing here
         * evaluates or checks them.
         */
        @XmlAttribute(name = "updateLocation", required = true)
        protected String updateLocation;
        @XmlAttribute(name = "updateXpathFunction", required = true)
        protected String updateXpathFunction;

        /**
         * Gets the value of the updateLocation property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getUpdateLocation()
        {
            return updateLocation;
        }

        /**
         * Sets the value of the updateLocation property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setUpdateLocation(String value)
        {
            this.updateLocation = value;
        }

        /**
         * Gets the value of the updateXpathFunction property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getUpdateXpathFunction()
        {
            return updateXpathFunction;
        }

        /**
         * Sets the value of the updateXpathFunction property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setUpdateXpathFunction(String value)
        {
            this.updateXpathFunction = value;
        }
    }

    // Typed Object, so under field access it binds to a content element of xs:anyType. Its runtime
    // type after unmarshal depends on the input and the context, so check it before casting.
    protected Object content;
    // filePath and urlPath are plain text. Nothing here requires that only one of content,
    // filePath or urlPath is set.
    protected String filePath;
    protected String urlPath;
    protected List<Update> update;

    /**
     * Gets the value of the content property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getContent()
    {
        return content;
    }

    /**
     * Sets the value of the content property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setContent(Object value)
    {
        this.content = value;
    }

    /**
     * Gets the value of the filePath property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFilePath()
    {
        return filePath;
    }

    /**
     * Sets the value of the filePath property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFilePath(String value)
    {
        this.filePath = value;
    }

    /**
     * Gets the value of the urlPath property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUrlPath()
    {
        return urlPath;
    }

    /**
     * Sets the value of the urlPath property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUrlPath(String value)
    {
        this.urlPath = value;
    }

    /**
     * Gets the value of the update property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the update property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdate().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Update }
     *
     */
    public List<Update> getUpdate()
    {
        // This never returns null, because the first call stores an empty list that writes no
        // update elements.
        if (update == null)
        {
            update = new ArrayList<>();
        }
        return this.update;
    }
}
