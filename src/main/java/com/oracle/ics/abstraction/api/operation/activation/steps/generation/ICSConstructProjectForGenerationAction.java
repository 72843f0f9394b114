/*
 * Builds the project model for the generation stage. It reads the uploaded package stream fully
 * into memory, writes it as a zip under a per-run temporary folder named with a random UUID, and
 * hands that zip to ICSImportUtils.createPackageObject. The package's projects become the
 * context's resource list, and an ICSProject from that list becomes the context's current
 * resource. The context also receives the run folder to delete later and a cleared
 * download-artifacts flag; later generation steps read both.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationFlowImpl;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSImportUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

import org.apache.commons.io.IOUtils;

/**
 * ICSConstructProjectForGenerationAction class instance is used to build the ICSProject from the uploaded package and store it in the activation context for artifact generation.
 */
public class ICSConstructProjectForGenerationAction implements ICSActivationSyncAction
{
    /**
     * Builds the ICSProject used for Generation/Reference of Node Adapters
     *
     * @param activationContext Activation Context
     */
    @Override
    public Object execute(ICSActivationResourceContext activationContext) throws ICSAbstractionException
    {
        Diag.ABSTRACTION_API.info("API Activation -> Stage: Artifact Generation -> Starting Step :ICSConstructProjectForGenerationAction -> TimeStamp:"+ICSUtils.getCurrentTimeStamp());
        ICSIntegrationFlowImpl flow = null;
        ICSPackage icsPackage = new ICSPackage();
        UUID uuid = UUID.randomUUID();
        String domainTmpDir = null;
        try {
            // If the temporary folder cannot be obtained, the failure is logged and rethrown
            // wrapped, so nothing below runs without a base folder.
            domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("Unable to create the temporary directory integration activation");
            throw new ICSAbstractionException(exc);
        }
        StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
        // Builds the imports path. For example, base /t gives /t/icspackage<uuid>/Imports, and the
        // random UUID keeps separate activations out of each other's folders.
        tmpDirStringBuilder.append(File.separatorChar).append("icspackage").append(uuid).append(File.separatorChar).append("Imports");
        // The delete path is a separate builder that stops one level above Imports, so cleanup
        // covers the whole per-run folder, zip included. The B2B step also uses it as the package
        // root.
        activationContext.setDirToDelete(new StringBuilder(domainTmpDir));
        activationContext.getDirToDelete().append(File.separatorChar).append("icspackage").append(uuid);
        String importsDir = tmpDirStringBuilder.toString();
        String importProjectZip = new StringBuilder(importsDir).append(File.separatorChar).append("ICSImportProject.zip").toString();
        byte[] bytes=null;
        try
        {
            // The whole upload is buffered in memory, and a read failure is rethrown wrapped.
            bytes = IOUtils.toByteArray(activationContext.getInputStream());
        } catch (IOException e)
        {
            throw new ICSAbstractionException(e);
        }
        if(bytes == null)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.BYTE_STREAM_NULL);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL")+bytes,
                    AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString());
        }
        // Both a stage file and a user name are required. Without either, the step fails below
        // before anything is written to disk.
        if(null != activationContext.getStageFile() && null != activationContext.getUserName())
        {
            File importDir = new File(importsDir);
            // mkdirs also creates the parent folders, since the per-run folder is new for each
            // UUID.
            if (!importDir.exists()) {
                importDir.mkdirs();
            }
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream fos = new FileOutputStream(importProjectZip)) {
                fos.write(bytes);
            }  catch (FileNotFoundException e) {
                throw new ICSAbstractionException(e);
            } catch (IOException e) {
                throw new ICSAbstractionException(e);
            }
            try {
                // The same UUID used in the folder name is passed along with the zip path and user
                // name.
                icsPackage =
                        ICSImportUtils.createPackageObject(importProjectZip, uuid, activationContext.getUserName());
            } catch (ICSAbstractionException e) {
                throw new ICSAbstractionException ("Exception while creating icsproject object", e);
            }
        }
        else
        {
            throw new ICSAbstractionException("username or stage directory is set to null");
        }
        activationContext.setIcsResourcesList(icsPackage.getIcsProjects());
        // If the list holds more than one ICSProject, the last one in list order is the one left
        // in the context.
        for (ICSResource icsResource : activationContext.getIcsResourcesList())
        {
            if(icsResource instanceof ICSProject )
                activationContext.setICSResource(icsResource);
        }
        if (activationContext.getICSResource() == null)
        {
            throw new ICSAbstractionException("No Projects for processing generation during activation");
        }
        // Marks this run as a normal activation. The BPEL and OSB generation steps pass this flag
        // on to their project handlers.
        activationContext.setIsFromDownloadArtifacts(false);
        Diag.ABSTRACTION_API.info("API Activation -> Stage: Artifact Generation -> Executed Step :ICSConstructProjectForGenerationAction -> TimeStamp:"+ICSUtils.getCurrentTimeStamp());
        return null;
    }

}
