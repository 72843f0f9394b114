package com.oracle.ics.abstraction.api.flow;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;

/**
 * Interface that declares methods for deployment, create, delete project
 * 
 */
public interface ICSProjectHandler {

    /**
     * Creates the project
     * @return Deployed project Information
     * @throws ICSAbstractionException
     */
    ICSDeployedProjectsData createProject(ICSProject project, String projectName, String projectVersion)
                                          throws ICSAbstractionException;

    /**
     * Deletes the project
     * @param projectName
     * @param projectVersion
     * @param resource
     * @throws ICSAbstractionException
     */
    void deleteProject(String projectName, String projectVersion, ICSProject resource)
                       throws ICSAbstractionException;

    /**
     * @param projectName
     * @param projectVersion
     * @param resource
     * @param isForceDelete
     * @throws ICSAbstractionException
     */
    void deleteProject(String projectName, String projectVersion, ICSProject resource,
                       boolean isForceDelete)
        throws ICSAbstractionException;

    /**
     * @param projectName
     * @param projectVersion
     * @return boolean value whether the project exist or not
     * @throws ICSAbstractionException
     */
    boolean projectExists(String projectName, String projectVersion) throws ICSAbstractionException; 
}
