/**
 * Places this package's elements in the sca namespace and qualifies local element names.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/sca/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
