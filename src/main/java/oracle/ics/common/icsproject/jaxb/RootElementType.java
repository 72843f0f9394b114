/*
 * Names the root element of a message context by its elementName and namespace attributes; either
 * one is null when absent from the XML.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The root element of a message context.
 */
public class RootElementType {

    @XmlAttribute
    protected String elementName;

    @XmlAttribute
    protected String namespace;

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }
}
