/*
 * Keeps a documentation element's mixed text and markup in one live list.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * Free documentation of a composite, component, service or reference: text, possibly with markup.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Documentation", propOrder = {"content"})
public class Documentation {

    // Text runs are String items and child elements are DOM elements, kept in document order.
    @XmlMixed
    @XmlAnyElement
    protected List<Object> content;

    public List<Object> getContent() {
        // Made on first use; callers edit the returned list, as there is no setter.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }
}
