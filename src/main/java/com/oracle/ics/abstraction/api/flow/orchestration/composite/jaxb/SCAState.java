package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SCAState.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;simpleType name="SCAState">
 *    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *      &lt;enumeration value="on"/>
 *      &lt;enumeration value="off"/>
 *    &lt;/restriction>
 *  &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "SCAState")
@XmlEnum
public enum SCAState {

    @XmlEnumValue("on")
    ON("on"),
    @XmlEnumValue("off")
    OFF("off");
    private final String value;

    SCAState(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static SCAState fromValue(String v) {
        for (SCAState c : SCAState.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
