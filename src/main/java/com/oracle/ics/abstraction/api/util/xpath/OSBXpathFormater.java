/*
 * Turns a parsed XPath Expression tree into a rewritten XPath string by recursive descent,
 * appending every piece to one StringBuilder that the public entry point creates empty. The
 * private format switches on the expression type and hands composite nodes to handlers, which call
 * format again for their children, so the output order is a depth-first walk of the tree. Location
 * paths get "[1]" before each slash and attribute steps become "@*:", while variable references
 * are swapped for the given root or rewritten to "$MReq0". Types outside the switch raise a
 * RuntimeException.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import java.util.List;

public class OSBXpathFormater {

    public static String format(Expression expression, String variableRoot) {
        return format(expression, variableRoot, new StringBuilder());
    }
    
    /**
     * Returns the builder's whole contents, so a nested call's result includes text its callers
     * wrote earlier; the handlers ignore that return value and rely only on what was appended.
     */
    private static String format(Expression expression, String variableRoot, StringBuilder cSB) {

        Expression.Type type = expression.getType();
        
        switch (type) {
            case BINARY:
                handleBinaryFormatting(expression, variableRoot, cSB);
                break;
            case LOCATION_PATH:
                handleLocationPathFormatting(expression, variableRoot, cSB);
                break;
            case LITERAL: {
                Expression.LiteralExpression lLiteral =
                (Expression.LiteralExpression)expression;
                cSB.append(lLiteral.getText());
                break;
            }
            case FUNCTION_CALL: {
                handleFunctionCallFormatting(expression, variableRoot, cSB);           
                break;
            }
            case PATH: {
                handlePathFormatting(expression, variableRoot, cSB);
                break;
            }
            case FILTER: {               
                Expression.FilterExpression lFilterExpr =
                    (Expression.FilterExpression)expression;
                
                cSB.append(lFilterExpr.getText());
                break;
            }
            case VARIABLE_REFERENCE: {
                handleVariableReferenceFormatting(expression, variableRoot, cSB);
                break;
            }
            case NUMBER: {
                Expression.NumberExpression lNumber =
                (Expression.NumberExpression)expression;
                String text = lNumber.getText();
                cSB.append(text);
                break;
            }
            case UNARY: {
                Expression.UnaryExpression lUnary =
                (Expression.UnaryExpression)expression;
                // Always writes a minus sign before the operand, e.g. a unary over the number 5
                // yields "-5".
                cSB.append("-");
                format(lUnary.getExpression(), variableRoot, cSB);
                break;
            }
            default: throw new RuntimeException("Not supported");
        }
        
        return cSB.toString();
    }

    private static void handleVariableReferenceFormatting(Expression expression, String variableRoot, StringBuilder cSB) {
        Expression.VariableReferenceExpression lValue =
            (Expression.VariableReferenceExpression)expression;
        
        String xpathValue = lValue.getVariable();
        // A name containing "secondary-source" keeps its other text with that part replaced by
        // "$MReq0"; any other name is dropped entirely in favour of variableRoot, e.g. variable
        // "body" with root "$in" yields "$in". A non-empty prefix is written first as "prefix:".
        if(xpathValue.contains("secondary-source")) {
            xpathValue = xpathValue.replace("secondary-source", "$MReq0");
        }
        else {
            xpathValue = variableRoot;               
        }
        
        String prefix = lValue.getPrefix();
        if (prefix != null && !prefix.isEmpty()) {
            cSB.append(prefix);
            cSB.append(":");
        }
        cSB.append(xpathValue);
    }

    private static void handlePathFormatting(Expression expression, String variableRoot, StringBuilder cSB) {
        Expression.PathExpression lPathExpr = 
        (Expression.PathExpression)expression;
        
        Expression filterExpression = lPathExpr.getFilter();

        // After the variable is written, a location path follows with no variableRoot added: "[1]"
        // goes before each slash and a relative path gets a leading slash, e.g. "a/@id" becomes
        // "/a[1]/@*:id".
        if(Expression.Type.VARIABLE_REFERENCE.equals(filterExpression.getType())) {
            Expression.VariableReferenceExpression lFilterExpr = 
                (Expression.VariableReferenceExpression)filterExpression;
            handleVariableReferenceFormatting(lFilterExpr, variableRoot, cSB);

            Expression locationExpression = lPathExpr.getLocation();
            if(Expression.Type.LOCATION_PATH.equals(locationExpression.getType())) {
                Expression.LocationPathExpression lLocationPaths = 
                    (Expression.LocationPathExpression)locationExpression;
                String xpathValue =  lLocationPaths.getText();
                   String text = xpathValue.replaceAll("/", "[1]/");
                if (xpathValue.contains("@"))
                {
                   text = text.replace("/@", "/@*:");
                }
                if (!lLocationPaths.isAbsolute())
                {
                   text = "/" + text;
                }
                cSB.append(text);
            }
            else {
                format(lPathExpr.getLocation(), variableRoot, cSB);
            }
        }
        else { 
            // With any other filter type, the filter and the location are written back to back
            // with nothing between them.
            format(lPathExpr.getFilter(), variableRoot, cSB);
            format(lPathExpr.getLocation(), variableRoot, cSB);
        }
    }

    private static void handleFunctionCallFormatting(Expression expression, String variableRoot, StringBuilder cSB) {
        Expression.FunctionCallExpression lFunctionCall = 
        (Expression.FunctionCallExpression)expression;
        
        String prefix = lFunctionCall.getPrefix();
        if (prefix != null && !prefix.isEmpty()) {
            cSB.append(prefix);
            cSB.append(":");
        }
        
        // Only the name "lookupValue" is renamed, to "lookup"; parameters follow comma-separated
        // without spaces, and an empty list gives "name()".
        if (lFunctionCall.getFunctionName().equals("lookupValue")){
           cSB.append("lookup");
            
        }
        else 
        {
           cSB.append(lFunctionCall.getFunctionName());
        }
        cSB.append("(");
        List<Expression> params =
        lFunctionCall.getParameters();
        int i = 0;
        for (Expression param : params) {
            
            // The counter is incremented on every pass, so a comma precedes each parameter except
            // the first.
            if (i++ != 0)
                cSB.append(",");
            
            format(param, variableRoot, cSB);
        }
        cSB.append(")");
    }

    private static void handleLocationPathFormatting(Expression expression, String variableRoot, StringBuilder cSB) {
        Expression.LocationPathExpression lLocationPaths = 
            (Expression.LocationPathExpression)expression;
        
        String xpathValue = lLocationPaths.getText();
        // Only an absolute path, whose text begins with "/", produces a leading "[1]/" and so gets
        // variableRoot prepended: "/a/b" with root "$body" becomes "$body[1]/a[1]/b", while
        // relative "a/b" becomes just "a[1]/b".
        String formatted = xpathValue.replaceAll("/", "[1]/");
        if (formatted.startsWith("[1]/"))
           formatted = variableRoot + formatted;
        // match attributes in any namespace
        if (xpathValue.contains("@")) {
           formatted = formatted.replace("/@", "/@*:");
        }
        // The test uses the original text, and the replacement changes only the variable name,
        // leaving the "[1]" insertions around it in place.
        if(xpathValue.contains("$secondary-source")) {
            formatted = formatted.replace("$secondary-source", "$MReq0");
        }            
        
        cSB.append(formatted);
    }

    private static void handleBinaryFormatting(Expression expression, String variableRoot, StringBuilder cSB) {
        Expression.BinaryExpression lBinary =
            (Expression.BinaryExpression)expression;

        // Operands are written around the operator with one space on each side, and no parentheses
        // are added.
        format(lBinary.getLHS(), variableRoot, cSB);
        cSB.append(" ");
        cSB.append(lBinary.getOperator());
        cSB.append(" ");
        format(lBinary.getRHS(), variableRoot, cSB);
        
    }
    
    
}
