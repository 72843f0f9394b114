/*
 * Maps the messageProperty root element of the bpel extension namespace to a class with a
 * qualified name attribute and an optional variable attribute. Setters store values without
 * checks.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JAXB binding for the extension's messageProperty element: a named property taken from a
 * variable.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "messageProperty", namespace = "http://schemas.oracle.com/bpel/extension")
public class MessageProperty {

    /**
     * The schema requires this attribute, but setName accepts null and nothing here rejects it.
     */
    @XmlAttribute(name = "name", required = true)
    protected QName name;
    /**
     * Optional; leaving it null writes no variable attribute.
     */
    @XmlAttribute(name = "variable")
    protected String variable;

    public QName getName() {
        return name;
    }

    public void setName(QName value) {
        this.name = value;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String value) {
        this.variable = value;
    }
}
