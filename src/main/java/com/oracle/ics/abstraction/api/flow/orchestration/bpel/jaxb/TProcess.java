/*
 * Root binding for a whole process document. It holds the process attributes (name,
 * targetNamespace, two language URIs and three flags), the declaration blocks (partner links,
 * partners, variables, js extensions, correlation sets and handlers) and top-level activity
 * content in the same activity fields that message handlers use. JAXB writes the fields in
 * propOrder order, so the declaration blocks always precede the activities. Getters for optional
 * attributes return defaults without storing them. Lists are created on demand, except js, which
 * stays null until addJs is first called.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tProcess", propOrder = {"partnerLinks", "partners", "variables", "js", "correlationSets", "faultHandlers", "compensationHandler", "eventHandlers", "empty", "bpelxExecSGBase", "invoke", "receive", "reply", "assign", "wait", "_throw", "terminate", "flow", "_switch", "_while", "sequence", "pick", "scope", "compensate", "anyForActivity"})
public class TProcess extends TExtensibleElements {

    protected TPartnerLinks partnerLinks;
    protected TPartners partners;
    protected TVariables variables;
    protected TCorrelationSets correlationSets;
    protected TFaultHandlers faultHandlers;
    protected TCompensationHandler compensationHandler;
    protected TEventHandlers eventHandlers;
    // Bound by element reference so the empty activity's element name survives a round trip, and
    // the namespace must match an element declaration known to the JAXBContext.
    @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    protected JAXBElement<? extends TEmpty> empty;
    protected Object bpelxExecSGBase;
    protected TInvoke invoke;
    protected TReceive receive;
    protected TReply reply;
    protected TAssign assign;
    protected TWait wait;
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
    // Mapped to an element in a separate extension namespace, named in the annotation, so these
    // elements are read and written under that namespace rather than the process's own.
    @XmlElement(name = "js", namespace = "http://schemas.oracle.com/bpel/extension")
    protected List<TJs> js;
    @XmlAnyElement(lax = true)
    protected List<Object> anyForActivity;
    // Marked required, yet the setter accepts null and a null field is simply left out when
    // marshalling.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    // Kept as a plain String: anyURI shapes only the schema type, and no URI parsing happens here.
    @XmlAttribute(name = "targetNamespace", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String targetNamespace;
    @XmlAttribute(name = "queryLanguage")
    @XmlSchemaType(name = "anyURI")
    protected String queryLanguage;
    @XmlAttribute(name = "expressionLanguage")
    @XmlSchemaType(name = "anyURI")
    protected String expressionLanguage;
    @XmlAttribute(name = "suppressJoinFailure")
    protected TBoolean suppressJoinFailure;
    @XmlAttribute(name = "enableInstanceCompensation")
    protected TBoolean enableInstanceCompensation;
    @XmlAttribute(name = "abstractProcess")
    protected TBoolean abstractProcess;

    public TPartnerLinks getPartnerLinks() {
        return partnerLinks;
    }

    public void setPartnerLinks(TPartnerLinks value) {
        this.partnerLinks = value;
    }

    public TPartners getPartners() {
        return partners;
    }

    public void setPartners(TPartners value) {
        this.partners = value;
    }

    public TVariables getVariables() {
        return variables;
    }

    public void setVariables(TVariables value) {
        this.variables = value;
    }

    public TCorrelationSets getCorrelationSets() {
        return correlationSets;
    }

    public void setCorrelationSets(TCorrelationSets value) {
        this.correlationSets = value;
    }

    public TFaultHandlers getFaultHandlers() {
        return faultHandlers;
    }

    public void setFaultHandlers(TFaultHandlers value) {
        this.faultHandlers = value;
    }

    public TCompensationHandler getCompensationHandler() {
        return compensationHandler;
    }

    public void setCompensationHandler(TCompensationHandler value) {
        this.compensationHandler = value;
    }

    public TEventHandlers getEventHandlers() {
        return eventHandlers;
    }

    public void setEventHandlers(TEventHandlers value) {
        this.eventHandlers = value;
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

    // Returns the field itself, which is null until addJs runs, so callers must null-check before
    // iterating, unlike getAnyForActivity.
    public List<TJs> getJs() {
        return js;
    }

    // Creates the list on first use and then appends. A null argument is stored as an element,
    // since ArrayList accepts null.
    public void addJs(TJs pJs) {
        if (js == null) {
            js = new ArrayList<TJs>();
        }
        this.js.add(pJs);
    }

    public List<Object> getAnyForActivity() {
        if (anyForActivity == null) {
            anyForActivity = new ArrayList<Object>();
        }
        return this.anyForActivity;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    // With the attribute absent, returns a fixed XPath URI without storing it, so a marshalled
    // process still has no queryLanguage attribute. An explicit value, even one equal to the
    // default, is kept and written.
    public String getQueryLanguage() {
        if(queryLanguage == null){
            return "http://www.w3.org/TR/1999/REC-xpath-19991116"; 
        }
        return queryLanguage;
    }

    public void setQueryLanguage(String value) {
        this.queryLanguage = value;
    }

    // Same default as getQueryLanguage but resolved separately, so setting one language leaves the
    // other's default in place.
    public String getExpressionLanguage() {
        if(expressionLanguage == null){
            return "http://www.w3.org/TR/1999/REC-xpath-19991116"; 
        } else {
            return expressionLanguage;
        }
    }

    public void setExpressionLanguage(String value) {
        this.expressionLanguage = value;
    }

    // Absent means TBoolean.NO. Setting null restores that default, and only a non-null value is
    // marshalled. The two flags below behave the same way.
    public TBoolean getSuppressJoinFailure() {
        if (suppressJoinFailure == null) {
            return TBoolean.NO;
        } else {
            return suppressJoinFailure;
        }
    }

    public void setSuppressJoinFailure(TBoolean value) {
        this.suppressJoinFailure = value;
    }

    public TBoolean getEnableInstanceCompensation() {
        if (enableInstanceCompensation == null) {
            return TBoolean.NO;
        } else {
            return enableInstanceCompensation;
        }
    }

    public void setEnableInstanceCompensation(TBoolean value) {
        this.enableInstanceCompensation = value;
    }

    public TBoolean getAbstractProcess() {
        if (abstractProcess == null) {
            return TBoolean.NO;
        } else {
            return abstractProcess;
        }
    }

    public void setAbstractProcess(TBoolean value) {
        this.abstractProcess = value;
    }

}
