/*
 * Extracts the script syntax error text from an activation failure message for the
 * invalid-quantified bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidQuantifiedAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("the exception reported was: SyntaxError:");
        int endIndex = inputString.indexOf("This error contained an exception");
        // 40 is the length of 'the exception reported was: SyntaxError:'. The trimmed error text
        // between that prefix and 'This error contained an exception' is kept.
        if(startIndex != -1 && endIndex != -1 && (startIndex+40) <= endIndex) {
            return new String[] { inputString.substring(startIndex+40, endIndex).trim() };
        }
        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_QUANTIFIED.toString();
    }

}
