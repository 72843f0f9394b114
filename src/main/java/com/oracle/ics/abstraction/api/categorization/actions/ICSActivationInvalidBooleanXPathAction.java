/*
 * Extracts the boolean-expression parse error from an activation failure message for the
 * invalid-boolean-expression bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidBooleanXPathAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("XML parsing failed");
        int endIndex= inputString.indexOf("boolean expression");
        // 18 is the length of 'boolean expression', so the extract runs from 'XML parsing failed'
        // through the end of that phrase.
        if(startIndex != -1 && endIndex != -1 && (startIndex <= endIndex + 18)) {
            String strContent = inputString.substring(startIndex, endIndex + 18);            
              // Angle brackets are escaped for markup, and each '>' also gets ' is' appended.
              // Example: '<x> boolean expression' becomes '&lt;x&gt; is boolean expression'.
              return new String[] { strContent.replace("\"IllegalStateException:", "").replace("<", "&lt;").replace(">", "&gt; is")};              
        }
        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_BOOLEAN_EXPRESSION.toString();
    }

}
