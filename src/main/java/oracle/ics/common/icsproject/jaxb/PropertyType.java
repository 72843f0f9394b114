/*
 * Holds one name/value pair read from an element's name and value attributes; an attribute missing
 * in the XML leaves its field null.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A name/value property.
 */
public class PropertyType {

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
