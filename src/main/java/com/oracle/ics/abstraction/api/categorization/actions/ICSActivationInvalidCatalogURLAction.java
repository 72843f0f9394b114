/*
 * Extracts the HCM ATOM feed failure text from an activation failure message for the
 * invalid-catalog-URL bundle message.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidCatalogURLAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString){
        int startIndex = inputString.indexOf("Failed to get HCM ATOM");
        int endIndex = inputString.indexOf("Service is running");
        // 18 is the length of 'Service is running'. The extract spans from 'Failed to get HCM
        // ATOM' through that phrase, with both markers included.
        if(startIndex != -1 && endIndex != -1 && (startIndex <= endIndex + 18)) {
            return new String[] { inputString.substring(startIndex, endIndex + 18)};
        }
        return null;
    }


    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_CATALOG_URL.toString();
    }

    /**
     * Among the actions shown, this is the only one that overrides this hook, and it returns true.
     */
    @Override
    protected boolean isFailureCauseRequired() {
        return true;
    }
}
