package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Polling wait timeout' 
 * activation failure issues.
 */
public class ICSActivationPollingTimeoutErrorAction extends ICSAbstractCategoryAction {
    
    /**
     * No cause is parsed; only the required flag and the message key are overridden.
     */
    @Override
    protected boolean isFailureCauseRequired(){
        return true;
    }
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_POLLING_TIMEOUT_ERROR.toString();
    }
}
