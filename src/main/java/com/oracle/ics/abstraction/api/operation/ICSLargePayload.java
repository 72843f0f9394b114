package com.oracle.ics.abstraction.api.operation;

/**
 * Handles the saving, retrieving and deleting of payloads.
 */
public interface ICSLargePayload
{
    /**
     * Implemented by ICSLargePayloadImpl, which ICSLargePayloadFactory hands out.
     */
    public String savePayload (String payload);
    public String retrievePayload (String payloadKey);
    public boolean deletePayload (String payloadKey);
}
