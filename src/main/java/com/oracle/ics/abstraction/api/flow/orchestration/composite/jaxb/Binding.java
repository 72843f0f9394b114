/*
 * Base JAXB type for every binding kind: it holds an optional uri attribute and a map of extra
 * attributes, while the subclasses named in @XmlSeeAlso add their own fields.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Binding")
@XmlSeeAlso({
    // Listing the subclasses makes any JAXB context that binds Binding also bind these types, so a
    // subclass instance can be marshalled wherever a Binding is expected.
    WebServiceBinding.class,
    JCABinding.class,
    B2BBinding.class,
    AdfServiceBinding.class,
    EjbServiceBinding.class,
    WSIFBinding.class,
    DirectBinding.class,
    RESTBinding.class
})
public class Binding {

    @XmlAttribute(name = "uri")
    @XmlSchemaType(name = "anyURI")
    protected String uri;
    // Holds every attribute not mapped to a field; entries put into this live map are written as
    // attributes. It is created eagerly and has no setter.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

  
    public String getUri() {
        return uri;
    }

   
    public void setUri(String value) {
        this.uri = value;
    }

    
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
