/*
 * Names the WSDL message of a message context by messageName and namespace, with partName for the
 * message part; any attribute missing from the XML stays null.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The WSDL message of a message context.
 */
public class WsdlMessageType {

    @XmlAttribute
    protected String messageName;

    @XmlAttribute
    protected String namespace;

    @XmlAttribute
    protected String partName;

    public String getMessageName() {
        return messageName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPartName() {
        return partName;
    }
}
