/*
 * Binds the mixed content of a documentation element, keeping its text and child elements together
 * in one list in document order.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the annotation's documentation: free text, possibly with markup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"content"})
public class Documentation {

    @XmlMixed
    @XmlAnyElement
    protected List<Object> content;

    // Creates the list on the first call and returns it live. There is no setter, so callers add
    // content to the returned list.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }
}
