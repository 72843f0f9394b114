package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Model of a project: an orchestration (freeform) or a map-style flow (template).
 */
@XmlEnum
public enum ModelEnumType {

    @XmlEnumValue("freeform")
    FREEFORM("freeform"),
    @XmlEnumValue("template")
    TEMPLATE("template");

    private final String value;

    ModelEnumType(String v) {
        value = v;
    }

    /** The text of the constant in project.xml. */
    public String value() {
        return value;
    }
}
