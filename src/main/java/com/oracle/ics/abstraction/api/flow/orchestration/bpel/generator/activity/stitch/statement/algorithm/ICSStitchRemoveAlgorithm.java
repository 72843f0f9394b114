/*
 * Abstract contract for stitch remove steps: one method that emits the remove BPEL for a statement
 * parameter.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.algorithm;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.ICSStatementParameter;

public abstract class ICSStitchRemoveAlgorithm {

    public abstract void performRemove(ICSStatementParameter statementParameter);

}
