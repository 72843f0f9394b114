package com.oracle.ics.abstraction.api.flow.activation;

/**
 * This class provides artifacts manager for managing the artifacts of the integration
 *
 */
public class ICSArtifactsManagerFactory {
    
    private static ICSArtifactsManager artifactsManager = null;
    /**
     * @return ICSArtifactsManager  Returns the ICSArtifactsManager instance.
     */
    public static synchronized ICSArtifactsManager getArtifactsManager() {
        // Created on the first call and reused after that, so every caller shares one instance and
        // its synchronized export method.
        if(null == artifactsManager)
        {
            artifactsManager = new ICSArtifactsManagerImpl();
        }
        return artifactsManager;
    }

}
