/*
 * Holds one generated integration artifact: the ArtifactType, name and location given to the
 * constructor, plus metadata that can be set later. The location is what gets zipped when
 * artifacts are exported, and setLocation can replace it.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.IntegrationArtifact;

import java.util.Properties;

/**
 * Implementation of the IntegrationArtifact class
 *
 *
 */
public class ICSIntegrationArtifactImpl implements IntegrationArtifact{
    ArtifactType artifactType;
    String name;
    String location;
    String metadata;
    /**
     * No method here assigns props, so getProperties returns whatever same-package code stored
     * there, which is null by default.
     */
    Properties props;
    
    /**
     * @param type
     * @param name
     * @param location
     */
    public ICSIntegrationArtifactImpl(ArtifactType type, String name, String location) {
        this.artifactType = type;
        this.name = name;
        this.location = location;
    }

    public ArtifactType getType() {
        return artifactType;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return props;
    }

    public String getLocation() {
        return location;
    }
    
    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }
    /**
     * @return the metadata
     */
    public String getMetadata() {
        return this.metadata;
    }
}
