/*
 * Maps the schema's yes and no values to two constants; value() returns the exact text written to
 * XML.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for tBoolean: the attribute values "yes" and "no".
 */
@XmlType(name = "tBoolean")
@XmlEnum
public enum TBoolean {

    /**
     * Each XmlEnumValue must match the string passed to the constructor, or value() reports
     * different text.
     */
    @XmlEnumValue("yes")
    YES("yes"),
    @XmlEnumValue("no")
    NO("no");
    private final String value;

    TBoolean(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
