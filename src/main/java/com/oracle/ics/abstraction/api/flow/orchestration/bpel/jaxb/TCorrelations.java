package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tCorrelations
 *
 * <p>Java class for tCorrelations complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCorrelations", propOrder = { "correlation" })
public class TCorrelations extends TExtensibleElements {

	// Filled directly by JAXB because access is by field; with no correlation child it remains
	// null until the getter runs.
	@XmlElement(required = true)
	protected List<TCorrelation> correlation;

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
	 * {@link TCorrelation }
	 * 
	 * 
	 */
	public List<TCorrelation> getCorrelation() {
		// Never returns null; items added to the returned list are written out as correlation
		// elements in list order.
		if (correlation == null) {
			correlation = new ArrayList<TCorrelation>();
		}
		return this.correlation;
	}

}
