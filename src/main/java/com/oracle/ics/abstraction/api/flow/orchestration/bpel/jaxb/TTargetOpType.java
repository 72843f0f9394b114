package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This attribute types defines a group of attributes for link targets for use with the "assign" activity.
 * <p>
 * Java class for tTargetOpType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 
 * &lt;complexType name="tTargetOpType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.oracle.com/bpel/extension}tAssignOpType">
 *       &lt;sequence>
 *         &lt;element ref="{http://schemas.oracle.com/bpel/extension}target"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTargetOpType", namespace = "http://schemas.oracle.com/bpel/extension", propOrder = {
    "target"
})
@XmlSeeAlso({
    // Pulls Rename into any JAXB context built from this class, so it can be bound even when it is
    // not named anywhere else.
    Rename.class
})
public class TTargetOpType
    extends TAssignOpType
{

    // Typed as TToExtension, which is "tTo" in the extension namespace, not TTo from the process
    // namespace. Required only by the schema. The field can still be null.
    @XmlElement(required = true)
    protected TToExtension target;

    /**
     * Gets the value of the target property.
     * 
     * @return possible object is {@link TToExtension }
     * 
     */
    public TToExtension getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value allowed object is {@link TToExtension }
     * 
     */
    public void setTarget(TToExtension value) {
        this.target = value;
    }

}
