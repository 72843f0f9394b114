package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tFromToOpType
 *
 * <p>Java class for tFromToOpType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFromToOpType", namespace = "http://schemas.oracle.com/bpel/extension", propOrder = { "from", "to" })
public class TFromToOpType extends TAssignOpType {

	// propOrder writes from before to. The required flag marks the elements in the schema only; a
	// null from or to is simply omitted when marshalled.
	@XmlElement(required = true)
	protected TFromExtension from;
	// Uses the extension-namespace TToExtension, paired with TFromExtension rather than the plain
	// from and to types.
	@XmlElement(required = true)
	protected TToExtension to;

	/**
	 * Gets the value of the from property.
	 * 
	 * @return possible object is {@link TFromExtension }
	 * 
	 */
	public TFromExtension getFrom() {
		return from;
	}

	/**
	 * Sets the value of the from property.
	 * 
	 * @param value
	 *            allowed object is {@link TFromExtension }
	 * 
	 */
	public void setFrom(TFromExtension value) {
		this.from = value;
	}

	/**
	 * Gets the value of the to property.
	 * 
	 * @return possible object is {@link TToExtension }
	 * 
	 */
	public TToExtension getTo() {
		return to;
	}

	/**
	 * Sets the value of the to property.
	 * 
	 * @param value
	 *            allowed object is {@link TToExtension }
	 * 
	 */
	public void setTo(TToExtension value) {
		this.to = value;
	}

}
