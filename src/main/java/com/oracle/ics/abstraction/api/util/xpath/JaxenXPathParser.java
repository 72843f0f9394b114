/*
 * Turns an XPath string into a tree of this package's Expression objects, with Jaxen used only for
 * the grammar. parse has Jaxen build its own expression tree, then processExpr walks it
 * recursively and picks a handler by Jaxen interface; each handler converts its children first and
 * wraps them in an anonymous Expression or PathStep that holds the converted pieces. Location-path
 * steps go through a second dispatcher, processStep, and their predicates re-enter processExpr, so
 * nested paths, calls and predicates are all reached. Every node receives the same XpathBuilder
 * and NamespaceContext, and any Jaxen node kind without a handler aborts the whole parse with a
 * RuntimeException.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.jaxen.JaxenHandler;
import org.jaxen.expr.AdditiveExpr;
import org.jaxen.expr.AllNodeStep;
import org.jaxen.expr.BinaryExpr;
import org.jaxen.expr.CommentNodeStep;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.EqualityExpr;
import org.jaxen.expr.Expr;
import org.jaxen.expr.FilterExpr;
import org.jaxen.expr.FunctionCallExpr;
import org.jaxen.expr.LiteralExpr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.LogicalExpr;
import org.jaxen.expr.MultiplicativeExpr;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.NumberExpr;
import org.jaxen.expr.PathExpr;
import org.jaxen.expr.Predicate;
import org.jaxen.expr.ProcessingInstructionNodeStep;
import org.jaxen.expr.RelationalExpr;
import org.jaxen.expr.Step;
import org.jaxen.expr.TextNodeStep;
import org.jaxen.expr.UnaryExpr;
import org.jaxen.expr.UnionExpr;
import org.jaxen.expr.VariableReferenceExpr;
import org.jaxen.expr.XPathExpr;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

import com.oracle.ics.abstraction.api.util.xpath.Expression.BinaryExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.FilterExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.FunctionCallExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LiteralExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression.PathStep;
import com.oracle.ics.abstraction.api.util.xpath.Expression.LocationPathExpression.PathStep.PathNameStep;
import com.oracle.ics.abstraction.api.util.xpath.Expression.NumberExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.PathExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.UnaryExpression;
import com.oracle.ics.abstraction.api.util.xpath.Expression.VariableReferenceExpression;

/**
 * XPath parsing utility using Jaxen XPath parsing library.
 */
public class JaxenXPathParser {

    /**
     * Private so the class is never instantiated; all entry points are static and the class has no
     * fields, so separate parses share no state.
     */
    private JaxenXPathParser() {

    }

    /**
     * Parses an expression.
     * 
     * @param xpathExpression
     * @param xpathBuilder
     * @return an expression.
     * @throws Exception
     */
    public static Expression parse(String xpathExpression, XpathBuilder xpathBuilder) throws Exception {
        // Passes a null namespace context, so every node of the returned tree reports null from
        // getNamespaceContext.
        return parse(xpathExpression, xpathBuilder, null);
    }

    /**
     * Parses an expression with the given namespace context.
     * 
     * @param xpathExpression
     * @param xpathBuilder
     * @param namespaceContext
     * @return an expression.
     * @throws Exception
     */
    public static Expression parse(String xpathExpression, XpathBuilder xpathBuilder, NamespaceContext namespaceContext)
            throws Exception {
        // Syntax errors come from the Jaxen reader here, before any conversion starts; a string
        // that parses but holds an unsupported construct fails later, in processExpr, with a
        // RuntimeException instead.
        Expr expr = getJaxenExpr(xpathExpression);
        // The tree is fully built when this returns: each child is converted while its parent is
        // constructed, so later getters only read stored fields, except getText and getBinaryType,
        // which are computed on each call.
        return processExpr(expr, xpathBuilder, namespaceContext);
    }

