package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tLinks
 *
 * <p>Java class for tLinks complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tLinks", propOrder = { "link" })
public class TLinks extends TExtensibleElements {

	// Set directly by JAXB under field access; it stays null when no link child is present, and
	// required is not checked at runtime.
	@XmlElement(required = true)
	protected List<TLink> link;

	/**
	 * Gets the value of the link property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the link property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLink().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TLink }
	 * 
	 * 
	 */
	public List<TLink> getLink() {
		// Never returns null; links added to the returned list marshal in list order.
		if (link == null) {
			link = new ArrayList<TLink>();
		}
		return this.link;
	}

}
