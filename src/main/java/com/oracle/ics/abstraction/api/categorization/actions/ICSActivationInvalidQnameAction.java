/*
 * Extracts the operation name from a failed WSDL operation lookup. It builds the nine
 * message-format arguments for the invalid-QName bundle message, adding the connection and
 * activity values it receives.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidQnameAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("Unable to find selected operation");
        int endIndex = inputString.indexOf("in WSDL definition");
        // 33 is the length of 'Unable to find selected operation'. The operation name is the
        // trimmed text between that phrase and 'in WSDL definition'.
        if (startIndex != -1 && endIndex != -1 && (startIndex + 33 <= endIndex)) {
            return new String[] { inputString.substring(startIndex + 33, endIndex).trim() };
        }
        return null;
    }
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_QNAME_WSDL.toString();
    }
    
    @Override
    protected String[] getMessageFormatParams(Map<String, Object> params,
                                              Map<String, String> contextMap,
                                              String[] failureCause, String[] connAndActivityName) {        
        String subCategory = params.get("subCategory").toString();
        String projVersion = ICSUtils.getOrchestrationVersion((contextMap.get("ProjectVersion").toString()));
        // Placeholders {0} to {8}: integration name, orchestration version, both
        // connAndActivityName entries, operation name, unique id, Customer Connect link,
        // subcategory and troubleshooting link. Only failureCause slot 0 is read.
        String[] messageFormatParams =
            new String[] { contextMap.get("IntegrationName").toString(), projVersion,
                           connAndActivityName[0], connAndActivityName[1], failureCause[0], contextMap.get("UniqueId").toString(),                           
                           ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
                           subCategory,
                           ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")
        };
        return messageFormatParams;
    }
    
    /**
     * Overrides the hook to return the fixed key CONN_NAME.
     */
    @Override
    protected String getAdditionalValue() {
        return "CONN_NAME";
    }

}
