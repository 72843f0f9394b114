/*
 * Turns an assign statement into generated output by choosing one ICSStitchAssignAlgorithm
 * implementation and calling performAssign with the same statement. A JSON target always gets the
 * simple-expression algorithm. Any other target is routed by the source expression type: literals
 * and scalar-returning functions or operations go to the simple path, node or node-set results go
 * to the complex path, and location paths go to the same-QName or different-QName algorithm. A
 * fresh algorithm is created on each call.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStitchStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAssignAlgorithm;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAssignDifferentQNameImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAssignExprComplexImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAssignExprSimpleImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAssignSameQNameImpl;

import oracle.apps.oic.integration.stitch.ExpressionReturnType;
import oracle.ics.common.exception.ICSExceptionType;

public class ICSStitchAssignStatement extends ICSStitchStatement {
    
    public ICSStitchAssignStatement () {
        super();
    }
    
    @Override
    public void execute(ICSStatementParameter statement) throws ICSAbstractionException {
        ICSStitchAssignAlgorithm algorithm = null;
        // A null target BPEL variable query marks the target as JSON, and every such statement
        // uses the simple-expression algorithm whatever the source expression type, so the switch
        // below only runs for targets that have a query.
        boolean isJsonAssignment = statement.getTBpelVarQuery() == null;
        if (isJsonAssignment) {
              algorithm = new ICSStitchAssignExprSimpleImpl(statement); 
        }
        else {
            switch (statement.getFExprType()) {
            case XPATH_LITERAL:
                algorithm = new ICSStitchAssignExprSimpleImpl(statement);
                break;
            case XPATH_LOCATIONPATH:  
                // Both expressions are passed with their own namespace maps, so the check sees the
                // prefixes as they resolve on each side.
                boolean isSameQName = isSameQName(statement.getFJacksonExpr(), statement.getFNamespacesMap(), 
                    statement.getTJacksonExpr(), statement.getTNamespacesMap()) ;
                if (isSameQName) {
                    algorithm = new ICSStitchAssignSameQNameImpl(statement);
                }
                else {
                    algorithm = new ICSStitchAssignDifferentQNameImpl(statement);
                }
                break;
            case XPATH_FUNCTION:
            case XPATH_OPERATION:
                // Only a node or node-set result takes the complex algorithm; other return types
                // are assigned like a literal.
                if (statement.getFExprReturnType() == ExpressionReturnType.XML_TYPE_NODE_NODESET) {
                    algorithm = new ICSStitchAssignExprComplexImpl(statement);
                }
                else {
                    algorithm = new ICSStitchAssignExprSimpleImpl(statement);
                }
                break;
            // An unlisted expression type throws here, so algorithm is never left null before
            // performAssign.
            default: throw new ICSAbstractionException("Got unknown expression type " + statement.getFExprType()).classify(ICSExceptionType.SYSTEM);
            }
        }
        algorithm.performAssign(statement);
    }

}
