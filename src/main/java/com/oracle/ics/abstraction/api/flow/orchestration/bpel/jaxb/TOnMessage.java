/*
 * Binds one message handler of a pick to Java through JAXB. The partnerLink, portType, operation
 * and variable attributes name the message it waits for and the variable it fills. Optional
 * correlations come first, then nested activity content held in whichever activity fields are
 * non-null, with unrecognised elements going to anyForActivity. Field access means JAXB reads and
 * writes the fields directly, so the accessors add no behaviour apart from the lazily created
 * list.
 */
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
import javax.xml.namespace.QName;

/**
 * Field-level access means JAXB bypasses the getters and setters, so logic added to them is
 * skipped during marshal and unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tOnMessage", propOrder = {"correlations", "empty", "bpelxExecSGBase", "invoke", "receive", "reply", "assign", "wait", "_throw", "terminate", "flow", "_switch", "_while", "sequence", "pick", "scope", "compensate", "anyForActivity"})
public class TOnMessage extends TExtensibleElements {

    protected TCorrelations correlations;
    // Kept as a JAXBElement so the element name read from the document stays with the TEmpty value
    // and is written back under it.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends TEmpty> empty;
    protected Object bpelxExecSGBase;
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
    // Java keywords cannot be field names, so the underscored field is mapped back to the element
    // name throw, and likewise for switch and while below.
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
    // Lax means an element no other field claims is unmarshalled into its bound class if the
    // JAXBContext knows its name, and otherwise kept as a DOM Element. Being last in propOrder, it
    // is written after the named activities.
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;
    // CollapsedStringAdapter trims the ends and folds inner whitespace runs into one space when
    // reading, so " in  Link " becomes "in Link". The same holds for operation and variable.
    @XmlAttribute(name = "partnerLink")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String partnerLink;
    @XmlAttribute(name = "portType")
    protected QName portType;
    @XmlAttribute(name = "operation")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String operation;
    @XmlAttribute(name = "variable")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String variable;

    public TCorrelations getCorrelations() {
        return correlations;
    }

    public void setCorrelations(TCorrelations value) {
        this.correlations = value;
    }

    public JAXBElement<? extends TEmpty> getEmpty() {
        return empty;
    }

    public void setEmpty(JAXBElement<? extends TEmpty> value) {
        this.empty = ((JAXBElement<? extends TEmpty> ) value);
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

    // Setting one activity leaves the other activity fields as they are, and every non-null one is
    // marshalled in propOrder order.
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

    // Returns the live list, created empty on first call. There is no setter, so callers add to or
    // remove from this list and the next marshal sees the change.
    public List<Object> getAnyForActivity() {
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        return this.anyForActivity;
    }

    public String getPartnerLink() {
        return partnerLink;
    }

    public void setPartnerLink(String value) {
        this.partnerLink = value;
    }

    public QName getPortType() {
        return portType;
    }

    public void setPortType(QName value) {
        this.portType = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String value) {
        this.variable = value;
    }

}
