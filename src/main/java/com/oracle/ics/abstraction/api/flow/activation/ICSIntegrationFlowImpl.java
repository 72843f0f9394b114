/*
 * Carries the result of generating one integration: its name and version, the artifacts produced,
 * and data for the runtime such as the deployed project data and the JCA callback properties and
 * application ID. Generation code adds artifacts one at a time through setArtifacts, and consumers
 * read them back through getArtifacts. getChecksum always returns null.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.activation.IntegrationArtifact;
import com.oracle.ics.activation.IntegrationFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Implementation of the IntegrationFlow
 *
 */
public class ICSIntegrationFlowImpl implements IntegrationFlow {
    String integrationName = null;
    String integrationVersion = null;
    /**
     * Both lists start empty rather than null, and the getters return the lists themselves, so
     * changes a caller makes to them change this flow.
     */
    List<IntegrationArtifact> artifactsList = new ArrayList<IntegrationArtifact>();
    ICSDeployedProjectsData deployedData;
    Properties JCACallbackProperties;
    String JCACallbackApplicationID;
    /**
     * Static artifacts are kept apart from the generated ones; no method here adds to this list,
     * so callers add to it through getStaticArtifacts().
     */
    private List<IntegrationArtifact> staticArtifactsList = new ArrayList<IntegrationArtifact>();

    /**
     * @param deployedData
     */
    public void setDeployedData(ICSDeployedProjectsData deployedData) {
        this.deployedData = deployedData;
    }

    /**
     * @return deployed project data as identified by the runtime
     */
    public ICSDeployedProjectsData getDeployedData() {
        return deployedData;
    }

    /**
     * @param integrationName
     * @param integrationVersion
     */
    public ICSIntegrationFlowImpl(String integrationName, String integrationVersion) {
        this.integrationName = integrationName;
        this.integrationVersion = integrationVersion;
    }
    
    public String getName() {
        return integrationName;
    }

    public String getVersion() {
        return integrationVersion;
    }

    public List<IntegrationArtifact> getArtifacts() {
        return artifactsList;
    }

    @Override
    public String getChecksum() {
        return null;
    }

    @Override
    public void setArtifacts(IntegrationArtifact artifacts) {
        // Despite the name, each call appends one artifact, so passing the same artifact twice
        // stores it twice.
        this.artifactsList.add(artifacts);
    }

    public List<IntegrationArtifact> getStaticArtifacts() {
        return staticArtifactsList;
    }
    
    public void setJCACallbackProperties(Properties JCACallbackProperties) {
        this.JCACallbackProperties = JCACallbackProperties;
    }

    public Properties getJCACallbackProperties() {
        return JCACallbackProperties;
    }

    public void setJCACallbackApplicationID(String JCACallbackApplicationID) {
        this.JCACallbackApplicationID = JCACallbackApplicationID;
    }

    public String getJCACallbackApplicationID() {
        return JCACallbackApplicationID;
    }
}
