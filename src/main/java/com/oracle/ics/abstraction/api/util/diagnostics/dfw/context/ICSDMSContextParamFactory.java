/*
 * Hands out one shared ICSDMSContextParam per ICSContextParamType from a lazily created singleton.
 * get first checks the map without locking, then rechecks under the class lock and creates the
 * implementation through createInstance. Concurrent first calls for a type therefore still end up
 * sharing one object.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class ICSDMSContextParamFactory {
    
    private final Map<ICSDMSContextParam.ICSContextParamType, ICSDMSContextParam> flyWeightMap = new ConcurrentHashMap<>();
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked check also sees a
     * fully constructed factory.
     */
    private static volatile ICSDMSContextParamFactory instance;

    private ICSDMSContextParamFactory() {
    }
    
    public static ICSDMSContextParamFactory getInstance() {
        if (instance == null) {
            synchronized (ICSDMSContextParamFactory.class) {
                if (instance == null) {
                    instance = new ICSDMSContextParamFactory();
                }
            }
        }
        return instance;
    }
    
    /**
     * A null type makes the ConcurrentHashMap lookup throw NullPointerException before any
     * creation.
     */
    public ICSDMSContextParam get (ICSDMSContextParam.ICSContextParamType type) {
        ICSDMSContextParam contextParam = flyWeightMap.get(type);
        if (contextParam == null) {
            synchronized (ICSDMSContextParamFactory.class) {
                contextParam = flyWeightMap.get(type);
                if (contextParam == null) {
                    contextParam = createInstance(type);
                    flyWeightMap.put(type, contextParam);
                }
            }
        }
        return contextParam;
    }

    /**
     * Only CONNECTION has an implementation; any other constant gets a RuntimeException.
     */
    private ICSDMSContextParam createInstance(ICSDMSContextParam.ICSContextParamType type) {
        switch (type) {
        case CONNECTION:
            ICSDMSContextParam contextParam = new ICSDMSConnectionContextParam();
            return contextParam;
        default:
            throw new RuntimeException("Not supported");
        }
    
    }
    
}
