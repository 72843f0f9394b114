// Stand-in for the service bus's config MBean: reads and writes projects, folders and resources in
// the view of one session (or the activated state), queries them, and exports and imports jars.
package com.bea.wli.config.mbeans;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.DeleteException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.importexport.ImportPlan;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.importexport.UploadedJarInfo;
import com.bea.wli.config.resource.ResourceQuery;

import java.util.Collection;
import java.util.Set;

public interface ConfigMBean {
    boolean projectExists(String projectName);

    Ref createProject(String projectName, String description) throws CreateException, ValidationException;

    void deleteProject(String projectName) throws NotFoundException, DeleteException;

    String getProjectDescription(String projectName) throws NotFoundException;

    Set<Ref> getProjects();

    boolean exists(Ref ref);

    Ref createFolder(Ref parentRef, String folderName, String description) throws CreateException, ValidationException;

    void createResource(Ref ref, Object data) throws CreateException, ValidationException;

    void updateResource(Ref ref, Object data) throws UpdateException, ValidationException;

    Ref renameResource(Ref ref, String newName) throws UpdateException, ValidationException;

    void deleteResource(Ref ref) throws NotFoundException, DeleteException;

    Object getResourceData(Ref ref) throws NotFoundException;

    Set<Ref> getResources(ResourceQuery query);

    Set<Ref> getRefs(ResourceQuery query);

    /** A jar of the given projects, folders or resources and everything under them. */
    byte[] exportProjects(Collection<Ref> refs, String passphrase) throws Exception;

    void uploadJarFile(byte[] jar) throws Exception;

    UploadedJarInfo getUploadedJarInfo() throws Exception;

    ImportResult importUploaded(ImportPlan plan) throws Exception;
}
