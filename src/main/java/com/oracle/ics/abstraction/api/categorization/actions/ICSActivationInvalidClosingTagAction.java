/*
 * Extracts the two tag names from a 'does not close tag' XML error in an activation failure
 * message, for the invalid-closing-tag bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidClosingTagAction extends ICSAbstractCategoryAction {
    /**
     * Serves both as the contains test and as the split pattern; it holds no regex metacharacters.
     */
    private static final String regExp = "does not close tag";
    
    @Override
    protected String[] getfailureCause(String inputString){
        String[] failureCause = new String[2];
        int startIndex = inputString.indexOf("com.oracle.ics.activation.IntegrationFlowProcessingException:");
        int endIndex = inputString.indexOf("at com.oracle.ics.abstraction.api");
        // 61 is the length of the IntegrationFlowProcessingException marker. The error text runs
        // from its end to the first abstraction API stack frame.
        if(startIndex != -1 && endIndex != -1 && ((startIndex + 61) <= endIndex)) {
            String errorString = inputString.substring(startIndex + 61, endIndex).trim();
            if(errorString.contains(regExp)) {
                // Example: 'Error: element <a> does not close tag <b>.[3]' splits into 'Error:
                // element <a> ' and ' <b>.[3]'. Slot 0 becomes 'element &lt;a&gt;', taken from the
                // text after the first colon. Slot 1 becomes '&lt;b&gt;', because the pattern '.['
                // matches any character followed by '['.
                failureCause = errorString.split(regExp);
                failureCause[0] = failureCause[0].split(":")[1].trim().replace("<", "&lt;").replace(">", "&gt;");
                failureCause[1] = failureCause[1].split(".\\[")[0].trim().replace("<", "&lt;").replace(">", "&gt;");
                return failureCause;
            }
        }
        return null;
    }
    

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_CLOSING_TAG.toString();
    }

}
