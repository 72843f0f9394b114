package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tActivityOrCompensateContainer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tActivityOrCompensateContainer")
@XmlSeeAlso({TCatch.class, TCompensationHandler.class})
public class TActivityOrCompensateContainer
        extends TActivityContainer {

}
