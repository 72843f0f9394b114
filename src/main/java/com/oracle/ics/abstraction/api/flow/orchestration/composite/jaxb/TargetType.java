/*
 * Wraps any value as the target element of the sca namespace, which Wire binds its target field
 * to.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class
TargetType
    extends JAXBElement<Object>
{

    protected final static QName NAME = new QName("http://xmlns.oracle.com/sca/1.0", "target");

    public TargetType(Object value) {
        super(NAME, ((Class) Object.class), null, value);
    }

    public TargetType() {
        // Leaves the value null, so the element is created without content.
        super(NAME, ((Class) Object.class), null, null);
    }

}
