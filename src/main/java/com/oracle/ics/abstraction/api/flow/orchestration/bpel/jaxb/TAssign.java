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
 * <p>Java class for tAssign complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tAssign", propOrder = {
        "copyOrExtensibleAssignOrAny"
})
public class TAssign
        extends TActivity {

    // One list holds copy and extensibleAssign entries as JAXBElements, plus lax any elements, in
    // document order. exec, dehydrate and rethrow from ICSBpelObjectFactory name extensibleAssign
    // as their substitution head, so they land here as JAXBElements with their own names.
    @XmlElementRefs({@XmlElementRef(name = "extensibleAssign", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/",
                                    type = JAXBElement.class,
                                    required = false), @XmlElementRef(name = "copy", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/",
                                                                    type = JAXBElement.class,
                                                                    required = false)})
    @XmlAnyElement(lax = true)
    protected List<Object> copyOrExtensibleAssignOrAny;

    /**
     * Gets the value of the copyOrExtensibleAssignOrAny property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the copyOrExtensibleAssignOrAny property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCopyOrExtensibleAssignOrAny().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }
     * {@link Object }
     */
    public List<Object> getCopyOrExtensibleAssignOrAny() {
        // Created on first access and returned live. Items must be added through this list, since
        // there is no setter.
        if (copyOrExtensibleAssignOrAny == null) {
            copyOrExtensibleAssignOrAny = new ArrayList<Object>();
        }
        return this.copyOrExtensibleAssignOrAny;
    }

}
