package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JAXB binding for tExtensibleElements, the base of the process elements. It carries the
 * attributes of other namespaces (bpelx:*, xmlns:* entries the generator adds) that no field maps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExtensibleElements")
@XmlSeeAlso({TActivity.class, TProcess.class, TPartnerLinks.class, TPartnerLink.class, TPartners.class, TPartner.class,
             TFaultHandlers.class, TActivityContainer.class, TEventHandlers.class, TVariables.class, TCorrelationSets.class,
             TCorrelationSet.class, TCorrelations.class, TCorrelation.class, TCorrelationsWithPattern.class, TLinks.class,
             TLink.class, TSource.class, TTarget.class, TCopy.class, TFrom.class, TTo.class, TOnMessage.class})
public class TExtensibleElements {

    // Live map, never null; its entries are written as attributes on the element.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
