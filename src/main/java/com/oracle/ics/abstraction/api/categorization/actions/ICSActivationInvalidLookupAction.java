/*
 * Extracts the missing DVM name and the failure detail from an activation failure message for the
 * invalid-lookup bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidLookupAction extends ICSAbstractCategoryAction {

    @Override
    protected String[] getfailureCause(String inputString) {
        String[] failureCause = new String[2];
        int startIndex = inputString.indexOf("Unable to locate DVM");
        int endIndex = inputString.indexOf("The Exception is");
        int startIndex1 = inputString.indexOf("failed:");
        int endIndex1 = inputString.indexOf("does not exist");
        // Both marker pairs must match. Slot 0 is the text after 'Unable to locate DVM' (20
        // characters) up to 'The Exception is'. Slot 1 is the text after 'failed:' (7 characters)
        // up to 'does not exist'. If either pair is missing or out of order, the result is null.
        if (startIndex != -1 && endIndex != -1 && (startIndex + 20 <= endIndex)) {
            failureCause[0] = inputString.substring(startIndex + 20, endIndex).trim();
            if (startIndex1 != -1 && endIndex1 != -1 && ((startIndex1 + 7) <= endIndex1)) {
                failureCause[1] = inputString.substring(startIndex1 + 7, endIndex1).trim();
                return failureCause;
            }
        }
        return null;
    }
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_LOOKUP.toString();
    }

}
