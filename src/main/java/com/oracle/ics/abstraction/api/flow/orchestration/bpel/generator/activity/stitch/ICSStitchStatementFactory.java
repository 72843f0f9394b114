/*
 * Singleton that turns an ICSStatementParameter's statement type into a new ICSStitchStatement for
 * that kind of statement.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchAppendStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchAssignStatement;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement.ICSStitchRemoveStatement;

public class ICSStitchStatementFactory {

	private static ICSStitchStatementFactory INSTANCE;

	private ICSStitchStatementFactory() {
	}

	/**
	 * Created on the first call; the null check is repeated inside the class lock so that
	 * concurrent first calls create a single instance.
	 */
	public static ICSStitchStatementFactory getInstance() {
		if (null == INSTANCE) {
			synchronized (ICSStitchStatementFactory.class) {
				if (null == INSTANCE) {
					INSTANCE = new ICSStitchStatementFactory();
				}
			}
		}

		return INSTANCE;
	}

	/**
	 * Returns a new statement object on each call. A null type throws NullPointerException at the
	 * enum switch; the default branch is reached only by a type other than the three listed.
	 */
	public ICSStitchStatement createICSStitchStatement(ICSStatementParameter statement) {
		ICSStitchStatement icsStatement = null;
		switch (statement.getStType()) {
		case ASSIGN:
			icsStatement = new ICSStitchAssignStatement();
			break;
		case APPEND:
			icsStatement = new ICSStitchAppendStatement();
			break;
		case REMOVE:
			icsStatement = new ICSStitchRemoveStatement();
			break;
		default:
			throw new RuntimeException("Unknown statement type defined");
		}

		return icsStatement;
	}
}
