/*
 * Extracts the message type named in a "WSDL messageType ... of variable" activation error and
 * maps it to the invalid variable message type key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid Schema Variable' activation failure issues.
 */

public class ICSActivationInvalidSchemaVariableAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		String[] failureCause = null;
		final int startIndex = inputString.indexOf("WSDL messageType");
		final int endIndex = inputString.indexOf("of variable");
		// 16 skips "WSDL messageType", and the text up to "of variable" is trimmed, so "WSDL
		// messageType {ns}Msg of variable v" gives "{ns}Msg". The result is null when either
		// marker is missing or "of variable" comes first.
		String errorMessage =  (startIndex != -1 && endIndex != -1 && startIndex +16 <= endIndex) ? (inputString.substring(startIndex + 16, endIndex).trim()) : null;
		if(errorMessage != null) {
			failureCause =  new String[] {errorMessage};
		} else {
			failureCause = null;
		}
		return failureCause;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_INVALID_VARIABLE_MESSAGE_TYPE.toString();
	}
}
