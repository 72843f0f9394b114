/*
 * Implements XpathBuilder by wrapping a base builder. Most expression kinds pass straight through;
 * variable references, variable-filtered path expressions and absolute location paths are
 * rewritten into text built with String.format from templates in replaceStrs. The template is
 * chosen by a ReplaceStrState, which depends on whether the variable has a part name and whether a
 * query path follows it. Optional format requests change how literals are quoted, how name steps
 * are written and whether steps get an index of 1.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds BPEL xpath text, substituting variable references with the configured replace strings.
 */
public class BpelXpathBuilder implements XpathBuilder {
    /**
     * Holds one format template per ReplaceStrState. The number of %s placeholders a template
     * needs depends on its state.
     */
    private final Map<ReplaceStrState, String> replaceStrs;

    /**
     * Maps an xpath variable name, or "prefix:name" for prefixed references, to the variable whose
     * name and part name are substituted.
     */
    private final Map<String, ICSVariable> variableMap;

    /**
     * Produces the text for every case this class does not rewrite.
     */
    private final XpathBuilder baseBuilder;

    /**
     * This list is never null after construction; an empty list turns every special format off.
     */
    private final List<FormatRequest> specialRequests;

    /**
     * Combinations of with/without part and with/without query for a replace string.
     */
    public enum ReplaceStrState {
        /**
         * Each state fixes the arguments passed to its template: with part and query takes
         * varName, partName, query; with part only takes varName, partName; query only takes
         * varName, query; and neither takes varName alone.
         */
        WPARTSWQUERY, WPARTSWOQUERY, WOPARTSWQUERY, WOPARTSWOQUERY;

    }

    /**
     * SINGLE_QUOTE_FOR_LITERALS wraps every literal in single quotes. NAMESPACE_UNAWARE_PATHSTEP
     * writes non-attribute name steps as a local-name() test. MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP
     * appends [1] to every non-attribute step.
     */
    public enum FormatRequest {
        SINGLE_QUOTE_FOR_LITERALS, NAMESPACE_UNAWARE_PATHSTEP,
        MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP;
    }


    /**
     * Passing null special requests makes the main constructor use an empty list.
     */
    public BpelXpathBuilder(XpathBuilder baseBuilder,
                            Map<ReplaceStrState, String> replaceStrs,
                            Map<String, ICSVariable> variableMap) {
        this(baseBuilder, replaceStrs, variableMap, null);
    }

    public BpelXpathBuilder(XpathBuilder baseBuilder,
                            Map<ReplaceStrState, String> replaceStrs,
                            Map<String, ICSVariable> variableMap,
                            List<FormatRequest> specialRequests) {
        // Only the key count is checked, so a map holding all four states passes even if some
        // values are null. A map with three entries throws.
        if (replaceStrs.size() != ReplaceStrState.values().length) {
            throw new RuntimeException("Invalid set of Replace strings");
        }
        this.replaceStrs = replaceStrs;
        this.variableMap = variableMap;
        this.baseBuilder = baseBuilder;
        this.specialRequests =
                specialRequests != null ? specialRequests : new ArrayList<FormatRequest>();
    }


    /**
     * Dispatches on the expression type: the three variable-related kinds are rewritten, literals
     * may be requoted, and every other kind is delegated to the base builder.
     */
    public String getText(Expression expression) {
        String text;
        Expression.Type type = expression.getType();
        switch (type) {
            case LOCATION_PATH:
                Expression.LocationPathExpression locationPathExpression =
                    (Expression.LocationPathExpression)expression;
                text = buildForLocationPathExpression(locationPathExpression);
                break;
            case PATH:
                Expression.PathExpression pathExpression =
                    (Expression.PathExpression)expression;
                 text = buildForPathExpression(pathExpression);
                break;
            case VARIABLE_REFERENCE:
                Expression.VariableReferenceExpression variableReferenceExpression =
                    (Expression.VariableReferenceExpression)expression;
                text = buildForVariableReferenceExpression(variableReferenceExpression);
                break;
            case NUMBER:
                text = String.valueOf(baseBuilder.getText(expression));
                break;
            case LITERAL:
                 Expression.LiteralExpression literalExpression =
                    (Expression.LiteralExpression)expression;
                    // The quote is chosen to avoid clashing with quotes at the literal's ends. A
                    // literal "x" (with double quotes) becomes '"x"', one starting or ending with
                    // ' is wrapped in double quotes, and all others go to the base builder unless
                    // single quotes are forced.
                    if (specialRequests.contains(FormatRequest.SINGLE_QUOTE_FOR_LITERALS)) {
                        text = "'" + literalExpression.getLiteral() + "'";
                    } else if (literalExpression.getLiteral().startsWith("\"") ||
                        literalExpression.getLiteral().endsWith("\"")) { // Use single quotes
                        text = "'" + literalExpression.getLiteral() + "'";
                    } else if (literalExpression.getLiteral().startsWith("'") ||
                                    literalExpression.getLiteral().endsWith("'")) { // Use double quotes
                            text = "\"" + literalExpression.getLiteral() + "\"";
                        } else {
                        text = baseBuilder.getText(expression);
                    }
                break;
            default:
                text = baseBuilder.getText(expression);
        }
        return text;
    }

