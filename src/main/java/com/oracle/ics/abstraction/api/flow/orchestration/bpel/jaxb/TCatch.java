package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * JAXB implementation of tCatch
 *
 * <p>Java class for tCatch complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCatch")
public class TCatch extends TActivityOrCompensateContainer {

	/**
	 * Bound as a QName, so the prefix in the attribute text is resolved against the namespaces in
	 * scope where this catch element appears.
	 */
	@XmlAttribute(name = "faultName")
	protected QName faultName;
	/**
	 * Whitespace is trimmed and inner runs collapsed to one space on unmarshal; the field stays
	 * null when the attribute is absent.
	 */
	@XmlAttribute(name = "faultVariable")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String faultVariable;

	/**
	 * Gets the value of the faultName property.
	 * 
	 * @return possible object is {@link QName }
	 * 
	 */
	public QName getFaultName() {
		return faultName;
	}

	/**
	 * Sets the value of the faultName property.
	 * 
	 * @param value
	 *            allowed object is {@link QName }
	 * 
	 */
	public void setFaultName(QName value) {
		this.faultName = value;
	}

	/**
	 * Gets the value of the faultVariable property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFaultVariable() {
		return faultVariable;
	}

	/**
	 * Sets the value of the faultVariable property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFaultVariable(String value) {
		this.faultVariable = value;
	}

}
