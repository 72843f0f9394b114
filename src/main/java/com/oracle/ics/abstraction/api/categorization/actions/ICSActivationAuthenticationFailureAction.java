/*
 * Reports the "Authentication Failure" sentence with the AUTH_FAILURE key, with the cause marked
 * required.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationAuthenticationFailureAction extends ICSAbstractCategoryAction {

  @Override
  protected String[] getfailureCause(String inputString) {
    int indexOfAdapterSpecStart = inputString.indexOf("Authentication Failure");
    int indexOfAdapterSpecEnd = inputString.indexOf("provided are valid");
    // The cause runs from the start marker through the end of "provided are valid", untrimmed; the
    // bound check keeps substring from throwing when the end marker sits too far before the start.
    if ((indexOfAdapterSpecStart != -1) && (indexOfAdapterSpecEnd != -1)
        && (indexOfAdapterSpecStart <= (indexOfAdapterSpecEnd + "provided are valid".length()))) {
      return new String[] {inputString.substring(indexOfAdapterSpecStart, indexOfAdapterSpecEnd + "provided are valid".length()) };
    }
    return null;
  }

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_AUTH_FAILURE.toString();
  }

  @Override
  protected boolean isFailureCauseRequired() {
    return true;
  }
}
