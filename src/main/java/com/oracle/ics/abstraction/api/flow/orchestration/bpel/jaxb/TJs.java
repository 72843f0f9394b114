/*
 * Binds the js type of the Oracle BPEL extension namespace, which holds only its required import
 * attribute as a plain string.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of js
 *
 * <p>Java class for js complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "js", namespace = "http://schemas.oracle.com/bpel/extension")
public class TJs {

	/**
	 * The leading underscore is needed because import is a Java keyword; the XML attribute keeps
	 * the name import.
	 */
	@XmlAttribute(name = "import", required = true)
	protected String _import;

	public String getImport() {
		return _import;
	}

	public void setImport(String _import) {
		this._import = _import;
	}

}
