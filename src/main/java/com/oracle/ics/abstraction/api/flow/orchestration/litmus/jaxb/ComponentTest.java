package com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A JAXB "ComponentTest" type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComponentTest")
@XmlSeeAlso({BpelTest.class, WorkflowTest.class})
public class ComponentTest
{
    // The XmlSeeAlso above lets a context built from this class also bind BpelTest and
    // WorkflowTest. Required applies in the schema only, so componentName may be null.
    @XmlAttribute(name = "componentName", required = true)
    protected String componentName;

    /**
     * Gets the value of the componentName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getComponentName()
    {
        return componentName;
    }

    /**
     * Sets the value of the componentName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setComponentName(String value)
    {
        this.componentName = value;
    }
}
