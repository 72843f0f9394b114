package com.oracle.ics.activation;

import java.util.List;

/**
 * What generation returns for an integration: the artifacts to deploy for it, and the static
 * artifacts shipped with the install that it needs deployed once.
 */
public interface IntegrationFlow {

    String getName();

    String getVersion();

    List<IntegrationArtifact> getArtifacts();

    String getChecksum();

    /** Adds one artifact to the flow. */
    void setArtifacts(IntegrationArtifact artifact);

    /** Artifacts shared by integrations; each is deployed once, when it is not yet deployed. */
    List<IntegrationArtifact> getStaticArtifacts();
}
