/*
 * Extracts the service-endpoint failure text from an activation failure message. It builds the
 * nine message-format arguments for the invalid-connection-endpoint bundle message, placing the
 * two connAndActivityName values it receives among them.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class gets the reason for activation failure string from where the given message
 */
public class ICSActivationInvalidConnectionEndpointAction extends ICSAbstractCategoryAction {

    @Override
    protected String[] getfailureCause(String inputString) {
        int startIndex = inputString.indexOf("Failed to located the service endpoint");
        int endIndex = inputString.indexOf("Please contact the administrator");
        // The extract keeps the 'Failed to located the service endpoint' marker itself and ends
        // just before 'Please contact the administrator'.
        if(startIndex != -1 && endIndex != -1 && (startIndex <= endIndex)) {
            return new String[] { inputString.substring(startIndex, endIndex).trim()};
        }
        return null;
    }

    @Override
    protected String[] getMessageFormatParams(Map<String, Object> params,
                                              Map<String, String> contextMap,
                                              String[] failureCause, String[] connAndActivityName) {
        // A missing subCategory param, or a missing ProjectVersion, IntegrationName or UniqueId
        // context entry, makes toString throw NullPointerException.
        String subCategory = params.get("subCategory").toString();
        String projVersion = ICSUtils.getOrchestrationVersion((contextMap.get("ProjectVersion").toString()));
        // Placeholders {0} to {8}: integration name, orchestration version, both
        // connAndActivityName entries, the endpoint text, unique id, Customer Connect link,
        // subcategory and troubleshooting link. connAndActivityName needs at least two entries and
        // failureCause at least one.
        String[] messageFormatParams =
                new String[] { contextMap.get("IntegrationName").toString(), projVersion,
                               connAndActivityName[0], connAndActivityName[1], failureCause[0],
                               contextMap.get("UniqueId").toString(),
                               ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"), subCategory,
                               ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")
                };
        return messageFormatParams;
    }
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_CONNECTION_ENDPOINT.toString();
    }
    
    /**
     * Overrides the hook to return the fixed key CONN_NAME.
     */
    @Override
    protected String getAdditionalValue() {
        return "CONN_NAME";
    }

}
