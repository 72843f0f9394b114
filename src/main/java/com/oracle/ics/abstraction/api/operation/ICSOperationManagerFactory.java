/*
 * Hands out one lazily created operation manager per technology type, "OSB" or "BPEL" matched
 * case-insensitively, after registering the activation steps once when the class loads.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationFrameworkConfigLoader;
import com.oracle.ics.abstraction.api.operation.bpel.ICSBPELOperationManager;
import com.oracle.ics.abstraction.api.operation.osb.ICSOSBOperationManager;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Factory Class for ICSOperationManager , provides instances of the <br/>
 * Operation Managers based on the technology Type
 */
public class ICSOperationManagerFactory {

    static {
        ICSActivationFrameworkConfigLoader.registerActivationSteps();
    }
    private static ICSOperationManager opOSBManager =  null;
    private static ICSBPELOperationManager opBPELManager = null;

    /**
     * The class lock stops concurrent first calls from building two managers of one type.
     */
    public static synchronized ICSOperationManager getOperationManager(String technologyType) {
        try {
            // A null technologyType throws NullPointerException here, which the catch below turns
            // into a null return.
            if (technologyType.equalsIgnoreCase("OSB")) {
                if(opOSBManager==null){
                    opOSBManager = new ICSOSBOperationManager();    
                }

                return opOSBManager;
            }
            else if(technologyType.equalsIgnoreCase("BPEL")){
                if(opBPELManager==null){
                    opBPELManager = new ICSBPELOperationManager();
                }
                return opBPELManager;
            } else {
                // Any other type, for example "SOA", yields null, so callers must check the
                // result.
                return null;
            }

        } catch (Exception ex) {
            // A failing constructor leaves the field null, so the next call tries to build the
            // manager again.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ex);
            return null;
        }
    }
}
