package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for configTypeDT.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="configTypeDT">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="declarative"/>
 *     &lt;enumeration value="programmatic"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "configTypeDT", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
@XmlEnum
public enum ConfigTypeDT {

    /**
     * JAXB reads and writes the XmlEnumValue strings. The constructor argument must match them for
     * value() and fromValue to agree.
     */
    @XmlEnumValue("declarative")
    DECLARATIVE("declarative"),
    @XmlEnumValue("programmatic")
    PROGRAMMATIC("programmatic");
    private final String value;

    ConfigTypeDT(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. "declarative" gives DECLARATIVE; "Declarative", "
     * declarative" or null throw IllegalArgumentException.
     */
    public static ConfigTypeDT fromValue(String v) {
        for (ConfigTypeDT c: ConfigTypeDT.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
