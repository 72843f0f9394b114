package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * This class provides the APIs for managing the artifacts for a integration. 
 * Using this class, we can generate the artifacts for the integration and 
 * manage to download the artifacts 
 *
 */
public interface ICSArtifactsManager {

    /**
     * @param projectName Project for which artifacts needs to be downloaded.
     * @param projectVersion Project for which artifacts needs to be downloaded.
     * @param userName User for the request for downloading artifacts.
     * @return byte[]  Byte array containing the artifacts for the project.
     * @throws ICSAbstractionException  Exception during generating and exporting artifacts.
     */
    public byte[] generateAndExportArtifacts(String projectName, String projectVersion, String userName
                                             ) throws ICSAbstractionException;

}
