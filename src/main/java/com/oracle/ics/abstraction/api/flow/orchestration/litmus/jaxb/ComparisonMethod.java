/*
 * Pairs each comparison method with the exact string that names it in XML, and converts that
 * string back to the constant with fromValue.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "ComparisonMethod" enumeration type.
 *
 */
@XmlType(name = "ComparisonMethod")
@XmlEnum
public enum ComparisonMethod {

    /**
     * The XmlEnumValue text and the constructor argument must stay identical, or JAXB and
     * fromValue will disagree.
     */
    @XmlEnumValue("pattern-match")
    PATTERN_MATCH("pattern-match"),
    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("number")
    NUMBER("number"),
    @XmlEnumValue("xml-similar")
    XML_SIMILAR("xml-similar"),
    @XmlEnumValue("xml-identical")
    XML_IDENTICAL("xml-identical");
    private final String value;

    ComparisonMethod(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "xml-similar" returns XML_SIMILAR, while "XML-SIMILAR"
     * or null matches nothing and throws IllegalArgumentException.
     */
    public static ComparisonMethod fromValue(String v) {
        for (ComparisonMethod c: ComparisonMethod.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
