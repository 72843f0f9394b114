/*
 * Marks the base type, in the Oracle BPEL extension namespace, for extended activities; it adds
 * nothing to TEmpty, and its @XmlSeeAlso list pulls the listed activity classes into the same JAXB
 * context.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tExtendedActivityBase
 *
 * <p>Java class for tExtendedActivityBase complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExtendedActivityBase", namespace = "http://schemas.oracle.com/bpel/extension")
@XmlSeeAlso({

// Classes named here join the JAXB context along with this type, so a new subclass reachable only
// through this base needs an entry here.
Execute.class,

FlowN.class,

Validate.class,

Signal.class,

ReceiveSignal.class,

BindEntity.class,

RemoveEntity.class,

CreateEntity.class,

Trace.class,

Tracking.class })
public class TExtendedActivityBase extends TEmpty {

}
