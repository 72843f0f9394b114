package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;

/**
 * A JAXB "BpelTest" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BpelTest", propOrder = {"activityActions", "assertActivityExecuted"})
public class BpelTest
        extends ComponentTest
{
    // One entry per activity named by activityName. Its assert elements are written first, then
    // fastForward, then any triggerOnAlarm elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"_assert", "fastForward", "triggerOnAlarm"})
    public static class ActivityActions
    {
        // Holds only an attribute, so it is written as an empty fastForward element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class FastForward
        {
            /**
             * Optional xs:duration in lexical form, such as "PT30S". It is null when the attribute
             * is absent.
             */
            @XmlAttribute(name = "duration")
            protected Duration duration;

            /**
             * Gets the value of the duration property.
             *
             * @return
             *     possible object is
             *     {@link Duration }
             *
             */
            public Duration getDuration()
            {
                return duration;
            }

            /**
             * Sets the value of the duration property.
             *
             * @param value
             *     allowed object is
             *     {@link Duration }
             *
             */
            public void setDuration(Duration value)
            {
                this.duration = value;
            }
        }

        // Attribute-only element. Because the list holds one per alarm, an activity may name
        // several alarms.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class TriggerOnAlarm
        {
            /**
             * Required in the schema only, so it is null when absent and no validation ran.
             */
            @XmlAttribute(name = "onAlarmName", required = true)
            protected String onAlarmName;
            /**
             * Kept as a Boolean so that an absent attribute (null) stays distinct from an explicit
             * false.
             */
            @XmlAttribute(name = "doBeforeActivity")
            protected Boolean doBeforeActivity;

            /**
             * Gets the value of the onAlarmName property.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getOnAlarmName()
            {
                return onAlarmName;
            }

            /**
             * Sets the value of the onAlarmName property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setOnAlarmName(String value)
            {
                this.onAlarmName = value;
            }

            /**
             * Gets the value of the doBeforeActivity property, defaulting to true when unset.
             *
             */
            public boolean isDoBeforeActivity()
            {
                // Code that reads the field directly bypasses this default. Setting null brings
                // the default back and also drops the attribute on marshal.
                if (doBeforeActivity == null)
                {
                    return true;
                }
                return doBeforeActivity;
            }

            /**
             * Sets the value of the doBeforeActivity property.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *
             */
            public void setDoBeforeActivity(Boolean value)
            {
                this.doBeforeActivity = value;
            }
        }

        // The field cannot be named assert because that is a Java keyword, so the element name is
        // given here. Keep this name if the field is renamed.
        @XmlElement(name = "assert")
        protected List<Assert> _assert;
        protected FastForward fastForward;
        protected List<TriggerOnAlarm> triggerOnAlarm;
        @XmlAttribute(name = "activityName", required = true)
        protected String activityName;

        /**
         * Gets the value of the assert property.
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the assert property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAssert().add(newItem);
         * </pre>
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Assert }
         *
         */
        public List<Assert> getAssert()
        {
            // This never returns null, because the first call stores an empty list. An empty list
            // writes no assert elements.
            if (_assert == null)
            {
                _assert = new ArrayList<>();
            }
            return this._assert;
        }

        /**
         * Gets the value of the fastForward property.
         *
         * @return
         *     possible object is
         *     {@link FastForward }
         *
         */
        public FastForward getFastForward()
        {
            return fastForward;
        }

        /**
         * Sets the value of the fastForward property.
         *
         * @param value
         *     allowed object is
         *     {@link FastForward }
         *
         */
        public void setFastForward(FastForward value)
        {
            this.fastForward = value;
        }

        /**
         * Gets the value of the triggerOnAlarm property.
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the triggerOnAlarm property.
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTriggerOnAlarm().add(newItem);
         * </pre>
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TriggerOnAlarm }
         *
         */
        public List<TriggerOnAlarm> getTriggerOnAlarm()
        {
            if (triggerOnAlarm == null)
            {
                triggerOnAlarm = new ArrayList<>();
            }
            return this.triggerOnAlarm;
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

    // Attribute-only element stating how many times the named activity is expected to run.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AssertActivityExecuted
    {
        @XmlAttribute(name = "activityName", required = true)
        protected String activityName;
        /**
         * BigInteger allows a count of any size, and it is null when absent. Compare counts with
         * equals or compareTo, because == tests identity.
         */
        @XmlAttribute(name = "executionCount", required = true)
        protected BigInteger executionCount;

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
         * Gets the value of the executionCount property.
         *
         * @return
         *     possible object is
         *     {@link BigInteger }
         *
         */
        public BigInteger getExecutionCount()
        {
            return executionCount;
        }

        /**
         * Sets the value of the executionCount property.
         *
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *
         */
        public void setExecutionCount(BigInteger value)
        {
            this.executionCount = value;
        }
    }

    // Subclass content follows the inherited componentName attribute. activityActions elements are
    // written before assertActivityExecuted ones.
    protected List<ActivityActions> activityActions;
    protected List<AssertActivityExecuted> assertActivityExecuted;

    /**
     * Gets the value of the activityActions property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the activityActions property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActivityActions().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActivityActions }
     *
     */
    public List<ActivityActions> getActivityActions()
    {
        // This never returns null. Each entry becomes one activityActions element, in list order.
        if (activityActions == null)
        {
            activityActions = new ArrayList<>();
        }
        return this.activityActions;
    }

    /**
     * Gets the value of the assertActivityExecuted property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the assertActivityExecuted property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAssertActivityExecuted().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AssertActivityExecuted }
     *
     */
    public List<AssertActivityExecuted> getAssertActivityExecuted()
    {
        // This never returns null. Each entry becomes one assertActivityExecuted element.
        if (assertActivityExecuted == null)
        {
            assertActivityExecuted = new ArrayList<>();
        }
        return this.assertActivityExecuted;
    }
}
