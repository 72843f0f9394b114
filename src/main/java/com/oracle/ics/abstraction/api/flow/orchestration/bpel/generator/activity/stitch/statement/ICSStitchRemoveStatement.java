/*
 * Handles a remove statement by passing it to a new ICSStitchRemoveImpl on each call. Unlike
 * append and assign, it makes no choice of algorithm and declares no checked exception.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStitchStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchRemoveAlgorithm;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm.ICSStitchRemoveImpl;

public class ICSStitchRemoveStatement extends ICSStitchStatement {
    
    public ICSStitchRemoveStatement () {
        super();
    }
    
    @Override
    public void execute(ICSStatementParameter statement){
        // The statement is passed to performRemove, not to the constructor.
        ICSStitchRemoveAlgorithm algorithm = new ICSStitchRemoveImpl();
        algorithm.performRemove(statement);
    }
}
