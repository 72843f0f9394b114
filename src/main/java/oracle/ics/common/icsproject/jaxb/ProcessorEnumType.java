package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Kind of a processor (child element type of processor).
 * A value not listed here unmarshals to null.
 */
@XmlEnum
public enum ProcessorEnumType {

    @XmlEnumValue("transformer")
    TRANSFORMER("transformer"),
    @XmlEnumValue("assignment")
    ASSIGNMENT("assignment"),
    @XmlEnumValue("contentBasedRouter")
    CONTENT_BASED_ROUTER("contentBasedRouter"),
    @XmlEnumValue("messageTracker")
    MESSAGE_TRACKER("messageTracker"),
    @XmlEnumValue("autoResubmission")
    AUTO_RESUBMISSION("autoResubmission"),
    @XmlEnumValue("callout")
    CALLOUT("callout"),
    @XmlEnumValue("stitch")
    STITCH("stitch");

    private final String value;

    ProcessorEnumType(String v) {
        value = v;
    }

    /** The text of the constant in project.xml. */
    public String value() {
        return value;
    }
}
