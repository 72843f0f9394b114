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
 *            The <scope> is used to aggregate a set of activities that must be performed together, either all of them or none of them, for example performed within a transaction.
 *          
 * 
 * <p>Java class for tScope complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tScope">
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tActivity">
 *       &lt;sequence>
 *         &lt;element name="partnerLinks" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tPartnerLinks" minOccurs="0"/>
 *         &lt;element name="variables" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tVariables" minOccurs="0"/>
 *         &lt;element name="correlationSets" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tCorrelationSets" minOccurs="0"/>
 *         &lt;element name="faultHandlers" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tFaultHandlers" minOccurs="0"/>
 *         &lt;element name="compensationHandler" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tCompensationHandler" minOccurs="0"/>
 *         &lt;element name="eventHandlers" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tEventHandlers" minOccurs="0"/>
 *         &lt;group ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}ActivityParts"/>
 *       &lt;/sequence>
 *       &lt;attribute name="variableAccessSerializable" type="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tBoolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tScope", propOrder = {
    "partnerLinks",
    "variables",
    "correlationSets",
    "faultHandlers",
    "compensationHandler",
    "eventHandlers",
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
public class TScope
    extends TActivity
{

    // With field access, JAXB binds each field directly and takes the element name from the field
    // name unless an annotation says otherwise. Every mapped field must also appear in the
    // propOrder list above, so renaming, adding or dropping a field without updating that list
    // makes the JAXB context fail to build. Elements are written in propOrder order. A null field
    // is simply not written.
    protected TPartnerLinks partnerLinks;
    protected TVariables variables;
    protected TCorrelationSets correlationSets;
    protected TFaultHandlers faultHandlers;
    protected TCompensationHandler compensationHandler;
    protected TEventHandlers eventHandlers;
    // Held as a JAXBElement so the element's qualified name travels with the value. JAXB resolves
    // it through a reference to the "empty" element in the process namespace rather than through
    // this field's name. Null means no empty element is present.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends TEmpty> empty;
    // Has no annotation and is typed as Object, so it is written under the field's own name with
    // whatever runtime type is stored here.
    protected Object bpelxExecSGBase;
    // Each activity below is a separate optional field. Nothing in this class stops more than one
    // from being set, and every non-null one is written in propOrder order.
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
    // "throw", "switch" and "while" are Java keywords, so these fields use other names and the
    // annotation restores the XML element name. Their accessors are getThrow, getSwitch and
    // getWhile. Changing the annotation's name changes the XML that is read and written.
    @XmlElement(name = "throw")
    protected TThrow throwActivity;
    protected TTerminate terminate;
    protected TFlow flow;
    @XmlElement(name = "switch")
    protected TSwitch switchActivity;
    @XmlElement(name = "while")
    protected TWhile whileActivity;
    protected TSequence sequence;
    protected TPick pick;
    // Scopes nest through this field, so the depth of the object tree follows the depth of the
    // document.
    protected TScope scope;
    protected TCompensate compensate;

    // Listed last in propOrder, so it collects child elements that no earlier field matched. With
    // lax set, an element whose name JAXB knows is unmarshalled to that class, and any other
    // element is kept as a DOM element. Null until the first call to getAnyForActivity.
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;

    // Null means the attribute was absent. The getter then reports NO, but nothing is stored, so
    // the attribute is still omitted on write.
    @XmlAttribute(name = "variableAccessSerializable")
    protected TBoolean variableAccessSerializable;


    /**
     * Gets the value of the partnerLinks property.
     * 
     * @return
     *     possible object is
     *     {@link TPartnerLinks }
     *     
     */
    public TPartnerLinks getPartnerLinks() {
        return partnerLinks;
    }

    /**
     * Sets the value of the partnerLinks property.
     * 
     * @param value
     *     allowed object is
     *     {@link TPartnerLinks }
     *     
     */
    public void setPartnerLinks(TPartnerLinks value) {
        this.partnerLinks = value;
    }

    /**
     * Gets the value of the variables property.
     * 
     * @return
     *     possible object is
     *     {@link TVariables }
     *     
     */
    public TVariables getVariables() {
        return variables;
    }

    /**
     * Sets the value of the variables property.
     * 
     * @param value
     *     allowed object is
     *     {@link TVariables }
     *     
     */
    public void setVariables(TVariables value) {
        this.variables = value;
    }

    /**
     * Gets the value of the correlationSets property.
     * 
     * @return
     *     possible object is
     *     {@link TCorrelationSets }
     *     
     */
    public TCorrelationSets getCorrelationSets() {
        return correlationSets;
    }

    /**
     * Sets the value of the correlationSets property.
     * 
     * @param value
     *     allowed object is
     *     {@link TCorrelationSets }
     *     
     */
    public void setCorrelationSets(TCorrelationSets value) {
        this.correlationSets = value;
    }

    /**
     * Gets the value of the faultHandlers property.
     * 
     * @return
     *     possible object is
     *     {@link TFaultHandlers }
     *     
     */
    public TFaultHandlers getFaultHandlers() {
        return faultHandlers;
    }

    /**
     * Sets the value of the faultHandlers property.
     * 
     * @param value
     *     allowed object is
     *     {@link TFaultHandlers }
     *     
     */
    public void setFaultHandlers(TFaultHandlers value) {
        this.faultHandlers = value;
    }

    /**
     * Gets the value of the compensationHandler property.
     * 
     * @return
     *     possible object is
     *     {@link TCompensationHandler }
     *     
     */
    public TCompensationHandler getCompensationHandler() {
        return compensationHandler;
    }

    /**
     * Sets the value of the compensationHandler property.
     * 
     * @param value
     *     allowed object is
     *     {@link TCompensationHandler }
     *     
     */
    public void setCompensationHandler(TCompensationHandler value) {
        this.compensationHandler = value;
    }

    /**
     * Gets the value of the eventHandlers property.
     * 
     * @return
     *     possible object is
     *     {@link TEventHandlers }
     *     
     */
    public TEventHandlers getEventHandlers() {
        return eventHandlers;
    }

    /**
     * Sets the value of the empty property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }
     *     
     */
    public void setEmpty(JAXBElement<? extends TEmpty> value) {
        this.empty = value;
    }
    
    /**
     * Gets the value of the empty property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }
     *     
     */
    public JAXBElement<? extends TEmpty>  getEmpty() {
        return empty;
    }
    
    
    // Stores any object with no type check. It is written using the runtime type of the value, as
    // described on the field.
    public void setBpelxExecSGBase(Object value) {
        this.bpelxExecSGBase = value;
    }
    
    /**
     * Gets the value of the bpelxExecSGBase property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object  getBpelxExecSGBase() {
        return bpelxExecSGBase;
    }
    

    /**
     * Sets the value of the eventHandlers property.
     * 
     * @param value
     *     allowed object is
     *     {@link TEventHandlers }
     *     
     */
    public void setEventHandlers(TEventHandlers value) {
        this.eventHandlers = value;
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
    public List<Object>  getAnyForActivity() {
        // The list is created on first access, so even a read-only call leaves an empty list in
        // place. An empty list writes no elements, the same as null. There is no setter, so
        // replace the contents through clear and add.
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        return this.anyForActivity;
    }

    /**
     * Gets the value of the variableAccessSerializable property.
     * 
     * @return
     *     possible object is
     *     {@link TBoolean }
     *     
     */
    public TBoolean getVariableAccessSerializable() {
        // Absent means NO. The default is returned, not stored, so calling this getter never
        // changes what gets marshalled.
        if (variableAccessSerializable == null) {
            return TBoolean.NO;
        } else {
            return variableAccessSerializable;
        }
    }

    /**
     * Sets the value of the variableAccessSerializable property.
     * 
     * @param value
     *     allowed object is
     *     {@link TBoolean }
     *     
     */
    public void setVariableAccessSerializable(TBoolean value) {
        this.variableAccessSerializable = value;
    }

}
