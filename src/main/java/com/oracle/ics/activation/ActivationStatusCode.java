package com.oracle.ics.activation;

/**
 * Status codes of the activation service. Phase 1 (generation) answers ACTIVATION_PENDING,
 * ACTIVATED, ACTIVATION_FAILED, NOT_ACTIVATED or DEACTIVATION_FAILED; phase 2 (deployment of the
 * generated artifacts) answers DEPLOYED, DEPLOYMENT_FAILED, NOT_DEPLOYED or UNDEPLOYMENT_FAILED.
 */
public enum ActivationStatusCode {
    ACTIVATION_PENDING,
    ACTIVATED,
    ACTIVATION_FAILED,
    NOT_ACTIVATED,
    DEACTIVATION_FAILED,
    DEPLOYED,
    DEPLOYMENT_FAILED,
    NOT_DEPLOYED,
    UNDEPLOYMENT_FAILED;
}
