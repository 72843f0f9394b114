package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;
import javax.xml.namespace.QName;

/**
 * A JAXB "CompositeTest" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompositeTest", propOrder = { "about", "initiate", "event", "wireActions", "componentTest" })
public class CompositeTest
{
    // Inside CompositeTest this nested type shadows the top-level ComponentTest. The componentTest
    // list therefore holds name and filePath references, not BpelTest or WorkflowTest objects.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ComponentTest
    {
        @XmlAttribute(name = "componentName", required = true)
        protected String componentName;
        /**
         * Required in the schema only. The path is kept as text, and nothing here resolves or
         * checks it.
         */
        @XmlAttribute(name = "filePath", required = true)
        protected String filePath;

        /**
         * Gets the value of the componentName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getComponentName()
        {
            return componentName;
        }

        /**
         * Sets the value of the componentName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setComponentName(String value)
        {
            this.componentName = value;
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
    }

    // An empty propOrder maps the content to xs:all instead of a sequence.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { })
    public static class Event
    {
        // Required in the schema only. Without validation, a missing element child unmarshals as
        // null.
        @XmlElement(required = true)
        protected Element element;
        // A QName attribute is written as prefix:local. The prefix is resolved against the
        // namespaces in scope where the element appears, so that namespace must be declared in the
        // document.
        @XmlAttribute(name = "name", required = true)
        protected QName name;
        // Optional attribute, null when absent.
        @XmlAttribute(name = "component")
        protected String component;
        // Optional xs:duration such as "PT10S". It is null when absent, so callers must handle
        // having no delay.
        @XmlAttribute(name = "delay")
        protected Duration delay;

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
         * Gets the value of the name property.
         *
         * @return
         *     possible object is
         *     {@link QName }
         *
         */
        public QName getName()
        {
            return name;
        }

        /**
         * Sets the value of the name property.
         *
         * @param value
         *     allowed object is
         *     {@link QName }
         *
         */
        public void setName(QName value)
        {
            this.name = value;
        }

        /**
         * Gets the value of the component property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getComponent()
        {
            return component;
        }

        /**
         * Sets the value of the component property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setComponent(String value)
        {
            this.component = value;
        }

        /**
         * Gets the value of the delay property.
         *
         * @return
         *     possible object is
         *     {@link Duration }
         *
         */
        public Duration getDelay()
        {
            return delay;
        }

        /**
         * Sets the value of the delay property.
         *
         * @param value
         *     allowed object is
         *     {@link Duration }
         *
         */
        public void setDelay(Duration value)
        {
            this.delay = value;
        }
    }

    // Also xs:all content, through the empty propOrder. Its only child element is message.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { })
    public static class Initiate
    {
        // Required in the schema only. Without validation, a missing message unmarshals as null.
        @XmlElement(required = true)
        protected Message message;
        @XmlAttribute(name = "serviceName", required = true)
        protected String serviceName;
        @XmlAttribute(name = "operation", required = true)
        protected String operation;
        // Primitive boolean: an absent attribute leaves false, which cannot be told apart from
        // isAsync="false". The attribute is always written on marshal.
        @XmlAttribute(name = "isAsync", required = true)
        protected boolean isAsync;
        // Optional, and null when absent.
        @XmlAttribute(name = "delay")
        protected Duration delay;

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
         * Gets the value of the serviceName property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getServiceName()
        {
            return serviceName;
        }

        /**
         * Sets the value of the serviceName property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setServiceName(String value)
        {
            this.serviceName = value;
        }

        /**
         * Gets the value of the operation property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getOperation()
        {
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
        public void setOperation(String value)
        {
            this.operation = value;
        }

        /**
         * Gets the value of the isAsync property.
         *
         */
        public boolean isIsAsync()
        {
            return isAsync;
        }

        /**
         * Sets the value of the isAsync property.
         *
         */
        public void setIsAsync(boolean value)
        {
            this.isAsync = value;
        }

        /**
         * Gets the value of the delay property.
         *
         * @return
         *     possible object is
         *     {@link Duration }
         *
         */
        public Duration getDelay()
        {
            return delay;
        }

        /**
         * Sets the value of the delay property.
         *
         * @param value
         *     allowed object is
         *     {@link Duration }
         *
         */
        public void setDelay(Duration value)
        {
            this.delay = value;
        }
    }

    // Adds no fields. It binds the wireActions element to an anonymous local type extending the
    // top-level WireActions. That superclass must be written fully qualified, because the simple
    // name here means this nested class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WireActions
            extends com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.WireActions
    {

    }

    // Child elements are written in propOrder: about, initiate, event, wireActions, componentTest.
    // Each list entry becomes one element named after its field.
    protected String about;
    protected List<Initiate> initiate;
    protected List<Event> event;
    protected List<WireActions> wireActions;
    protected List<ComponentTest> componentTest;
    // Required in the schema only, so it is null after unmarshal if absent and no validation ran.
    @XmlAttribute(name = "compositeDN", required = true)
    protected String compositeDN;
    // Optional, and null when absent. The value is kept as plain text, and nothing here reads or
    // resolves it.
    @XmlAttribute(name = "include")
    protected String include;

    /**
     * Gets the value of the about property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAbout()
    {
        return about;
    }

    /**
     * Sets the value of the about property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAbout(String value)
    {
        this.about = value;
    }

    /**
     * Gets the value of the initiate property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the initiate property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInitiate().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Initiate }
     *
     */
    public List<Initiate> getInitiate()
    {
        // This never returns null, because the first call stores an empty list that writes no
        // initiate elements.
        if (initiate == null)
        {
            initiate = new ArrayList<>();
        }
        return this.initiate;
    }

    /**
     * Gets the value of the event property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the event property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEvent().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Event }
     *
     */
    public List<Event> getEvent()
    {
        // This never returns null. Entries are written as event elements in list order.
        if (event == null)
        {
            event = new ArrayList<>();
        }
        return this.event;
    }

    /**
     * Gets the value of the wireActions property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wireActions property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWireActions().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WireActions }
     *
     */
    public List<WireActions> getWireActions()
    {
        // This never returns null. Entries are instances of the nested WireActions subclass, not
        // the top-level type.
        if (wireActions == null)
        {
            wireActions = new ArrayList<>();
        }
        return this.wireActions;
    }

    /**
     * Gets the value of the componentTest property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentTest property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentTest().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentTest }
     *
     */
    public List<ComponentTest> getComponentTest()
    {
        // This never returns null. Entries are the nested CompositeTest.ComponentTest references,
        // not top-level ComponentTest objects.
        if (componentTest == null)
        {
            componentTest = new ArrayList<>();
        }
        return this.componentTest;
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
     * Gets the value of the include property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInclude()
    {
        return include;
    }

    /**
     * Sets the value of the include property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInclude(String value)
    {
        this.include = value;
    }
}
