/*
 * Maps an implementation element whose single attribute, src, is held as text, and inherits the
 * catch-all attribute map from Implementation.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "EventAgentImplementation"
)
public class EventAgentImplementation extends Implementation {
    /**
     * The schema mapping types this as anyURI and marks it required, but the setter accepts null
     * and nothing here validates the text.
     */
    @XmlAttribute(
            name = "src",
            required = true
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String src;

    public EventAgentImplementation() {
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
