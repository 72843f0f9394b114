/*
 * Extracts the text between a WSDL PARSER_ERROR fault and a java.net.ConnectException, fetches
 * connection and activity names through CONN_NAME, and formats the CONNECTIVITY_EXCEPTION message.
 * The cause is not required, so failure text lacking either marker ends in null.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationConnectivityExceptionAction extends ICSAbstractCategoryAction {

  @Override
  protected String[] getfailureCause(String inputString) {
    final String failureCauseStartStr = "WSDLException: faultCode=PARSER_ERROR:";
    final String failureCauseEndStr = "caused by: java.net.ConnectException";
    final int indexOfFailureCauseStart = inputString.indexOf(failureCauseStartStr);

    int indexOfFailureCauseEnd = inputString.indexOf(failureCauseEndStr);
    if ((indexOfFailureCauseStart != -1) && (indexOfFailureCauseEnd != -1)
        && ((indexOfFailureCauseStart + failureCauseStartStr.length()) <= indexOfFailureCauseEnd)) {
      // Trimmed, with commas turned into periods; e.g. "...faultCode=PARSER_ERROR: read failed,
      // host down caused by: java.net.ConnectException" yields "read failed. host down".
      return new String[] { inputString.substring(indexOfFailureCauseStart + failureCauseStartStr.length(), indexOfFailureCauseEnd).trim().replace(",", ".") };
    }
    return null;
  }

  @Override
  public String[] getMessageFormatParams(Map<String, Object> params, Map<String, String> contextMap,
      String[] failureCause, String[] connAndActivityName) {

    String subCategory = params.get("subCategory").toString();
    String projVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());

    // Slots differ from the base layout: the first two lookup entries take {2} and {3}, the cause
    // {4}, the unique id {5}, subCategory {7}; connAndActivityName needs at least two entries.
    String[] messageFormatParams = { contextMap.get("IntegrationName").toString(), projVersion,
        connAndActivityName[0], connAndActivityName[1], failureCause[0], contextMap.get("UniqueId").toString(),
        ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
        subCategory,
        ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations") };
    return messageFormatParams;
  }

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_CONNECTIVITY_EXCEPTION.toString();
  }

  @Override
  protected String getAdditionalValue() {
    return "CONN_NAME";
  }
}
