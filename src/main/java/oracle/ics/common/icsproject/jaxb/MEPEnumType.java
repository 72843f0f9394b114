package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Message exchange pattern of an application (attribute mep).
 */
@XmlEnum
public enum MEPEnumType {

    @XmlEnumValue("push-sync")
    PUSH_SYNC("push-sync"),
    @XmlEnumValue("push-async")
    PUSH_ASYNC("push-async"),
    @XmlEnumValue("fire-and-forget")
    FIRE_AND_FORGET("fire-and-forget"),
    @XmlEnumValue("pull")
    PULL("pull");

    private final String value;

    MEPEnumType(String v) {
        value = v;
    }

    /** The text of the constant in project.xml. */
    public String value() {
        return value;
    }
}
