/*
 * Binds one endpoint of an application: eight attributes for its name, role, binding, service,
 * port type and operation, and four lists of child elements for resource groups, input and output
 * wirepoints and properties. Each list getter creates its list on first call and returns that same
 * list, so an endpoint with no such children yields an empty list, never null, and changes made
 * through the list stay on the endpoint.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An inbound or outbound endpoint of an application.
 */
public class EndpointType {

    @XmlAttribute
    protected String name;

    /**
     * Only response-callback and fault-callback map to constants; any other text, or no attribute,
     * leaves this null.
     */
    @XmlAttribute
    protected EndpointRoleEnumType role;

    @XmlAttribute
    protected String subRole;

    @XmlAttribute
    protected TokenType binding;

    @XmlAttribute
    protected String serviceName;

    @XmlAttribute
    protected String serviceDescription;

    @XmlAttribute
    protected String portType;

    @XmlAttribute
    protected String operation;

    protected List<ResourceGroupType> resourceGroup;

    /**
     * Input and output share the WirepointType binding; only the field they sit in tells them
     * apart.
     */
    protected List<WirepointType> input;

    protected List<WirepointType> output;

    protected List<PropertyType> property;

    public String getName() {
        return name;
    }

    public EndpointRoleEnumType getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    public TokenType getBinding() {
        return binding;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public String getPortType() {
        return portType;
    }

    public String getOperation() {
        return operation;
    }

    public List<ResourceGroupType> getResourceGroup() {
        if (resourceGroup == null) {
            resourceGroup = new ArrayList<ResourceGroupType>();
        }
        return resourceGroup;
    }

    public List<WirepointType> getInput() {
        if (input == null) {
            input = new ArrayList<WirepointType>();
        }
        return input;
    }

    public List<WirepointType> getOutput() {
        if (output == null) {
            output = new ArrayList<WirepointType>();
        }
        return output;
    }

    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }
}
