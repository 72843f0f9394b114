/*
 * Lazily builds and caches one ICSAuditLogManagerImpl behind a private constructor. A volatile
 * field and double-checked locking make concurrent first calls create a single instance.
 */
package com.oracle.ics.abstraction.api.persistence;

import oracle.ics.common.diagnostics.Diag;

public class ICSAuditLogManagerFactory
{
    private static volatile ICSAuditLogManager icsAuditLogManager = null;
    

    private ICSAuditLogManagerFactory()
    {
    }
    
    public static ICSAuditLogManager getAuditLogManager(){
        try{
            if(icsAuditLogManager == null){
                synchronized(ICSAuditLogManagerFactory.class)
                {
                if(icsAuditLogManager == null){
                icsAuditLogManager = new ICSAuditLogManagerImpl();
                }
                }
                Diag.ABSTRACTION_API.trace("ICSAuditLogManager initialization is successfull", new Object[0]);
            }
        }catch(Exception exc){
            // Construction failures are only logged, so this call returns null and a later call
            // tries again.
            Diag.ABSTRACTION_API.severe("Unable to initialize the ICSAuditLogManager object"+exc, new Object[0]);
        }
        return icsAuditLogManager;
    }
    
    
}
