/*
 * Lists the four import kinds and pairs each constant with its XML token, for JAXB through
 * @XmlEnumValue and for code through value and fromValue.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "ImportType"
)
@XmlEnum
public enum ImportType {
    @XmlEnumValue("wsdl")
    WSDL("wsdl"),
    @XmlEnumValue("edl")
    EDL("edl"),
    @XmlEnumValue("xsd")
    XSD("xsd"),
    @XmlEnumValue("sbpelLib")
    SBPEL_LIB("sbpelLib");

    private final String value;

    private ImportType(String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Scans the constants in declaration order for an exact, case-sensitive match:
     * fromValue("xsd") returns XSD, while "XSD" or null throws IllegalArgumentException.
     */
    public static ImportType fromValue(String v) {
        ImportType[] allValues;
        int count = (allValues = values()).length;

        for(int i = 0; i < count; ++i) {
            ImportType c = allValues[i];
            if(c.value.equals(v)) {
                return c;
            }
        }

        throw new IllegalArgumentException(v);
    }
}
