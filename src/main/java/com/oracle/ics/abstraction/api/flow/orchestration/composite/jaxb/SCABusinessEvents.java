package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for SCABusinessEvents complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 *  &lt;complexType name="SCABusinessEvents">
 *    &lt;complexContent>
 *      &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        &lt;sequence>
 *          &lt;element name="subscribeAll" type="{http://xmlns.oracle.com/sca/1.0}SCASubscribeBase" maxOccurs="unbounded" minOccurs="0"/>
 *          &lt;element name="subscribeNamespace" type="{http://xmlns.oracle.com/sca/1.0}SCASubscribeNamespace" maxOccurs="unbounded" minOccurs="0"/>
 *          &lt;element name="subscribe" type="{http://xmlns.oracle.com/sca/1.0}SCASubscribe" maxOccurs="unbounded" minOccurs="0"/>
 *          &lt;element name="publishes" type="{http://xmlns.oracle.com/sca/1.0}SCAPublish" maxOccurs="unbounded" minOccurs="0"/>
 *        &lt;/sequence>
 *        &lt;anyAttribute processContents='lax'/>
 *      &lt;/restriction>
 *    &lt;/complexContent>
 *  &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SCABusinessEvents", propOrder = {
    "subscribeAll",
    "subscribeNamespace",
    "subscribe",
    "publishes"
})
public class SCABusinessEvents {

    // Lists are marshalled in propOrder sequence: all subscribeAll entries, then
    // subscribeNamespace, subscribe and publishes. This holds regardless of the order in which
    // entries were added across the lists.
    protected List<SCASubscribeBase> subscribeAll;
    protected List<SCASubscribeNamespace> subscribeNamespace;
    protected List<SCASubscribe> subscribe;
    protected List<SCAPublish> publishes;
    // This collects attributes not bound to a field. It is created at construction, so it is never
    // null.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the subscribeAll property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubscribeAll().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link SCASubscribeBase }
     */
    public List<SCASubscribeBase> getSubscribeAll() {
        // The list is created lazily and the returned list is live, so callers add entries through
        // it. An absent element reads as empty rather than null.
        if (subscribeAll == null) {
            subscribeAll = new ArrayList<SCASubscribeBase>();
        }
        return this.subscribeAll;
    }

    /**
     * Gets the value of the subscribeNamespace property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubscribeNamespace().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link SCASubscribeNamespace }
     */
    public List<SCASubscribeNamespace> getSubscribeNamespace() {
        if (subscribeNamespace == null) {
            subscribeNamespace = new ArrayList<SCASubscribeNamespace>();
        }
        return this.subscribeNamespace;
    }

    /**
     * Gets the value of the subscribe property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubscribe().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link SCASubscribe }
     */
    public List<SCASubscribe> getSubscribe() {
        if (subscribe == null) {
            subscribe = new ArrayList<SCASubscribe>();
        }
        return this.subscribe;
    }

    /**
     * Gets the value of the publishes property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPublishes().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link SCAPublish }
     */
    public List<SCAPublish> getPublishes() {
        // publishes follows the same rule: the first call yields an empty, modifiable list, and
        // later calls return that same instance.
        if (publishes == null) {
            publishes = new ArrayList<SCAPublish>();
        }
        return this.publishes;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * <p/>
     * <p>
     * the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     * <p/>
     * <p>
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
