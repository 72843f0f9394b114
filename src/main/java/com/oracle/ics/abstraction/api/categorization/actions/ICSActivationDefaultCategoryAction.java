/*
 * Fallback that formats the DEFAULT_ISSUE message straight from the context map's ErrorCause, with
 * no pattern matching. It replaces execute entirely, ignores params, and uses the fixed
 * subcategory OIC_ACTIVATION_UN_HANDLED_ERROR for both the community link and {6}.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSActivationDefaultCategoryAction extends ICSAbstractCategoryAction {

	private static int MAX_LOG_LENGTH = 1600;

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(Map<String, Object> params, Object input) {
		String formattedError = null;
		try {
			if (null == input) {
				return formattedError;
			}

			Map<String, String> contextMap = (Map<String, String>) input;

			// Without ErrorCause the try block falls through and null is returned.
			if (null != contextMap.get("ErrorCause")) {

				String failureCause = contextMap.get("ErrorCause").toString();
				String projVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());
				// Base argument layout: the raw ErrorCause is {2}, {3} is null, and
				// ProjectVersion, IntegrationName and UniqueId must be present or the exception is
				// logged and null returned.
				String[] messageFormatParams = {
						contextMap.get("IntegrationName").toString(), projVersion,
						failureCause,null, contextMap.get("UniqueId").toString(),
						ICSCategorizationUtil.generateCustomerConnectLink(
								"OIC_ACTIVATION_UN_HANDLED_ERROR",
								"Oracle Cloud Customer Connect"),
						"OIC_ACTIVATION_UN_HANDLED_ERROR",
						ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations") };
				formattedError = (new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
						.getString(AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_DEFAULT_ISSUE.toString()))).format(messageFormatParams);

				return formattedError;
			}
		} catch (Exception e) {
			// Any exception, such as non-Map input failing the cast, is logged and null returned.
			Diag.ABSTRACTION_API.severe(
					"Exception while categorizing the activation failure in " + ICSActivationDefaultCategoryAction.class.getSimpleName() + ":",
					new Object[] { e });
		}
		return formattedError;
	}
}
