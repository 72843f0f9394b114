/*
 * Describes one resource file by its location and externalLocation, with name, kind, role and
 * subRole attributes and nested property elements. JAXB binds each field directly, and an
 * attribute missing from the XML stays null.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One resource file of the project, by location.
 */
public class ResourceType {

    @XmlAttribute
    protected String name;

    /**
     * Bound through TokenType's adapter, so any text in the type attribute is kept as it is;
     * callers read the text with getType().value(), after checking getType() for null.
     */
    @XmlAttribute
    protected TokenType type;

    @XmlAttribute
    protected String location;

    @XmlAttribute
    protected String externalLocation;

    @XmlAttribute
    protected String role;

    @XmlAttribute
    protected String subRole;

    protected List<PropertyType> property;

    public String getName() {
        return name;
    }

    public TokenType getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getExternalLocation() {
        return externalLocation;
    }

    public String getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    /**
     * Created on the first call, so a resource without property elements returns an empty list;
     * the live list is returned, not a copy.
     */
    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }
}
