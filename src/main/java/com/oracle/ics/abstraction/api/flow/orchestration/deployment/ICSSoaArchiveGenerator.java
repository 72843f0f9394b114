package com.oracle.ics.abstraction.api.flow.orchestration.deployment;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.generator.ICSCompositeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Composite;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.composite.ICSCompositeTestGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ics.common.diagnostics.Diag;

/**
 * Collects what the generators make for one orchestration (the composite, the BPEL processes,
 * the resources and, for litmus runs, the recordings) and writes it as a process archive (SAR):
 * a folder laid out as the composite names its files, zipped into &lt;folder&gt;.jar.
 */
public class ICSSoaArchiveGenerator {

    public static final String COMPOSITE_FILE = "composite.xml";
    public static final String BPEL_EXTENSION = ".bpel";
    public static final String ARCHIVE_EXTENSION = ".jar";

    private final ICSOrchestrationGenerationVariables orchCommonVars;
    private Composite composite = null;
    private Map<String, TProcess> bpelProcessMap = new LinkedHashMap<String, TProcess>();
    // Keyed by path: a resource added later under the same path replaces the earlier one.
    private final Map<String, ICSResource> resources = new LinkedHashMap<String, ICSResource>();
    private List<ICSLitmusRecord> litmusRecordings = null;

    public ICSSoaArchiveGenerator(ICSOrchestrationGenerationVariables orchCommonVars) {
        this.orchCommonVars = orchCommonVars;
    }

    public void setComposite(Composite composite) {
        this.composite = composite;
    }

    public void setBpelProcessMap(Map<String, TProcess> bpelProcessMap) {
        this.bpelProcessMap = bpelProcessMap;
    }

    public void addResources(List<ICSResource> resourceList) {
        if (resourceList != null) {
            for (ICSResource resource : resourceList) {
                resources.put(resource.getPath(), resource);
            }
        }
    }

    public void addLitmusRecordings(List<ICSLitmusRecord> recordings) {
        this.litmusRecordings = recordings;
    }

    /**
     * Writes composite.xml, one &lt;process&gt;.bpel per process, the resources at their paths and the
     * litmus test files under projectFolder, then zips the folder.
     * @param projectFolder the folder of the archive's content, e.g. &lt;tmp&gt;/sca_CODE_rev01.00.0000
     * @return the path of the archive, projectFolder + ".jar"
     */
    public String generateSoaArchive(String projectFolder) throws ICSAbstractionException {
        File folder = new File(projectFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new ICSAbstractionException("Unable to create the archive folder " + projectFolder);
        }
        try {
            if (composite == null) {
                throw new ICSAbstractionException("No composite was generated for " + projectFolder);
            }
            new ICSCompositeUtils().createCompositeFile(composite, projectFolder + "/" + COMPOSITE_FILE);
            if (!new File(folder, COMPOSITE_FILE).isFile()) {
                throw new ICSAbstractionException("composite.xml could not be written for " + projectFolder);
            }
            for (Map.Entry<String, TProcess> process : bpelProcessMap.entrySet()) {
                ICSBpelCreationUtils.getProcessUtils().createBpelFile(process.getValue(),
                                                                    projectFolder + "/" + process.getKey() + BPEL_EXTENSION);
            }
            for (ICSResource resource : resources.values()) {
                writeResource(resource, projectFolder);
            }
            if (litmusRecordings != null) {
                ICSCompositeTestGenerator.generateCompositeTestArtifacts(litmusRecordings, projectFolder, orchCommonVars);
            }
            List<File> fileList = new ArrayList<File>();
            getAllFiles(folder, fileList);
            return writeZipFile(folder, fileList);
        } catch (IOException e) {
            throw new ICSAbstractionException(e);
        }
    }

    private static void writeResource(ICSResource resource, String projectFolder) throws IOException {
        byte[] content = null;
        if (resource instanceof ICSGenericResource && ((ICSGenericResource) resource).getBinaryContent() != null) {
            content = ((ICSGenericResource) resource).getBinaryContent();
        } else if (resource.getContent() != null) {
            content = resource.getContent().getBytes(StandardCharsets.UTF_8);
        }
        if (content != null && resource.getPath() != null) {
            File file = new File(projectFolder, resource.getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        }
    }

    /**
     * Adds every file under dir, at any depth, to fileList. Folders themselves are not added.
     */
    public static void getAllFiles(File dir, List<File> fileList) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getAllFiles(file, fileList);
                } else {
                    fileList.add(file);
                }
            }
        }
    }

    /**
     * Zips the files, named by their path below directoryToZip, into a jar beside that folder.
     * @return the path of directoryToZip.getName() + ".jar" in the folder's parent
     */
    public static String writeZipFile(File directoryToZip, List<File> fileList) throws IOException {
        File zipFile = new File(directoryToZip.getAbsoluteFile().getParentFile(), directoryToZip.getName() + ARCHIVE_EXTENSION);
        String base = directoryToZip.getCanonicalPath();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : fileList) {
                if (file.isDirectory() || file.getCanonicalFile().equals(zipFile.getCanonicalFile())) {
                    continue;
                }
                String path = file.getCanonicalPath();
                if (!path.startsWith(base + File.separator)) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(path.substring(base.length() + 1).replace(File.separatorChar, '/')));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        }
        return zipFile.getAbsolutePath();
    }

    /**
     * Writes content (UTF-8) to path, creating the missing folders; an existing file is replaced.
     */
    public static void writeToFileAndSave(String content, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the stored integration code/version and builds its flow definition, named
     * code_majorVersion as at activation.
     */
    public static ICSFlowDef getICSFlowDefByProjectCodeAndVersion(String projectCode, String projectVersion) throws ICSAbstractionException {
        ICSProject project = (ICSProject) ICSPersistenceManagerFactory.getPersistenceManagerV2().read(projectCode, projectVersion, "ICSUser");
        return new ICSFlowDef(project, project.getResourceMap(), projectCode + "_" + ICSUtils.getMajorVersion(projectVersion));
    }

    /**
     * Masks the generated names in a deployment fault of the integration: each BPEL variable of a
     * message context ($messagecontext_N) is shown under the name the integration gives it, and the
     * composite's name (sca_CODE_revVERSION) as CODE (VERSION). When the integration cannot be read,
     * only the composite name is masked.
     */
    public static String getMaskedFaultMessage(String projectCode, String projectVersion, String faultMessage) {
        if (faultMessage == null) {
            return null;
        }
        String masked = faultMessage.replace("sca_" + projectCode + "_rev" + projectVersion, projectCode + " (" + projectVersion + ")");
        try {
            ICSFlowDef flowDef = getICSFlowDefByProjectCodeAndVersion(projectCode, projectVersion);
            Map<String, String> bpelToEBVariableMap = ICSProjectModelUtils.getProcessorUtils().getBPELToEBVariableMap(flowDef);
            // Longer names first, so messagecontext_12 is not taken for messagecontext_1 followed by "2".
            List<String> names = new ArrayList<String>(bpelToEBVariableMap.keySet());
            names.sort((a, b) -> b.length() - a.length());
            for (String bpelName : names) {
                String ebName = bpelToEBVariableMap.get(bpelName);
                if (bpelName != null && !bpelName.isEmpty() && ebName != null) {
                    masked = masked.replace("$" + bpelName, "$" + ebName);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("Fault message of " + projectCode + " is masked without its flow definition", new Object[] { e });
        }
        return masked;
    }
}