     /**
      * Formats a single location step. Only name steps are changed, and only under
      * NAMESPACE_UNAWARE_PATHSTEP; the [1] suffix is applied afterwards to whatever text was
      * built.
      */
     public String getText(Expression.LocationPathExpression.PathStep pathStep){
         String text;
         Expression.LocationPathExpression.PathStep.Type type = pathStep.getType();
         switch (type) {
             case NAME_STEP:
                 if (specialRequests.contains(FormatRequest.NAMESPACE_UNAWARE_PATHSTEP)) {
                 Expression.LocationPathExpression.PathStep.PathNameStep pathNameStep =
                     (Expression.LocationPathExpression.PathStep.PathNameStep)pathStep;
                 // For a non-attribute step named item, the text starts as *[local-name()='item'],
                 // which matches the element regardless of its namespace.
                 if(pathNameStep.getAxis()!=Expression.LocationPathExpression.PathStep.AxisType.ATTRIBUTE){
                     String name = pathNameStep.getName();
                     String pathName = null;
                     StringBuilder encodePath = new StringBuilder();
                     encodePath.append("*[local-name()=").append("'").append(name).append("'").append("]");
                     List<Expression> predicates = pathStep.getPredicates();
                     for(Expression expression : predicates) {
                         // A predicate whose text splits on "=" into exactly two pieces is
                         // rewritten into an ends-with form from those pieces; any other predicate
                         // is copied back inside brackets.
                         String[] predicateExprs = expression.getText().split("=");
                         if (predicateExprs.length == 2) {
                             encodePath.append("[ends-with" + predicateExprs[0] + "," + predicateExprs[1] + "]");
                         } else {
                             encodePath.append("[" + expression.getText() + "]");
                         }
                     }
                     text = encodePath.toString();
                 }else{
                     // An attribute step keeps its prefix unless it is blank. Prefix ns with name
                     // id gives @ns:id; an empty prefix gives @id.
                     String prefix = "";
                     if (pathNameStep.getPrefix() != null && !pathNameStep.getPrefix().trim().isEmpty()) {
                         prefix = pathNameStep.getPrefix() + ":";
                     }
                     text = "@" + prefix + pathNameStep.getName();
                 }
                 } else
                     text = baseBuilder.getText(pathStep);
                 break;

             default:
                 text = baseBuilder.getText(pathStep);
                 break;
         }

         // The index is added after the predicates, so item becomes *[local-name()='item'][1] when
         // both requests are set.
         if (pathStep.getAxis() != Expression.LocationPathExpression.PathStep.AxisType.ATTRIBUTE &&
             specialRequests.contains(FormatRequest.MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP)) {
             text += "[1]";
         }
         return text;
      }

    /**
     * Handles a filter followed by a location path, such as a variable reference followed by a
     * path. Only a variable filter with a location path is substituted; the other combinations
     * fall back to plain text.
     */
    private String buildForPathExpression(Expression.PathExpression pathExpression) {
        final Expression filterExpression = pathExpression.getFilter();
        final Expression locationExpression = pathExpression.getLocation();
        String formattedString = "";
        if (Expression.Type.VARIABLE_REFERENCE.equals(filterExpression.getType())) {
            Expression.VariableReferenceExpression variableReferenceExpression =
                (Expression.VariableReferenceExpression)filterExpression;

            if (Expression.Type.LOCATION_PATH.equals(locationExpression.getType())) {
                Expression.LocationPathExpression locationPathExpression =
                    (Expression.LocationPathExpression)locationExpression;

                String varKey = variableReferenceExpression.getVariable();
                // The lookup uses the bare variable name without its prefix. An unknown name is
                // substituted as itself, with no part.
                ICSVariable variable = variableMap.get(varKey);
                String[] substStrings;
                if (variable == null) {
                    substStrings = getSubstituteStrings(varKey, null);
                } else {
                    substStrings = getSubstituteStrings(variable);
                }
                String text = baseBuilder.getText(locationPathExpression);
                // A relative path gets a leading slash so it can follow the variable. With
                // template "bpws:getVariableData('%s', '%s', '%s')", variable inVar with part
                // body, and base text a/b, the result is bpws:getVariableData('inVar', 'body',
                // '/a/b').
                if (!locationPathExpression.isAbsolute()) {
                    text = "/" + text;
                }

                formattedString = getFormatedText(substStrings, text);
            } else {
                // With a variable filter but a non-location-path location, only the location's
                // text is returned.
                formattedString = locationExpression.getText();
            }
        } else {
            // Otherwise the filter and location texts are joined with nothing between them.
            formattedString = formattedString + filterExpression.getText();
            formattedString = formattedString + locationExpression.getText();
        }
        return formattedString;
    }

