/**
 * Puts every class of this package in the test namespace, with local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/sca/2006/test", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
