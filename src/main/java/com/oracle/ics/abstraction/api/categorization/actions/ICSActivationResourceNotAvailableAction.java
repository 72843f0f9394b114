/*
 * Extracts the resource text between the activation processing exception marker and "resource not
 * available" and maps it to the resource not available message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Resource not available' activation failure issues.
 */

public class ICSActivationResourceNotAvailableAction extends ICSAbstractCategoryAction {
    
    @Override
    protected String[] getfailureCause(String inputString){
        final int startIndex = inputString.indexOf("com.oracle.ics.activation.IntegrationFlowProcessingException:");
        final int endIndex = inputString.indexOf("resource not available");
        // 61 is the length of the full exception marker with its colon. Unlike the other
        // extractions here, this result is not trimmed, so surrounding spaces stay in the cause.
        final String[] failureCause = (startIndex != -1 && endIndex != -1 && startIndex+61 <= endIndex) ? new String[] {inputString.substring(startIndex+61, endIndex)}: null;
        return failureCause;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_RESOURCE_NOT_AVAILABLE.toString();
    }	
}
