/*
 * Reports API library validation failures found in ErrorCause, naming the library code, its
 * version and the failing method. It replaces execute entirely, locating each value between fixed
 * markers, returning null when any is missing or blank, and choosing the signature or plain
 * INVALID_API_LIBRARY key by which start marker matched.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSActivationInvalidApiLibraryAction extends ICSAbstractCategoryAction {

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(Map<String, Object> params, Object input) {
		String formattedError = null;
		String inputString = null;
		try {
			if (null == input) {
				return formattedError;
			}

			Map<String, String> contextMap = (Map<String, String>) input;
			// ErrorCause, not FailureMessage as in the base class, is the text searched.
			inputString = contextMap.get("ErrorCause").toString();
			// Error cause is not null and non-empty
			if (null == inputString || inputString.trim().isEmpty()) {
				return null;
			}
			String invalidFunName = null;
			int startIndex = inputString.indexOf("Validation of api library with code:");
			int startIndexSign = inputString.indexOf("Validation of method Signature of api library with code:");

			int middleIndex = inputString.indexOf("and version :");
			int lastIndex = inputString.indexOf("failed for the method :");
			String jsName = null;
			// 36, 56 and 13 are the lengths of the two start markers and of "and version :"; if
			// both start markers occur, the signature one wins since it is assigned second.
			if ((startIndex != -1) && (middleIndex != -1) && ((startIndex + 36) <= middleIndex)) {
				jsName = inputString.substring(startIndex + 36, middleIndex);
			}
			if ((startIndexSign != -1) && (middleIndex != -1) && ((startIndexSign + 56) <= middleIndex)) {
				jsName = inputString.substring(startIndexSign + 56, middleIndex);
			}
			if (null == jsName || jsName.trim().isEmpty()) {
				return null;
			}
			String jsVersion = null;
			// Example: "Validation of api library with code: LIB and version : 01.00 failed for
			// the method : run" gives LIB, 01.00 and run after trimming.
			if ((middleIndex != -1) && (lastIndex != -1) && ((middleIndex + 13) <= lastIndex)) {
				jsVersion = inputString.substring(middleIndex + 13, lastIndex);
			}
			if (null == jsVersion || jsVersion.trim().isEmpty()) {
				return null;
			}
			if (null != inputString && inputString.contains("failed for the method :")
					&& inputString.contains("failed for the method :")) {
				// Element 1 is the text after the first marker, up to a second one if present;
				// split reads its argument as a regex, but this marker has no special characters.
				invalidFunName = inputString.split("failed for the method :")[1];
			}
			if (null != invalidFunName && !invalidFunName.trim().isEmpty()) {
				String subCategory = params.get("subCategory").toString();
				String projVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());
				// Slots: {2} library code, {3} library version, {4} method, {5} unique id, {7}
				// subCategory.
				String[] messageFormatParams = { contextMap.get("IntegrationName").toString(), projVersion,
						jsName.trim(), jsVersion.trim(), invalidFunName.trim(), contextMap.get("UniqueId").toString(),
						ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
						subCategory,
						ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations") };
				// Repeats the signature test so the signature key is chosen exactly when that
				// marker produced jsName.
				if ((startIndexSign != -1) && (middleIndex != -1) && ((startIndexSign + 56) <= middleIndex)) {
					formattedError = (new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_API_LIBRARY_SIGNATURE.toString()))).format(messageFormatParams);
				} else {
					formattedError = (new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_API_LIBRARY.toString()))).format(messageFormatParams);
				}
				return formattedError;
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while categorizing the activation failure in " + ICSActivationInvalidApiLibraryAction.class.getSimpleName() + ":",
					new Object[] { e });
		}
		// Reached with null when no method name follows the marker or an exception was logged.
		return formattedError;
	}
}
