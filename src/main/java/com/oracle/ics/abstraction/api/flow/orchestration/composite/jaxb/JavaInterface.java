/*
 * Maps a Java interface element with a required interface attribute and an optional
 * callbackInterface attribute, both held as plain text.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "JavaInterface"
)
public class JavaInterface extends Interface {
    /**
     * The field has a leading underscore because interface is a Java keyword. The annotation keeps
     * the XML attribute name interface, and the accessors drop the underscore.
     */
    @XmlAttribute(
            name = "interface",
            required = true
    )
    protected String _interface;
    @XmlAttribute(
            name = "callbackInterface"
    )
    protected String callbackInterface;

    public JavaInterface() {
    }

    public String getInterface() {
        return this._interface;
    }

    public void setInterface(String value) {
        this._interface = value;
    }

    public String getCallbackInterface() {
        return this.callbackInterface;
    }

    public void setCallbackInterface(String value) {
        this.callbackInterface = value;
    }
}