    /**
     * Parses the xpath expression using Jaxen.
     * 
     * @param xpathExpression
     * @return A Jaxen expression.
     * @throws Exception
     */
    private static Expr getJaxenExpr(String xpathExpression) throws Exception {
        // A new reader and handler are created per call, so nothing from an earlier parse can
        // carry into this one.
        XPathReader reader = XPathReaderFactory.createReader();
        JaxenHandler handler = new JaxenHandler();
        // The handler needs a factory to create the Expr objects it assembles; DefaultXPathFactory
        // yields Jaxen's standard implementations, whose interfaces processExpr and processStep
        // test for.
        handler.setXPathFactory(new DefaultXPathFactory());
        reader.setXPathHandler(handler);
        reader.parse(xpathExpression);
        XPathExpr xpathExp = handler.getXPathExpr();
        // Only the root expression is returned; the XPathExpr wrapper around it holds nothing the
        // conversion uses.
        return xpathExp.getRootExpr();
    }

    /**
     * The first matching Jaxen interface wins, so the order of these tests decides which handler
     * gets a node that implements more than one of them. Handlers call back in for operands,
     * parameters, path parts and predicates, which makes the conversion depth-first.
     */
    private static Expression processExpr(Expr expr, XpathBuilder xpathBuilder,
                                                         NamespaceContext namespaceContext) {
        Expression expression;
        if (expr instanceof BinaryExpr) {
            expression = handleBinaryExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof FunctionCallExpr) {
            expression = handleFunctionCallExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof LocationPath) {
            expression = handleLocationPathExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof PathExpr) {
            expression = handlePathExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof FilterExpr) {
            expression = handleFilterExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof LiteralExpr) {
            expression = handleLiteralExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof VariableReferenceExpr) {
            expression = handleVariableReferenceExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof NumberExpr) {
            expression = handleNumberExpression(expr, xpathBuilder, namespaceContext);
        } else if (expr instanceof UnaryExpr) {
            expression = handleUnaryExpression(expr, xpathBuilder, namespaceContext);
        } else {
            // Any other Expr kind, and also a null child, matches none of the tests above and ends
            // the whole parse here; no partial tree is returned.
            throw new RuntimeException("Not supported");
        }
        return expression;
    }

    private static Expression handleBinaryExpression(Expr expr, XpathBuilder xpathBuilder,
                                                     NamespaceContext namespaceContext) {
        // The operands are converted in the field initializers below, which run in declaration
        // order when the anonymous object is created, so the left side is fully converted before
        // the right and an unsupported node on either side makes construction throw.
        final BinaryExpr binExpr = (BinaryExpr)expr;
        return new BinaryExpression() {

            private final Expression lhs = processExpr(binExpr.getLHS(), xpathBuilder, namespaceContext);
            private final Expression rhs = processExpr(binExpr.getRHS(), xpathBuilder, namespaceContext);
            // Kept as the operator string Jaxen reports; it is not mapped to anything, and the
            // BinaryType is worked out separately.
            private final String operator = binExpr.getOperator();
            private final Type type = Type.BINARY;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                // Without a builder the text is Jaxen's rendering of the original node; with one,
                // the builder receives this wrapper and can render it from the converted children.
                // Every node and step type below makes the same choice.
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public Expression getRHS() {
                return rhs;
            }

            @Override
            public String getOperator() {
                return operator;
            }

            @Override
            public Expression getLHS() {
                return lhs;
            }

            @Override
            public BinaryType getBinaryType() {
                // Derived from the Jaxen class on each call rather than stored, so a binary node
                // of another kind is still created without error and only throws when this is
                // asked; for "a or b" the LogicalExpr branch gives LOGICAL.
                BinaryType binaryType;
                if (expr instanceof AdditiveExpr) {
                    binaryType = BinaryType.ADDITIVE;
                } else if (expr instanceof EqualityExpr) {
                    binaryType = BinaryType.EQUALITY;
                } else if (expr instanceof LogicalExpr) {
                    binaryType = BinaryType.LOGICAL;
                } else if (expr instanceof MultiplicativeExpr) {
                    binaryType = BinaryType.MULTIPLICATIVE;
                } else if (expr instanceof RelationalExpr) {
                    binaryType = BinaryType.RELATIONAL;
                } else if (expr instanceof UnionExpr) {
                    binaryType = BinaryType.UNION;
                } else {
                    throw new RuntimeException("Not supported");
                }
                return binaryType;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                // The same context object passed to parse, or null from the two-argument overload;
                // it is only handed back here and not used during conversion.
                return namespaceContext;
            }

        };
    }

