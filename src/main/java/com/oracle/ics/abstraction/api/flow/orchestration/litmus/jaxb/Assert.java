package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "Assert" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Assert", propOrder = { "description", "expected" })
public class Assert
{
    // Anonymous type (empty name), so it has no schema name of its own and appears only as the
    // content of the expected element. Under field access, propOrder fixes the order its children
    // are written in, and renaming a field renames its element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "location", "message", "element", "simple" })
    public static class Expected
    {
        // All four children are optional. Nothing here checks that exactly one is set, so several
        // may be non-null at once.
        protected Location location;
        protected Message message;
        protected Element element;
        protected String simple;

        /**
         * Gets the value of the location property.
         *
         * @return
         *     possible object is
         *     {@link Location }
         *
         */
        public Location getLocation()
        {
            return location;
        }

        /**
         * Sets the value of the location property.
         *
         * @param value
         *     allowed object is
         *     {@link Location }
         *
         */
        public void setLocation(Location value)
        {
            this.location = value;
        }

        /**
         * Gets the value of the message property.
         *
         * @return
         *     possible object is
         *     {@link Message }
         *
         */
        public Message getMessage()
        {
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
        public void setMessage(Message value)
        {
            this.message = value;
        }

        /**
         * Gets the value of the element property.
         *
         * @return
         *     possible object is
         *     {@link Element }
         *
         */
        public Element getElement()
        {
            return element;
        }

        /**
         * Sets the value of the element property.
         *
         * @param value
         *     allowed object is
         *     {@link Element }
         *
         */
        public void setElement(Element value)
        {
            this.element = value;
        }

        /**
         * Gets the value of the simple property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getSimple()
        {
            return simple;
        }

        /**
         * Sets the value of the simple property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setSimple(String value)
        {
            this.simple = value;
        }
    }

    // This field has no annotation. Under field access it binds to an optional description
    // element, which is written before expected as propOrder requires.
    protected String description;
    // Required marks the element mandatory in the schema only. Without schema validation, a
    // missing expected unmarshals as null.
    @XmlElement(required = true)
    protected Expected expected;
    // Optional attribute, null when absent. Its text must match one ComparisonMethod value
    // exactly, for example "xml-similar".
    @XmlAttribute(name = "comparisonMethod")
    protected ComparisonMethod comparisonMethod;

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Gets the value of the expected property.
     *
     * @return
     *     possible object is
     *     {@link Expected }
     *
     */
    public Expected getExpected()
    {
        return expected;
    }

    /**
     * Sets the value of the expected property.
     *
     * @param value
     *     allowed object is
     *     {@link Expected }
     *
     */
    public void setExpected(Expected value)
    {
        this.expected = value;
    }

    /**
     * Gets the value of the comparisonMethod property.
     *
     * @return
     *     possible object is
     *     {@link ComparisonMethod }
     *
     */
    public ComparisonMethod getComparisonMethod()
    {
        return comparisonMethod;
    }

    /**
     * Sets the value of the comparisonMethod property.
     *
     * @param value
     *     allowed object is
     *     {@link ComparisonMethod }
     *
     */
    public void setComparisonMethod(ComparisonMethod value)
    {
        this.comparisonMethod = value;
    }
}
