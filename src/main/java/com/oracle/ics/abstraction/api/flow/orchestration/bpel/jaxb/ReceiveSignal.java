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
 *     &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *     &lt;attribute name="from" use="required" type="{http://schemas.oracle.com/bpel/extension}tMasterDetailSignalRecipient" />
 *   &lt;/extension>
 * &lt;/complexContent>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ReceiveSignal
        extends TExtendedActivityBase {

    /**
     * Required is schema metadata only; nothing in this class checks for null. On unmarshal the
     * adapter trims the ends and collapses inner whitespace, so "  a  b " reads as "a b".
     */
    @XmlAttribute(name = "label", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String label;
    /**
     * Required and with no adapter. It names the recipient the signal is received from, as
     * Signal's "to" does for sending.
     */
    @XmlAttribute(name = "from", required = true)
    protected TMasterDetailSignalRecipient from;

    /**
     * Gets the value of the label property.
     *
     * @return possible object is
     *          {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the from property.
     *
     * @return possible object is
     *          {@link TMasterDetailSignalRecipient }
     */
    public TMasterDetailSignalRecipient getFrom() {
        return from;
    }

    /**
     * Sets the value of the from property.
     *
     * @param value allowed object is
     *              {@link TMasterDetailSignalRecipient }
     */
    public void setFrom(TMasterDetailSignalRecipient value) {
        this.from = value;
    }
}
