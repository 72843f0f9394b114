package com.oracle.ics.activation;

/**
 * Kinds of artifacts the activation service deploys. The names are used as they are in the REST
 * paths of the service (shared/{name}/{type}).
 */
public enum ArtifactType {
    /** A service-bus configuration jar. */
    OSB_ARTIFACT,
    /** A process archive (SAR) of an orchestration. */
    SOA_ARTIFACT,
    /** A B2B agreement archive. */
    B2B_ARTIFACT,
    /** A lookup (DVM) archive, deployed to the process engine. */
    DVM_ARTIFACT,
    /** The shared schema and WSDL archive. */
    SHARED_ARTIFACT,
    /** A process archive shipped with the install, shared by integrations. */
    STATIC_SOA_ARTIFACT,
    /** A service-bus jar shipped with the install, shared by integrations. */
    STATIC_OSB_ARTIFACT;
}
