package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A label: a named group of assignments.
 */
public class LabelType extends ActivityGroupType {

    @XmlAttribute
    protected String name;

    public String getName() {
        return name;
    }
}
