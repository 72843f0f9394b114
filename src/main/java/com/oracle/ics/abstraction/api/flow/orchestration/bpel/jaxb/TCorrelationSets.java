package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tCorrelationSets
 *
 * <p>Java class for tCorrelationSets complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCorrelationSets", propOrder = { "correlationSet" })
public class TCorrelationSets extends TExtensibleElements {

	// JAXB fills this field directly under field access, so it stays null after unmarshal when no
	// correlationSet child is present. The required flag affects only the schema.
	@XmlElement(required = true)
	protected List<TCorrelationSet> correlationSet;

	/**
	 * Gets the value of the correlationSet property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the correlationSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCorrelationSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TCorrelationSet }
	 * 
	 * 
	 */
	public List<TCorrelationSet> getCorrelationSet() {
		// Lazy creation means the getter never returns null; the returned list is the one that
		// gets marshalled.
		if (correlationSet == null) {
			correlationSet = new ArrayList<TCorrelationSet>();
		}
		return this.correlationSet;
	}

}
