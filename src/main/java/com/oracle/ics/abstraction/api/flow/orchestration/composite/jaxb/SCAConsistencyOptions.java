package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SCAConsistencyOptions.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;simpleType name="SCAConsistencyOptions">
 *    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *      &lt;enumeration value="immediate"/>
 *      &lt;enumeration value="join"/>
 *      &lt;enumeration value="guaranteed"/>
 *      &lt;enumeration value="oneAndOnlyOne"/>
 *    &lt;/restriction>
 *  &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "SCAConsistencyOptions")
@XmlEnum
public enum SCAConsistencyOptions {

    @XmlEnumValue("immediate")
    IMMEDIATE("immediate"),
    @XmlEnumValue("join")
    JOIN("join"),
    @XmlEnumValue("guaranteed")
    GUARANTEED("guaranteed"),
    @XmlEnumValue("oneAndOnlyOne")
    ONE_AND_ONLY_ONE("oneAndOnlyOne");
    /**
     * This holds the exact XML token, including its case, e.g. "oneAndOnlyOne".
     */
    private final String value;

    SCAConsistencyOptions(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. "oneAndOnlyOne" gives ONE_AND_ONLY_ONE, while
     * "OneAndOnlyOne" or null throws IllegalArgumentException with the input as its message.
     */
    public static SCAConsistencyOptions fromValue(String v) {
        for (SCAConsistencyOptions c : SCAConsistencyOptions.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
