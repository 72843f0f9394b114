package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexContent>
 *   &lt;extension base="{http://schemas.oracle.com/bpel/extension}tExtendedActivityBase">
 *     &lt;attribute name="variable" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *   &lt;/extension>
 * &lt;/complexContent>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class RemoveEntity
        extends TExtendedActivityBase {

    /**
     * Required, but nothing in this class checks for null. On unmarshal, collapsing whitespace
     * turns " v1 " into "v1" before it is stored as an NCName.
     */
    @XmlAttribute(name = "variable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String variable;

    /**
     * Gets the value of the variable property.
     *
     * @return possible object is
     *          {@link String }
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Sets the value of the variable property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVariable(String value) {
        this.variable = value;
    }
}
