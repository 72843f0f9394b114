/*
 * Binds a receive activity: the partner link, port type and operation the message arrives on, the
 * variable it is stored in, optional correlations, and whether it starts a new instance. JAXB
 * places inherited TActivity properties before correlations. Field access means the accessors
 * carry no logic apart from the createInstance default.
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
@XmlType(name = "tReceive", propOrder = {"correlations"})
public class TReceive extends TActivity {

    protected TCorrelations correlations;
    // Whitespace-collapsed when read, so " order " is stored as "order" and comparisons with names
    // elsewhere see the trimmed form. The same applies to operation and variable.
    @XmlAttribute(name = "partnerLink")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String partnerLink;
    // Read as a QName, so the prefix in the attribute value is resolved against the namespaces in
    // scope at unmarshal time.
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
    @XmlAttribute(name = "createInstance")
    protected TBoolean createInstance;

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

    public String getVariable() {
        return variable;
    }

    public void setVariable(String value) {
        this.variable = value;
    }

    // Returns TBoolean.NO when the attribute is absent, without storing it, so only an explicit
    // value is written back.
    public TBoolean getCreateInstance() {
        if (createInstance == null) {
            return TBoolean.NO;
        } else {
            return createInstance;
        }
    }

    public void setCreateInstance(TBoolean value) {
        this.createInstance = value;
    }

}
