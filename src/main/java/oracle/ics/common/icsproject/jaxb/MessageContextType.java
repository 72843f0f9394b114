/*
 * Binds one message context: its name attribute and child elements for the resource reference,
 * root element, properties, WSDL message and WSDL fault. Only the property list is created on
 * demand; every other getter returns null when its element or attribute is missing.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A message context: the message type a wirepoint carries.
 */
public class MessageContextType {

    @XmlAttribute
    protected String name;

    protected ReferenceType resourceRef;

    protected RootElementType rootElement;

    protected List<PropertyType> property;

    protected WsdlMessageType wsdlMessage;

    protected WsdlFaultType wsdlFault;

    public String getName() {
        return name;
    }

    public ReferenceType getResourceRef() {
        return resourceRef;
    }

    public RootElementType getRootElement() {
        return rootElement;
    }

    /**
     * Returns the stored list itself, so additions through it persist.
     */
    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }

    public WsdlMessageType getWsdlMessage() {
        return wsdlMessage;
    }

    public WsdlFaultType getWsdlFault() {
        return wsdlFault;
    }
}
