/*
 * Maps a PolicyReference element that can also stand as a root element. It points at a policy by
 * URI, optionally with a digest and its algorithm, and carries repeated OverrideProperty child
 * elements in a second policy namespace plus a map for any other attributes.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "",
        propOrder = {"overrideProperty"}
)
@XmlRootElement(
        name = "PolicyReference",
        namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy"
)
public class PolicyReference {
    @XmlElement(
            name = "OverrideProperty",
            namespace = "http://schemas.oracle.com/ws/2006/01/policy"
    )
    protected List<OverridePropertyType> overrideProperty;
    @XmlAttribute(
            name = "URI",
            required = true
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String uri;
    // JAXB binds a byte array attribute as base64 text by default, so the array holds the decoded
    // bytes. The getter and setter pass the same array reference through.
    @XmlAttribute(
            name = "Digest"
    )
    protected byte[] digest;
    @XmlAttribute(
            name = "DigestAlgorithm"
    )
    @XmlSchemaType(
            name = "anyURI"
    )
    protected String digestAlgorithm;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap();

    public PolicyReference() {
    }

    // Created lazily and returned live, so overrides are added by changing the result, and callers
    // never see null.
    public List<OverridePropertyType> getOverrideProperty() {
        if(this.overrideProperty == null) {
            this.overrideProperty = new ArrayList();
        }

        return this.overrideProperty;
    }

    public String getURI() {
        return this.uri;
    }

    public void setURI(String value) {
        this.uri = value;
    }

    public byte[] getDigest() {
        return this.digest;
    }

    public void setDigest(byte[] value) {
        this.digest = value;
    }

    // Never returns null. When the attribute was absent or set to null it returns a fixed default
    // algorithm URI, while the field itself stays null, so marshalling still leaves the attribute
    // out.
    public String getDigestAlgorithm() {
        return this.digestAlgorithm == null ?  "http://schemas.xmlsoap.org/ws/2004/09/policy/Sha1Exc" : this.digestAlgorithm;
    }

    public void setDigestAlgorithm(String value) {
        this.digestAlgorithm = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return this.otherAttributes;
    }
}
