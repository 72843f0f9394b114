package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCLitmusHelper;
import com.oracle.ics.abstraction.api.util.ICSFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.common.storage.StorageContainer;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A package of resources exported or imported together: integrations with their connections,
 * lookups and other dependencies. An import fills it from an archive; an export fills it and
 * writes the archive with getPackage().
 *
 * <p>Archive layout, as the importer (ICSImportUtils, ICSImportProcessor) reads it: an integration
 * archive (.iar) holds icspackage/project/&lt;code&gt;_&lt;version&gt;/ with
 * ics_project_attributes.properties (with the checksum "mod" of the other entries),
 * PROJECT-INF/project.xml and the project's resources under their paths,
 * icspackage/dvms/&lt;name&gt;.dvm, icspackage/appinstances/&lt;code&gt;.xml, icspackage/schedule/,
 * icspackage/scheduleParameters/, icspackage/apilibrary/ and icspackage/recordings/, each entry
 * once. A package archive (.par) holds ics_package_attributes.properties and one .iar per
 * integration.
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
                if (preBuilt) {
                    // "1" imports the package's integrations as PREBUILT.
                    attributes.setProperty("type", "1");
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
        } catch (Exception e) {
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

    private byte[] writeIntegrationArchive(List<ICSResource> resources) throws Exception {
        // Entries by name, each written once (an integration may name one connection twice), and
        // the attributes of each project, filled in last with the checksum of the other entries.
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        Map<String, Properties> projectAttributes = new LinkedHashMap<String, Properties>();
        JSONArray scheduleParameters = new JSONArray();
        for (ICSResource resource : resources) {
            boolean written = true;
            if (resource instanceof ICSProject) {
                writeProject(entries, projectAttributes, (ICSProject) resource);
                continue;
            } else if (resource instanceof ICSDvm) {
                written = addResource(entries, ROOT + "dvms/" + resource.getName() + ".dvm", resource.getContent());
            } else if (resource instanceof ICSAppInstance) {
                written = addResource(entries, ROOT + "appinstances/" + resource.getCode() + ".xml", resource.getContent());
            } else if (resource instanceof ICSSchedule) {
                written = writeSchedule(entries, (ICSSchedule) resource);
            } else if (resource instanceof ICSScheduleParameters) {
                scheduleParameters.put(toJson((ICSScheduleParameters) resource));
            } else if (resource instanceof APILibrary) {
                written = writeAPILibrary(entries, (APILibrary) resource);
            } else if (resource instanceof ICSLitmusRecord) {
                written = writeRecording(entries, (ICSLitmusRecord) resource);
            } else {
                written = false;
                Diag.ABSTRACTION_API.trace("Not written to the archive: " + resource.getTypeId() + " " + resource.getName(),
                                           new Object[0]);
            }
            if (written) {
                totalResourcesExportedCount++;
            }
        }
        if (scheduleParameters.length() > 0) {
            addEntry(entries, ROOT + "scheduleParameters/ics_schedule_parameters.json",
                     scheduleParameters.toString().getBytes(StandardCharsets.UTF_8));
        }
        String checksum = checksum(entries);
        for (Map.Entry<String, Properties> attributes : projectAttributes.entrySet()) {
            attributes.getValue().setProperty(ICSAbstractionAPIConstants.ICS_IAR_CHECKSUM, checksum);
            entries.put(attributes.getKey(), toBytes(attributes.getValue()));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                addEntry(zip, entry.getKey(), entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private void writeProject(Map<String, byte[]> entries, Map<String, Properties> projectAttributes, ICSProject project) {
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
        projectAttributes.put(folder + "ics_project_attributes.properties", attributes);
        // Its place in the archive, first in the project's folder; its bytes come with the checksum.
        entries.put(folder + "ics_project_attributes.properties", null);
        countIf(addResource(entries, folder + "PROJECT-INF/project.xml", project.getContent()));
        for (ICSResource resource : project) {
            if (resource instanceof ICSGenericResource && ((ICSGenericResource) resource).getBinaryContent() != null) {
                countIf(addEntry(entries, folder + resource.getPath(), ((ICSGenericResource) resource).getBinaryContent()));
            } else {
                countIf(addResource(entries, folder + resource.getPath(), resource.getContent()));
            }
        }
    }

    /**
     * schedule/&lt;name&gt;.xml (&lt;name&gt;_V2.xml for a schedule of the V2 model, whose name the
     * importer takes from its definition) and the schedule's state in
     * schedule/properties/ics_schedule_state.properties.
     */
    private static boolean writeSchedule(Map<String, byte[]> entries, ICSSchedule schedule) throws IOException {
        String name = schedule.getName();
        if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled() && schedule.getModelVersion() == ICSSchedule.ScheduleType.V2) {
            name = name + "_" + ICSSchedule.ScheduleType.V2;
        }
        if (!addResource(entries, ROOT + "schedule/" + name + ".xml", schedule.getContent())) {
            return false;
        }
        Properties state = new Properties();
        putIfSet(state, "schedule_persisted_state", schedule.getPersistedState());
        entries.put(ROOT + "schedule/properties/ics_schedule_state.properties", toBytes(state));
        return true;
    }

    /**
     * One schedule parameter as the importer reads it from scheduleParameters/*.json.
     */
    private static JSONObject toJson(ICSScheduleParameters parameter) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        JSONObject json = new JSONObject();
        json.put("flowCode", parameter.getFlowCode());
        json.put("flowVersion", parameter.getFlowVersion());
        json.put("scheduleName", parameter.getScheduleName());
        json.put("paramName", parameter.getParamName());
        json.put("paramValue", parameter.getParamValue());
        json.put("creationDate", parameter.getCreationDate() == null ? "null" : format.format(parameter.getCreationDate()));
        json.put("modifiedDate", parameter.getModifiedDate() == null ? "null" : format.format(parameter.getModifiedDate()));
        return json;
    }

    /**
     * apilibrary/&lt;code&gt;_&lt;version&gt;/ with the library's definition (&lt;code&gt;.xml), its
     * jars and library.properties (code, version, name, type, librarytype).
     */
    private static boolean writeAPILibrary(Map<String, byte[]> entries, APILibrary library) throws IOException {
        String folder = ROOT + "apilibrary/" + library.getCode() + "_" + library.getVersion() + "/";
        Properties properties = new Properties();
        putIfSet(properties, "code", library.getCode());
        putIfSet(properties, "version", library.getVersion());
        putIfSet(properties, "name", library.getName());
        putIfSet(properties, "type", library.getType() == null ? null : library.getType().toString());
        putIfSet(properties, "librarytype", library.getLibraryType() == null ? null : library.getLibraryType().toString());
        if (!addEntry(entries, folder + "library.properties", toBytes(properties))) {
            return false;
        }
        addText(entries, folder + library.getCode() + ".xml", library.getContent());
        if (library.getJarFiles() != null) {
            for (JarFile jar : library.getJarFiles()) {
                addEntry(entries, folder + jar.getName(), jar.getContent());
            }
        }
        return true;
    }

    /**
     * recordings/&lt;test case&gt;/ with composite_test.xml, bpel_test.xml and the recording's
     * metadata.json.
     */
    private static boolean writeRecording(Map<String, byte[]> entries, ICSLitmusRecord record) throws Exception {
        String folder = ROOT + "recordings/" + record.getTestCaseName() + "/";
        if (!addEntry(entries, folder + "metadata.json",
                      ICSJDBCLitmusHelper.createMetaDataJson(record).toString().getBytes(StandardCharsets.UTF_8))) {
            return false;
        }
        addText(entries, folder + "composite_test.xml", record.getCompositeTestFile());
        addText(entries, folder + "bpel_test.xml", record.getBpelTestFile());
        return true;
    }

    /**
     * The checksum the importer checks (ICSCommonUtils.calculateHashForFolder over the extracted
     * icspackage folder, read as UTF-8): SHA-256 over the entries in path order, each its path
     * below icspackage/ and its text, leaving out the project attributes that carry it.
     */
    private static String checksum(Map<String, byte[]> entries) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (String name : new TreeSet<String>(entries.keySet())) {
            if (name.startsWith(ROOT) && !name.endsWith("/ics_project_attributes.properties")) {
                digest.update(name.substring(ROOT.length()).getBytes(StandardCharsets.UTF_8));
                digest.update(new String(entries.get(name), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
            }
        }
        return HexFormat.of().formatHex(digest.digest());
    }

    private void countIf(boolean written) {
        if (written) {
            totalResourcesExportedCount++;
        }
    }

    private static boolean addResource(Map<String, byte[]> entries, String entryName, String content) {
        return content != null && addEntry(entries, entryName, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A file the importer reads whole with ICSUtils.readContent, which fails on an empty file: an
     * empty text is left out.
     */
    private static void addText(Map<String, byte[]> entries, String entryName, String content) {
        if (content != null && !content.isEmpty()) {
            addResource(entries, entryName, content);
        }
    }

    /**
     * Adds the entry unless one of that name is already there; true when added.
     */
    private static boolean addEntry(Map<String, byte[]> entries, String entryName, byte[] content) {
        return entries.putIfAbsent(entryName, content) == null;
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
