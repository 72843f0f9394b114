/*
 * Describes an input or output wirepoint: its name, role and subRole attributes, the message
 * context it carries, and nested property and resourceGroup elements. The two lists are created on
 * first access and are returned as the fields themselves.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An input or output wirepoint of an endpoint or processor.
 */
public class WirepointType {

    @XmlAttribute
    protected String name;

    /**
     * Held as a TokenType, so a role value the code does not know is still kept as text; read it
     * with getRole().value().
     */
    @XmlAttribute
    protected TokenType role;

    @XmlAttribute
    protected String subRole;

    protected ReferenceType messageContextRef;

    protected List<PropertyType> property;

    protected List<ResourceGroupType> resourceGroup;

    public String getName() {
        return name;
    }

    public TokenType getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    public ReferenceType getMessageContextRef() {
        return messageContextRef;
    }

    /**
     * An empty list, never null, when no property element was read; adding to it changes this
     * wirepoint.
     */
    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }

    /**
     * An empty list, never null, when no resourceGroup element was read; the list is the field
     * itself, not a copy.
     */
    public List<ResourceGroupType> getResourceGroup() {
        if (resourceGroup == null) {
            resourceGroup = new ArrayList<ResourceGroupType>();
        }
        return resourceGroup;
    }
}
