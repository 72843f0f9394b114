package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "AssertionOutcome" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssertionOutcome", propOrder = { "assertion", "actual", "diff" })
public class AssertionOutcome
{
    // Unlike Assert.Expected it has no location child. Its children are written as message, then
    // element, then simple.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "message", "element", "simple" })
    public static class Actual
    {
        protected Message message;
        protected Element element;
        protected String simple;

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

    // Required in the schema only. If no schema validation ran, readers of an unmarshalled outcome
    // should still allow a null assertion.
    @XmlElement(required = true)
    protected Assert assertion;
    protected Actual actual;
    // Each entry is written as its own diff element, in list order, after actual.
    protected List<String> diff;
    // JAXB leaves out a null attribute when marshalling. Set the outcome before writing, or the
    // document will lack a required attribute.
    @XmlAttribute(name = "outcome", required = true)
    protected Outcome outcome;

    /**
     * Gets the value of the assertion property.
     *
     * @return
     *     possible object is
     *     {@link Assert }
     *
     */
    public Assert getAssertion()
    {
        return assertion;
    }

    /**
     * Sets the value of the assertion property.
     *
     * @param value
     *     allowed object is
     *     {@link Assert }
     *
     */
    public void setAssertion(Assert value)
    {
        this.assertion = value;
    }

    /**
     * Gets the value of the actual property.
     *
     * @return
     *     possible object is
     *     {@link Actual }
     *
     */
    public Actual getActual()
    {
        return actual;
    }

    /**
     * Sets the value of the actual property.
     *
     * @param value
     *     allowed object is
     *     {@link Actual }
     *
     */
    public void setActual(Actual value)
    {
        this.actual = value;
    }

    /**
     * Gets the value of the diff property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the diff property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDiff().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     */
    public List<String> getDiff()
    {
        // This never returns null, because the first call stores an empty list. An empty list
        // writes no diff elements, the same as a null one.
        if (diff == null)
        {
            diff = new ArrayList<>();
        }
        return this.diff;
    }

    /**
     * Gets the value of the outcome property.
     *
     * @return
     *     possible object is
     *     {@link Outcome }
     *
     */
    public Outcome getOutcome()
    {
        return outcome;
    }

    /**
     * Sets the value of the outcome property.
     *
     * @param value
     *     allowed object is
     *     {@link Outcome }
     *
     */
    public void setOutcome(Outcome value)
    {
        this.outcome = value;
    }
}
