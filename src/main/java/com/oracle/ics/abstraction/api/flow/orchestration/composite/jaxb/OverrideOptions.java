package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether a reference may, must or must not be overridden: "no", "may", "must".
 */
@XmlType(name = "OverrideOptions")
@XmlEnum
public enum OverrideOptions {

    @XmlEnumValue("no")
    NO("no"),
    @XmlEnumValue("may")
    MAY("may"),
    @XmlEnumValue("must")
    MUST("must");
    private final String value;

    OverrideOptions(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
