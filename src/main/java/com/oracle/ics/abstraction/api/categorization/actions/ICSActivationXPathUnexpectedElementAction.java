/*
 * Builds the XPath unexpected element message directly in execute. It reads the error cause and
 * project details from the context map passed as input, extracts the offending XPath text and
 * formats the message from the resource bundle. Null is returned when input is null, when the
 * cause is blank, or when any exception is logged as severe.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * This category action sets the issue message for 'XPath Unexpected element error' 
 * activation failure issues.
 */
public class ICSActivationXPathUnexpectedElementAction extends ICSAbstractCategoryAction {
    @Override
    public Object execute(Map<String, Object> params, Object input) {
        String errorMessage = null;
        String inputString = null;
        try {
            if(null == input){
                return errorMessage;
            }
            // The input is cast to a string map without a check; any other type raises a
            // ClassCastException, which the catch below logs.
            final Map<String, String> contextMap= (Map)input;
            inputString = contextMap.get("ErrorCause").toString();
            // A missing "ErrorCause" key already throws a NullPointerException on the line above
            // and ends in the catch; here only blank text is skipped.
            if(null != inputString && !inputString.trim().isEmpty()) {
                String failureCause = null;
                final int startIndex = inputString.indexOf("class org.jaxen.saxpath.XPathSyntaxException:");
                final int endIndex = inputString.indexOf(": Unexpected");
           	 	// 45 is the length of the XPathSyntaxException marker with its colon. When the
           	 	// markers are missing, failureCause stays null and the message is still built with
           	 	// null in slot 2.
           	 	if(startIndex != -1 && endIndex != -1 && startIndex+45 <= endIndex){
        	 		// Only the text before the first closing parenthesis is kept, so "a/b) near x"
        	 		// becomes "a/b".
        	 		failureCause = (inputString.substring(startIndex+45, endIndex).trim().split("\\)"))[0];
        	 	}
                
				String oosSubCategory = params.get("subCategory").toString();
				String actualOrchVersion = ICSUtils.getOrchestrationVersion(contextMap.get("ProjectVersion").toString());
				final String[] messageFormatParams = {
						contextMap.get("IntegrationName").toString(),
						actualOrchVersion,
						failureCause,
						null,
						contextMap.get("UniqueId").toString(),
						ICSCategorizationUtil.generateCustomerConnectLink(oosSubCategory, "Oracle Cloud Customer Connect"),
						oosSubCategory,
						ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")};
	        	// MessageFormat replaces each {n} placeholder in the bundle pattern with
	        	// messageFormatParams[n]; slot 3 is null for this category.
	        	errorMessage = new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName())
	                 .getString(AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_XPATH_UNEXPECTED_ELEMENT.toString())).format(messageFormatParams);
    	 	}
        } catch (Exception e) {
        	// Failures are logged rather than rethrown, so the caller sees only a null result.
        	Diag.ABSTRACTION_API.severe("Exception while categorizing the activation failure in " 
        				+ ICSActivationXPathUnexpectedElementAction.class.getSimpleName() + ":", e);
        }
        return errorMessage;
    }
}
