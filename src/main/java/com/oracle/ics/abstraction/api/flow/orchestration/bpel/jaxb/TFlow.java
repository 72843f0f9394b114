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
 * JAXB implementation of tFlow
 * 
 * <p>
 * Java class for tFlow complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFlow", propOrder = { "links", "activity" })
public class TFlow extends TActivity {

	// First in propOrder, so links is always written before any activity element.
	protected TLinks links;
	// Each listed element is unmarshalled as a JAXBElement wrapping its bound type, so callers
	// must unwrap with getValue() rather than cast. Any other element falls to the lax wildcard:
	// it becomes a bound object if the context knows it as a root element, otherwise a DOM
	// Element.
	@XmlElementRefs({
			// All refs are in the 2003 business-process namespace; an element with the same local
			// name in another namespace does not match them.
			@XmlElementRef(name = "wait", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "scope", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "sequence", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "compensate", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "reply", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "invoke", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "bpelxExecSGBase", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "flow", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "receive", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "terminate", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "empty", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "assign", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "while", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "switch", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "pick", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false),
			@XmlElementRef(name = "throw", namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", type = JAXBElement.class, required = false) })
	@XmlAnyElement(lax = true)
	protected List<Object> activity;

	/**
	 * Gets the value of the links property.
	 * 
	 * @return possible object is {@link TLinks }
	 * 
	 */
	public TLinks getLinks() {
		return links;
	}

	/**
	 * Sets the value of the links property.
	 * 
	 * @param value
	 *            allowed object is {@link TLinks }
	 * 
	 */
	public void setLinks(TLinks value) {
		this.links = value;
	}

	/**
	 * Gets the value of the activity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the activity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getActivity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Object }
	 * and {@link JAXBElement } for the referenced BPEL activity elements.
	 * 
	 * 
	 */
	public List<Object> getActivity() {
		// Never returns null. The list can mix JAXBElement, bound objects and DOM elements, kept
		// in document order and marshalled in list order.
		if (activity == null) {
			activity = new ArrayList<Object>();
		}
		return this.activity;
	}

}
