/*
 * Shared contract for setting, reading and clearing named diagnostic values, with the key strings
 * and the type enum the factory uses to pick an implementation.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.context;

public interface ICSDMSContextParam {
    
    public String CONTEXT_PARAM_PREFIX = "ICSContextParameterDescriptor";
    public String CONNECTION_CODE_PARAM_KEY = "oracle.ics.resource.appinstance.code";
    
    public enum ICSContextParamType {
        CONNECTION;
    }
    
    public void setContextParam (String key, String paramValue);
    public String getContextParam (String key);
    public void clearContextParam (String key);
    
}
