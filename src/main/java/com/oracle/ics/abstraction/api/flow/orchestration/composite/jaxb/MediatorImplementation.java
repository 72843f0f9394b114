/*
 * Maps an implementation element with one required src attribute of schema type anyURI, stored as
 * plain text. Any other attributes fall into the map inherited from Implementation.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "MediatorImplementation"
)
public class MediatorImplementation extends Implementation {
    @XmlAttribute(
            name = "src",
            required = true
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String src;

    public MediatorImplementation() {
    }

    /**
     * Returns null when src was never set, because the required flag is not enforced here.
     */
    public String getSrc() {
        return this.src;
    }

    public void setSrc(String value) {
        this.src = value;
    }
}
