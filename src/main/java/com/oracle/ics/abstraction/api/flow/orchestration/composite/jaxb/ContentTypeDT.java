package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for contentTypeDT.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="contentTypeDT">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="constant"/>
 *     &lt;enumeration value="required"/>
 *     &lt;enumeration value="optional"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "contentTypeDT", namespace = "http://schemas.oracle.com/ws/2006/01/policy")
@XmlEnum
public enum ContentTypeDT {

    /**
     * JAXB uses the XmlEnumValue text; the constructor argument must match it, or value() and
     * fromValue disagree with the XML.
     */
    @XmlEnumValue("constant")
    CONSTANT("constant"),
    @XmlEnumValue("required")
    REQUIRED("required"),
    @XmlEnumValue("optional")
    OPTIONAL("optional");
    private final String value;

    ContentTypeDT(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. "optional" gives OPTIONAL; "Optional" or null throw
     * IllegalArgumentException carrying the given value.
     */
    public static ContentTypeDT fromValue(String v) {
        for (ContentTypeDT c: ContentTypeDT.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
