/*
 * Defines the read-only model of a parsed XPath expression that DefaultXpathBuilder turns back
 * into text and EBXpathUtils inspects. Each node reports a Type tag, and callers switch on that
 * tag and cast to the matching nested interface. Location paths hold an ordered list of PathStep
 * objects, each with an axis, a node test and predicate expressions. Expressions and steps both
 * expose a NamespaceContext, which the builder uses to turn step prefixes into namespace URIs.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import java.util.List;

import javax.xml.namespace.NamespaceContext;

public interface Expression {

    /**
     * The tag an implementation returns must match the nested interface it implements, because
     * DefaultXpathBuilder and EBXpathUtils cast based on it. FILTER is the only tag with no cast
     * in the builder.
     */
    public static enum Type {
        BINARY,
        FUNCTION_CALL,
        LOCATION_PATH,
        PATH,
        FILTER,
        LITERAL,
        VARIABLE_REFERENCE,
        NUMBER,
        UNARY
    }

    Type getType();

    String getText();
    NamespaceContext getNamespaceContext();

    public static interface FilterExpression extends Expression {
    }

    public static interface UnaryExpression extends Expression {
        Expression getExpression();
    }

    public static interface BinaryExpression extends Expression {

        /**
         * Groups operators by kind; DefaultXpathBuilder ignores this and writes only
         * getOperator().
         */
        public enum BinaryType {
            ADDITIVE,
            EQUALITY,
            LOGICAL,
            MULTIPLICATIVE,
            RELATIONAL,
            UNION
        }

        Expression getLHS();

        Expression getRHS();

        /**
         * Written verbatim between single spaces by the builder, for example "=" in (a = 1).
         */
        String getOperator();

        BinaryType getBinaryType();
    }

    public static interface LiteralExpression extends Expression {
        String getLiteral();
    }

    public static interface NumberExpression extends Expression {
        /**
         * Rendered with String.valueOf, and exponent notation is expanded to plain digits.
         */
        Number getNumber();
    }

    public static interface PathExpression extends Expression {
        /**
         * When this is a variable reference, EBXpathUtils takes its name as the base variable of
         * the whole path.
         */
        Expression getFilter();

        Expression getLocation();
    }

    public static interface VariableReferenceExpression extends Expression {

        /**
         * The builder treats both null and empty as no prefix.
         */
        String getPrefix();

        //Name of the variable. Excludes the '$'.
        String getVariable();
    }

    public static interface LocationPathExpression extends Expression {

        List<PathStep> getSteps();

        /**
         * Controls whether the builder writes a leading slash and whether a path expression adds a
         * separator before this location.
         */
        boolean isAbsolute();

        public static interface PathStep {

            public static enum Type {
                NAME_STEP,
                ALL_NODE_STEP,
                COMMENT_NODE_STEP,
                PROCESSING_INSTRUCTION_NODE_STEP,
                TEXT_NODE_STEP
            }

            /**
             * Each axis has a long name, written as name::, and an abbreviation that is empty when
             * none exists. Only ATTRIBUTE, PARENT and SELF have abbreviations (@, .., .). CHILD
             * and INVALID_AXIS have neither, so they render with no axis text at all.
             */
            public enum AxisType {
                ANCESTOR(4) {
                    @Override
                    public String getText() {
                        return "ancestor";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                ANCESTOR_OR_SELF(13) {
                    @Override
                    public String getText() {
                        return "ancestor-or-self";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                ATTRIBUTE(9) {
                    @Override
                    public String getText() {
                        return "attribute";
                    }

                    @Override
                    public String getSymbol() {
                        return "@";
                    }
                },
                CHILD(1) {
                    @Override
                    public String getText() {
                        return EMPTY_STRING;
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                DESCENDANT(2) {
                    @Override
                    public String getText() {
                        return "descendant";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                DESCENDANT_OR_SELF(12) {
                    @Override
                    public String getText() {
                        return "descendant-or-self";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                FOLLOWING(7) {
                    @Override
                    public String getText() {
                        return "following";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                FOLLOWING_SIBLING(5) {
                    @Override
                    public String getText() {
                        return "following-sibling";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                INVALID_AXIS(0) {
                    @Override
                    public String getText() {
                        return EMPTY_STRING;
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                NAMESPACE(10) {
                    @Override
                    public String getText() {
                        return "namespace";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                PARENT(3) {
                    @Override
                    public String getText() {
                        return "parent";
                    }

                    @Override
                    public String getSymbol() {
                        return "..";
                    }
                },
                PRECEDING(8) {
                    @Override
                    public String getText() {
                        return "preceding";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                PRECEDING_SIBLING(6) {
                    @Override
                    public String getText() {
                        return "preceding-sibling";
                    }

                    @Override
                    public String getSymbol() {
                        return EMPTY_STRING;
                    }
                },
                SELF(11) {
                    @Override
                    public String getText() {
                        return "self";
                    }

                    @Override
                    public String getSymbol() {
                        return ".";
                    }
                };

                private static final String EMPTY_STRING = "";

                public final int type;

                private AxisType(int type) {
                    this.type = type;
                }

                public abstract String getText();

                public abstract String getSymbol();
            }

            Type getType();

            /**
             * Rendered in list order, each one in its own brackets after the node test.
             */
            List<Expression> getPredicates();

            AxisType getAxis();

            /**
             * The builder checks this to choose between . and self:: and to decide whether node()
             * must be written. It then iterates getPredicates(), so the two must agree.
             */
            boolean hasPredicates();

            String getText();

            /**
             * May be null. Name steps then keep their prefix:name form instead of a
             * namespace-uri() test.
             */
            NamespaceContext getNamespaceContext();

            public static interface PathNameStep extends PathStep {
                /**
                 * May be "*". With a resolvable prefix, the builder then emits only the namespace
                 * test.
                 */
                String getName();
                String getPrefix();
            }
        }
    }

    public static interface FunctionCallExpression extends Expression {

        String getFunctionName();

        String getPrefix();

        /**
         * Written in list order as comma-separated arguments.
         */
        List<Expression> getParameters();
    }
}
