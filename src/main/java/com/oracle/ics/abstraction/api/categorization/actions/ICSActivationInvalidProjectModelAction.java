package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Categorization action for activation failures caused by an invalid project model
 */
public class ICSActivationInvalidProjectModelAction extends ICSAbstractCategoryAction
{
	/**
	 * The key's string form is the whole message; nothing is formatted into it.
	 */
	@Override
    protected String getFormattedMessage()
	{
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_PROJECT_MODEL.toString();
	}

    /**
     * Always true, so this category is only used together with a failure cause.
     */
    @Override
    protected boolean isFailureCauseRequired()
    {
        return true;
    }
}
