/*
 * This step copies the global tracing flag from the database into the runtime trace manager once
 * per JVM. A static flag with a double check under a static lock makes only the first successful
 * run do the work. If the database has no flag yet, the default is inserted and used. Any failure
 * is logged and leaves the flag unset, so the next activation tries again. The step always returns
 * null.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamUtils;
import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManager;
import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManagerFactory;

import oracle.ics.common.diagnostics.Diag;

/**
 * Migrates Global Tracing flag from db to soa-infra
 */
public class ICSMigrateGlobalTraceFlagAction implements ICSActivationSyncAction {

    //Flag to check if migration of tracing flag is already done
    private static boolean isMigrationDone = false;
    /**
     * This is the shared lock that serialises concurrent activations trying the migration at the
     * same time.
     */
    private static Object migrationLock = new Object();
    
    /*
     * @see com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction#execute(com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext)
     */
    @Override
    public Object execute(ICSActivationResourceContext context) {
        
        // The unsynchronised check lets activations skip the lock once the migration has
        // succeeded.
        if(isMigrationDone) {
            return null;
        }
        
        synchronized (migrationLock) {
            //recheck
            if(!isMigrationDone) {
                Diag.ABSTRACTION_API.info("Trying migration of Global Tracing flag from db to soa-infra", new Object[]{});
             
                ICSTracingParamManager icsTracingParamManager =  ICSTracingParamFactory.getICSTracingParamManager();
                ICSTracingParamTypes paramTypes = null;
                
                try {
                    //read the global trace flag from db
                    paramTypes = icsTracingParamManager.readGlobalTraceFlag(ICSTracingParamTypes.Code.GlobalTraceEnable.toString(), ICSTracingParamTypes.Types.ICS_GLOBAL_TRACE_FLAG.toString(), null);
                    
                    // A null result means no flag row exists. The default is written to the
                    // database and the same default values are pushed to the runtime, so both
                    // sides agree.
                    if(paramTypes == null) {
                        //no flag stored yet, insert and use the default
                        icsTracingParamManager.insertDefaultGlobalTraceFlag();
                        paramTypes = ICSTracingParamUtils.getDefaultICSTracingParamTypes();
                    }
                    
                    //set the global trace flag to soa-infra
                    RuntimeTraceManager runtimeTraceManager = RuntimeTraceManagerFactory.getTraceManager();
                    runtimeTraceManager.updateGlobalTraceFlag(ICSTracingParamUtils.getRuntimeTraceType(paramTypes));
                    // The flag is set only after the runtime update returns. An exception from the
                    // read, the insert or the update therefore leaves the migration to be retried.
                    setMigrationDone();
                    
                    Diag.ABSTRACTION_API.info("Migration of Global Tracing flag to soa-infra successful", new Object[]{});
                }
                catch (Exception ex) {
                    Diag.ABSTRACTION_API.severe("Exception while migrating Global Tracing flag to soa-infra: ", new Object[]{ex});
                }
            }
        }
        
        return null;
    }
    
    /**
     * This is public and static, so other code can mark the migration as done without running it.
     * Later executes then return at once.
     */
    public static void setMigrationDone(){
        isMigrationDone = true;
    }
    
    public static boolean isMigrationDone() {
        return isMigrationDone;
    }


    
}
