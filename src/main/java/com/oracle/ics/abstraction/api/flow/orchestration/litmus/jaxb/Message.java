package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "Message" type: the parts of one message, each an Element named by its partName.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Message", propOrder = { "part" })
public class Message
{
    // An Element (content, filePath or urlPath) that also carries the name of its message part.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Part
            extends Element
    {
        @XmlAttribute(name = "partName", required = true)
        protected String partName;

        public void setPartName(String value)
        {
            this.partName = value;
        }
    }

    protected List<Part> part;

    public List<Part> getPart()
    {
        if (part == null)
        {
            part = new ArrayList<>();
        }
        return this.part;
    }
}
