/*
 * Categorizes activations that fail because the selected service cannot be found in the WSDL.
 * getfailureCause extracts the service name between "find selected service" and "in WSDL
 * definition". getMessageFormatParams then places that name, the connection and activity pair and
 * values from the request parameters and context map into nine message arguments.
 * getFormattedMessage names the invalid service WSDL message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSActivationInvalidServiceWSDLAction extends ICSAbstractCategoryAction {
    
    @Override
    protected String[] getfailureCause(String inputString) {
        final int startIndex = inputString.indexOf("find selected service");
        final int endIndex = inputString.indexOf("in WSDL definition");
        // 21 is the length of "find selected service", so "... find selected service FooService in
        // WSDL definition" gives "FooService".
        final String incidentCollectorCategory = (startIndex != -1 && endIndex != -1 && startIndex +21 <= endIndex) ? inputString.substring(startIndex + 21, endIndex).trim() : null;
        String[] failureCause;
        if(incidentCollectorCategory != null) {
            failureCause = new String[] { incidentCollectorCategory };
        } else {
            failureCause = null;
        }
        return failureCause;
    }

    @Override
    protected String[] getMessageFormatParams(Map<String, Object> params, final Map<String, String> contextMap, final String[] failureCause, final String[] connAndActivityName){
        // params must hold "subCategory", and contextMap must hold "ProjectVersion",
        // "IntegrationName" and "UniqueId"; a missing key makes toString throw a
        // NullPointerException.
        String oosSubCategory = params.get("subCategory").toString();
        String nonDefaultOrchVersion = contextMap.get("ProjectVersion").toString();
        String actualOrchVersion = ICSUtils.getOrchestrationVersion(nonDefaultOrchVersion);
        
        // The order fixes which placeholder each value fills. Slots 0 and 1 are the integration
        // name and resolved version, 2 and 3 are the two connAndActivityName entries, and 4 is the
        // extracted service name. Both arrays must therefore be non-null and long enough.
        final String[] messageFormatParams = {
            contextMap.get("IntegrationName").toString(),
        		actualOrchVersion,
            connAndActivityName[0],
            connAndActivityName[1],
            failureCause[0],
            contextMap.get("UniqueId").toString(),
            ICSCategorizationUtil.generateCustomerConnectLink(oosSubCategory, "Oracle Cloud Customer Connect"),
            oosSubCategory,
            ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")};
        return messageFormatParams;
    }

    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_SERVICE_WSDL.toString();
    }
    
    /**
     * Supplies the fixed string "CONN_NAME" as this category's additional value.
     */
    @Override
    protected String getAdditionalValue(){
        return "CONN_NAME";
    }	
}
