package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tAssignOpType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tAssignOpType", namespace = "http://schemas.oracle.com/bpel/extension")
@XmlSeeAlso({TFromToOpType.class, TTargetOpType.class})
public class TAssignOpType
        extends TExtensibleElements {

}
