package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "ComponentTestResult" type: the base of the results of one component test.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComponentTestResult")
@XmlSeeAlso({ BpelTestResult.class, WorkflowTestResult.class })
public class ComponentTestResult
{
}
