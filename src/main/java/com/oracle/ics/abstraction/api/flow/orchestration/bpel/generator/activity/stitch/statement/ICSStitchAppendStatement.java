/*
 * Turns an append statement into generated output by picking one ICSStitchAppendAlgorithm
 * implementation from the kind of source ("F") expression and then calling performAppend with the
 * same statement. Literals and functions or operations with scalar results take the
 * simple-expression path, and node or node-set results take the complex path. Location paths split
 * between the same-QName and different-QName algorithms on the inherited isSameQName check. A new
 * algorithm object is built on every execute call, so no state carries over between statements.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStitchStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAppendAlgorithm;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAppendDifferentQNameImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAppendExprComplexImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAppendExprSimpleImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchAppendSameQNameImpl;

import oracle.apps.oic.integration.stitch.ExpressionReturnType;
import oracle.ics.common.exception.ICSExceptionType;

public class ICSStitchAppendStatement extends ICSStitchStatement {
    
    public ICSStitchAppendStatement () {
        super();
    }
    
    @Override
    public void execute(ICSStatementParameter statement) throws ICSAbstractionException {
        ICSStitchAppendAlgorithm algorithm =null;
        // Any expression type not listed throws a SYSTEM-classified exception, which is why
        // algorithm is always set by the time performAppend runs.
        switch (statement.getFExprType()) {
            case XPATH_LITERAL:
                algorithm = new ICSStitchAppendExprSimpleImpl(statement);
                break;
            case XPATH_LOCATIONPATH:  
                // Each side is passed with its own namespace map, so the check sees both
                // expressions together with their prefix mappings rather than only the raw text.
                boolean isSameQName = isSameQName(statement.getFJacksonExpr(), statement.getFNamespacesMap(), 
                    statement.getTJacksonExpr(), statement.getTNamespacesMap()) ;
                if (isSameQName) {
                    algorithm = new ICSStitchAppendSameQNameImpl(statement);
                }
                else {
                    algorithm = new ICSStitchAppendDifferentQNameImpl(statement);
                }
                break;
            case XPATH_FUNCTION:
            case XPATH_OPERATION:
                // Only a node or node-set result needs the complex algorithm; any other return
                // type is handled like a literal value.
                if (statement.getFExprReturnType() == ExpressionReturnType.XML_TYPE_NODE_NODESET) {
                    algorithm = new ICSStitchAppendExprComplexImpl(statement);
                }
                else {
                    algorithm = new ICSStitchAppendExprSimpleImpl(statement);
                }
                break;
            default: throw new ICSAbstractionException("Got unknown expression type " + statement.getFExprType()).classify(ICSExceptionType.SYSTEM);
        }
        algorithm.performAppend(statement);
    }

}
