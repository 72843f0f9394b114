/*
 * Declares conversion of a single location path step, or a whole Expression, into text.
 */
package com.oracle.ics.abstraction.api.util.xpath;

public interface XpathBuilder {
    
    public String getText(Expression.LocationPathExpression.PathStep pathStep);
    
    public String getText(Expression expression);

}
