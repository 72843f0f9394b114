/*
 * Binds one processor: four attributes, the kind element, and the resource, tracking, wirepoint
 * and property children. The propOrder fixes the order of child elements when marshalling;
 * attributes are outside it. List getters create and keep an empty list on first call, so they
 * never return null; single-valued getters return null when the element or attribute is absent.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A processor of the flow (map, router, tracker, assignment ...). Its kind is the child element
 * type, written before the properties: the exporters look for type callout and then a following
 * property named operation ("library/version").
 */
@XmlType(propOrder = { "type", "resourceRef", "resourceGroup", "trackingVariableGroup", "input", "output", "property" })
public class ProcessorType {

    @XmlAttribute
    protected String name;

    // Must stay first in propOrder so it is written before the properties. An unrecognised kind
    // leaves this null, so a switch on getType() must handle null before it runs.
    protected ProcessorEnumType type;

    @XmlAttribute
    protected String processorName;

    @XmlAttribute
    protected TokenType role;

    @XmlAttribute
    protected String subRole;

    protected List<ReferenceType> resourceRef;

    protected List<ResourceGroupType> resourceGroup;

    protected TrackingVariableGroupType trackingVariableGroup;

    protected List<WirepointType> input;

    protected List<WirepointType> output;

    // Any new element field must also be added to propOrder, since JAXB rejects a mapped property
    // left out of it.
    protected List<PropertyType> property;

    public String getName() {
        return name;
    }

    public ProcessorEnumType getType() {
        return type;
    }

    public String getProcessorName() {
        return processorName;
    }

    public TokenType getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }

    public List<ReferenceType> getResourceRef() {
        if (resourceRef == null) {
            resourceRef = new ArrayList<ReferenceType>();
        }
        return resourceRef;
    }

    public List<ResourceGroupType> getResourceGroup() {
        if (resourceGroup == null) {
            resourceGroup = new ArrayList<ResourceGroupType>();
        }
        return resourceGroup;
    }

    public TrackingVariableGroupType getTrackingVariableGroup() {
        return trackingVariableGroup;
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
