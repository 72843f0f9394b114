package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SCAMode.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;simpleType name="SCAMode">
 *    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *      &lt;enumeration value="retired"/>
 *      &lt;enumeration value="active"/>
 *    &lt;/restriction>
 *  &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "SCAMode")
@XmlEnum
public enum SCAMode {

    @XmlEnumValue("retired")
    RETIRED("retired"),
    @XmlEnumValue("active")
    ACTIVE("active");
    private final String value;

    SCAMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This matches the lowercase XML token exactly. "active" gives ACTIVE, while "Active" or null
     * throws IllegalArgumentException carrying the input.
     */
    public static SCAMode fromValue(String v) {
        for (SCAMode c : SCAMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
