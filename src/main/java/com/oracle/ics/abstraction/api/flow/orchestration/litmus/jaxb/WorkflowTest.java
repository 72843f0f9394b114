/*
 * Inherits the ComponentTest mapping unchanged and adds no fields, only binding it to the XML type
 * name WorkflowTest.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkflowTest")
public class WorkflowTest
    extends ComponentTest
{


}
