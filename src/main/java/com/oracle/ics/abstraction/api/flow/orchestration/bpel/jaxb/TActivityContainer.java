/*
 * Binds the tActivityContainer type with one field per BPEL activity kind, a slot for the exec
 * substitution group and a lax list for unknown elements. Subclasses such as TOnAlarm,
 * TActivityOrCompensateContainer and TSwitch.Case inherit these fields. When marshalling, JAXB
 * writes every non-null field in propOrder order. The setters never clear the other fields, so
 * callers decide which activities are present.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tActivityContainer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tActivityContainer", propOrder = {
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
@XmlSeeAlso({TOnAlarm.class, TActivityOrCompensateContainer.class, TSwitch.Case.class})
public class TActivityContainer
        extends TExtensibleElements {

    // The element reference wraps the TEmpty in a JAXBElement. The tag written comes from that
    // element's QName, not from the field name.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class,
                   required = false)
    protected JAXBElement<? extends TEmpty> empty;
    // Has no annotation, so field access maps it as an element named after the field. Its Object
    // type accepts any value JAXB can bind.
    protected Object bpelxExecSGBase;
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
    // Throw, switch and while are Java keywords, so these fields carry an underscore. @XmlElement
    // restores the XML name, while propOrder still lists the underscored field names.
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
    // Collects elements that match no field above. With lax set to true, elements JAXB knows are
    // unmarshalled to objects and the rest are kept as DOM nodes.
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;

    // Returns null when no empty element is present; the TEmpty itself is reached through
    // getValue().
    public JAXBElement<? extends TEmpty> getEmpty() {
        return empty;
    }

    public void setEmpty(JAXBElement<? extends TEmpty> value) {
        this.empty = value;
    }

    public Object getBpelxExecSGBase() {
        return bpelxExecSGBase;
    }

    public void setBpelxExecSGBase(Object value) {
        this.bpelxExecSGBase = value;
    }

    public TInvoke getInvoke() {
        return invoke;
    }

    public void setInvoke(TInvoke value) {
        this.invoke = value;
    }

    public TReceive getReceive() {
        return receive;
    }

    public void setReceive(TReceive value) {
        this.receive = value;
    }

    public TReply getReply() {
        return reply;
    }

    public void setReply(TReply value) {
        this.reply = value;
    }

    public TAssign getAssign() {
        return assign;
    }

    public void setAssign(TAssign value) {
        this.assign = value;
    }

    public TWait getWait() {
        return wait;
    }

    public void setWait(TWait value) {
        this.wait = value;
    }

    public TThrow getThrow() {
        return _throw;
    }

    public void setThrow(TThrow value) {
        this._throw = value;
    }

    public TTerminate getTerminate() {
        return terminate;
    }

    public void setTerminate(TTerminate value) {
        this.terminate = value;
    }

    public TFlow getFlow() {
        return flow;
    }

    public void setFlow(TFlow value) {
        this.flow = value;
    }

    public TSwitch getSwitch() {
        return _switch;
    }

    public void setSwitch(TSwitch value) {
        this._switch = value;
    }

    public TWhile getWhile() {
        return _while;
    }

    public void setWhile(TWhile value) {
        this._while = value;
    }

    public TSequence getSequence() {
        return sequence;
    }

    public void setSequence(TSequence value) {
        this.sequence = value;
    }

    public TPick getPick() {
        return pick;
    }

    public void setPick(TPick value) {
        this.pick = value;
    }

    public TScope getScope() {
        return scope;
    }

    public void setScope(TScope value) {
        this.scope = value;
    }

    public TCompensate getCompensate() {
        return compensate;
    }

    public void setCompensate(TCompensate value) {
        this.compensate = value;
    }

    // The list is created on first access, so this getter never returns null. It returns the live
    // list, which is why there is no setter; add items to the returned list directly.
    public List<Object> getAnyForActivity() {
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        return this.anyForActivity;
    }

}
