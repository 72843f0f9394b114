package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidJSLibraryAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("\"require\" is not defined");
        int endIndex = inputString.indexOf("This error contained an exception");
        // 24 is the length of "\"require\" is not defined", quotes included.
        if(startIndex != -1 && endIndex != -1 && ((startIndex+24) <= endIndex)) {
            String error = inputString.substring(startIndex+24, endIndex).trim();
            String[] parts = error.split("/");
            if(error.contains("/") && parts.length > 2) {
                // Takes the third "/"-separated segment and drops anything after "#". Example:
                // "x/y/lib.js#f" gives "lib.js". Fewer than three segments gives null.
                return new String[]{ parts[2].split("#")[0] };
            }
        }
        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_JS_FUNCTION.toString();
    }

}
