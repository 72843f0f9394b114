/*
 * JAXB base for interface elements. @XmlSeeAlso registers the three listed subclasses with it, so
 * each can be bound where an Interface is expected.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "Interface"
)
@XmlSeeAlso({WSDLInterface.class, JavaInterface.class, WADLInterface.class})
public class Interface {
    // Keeps unmapped attributes by qualified name. It is never null, and the getter hands back the
    // live map.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap();

    public Interface() {
    }

    public Map<QName, String> getOtherAttributes() {
        return this.otherAttributes;
    }
}
