package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Service Startup In Progress' activation failure issues.
 */

public class ICSActivationServiceStartupInProgressAction extends ICSAbstractCategoryAction {
	
	/**
	 * Nothing is parsed; this action supplies only the required flag and the message key.
	 */
	@Override
	protected boolean isFailureCauseRequired() {
		return true;
	}
	
	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_IS_IN_PROGRESS.toString();
	}
}
