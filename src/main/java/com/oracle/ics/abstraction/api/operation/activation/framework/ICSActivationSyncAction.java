/*
 * Defines one activation action: execute works on the shared resource context, returns any object,
 * and may throw ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.operation.activation.framework;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public interface ICSActivationSyncAction {

    public Object execute(ICSActivationResourceContext actionResourceContext) throws ICSAbstractionException;

   
}
