package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ics.common.diagnostics.Diag;

import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.common.storage.StorageContainer;

/**
 * A package of resources exported or imported together: integrations with their connections,
 * lookups and other dependencies. An import fills it from an archive; an export fills it and
 * writes the archive with getPackage().
 *
 * <p>Archive layout, as the importer (ICSImportUtils, ICSImportProcessor) reads it: an integration
 * archive (.iar) holds icspackage/project/&lt;code&gt;_&lt;version&gt;/ with
 * ics_project_attributes.properties, PROJECT-INF/project.xml and the project's resources under
 * their paths, icspackage/dvms/&lt;name&gt;.dvm and icspackage/appinstances/&lt;code&gt;.xml. A
 * package archive (.par) holds ics_package_attributes.properties and one .iar per integration.
 */
public class ICSPackage extends ICSResource {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds of an accelerator package (business, technical or recipe).
     */
    public static enum BARTA {
        BA, TA, R
    }

    private static final String ROOT = "icspackage/";

    private List<ICSResource> icsProjects = new ArrayList<ICSResource>();
    private List<List<ICSResource>> multipleProjectsList = new ArrayList<List<ICSResource>>();
    private List<ICSResource> connectionList = new ArrayList<ICSResource>();
    private String checksum;
    private boolean isBarta = false;
    private String bartaType;
    private String bartaBuiltBy;
    private String bartaCloned;
    private String originalBartaType;
    private boolean cloneable = false;
    private boolean openable = false;
    private boolean preBuilt = false;
    private String preBuiltTypeAttribute;
    private String packageTypeFromPar;
    private int totalResourcesExportedCount = 0;

    public ICSPackage() {
        super(ResourceTypes.ICS_PACKAGE.toString());
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_PACKAGE.toString();
    }

    /**
     * The resources of the package, in the order they were added. The live list.
     */
    public List<ICSResource> getIcsProjects() {
        return icsProjects;
    }

    public void addIcsProject(ICSResource icsResource) {
        icsProjects.add(icsResource);
    }

    public void setICSProjectList(List<ICSResource> icsProjects) {
        this.icsProjects = icsProjects;
    }

    /**
     * Adds each schedule parameter as a resource of the package.
     */
    public void addScheduleParameters(List<ICSScheduleParameters> scheduleParameters) {
        icsProjects.addAll(scheduleParameters);
    }

    /**
     * Adds the resources of one integration (the integration and its dependencies), which a
     * package archive writes as one integration archive.
     */
    public void addToMultipleProjectsList(List<ICSResource> oneProjectResources) {
        multipleProjectsList.add(oneProjectResources);
    }

    public List<List<ICSResource>> getMultipleProjectsList() {
        return multipleProjectsList;
    }

