/*
 * Keeps the base cause hook, which finds nothing, but marks the cause required, so execute formats
 * the SERVICE_ERROR message with an empty cause.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationCompositeAction extends ICSAbstractCategoryAction {

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_SERVICE_ERROR.toString();
  }

  @Override
  protected boolean isFailureCauseRequired() {
    return true;
  }

}
