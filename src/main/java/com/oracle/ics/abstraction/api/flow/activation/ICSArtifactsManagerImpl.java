/*
 * Produces the artifacts of one integration version as a zip byte array.
 * generateAndExportArtifacts reads the persisted resource and checks it with validateIntegration.
 * The resource must exist and must not be in progress, and all its connections must be configured
 * unless developer mode is on. An integration that is activated outside internal compute gets its
 * artifacts from the runtime, either locally through ActivationManager or over REST through
 * ICSRestActivationHelper. Any other integration has its artifacts regenerated through
 * ICSActivationOperationManager and zipped. All files go into a fresh UUID-named stage directory,
 * which the finally block deletes.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSFileUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.IntegrationArtifact;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.sun.jersey.api.client.ClientResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

/**
 *
 * {@inheritDoc}
 */
public class ICSArtifactsManagerImpl implements ICSArtifactsManager {

    /**
     *{@inheritDoc}
     */
    public synchronized byte[] generateAndExportArtifacts(String projectName, String projectVersion,
                                                          String userName
                                                          ) throws ICSAbstractionException {

        byte[] artifactsData = null;
        File file = null;
        ICSResource icsResource = null;
        // A new UUID directory for each call keeps each export's files apart; for project Orders
        // the archive path becomes <tmp>/GENERATE_ARTIFACTS/<uuid>/Orders_artifacts.zip.
        String stageDir = getStageDirectoryPath();
        String artifactsArchiveFile = new StringBuilder(stageDir).append(File.separatorChar).append(projectName)
                .append("_artifacts.zip").toString();
        try {
            ICSPersistenceManager persistenceManager =
                ICSPersistenceManagerFactory.getPersistenceManagerV2();
            // Reading and validation have their own try block, so their ICSAbstractionException is
            // logged and rethrown unchanged instead of being wrapped by the generic handler below;
            // the stage directory does not exist yet at this point.
            icsResource = persistenceManager.read(projectName, projectVersion, userName, false);
            validateIntegration(projectName, projectVersion, icsResource);
        } catch (ICSAbstractionException absEx) {
            Diag.ABSTRACTION_API.severe("Exception while generating artifacts", new Object[] {absEx});
            throw absEx;

        }
        try {

            // The directory is created on demand, since it serves as the generation stage file and
            // holds the downloaded or zipped archive.
            file = new File(stageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Only an ACTIVATED integration outside internal compute is exported from the runtime;
            // any other state, or internal compute, regenerates the artifacts from design time.
            // The state comparison ignores case.
            if (icsResource.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())
                && !ICSCommonUtils.isInternalCompute()) {
                Diag.ABSTRACTION_API.trace("Since the integration is in active state. Requesting the artifacts from runtime. ",
                                           new Object[] {projectName});
                // The runtime identifies the integration by the name joined with an underscore to
                // the major version from ICSUtils.getMajorVersion, and the full version is still
                // sent alongside it.
                String projectCode = projectName + "_" + ICSUtils.getMajorVersion(projectVersion);
                // When the activation runtime runs in this JVM, its ActivationManager returns the
                // bytes directly and no archive file is written.
                if (LocalActivationHelper.isActivationRunning()) {
                    ActivationManager activationManager = LocalActivationHelper.getActivationManager();
                    artifactsData =
                            activationManager.exportIntegrationArtifacts(projectCode, projectVersion);

                } else {
                    Diag.ABSTRACTION_API.trace("Runtime is not present locally. Invoking Rest API for getting artifacts.",
                                               new Object[] {projectName});
                    ClientResponse response =
                        new ICSRestActivationHelper().getArtifacts(projectCode, projectVersion);
                    // Any status other than 200 fails the export; the response is closed before
                    // the throw so its connection is released.
                    if (response.getStatus() != 200) {
                        response.close();
                        throw new ICSAbstractionException("Downloading artifacts Failed with response code :" +
                                                          response.getStatus());
                    }
                    // On 200 the response body is streamed into the archive file in the stage
                    // directory and then read back as bytes.
                    artifactsData = downloadArtifacts(response, artifactsArchiveFile);

                }

            } else {
                Diag.ABSTRACTION_API.trace("Generating artifacts for Downloading artifacts for Integration: ",
                                           new Object[] {projectName});
                // The context holds a single-resource list with the download flag set, and flow is
                // cleared so that getFlow afterwards returns what generate set.
                List<ICSResource> icsResourcesList = new ArrayList<ICSResource>();
                icsResourcesList.add(icsResource);
                ICSActivationResourceContext integrationContext = new ICSActivationResourceContext();
                integrationContext.setStageFile(file);
                integrationContext.setIcsResourcesList(icsResourcesList);
                integrationContext.setICSResource(icsResource);
                integrationContext.setUserName(userName);
                integrationContext.setIsFromDownloadArtifacts(true);
                integrationContext.setFlow(null);
                ICSActivationOperationManager.generate(integrationContext);
                ICSIntegrationFlowImpl flow = integrationContext.getFlow();
                // The locations of the generated flow's artifacts are zipped into the archive
                // file, and the zip is returned as bytes.
                artifactsData =  zipArtifactsAndConvertToBytes(flow,artifactsArchiveFile);
            }
        } catch (Exception ex) {
            // Every failure here, including the non-200 ICSAbstractionException above, is logged
            // and wrapped in a new ICSAbstractionException with a generic message.
            Diag.ABSTRACTION_API.severe("Exception while generating artifacts", new Object[] {ex});
            throw new ICSAbstractionException("Exception while generating artifacts", ex);
        } finally {
            // The stage directory is removed after both success and failure; a deletion error is
            // only logged, so it does not replace the result or the original exception.
            try {
                File fileStageDir = new File(stageDir);
                if (fileStageDir.exists()) {
                    ICSUtils.delete(fileStageDir);
                }
            } catch (IOException ioe) {
                Diag.ABSTRACTION_API.severe("Exception while deleting the directory :",
                                            new Object[] {stageDir, ioe});

            }
        }
        return artifactsData;
    }

