/*
 * Extracts the assignment error text from an activation failure message and names the bundle key
 * for the invalid-assignment message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidAssignmentAction extends ICSAbstractCategoryAction {


    @Override
    protected String[] getfailureCause(String inputString) {
        String[] failureCause = new String[2];
        int startIndex = inputString.indexOf("the exception reported was:");
        int endIndex = inputString.indexOf("This error contained an exception");
        // 27 is the length of 'the exception reported was:'. Example: 'was: Bad value x. This
        // error contained an exception' gives 'Bad value x'. Every period in the text is removed,
        // not only the last.
        if(startIndex != -1 && endIndex != -1 && ((startIndex+27) <= endIndex)) {
            return new String[] { inputString.substring(startIndex+27, endIndex).trim().replace(".", "")};
        }
        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_ASSIGNMENT.toString();
    }

}
