package com.oracle.ics.activation;

import java.util.Properties;

/**
 * One artifact that generation produced for an integration: what it is, the name it is deployed
 * under, and the file that holds it.
 */
public interface IntegrationArtifact {

    ArtifactType getType();

    /** The name the artifact is deployed under, e.g. a project name or a composite DN. */
    String getName();

    Properties getProperties();

    /** Path of the file (or folder) holding the artifact. */
    String getLocation();
}
