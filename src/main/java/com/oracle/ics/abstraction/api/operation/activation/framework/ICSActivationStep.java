/*
 * Pairs one ICSActivationSyncAction with an optional map of string parameters, so that a step to
 * run and its settings travel together; setters can replace either reference later.
 */
package com.oracle.ics.abstraction.api.operation.activation.framework;

import java.util.Map;

public class ICSActivationStep {
    private ICSActivationSyncAction syncAction;
    private Map<String,String> paramsMap;
    
    /**
     * Leaves paramsMap null, so callers of getParamsMap must allow for a missing map.
     */
    public ICSActivationStep(ICSActivationSyncAction syncAction){
        this.syncAction = syncAction;
    }
    
    public ICSActivationStep(ICSActivationSyncAction syncAction, Map<String,String> paramsMap){
        this.syncAction = syncAction;
        this.paramsMap = paramsMap;
    }
    
    public void setSyncAction(ICSActivationSyncAction syncAction){
        this.syncAction = syncAction;
    }
    
    public ICSActivationSyncAction getSyncAction(){
        return syncAction;
    }

    public void setParamsMap(Map<String,String> paramsMap){
        this.paramsMap = paramsMap;
    }
    
    public Map<String,String> getParamsMap(){
        return paramsMap;
    }
    
}
