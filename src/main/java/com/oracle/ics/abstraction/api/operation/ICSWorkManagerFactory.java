/*
 * Lazily creates one work-manager handler on the first request and returns that same instance on
 * later calls.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.operation.osb.ICSWorkManagerHandler;

public class ICSWorkManagerFactory{
    
    private static ICSWorkManager icsWorkManager;
    
    public static ICSWorkManager getIcsWorkManager() {
        
        if(icsWorkManager==null){
            icsWorkManager = new ICSWorkManagerHandler();
        }
        return icsWorkManager;
    }

}