    /**
     * An absolute path is treated as a query on the "input" variable, or on "output" when there is
     * no input; one of the two must be in the map, because getSubstituteStrings dereferences the
     * variable. A relative path is returned from the base builder unchanged.
     */
    private String buildForLocationPathExpression(Expression.LocationPathExpression locationPathExpression) {
        String formattedString;
        if (locationPathExpression.isAbsolute()) {
            ICSVariable variable = variableMap.get("input");
            if(variable == null) {
                variable = variableMap.get("output");
            }
            String[] substStrings = getSubstituteStrings(variable);
            String text = baseBuilder.getText(locationPathExpression);
            formattedString = getFormatedText(substStrings, text);
        } else {
            formattedString =  baseBuilder.getText(locationPathExpression);
        }
        return formattedString;
    }

    /**
     * Builds the lookup key as "prefix:name", or just "name" when the prefix is null or empty. The
     * result is formatted with no query: template "$%s.%s" with inVar and part body gives
     * $inVar.body, and an unmapped foo under "$%s" gives $foo.
     */
    private String buildForVariableReferenceExpression(Expression.VariableReferenceExpression variableReferenceExpression) {
        StringBuilder varKeyBuilder = new StringBuilder();
        String prefix = variableReferenceExpression.getPrefix();
        if (prefix != null && !prefix.isEmpty()) {
            varKeyBuilder.append(prefix);
            varKeyBuilder.append(":");
        }
        varKeyBuilder.append(variableReferenceExpression.getVariable());

        String varKey = varKeyBuilder.toString();
        ICSVariable variable = variableMap.get(varKey);
        String[] substStrings;
        if (variable == null) {
            substStrings = getSubstituteStrings(varKey, null);
        } else {
            substStrings = getSubstituteStrings(variable);
        }

        return getFormatedText(substStrings);
    }

    private String[] getSubstituteStrings(ICSVariable variable){
        return getSubstituteStrings(variable.getVarName(), variable.getPartName());
    }

    /**
     * Returns two entries when both names are set, one when only varName is set, and none
     * otherwise. The formatters read element 0, so varName must be non-null.
     */
    private String[] getSubstituteStrings(String varName, String partName) {
        String[] subStrings;
        if (varName != null && partName != null) {
            subStrings = new String[] { varName, partName };
        } else if (varName != null) {
            subStrings = new String[] { varName };
        } else {
            subStrings = new String[] {};
        }
        return subStrings;
    }

    /**
     * Picks the template for the state and passes only the arguments that state expects. A state
     * that matches none of the four throws.
     */
    private String getFormatedText(String varName, String partName, String expression, ReplaceStrState replaceStrState) {
        String formatedString;
        String replaceStr = replaceStrs.get(replaceStrState);

        if (ReplaceStrState.WPARTSWQUERY.equals(replaceStrState)) {
            formatedString = String.format(replaceStr, varName, partName, expression);
        } else if (ReplaceStrState.WPARTSWOQUERY.equals(replaceStrState)) {
            formatedString = String.format(replaceStr, varName, partName);
        } else if (ReplaceStrState.WOPARTSWQUERY.equals(replaceStrState)) {
            formatedString = String.format(replaceStr, varName, expression);
        } else if (ReplaceStrState.WOPARTSWOQUERY.equals(replaceStrState) ) {
            formatedString = String.format(replaceStr, varName);
        } else {
            throw new RuntimeException("Format not supported");
        }
        return formatedString;
    }

    /**
     * Used for bare variable references, so a query state is never chosen here; a missing or null
     * second entry selects the state without a part.
     */
    private String getFormatedText(String[] subStrings) {
        String varName = subStrings[0];
        String partName = null;
        ReplaceStrState replaceStrState;
        if (subStrings.length > 1) {
            if (subStrings[1] != null) {
                replaceStrState = ReplaceStrState.WPARTSWOQUERY;
                partName = subStrings[1];
            } else {
                replaceStrState = ReplaceStrState.WOPARTSWOQUERY;
            }
        } else {
            replaceStrState = ReplaceStrState.WOPARTSWOQUERY;
        }
        return getFormatedText(varName, partName, null, replaceStrState);
    }

    /**
     * Chooses one of four states from two facts: a non-null part name, and a non-null expression.
     * For example, a part with a query gives WPARTSWQUERY, and no part and no query gives
     * WOPARTSWOQUERY.
     */
    private String getFormatedText(String[] subStrings, String expression) {
        String varName = subStrings[0];
        String partName = null;
        ReplaceStrState replaceStrState;
        if (subStrings.length > 1) {
            if (subStrings[1] != null) {
                partName = subStrings[1];
                if (expression == null) {
                    replaceStrState = ReplaceStrState.WPARTSWOQUERY;
                } else {
                    replaceStrState = ReplaceStrState.WPARTSWQUERY;
                }
            } else {
                if (expression == null) {
                    replaceStrState = ReplaceStrState.WOPARTSWOQUERY;
                } else {
                    replaceStrState = ReplaceStrState.WOPARTSWQUERY;
                }
            }
        } else {
            if (expression == null) {
                replaceStrState = ReplaceStrState.WOPARTSWOQUERY;
            } else {
                replaceStrState = ReplaceStrState.WOPARTSWQUERY;
            }
        }
        return getFormatedText(varName, partName, expression, replaceStrState);
    }
}
