/*
 * Extracts two values from an activation error about an element missing from schemas, the element
 * name and then the schema list, and maps them to the invalid variable XSD message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid Variable XSD' activation failure issues.
 */

public class ICSActivationInvalidVariableXSDAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		// Both entries must be found; if either one is missing, the whole result becomes null
		// rather than a half-filled array.
		String[] failureCause = new String[2];
		final int startIndex = inputString.indexOf("processor cannot find the element");
		final int middleIndex = inputString.indexOf("in the following schemas:");
		final int endIndex = inputString.indexOf("The XSD element on which");
		
		// 33 skips "processor cannot find the element"; the element name is the trimmed text
		// before "in the following schemas:".
		failureCause[0] =  (startIndex != -1 && middleIndex != -1 && startIndex+33 <= middleIndex) ? (inputString.substring(startIndex + 33, middleIndex).trim()) : null;
		
		if(failureCause[0] != null) {
			// 25 skips "in the following schemas:"; the schema list runs up to "The XSD element on
			// which".
			failureCause[1] =  (middleIndex != -1 && endIndex != -1 && middleIndex+25 <= endIndex) ? (inputString.substring(middleIndex + 25, endIndex).trim()) : null;
			if(failureCause[1] == null) {
				failureCause = null;
			}
		} else {
			failureCause = null;
		}
		
		return failureCause;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_INVALID_VARIABLE_XSD.toString();
	}
}
