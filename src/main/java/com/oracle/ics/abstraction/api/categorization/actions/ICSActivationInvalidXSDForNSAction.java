/*
 * Extracts the namespace named between "found for target namespace" and "and output element
 * process" and maps it to the invalid XSD for namespace message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid XSD for namespace' activation failure issues.
 */

public class ICSActivationInvalidXSDForNSAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		final int startIndex = inputString.indexOf("found for target namespace");
		final int endIndex = inputString.indexOf("and output element process");
		// 26 skips "found for target namespace", so "... found for target namespace urn:x and
		// output element process" gives "urn:x". Either marker missing, or the end marker coming
		// first, yields null.
		final String errorMessage = (startIndex != -1 && endIndex != -1 && startIndex+26 <= endIndex) ? inputString.substring(startIndex+26, endIndex).trim() : null;
		
		if(errorMessage != null) {
			return new String[] {errorMessage};
		} else {
			return null;
		}
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_XSD_FOR_NS.toString();
	}
}
