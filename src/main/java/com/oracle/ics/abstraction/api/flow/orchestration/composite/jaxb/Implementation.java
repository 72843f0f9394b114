/*
 * JAXB base type for implementation elements. @XmlSeeAlso adds each listed subclass to the same
 * binding context, so concrete subtypes can appear where this type is declared.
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
        name = "Implementation"
)
@XmlSeeAlso({BPELImplementation.class, MediatorImplementation.class, CEPImplementation.class, WorkflowImplementation.class, DecisionImplementation.class, EventAgentImplementation.class, SpringImplementation.class, BPMNImplementation.class, CMImplementation.class})
public class Implementation {
    // Holds every attribute that no field maps, keyed by qualified name. It is built eagerly and
    // returned live, so it is never null.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap();

    public Implementation() {
    }

    public Map<QName, String> getOtherAttributes() {
        return this.otherAttributes;
    }
}
