package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Role of an application endpoint (attribute role of inbound/outbound).
 */
@XmlEnum
public enum EndpointRoleEnumType {

    @XmlEnumValue("response-callback")
    RESPONSE_CALLBACK("response-callback"),
    @XmlEnumValue("fault-callback")
    FAULT_CALLBACK("fault-callback");

    private final String value;

    EndpointRoleEnumType(String v) {
        value = v;
    }

    /** The text of the constant in project.xml. */
    public String value() {
        return value;
    }
}
