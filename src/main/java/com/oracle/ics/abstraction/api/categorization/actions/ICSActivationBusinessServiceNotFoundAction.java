/*
 * Reports the detail of a NotFoundException with the BUSINESS_SERVICE_NOT_FOUND key, with the
 * cause marked required.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationBusinessServiceNotFoundAction extends ICSAbstractCategoryAction {

  @Override
  protected String[] getfailureCause(String inputString) {
    String errorCause = getTrimmedErrorMsg(inputString);
    if (errorCause != null) {
      return new String[] { errorCause };
    }
    return null;
  }

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_BUSINESS_SERVICE_NOT_FOUND.toString();
  }

  @Override
  protected boolean isFailureCauseRequired() {
    return true;
  }

  private String getTrimmedErrorMsg(String cause) {
    String errorCause = null;
    // The lazy group stops at the first "[[" after the marker, and both must be on one line since
    // . skips line breaks; e.g. "...NotFoundException: Proxy A:B [[x]]" yields "Proxy A.B".
    String pattern = Pattern.quote("com.bea.wli.config.component.NotFoundException:") + "(.*?)" + Pattern.quote("[[");
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(cause);
    // No match leaves the cause null.
    if (m.find()) {
      errorCause = m.group(1).trim().replace(":", ".");
    }
    return errorCause;
  }
}
