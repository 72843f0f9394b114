/*
 * Builds the message for event manager unavailability from context values alone.
 * getMessageFormatParams fills eight arguments, one of them a guidance link built from a fixed
 * documentation address and description. getFormattedMessage selects the event manager
 * unavailability message key. isFailureCauseRequired returns true regardless of input.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Event Manager Unavailable' activation failure issues.
 */
public class ICSActivationUnavailableEventManagerServiceAction extends ICSAbstractCategoryAction {
	@Override
	protected boolean isFailureCauseRequired() {
		return true;
	}
	
	@Override
	protected String[] getMessageFormatParams(Map<String, Object> params, final Map<String, String> contextMap, final String[] failureCause, final String[] connInfo){
		// params needs "subCategory", and contextMap needs "ProjectVersion", "IntegrationName" and
		// "UniqueId"; a missing key throws a NullPointerException on toString.
		String oosSubCategory = params.get("subCategory").toString();
		String nonDefaultOrchVersion = contextMap.get("ProjectVersion").toString();
		String actualOrchVersion = ICSUtils.getOrchestrationVersion(nonDefaultOrchVersion);
		String eventDeliveryGuidance = "https://docs.oracle.com/en/cloud/paas/integration-cloud/integrations-user/troubleshooting-integration-activations.html";
		String eventDeliveryGuidanceDescription = "Using the Oracle E-Business Suite Adapter with Oracle Integration";
		// The order fixes which placeholder each value fills. Slot 2 is the guidance link, built
		// with the same helper that builds the sub-category link in slot 5. Slot 3 is null, and
		// slots 6 and 7 hold the sub-category and the troubleshooting link.
		final String[] messageFormatParams = {							
				contextMap.get("IntegrationName").toString(),
				actualOrchVersion,
				ICSCategorizationUtil.generateCustomerConnectLink(eventDeliveryGuidance, eventDeliveryGuidanceDescription),
				null,
				contextMap.get("UniqueId").toString(),
				ICSCategorizationUtil.generateCustomerConnectLink(oosSubCategory, "Oracle Cloud Customer Connect"),
				oosSubCategory,
				ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")};
		return messageFormatParams;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_EM_SERVICE_UNAVAILABILITY.toString();
	}
}
