/*
 * Extracts the schema text between the first "Can not build schema" and the bracketed "[Cause=Can
 * not build schema" and maps it to the invalid XSD exception message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid XSD exception' activation failure issues.
 */

public class ICSActivationInvalidXSDExceptionAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		final int startIndex = inputString.indexOf("Can not build schema");
		final int endIndex = inputString.indexOf("[Cause=Can not build schema");
		// indexOf finds the first occurrence, so a plain start marker must come before the
		// bracketed one. If the only occurrence is inside "[Cause=", startIndex+20 exceeds
		// endIndex and null is returned.
		final String errorMessage = (startIndex != -1 && endIndex != -1 && startIndex+20 <= endIndex) ? inputString.substring(startIndex+20, endIndex).trim() : null;
		
		if(errorMessage != null) {
			return new String[] {errorMessage};
		} else {
			return null;
		}
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_XSD_EXCEPTION.toString();
	}
}
