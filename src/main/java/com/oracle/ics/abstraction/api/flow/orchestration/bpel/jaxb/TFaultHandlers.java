package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tFaultHandlers
 *
 * <p>Java class for tFaultHandlers complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFaultHandlers", propOrder = { "_catch", "catchAll" })
public class TFaultHandlers extends TExtensibleElements {

	// Named _catch because catch is a Java keyword; the element name is set here, while propOrder
	// refers to the field name.
	@XmlElement(name = "catch")
	protected List<TCatch> _catch;
	// Unannotated, so under field access it binds to a child element named catchAll, which
	// propOrder writes after all catch elements.
	protected TActivityOrCompensateContainer catchAll;

	/**
	 * Gets the value of the catch property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the catch property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCatch().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TCatch }
	 * 
	 * 
	 */
	public List<TCatch> getCatch() {
		// Never returns null; catch elements marshal in list order, ahead of catchAll.
		if (_catch == null) {
			_catch = new ArrayList<TCatch>();
		}
		return this._catch;
	}

	/**
	 * Gets the value of the catchAll property.
	 * 
	 * @return possible object is {@link TActivityOrCompensateContainer }
	 * 
	 */
	public TActivityOrCompensateContainer getCatchAll() {
		return catchAll;
	}

	/**
	 * Sets the value of the catchAll property.
	 * 
	 * @param value
	 *            allowed object is {@link TActivityOrCompensateContainer }
	 * 
	 */
	public void setCatchAll(TActivityOrCompensateContainer value) {
		this.catchAll = value;
	}

}
