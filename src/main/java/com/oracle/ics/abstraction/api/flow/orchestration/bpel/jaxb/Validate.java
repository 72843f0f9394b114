package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the extension's validate activity: the variables (space separated) whose
 * content is checked against their schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Validate extends TExtendedActivityBase {

    @XmlAttribute(name = "variables", required = true)
    protected String variables;

    public String getVariables() {
        return variables;
    }

    public void setVariables(String value) {
        this.variables = value;
    }
}
