/*
 * Turns a parsed XPath expression tree back into XPath text. getText(Expression) switches on the
 * node's Type tag, casts to the matching sub-interface and assembles the text. getText(PathStep)
 * renders one location step from its axis, its node test and its predicates. Nested parts are
 * rendered by calling getText() on the child expressions and steps themselves, so nested output
 * depends on those objects. The class keeps no fields, so calls share no state.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import com.oracle.ics.abstraction.api.util.xpath.Expression.BinaryExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.FunctionCallExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LiteralExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression.PathStep;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression.PathStep.AxisType;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression.PathStep.PathNameStep;
import com.oracle.ics.abstraction.api.util.xpath.Expression.NumberExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.PathExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.UnaryExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.VariableReferenceExpression;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

public class DefaultXpathBuilder implements XpathBuilder {

    @Override
    public String getText(Expression expr) {

        String text = null;

        Expression.Type exprType = expr.getType();

        // Each case casts to the sub-interface named by the Type tag, so an expression whose
        // getType() disagrees with its real class fails with a ClassCastException.
        switch (exprType) {
        case BINARY:
            BinaryExpression binaryExpr = (BinaryExpression) expr;

            text = buildForBinaryExpression(binaryExpr);
            break;
        case FUNCTION_CALL:
            FunctionCallExpression functioncallExpr =
                (FunctionCallExpression) expr;
            text = buildForFunctionCallExpression(functioncallExpr);
            break;
        case LOCATION_PATH:
            LocationPathExpression locationPathExpr =
                (LocationPathExpression) expr;

            text = buildForLocationPathExpression(locationPathExpr);
            break;
        case PATH:
            PathExpression pathExpr = (PathExpression) expr;
            text = buildForPathExpression(pathExpr);
            break;
        // A filter expression is not rebuilt here; its own text is used unchanged.
        case FILTER:
            text = expr.getText();
            break;

        case LITERAL:
            LiteralExpression literalExpression = (LiteralExpression) expr;
            // The quote character is picked to avoid clashing with the content: the literal a"b
            // becomes 'a"b', while abc becomes "abc".
            text = literalExpression.getLiteral().contains("\"") ?
                "'" + literalExpression.getLiteral() + "'" :
                "\"" + literalExpression.getLiteral() + "\"";
            break;
        case VARIABLE_REFERENCE:
            VariableReferenceExpression variableReferenceExpr =
                (VariableReferenceExpression) expr;
            text = buildForVariableReferenceExpression(variableReferenceExpr);
            break;
        case NUMBER:
            NumberExpression numberExpression = (NumberExpression) expr;
            // String.valueOf can give scientific notation, which XPath numbers do not accept, so
            // such text is expanded. For example, 1.0E10 becomes BigDecimal "1.0E10", and
            // toPlainString gives 10000000000.
            text = String.valueOf(numberExpression.getNumber());
            if (text.contains("E")) {
                text = new BigDecimal(text).toPlainString();
            }
            break;
        case UNARY:
            UnaryExpression unaryExpression = (UnaryExpression) expr;
            // The operand text follows the minus sign directly, with no space and no added
            // parentheses; a number operand 5 gives -5.
            text = "-" + unaryExpression.getExpression().getText();
            break;
        default:
            throw new RuntimeException("Not Supported");
        }

        return text;
    }

    @Override
    public String getText(PathStep pathStep) {

        String text = null;

        PathStep.Type ptType = pathStep.getType();

        switch (ptType) {
        case NAME_STEP:
            PathNameStep pathNameStep = (PathNameStep) pathStep;

            String axisTxt = getAxisText(pathStep);

            String prefix = pathNameStep.getPrefix();
            String localName = pathNameStep.getName();

            String pathName = null;

            // A null prefix and an empty prefix both mean an unprefixed name.
            if ((prefix != null) && !prefix.isEmpty()) {
                NamespaceContext nsContext = pathStep.getNamespaceContext();
                if (nsContext != null) {
                    String nsURI = nsContext.getNamespaceURI(prefix);
                    if (nsURI != null) {
                        // Match by namespace URI and local name instead of the prefix
                        StringBuilder encodePath = new StringBuilder();
                        // The prefixed name is rewritten as a namespace test, so the result no
                        // longer depends on prefix bindings where it is evaluated. For example,
                        // ns:order with ns bound to urn:x gives *[namespace-uri()='urn:x' and
                        // local-name()='order'], placed after any axis text.
                        encodePath.
                            append("*[namespace-uri()=").
                            append("'").append(nsURI).append("'");
                        // A wildcard local name such as ns:* keeps only the namespace test, since
                        // any local name matches.
                        if (!"*".equals(localName)) {
                            encodePath.append(" and local-name()=").
                                append("'").append(localName).append("'");
                        }
                        encodePath.append("]");

                        pathName = axisTxt + encodePath;
                    }
                }

                // Without a namespace context, or when the prefix has no URI, the step keeps its
                // prefix:name form.
                if (pathName == null) {
                    text = axisTxt + prefix + ":" + localName;
                } else {
                    text = pathName;
                }
            } else {
                // An unprefixed name is just the axis text and the name; for example, attribute id
                // gives @id and child order gives order.
                text = axisTxt + localName;
            }
            break;

        case ALL_NODE_STEP:
            text = getAxisText(pathStep);
            // Without predicates, a descendant-or-self, self or parent step is only its axis text.
            // The empty descendant-or-self text joins as "a//b", and self becomes ".".
            if (pathStep.hasPredicates() || !(text.startsWith(".") ||
                pathStep.getAxis().equals(AxisType.DESCENDANT_OR_SELF))) {
                text += "node()";
            }
            break;
        case COMMENT_NODE_STEP:
            // Comment, processing-instruction and text tests take the long axis form from
            // getAxisText, so on the attribute axis text() renders as attribute::text().
            text = getAxisText(pathStep);
            text += "comment()";
            break;
        case PROCESSING_INSTRUCTION_NODE_STEP:
            text = getAxisText(pathStep);
            text += "processing-instruction()";
            break;
        case TEXT_NODE_STEP:
            text = getAxisText(pathStep);
            text += "text()";
            break;
        default:
            throw new RuntimeException("Not supported");
        }

        // Predicates are appended in list order, each wrapped in brackets, for example
        // order[1][@id]; an empty list adds nothing.
        List<Expression> predList = pathStep.getPredicates();

        for (Expression pred : predList) {
            String predTxt = "[" + pred.getText() + "]";

            text += predTxt;
        }

        return text;
    }

    private String buildForBinaryExpression(BinaryExpression binaryExpr) {

        StringBuilder builder = new StringBuilder();

        Expression lhsExpr = binaryExpr.getLHS();
        Expression rhsExpr = binaryExpr.getRHS();

        // Every binary expression is wrapped in parentheses, so nesting keeps its grouping
        // regardless of operator precedence. For example, a = 1 combined with b gives ((a = 1) and
        // b).
        builder.append("(");
        builder.append(lhsExpr.getText()).append(" ");
        builder.append(binaryExpr.getOperator()).append(" ");
        builder.append(rhsExpr.getText());
        builder.append(")");

        return builder.toString();
    }

    private String buildForFunctionCallExpression(FunctionCallExpression functioncallExpr) {

        StringBuilder builder = new StringBuilder();

        String prefix = functioncallExpr.getPrefix();
        // An optional prefix is written as prefix:name before the parenthesised argument list.
        if ((prefix != null) && !prefix.isEmpty()) {
            builder.append(prefix);
            builder.append(":");
        }

        builder.append(functioncallExpr.getFunctionName());
        builder.append("(");

        List<Expression> params = functioncallExpr.getParameters();

        int paramSize = params.size();
        // Arguments are joined with a bare comma and no space; zero parameters give name().
        for (int i = 0; i < paramSize; i++) {
            Expression expr = params.get(i);
            builder.append(expr.getText());

            if (i < (paramSize - 1)) {
                builder.append(",");
            }
        }
        builder.append(")");

        return builder.toString();
    }

    private String buildForLocationPathExpression(LocationPathExpression locationPathExpr) {

        List<PathStep> pathStepList = locationPathExpr.getSteps();

        StringBuilder builder = new StringBuilder();

        int stepSize = pathStepList.size();

        // The leading slash is written only when there is at least one step, so an absolute path
        // with no steps yields empty text.
        if (stepSize > 0 && locationPathExpr.isAbsolute()) {
            builder.append("/");
        }

        for (int i = 0; i < stepSize; i++) {
            PathStep step = pathStepList.get(i);
            builder.append(step.getText());

            // Steps are joined with single slashes. A descendant-or-self node step renders as
            // empty text, so an absolute path made of that step followed by b becomes //b.
            if (i < (stepSize - 1)) {
                builder.append("/");
            }
        }

        return builder.toString();
    }

    private String buildForPathExpression(PathExpression pathExpr) {

        Expression filterExpr = pathExpr.getFilter();
        Expression locationExpr = pathExpr.getLocation();

        StringBuilder builder = new StringBuilder();

        builder.append(filterExpr.getText());
        // A slash is added only before a relative location path. For example, $in with a relative
        // path a/b gives $in/a/b. An absolute location already starts with its own slash, and
        // other location kinds get no separator.
        if (Expression.Type.LOCATION_PATH.equals(locationExpr.getType())) {
            LocationPathExpression locationPathExpression =
                (LocationPathExpression) locationExpr;
            if (!locationPathExpression.isAbsolute()) {
                builder.append("/");
            }
        }
        builder.append(locationExpr.getText());

        return builder.toString();
    }

    private String buildForVariableReferenceExpression(VariableReferenceExpression variableReferenceExpr) {

        String prefix = variableReferenceExpr.getPrefix();

        StringBuilder builder = new StringBuilder();

        // The variable name is written as $name, or as $prefix:name when a non-empty prefix is
        // present.
        builder.append("$");

        if ((prefix != null) && !prefix.isEmpty()) {
            builder.append(prefix);
            builder.append(":");
        }

        builder.append(variableReferenceExpr.getVariable());

        return builder.toString();
    }

    private String getAxisText(PathStep pathStep) {

        AxisType axisType = pathStep.getAxis();

        String axisTxt = "";

        PathStep.Type stepType = pathStep.getType();

        switch (stepType) {
        case NAME_STEP:
            // For name steps the child axis has no text. Otherwise the abbreviation is preferred,
            // such as @ or .., and the long form axis:: is used only when there is no symbol. An
            // axis with empty text and no symbol gives no text.
            if (!axisType.equals(AxisType.CHILD)) {
                axisTxt = (axisType.getSymbol().equalsIgnoreCase("")) ?
                    (axisType.getText().
                        equalsIgnoreCase("") ? "" :
                     axisType.getText() + "::") : axisType.getSymbol();
            }
            break;
        case ALL_NODE_STEP:
            if (!axisType.equals(AxisType.CHILD) &&
                !axisType.equals(AxisType.DESCENDANT_OR_SELF)) {

                // The abbreviation . cannot take predicates, so a self step with predicates is
                // written self::node()[...] rather than .[...].
                if (axisType.equals(AxisType.SELF) &&
                    pathStep.hasPredicates()) {
                    axisTxt = axisType.getText() + "::";
                } else {
                    axisTxt = (axisType.getSymbol().equalsIgnoreCase("")) ?
                        (axisType.getText().
                            equalsIgnoreCase("") ? "" :
                         axisType.getText() + "::") : axisType.getSymbol();
                }
            }
            break;
        case COMMENT_NODE_STEP:
        case TEXT_NODE_STEP:
        case PROCESSING_INSTRUCTION_NODE_STEP:
            // Node-type tests never use abbreviations; the child axis gives empty text, and any
            // other axis gives name::, for example parent::comment().
            axisTxt = (axisType.getText().equalsIgnoreCase("") ? "" :
                       axisType.getText() + "::");
            break;
        default:
            throw new RuntimeException("Not supported");
        }

        return axisTxt;
    }
}
