/*
 * Extracts the operation named in a 'Cannot find resource for operation' error for the
 * invalid-cloud-application-registration bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidCloudAppRegistrationAction extends ICSAbstractCategoryAction {

    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("Cannot find resource for operation");
        int endIndex = inputString.indexOf("at oracle.cloud.connectivity.services");
        // 34 is the length of the marker. The text after it, up to the connectivity-services stack
        // frame, is trimmed and stripped of double quotes, so 'operation "getX" at oracle' gives
        // 'getX'.
        if(startIndex != -1 && endIndex != -1 && ((startIndex+34) <= endIndex)) {
            return new String[] { inputString.substring(startIndex+34, endIndex).trim().replace("\"", "")};
        }
        return null;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_CLOUD_APPLICATION_REGISTRATION.toString();
    }


}
