package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The end of a wire, written as source.uri or target.uri: the text is "service", "component" or
 * "component/reference".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WireURI", propOrder = {"value"})
public class WireURI {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
