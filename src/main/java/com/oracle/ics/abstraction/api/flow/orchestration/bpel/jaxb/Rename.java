package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexContent>
 *   &lt;extension base="{http://schemas.oracle.com/bpel/extension}tTargetOpType">
 *     &lt;attribute name="elementTo" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *     &lt;attribute name="typeCastTo" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *   &lt;/extension>
 * &lt;/complexContent>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Rename
        extends TTargetOpType {

    /**
     * Both attributes are optional. A null field means the attribute is left out on marshal. The
     * QName prefix is resolved against namespace declarations in scope.
     */
    @XmlAttribute(name = "elementTo")
    protected QName elementTo;
    /**
     * Left null, the typeCastTo attribute is simply omitted. Nothing here ties it to elementTo.
     */
    @XmlAttribute(name = "typeCastTo")
    protected QName typeCastTo;

    /**
     * Gets the value of the elementTo property.
     *
     * @return possible object is
     *          {@link javax.xml.namespace.QName }
     */
    public QName getElementTo() {
        return elementTo;
    }

    /**
     * Sets the value of the elementTo property.
     *
     * @param value allowed object is
     *              {@link javax.xml.namespace.QName }
     */
    public void setElementTo(QName value) {
        this.elementTo = value;
    }

    /**
     * Gets the value of the typeCastTo property.
     *
     * @return possible object is
     *          {@link javax.xml.namespace.QName }
     */
    public QName getTypeCastTo() {
        return typeCastTo;
    }

    /**
     * Sets the value of the typeCastTo property.
     *
     * @param value allowed object is
     *              {@link javax.xml.namespace.QName }
     */
    public void setTypeCastTo(QName value) {
        this.typeCastTo = value;
    }
}
