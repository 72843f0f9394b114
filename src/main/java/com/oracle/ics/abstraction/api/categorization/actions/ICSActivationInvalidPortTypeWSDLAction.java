/*
 * Extracts the port type and operation names from a WSDL lookup failure. It builds the ten
 * message-format arguments for the invalid-port-type bundle message, adding the connection and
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
public class ICSActivationInvalidPortTypeWSDLAction extends ICSAbstractCategoryAction {
    @Override
    protected String[] getfailureCause(String inputString) {
        String[] failureCause = new String[2];
        int startIndex = inputString.indexOf("find selected port type");
        int index = inputString.indexOf("for the operation");
        int endIndex = inputString.indexOf("in WSDL definition");
        // 23 and 17 are the lengths of 'find selected port type' and 'for the operation'. Example:
        // 'Unable to find selected port type PT1 for the operation op1 in WSDL definition' yields
        // ['PT1', 'op1']. If the second range is missing, the result is null.
        if (startIndex != -1 && index != -1 && (startIndex + 23 <= index)) {
            failureCause[0] = inputString.substring(startIndex + 23, index).trim();
            if (index != -1 && endIndex != -1 && (index + 17 <= endIndex)) {
                failureCause[1] = inputString.substring(index + 17, endIndex).trim();
                return failureCause;
            }
        }
        return null;
    }

    @Override
    protected String[] getMessageFormatParams(Map<String, Object> params,
                                              Map<String, String> contextMap,
                                              String[] failureCause, String[] connAndActivityName) {
        String subCategory = params.get("subCategory").toString();
        String projVersion = ICSUtils.getOrchestrationVersion((contextMap.get("ProjectVersion").toString()));
        // Placeholders {0} to {9}: integration name, orchestration version, both
        // connAndActivityName entries, port type, operation, unique id, Customer Connect link,
        // subcategory and troubleshooting link. Both failureCause slots must be present.
        String[] messageFormatParams =
            new String[] { contextMap.get("IntegrationName").toString(), projVersion,
                           connAndActivityName[0], connAndActivityName[1], failureCause[0],
                           failureCause[1], contextMap.get("UniqueId").toString(),
                           ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
                           subCategory,
                           ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")
        };
        return messageFormatParams;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_PORT_TYPE_WSDL.toString();
    }

    /**
     * Overrides the hook to return the fixed key CONN_NAME.
     */
    @Override
    protected String getAdditionalValue() {
        return "CONN_NAME";
    }

}
