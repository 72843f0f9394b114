/*
 * Extracts the referenced name from an XML Schema reference runtime exception and formats it with
 * the INVALID_SCHEMA_WSDL key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationAdapterConnectorSpecificExceptionAction extends ICSAbstractCategoryAction {

  @Override
  protected String[] getfailureCause(String inputString) {
    int indexOfAdapterSpecStart = inputString.indexOf("java.lang.RuntimeException: The reference");

    int indexOfAdapterSpecEnd = inputString.indexOf("in the XML Schema reference");
    // 41 is the start marker's length; e.g. "...The reference  ns:Order in the XML Schema
    // reference" yields "ns:Order".
    if ((indexOfAdapterSpecStart != -1) && (indexOfAdapterSpecEnd != -1)
        && ((indexOfAdapterSpecStart + 41) <= indexOfAdapterSpecEnd)) {
      return new String[] {inputString.substring(indexOfAdapterSpecStart + 41, indexOfAdapterSpecEnd).trim() };
    }
    return null;
  }

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_SCHEMA_WSDL.toString();
  }
}