    private static Expression handleFunctionCallExpression(Expr expr, XpathBuilder xpathBuilder,
                                                           NamespaceContext namespaceContext) {
        final FunctionCallExpr functionExpr = (FunctionCallExpr)expr;

        // Parameters are converted before the wrapper exists and in call order, so index 0 holds
        // the first argument; a function called with no arguments gets an empty list.
        final List<Expression> parameters = new ArrayList<>();

        @SuppressWarnings("unchecked")
        List<Expr> exprParams = (List<Expr>)functionExpr.getParameters();
        for (Expr param : exprParams) {
            parameters.add(processExpr(param, xpathBuilder, namespaceContext));
        }

        return new FunctionCallExpression() {

            // Name and prefix are stored separately as Jaxen reports them, so the name alone does
            // not carry the prefix.
            private final String functionName = functionExpr.getFunctionName();
            private final String prefix = functionExpr.getPrefix();
            private final List<Expression> params = parameters;
            private final Type type = Type.FUNCTION_CALL;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public String getFunctionName() {
                return functionName;
            }

            @Override
            public String getPrefix() {
                return prefix;
            }

            @Override
            public List<Expression> getParameters() {
                // Read-only view over the list built above, so callers cannot add or remove
                // parameters, although the Expression objects inside are shared.
                return Collections.unmodifiableList(params);
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleLocationPathExpression(Expr expr, XpathBuilder xpathBuilder,
                                                           NamespaceContext namespaceContext) {
        
        final LocationPath locPathExpr = (LocationPath)expr;
        // Steps keep their source order; for "/a/b" the list holds the step for a, then the one
        // for b, and the leading slash makes isAbsolute true.
        final List<PathStep> locationPathSteps = new ArrayList<>();
        
        @SuppressWarnings("unchecked")
        List<Step> steps = (List<Step>)locPathExpr.getSteps();
        // processStep throws for an unsupported step kind, which abandons the whole path rather
        // than skipping that step.
        for (Step step : steps) {
            locationPathSteps.add(processStep(step, xpathBuilder, namespaceContext));
        }

        return new LocationPathExpression() {

            private final boolean isAbsolute = locPathExpr.isAbsolute();
            private final List<PathStep> steps = locationPathSteps;
            private final Type type = Type.LOCATION_PATH;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public List<PathStep> getSteps() {
                // Read-only view, as with function parameters; the list is not handed out anywhere
                // else.
                return Collections.unmodifiableList(this.steps);
            }

            @Override
            public boolean isAbsolute() {
                return isAbsolute;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handlePathExpression(Expr expr, XpathBuilder xpathBuilder,
                                                   NamespaceContext namespaceContext) {
        // The value returned by simplify is not used; the filter and location parts are read again
        // from pathExpr in the initializers below.
        final PathExpr pathExpr = (PathExpr)expr;

        // Simplify the filter and location parts before reading them.
        pathExpr.simplify();

        return new PathExpression() {

            // Each part goes through processExpr, so it may become any supported expression kind,
            // and the filter is converted before the location part.
            private final Expression filter = processExpr(pathExpr.getFilterExpr(), xpathBuilder, namespaceContext);
            private final Expression location = processExpr(pathExpr.getLocationPath(), xpathBuilder, namespaceContext);
            private final Type type = Type.PATH;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public Expression getFilter() {
                return filter;
            }

            @Override
            public Expression getLocation() {
                return location;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleFilterExpression(Expr expr, XpathBuilder xpathBuilder,
                                                     NamespaceContext namespaceContext) {
        // Only type, text and namespace context are exposed; the Jaxen filter's inner expression
        // and predicates are not converted into child nodes, so getText is the only view of its
        // content.
        return new FilterExpression() {

            private final Type type = Type.FILTER;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleLiteralExpression(Expr expr, XpathBuilder xpathBuilder, NamespaceContext namespaceContext) {
        final LiteralExpr literalExpr = (LiteralExpr)expr;
        return new LiteralExpression() {

            // Stored once at construction; getText is computed separately on each call and is not
            // derived from this value.
            private final String literal = literalExpr.getLiteral();
            private final Type type = Type.LITERAL;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public String getLiteral() {
                return literal;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleVariableReferenceExpression(Expr expr, XpathBuilder xpathBuilder,
                                                                NamespaceContext namespaceContext) {
        final VariableReferenceExpr variableRefExpr = (VariableReferenceExpr)expr;

        return new VariableReferenceExpression() {

            // Prefix and variable name are stored apart as Jaxen reports them for a reference such
            // as $p:v, leaving any prefix lookup to the caller.
            private final String prefix = variableRefExpr.getPrefix();
            private final String vairable = variableRefExpr.getVariableName();
            private final Type type = Type.VARIABLE_REFERENCE;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public String getPrefix() {
                return prefix;
            }

            @Override
            public String getVariable() {
                return vairable;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleNumberExpression(Expr expr, XpathBuilder xpathBuilder,
                                                                NamespaceContext namespaceContext) {
        final NumberExpr numberExpr = (NumberExpr)expr;

        return new NumberExpression() {

            // Holds whatever Number object Jaxen produced for the literal; no conversion or
            // rounding is done here.
            private final Number number = numberExpr.getNumber();
            private final Type type = Type.NUMBER;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public Number getNumber() {
                return number;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static Expression handleUnaryExpression(Expr expr, XpathBuilder xpathBuilder,
                                                                NamespaceContext namespaceContext) {
        final UnaryExpr unaryExpr = (UnaryExpr)expr;

        return new UnaryExpression() {

            // Converted eagerly, like binary operands; only the operand is kept, so the wrapper
            // carries no operator string of its own.
            private final Expression expression = processExpr(unaryExpr.getExpr(), xpathBuilder, namespaceContext);
            private final Type type = Type.UNARY;

            @Override
            public Type getType() {
                return type;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    text = expr.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public Expression getExpression() {
                return this.expression;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    /**
     * Name tests get a wrapper that also exposes prefix and local name, while the other node tests
     * share one generic wrapper that learns its kind only from the type argument.
     */
    private static PathStep processStep(Step step, XpathBuilder xpathBuilder, NamespaceContext namespaceContext) {
        PathStep pathStep;
        if (step instanceof NameStep) {
            pathStep = handleNameStep(step, PathStep.Type.NAME_STEP, xpathBuilder, namespaceContext);
        } else if (step instanceof AllNodeStep) {
            pathStep = handleStep(step, PathStep.Type.ALL_NODE_STEP, xpathBuilder, namespaceContext);
        } else if (step instanceof CommentNodeStep) {
            pathStep = handleStep(step, PathStep.Type.COMMENT_NODE_STEP, xpathBuilder, namespaceContext);
        } else if (step instanceof ProcessingInstructionNodeStep) {
            pathStep = handleStep(step, PathStep.Type.PROCESSING_INSTRUCTION_NODE_STEP, xpathBuilder, namespaceContext);
        } else if (step instanceof TextNodeStep) {
            pathStep = handleStep(step, PathStep.Type.TEXT_NODE_STEP, xpathBuilder, namespaceContext);
        } else {
            // Any other step class stops the parse here, just as processExpr does for an unknown
            // expression kind.
            throw new RuntimeException("Not Supported");
        }
        return pathStep;
    }

    private static PathStep handleNameStep(Step step, PathStep.Type type, XpathBuilder xpathBuilder,
                                           NamespaceContext namespaceContext) {
        final NameStep nameStep = (NameStep)step;

        // Predicates are converted in source order, so for "a[1][@b]" the list holds two entries
        // and the first comes from [1].
        final List<Expression> predicateExprs = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Predicate> predicates = step.getPredicates();
        for (Predicate predicate : predicates) {
            // simplify lets Jaxen reduce the predicate's expression in place before getExpr reads
            // it, so the converted tree follows the reduced form rather than necessarily the
            // written one.
            predicate.simplify();
            Expr expr = predicate.getExpr();
            Expression processExpr = processExpr(expr, xpathBuilder, namespaceContext);
            predicateExprs.add(processExpr);
        }

        return new PathNameStep() {

            private final String prefix = nameStep.getPrefix();
            private final String name = nameStep.getLocalName();
            private final List<Expression> predicates = predicateExprs;
            // Must stay below the predicates field: initializers run in declaration order, and
            // moving this above would read a null list and throw NullPointerException at
            // construction.
            private final boolean hastPredicates = !this.predicates.isEmpty();
            // Jaxen reports the axis as an int code, which is mapped once here to an AxisType; the
            // helper it calls uses only its argument, so calling it during field initialization is
            // fine.
            private final AxisType axisType = getAxisType(nameStep.getAxis());
            private final Type stepType = type;

            @Override
            public List<Expression> getPredicates() {
                // Returns the list built above itself, not a copy or a view, so a change made
                // through it shows in later calls.
                return predicates;
            }

            // Linear scan over the AxisType constants, comparing each type field with the Jaxen
            // code; the first equal constant wins, and a code with no match yields INVALID_AXIS
            // instead of an exception.
            private AxisType getAxisType(int type) {
                AxisType axisType = AxisType.INVALID_AXIS;
                for (AxisType axis : AxisType.values()) {
                    if (axis.type == type) {
                        axisType = axis;
                        break;
                    }
                }
                return axisType;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    // Without a builder the text is Jaxen's own rendering of the step; with one,
                    // the builder receives this wrapper.
                    text = step.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public String getPrefix() {
                return prefix;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean hasPredicates() {
                return hastPredicates;
            }

            @Override
            public AxisType getAxis() {
                return axisType;
            }

            @Override
            public Type getType() {
                return stepType;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

    private static PathStep handleStep(Step step, PathStep.Type type, XpathBuilder xpathBuilder,
                                       NamespaceContext namespaceContext) {
        // Same predicate conversion as for name steps; these node tests carry no name, so only the
        // axis, the predicates and the passed-in kind are kept.
        final List<Expression> predicateExprs = new ArrayList<>();

        @SuppressWarnings("unchecked")
        List<Predicate> predicates = step.getPredicates();
        for (Predicate predicate : predicates) {
            predicate.simplify();
            Expr expr = predicate.getExpr();
            Expression processExpr = processExpr(expr, xpathBuilder, namespaceContext);
            predicateExprs.add(processExpr);
        }

        return new PathStep() {

            private final List<Expression> predicates = predicateExprs;
            // As in the name-step wrapper, this must follow the predicates field or it would read
            // null.
            private final boolean hasPredicates = !this.predicates.isEmpty();
            // Uses the local getAxisType below, which has the same INVALID_AXIS fallback as the
            // name-step version.
            private final AxisType axisType = getAxisType(step.getAxis());
            private final Type stepType = type;

            private AxisType getAxisType(int type) {
                AxisType axisType = AxisType.INVALID_AXIS;
                for (AxisType axis : AxisType.values()) {
                    if (axis.type == type) {
                        axisType = axis;
                        break;
                    }
                }
                return axisType;
            }

            @Override
            public List<Expression> getPredicates() {
                // Returns the same uncopied list as the name-step wrapper does.
                return predicates;
            }

            @Override
            public String getText() {
                String text;
                if (xpathBuilder == null) {
                    // Without a builder the Jaxen step renders itself; with one, the builder
                    // receives this wrapper and can check getType for the node-test kind.
                    text = step.getText();
                } else {
                    text = xpathBuilder.getText(this);
                }
                return text;
            }

            @Override
            public AxisType getAxis() {
                return axisType;
            }

            @Override
            public boolean hasPredicates() {
                return hasPredicates;
            }

            @Override
            public Type getType() {
                return stepType;
            }

            @Override
            public NamespaceContext getNamespaceContext() {
                return namespaceContext;
            }
        };
    }

}
