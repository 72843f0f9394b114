package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Event Subscription Max Limit Exceeded' activation failure issues.
 */

public class ICSActivationMaxLimitEventSubscriptionAction extends ICSAbstractCategoryAction {
	
	/**
	 * No failure cause is parsed here; only the required flag and the message key are overridden.
	 */
	@Override
	protected boolean isFailureCauseRequired() {
		return true;
	}
	
	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_MAX_LIMIT_EVENT_SUBSCRIPTION.toString();
	}
}
