/*
 * Pulls the undefined schema item out of an activation error by taking the text after
 * "IllegalStateException:" up to and including "is not defined". It pairs that text with the
 * default activation issue message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid Schemas' activation failure issues.
 */

public class ICSActivationInvalidSchemaAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		final int startIndex = inputString.indexOf("IllegalStateException:");
		final int endIndex = inputString.indexOf("is not defined");
		// 22 is the length of "IllegalStateException:" and 14 is the length of "is not defined",
		// so the result keeps the closing phrase. For example, "IllegalStateException: type X is
		// not defined" gives "type X is not defined".
		final String errorMessage = (startIndex != -1 && endIndex != -1 && startIndex+22 <= endIndex + 14) ? inputString.substring(startIndex+22, endIndex +14).trim(): null;
		
		if(errorMessage != null) {
			return new String[] {errorMessage};
		} else {
			return null;
		}
	}
	
	@Override
	protected boolean isFailureCauseRequired(){
		return true;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_DEFAULT_ISSUE.toString();
	}
}
