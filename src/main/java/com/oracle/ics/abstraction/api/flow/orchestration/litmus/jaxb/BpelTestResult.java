package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "BpelTestResult" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BpelTestResult", propOrder = { "activityActionResults", "activityAssertionResult", "activityExecuted" })
public class BpelTestResult
        extends ComponentTestResult
{
    // Groups assertion outcomes for one activity. The activity is known only by its activityName
    // text, so nothing prevents two entries with the same name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "assertionOutcome")
    public static class ActivityActionResults
    {
        /**
         * Each outcome is written as its own assertionOutcome element, in list order.
         */
        protected List<AssertionOutcome> assertionOutcome;
        @XmlAttribute(name = "activityName", required = true)
        protected String activityName;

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
         * Gets the value of the activityName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getActivityName()
        {
            return activityName;
        }

        /**
         * Sets the value of the activityName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setActivityName(String value)
        {
            this.activityName = value;
        }
    }

    // Attribute-only result of one execution-count check, holding the expected count, the actual
    // count and an outcome.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ActivityAssertionResult
    {
        @XmlAttribute(name = "activityName", required = true)
        protected String activityName;
        /**
         * Stored as given. Nothing here derives it from the two counts, so outcome and counts can
         * disagree unless the caller keeps them in step.
         */
        @XmlAttribute(name = "outcome", required = true)
        protected Outcome outcome;
        /**
         * Compare the two counts with equals or compareTo, not ==. For example, an expected count
         * of 2 and an actual count of 3 give expected.compareTo(actual) < 0.
         */
        @XmlAttribute(name = "expectedExecutionCount", required = true)
        protected BigInteger expectedExecutionCount;
        @XmlAttribute(name = "actualExecutionCount", required = true)
        protected BigInteger actualExecutionCount;

        /**
         * Gets the value of the activityName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getActivityName()
        {
            return activityName;
        }

        /**
         * Sets the value of the activityName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setActivityName(String value)
        {
            this.activityName = value;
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
         * Gets the value of the expectedExecutionCount property.
         *
         * @return
         *     possible object is
         *     {@link BigInteger }
         *
         */
        public BigInteger getExpectedExecutionCount()
        {
            return expectedExecutionCount;
        }

        /**
         * Sets the value of the expectedExecutionCount property.
         *
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *
         */
        public void setExpectedExecutionCount(BigInteger value)
        {
            this.expectedExecutionCount = value;
        }

        /**
         * Gets the value of the actualExecutionCount property.
         *
         * @return
         *     possible object is
         *     {@link BigInteger }
         *
         */
        public BigInteger getActualExecutionCount()
        {
            return actualExecutionCount;
        }

        /**
         * Sets the value of the actualExecutionCount property.
         *
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *
         */
        public void setActualExecutionCount(BigInteger value)
        {
            this.actualExecutionCount = value;
        }
    }

    // Written after any content of ComponentTestResult, in the order activityActionResults,
    // activityAssertionResult, activityExecuted.
    protected List<ActivityActionResults> activityActionResults;
    protected List<ActivityAssertionResult> activityAssertionResult;
    // Plain strings, one activityExecuted element each. Duplicates and insertion order are kept as
    // added.
    protected List<String> activityExecuted;

    /**
     * Gets the value of the activityActionResults property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the activityActionResults property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActivityActionResults().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActivityActionResults }
     *
     */
    public List<ActivityActionResults> getActivityActionResults()
    {
        // This never returns null, because the first call stores an empty list that writes no
        // elements.
        if (activityActionResults == null)
        {
            activityActionResults = new ArrayList<>();
        }
        return this.activityActionResults;
    }

    /**
     * Gets the value of the activityAssertionResult property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the activityAssertionResult property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActivityAssertionResult().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActivityAssertionResult }
     *
     */
    public List<ActivityAssertionResult> getActivityAssertionResult()
    {
        if (activityAssertionResult == null)
        {
            activityAssertionResult = new ArrayList<>();
        }
        return this.activityAssertionResult;
    }

    /**
     * Gets the value of the activityExecuted property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the activityExecuted property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActivityExecuted().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     */
    public List<String> getActivityExecuted()
    {
        if (activityExecuted == null)
        {
            activityExecuted = new ArrayList<>();
        }
        return this.activityExecuted;
    }
}