    /**
     * This method is used to generate the stage directory location.
     *
     * @return StagePath
     * @throws ICSAbstractionException
     */
    private String getStageDirectoryPath() throws ICSAbstractionException {

        // Builds <ICS tmp folder for API_LAYER>/GENERATE_ARTIFACTS/<random UUID> without creating
        // it; a failure to resolve the tmp folder is logged and wrapped.
        UUID uuid = UUID.randomUUID();
        String domainTmpDir = null;
        try {
            domainTmpDir =
                    ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for import of project");
            throw new ICSAbstractionException(exc);
        }

        StringBuilder tmpStageDir =
            new StringBuilder(domainTmpDir).append(File.separatorChar).append("GENERATE_ARTIFACTS") 
                .append(File.separatorChar).append(uuid);
        return tmpStageDir.toString();
    }
    /**
     * @param projectName
     * @param projectVersion
     * @param icsResource
     * @throws ICSAbstractionException
     */
    private void validateIntegration(String projectName, String projectVersion, ICSResource icsResource) throws ICSAbstractionException {

        if (icsResource == null) {
            // Both state checks fill parameter {0} of the localized message with the project name.
            String[] params = { projectName };
            throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                    getString(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST.toString())).format(params));
            
        } else if (icsResource.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.INPROGRESS.toString())) {
            String[] params = { projectName };
            throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                    getString(AbstractionAPIMessageKeys.PROJECT_INPROGRESS.toString())).format(params));
        
        }

        // Asks the design-time resource manager for the ICS_AppInstance resources that this
        // integration version uses.
        ICSQueryInput inputQuery = new ICSQueryInput();
        inputQuery.setSearchCode(projectName);
        inputQuery.setVersion(projectVersion);
        inputQuery.setTypes(ICSQueryInput.Types.ICS_AppInstance);

        List<ICSResource> connectionsList =
            ICSDesignTimeResourceManagerFactory.getDesignTimeResourceManager().getResourcesByIntegration(inputQuery);
        StringBuilder connectionNames = null;
        // Collects, comma-separated, the names of resources whose state is set and is not
        // CONFIGURED; for example two such resources A and B give "A, B". A resource with a null
        // state is skipped.
        for (ICSResource tmpIcsResource : connectionsList) {
            if ( null != tmpIcsResource.getPersistedState() && !tmpIcsResource.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.CONFIGURED.toString())) {
                if(null == connectionNames)
                {
                    connectionNames = new StringBuilder();
                    connectionNames.append(tmpIcsResource.getName());
                }
                else
                {
                    connectionNames.append(", ");
                    connectionNames.append(tmpIcsResource.getName());
                }
            }
        }
        if (null != connectionNames) {
            String[] params = { connectionNames.toString() };
            String message  =
                new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").

                                  getString(AbstractionAPIMessageKeys.DOWNLOAD_ARTIFACTS_CONN_NOT_CONFIGURED.toString())).format(params);
            // Outside developer mode, unconfigured connections stop the export with the message
            // key attached; in developer mode they only log a warning and the export continues.
            if(!ICSCommonUtils.isDeveloperMode())
            {
                throw new ICSAbstractionException(message,
                                                  AbstractionAPIMessageKeys.DOWNLOAD_ARTIFACTS_CONN_NOT_CONFIGURED.toString());
            }
            else
            {
                Diag.ABSTRACTION_API.warning(message);
            }
        
        }
    }
    /**
     * @param flow
     * @param artifactsArchiveFile
     * @return the zipped artifacts as bytes
     * @throws ICSAbstractionException
     */
    private byte[] zipArtifactsAndConvertToBytes(ICSIntegrationFlowImpl flow, String artifactsArchiveFile) throws ICSAbstractionException {

        // Each artifact's location is used as a file path to put into the archive, in the order of
        // flow.getArtifacts().
        List<String> artifactJars = new ArrayList<String>();
        for (IntegrationArtifact integrationArtifact : flow.getArtifacts()) {
            artifactJars.add(integrationArtifact.getLocation());
        }
        ICSFileUtils.zipArchiveFiles(artifactJars, artifactsArchiveFile);
        byte[] artifactsData = ICSFileUtils.readBytesFromZip(artifactsArchiveFile);
        return artifactsData;
    }
    /**
     * Copies the response entity into the given file in 4 KB chunks, flushes it, and reads the
     * file back through ICSFileUtils.readBytesFromZip.
     */
    private byte[] downloadArtifacts(ClientResponse response, String file) throws ICSAbstractionException{
        byte[] artifacts = null;
        FileOutputStream out = null;
        InputStream is = response.getEntity(InputStream.class);
        try{
            Diag.ABSTRACTION_API.trace("Downloading artifacts ...");
            out = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024 * 4];
            
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            artifacts = ICSFileUtils.readBytesFromZip(file);
        }catch(Exception e)
        {
            throw new ICSAbstractionException("Exception while downloadibg artifacts from Runitme",e);
        }finally{
            // Both streams are closed whether or not the copy succeeded; a failure while closing
            // is also turned into an ICSAbstractionException.
            try {
                
                if(out != null){
                    out.close();
                }
                if(is != null){
                    is.close();
                }
            } catch (Exception e) {
                throw new ICSAbstractionException("Exception while downloadibg artifacts from Runitme",e);
            }
        }
        return artifacts;
    }

}
