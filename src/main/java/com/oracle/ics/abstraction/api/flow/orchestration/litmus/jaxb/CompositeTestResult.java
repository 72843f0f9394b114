package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A JAXB "CompositeTestResult" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompositeTestResult", propOrder = {"wireActionResults", "componentTestResultGroup"})
public class CompositeTestResult
{
    // Outcomes grouped by wire. The wire is known only by its wireSource text, so repeated sources
    // are not merged.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "assertionOutcome")
    public static class WireActionResults
    {
        /**
         * Each outcome is written as its own assertionOutcome element, in list order.
         */
        protected List<AssertionOutcome> assertionOutcome;
        @XmlAttribute(name = "wireSource", required = true)
        protected String wireSource;

        /**
         * Gets the value of the assertionOutcome property.
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the assertionOutcome property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAssertionOutcome().add(newItem);
         * </pre>
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AssertionOutcome }
         *
         */
        public List<AssertionOutcome> getAssertionOutcome()
        {
            if (assertionOutcome == null)
            {
                assertionOutcome = new ArrayList<>();
            }
            return this.assertionOutcome;
        }

        /**
         * Gets the value of the wireSource property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getWireSource()
        {
            return wireSource;
        }

        /**
         * Sets the value of the wireSource property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setWireSource(String value)
        {
            this.wireSource = value;
        }
    }

    protected List<WireActionResults> wireActionResults;
    // On unmarshal the element name picks the class, so bpelTestResult gives BpelTestResult. On
    // marshal the runtime class picks the element name. No other ComponentTestResult subclass has
    // an element mapped here.
    @XmlElements({
            @XmlElement(name = "bpelTestResult", type = BpelTestResult.class),
            @XmlElement(name = "workflowTestResult", type = WorkflowTestResult.class)
    })
    protected List<ComponentTestResult> componentTestResultGroup;
    // Written as xs:dateTime text. Nothing here checks that endDate is not before startDate.
    @XmlAttribute(name = "startDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    @XmlAttribute(name = "endDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;
    // This attribute and the other required String attributes are required in the schema only.
    // They are null until set, and JAXB leaves out a null attribute on marshal.
    @XmlAttribute(name = "testRunName", required = true)
    protected String testRunName;
    @XmlAttribute(name = "testRunId", required = true)
    protected String testRunId;
    @XmlAttribute(name = "compositeDN", required = true)
    protected String compositeDN;
    @XmlAttribute(name = "compositeId", required = true)
    protected String compositeId;
    // Primitive long: an absent attribute leaves 0, so 0 cannot be told apart from a missing id.
    // The attribute is always written on marshal.
    @XmlAttribute(name = "flowId", required = true)
    protected long flowId;
    // Same as flowId: an absent attribute reads as 0 and is always written back.
    @XmlAttribute(name = "scaPartitionId", required = true)
    protected long scaPartitionId;
    @XmlAttribute(name = "suiteName", required = true)
    protected String suiteName;
    @XmlAttribute(name = "testName", required = true)
    protected String testName;
    // Null until set. JAXB leaves out a null attribute, so set it before marshalling.
    @XmlAttribute(name = "outcome", required = true)
    protected Outcome outcome;
    // The only optional attribute in this type, and null when absent.
    @XmlAttribute(name = "callHandlerClassName")
    protected String callHandlerClassName;

    /**
     * Gets the value of the wireActionResults property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wireActionResults property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWireActionResults().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WireActionResults }
     *
     */
    public List<WireActionResults> getWireActionResults()
    {
        // This never returns null, because the first call stores an empty list that writes no
        // wireActionResults elements.
        if (wireActionResults == null)
        {
            wireActionResults = new ArrayList<>();
        }
        return this.wireActionResults;
    }

    /**
     * Gets the value of the componentTestResultGroup property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentTestResultGroup property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentTestResultGroup().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BpelTestResult }
     * {@link WorkflowTestResult }
     *
     */
    public List<ComponentTestResult> getComponentTestResultGroup()
    {
        // This never returns null. Mixed BpelTestResult and WorkflowTestResult entries keep their
        // list order when written.
        if (componentTestResultGroup == null)
        {
            componentTestResultGroup = new ArrayList<>();
        }
        return this.componentTestResultGroup;
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getStartDate()
    {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setStartDate(XMLGregorianCalendar value)
    {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getEndDate()
    {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setEndDate(XMLGregorianCalendar value)
    {
        this.endDate = value;
    }

    /**
     * Gets the value of the testRunName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTestRunName()
    {
        return testRunName;
    }

    /**
     * Sets the value of the testRunName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTestRunName(String value)
    {
        this.testRunName = value;
    }

    /**
     * Gets the value of the testRunId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTestRunId()
    {
        return testRunId;
    }

    /**
     * Sets the value of the testRunId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTestRunId(String value)
    {
        this.testRunId = value;
    }

    /**
     * Gets the value of the compositeDN property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCompositeDN()
    {
        return compositeDN;
    }

    /**
     * Sets the value of the compositeDN property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCompositeDN(String value)
    {
        this.compositeDN = value;
    }

    /**
     * Gets the value of the compositeId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCompositeId()
    {
        return compositeId;
    }

    /**
     * Sets the value of the compositeId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCompositeId(String value)
    {
        this.compositeId = value;
    }

    /**
     * Gets the value of the flowId property.
     *
     */
    public long getFlowId()
    {
        return flowId;
    }

    /**
     * Sets the value of the flowId property.
     *
     */
    public void setFlowId(long value)
    {
        this.flowId = value;
    }

    /**
     * Gets the value of the scaPartitionId property.
     *
     */
    public long getScaPartitionId()
    {
        return scaPartitionId;
    }

    /**
     * Sets the value of the scaPartitionId property.
     *
     */
    public void setScaPartitionId(long value)
    {
        this.scaPartitionId = value;
    }

    /**
     * Gets the value of the suiteName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSuiteName()
    {
        return suiteName;
    }

    /**
     * Sets the value of the suiteName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSuiteName(String value)
    {
        this.suiteName = value;
    }

    /**
     * Gets the value of the testName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTestName()
    {
        return testName;
    }

    /**
     * Sets the value of the testName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTestName(String value)
    {
        this.testName = value;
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

    /**
     * Gets the value of the callHandlerClassName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCallHandlerClassName()
    {
        return callHandlerClassName;
    }

    /**
     * Sets the value of the callHandlerClassName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCallHandlerClassName(String value)
    {
        this.callHandlerClassName = value;
    }
}
