/*
 * JAXB binding of a "properties" root element: a sequence of entry elements, each with a required
 * key attribute, read and written through field access. The entry list has no setter; getEntry
 * returns the live list, creating it on first use, and callers add Entry objects to that list.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root of a test suite's fileList.xml: one entry per listed file or suite, by its key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entry" })
@XmlRootElement(name = "properties")
public class Properties
{
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Entry
    {
        @XmlAttribute(name = "key", required = true)
        protected String key;

        public void setKey(String value)
        {
            this.key = value;
        }
    }

    protected List<Entry> entry;

    public List<Entry> getEntry()
    {
        if (entry == null)
        {
            entry = new ArrayList<>();
        }
        return this.entry;
    }
}
