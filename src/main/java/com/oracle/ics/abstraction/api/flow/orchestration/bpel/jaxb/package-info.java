/**
 * Binds every JAXB class in this package to the BPEL business-process namespace, with qualified
 * element names.
 */
@XmlSchema(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
