/*
 * Finds which variable an XPath expression starts from. One overload parses an XPath string with
 * JaxenXPathParser and a new DefaultXpathBuilder, then inspects the top node of the resulting
 * tree. The other loads the XPath from a properties resource of a flow definition and passes it to
 * the first. Failures are reported as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class EBXpathUtils {
    public EBXpathUtils() {
        super();
    }

    public static String getBaseVariableName(String xpath) throws ICSAbstractionException {
        try {
            String baseVariableName = null;

            XpathBuilder xpathBuilder = new DefaultXpathBuilder();

            Expression expression = JaxenXPathParser.parse(xpath, xpathBuilder);
            Expression.Type type = expression.getType();

            // For a path whose filter is a variable reference, the result is the name without the
            // $. For example, $input/a/b gives input.
            if (Expression.Type.PATH.equals(type)) {
                Expression.PathExpression pathExpression =
                    (Expression.PathExpression)expression;
                Expression filter = pathExpression.getFilter();

                Expression.Type filterType = filter.getType();

                if (Expression.Type.VARIABLE_REFERENCE.equals(filterType)) {
                    Expression.VariableReferenceExpression
                        variableReferenceExpression =
                        (Expression.VariableReferenceExpression)filter;
                    baseVariableName =
                            variableReferenceExpression.getVariable();
                }
            } else if (Expression.Type.LOCATION_PATH.equals(type)) {
                Expression.LocationPathExpression locationPathExpression =
                    (Expression.LocationPathExpression) expression;
                // An absolute location path such as /a/b reports "/" as its base. A relative one
                // such as a/b leaves the result null and is rejected below.
                if (locationPathExpression.isAbsolute()) {
                    baseVariableName = "/";
                }
            }

            if (baseVariableName == null) {
                // Other shapes also end here, such as a bare function call or a path whose filter
                // is not a variable. They are thrown inside the try, so the caller sees them
                // wrapped.
                throw new RuntimeException("Not supported");
            }

            return baseVariableName;
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }
    
    /** 
     * Reads the conditional expression from the Abstraction API property file
     * and returns the base variable name of its xpath.
     * @param location - Abstraction property file name and path
     * @param icsFlowDef - ICS Flow Definition API
     * @return base variable name of the xpath expression
     */
    public static String getBaseVariableName(String location, ICSFlowDef icsFlowDef) throws ICSAbstractionException {

        String xpath = null;
        
        //get xpath 
        Properties properties = new Properties();
        String inpStr;
        try {
            // The resource is looked up by location in the flow definition's resource map; any
            // lookup or load failure is wrapped.
            inpStr = ICSUtils.getICSResourceContent(location, icsFlowDef.getResourceMap());
            properties.load(new StringReader(inpStr));
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }    
        // A missing XpathExpression key falls back to an empty string, and trimming makes a
        // whitespace-only value count as empty too.
        xpath = properties.getProperty("XpathExpression", "").trim();
        if (xpath.isEmpty()) {
            // The empty condition is logged as severe, then thrown with the localized message and
            // the message key as its code.
            Diag.ABSTRACTION_API.
                severe(AbstractionAPIMessageKeys.CONDITION_EMPTY);
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.
                getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                getString(AbstractionAPIMessageKeys.CONDITION_EMPTY.toString()),
                AbstractionAPIMessageKeys.CONDITION_EMPTY.toString());
        }
        return getBaseVariableName(xpath);    
    }    
}
