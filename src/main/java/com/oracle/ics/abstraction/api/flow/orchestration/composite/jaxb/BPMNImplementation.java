/*
 * JAXB-mapped BPMN implementation element with a required src URI and an optional process URI,
 * both written as attributes.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPMNImplementation")
public class BPMNImplementation
    extends Implementation
{

    @XmlAttribute(name = "src", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String src;
    /**
     * Optional, so a null process leaves the attribute out; both fields are plain strings, so URI
     * syntax is not checked when set.
     */
    @XmlAttribute(name = "process")
    @XmlSchemaType(name = "anyURI")
    protected String process;

    public String getSrc() {
        return src;
    }

    public void setSrc(String value) {
        this.src = value;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String value) {
        this.process = value;
    }

}
