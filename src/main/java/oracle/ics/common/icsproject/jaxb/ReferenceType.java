/*
 * Holds a link by refUri to another part of the flow, with the role and subRole attributes and any
 * nested property elements. JAXB fills the fields directly, and there are no setters, so values
 * come only from unmarshalling.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference by refUri to another part of the flow.
 */
public class ReferenceType {

    @XmlAttribute
    protected String refUri;

    @XmlAttribute
    protected String role;

    @XmlAttribute
    protected String subRole;

    protected List<PropertyType> property;

    public String getRefUri() {
        return refUri;
    }

    public String getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    /**
     * Creates the list on the first call, so a reference with no property element yields an empty
     * list, never null; the list returned is the live field, so adding to it changes this object.
     */
    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }
}
