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
 * JAXB implementation of tFrom (in Oracle extension namespace)
 *
 * <p>Java class for tFrom complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFrom", namespace = "http://schemas.oracle.com/bpel/extension")
public class TFromExtension extends TExtensibleElements {

	/**
	 * Shares the XML type name tFrom with TFrom but sits in the extension namespace, so the two
	 * map to different schema types; this one has no partnerLink, endpointReference or opaque.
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
	 * No adapter, so query text keeps its whitespace exactly as written.
	 */
	@XmlAttribute(name = "query")
	protected String query;
	/**
	 * Resolved as a QName against the namespaces in scope at this element.
	 */
	@XmlAttribute(name = "property")
	protected QName property;
	/**
	 * Kept verbatim like query. Every attribute here is optional, so each getter may return null.
	 */
	@XmlAttribute(name = "expression")
	protected String expression;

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

}
