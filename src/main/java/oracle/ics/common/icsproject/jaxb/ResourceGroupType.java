/*
 * Holds a named group of resources read from project.xml: the name, role and subRole attributes,
 * with repeated resource and property child elements bound to the two lists. JAXB sets each field
 * directly; code reads the data through the getters.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A group of resources (WSDL, JCA, XSL ...) with its properties.
 */
public class ResourceGroupType {

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected String role;

    @XmlAttribute
    protected String subRole;

    protected List<ResourceType> resource;

    protected List<PropertyType> property;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    /**
     * Creates the list on the first call, so a group with no resource element gives an empty list
     * instead of null; callers get the field itself, not a copy.
     */
    public List<ResourceType> getResource() {
        if (resource == null) {
            resource = new ArrayList<ResourceType>();
        }
        return resource;
    }

    /**
     * Same lazy creation as getResource: an empty list when no property element was read, and
     * changes to it stay on this group.
     */
    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }
}
