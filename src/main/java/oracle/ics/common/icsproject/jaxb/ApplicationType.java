/*
 * Binds one application element of the flow: its attributes, its adapter and its two endpoint
 * lists. The list getters create an empty list on first call and keep it, so they never return
 * null and the list they return is the one the object holds.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An application of the flow: its adapter and its inbound and outbound endpoints.
 */
public class ApplicationType {

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected TokenType role;

    @XmlAttribute
    protected String subRole;

    /**
     * Null when the attribute is absent or its text matches none of the MEPEnumType values.
     */
    @XmlAttribute
    protected MEPEnumType mep;

    protected AdapterType adapter;

    protected List<EndpointType> inbound;

    protected List<EndpointType> outbound;

    public String getName() {
        return name;
    }

    public TokenType getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    public MEPEnumType getMep() {
        return mep;
    }

    public AdapterType getAdapter() {
        return adapter;
    }

    public List<EndpointType> getInbound() {
        if (inbound == null) {
            inbound = new ArrayList<EndpointType>();
        }
        return inbound;
    }

    public List<EndpointType> getOutbound() {
        if (outbound == null) {
            outbound = new ArrayList<EndpointType>();
        }
        return outbound;
    }
}
