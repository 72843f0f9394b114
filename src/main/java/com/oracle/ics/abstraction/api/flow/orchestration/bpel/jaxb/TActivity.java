package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for tActivity complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tActivity", propOrder = {
        "target",
        "source"
})
@XmlSeeAlso({TInvoke.class, TReceive.class, TReply.class, TAssign.class, TWait.class, TThrow.class, TCompensate.class, TTerminate.class, TFlow.class, TSwitch.class, TWhile.class, TSequence.class, TPick.class, TScope.class, TEmpty.class})
public class TActivity
        extends TExtensibleElements {

    // No XmlElement is given, so the element names are "target" and "source". propOrder writes
    // every target before any source.
    protected List<TTarget> target;
    protected List<TSource> source;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String name;
    // Held as the raw expression string. It is not parsed or checked here.
    @XmlAttribute
    protected String joinCondition;
    // Stays null when the attribute is absent, and the getter then reports NO.
    @XmlAttribute
    protected TBoolean suppressJoinFailure;

    /**
     * Gets the value of the target property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the target property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTarget().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TTarget }
     */
    public List<TTarget> getTarget() {
        // Created on first access and returned live. There is no setter; change the list itself.
        if (target == null) {
            target = new ArrayList<TTarget>();
        }
        return this.target;
    }

    /**
     * Gets the value of the source property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the source property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSource().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TSource }
     */
    public List<TSource> getSource() {
        if (source == null) {
            source = new ArrayList<TSource>();
        }
        return this.source;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *          {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the joinCondition property.
     *
     * @return possible object is
     *          {@link String }
     */
    public String getJoinCondition() {
        return joinCondition;
    }

    /**
     * Sets the value of the joinCondition property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setJoinCondition(String value) {
        this.joinCondition = value;
    }

    /**
     * Gets the value of the suppressJoinFailure property.
     *
     * @return possible object is
     *          {@link TBoolean }
     */
    public TBoolean getSuppressJoinFailure() {
        // An absent attribute reads as NO, but the field stays null, so marshalling still omits
        // it. The getter cannot tell an explicit NO from absence.
        if (suppressJoinFailure == null) {
            return TBoolean.NO;
        } else {
            return suppressJoinFailure;
        }
    }

    /**
     * Sets the value of the suppressJoinFailure property.
     *
     * @param value allowed object is
     *              {@link TBoolean }
     */
    public void setSuppressJoinFailure(TBoolean value) {
        this.suppressJoinFailure = value;
    }
}
