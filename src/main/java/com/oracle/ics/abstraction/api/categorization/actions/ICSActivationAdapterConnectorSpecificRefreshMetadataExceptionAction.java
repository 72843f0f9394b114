/*
 * Extracts the connection name from a cloud adapter "Please refresh the metadata for" exception
 * and formats it with the MISSING_METADATA_CONNECTION key. It marks the cause required, requests
 * the connection and activity lookup through CONN_NAME, and replaces the argument builder so the
 * connection name is repeated.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationAdapterConnectorSpecificRefreshMetadataExceptionAction extends ICSAbstractCategoryAction {

  @Override
  protected String[] getfailureCause(String inputString) {
    int indexOfAdapterSpecStart = 
        inputString.indexOf("oracle.tip.tools.adapters.cloud.api.CloudAdapterException: Please refresh the metadata for ");
    // Searching from the start marker ties the end to the first " connection" after it; e.g.
    // "...metadata for  SalesConn connection." yields "SalesConn".
    int indexOfAdapterSpecEnd= inputString.indexOf(" connection", indexOfAdapterSpecStart);
    // The length test keeps substring's begin index at or before its end.
    if ((indexOfAdapterSpecStart != -1) && (indexOfAdapterSpecEnd != -1)
        && ((indexOfAdapterSpecStart + ("oracle.tip.tools.adapters.cloud.api.CloudAdapterException: Please refresh the metadata for ").length()) <= indexOfAdapterSpecEnd)) {
      return new String[] {inputString.substring(indexOfAdapterSpecStart + ("oracle.tip.tools.adapters.cloud.api.CloudAdapterException: Please refresh the metadata for ").length(), indexOfAdapterSpecEnd).trim() };
    }
    return null;   
  }

  @Override
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_MISSING_METADATA_CONNECTION.toString();
  }

  @Override
  protected boolean isFailureCauseRequired() {
    return true;
  }

  @Override
  protected String[] getMessageFormatParams(Map<String, Object> params, Map<String, String> contextMap,
      String[] failureCause, String[] connAndActivityName) {

    String subCategory = params.get("subCategory").toString();
    String projVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());
      // The connection name fills both {2} and {3}; the connAndActivityName argument is not used,
      // and the other slots match the base layout.
      String[] messageFormatParams = { contextMap.get("IntegrationName").toString(), projVersion, failureCause[0],
          failureCause[0], contextMap.get("UniqueId").toString(),
          ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
          subCategory,
          ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations") };
      return messageFormatParams;

  }
  @Override
  protected String getAdditionalValue() {
    return "CONN_NAME";
  }

}
