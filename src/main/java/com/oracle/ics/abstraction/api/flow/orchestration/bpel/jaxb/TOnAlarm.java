package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tOnAlarm
 *
 * <p>Java class for tOnAlarm complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tOnAlarm")
public class TOnAlarm extends TActivityContainer {

	/**
	 * Named _for because for is a Java keyword. Both attributes are optional strings with no
	 * adapter, so their text is neither parsed nor trimmed here, and either may be null.
	 */
	@XmlAttribute(name = "for")
	protected String _for;
	@XmlAttribute(name = "until")
	protected String until;

	/**
	 * Gets the value of the for property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFor() {
		return _for;
	}

	/**
	 * Sets the value of the for property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFor(String value) {
		this._for = value;
	}

	/**
	 * Gets the value of the until property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUntil() {
		return until;
	}

	/**
	 * Sets the value of the until property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUntil(String value) {
		this.until = value;
	}

}
