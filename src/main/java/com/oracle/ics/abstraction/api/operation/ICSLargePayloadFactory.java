package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.operation.osb.ICSLargePayloadImpl;

/**
 * A factory class to generate and return an ICSLargePayload object.
 */
public class ICSLargePayloadFactory
{
    private static ICSLargePayload largePayloadObj = null;

    /**
     * Creates the ICSLargePayloadImpl on the first call and returns that same object on later
     * calls.
     */
    public static ICSLargePayload getLargePayloadService()
    {
        if(largePayloadObj == null)
            largePayloadObj = new ICSLargePayloadImpl();
        return largePayloadObj;
    }
}
