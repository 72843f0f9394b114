/*
 * Extracts the invalid step and the query from an XPath validation error and maps them to the
 * invalid XPath element message key; index 0 holds the step and index 1 the query.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid XPath Element' activation failure issues.
 */

public class ICSActivationInvalidXPathElementCategoryAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		String[] failureCause = new String[2];
		final int startIndex = inputString.indexOf("IllegalStateException: query");
		final int middleIndex = inputString.indexOf("is invalid, because step");
		final int endIndex = inputString.indexOf("is not valid");
		
		// 24 skips "is invalid, because step"; for "IllegalStateException: query /a/b is invalid,
		// because step b is not valid" this gives "b".
		failureCause[0] =  (middleIndex != -1 && endIndex != -1 && middleIndex+24 <= endIndex)? (inputString.substring(middleIndex + 24, endIndex).trim()): null;
		if(failureCause[0] != null) {
			// 28 skips "IllegalStateException: query", giving "/a/b" in the same example; if the
			// query is not found, the whole array is discarded.
			failureCause[1] =  (startIndex != -1 && middleIndex != -1 && startIndex+28 <= middleIndex) ? (inputString.substring(startIndex + 28, middleIndex).trim()): null;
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
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_XPATH_ELEMENT.toString();
	}
}
