/*
 * Extracts the endpoint URL named in an activation failure message for the invalid-endpoint-URL
 * bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidEndpointURLAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("integration with the endpoint URL");
        int endIndex = inputString.indexOf("Please check if the Event Catalog");
        // 33 is the length of 'integration with the endpoint URL'. The URL is the trimmed text
        // between that phrase and 'Please check if the Event Catalog'.
        if(startIndex != -1 && endIndex != -1 && ((startIndex+33) <= endIndex)) {
            return new String[] { inputString.substring(startIndex+33, endIndex).trim() };
        }

        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_ENDPOINT_URL.toString();
    }

}
