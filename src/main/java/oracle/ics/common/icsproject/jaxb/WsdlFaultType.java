/*
 * Names the WSDL fault of a message context by its faultName and namespace attributes; either is
 * null when missing.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The WSDL fault of a message context.
 */
public class WsdlFaultType {

    @XmlAttribute
    protected String faultName;

    @XmlAttribute
    protected String namespace;

    public String getFaultName() {
        return faultName;
    }

    public String getNamespace() {
        return namespace;
    }
}
