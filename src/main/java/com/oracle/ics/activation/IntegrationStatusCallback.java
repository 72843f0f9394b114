package com.oracle.ics.activation;

/**
 * Told by the activation service how the deployment of an integration ended (DEPLOYED or
 * DEPLOYMENT_FAILED).
 */
public interface IntegrationStatusCallback {

    /**
     * @param name    the integration name as activated (code_major)
     * @param version the integration version
     * @param status  the deployment status
     */
    void update(String name, String version, ActivationStatus status);
}
