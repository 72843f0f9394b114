/*
 * Turns an activation failure message about a bad XPath argument into a formatted error for the
 * user. execute pulls the XPath text and the failure cause out of the FailureMessage entry of the
 * context map. It then loads the flow definition for the project code and version and rewrites
 * message-context paths through the BPEL-to-EB variable map using getFormattedXPath and
 * getEBXPath. Finally it fills a resource-bundle pattern with MessageFormat. Any exception along
 * the way yields null.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * This class categorizes the activation failures related
 * to an invalid argument passed to an XPath expression
 * and returns the respective customer usable error message to the UI  
 */
public class ICSActivationInvalidArgumentToXPathCategoryAction extends ICSAbstractCategoryAction {

    /**
     * @return customer usable error message as object
     */
    @Override
    public Object execute(Map<String, Object> params, Object input) {
        // Stays null on every path that does not reach the MessageFormat step, including the catch
        // block, so null means the message was not categorized.
        String formattedError = null;
        try {
            if(null == input) {
                return formattedError;
            }
            // The input is cast unchecked to a String-to-String map; if a key holds a value of
            // another type, the later toString calls still work because they do not rely on the
            // generic type.
            Map<String, String> contextMap = (Map<String, String>)input;
            // A missing FailureMessage key makes toString throw NullPointerException, which ends
            // in the catch block and a null result.
            String inputString = contextMap.get("FailureMessage").toString();
            if(null == inputString || inputString.trim().isEmpty()) {
                return null;
            }
            // The marker is 40 characters long, and the expression is taken from one character
            // beyond its end up to just before ' specified in '.
            String temp = "IllegalStateException: xpath expression ";
            String xPathExpression = null;
            int startIndex = inputString.indexOf(temp);
            int endIndex = inputString.indexOf(" specified in ");
            // Example: with the marker at index 0 and ' specified in ' at index 50, the expression
            // is the substring from 41 to 50. If the end marker comes before index 41, nothing is
            // extracted and null is returned.
            if(startIndex != -1 && endIndex != -1 && ((startIndex + temp.length() + 1) <= endIndex)) {
                xPathExpression = inputString.substring((startIndex + temp.length() + 1), endIndex);
            }        
            if(null == xPathExpression) {
                return null;
            }
            // The cause is the text after 'exception was:' (14 characters) up to 'Check the
            // detailed root cause'. If the end phrase is absent, the substring call throws and the
            // result is null.
            String failureCause =  inputString.substring(inputString.indexOf("exception was:") + 14, inputString.indexOf("Check the detailed root cause"));
            if(null != failureCause) {
                // The project code and version from the context select the flow definition whose
                // variable map drives the XPath rewrite.
                ICSFlowDef icsFlowDef = ICSSoaArchiveGenerator.getICSFlowDefByProjectCodeAndVersion(contextMap.get("ProjectCode").toString(),
                        contextMap.get("ProjectVersion").toString());
                // getEBXPath rewrites a path only when its variable maps to 'input' in this map.
                Map<String, String> bpelToEBVariableMap = ICSProjectModelUtils.getProcessorUtils().getBPELToEBVariableMap(icsFlowDef);
                String formattedXPathExp = getFormattedXPath(xPathExpression, bpelToEBVariableMap);
                String subCategory = params.get("subCategory").toString();
                String projVersion = ICSUtils.getOrchestrationVersion((contextMap.get("ProjectVersion").toString()));
                // Placeholders {0} to {6} of the bundle pattern receive, in order: integration
                // name, orchestration version, rewritten XPath followed by the cause, unique id,
                // Customer Connect link, subcategory and troubleshooting link. Reordering this
                // array changes the text shown.
                String[] messageFormatParams = {
                    contextMap.get("IntegrationName").toString(),
                    projVersion,
                    formattedXPathExp + " " + failureCause,
                    contextMap.get("UniqueId").toString(),
                    ICSCategorizationUtil.generateCustomerConnectLink(subCategory, "Oracle Cloud Customer Connect"),
                    subCategory,
                    ICSCategorizationUtil.generateOracleEBusinessSuiteLink("Troubleshoot Integration Activations")
                };
                formattedError =
                        new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_ARGUMENT_TO_XPATH.toString()))
                                .format(messageFormatParams);
                return formattedError;
            }
        } catch(Exception e) {
            // Exceptions are logged at severe level and swallowed, so the caller receives null
            // instead of an exception.
            Diag.ABSTRACTION_API.severe("Exception while categorizing the activation failure in " + ICSActivationInvalidArgumentToXPathCategoryAction.class.getSimpleName() + ":", e);
        }
        return formattedError;
    }
    
    /**
     * Returns the expression unchanged when it or the map is null, or when it has no '/../' step.
     * If the whole expression starts with $messagecontext_ it is replaced by its EB path;
     * otherwise its comma-separated parts are scanned.
     */
    private String getFormattedXPath(String xPathExpression, Map<String, String> bpelToEBVariableMap) {
        if (null != xPathExpression && null != bpelToEBVariableMap) {
            if (xPathExpression.startsWith("$messagecontext_") && xPathExpression.contains("/../")) {
                String ebXPath = getEBXPath(xPathExpression, bpelToEBVariableMap);
                return (null == ebXPath) ? xPathExpression : ebXPath;
            } else if (!xPathExpression.startsWith("$messagecontext_") && xPathExpression.contains("/../")) {
                // In a comma-separated expression only the first qualifying part is rewritten. If
                // no part qualifies the expression is kept as written.
                String[] xPathArray = xPathExpression.split(",");
                for (int i = 0; i < xPathArray.length; i++) {
                    // The per-part test looks for '/..' rather than '/../'. Parts keep any
                    // whitespace that followed the comma, so a part beginning with a space does
                    // not start with $messagecontext_.
                    if (xPathArray[i].startsWith("$messagecontext_") && xPathArray[i].contains("/..")) {
                        String ebXPath = getEBXPath(xPathArray[i], bpelToEBVariableMap);
                        if (null == ebXPath) {
                            return xPathExpression;
                        } else {
                            // replace swaps every occurrence of that part's text in the
                            // expression, not only the first.
                            return xPathExpression.replace(xPathArray[i], ebXPath);
                        }
                    }
                }
                return xPathExpression;
            }
        }
        return xPathExpression;
    }

    /**
     * Splits on '..' and takes the text before the first '..', then the text before its first '.'.
     * It strips '$' from that to get the variable name. Example: '$messagecontext_v.body/../a/b'
     * gives parts '$messagecontext_v.body/' and '/a/b', and the variable 'messagecontext_v'. If
     * the map gives 'input' in any case, the result is '/a/b'; otherwise it is null.
     */
    private String getEBXPath(String xPathExpression, Map<String, String> bpelToEBVariableMap) {
        String[] xPathArray = xPathExpression.split("\\.\\.");
        String variableWPart = xPathArray[0];
        String[] varArray = variableWPart.split("\\.");
        String varName = varArray[0].replace("$", "");
        if (null != bpelToEBVariableMap.get(varName) && bpelToEBVariableMap.get(varName).equalsIgnoreCase("input")) {
            // Only the text between the first and second '..' is returned; anything after a second
            // '..' is dropped.
            return xPathArray[1];
        }
        return null;
    }
}
