package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tCorrelationsWithPattern
 *
 * <p>Java class for tCorrelationsWithPattern complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCorrelationsWithPattern", propOrder = { "correlation" })
public class TCorrelationsWithPattern extends TExtensibleElements {

	// Holds TCorrelationWithPattern items, not TCorrelation, although the element name matches the
	// one in TCorrelations; the two list types are not interchangeable.
	@XmlElement(required = true)
	protected List<TCorrelationWithPattern> correlation;

	/**
	 * Gets the value of the correlation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the correlation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCorrelation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TCorrelationWithPattern }
	 * 
	 * 
	 */
	public List<TCorrelationWithPattern> getCorrelation() {
		// Lazily created, so the getter never returns null; the returned list is live and
		// marshalled as is.
		if (correlation == null) {
			correlation = new ArrayList<TCorrelationWithPattern>();
		}
		return this.correlation;
	}

}
