package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * JAXB implementation of tFrom
 *
 * <p>Java class for tFrom complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFrom")
public class TFrom extends TExtensibleElements {

	/**
	 * variable, part and partnerLink are NCNames, so their whitespace is collapsed on read; query
	 * and expression have no adapter and keep their text exactly.
	 */
	@XmlAttribute(name = "variable")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String variable;
	@XmlAttribute(name = "part")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String part;
	/**
	 * Kept verbatim, including surrounding whitespace, because no adapter is applied.
	 */
	@XmlAttribute(name = "query")
	protected String query;
	/**
	 * Resolved as a QName against the namespace declarations in scope at this from element.
	 */
	@XmlAttribute(name = "property")
	protected QName property;
	@XmlAttribute(name = "partnerLink")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String partnerLink;
	/**
	 * Bound to TRoles rather than String, so the attribute text must convert to that type.
	 */
	@XmlAttribute(name = "endpointReference")
	protected TRoles endpointReference;
	/**
	 * Stored as raw text, not evaluated here; leading and trailing whitespace is preserved.
	 */
	@XmlAttribute(name = "expression")
	protected String expression;
	/**
	 * TBoolean rather than Java boolean, so null separates an absent attribute from an explicit
	 * value. None of these attributes is required, so every getter may return null.
	 */
	@XmlAttribute(name = "opaque")
	protected TBoolean opaque;
	// Literal content of the from (DOM nodes copied as they are).
	@XmlAnyElement(lax = true)
	protected List<Object> any;

	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}

	/**
	 * Gets the value of the variable property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVariable() {
		return variable;
	}

	/**
	 * Sets the value of the variable property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVariable(String value) {
		this.variable = value;
	}

	/**
	 * Gets the value of the part property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPart() {
		return part;
	}

	/**
	 * Sets the value of the part property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPart(String value) {
		this.part = value;
	}

	/**
	 * Gets the value of the query property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Sets the value of the query property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setQuery(String value) {
		this.query = value;
	}

	/**
	 * Gets the value of the property property.
	 * 
	 * @return possible object is {@link QName }
	 * 
	 */
	public QName getProperty() {
		return property;
	}

	/**
	 * Sets the value of the property property.
	 * 
	 * @param value
	 *            allowed object is {@link QName }
	 * 
	 */
	public void setProperty(QName value) {
		this.property = value;
	}

	/**
	 * Gets the value of the partnerLink property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPartnerLink() {
		return partnerLink;
	}

	/**
	 * Sets the value of the partnerLink property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPartnerLink(String value) {
		this.partnerLink = value;
	}

	/**
	 * Gets the value of the endpointReference property.
	 * 
	 * @return possible object is {@link TRoles }
	 * 
	 */
	public TRoles getEndpointReference() {
		return endpointReference;
	}

	/**
	 * Sets the value of the endpointReference property.
	 * 
	 * @param value
	 *            allowed object is {@link TRoles }
	 * 
	 */
	public void setEndpointReference(TRoles value) {
		this.endpointReference = value;
	}

	/**
	 * Gets the value of the expression property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Sets the value of the expression property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExpression(String value) {
		this.expression = value;
	}

	/**
	 * Gets the value of the opaque property.
	 * 
	 * @return possible object is {@link TBoolean }
	 * 
	 */
	public TBoolean getOpaque() {
		return opaque;
	}

	/**
	 * Sets the value of the opaque property.
	 * 
	 * @param value
	 *            allowed object is {@link TBoolean }
	 * 
	 */
	public void setOpaque(TBoolean value) {
		this.opaque = value;
	}

}
