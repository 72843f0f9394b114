/*
 * Binds a reply activity: the partner link, port type and operation being answered, the variable
 * holding the reply, optional correlations, and two QName attributes, eventName and faultName.
 * Unlike a receive it has no createInstance flag, and no getter supplies a default, so every
 * absent attribute reads as null. Inherited TActivity properties are written before correlations.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tReply", propOrder = {"correlations"})
public class TReply extends TActivity {

    protected TCorrelations correlations;
    @XmlAttribute(name = "partnerLink")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String partnerLink;
    // QName attributes are resolved against in-scope prefixes when read, and on output JAXB
    // declares a prefix for the namespace if none is in scope.
    @XmlAttribute(name = "portType")
    protected QName portType;
    @XmlAttribute(name = "operation")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String operation;
    @XmlAttribute(name = "eventName")
    protected QName eventName;
    @XmlAttribute(name = "variable")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String variable;
    // Null when absent. Nothing here links it to variable or clears either one, so callers decide
    // how the two combine.
    @XmlAttribute(name = "faultName")
    protected QName faultName;

    public TCorrelations getCorrelations() {
        return correlations;
    }

    public void setCorrelations(TCorrelations value) {
        this.correlations = value;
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

    public QName getEventName() {
        return eventName;
    }

    public void setEventName(QName value) {
        this.eventName = value;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String value) {
        this.variable = value;
    }

    public QName getFaultName() {
        return faultName;
    }

    public void setFaultName(QName value) {
        this.faultName = value;
    }

}
