/*
 * Extracts the unresolved XPath function name from an activation error and maps it to the invalid
 * XPath function message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid XPath Function' activation failure issues.
 */

public class ICSActivationInvalidXPathFunctionCategoryAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		final int startIndex = inputString.indexOf("could not resolve xpath function \"");
		final int endIndex = inputString.indexOf("\", because missing xpath function");
		// 34 is the length of the start marker including its opening quote, and the end marker
		// begins with the closing quote. So "could not resolve xpath function \"f:x\", because
		// missing xpath function" yields f:x without quotes.
		final String errorMessage = (startIndex != -1 && endIndex != -1 && startIndex+34 <= endIndex) ? inputString.substring(startIndex+34, endIndex).trim() : null;
		
		if(errorMessage != null) {
			return new String[] {errorMessage};
		} else {
			return null;
		}
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_XPATH_FUNCTION.toString();
	}
}
