/*
 * Extracts the unsupported SOAP adapter usage sentence from an activation failure message for the
 * invalid-inbound-agent bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidInboundAgentAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("Using SOAP adapter");
        int endIndex = inputString.indexOf("is not supported");
        // 16 is the length of 'is not supported', so the extract runs from 'Using SOAP adapter'
        // through the end of that phrase.
        if(startIndex != -1 && endIndex != -1 && (startIndex <= endIndex+16)) {
            return new String[] { inputString.substring(startIndex, endIndex+16).trim()};
        }

        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_INBOUND_AGENT.toString();
    }

}
