/*
 * Turns an activation failure context map into a localized message, or null when nothing applies.
 * execute reads FailureMessage, gets a cause from getfailureCause, optionally fetches connection
 * and activity names, builds arguments with getMessageFormatParams and formats the resource
 * pattern named by getFormattedMessage. With the defaults here execute returns null for every
 * input; subclasses change the hooks.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;
import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSAbstractCategoryAction implements ICSCategoryOperationExecutor {
	@SuppressWarnings("unchecked")
  @Override
	public Object execute(Map<String, Object> params, Object input) {
    String formattedError = null;
    try {
      if(null == input) {
        return formattedError;
      }
      Map<String, String> contextMap = (Map<String, String>)input;
      String inputString = contextMap.get("FailureMessage").toString();
      if(null == inputString || inputString.trim().isEmpty()) {
        return null;
      }
      String[] failureCause = getfailureCause(inputString);
      // A null cause stops here only when isFailureCauseRequired is false; subclasses returning
      // true continue, and the base getMessageFormatParams then uses an empty string.
      if (!isFailureCauseRequired() && failureCause == null) {
        return null;
      }
      String[] connAndActivityName = null;
      String[] messageFormatParams = null;
      // CONN_NAME makes execute fetch connection and activity names from the failure text,
      // returning null if none come back.
      if (getAdditionalValue() != null && "CONN_NAME".equals(getAdditionalValue())) {
        connAndActivityName = ICSCategorizationUtil.getIntegrationFailureActivityName(inputString);          
        if (null == connAndActivityName || "null".equals(connAndActivityName)) {
          return null;
        }
        messageFormatParams = getMessageFormatParams(params, contextMap, failureCause, connAndActivityName);
        
      } else {
        messageFormatParams = getMessageFormatParams(params, contextMap, failureCause, connAndActivityName);
      }
      if (messageFormatParams != null) {
        // Fills the pattern's {n} placeholders from the array in order; any exception in this
        // block, such as a missing bundle key, is logged below and leaves the result null.
        formattedError = (new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(getFormattedMessage()))).format(messageFormatParams);
      } else {
        return null;
      }
      return formattedError;
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe((new StringBuilder("Exception while categorizing the activation failure in ")).append(ICSAbstractCategoryAction.class.getSimpleName()).append(":").toString(), new Object[] {e});
    }
    return formattedError;
  }
  
  protected String[] getMessageFormatParams(Map<String, Object> params, Map<String, String> contextMap,
      String[] failureCause, String[] additionalParam) {

    String subCategory = params.get("subCategory").toString();
    String projVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());
      // The incoming additionalParam is replaced: cause {"X","Y"} gives {2}=X and {3}=Y, a
      // one-element cause leaves {3} null, and a null cause gives {2}="".
      additionalParam = new String[1];
      if (failureCause != null) { 
        additionalParam[0] = (failureCause.length == 2 ? failureCause[1] : null);
      } else {
        failureCause = new String[1];
        failureCause[0] = "";
      }
      // Slots: {0} integration name, {1} version, {4} unique id, {5} community link, {6}
      // subCategory, {7} troubleshooting link.
      String[] messageFormatParams = {contextMap.get("IntegrationName").toString(), projVersion, failureCause[0],
          additionalParam[0], contextMap.get("UniqueId").toString(),
          ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
          subCategory,
          ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations") };
      return messageFormatParams;

  }
  protected String[] getfailureCause(String input) {
    return null;
  }
  protected String getFormattedMessage() {
    return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_DEFAULT_ISSUE.toString();
  }
  protected String getAdditionalValue() {
    return null;
  }
  protected boolean isFailureCauseRequired() {
    return false;
  }
}
