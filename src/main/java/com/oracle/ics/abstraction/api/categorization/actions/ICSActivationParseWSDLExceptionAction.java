/*
 * Builds the message for WSDL parsing failures from the request and context values rather than
 * from extracted error text. getMessageFormatParams fills an eight-slot argument array, and
 * getFormattedMessage names the invalid parse WSDL message key. getAdditionalValue and
 * isFailureCauseRequired return fixed values.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid WSDL parsing' activation failure issues.
 */
public class ICSActivationParseWSDLExceptionAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getMessageFormatParams(Map<String, Object> params, final Map<String, String> contextMap, final String[] failureCause, final String[] connInfo){
		// params needs "subCategory", and contextMap needs "ProjectVersion", "IntegrationName" and
		// "UniqueId"; otherwise toString throws a NullPointerException.
		String oosSubCategory = params.get("subCategory").toString();
		String nonDefaultOrchVersion = contextMap.get("ProjectVersion").toString();
		String actualOrchVersion = ICSUtils.getOrchestrationVersion(nonDefaultOrchVersion);
		
		// The order fixes which placeholder each value fills. Slot 2 is null and slot 3 is
		// connInfo[0], so connInfo must be non-null with at least one entry. Slots 5 to 7 are the
		// sub-category link, the sub-category and the troubleshooting link.
		final String[] messageFormatParams = {							
				contextMap.get("IntegrationName").toString(),
				actualOrchVersion,
				null,
				connInfo[0],
				contextMap.get("UniqueId").toString(),
				ICSCategorizationUtil.generateCustomerConnectLink(oosSubCategory, "Oracle Cloud Customer Connect"),
				oosSubCategory,
				ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")};
		return messageFormatParams;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_PARSE_WSDL.toString();
	}
	
	/**
	 * Supplies the fixed string "CONN_NAME" as this category's additional value.
	 */
	@Override
	protected String getAdditionalValue(){
		return "CONN_NAME";
	}	
		
	@Override
	protected boolean isFailureCauseRequired(){
		return true;
	}
}
