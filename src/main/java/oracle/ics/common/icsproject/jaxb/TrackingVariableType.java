/*
 * Describes one tracking variable: its name, its primary flag and an XPath, with the message
 * context it reads and an output wirepoint, each bound from child elements of those names.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A tracking variable: an XPath over a message context.
 */
public class TrackingVariableType {

    @XmlAttribute
    protected String name;

    /**
     * A primitive, so a missing primary attribute reads as false, never null.
     */
    @XmlAttribute
    protected boolean primary;

    @XmlAttribute
    protected String xpath;

    protected ReferenceType messageContextRef;

    protected WirepointType output;

    public String getName() {
        return name;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getXpath() {
        return xpath;
    }

    public ReferenceType getMessageContextRef() {
        return messageContextRef;
    }

    public WirepointType getOutput() {
        return output;
    }
}
