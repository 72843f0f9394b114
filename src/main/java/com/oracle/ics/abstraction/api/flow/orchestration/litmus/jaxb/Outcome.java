/*
 * Maps the four outcome strings used in the XML to constants; value() gives the string back, and
 * fromValue scans all constants for an exact, case-sensitive match, throwing
 * IllegalArgumentException for unknown text such as "Passed" or for null.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Outcome")
@XmlEnum
public enum Outcome {

    @XmlEnumValue("passed")
    PASSED("passed"),
    @XmlEnumValue("failed")
    FAILED("failed"),
    @XmlEnumValue("errored")
    ERRORED("errored"),
    @XmlEnumValue("inProgress")
    IN_PROGRESS("inProgress");
    private final String value;

    Outcome(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static Outcome fromValue(String v) {
        for (Outcome c: Outcome.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
