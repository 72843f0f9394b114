/*
 * Keeps the connection code of the current request in the Oracle DMS execution context so
 * diagnostics can read it later. A descriptor is built once in the static initializer. Each of the
 * set, get and clear methods then looks up the current thread's ExecutionContext and acts only
 * when the key equals CONNECTION_CODE_PARAM_KEY.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.context;

import oracle.dms.context.ContextParameterDescriptor;
import oracle.dms.context.ContextParameterFactory;
import oracle.dms.context.DMSContextManager;
import oracle.dms.context.ExecutionContext;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSDMSConnectionContextParam implements ICSDMSContextParam {
    
    /**
     * Built once at class load and shared by every instance, so it exists before any method below
     * reads or writes through it.
     */
    private static ContextParameterDescriptor connectionCode;
    static {
        ContextParameterFactory factory = DMSContextManager.getContextParameterFactory();
        connectionCode =
            factory.createDescriptor(CONNECTION_CODE_PARAM_KEY, AbstractionAPIMessageResourceBundle.class,
                                     "ICSContextParameterDescriptor",
                                                            26, 
                                                            0,
                                                            true, ContextParameterDescriptor.Scope.LOCAL_CONTEXT_FAMILY_PLUS_CHILDREN_AND_DB,
                                                            null,
                                                            Integer.MAX_VALUE);
    }
    
    /**
     * Keys that are not valid strings, or that are not the connection key, are silently ignored
     * and nothing is stored.
     */
    public void setContextParam(String key, String paramValue) {
        ExecutionContext ctx = ExecutionContext.get();
        if (ICSCommonUtils.isValidString(key)) {
            switch (key) {
            case CONNECTION_CODE_PARAM_KEY:
                ctx.setValue(connectionCode, paramValue);
                break;
            default:
            }
        }
    }

    /**
     * Returns null for unknown or invalid keys, as well as when no code has been set.
     */
    public String getContextParam(String key) {
        String value = null;
        ExecutionContext ctx = ExecutionContext.get();
        if (ICSCommonUtils.isValidString(key)) {
            switch (key) {
            case CONNECTION_CODE_PARAM_KEY:
                value = ctx.getValue(connectionCode);
                break;
            default:
            }
        }
        return value;
    }

    /**
     * Clearing writes null through the same descriptor; any other key leaves the context
     * unchanged.
     */
    public void clearContextParam(String key) {
        ExecutionContext ctx = ExecutionContext.get();
        if (ICSCommonUtils.isValidString(key)) {
            switch (key) {
            case CONNECTION_CODE_PARAM_KEY:
                ctx.setValue(connectionCode, null);
                break;
            default:
            }
        }
    }
    
    
}
