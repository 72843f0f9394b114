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
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 *             The flowN activity is used to provide simple parallel constructs
 *             within the ScatterGather activity.
 *           
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.oracle.com/bpel/extension}tExtendedActivityBase">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}empty" minOccurs="0"/>
 *           &lt;any minOccurs="0"/>      
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}invoke" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}receive" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}reply" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}assign" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}wait" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}throw" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}terminate" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}flow" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}switch" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}while" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}sequence" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}pick" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}scope" minOccurs="0"/>
 *           &lt;element ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}compensate" minOccurs="0"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="N" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="indexVariable" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;anyAttribute processContents='lax' namespace='##other'/>
 *       &lt;attGroup ref="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tExtensibleAttributes"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "empty",
    "bpelxExecSGBase",
    "invoke",
    "receive",
    "reply",
    "assign",
    "wait",
    "_throw",
    "terminate",
    "flow",
    "_switch",
    "_while",
    "sequence",
    "pick",
    "scope",
    "compensate",
    "anyForActivity"
})
public class FlowN
    extends TExtendedActivityBase
{

    // Bound through JAXBElement so the actual element name is kept. This lets either the empty
    // element or a value of type Empty round-trip with its name intact.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends TEmpty> empty;
    // Carries no binding annotation, so under field access it binds by its field name. It is
    // written second in propOrder, right after empty.
    protected Object bpelxExecSGBase ;
    // The schema allows a single child activity. This class keeps each kind in its own field and
    // writes every non-null one in propOrder order, so only one of these fields should be set.
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
    // Named _throw because throw is a Java keyword; @XmlElement restores the XML element name. The
    // same applies to _switch and _while.
    @XmlElement(name = "throw")
    protected TThrow _throw;
    protected TTerminate terminate;
    protected TFlow flow;
    @XmlElement(name = "switch")
    protected TSwitch _switch;
    @XmlElement(name = "while")
    protected TWhile _while;
    protected TSequence sequence;
    protected TPick pick;
    protected TScope scope;
    protected TCompensate compensate;
    // Collects child elements that match none of the fields above. With lax set, elements whose
    // names JAXB knows become bound objects, and the rest stay as DOM elements. They are written
    // last, after compensate.
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;
    // Required attribute kept as a plain string. It is not parsed or checked here, and it is
    // exposed as getN and setN.
    @XmlAttribute(name = "N", required = true)
    protected String n;
    // NCName with whitespace collapsed when reading, so " i " arrives as "i".
    @XmlAttribute(name = "indexVariable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String indexVariable;
    


    /**
     * Gets the value of the empty property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     *     {@link JAXBElement }{@code <}{@link Empty }{@code >}
     *     
     */
    public JAXBElement<? extends TEmpty> getEmpty() {
        // Null when no empty element was present.
        return empty;
    }

    /**
     * Sets the value of the empty property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link TEmpty }{@code >}
     *     {@link JAXBElement }{@code <}{@link Empty }{@code >}
     *     
     */
    public void setEmpty(JAXBElement<? extends TEmpty> value) {
        this.empty = value;
    }

    // Returns whatever was set or unmarshalled into the field, with no type check.
    public Object getBpelxExecSGBase() {
      return bpelxExecSGBase;
    }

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
        // Setting one activity does not clear the others. For example, calling setInvoke and then
        // setReceive leaves both set, and both are written.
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
     * Gets the value of the throw property.
     * 
     * @return
     *     possible object is
     *     {@link TThrow }
     *     
     */
    public TThrow getThrow() {
        return _throw;
    }

    /**
     * Sets the value of the throw property.
     * 
     * @param value
     *     allowed object is
     *     {@link TThrow }
     *     
     */
    public void setThrow(TThrow value) {
        this._throw = value;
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
     * Gets the value of the switch property.
     * 
     * @return
     *     possible object is
     *     {@link TSwitch }
     *     
     */
    public TSwitch getSwitch() {
        return _switch;
    }

    /**
     * Sets the value of the switch property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSwitch }
     *     
     */
    public void setSwitch(TSwitch value) {
        this._switch = value;
    }

    /**
     * Gets the value of the while property.
     * 
     * @return
     *     possible object is
     *     {@link TWhile }
     *     
     */
    public TWhile getWhile() {
        return _while;
    }

    /**
     * Sets the value of the while property.
     * 
     * @param value
     *     allowed object is
     *     {@link TWhile }
     *     
     */
    public void setWhile(TWhile value) {
        this._while = value;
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
     * {@link Element }
     * {@link Object }
     * 
     * 
     */
    public List<Object> getAnyForActivity() {
        // Created on first access; an empty list adds nothing to the output.
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        return this.anyForActivity;
    }

    /**
     * Gets the value of the n property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getN() {
        return n;
    }

    /**
     * Sets the value of the n property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setN(String value) {
        // No parsing or range check is done, so any string, including an empty one, is accepted.
        this.n = value;
    }

    /**
     * Gets the value of the indexVariable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIndexVariable() {
        return indexVariable;
    }

    /**
     * Sets the value of the indexVariable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIndexVariable(String value) {
        this.indexVariable = value;
    }


}