    public List<ICSResource> getConnectionList() {
        return connectionList;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setIsBarta(boolean isBarta) {
        this.isBarta = isBarta;
    }

    public String getBartaType() {
        return bartaType;
    }

    public void setBartaType(String bartaType) {
        this.bartaType = bartaType;
    }

    public String getBartaBuiltBy() {
        return bartaBuiltBy;
    }

    public void setBartaBuiltBy(String bartaBuiltBy) {
        this.bartaBuiltBy = bartaBuiltBy;
    }

    public void setBartaCloned(String bartaCloned) {
        this.bartaCloned = bartaCloned;
    }

    public void setOriginalBartaType(String originalBartaType) {
        this.originalBartaType = originalBartaType;
    }

    public boolean isCloneable() {
        return cloneable;
    }

    public void setCloneable(boolean cloneable) {
        this.cloneable = cloneable;
    }

    public boolean isOpenable() {
        return openable;
    }

    public void setOpenable(boolean openable) {
        this.openable = openable;
    }

    public void setPreBuilt(boolean preBuilt) {
        this.preBuilt = preBuilt;
    }

    public String getPreBuiltTypeAttribute() {
        return preBuiltTypeAttribute;
    }

    public void setPreBuiltTypeAttribute(String preBuiltTypeAttribute) {
        this.preBuiltTypeAttribute = preBuiltTypeAttribute;
    }

    public String getPackageTypeFromPar() {
        return packageTypeFromPar;
    }

    public void setPackageTypeFromPar(String packageTypeFromPar) {
        this.packageTypeFromPar = packageTypeFromPar;
    }

    /**
     * How many resources the last getPackage() wrote.
     */
    public int getTotalResourcesExportedCount() {
        return totalResourcesExportedCount;
    }

    /**
     * The archive of this package. With per-integration lists (addToMultipleProjectsList) it is a
     * package archive holding one integration archive per list; otherwise it is one integration
     * archive of getIcsProjects().
     */
    public byte[] getPackage() throws ICSAbstractionException {
        totalResourcesExportedCount = 0;
        try {
            if (multipleProjectsList.isEmpty()) {
                return writeIntegrationArchive(icsProjects);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                Properties attributes = new Properties();
                putIfSet(attributes, "package_name", getName());
                putIfSet(attributes, "barta_type", bartaType);
                putIfSet(attributes, "built_by", bartaBuiltBy);
                if (isBarta) {
                    attributes.setProperty("open", String.valueOf(openable));
                    attributes.setProperty("clone", String.valueOf(cloneable));
                }
                addEntry(zip, "ics_package_attributes.properties", toBytes(attributes));
                int index = 0;
                for (List<ICSResource> oneProject : multipleProjectsList) {
                    ICSProject project = firstProject(oneProject);
                    String name = project != null ? project.getCode() + "_" + project.getVersion() : "project" + index;
                    addEntry(zip, name + ".iar", writeIntegrationArchive(oneProject));
                    index++;
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            Diag.ABSTRACTION_API.severe("Unable to write the archive of package " + getName(), e);
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Writes the archive (getPackage()) to the storage container under the archive file name of
     * the export request, and returns that name.
     */
    public String getPackageArchivePath(ComponentExportRequest exportRequest, StorageContainer storageContainer,
                                        ComponentStatusResponse statusResponse, String userName, String userPassword,
                                        Boolean isClone) throws ICSAbstractionException {
        String archiveName = exportRequest.getArchiveFilename();
        try {
            storageContainer.storeFile(archiveName, new ByteArrayInputStream(getPackage()));
        } catch (ICSAbstractionException e) {
            throw e;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to store the archive " + archiveName, e);
            throw new ICSAbstractionException(e);
        }
        return archiveName;
    }

    /**
     * The bytes of a file, as ICSFileUtils.readBytesFromZip reads them.
     */
    public static byte[] readBytesFromZip(String targetZip) throws ICSAbstractionException {
        return ICSFileUtils.readBytesFromZip(targetZip);
    }

    /**
     * Zips the files directly inside sourceDir into zipFile, each under its own name.
     */
    public static void zipFiles(String sourceDir, String zipFile) {
        List<String> files = new ArrayList<String>();
        File[] children = new File(sourceDir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child.getPath());
                }
            }
        }
        ICSFileUtils.zipArchiveFiles(files, zipFile);
    }

    private byte[] writeIntegrationArchive(List<ICSResource> resources) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (ICSResource resource : resources) {
                if (resource instanceof ICSProject) {
                    writeProject(zip, (ICSProject) resource);
                } else if (resource instanceof ICSDvm) {
                    addResource(zip, ROOT + "dvms/" + resource.getName() + ".dvm", resource.getContent());
                } else if (resource instanceof ICSAppInstance) {
                    addResource(zip, ROOT + "appinstances/" + resource.getCode() + ".xml", resource.getContent());
                } else {
                    Diag.ABSTRACTION_API.trace("Not written to the archive: " + resource.getTypeId() + " " + resource.getName(),
                                               new Object[0]);
                }
            }
        }
        return bytes.toByteArray();
    }

    private void writeProject(ZipOutputStream zip, ICSProject project) throws IOException {
        String folder = ROOT + "project/" + project.getCode() + "_" + project.getVersion() + "/";
        Properties attributes = new Properties();
        putIfSet(attributes, "project_code", project.getCode());
        putIfSet(attributes, "project_version", project.getVersion());
        putIfSet(attributes, "project_name", project.getName());
        putIfSet(attributes, "package_name", project.getPackageName());
        putIfSet(attributes, "project_persisted_state", project.getPersistedState());
        putIfSet(attributes, "mep_type", project.getMepType());
        putIfSet(attributes, "project_type", project.getProjectType());
        putIfSet(attributes, "tracking_instance_name", project.getTrackingInstanceName());
        addEntry(zip, folder + "ics_project_attributes.properties", toBytes(attributes));
        addResource(zip, folder + "PROJECT-INF/project.xml", project.getContent());
        for (ICSResource resource : project) {
            if (resource instanceof ICSGenericResource && ((ICSGenericResource) resource).getBinaryContent() != null) {
                addEntry(zip, folder + resource.getPath(), ((ICSGenericResource) resource).getBinaryContent());
                totalResourcesExportedCount++;
            } else {
                addResource(zip, folder + resource.getPath(), resource.getContent());
            }
        }
    }

    private void addResource(ZipOutputStream zip, String entryName, String content) throws IOException {
        if (content != null) {
            addEntry(zip, entryName, content.getBytes(StandardCharsets.UTF_8));
            totalResourcesExportedCount++;
        }
    }

    private static void addEntry(ZipOutputStream zip, String entryName, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(entryName));
        zip.write(content);
        zip.closeEntry();
    }

    private static byte[] toBytes(Properties properties) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        properties.store(bytes, null);
        return bytes.toByteArray();
    }

    private static void putIfSet(Properties properties, String key, String value) {
        if (value != null) {
            properties.setProperty(key, value);
        }
    }

    private static ICSProject firstProject(List<ICSResource> resources) {
        for (ICSResource resource : resources) {
            if (resource instanceof ICSProject) {
                return (ICSProject) resource;
            }
        }
        return null;
    }
}
