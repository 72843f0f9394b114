/*
 * Rejects an activation whose context lacks a project code or a project version by throwing an
 * exception classified as VALIDATION. The error handler step rethrows exceptions of that type
 * unchanged, without marking the project failed or creating an incident.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;

import oracle.ics.common.exception.ICSExceptionType;

public class ICSActivationBasicValidationAction implements ICSActivationSyncAction{

	@Override
	public Object execute(final ICSActivationResourceContext context) throws ICSAbstractionException {
		if (context.getProjectCode() == null) {
			throw new ICSAbstractionException("Code is null").classify(ICSExceptionType.VALIDATION);
		}
		if (context.getProjectVersion() == null) {
			throw new ICSAbstractionException("Version is null").classify(ICSExceptionType.VALIDATION);
		}
		// This step only checks its input and has no output, so it returns null.
		return null;
	}

}
