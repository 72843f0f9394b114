/*
 * Delegates saving, retrieving and deleting large payloads to the static ICSLargePayloadExternal
 * methods. Each construction also looks up an ExternalLargePayloadManager and stores it in a
 * public static field shared by all instances.
 */
package com.oracle.ics.abstraction.api.operation.osb;

import com.bea.wli.sb.resources.icsxpathfunctions.ICSLargePayloadExternal;
import com.oracle.ics.abstraction.api.operation.ICSLargePayload;

import oracle.soa.tracking.business.BusinessTrackingHelper;
import oracle.soa.tracking.business.largepayload.ExternalLargePayloadManager;

public class ICSLargePayloadImpl implements ICSLargePayload {
    
    /**
     * Reference to the Large Payload manager
     * @see ExternalLargePayloadManager
     */
    public static ExternalLargePayloadManager externalLargePayloadManager = null;

    public ICSLargePayloadImpl() {
        refreshExternalLargePayloadManager();
    }
    

    @Override
    public String savePayload(String payload) {
        return ICSLargePayloadExternal.savePayload(payload);
    }

    @Override
    public String retrievePayload(String payloadId) {
        return ICSLargePayloadExternal.retrievePayload(payloadId);
    }

    @Override
    public boolean deletePayload(String payloadId) {
        return ICSLargePayloadExternal.deletePayload(payloadId);
    }
    
    /**
     * Looks up the external large payload manager if it is not set yet
     */
    private static void refreshExternalLargePayloadManager () {
        // The lookup runs only while the shared field is null. A null result leaves it unset, so
        // the next constructor call tries again, and the first non-null manager is kept for every
        // later instance.
        if (externalLargePayloadManager == null) {
            externalLargePayloadManager = BusinessTrackingHelper.getExternalLargePayloadManager();
        }
    }
}
