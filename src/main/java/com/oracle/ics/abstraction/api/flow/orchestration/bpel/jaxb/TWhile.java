package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             While is structured activity that specifies conditional repeated execution of a contained activity.
 *           
 * 
 * <p>Java class for tWhile complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tWhile", propOrder = {
    "empty",
    "bpelxExecSGBase",
    "invoke",
    "receive",
    "reply",
    "assign",
    "wait",
    "throwActivity",
    "terminate",
    "flow",
    "switchActivity",
    "whileActivity",
    "sequence",
    "pick",
    "scope",
    "compensate",
    "anyForActivity"
})
public class TWhile
    extends TActivity
{

    // Mapped through @XmlElementRef, so the element name written is the QName held by the
    // JAXBElement, not this field's name. The namespace given here repeats the package default.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends TEmpty> empty;
    // Has no annotation, so under FIELD access it maps to an element named after the field. Being
    // typed Object, the runtime class of the value decides how its content is written.
    protected Object bpelxExecSGBase;
    // Each child activity is a separate nullable field, and nothing here stops more than one being
    // set. Every non-null one is marshalled, in propOrder order. Keep propOrder in step with the
    // mapped fields: a mapped field missing from that list makes the JAXB context fail to build.
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
    // "throw", "switch" and "while" are Java keywords, so these fields carry other names and
    // @XmlElement restores the XML element name. The accessors are getThrow/setThrow, not named
    // after the field.
    @XmlElement(name = "throw")
    protected TThrow throwActivity;
    protected TTerminate terminate;
    protected TFlow flow;
    // Same keyword renaming as throwActivity.
    @XmlElement(name = "switch")
    protected TSwitch switchActivity;
    // Recursive type: a loop body may itself be a while, so nesting depth is bounded only by the
    // input document.
    @XmlElement(name = "while")
    protected TWhile whileActivity;
    protected TSequence sequence;
    protected TPick pick;
    protected TScope scope;
    protected TCompensate compensate;
    // Lax wildcard: unmatched child elements land here in document order. Those known to the JAXB
    // context become instances of their bound class, and the rest stay DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;
    // Required only in the schema sense: the setter accepts null and nothing in this class checks
    // it before marshalling.
    @XmlAttribute(name = "condition", required = true)
    protected String condition;

    /**
     * Gets the value of the empty property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     *     
     */
    public JAXBElement<? extends TEmpty> getEmpty() {
        return empty;
    }

    /**
     * Sets the value of the empty property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     *     
     */
    public void setEmpty(JAXBElement<? extends TEmpty> value) {
        // Passing null drops the element on the next marshal.
        this.empty = value;
    }

    /**
     * Gets the value of the bpelxExecSGBase property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getBpelxExecSGBase() {
        return bpelxExecSGBase;
    }

    /**
     * Sets the value of the bpelxExecSGBase property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setBpelxExecSGBase(Object value) {
        this.bpelxExecSGBase = value;
    }

    /**
     * Gets the value of the invoke property.
     * 
     * @return
     *     possible object is
     *     {@link TInvoke }
     *     
     */
    public TInvoke getInvoke() {
        return invoke;
    }

    /**
     * Sets the value of the invoke property.
     * 
     * @param value
     *     allowed object is
     *     {@link TInvoke }
     *     
     */
    public void setInvoke(TInvoke value) {
        this.invoke = value;
    }

    /**
     * Gets the value of the receive property.
     * 
     * @return
     *     possible object is
     *     {@link TReceive }
     *     
     */
    public TReceive getReceive() {
        return receive;
    }

    /**
     * Sets the value of the receive property.
     * 
     * @param value
     *     allowed object is
     *     {@link TReceive }
     *     
     */
    public void setReceive(TReceive value) {
        this.receive = value;
    }

    /**
     * Gets the value of the reply property.
     * 
     * @return
     *     possible object is
     *     {@link TReply }
     *     
     */
    public TReply getReply() {
        return reply;
    }

    /**
     * Sets the value of the reply property.
     * 
     * @param value
     *     allowed object is
     *     {@link TReply }
     *     
     */
    public void setReply(TReply value) {
        this.reply = value;
    }

    /**
     * Gets the value of the assign property.
     * 
     * @return
     *     possible object is
     *     {@link TAssign }
     *     
     */
    public TAssign getAssign() {
        return assign;
    }

    /**
     * Sets the value of the assign property.
     * 
     * @param value
     *     allowed object is
     *     {@link TAssign }
     *     
     */
    public void setAssign(TAssign value) {
        this.assign = value;
    }

    /**
     * Gets the value of the wait property.
     * 
     * @return
     *     possible object is
     *     {@link TWait }
     *     
     */
    public TWait getWait() {
        return wait;
    }

    /**
     * Sets the value of the wait property.
     * 
     * @param value
     *     allowed object is
     *     {@link TWait }
     *     
     */
    public void setWait(TWait value) {
        this.wait = value;
    }

    /**
     * Gets the value of the throwActivity property.
     * 
     * @return
     *     possible object is
     *     {@link TThrow }
     *     
     */
    public TThrow getThrow() {
        return throwActivity;
    }

    /**
     * Sets the value of the throwActivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link TThrow }
     *     
     */
    public void setThrow(TThrow value) {
        this.throwActivity = value;
    }

    /**
     * Gets the value of the terminate property.
     * 
     * @return
     *     possible object is
     *     {@link TTerminate }
     *     
     */
    public TTerminate getTerminate() {
        return terminate;
    }

    /**
     * Sets the value of the terminate property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTerminate }
     *     
     */
    public void setTerminate(TTerminate value) {
        this.terminate = value;
    }

    /**
     * Gets the value of the flow property.
     * 
     * @return
     *     possible object is
     *     {@link TFlow }
     *     
     */
    public TFlow getFlow() {
        return flow;
    }

    /**
     * Sets the value of the flow property.
     * 
     * @param value
     *     allowed object is
     *     {@link TFlow }
     *     
     */
    public void setFlow(TFlow value) {
        this.flow = value;
    }

    /**
     * Gets the value of the switchActivity property.
     * 
     * @return
     *     possible object is
     *     {@link TSwitch }
     *     
     */
    public TSwitch getSwitch() {
        return switchActivity;
    }

    /**
     * Sets the value of the switchActivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSwitch }
     *     
     */
    public void setSwitch(TSwitch value) {
        this.switchActivity = value;
    }

    /**
     * Gets the value of the whileActivity property.
     * 
     * @return
     *     possible object is
     *     {@link TWhile }
     *     
     */
    public TWhile getWhile() {
        return whileActivity;
    }

    /**
     * Sets the value of the whileActivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link TWhile }
     *     
     */
    public void setWhile(TWhile value) {
        this.whileActivity = value;
    }

    /**
     * Gets the value of the sequence property.
     * 
     * @return
     *     possible object is
     *     {@link TSequence }
     *     
     */
    public TSequence getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSequence }
     *     
     */
    public void setSequence(TSequence value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the pick property.
     * 
     * @return
     *     possible object is
     *     {@link TPick }
     *     
     */
    public TPick getPick() {
        return pick;
    }

    /**
     * Sets the value of the pick property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPick }
     *     
     */
    public void setPick(TPick value) {
        this.pick = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link TScope }
     *     
     */
    public TScope getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link TScope }
     *     
     */
    public void setScope(TScope value) {
        this.scope = value;
    }

    /**
     * Gets the value of the compensate property.
     * 
     * @return
     *     possible object is
     *     {@link TCompensate }
     *     
     */
    public TCompensate getCompensate() {
        return compensate;
    }

    /**
     * Sets the value of the compensate property.
     * 
     * @param value
     *     allowed object is
     *     {@link TCompensate }
     *     
     */
    public void setCompensate(TCompensate value) {
        this.compensate = value;
    }

    /**
     * Gets the value of the anyForActivity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the anyForActivity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnyForActivity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     * 
     */
    public List<Object> getAnyForActivity() {
        // Created on first access, so this getter never returns null. Calling it on an instance
        // with no extra elements leaves an empty list, which marshals to nothing.
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        // Returns the field itself, so callers change the marshalled content directly.
        return this.anyForActivity;
    }

    /**
     * Gets the value of the condition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCondition(String value) {
        this.condition = value;
    }

}
