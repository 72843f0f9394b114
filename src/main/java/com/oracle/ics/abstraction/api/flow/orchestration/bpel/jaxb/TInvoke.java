/*
 * Binds an invoke activity: the partner link, port type and operation it calls, optional input and
 * output variable names, and an optional correlations child. Each value is stored through a plain
 * setter without validation. The partnerLink value refers to a TPartnerLink by its name, and the
 * whitespace-collapsing adapters on the NCName attributes make values that differ only in outer
 * spaces compare equal once read.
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

/**
 * JAXB binding for tInvoke: a call of a partner link's operation with an input and, for a
 * request-response operation, an output variable. Null attributes are omitted on marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tInvoke", propOrder = {"correlations"})
public class TInvoke extends TActivity {

    // The only child element this class maps itself; null writes no correlations element.
    protected TCorrelationsWithPattern correlations;
    // CollapsedStringAdapter collapses whitespace when reading, so " link1 " reads as "link1".
    @XmlAttribute(name = "partnerLink", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String partnerLink;
    // A qualified name; JAXB writes it with a prefix bound to its namespace.
    @XmlAttribute(name = "portType", required = true)
    protected QName portType;
    @XmlAttribute(name = "operation", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String operation;
    // Optional; null omits the inputVariable attribute.
    @XmlAttribute(name = "inputVariable")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String inputVariable;
    // Optional; null omits the outputVariable attribute.
    @XmlAttribute(name = "outputVariable")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String outputVariable;

    public TCorrelationsWithPattern getCorrelations() {
        return correlations;
    }

    public void setCorrelations(TCorrelationsWithPattern value) {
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

    public String getInputVariable() {
        return inputVariable;
    }

    public void setInputVariable(String value) {
        this.inputVariable = value;
    }

    public String getOutputVariable() {
        return outputVariable;
    }

    public void setOutputVariable(String value) {
        this.outputVariable = value;
    }
}
