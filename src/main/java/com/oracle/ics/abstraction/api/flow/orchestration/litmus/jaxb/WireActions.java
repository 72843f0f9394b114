package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;

/**
 * propOrder lists the Java field name _assert, not the XML name "assert". It must stay in step
 * with the field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WireActions", propOrder = {
    "_assert",
    "externalCall",
    "emulate"
})
@XmlSeeAlso({
    // Registers the subclass with any context built from this class, so it can be bound and told
    // apart by xsi:type.
    CompositeTest.WireActions.class
})
public class WireActions {

    // "assert" is a Java keyword, so the field carries an underscore and the annotation restores
    // the element name. The getter is getAssert.
    @XmlElement(name = "assert")
    protected List<Assert> _assert;
    protected List<WireActions.ExternalCall> externalCall;
    protected List<WireActions.Emulate> emulate;
    // Both attributes are required by the schema, but the setters do not check for null.
    @XmlAttribute(name = "wireSource", required = true)
    protected String wireSource;
    @XmlAttribute(name = "operation", required = true)
    protected String operation;

    /**
     * Gets the value of the assert property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the assert property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAssert().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Assert }
     *
     */
    public List<Assert> getAssert() {
        // Lazily created, so the getter never returns null. The returned list is live.
        if (_assert == null) {
            _assert = new ArrayList<Assert>();
        }
        return this._assert;
    }

    /**
     * Gets the value of the externalCall property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the externalCall property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExternalCall().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WireActions.ExternalCall }
     *
     */
    public List<WireActions.ExternalCall> getExternalCall() {
        if (externalCall == null) {
            externalCall = new ArrayList<WireActions.ExternalCall>();
        }
        return this.externalCall;
    }

    /**
     * Gets the value of the emulate property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the emulate property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmulate().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WireActions.Emulate }
     *
     */
    public List<WireActions.Emulate> getEmulate() {
        if (emulate == null) {
            emulate = new ArrayList<WireActions.Emulate>();
        }
        return this.emulate;
    }

    /**
     * Gets the value of the wireSource property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWireSource() {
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
    public void setWireSource(String value) {
        this.wireSource = value;
    }

    /**
     * Gets the value of the operation property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Sets the value of the operation property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOperation(String value) {
        this.operation = value;
    }

    // Both message and fault are optional children. Nothing here stops both, or neither, from
    // being set.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "message",
        "fault"
    })
    public static class Emulate {

        // No @XmlElement here, so the element names "message" and "fault" come from the field
        // names.
        protected Message message;
        protected Fault fault;
        @XmlAttribute(name = "callbackOperation")
        protected String callbackOperation;
        // Mapped to xs:duration, such as PT5S for five seconds. Null when the attribute is absent.
        @XmlAttribute(name = "duration")
        protected Duration duration;

        // Returns null when no message child was present.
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
         * Gets the value of the fault property.
         *
         * @return
         *     possible object is
         *     {@link Fault }
         *
         */
        public Fault getFault() {
            return fault;
        }

        /**
         * Sets the value of the fault property.
         *
         * @param value
         *     allowed object is
         *     {@link Fault }
         *
         */
        public void setFault(Fault value) {
            this.fault = value;
        }

        /**
         * Gets the value of the callbackOperation property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCallbackOperation() {
            return callbackOperation;
        }

        /**
         * Sets the value of the callbackOperation property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCallbackOperation(String value) {
            this.callbackOperation = value;
        }

        /**
         * Gets the value of the duration property.
         *
         * @return
         *     possible object is
         *     {@link Duration }
         *
         */
        public Duration getDuration() {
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
        public void setDuration(Duration value) {
            this.duration = value;
        }

    }

    // The command attribute is optional. The arg entries keep their document order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "arg"
    })
    public static class ExternalCall {

        protected List<WireActions.ExternalCall.Arg> arg;
        @XmlAttribute(name = "command")
        protected String command;

        /**
         * Gets the value of the arg property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the arg property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getArg().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link WireActions.ExternalCall.Arg }
         *
         */
        public List<WireActions.ExternalCall.Arg> getArg() {
            // Lazily created, so the getter never returns null. Adding to the returned list adds
            // arguments directly.
            if (arg == null) {
                arg = new ArrayList<WireActions.ExternalCall.Arg>();
            }
            return this.arg;
        }

        /**
         * Gets the value of the command property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCommand() {
            return command;
        }

        /**
         * Sets the value of the command property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCommand(String value) {
            this.command = value;
        }

        // Both attributes are optional. An argName that repeats is stored again, not merged.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Arg {

            @XmlAttribute(name = "argName")
            protected String argName;
            @XmlAttribute(name = "argValue")
            protected String argValue;

            /**
             * Gets the value of the argName property.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getArgName() {
                return argName;
            }

            /**
             * Sets the value of the argName property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setArgName(String value) {
                this.argName = value;
            }

            /**
             * Gets the value of the argValue property.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getArgValue() {
                return argValue;
            }

            /**
             * Sets the value of the argValue property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setArgValue(String value) {
                this.argValue = value;
            }

        }

    }

}
