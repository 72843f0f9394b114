/*
 * Removes the exported IAR file referenced by the context, if there is one. A failed deletion
 * surfaces as an IOException from commons-io FileUtils.forceDelete and is rethrown wrapped in an
 * abstraction exception classified SYSTEM.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;

import java.io.IOException;

import oracle.ics.common.exception.ICSExceptionType;

import org.apache.commons.io.FileUtils;

public class ICSActivationFinallyAction implements ICSActivationSyncAction {

	@Override
	public Object execute(final ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
		try {
			// Delete the exported IAR file
			if (integrationContext.getIARExport() != null) {
				FileUtils.forceDelete(integrationContext.getIARExport());
			}
		} catch (IOException e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		return null;
	}

}
