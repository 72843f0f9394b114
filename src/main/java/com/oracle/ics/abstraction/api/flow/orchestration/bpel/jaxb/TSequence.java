package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tSequence complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tSequence">
 *   &lt;complexContent>
 *     &lt;extension base="{http://schemas.xmlsoap.org/ws/2003/03/business-process/}tActivity">
 *       &lt;sequence>
 *         &lt;any/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSequence", propOrder = {
    "activity"
})
public class TSequence
    extends TActivity
{

    // Known BPEL activities arrive as JAXBElement wrappers via the element references. Any other
    // element falls to the lax any-element rule, which gives a bound object or a DOM element. One
    // list holds both kinds in document order, and on write they come out in list order. Callers
    // must test each entry with instanceof before unwrapping it.
    @XmlAnyElement(lax = true)
    @XmlElementRefs({
        // These names are the XML element names, including "throw", "switch" and "while", unlike
        // the renamed Java fields in TScope. Each reference needs a matching element declaration
        // in the process namespace. Without one, that activity is handled by the any-element rule
        // instead.
        @XmlElementRef(name = "scope", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "pick", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "receive", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "reply", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "wait", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "bpelxExecSGBase", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "switch", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "throw", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "flow", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "compensate", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "while", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "terminate", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "sequence", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "invoke", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "assign", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false)
    })
    protected List<Object> activity;

    /**
     * Gets the value of the activity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the activity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActivity().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TScope }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TPick }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TReceive }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TReply }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TWait }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link Object }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TSwitch }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TEmpty }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TThrow }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TFlow }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TCompensate }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TWhile }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TTerminate }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TSequence }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TInvoke }{@code >}
     * {@link javax.xml.bind.JAXBElement }{@code <}{@link TAssign }{@code >}
     * {@link Object }
     * 
     * 
     */
    public List<Object> getActivity() {
        // Lazily created and never null after this call. There is no setter, so replace the
        // contents by mutating the returned live list.
        if (activity == null) {
            activity = new ArrayList<Object>();
        }
        return this.activity;
    }

 
}
