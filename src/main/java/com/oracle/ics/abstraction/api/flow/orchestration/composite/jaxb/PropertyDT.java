/*
 * Enumerates four data type tokens under a type name in a policy namespace. Each constant is tied
 * to its lowercase XML token through @XmlEnumValue and through value.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "propertyDT",
        namespace = "http://schemas.oracle.com/ws/2006/01/policy"
)
@XmlEnum
public enum PropertyDT {
    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("int")
    INT("int"),
    @XmlEnumValue("password")
    PASSWORD("password"),
    @XmlEnumValue("boolean")
    BOOLEAN("boolean");

    private final String value;

    private PropertyDT(String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Does a linear, case-sensitive lookup over values(). fromValue("int") gives INT, while "Int",
     * an unknown token or null throws IllegalArgumentException carrying the input.
     */
    public static PropertyDT fromValue(String v) {
        PropertyDT[] allValues;
        int count = (allValues = values()).length;

        for(int i = 0; i < count; ++i) {
            PropertyDT c = allValues[i];
            if(c.value.equals(v)) {
                return c;
            }
        }

        throw new IllegalArgumentException(v);
    }
}
