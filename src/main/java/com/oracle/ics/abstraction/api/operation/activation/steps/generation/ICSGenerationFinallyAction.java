package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;

import oracle.ics.common.diagnostics.Diag;

/**
 * ICSGenerationFinallyAction class  instance is used to delete the Directory which holds the temporary activtion package and related artifacts.
 */
public class ICSGenerationFinallyAction implements ICSActivationSyncAction
{
    /**
     * Delete the Directory which holds the temporary activtion package and related artifacts.
     */
    @Override
    public Object execute(
            ICSActivationResourceContext activationResourceContext) throws ICSAbstractionException
    {

            // Null when the construct step failed before recording its working directory; then
            // there is nothing to remove.
            if (activationResourceContext.getDirToDelete() != null) {
                File packageDir = new File(activationResourceContext.getDirToDelete().toString());
                // Deletion errors are only logged, not rethrown, so cleanup never replaces the
                // outcome of the earlier steps.
                try {
                    if (packageDir.exists()) {
                        ICSUtils.delete(packageDir);
                    }
                } catch (Exception e) {
                    Diag.ABSTRACTION_API.severe("Exception while deleting package dir:", new Object[] {packageDir, e});
                }
            }
          return null;

    }
}
