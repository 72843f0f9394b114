/*
 * When the B2B customization feature is on and the context's resource list holds an
 * ICSB2BDocument, this step collects the XML files from the package's b2bartifacts folder and zips
 * them with ICSSoaArchiveGenerator. It copies the archive into the project's stage folder and
 * registers it on the flow as a B2B artifact. The package root comes from the delete path set by
 * the project construction step, and the artifact is added to the flow that the BPEL or OSB
 * generation step put in the context. If the feature is off, no B2B document is present, or the
 * folder has no XML files, it does nothing.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationArtifactImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.activation.ArtifactType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.commons.io.FileUtils;

/**
 * ICSGenerateB2BArtifactAction class instance is used to create jar File of B2Bartifacts.
 */
public class ICSGenerateB2BArtifactAction implements ICSActivationSyncAction
{
    /**
     * The path is relative to the package root. For example, root /t/icspackage<uuid> gives
     * /t/icspackage<uuid>/Imports/icspackage/b2bartifacts.
     */
    private static final String B2B_FOLDER_PATH="/Imports/icspackage/b2bartifacts";
    /**
     * Gets B2B Artifacts
     * @param activationContext Activation Context
     */
    @Override
    public Object execute(
            ICSActivationResourceContext activationContext) throws ICSAbstractionException
    {
        if (ICSCommonUtils.isB2BCustomizationFeatureEnabled())
        {
            boolean packageHasB2BDcoument = false;
            for (ICSResource icsResource : activationContext.getIcsResourcesList()) {
                if (icsResource instanceof ICSB2BDocument) {
                    packageHasB2BDcoument = true;
                }
            }

            if (packageHasB2BDcoument) {
                String packageLocation = null;
                // Without the delete path there is no package root to search, so the step fails
                // instead of skipping.
                if (null != activationContext.getDirToDelete()) {
                    packageLocation = activationContext.getDirToDelete().toString();
                } else {
                    throw new ICSAbstractionException("Iar path is null while constructing B2B jar in artifacts generation");
                }

                File packageFolder = new File(packageLocation +B2B_FOLDER_PATH);
                List<File> b2bFiles = getB2BFiles(packageLocation);
                String b2bJarPath = null;
                // An empty list, from a missing folder or one with no XML files, leaves the flow
                // without a B2B artifact.
                if (b2bFiles.size() > 0) {
                    try {
                        b2bJarPath = ICSSoaArchiveGenerator.writeZipFile(packageFolder, b2bFiles);
                    } catch (Exception e) {
                        throw new ICSAbstractionException(e);
                    }
                    File b2bJarFile = new File(b2bJarPath);
                    File stageDir = activationContext.getICSProject().getStageDir();
                    // Builds the stage path. For example, code ORDERS and version 01.00.0000 give
                    // <stageDir>/b2b/ORDERS_01.00.0000/<jar name>.
                    String b2bStageDir = stageDir.getAbsolutePath() + "/b2b/" + activationContext.getICSProject().getCode() + "_"
                            + activationContext.getICSProject().getVersion() + "/" + b2bJarFile.getName();
                    File b2bStageFile = new File(b2bStageDir);
                    b2bStageFile.getParentFile().mkdirs();
                    try {
                        FileUtils.copyFile(b2bJarFile, b2bStageFile);
                    } catch (IOException e) {
                        throw new ICSAbstractionException(e);
                    }
                    // The artifact records the jar's file name and its staged copy's path, not the
                    // archive's location in the package folder.
                    activationContext.getFlow().setArtifacts(new ICSIntegrationArtifactImpl(ArtifactType.B2B_ARTIFACT, b2bJarFile.getName(), b2bStageDir));
                }
            }
        }
        return null;
    }

    private List<File> getB2BFiles(String packageLocation) {
        String b2bDocumentFolder = packageLocation +B2B_FOLDER_PATH;
        File folder = new File(b2bDocumentFolder);
        List<File> b2bFiles = new ArrayList<File>();
        // Only direct children of the folder are checked, and only names ending in .xml or .XML
        // count, so a name ending in .Xml is skipped.
        if (folder.exists()) {
            File[] listOfFiles = folder.listFiles();

            for (int i = 0; i < listOfFiles.length; i++) {
                String filename = listOfFiles[i].getName();
                if (filename.endsWith(".xml") || filename.endsWith(".XML")) {
                    b2bFiles.add(listOfFiles[i]);
                }
            }
        }
        return b2bFiles;
    }
}
