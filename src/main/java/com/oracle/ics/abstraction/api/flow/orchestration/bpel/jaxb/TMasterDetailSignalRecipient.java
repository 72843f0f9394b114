/*
 * Lists the two recipients a master/detail signal can name, mapping each constant to its XML text
 * through value() and back through fromValue().
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB implementation of tMasterDetailSignalRecipient
 *
 * <p>Java class for tMasterDetailSignalRecipient.
 * 
 */
@XmlType(name = "tMasterDetailSignalRecipient", namespace = "http://schemas.oracle.com/bpel/extension")
@XmlEnum
public enum TMasterDetailSignalRecipient {

	@XmlEnumValue("master")
	MASTER("master"), @XmlEnumValue("details")
	DETAILS("details");
	private final String value;

	TMasterDetailSignalRecipient(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Compares v with each constant's text, case-sensitively: "details" gives DETAILS, while
	 * "Details" or null throws IllegalArgumentException.
	 */
	public static TMasterDetailSignalRecipient fromValue(String v) {
		for (TMasterDetailSignalRecipient c : TMasterDetailSignalRecipient.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
