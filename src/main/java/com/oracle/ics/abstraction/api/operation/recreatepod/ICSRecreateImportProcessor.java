package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestDVMDeployECHelper;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCLitmusHelper;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCResourceRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCScheduleRepository;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSCloneUtil;
import com.oracle.ics.abstraction.api.util.ICSImportUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import com.oracle.xmlns.adapters.cloud.NvPair;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.FormDataMultiPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.ws.rs.core.MediaType;

import oracle.cloud.connectivity.ApplicationInstance;
import oracle.cloud.connectivity.ApplicationType;
import oracle.cloud.connectivity.Attachment;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.InstanceStatus;
import oracle.cloud.connectivity.IntegrationRole;
import oracle.cloud.connectivity.NVPair;
import oracle.cloud.connectivity.SecurityPolicy;
import oracle.cloud.connectivity.services.ApplicationInstancesService;
import oracle.cloud.connectivity.services.ApplicationTypesService;
import oracle.cloud.connectivity.services.ConnectivityServiceFactory;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.DetailReport;

import org.apache.commons.io.IOUtils;

/**
 * Imports package archives and integration archives into the target pod for the recreate flow.
 * userProperties and the counter sets are instance state and are changed without synchronization;
 * they build up over all calls made on one instance.
 */
public class ICSRecreateImportProcessor {

    private static final String PROJECT_ACTIVATED = "PROJECT_IMPORT_ACTIVATED_EXCEPTION";
    private static final String APICS_CONNECTION_CODE = "ZXCL-APICS_INCONN-9876_ZXCV";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";


    private Properties userProperties = null;
    private Set<String> totalResourcesCounterSet = new HashSet<>();
    private Set<String> totalImportedResourcesCounterSet = new HashSet<>();


    public ICSRecreateImportProcessor() {
        // Default  constructor
    }


    /**
     * Entry point for a recreate import. The migration job status is refreshed as not completed,
     * the stream is read fully into memory and validated, and the bytes are then imported as a
     * package archive.
     */
    public ICSPackage processImportPackageWithRecordings(InputStream packageData, ICSProject.ProjectType projectType, String userName, boolean importRecordings,
            List<ImportReport> importReport, boolean dontImportTheProject, ComponentImportRequest cloneComponentImportRequest, ComponentStatusResponse cloneComponentStatusResponse, String user,
            String userPassword, Boolean isCompleted, DetailReport detailReport) throws ICSAbstractionException {
        ICSRecreateManager.updateMigrationJobStatus(cloneComponentImportRequest, cloneComponentStatusResponse, user, userPassword, Boolean.FALSE);
        byte[] bytes = null;
        try {
            // A stream that cannot be read leaves bytes null, which validateImportProject then
            // reports as BYTE_STREAM_NULL instead of an I/O error.
            if (null != packageData) {
                bytes = IOUtils.toByteArray(packageData);
            }
        } catch (IOException ex) {
            //do nothing
        }
        validateImportProject(bytes, projectType, userName, cloneComponentImportRequest.getArchiveFilename());
        // The name is trimmed only after validation. The trimmed value is also passed as the user
        // for job status updates.
        userName = userName.trim();
        return importPackage(bytes, projectType, userName, importRecordings, importReport, dontImportTheProject, cloneComponentImportRequest, cloneComponentStatusResponse, userName, userPassword,
            Boolean.FALSE, detailReport);
    }


    /**
     * The checks run in a fixed order: user name, archive bytes, project type. The first one that
     * fails is logged and thrown as VALIDATION.
     */
    private static void validateImportProject(byte[] bytes, ICSProject.ProjectType projectType, String userName, String archiveFileName) throws ICSAbstractionException {
        if ((userName == null) || userName.isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        } else if (bytes == null) {
            Diag.ABSTRACTION_API.severe(
                AbstractionAPIMessageKeys.BYTE_STREAM_NULL + ": Unable to retrieve the file \"" + archiveFileName + "\" from the storage.",
                new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("BYTE_STREAM_NULL") + bytes,
                AbstractionAPIMessageKeys.BYTE_STREAM_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        } else if (projectType == null || projectType.toString().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJECT_TYPE_NULL_EMPTY") + projectType,
                AbstractionAPIMessageKeys.PROJECT_TYPE_NULL_EMPTY.toString()).classify(ICSExceptionType.VALIDATION);
        }
    }


    /**
     * Imports one integration archive. The bytes are written to a temp zip and parsed into a
     * package, then each resource is imported in package order on a single transaction. The
     * returned package holds only the resources this call created or overwrote.
     */
    public ICSPackage importProjectV2(byte[] bytes, String userName, ICSProject.ProjectType projectType, ICSPackage icsCreatedPackage, boolean importRecordings, List<ImportReport> importReport,
            boolean dontImportTheProject, ComponentImportRequest cloneComponentImportRequest, ComponentStatusResponse cloneComponentStatusResponse, String user, String userPassword,
            Boolean isCompleted, boolean replaceTokenWithEmptyValue, DetailReport detailReport) throws ICSAbstractionException {

        ICSPackage icsPackage = new ICSPackage();
        Set<String> uConnection = new HashSet<>();
        Set<String> uDVM = new HashSet<>();
        Set<String> uApiLib = new HashSet<>();
        Set<String> uCertificate = new HashSet<>();
        UUID uuid = UUID.randomUUID();

        Connection connection;
        boolean projectExistsV2 = false;
        boolean shouldImportScheduleParams = cloneComponentImportRequest.getImportScheduleParams();
        //Create the temporary location to copy the Project package for import
        String icspackageUUIDDir = null;
        String tmpDir = null;
        try {
            tmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API
                .severe("Unable to create the temporary directory for import of project", new Object[] {});
            throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
        }
        // Each call unpacks into its own icspackage<uuid> folder under the ICS tmp folder.
        // Concurrent imports therefore never overwrite each other's ICSImportProject.zip.
        StringBuilder tmpDirStringBuilder = new StringBuilder(tmpDir);
        tmpDirStringBuilder.append(File.separatorChar).append("icspackage").append(uuid);
        icspackageUUIDDir = tmpDirStringBuilder.toString();
        final String importProjectDir = new StringBuilder(icspackageUUIDDir).append(File.separatorChar).append("Imports")
            .toString();

        final String importProjectZipFile = new StringBuilder(importProjectDir).append(File.separatorChar)
            .append("ICSImportProject.zip").toString();

        String strPreBuiltTypeAttribute = null;

        ICSProject integration = null;
        connection = ICSJDBCUtils.getDBConnection();
        boolean originalAutoCommit = true;
        boolean isCommited = false;
        String projectID = null;

        try {
            originalAutoCommit = connection.getAutoCommit();
            // Auto-commit is turned off so that every insert, update and dependency row of this
            // sub-package commits or rolls back together.
            connection.setAutoCommit(false);

            File importDir = new File(importProjectDir);
            if (!importDir.exists()) {
                importDir.mkdirs();
            }
            if (null != icsCreatedPackage) {
                strPreBuiltTypeAttribute = icsCreatedPackage.getPreBuiltTypeAttribute();
            }
            try (FileOutputStream fos = new FileOutputStream(importProjectZipFile)) {
                fos.write(bytes);
            }
            // createPackageObject reads the zip from disk, so the file must be fully written and
            // closed first.
            icsPackage = ICSImportUtils.createPackageObject(importProjectZipFile, uuid, userName);

            if (!dontImportTheProject) {
                final List<ICSResource> icsResourcesList = icsPackage.getIcsProjects();

                // An archive without resources is recorded in the report and raised as VALIDATION.
                // The catch below turns that into a rollback and does not rethrow it.
                if (icsResourcesList.size() == 0) {
                    importReport.add(new ImportReport("No Projects to import"));
                    throw new ICSAbstractionException("No Projects to import").classify((ICSExceptionType.VALIDATION));
                }

                // A package with no ICSProject in it is treated as a set of unused resources. In
                // that mode a failure on one resource goes into the import report and the loop
                // carries on. When a project is present, any failure aborts the whole sub-package
                // and rolls it back.
                boolean isUnusedResource = true;
                // The resources are copied into a separate list because several branches below
                // remove entries from icsResourcesList while this loop runs. Iterating
                // icsResourcesList directly would throw ConcurrentModificationException on the
                // step after the first removal.
                List<ICSResource> loopingList = new ArrayList<ICSResource>();
                for (ICSResource icsResource : icsResourcesList) {
                    loopingList.add(icsResource);
                    if (icsResource instanceof ICSProject) {
                        isUnusedResource = false;
                    }
                }

                boolean isRecordingsDeleted = false;
                List<ImportReport> tempReportList = new ArrayList<>();
                List<ICSResource> schedules = new ArrayList<ICSResource>();
                for (ICSResource icsResource : loopingList) {
                    ICSRecreateManager.updateMigrationJobStatus(cloneComponentImportRequest, cloneComponentStatusResponse, user, userPassword, Boolean.FALSE);
                    try {
                        icsResource.setUnusedResource(isUnusedResource);
                        populateImportDateForResource(icsResource);
                        // Counting happens before the import attempt, so the total set includes
                        // resources that are later skipped or fail.
                        addTotalResourcesCounterSet(icsResource, shouldImportScheduleParams);
                        if (icsResource instanceof ICSProject) {
                            ICSProject icsProject = (ICSProject) icsResource;
                            ICSImportUtils.validateProjectContent(icsResource);
                            // Existence is checked by code and version before any insert. The
                            // result later decides whether dependency rows are created.
                            projectExistsV2 = ICSJDBCUtils.isResourceExists(icsProject.getCode(), icsProject.getVersion(),
                                ResourceTypes.ICS_ProjectV2.toString());
                            integration = (ICSProject) icsResource;
                            addICSProject_PS(userName, projectExistsV2, projectType, strPreBuiltTypeAttribute, connection,
                                icsResource, importReport);
                            // projectID is set only once the project entry has been processed.
                            // Resources that come before the project in package order therefore
                            // get no dependency rows; only those after it are linked.
                            projectID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
                        } else if (icsResource instanceof ICSAppInstance) {
                            ICSImportUtils.validateAppInstance(connection, icsResource);
                            final boolean added = addICSAPPInst_PS(userName, icsCreatedPackage, icsResource, connection,
                                replaceTokenWithEmptyValue, importReport);
                            if (!added) {
                                // Entries that were not created or overwritten are dropped from
                                // the returned package. Callers then see only what this call
                                // actually brought in.
                                icsResourcesList.remove(icsResource);
                            }
                            // Dependency rows are written only for a newly inserted project, and
                            // each connection code only once per call. The u* sets are local to
                            // this method, so the next archive starts with empty sets.
                            if ((projectID != null) && !projectExistsV2 && !uConnection.contains(icsResource.getCode())) {
                                ICSJDBCUtils.createArtifactsDependency(connection, icsResource, projectID,
                                    ResourceTypes.ICS_AppInstance.toString());
                                uConnection.add(icsResource.getCode());
                            }
                        } else if (icsResource instanceof ICSDvm) {
                            final boolean added = addDVM_PS(userName, icsCreatedPackage, connection, icsResource,
                                importReport, detailReport);
                            if (!added) {
                                icsResourcesList.remove(icsResource);
                            }
                            if (added) {
                                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                                    "Lookup",
                                    icsResource.getCode() + "_" + icsResource.getVersion(), icsResource.getName(),
                                    "true", "Lookup Imported", null, null, null, null));
                            }
                            if ((projectID != null) && !projectExistsV2 && !uDVM.contains(icsResource.getCode())) {
                                ICSJDBCUtils.createArtifactsDependency(connection, icsResource, projectID,
                                    ResourceTypes.ICS_DVM.toString());
                                uDVM.add(icsResource.getCode());
                            }
                        } else if (icsResource instanceof ICSCertificate) {
                            // The certificate helper does the import, the list removal and the
                            // dependency row itself, using the same uCertificate set and the same
                            // connection.
                            ICSCertificateUtils.importCertificateAndCreateDependency(userName, icsCreatedPackage,
                                uCertificate, projectExistsV2, connection, projectID, icsResourcesList, icsResource);
                        } else if (icsResource instanceof ICSSchedule) {
                            final boolean added = addICSSchedule_PS(userName, icsCreatedPackage, connection, icsResource,
                                importReport);
                            if (!added) {
                                icsResourcesList.remove(icsResource);
                            }
                            // Schedules are queued for association even when they were skipped as
                            // already existing. An existing schedule is still bound to this
                            // integration in the second pass below.
                            schedules.add(icsResource);
                        } else if (icsResource instanceof APILibrary) {
                            final boolean added = addAPILibrary_PS(userName, icsCreatedPackage, connection, icsResource,
                                importReport, detailReport);
                            if (!added) {
                                icsResourcesList.remove(icsResource);
                            }
                            if ((projectID != null) && !projectExistsV2 && !uApiLib.contains(icsResource.getCode())) {
                                ICSJDBCUtils.createArtifactsDependency(connection, icsResource, projectID,
                                    ResourceTypes.API_LIBRARY.toString());
                                uApiLib.add(icsResource.getCode());
                            }
                            if (added) {
                                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                                    "Library",
                                    icsResource.getCode() + "_" + icsResource.getVersion(), icsResource.getName(),
                                    "true", "Library Imported", null, null, null,
                                    null));
                            }
                        } else if (icsResource instanceof ICSLitmusRecord && ICSCommonUtils.isOracleLitmusFeatureEnabled()) {
                            // Existing recordings of the integration are deleted once, before the
                            // first record of this sub-package is handled. This happens even when
                            // importRecordings is false, so such an import leaves the integration
                            // with no recordings at all.
                            if (!isRecordingsDeleted) {
                                String resourceId = ICSJDBCHelperUtils.getResourceID(
                                    icsResource.getCode(),
                                    icsResource.getVersion(),
                                    ResourceTypes.ICS_ProjectV2.toString());
                                //Delete all existing litmus recordings of the integration
                                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                                    ResourceTypes.ICS_ProjectV2.toString())
                                    .deleteLitmusRecordings(connection, resourceId);
                                isRecordingsDeleted = true;
                            }
                            if (icsResource instanceof ICSLitmusRecord) {
                                if (importRecordings) {
                                    addRecordings_PS(connection, icsResource);
                                }
                                // Recordings are always taken out of the returned resource list,
                                // whether or not they were imported.
                                icsResourcesList.remove(icsResource);
                            }
                        } else if (icsResource instanceof ICSNotificationSettings) {
                            addNotificationSettings(userName, icsResource, connection, importReport);
                            icsResourcesList.remove(icsResource);
                        } else if (icsResource instanceof ICSAgentDefinition) {
                            addAgentGroup_PS(icsResource, importReport);
                            icsResourcesList.remove(icsResource);
                        }
                        //Import ICS Schedule Params
                        if (shouldImportScheduleParams && (icsResource instanceof ICSScheduleParameters)) {
                            final ICSScheduleParameters icsSchParam = (ICSScheduleParameters) icsResource;
                            final Boolean addedOrUpdated = addScheduleParams_PS(connection, icsResource, importReport,
                                detailReport);
                            if (addedOrUpdated) {
                                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                                    "ICS Schedule Parameter",
                                    icsSchParam.getFlowCode() + "_" + icsSchParam.getFlowVersion(),
                                    icsSchParam.getParamName(), "true",
                                    "ICS Schedule Parameter imported", null, null, null, null));
                            }
                        }

                    } catch (Exception e) {
                        if (isUnusedResource) {
                            Diag.ABSTRACTION_API.severe("import failed for unused resource added entry to json report: " + icsResource.getName(), icsResource.getVersion(), e.getMessage());
                            importReport.add(new ImportReport(icsResource.getName(), icsResource.getVersion(), e.getMessage(), icsResource.getRtype()));
                        } else {
                            throw new ICSAbstractionException(e);
                        }
                    }
                }

                // Import the pending Schedules i.e add association for imported Schedules to the given Integration code/version
                if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled() && (integration != null)) {
                    if (schedules.size() > 0) {
                        ICSJDBCScheduleRepository scheduleRepository = (ICSJDBCScheduleRepository) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString());
                        for (ICSResource schedule : schedules) {
                            ICSRecreateManager.updateMigrationJobStatus(cloneComponentImportRequest, cloneComponentStatusResponse, user, userPassword, Boolean.FALSE);
                            String scheduleID = ICSJDBCHelperUtils.getResourceID(schedule.getCode(),
                                (schedule.getVersion() != null) ? schedule.getVersion() : "01.00.0000", ResourceTypes.ICS_Schedule.toString());
                            String integrationID = ICSJDBCHelperUtils.getResourceID(integration.getCode(), integration.getVersion(), ResourceTypes.ICS_ProjectV2.toString());
                            scheduleRepository.createOrUpdateIntegrationAssociation(connection, scheduleID, integrationID, new ICSIntegrationSchedule(integration.getCode(), integration.getVersion()));
                        }

                    }
                }
                // Commit happens only on the project import path. With dontImportTheProject
                // nothing is written through this connection, so there is nothing to commit.
                Diag.ABSTRACTION_API.info("Doing a commit now since it is not a package import", new Object[] {});
                connection.commit();
                isCommited = true;
            }

        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_INIMPORT, new Object[] { e });
            if ((integration != null) && (integration.getName() != null) && (integration.getVersion() != null)) {
                Diag.ABSTRACTION_API.severe("import failed for resource added entry to json report: " + integration.getName(),
                    integration.getVersion(), e.getMessage());
                importReport.add(new ImportReport(integration.getName(), integration.getVersion(), e.getMessage(), integration.getRtype()));
            }

            try {
                if (!isCommited) {
                    connection.rollback();
                    connection.setAutoCommit(originalAutoCommit);
                }

            } catch (Exception e2) {

                Diag.ABSTRACTION_API.severe("Exception occured while doing a roolback in connection:" + e2.getMessage(), new Object[] {});
            }
            // The failure stays in the import report and the next archive goes on, but nothing of
            // this rolled-back one is handed back, so later archives don't take its resources as
            // imported.
            icsPackage.getIcsProjects().clear();

        } finally {
            // The connection is always closed and the per-call folder always removed, on success
            // and on failure alike.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);

            File importsDir = new File(icspackageUUIDDir);
            try {
                if (importsDir.exists()) {
                    ICSUtils.delete(importsDir);
                }
            } catch (IOException e) {
                Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + icspackageUUIDDir + " or " + importsDir,
                    new Object[] {});
            }
        }

        return icsPackage;
    }


    /**
     * Imports a package archive (.par). The archive is unzipped to a per-call temp folder and each
     * contained integration archive is imported in turn into one combined package.
     */
    public ICSPackage importPackage(byte[] bytes, ICSProject.ProjectType projectType, String userName, boolean importRecordings, List<ImportReport> importReport, boolean dontImportTheProject,
            ComponentImportRequest cloneComponentImportRequest, ComponentStatusResponse cloneComponentStatusResponse, String user, String userPassword, Boolean isCompleted,
            DetailReport detailReport) throws ICSAbstractionException {

        ICSPackage icsMainPackage = new ICSPackage();
        ICSPackage icsSubPackage = new ICSPackage();
        UUID uuid = UUID.randomUUID();
        boolean replaceTokenWithEmptyValue = false;
        // Connection property values are blanked instead of resolved only when all three hold: the
        // config override feature is on, security is not imported, and no config archive was
        // supplied.
        if (ICSCommonUtils.isFeatureEnabled("oic.common.clone_service.config_override")
            && (Boolean.FALSE.booleanValue() == cloneComponentImportRequest.getImportSecurity())
            && ((cloneComponentImportRequest.getConfigArchiveFilename() == null) || cloneComponentImportRequest.getConfigArchiveFilename().isEmpty())) {
            replaceTokenWithEmptyValue = true;
        }

        String icspackageUUIDDir = null;
        String tmpDir = null;
        ICSRecreateManager.updateMigrationJobStatus(cloneComponentImportRequest, cloneComponentStatusResponse, user, userPassword, Boolean.FALSE);
        try {
            tmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
        } catch (Exception exc) {
            Diag.ABSTRACTION_API
                .severe("Unable to create the temporary directory for package import", new Object[] {});
            throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
        }
        StringBuilder tmpDirStringBuilder = new StringBuilder(tmpDir);
        tmpDirStringBuilder.append(File.separatorChar).append("icsimportpackagearchive").append(uuid);
        icspackageUUIDDir = tmpDirStringBuilder.toString();
        final String importPackageDir = new StringBuilder(icspackageUUIDDir).append(File.separatorChar)
            .append("Imports").append(File.separatorChar).append("packages").toString();

        final String importPackageZipFile = new StringBuilder(importPackageDir).append(File.separatorChar)
            .append("icsimportpackage.par").toString();

        File[] filelist = null;
        byte[] bytesFromZip = null;
        List<ICSResource> oneProjectResources = null;
        try {
            File importDir = new File(importPackageDir);
            if (!importDir.exists()) {
                importDir.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(importPackageZipFile)) {
                fos.write(bytes);
            }

            ICSUtils.unZipIt(importPackageZipFile, importPackageDir);

            File importPackagesDir = new File(importPackageDir);
            if (importPackagesDir.exists()) {
                filelist = importPackagesDir.listFiles();
                if (filelist.length > 0) {
                    // The user info properties are loaded once, before any integration archive, so
                    // every sub-package sees the same last-import dates. If the package has no
                    // such file, userProperties keeps whatever this instance loaded before (null
                    // on a fresh instance), and import dates are not set.
                    loadResourcesUserInfoPropertiesFile(filelist);
                    for (File zipFile : filelist) {
                        ICSRecreateManager.updateMigrationJobStatus(cloneComponentImportRequest, cloneComponentStatusResponse, userName, userPassword, Boolean.FALSE);
                        // Only entries whose path ends in "iar" are imported; the properties file
                        // and any other entry are skipped. icsMainPackage is passed as the created
                        // package so that each archive sees the resources already brought in by
                        // earlier ones.
                        if (zipFile.getAbsolutePath().endsWith("iar")) {
                            bytesFromZip = ICSPackage.readBytesFromZip(zipFile.getAbsolutePath());
                            icsSubPackage = importProjectV2(bytesFromZip, userName, projectType, icsMainPackage, importRecordings, importReport, dontImportTheProject, cloneComponentImportRequest,
                                cloneComponentStatusResponse, userName, userPassword, Boolean.FALSE, replaceTokenWithEmptyValue, detailReport);
                            // Each archive's resources are merged into the main package twice:
                            // once into the flat list and once as a group per archive.
                            oneProjectResources = icsSubPackage.getIcsProjects();
                            for (ICSResource icsResource : oneProjectResources) {
                                icsMainPackage.addIcsProject(icsResource);
                            }
                            icsMainPackage.addToMultipleProjectsList(oneProjectResources);

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining archives. An ICSAbstractionException keeps its
            // classification; anything else is classified SYSTEM.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE, new Object[] { ICSUtils.getStackTrace(e) });
            if (e instanceof ICSAbstractionException) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_INIMPORT_PACKAGE_ARCHIVE"), e,
                    AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE.toString()).classify(((ICSAbstractionException) e).getExceptionType());
            } else {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ERROR_INIMPORT_PACKAGE_ARCHIVE"),
                    e, AbstractionAPIMessageKeys.ERROR_INIMPORT_PACKAGE_ARCHIVE.toString()).classify(ICSExceptionType.SYSTEM);
            }

        } finally {
            // Cleanup runs on success and on failure. The .par file sits inside icspackageUUIDDir,
            // so the second delete only matters when the first one left it behind.
            try {
                File icsmainimportpackagezip = new File(icspackageUUIDDir);
                if (icsmainimportpackagezip.exists()) {
                    ICSUtils.delete(icsmainimportpackagezip);
                }
                File icsimportpackagezip = new File(importPackageZipFile);
                if (icsimportpackagezip.exists()) {
                    ICSUtils.delete(icsimportpackagezip);
                }
            } catch (IOException ex) {
                Diag.ABSTRACTION_API.severe(
                    "Exception while deleting the directory : " + icspackageUUIDDir + " or " + importPackageZipFile,
                    new Object[] {});
            }
        }

        return icsMainPackage;
    }


    private void loadResourcesUserInfoPropertiesFile(File[] filelist) throws IOException {
        // The properties file name is matched case-insensitively, and the first match wins.
        final Predicate<File> isPropertiesFilePresent = f -> "ics_resources_userinfo.properties".equalsIgnoreCase(f.getName());
        final Optional<File> file = Arrays.stream(filelist).filter(isPropertiesFilePresent).findFirst();
        if (file.isPresent()) {
            userProperties = new Properties();
            String filePath = file.get().getAbsolutePath();
            try (InputStream inputStream = new FileInputStream(filePath)) {
                userProperties.load(inputStream);
            }
        }
    }


    /**
     * Inserts a new project or updates an existing one when the clone rules allow it. An existing
     * project that must not be overridden is reported and left alone, without an exception.
     */
    private void addICSProject_PS(String userName, boolean projectExistsV2, ICSProject.ProjectType projectType, String strPreBuiltTypeAttribute, Connection connection, ICSResource icsResource,
            List<ImportReport> importReport) throws SQLException, ICSAbstractionException {
        PreparedStatement insertResourcePS = null;
        try {
            ICSProject icsProject = (ICSProject) icsResource;
            // Name, content, persisted state, code and version are all required. Any missing value
            // aborts the whole sub-package.
            if (icsProject == null || icsProject.getName() == null || icsProject.getContent() == null || icsProject.getPersistedState() == null ||
                icsProject.getCode() == null || icsProject.getVersion() == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTPROJ, new Object[] {});
                throw new ICSAbstractionException(ICSUtils
                    .getICSResourceMessage("UNABLE_IMPORTPROJ"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTPROJ.toString());
            } else {

                String modelType = icsProject.getModelType();
                // A missing model type is inferred from the content: content containing
                // modelType="freeform" gives FREEFORM, anything else TEMPLATE. A given value is
                // upper-cased, so "freeform" and "FreeForm" both become FREEFORM.
                if (null == modelType) {
                    String pattern = "modelType=\"freeform\"";
                    if (icsProject.getContent().contains(pattern)) {
                        icsProject.setModelType("FREEFORM");
                    } else {
                        icsProject.setModelType("TEMPLATE");
                    }
                } else {
                    icsProject.setModelType(modelType.toUpperCase());
                }
                // PREBUILT wins over the project's own type when the created package marks it with
                // "1" or the caller asked for PREBUILT. Otherwise the requested type only fills an
                // empty value.
                if ("1".equals(strPreBuiltTypeAttribute) || projectType.equals(ICSProject.ProjectType.PREBUILT)) {
                    icsProject.setProjectType(ICSProject.ProjectType.PREBUILT);
                }

                else if ((icsProject.getProjectType() == null) || icsProject.getProjectType().isEmpty()) {
                    icsProject.setProjectType(projectType);
                }

                icsProject.setIcsProjectType(icsProject.getContent());
                // An existing project is updated only when it should be overridden
                if (projectExistsV2) {
                    if (!ICSCloneUtil.shouldOverrideProject(userName, icsProject)) {
                        StringBuilder message = new StringBuilder();
                        message.append("Project ").append(icsProject.getCode()).append(" ").append(icsProject.getVersion()).append(" already exists in the Target pod. Skipping import.");
                        importReport.add(new ImportReport(message.toString()));
                        return;
                    } else {
                        updateICSProject(userName, icsProject);
                    }
                } else {
                    // For a new project, JCA tokens are blanked before validation. The row and its
                    // artifacts are then written on the shared connection, so they commit or roll
                    // back with the rest.
                    ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithEmptyValue(icsProject);
                    icsProject = (ICSProject) ICSJDBCResourceProcessorFactory
                        .getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
                        .validateAndConstructResource(icsProject, userName);
                    insertResourcePS = ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .createResource(connection, userName, icsProject);
                    insertResourcePS.executeUpdate();
                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .createArtifacts(connection, icsProject);
                }
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PERSISTING_PRJINCONFIGFRMK, new Object[] {
                    icsProject.getName() });
            }
        } finally {
            if (insertResourcePS != null) {
                insertResourcePS.close();
            }
        }
    }


    /**
     * Only a project that is neither ACTIVATED nor ACTIVATION_INPROGRESS may be overwritten, and a
     * project whose transient state contains LOCKED is rejected as well. Both errors name the
     * project with its major version and are classified VALIDATION.
     */
    private void updateICSProject(String userName, ICSProject icsProject) throws ICSAbstractionException {
        ICSProject icsExistingProject = null;
        icsExistingProject = (ICSProject) ICSJDBCResourceProcessorFactory
            .getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
            .read(icsProject.getCode(), icsProject.getVersion(), userName, false);
        if (!icsExistingProject.getPersistedState().equals(ICSResource.PersistedState.ACTIVATED.toString()) && !icsExistingProject
            .getPersistedState().equals(ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString())) {
            if (null != icsExistingProject.getTransientState() && icsExistingProject.getTransientState().contains("LOCKED")) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION,
                    new Object[] {
                        icsProject.getName() });
                final String[] params = {
                        icsProject.getName() + "(" + ICSUtils.getMajorVersion(icsProject.getVersion()) + ")" };
                throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                    "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                    .getString(AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION.toString()))
                    .format(params), AbstractionAPIMessageKeys.PROJECT_IMPORT_LOCKED_EXCEPTION.toString())
                    .classify(ICSExceptionType.VALIDATION);
            }

            ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithEmptyValue(icsProject);
            ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString())
                .update(icsProject, userName, Boolean.FALSE.booleanValue());
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_IMPORT_ACTIVATED_EXCEPTION,
                new Object[] {
                    icsProject.getName() });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(PROJECT_ACTIVATED, new String[] {
                icsProject.getName() + "(" + ICSUtils.getMajorVersion(icsProject.getVersion()) + ")" }),
                AbstractionAPIMessageKeys.PROJECT_IMPORT_ACTIVATED_EXCEPTION.toString())
                .classify(ICSExceptionType.VALIDATION);
        }
    }


    /**
     * Returns true when the connection was created or overwritten. Returns false when it was
     * skipped, either because it already exists on the target and must not be overridden, or
     * because an earlier archive of this package already brought it. A missing code throws.
     */
    private boolean addICSAPPInst_PS(String userName, ICSPackage icsCreatedPackage, ICSResource icsResource, Connection connection, boolean replaceTokenWithEmptyVal, List<ImportReport> importReports)
            throws SQLException, ICSAbstractionException {
        boolean appInstExistsInIcsPackage = false;
        ICSAppInstance icsAppInst = (ICSAppInstance) icsResource;
        ICSAppInstance existingAppInst = null;
        // The state read here is restored after the content update, because
        // adapterCallUpdateContentStatus always sets the resource to INPROGRESS.
        final ICSResource.PersistedState originalPersistedState = ICSResource.PersistedState
            .valueOf(icsResource.getPersistedState());
        if (icsAppInst.getCode() != null) {
            final boolean isAppInstanceAlreadyCreated = ICSJDBCUtils.isResourceExists(icsAppInst.getCode(),
                icsAppInst.getVersion(), ResourceTypes.ICS_AppInstance.toString(), connection);
            if (isAppInstanceAlreadyCreated) {
                if (ICSCloneUtil.shouldOverrideAppInstance(userName, icsAppInst)) {
                    StringBuffer msg = new StringBuffer("AppInstance ").append(icsResource.getCode());
                    msg.append(
                        " is modified only in the Source pod. Updating it with Source Pod.");
                    ImportReport importReport = new ImportReport(msg.toString());
                    importReports.add(importReport);

                    replaceAppInstWithConnectionsAndCreate(userName, icsAppInst, connection, replaceTokenWithEmptyVal,
                        true);
                    icsResource.setPersistedState(originalPersistedState);
                    icsCreatedPackage.getConnectionList().add(icsResource);
                    addToImportedResourcesCounterSet(icsAppInst.getCode(), icsAppInst.getVersion(), icsAppInst.getName());
                } else {
                    Diag.ABSTRACTION_API.severe(
                        "AppInstance " + icsResource.getCode() + " already exists in the Target pod. Skipping import.",
                        new Object[] {});
                    // Addto reportList only once
                    if (addToImportedResourcesCounterSet(icsAppInst.getCode(), icsAppInst.getVersion(), icsAppInst.getName())) {
                        StringBuffer msg = new StringBuffer("AppInstance ").append(icsResource.getCode());
                        msg.append(
                            " already exists in the Target pod. Skipping import.");
                        ImportReport importReport = new ImportReport(msg.toString());
                        importReports.add(importReport);

                    }
                    appInstExistsInIcsPackage = true;
                }

            } else {
                // A connection in an earlier archive matches by code alone, whatever its version.
                // The first match ends the search.
                check: if ((icsCreatedPackage != null) && (icsCreatedPackage.getIcsProjects().size() > 0)) {
                    for (ICSResource icsResourceFromCreatedPackage : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourceFromCreatedPackage instanceof ICSAppInstance &&
                            icsResourceFromCreatedPackage.getCode().equals(icsAppInst.getCode())) {
                            appInstExistsInIcsPackage = true;
                            addToImportedResourcesCounterSet(icsAppInst.getCode(), icsAppInst.getVersion(), icsAppInst.getName());

                            break check;
                        }
                    }
                }
                if (appInstExistsInIcsPackage == false) {
                    icsAppInst = replaceAppInstWithConnectionsAndCreate(userName, icsAppInst, connection,
                        replaceTokenWithEmptyVal, false);
                    icsResource.setPersistedState(originalPersistedState);
                    icsCreatedPackage.getConnectionList().add(icsResource);
                    addToImportedResourcesCounterSet(icsAppInst.getCode(), icsAppInst.getVersion(), icsAppInst.getName());
                }
            }
            return !appInstExistsInIcsPackage;
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTAPPINSTANCE, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTAPPINSTANCE"),
                AbstractionAPIMessageKeys.UNABLE_IMPORTAPPINSTANCE.toString());
        }
    }


    /**
     * Refreshes the connection content, then writes it as an update or as a new row on the shared
     * connection. processadapter and collocatedics connections and the APICS_CONNECTION_CODE
     * connection keep their properties as they are. All others get either resolved values or blank
     * values, depending on replaceTokenWithEmptyValue.
     */
    private ICSAppInstance replaceAppInstWithConnectionsAndCreate(String userName, ICSAppInstance icsAppInst, Connection connection, boolean replaceTokenWithEmptyValue, boolean isUpdate)
            throws SQLException, ICSAbstractionException {
        PreparedStatement insertRPS = null;
        try {
            adapterCallUpdateContentStatus(icsAppInst, userName);
            if (!icsAppInst.getAppTypeName().equalsIgnoreCase("processadapter") && !icsAppInst.getAppTypeName()
                .equalsIgnoreCase("collocatedics") && !icsAppInst.getCode().equalsIgnoreCase(
                APICS_CONNECTION_CODE)) {
                icsAppInst = !replaceTokenWithEmptyValue
                    ? ICSUtils.replaceAppInstanceCodewithConnections(icsAppInst, true)
                    : createAppInstanceTokensWithEmptyValues(icsAppInst);
            }
            // The tokens are marked as removed on every path, including the connections that were
            // left as they are.
            icsAppInst.setIsTokensRemoved(Boolean.TRUE);
            ICSJDBCResourceProcessorFactory
                .getICSJDBCResourceProcessor(ResourceTypes.ICS_AppInstance.toString())
                .validateAndConstructResource(icsAppInst, userName);
            if (isUpdate) {
                insertRPS = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_AppInstance.toString())
                    .updateResource(connection, userName, icsAppInst);
            } else {

                insertRPS = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_AppInstance.toString())
                    .createResource(connection, userName, icsAppInst);
            }
            insertRPS.executeUpdate();
        } finally {
            if (insertRPS != null) {
                insertRPS.close();
            }
        }
        return icsAppInst;
    }


    /**
     * Lookups are matched by name only; version is never compared. Returns true when the lookup
     * was created or overwritten and false when it was skipped or already came with an earlier
     * archive.
     */
    private boolean addDVM_PS(String userName, ICSPackage icsCreatedPackage, Connection connection, ICSResource icsResource, List<ImportReport> importReport, DetailReport detailReport)
            throws SQLException, Exception, ICSAbstractionException {
        ICSDvm icsDvm = (ICSDvm) icsResource;
        ICSDvm icsDvm1 = null;
        boolean dvmExistsInIcsPackage = false;
        PreparedStatement resourcePS = null;
        try {
            if (icsDvm.getName() == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTDVM, new Object[] {});
                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                    "Lookup", icsResource.getCode() + "_" + icsResource.getVersion(), icsResource.getName(),
                    "false", "Unable to Import Lookup", null, null, null, null));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTDVM"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTDVM.toString());
            }
            // A missing lookup surfaces as ICSResourceNotFoundException, which is the normal "does
            // not exist yet" path. Any other error is rethrown.
            try {
                icsDvm1 = (ICSDvm) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString())
                    .read(icsDvm.getName(), null, userName, false);
            } catch (Exception exception) {
                if (!(exception instanceof ICSResourceNotFoundException)) {
                    throw exception;
                }
            }

            if ((icsDvm1 != null)) {
                if (ICSCloneUtil.shouldOverrideLookup(icsDvm, icsDvm1)) {
                    ICSJDBCResourceProcessorFactory
                        .getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString())
                        .validateAndConstructResource(icsDvm, userName);
                    ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
                    // The lookup is deployed over REST before its row is written. That call is
                    // outside the JDBC transaction, so a later rollback does not undo it.
                    iCSDVMMSHelper.deployDVMInMSViaRest(icsDvm);
                    resourcePS = ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString())
                        .updateResource(connection, userName, icsDvm);
                    resourcePS.executeUpdate();
                    addToImportedResourcesCounterSet(icsDvm.getCode(), icsDvm.getVersion(), icsDvm.getName());

                } else {
                    Diag.ABSTRACTION_API.severe(
                        "Lookup " + icsResource.getName() + " already exists in the Target pod. Skipping import.",
                        new Object[] {});
                    // The skip is reported once per lookup name, and not at all when the lookup
                    // already came with an earlier archive.
                    if (addToImportedResourcesCounterSet(null, null, icsDvm.getName()) && !icsCreatedPackage.getIcsProjects().contains(icsResource)) {
                        importReport.add(new ImportReport(
                            "Lookup " + icsResource.getName() + " already exists in the Target pod. Skipping import."));
                    }
                }
                dvmExistsInIcsPackage = true;
                // In both existing cases the code is set to the name, so the dependency row and
                // the uDVM key in the caller use the name.
                icsDvm.setCode(icsDvm.getName());
            } else {
                search: if ((icsCreatedPackage != null) && (icsCreatedPackage.getIcsProjects().size() > 0)) {
                    for (ICSResource icsResourceFromCreatedPackage : icsCreatedPackage.getIcsProjects()) {
                        if (icsResourceFromCreatedPackage instanceof ICSDvm &&
                            icsResourceFromCreatedPackage.getName().equals(icsDvm.getName())) {

                            dvmExistsInIcsPackage = true;
                            addToImportedResourcesCounterSet(null, null, icsDvm.getName());

                            break search;
                        }
                    }
                }
                if (dvmExistsInIcsPackage == false) {

                    ICSJDBCResourceProcessorFactory
                        .getICSJDBCResourceProcessor(ResourceTypes.ICS_DVM.toString())
                        .validateAndConstructResource(icsDvm, userName);
                    ICSRestDVMDeployECHelper iCSDVMMSHelper = new ICSRestDVMDeployECHelper();
                    iCSDVMMSHelper.deployDVMInMSViaRest(icsDvm);
                    resourcePS = ICSJDBCRepositoryFactory
                        .getICSJDBCResourceRepository(ResourceTypes.ICS_DVM.toString())
                        .createResource(connection, userName, icsDvm);
                    resourcePS.executeUpdate();
                    addToImportedResourcesCounterSet(null, null, icsDvm.getName());
                } else {
                    icsDvm.setCode(icsDvm.getName());
                }

            }
        } finally {
            if (resourcePS != null) {
                resourcePS.close();
            }
        }
        return !dvmExistsInIcsPackage;
    }


    /**
     * Schedules are matched by code and version. A read that returns an object with both code and
     * version null is treated as not existing.
     */
    private boolean addICSSchedule_PS(String userName, ICSPackage icsCreatedPackage, Connection connection, ICSResource icsResource, List<ImportReport> importReports)
            throws SQLException, ICSAbstractionException {
        boolean scheduleExistsInIcsPackage = false;
        ICSSchedule icsSchedule = (ICSSchedule) icsResource;

        PreparedStatement resourcePS = null;
        try {
            if ((icsSchedule.getCode() == null) || (icsSchedule.getVersion() == null)) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTSCHEDULE, new Object[] {});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTSCHEDULE"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTSCHEDULE.toString());
            } else {
                ICSSchedule icsExistingSchedule = (ICSSchedule) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString())
                    .read(icsSchedule.getCode(), icsSchedule.getVersion(), userName, false);
                if ((icsExistingSchedule != null) && (icsExistingSchedule.getCode() != null || icsExistingSchedule
                    .getVersion() != null)) {
                    if (ICSCloneUtil.shouldOverrideSchedule(icsSchedule, icsExistingSchedule)) {
                        ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString())
                            .validateAndConstructResource(icsSchedule, userName);
                        resourcePS = ICSJDBCRepositoryFactory
                            .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                            .updateResource(connection, userName, icsSchedule);
                        resourcePS.executeUpdate();
                        addToImportedResourcesCounterSet(icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName());

                    } else {
                        Diag.ABSTRACTION_API.severe(
                            "Schedule " + icsResource.getCode() + " " + icsResource.getVersion() +
                                " already exists in the Target pod. Skipping import.", new Object[] {});
                        if (addToImportedResourcesCounterSet(icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName())) {
                            importReports.add(new ImportReport("Schedule " + icsResource.getCode() + " " + icsResource
                                .getVersion() + " already exists in the Target pod. Skipping import."));
                        }
                    }
                    scheduleExistsInIcsPackage = true;
                } else {
                    search: if ((icsCreatedPackage != null) && (icsCreatedPackage.getIcsProjects().size() > 0)) {
                        for (ICSResource icsResourceFromCreatedPackage : icsCreatedPackage.getIcsProjects()) {
                            if (icsResourceFromCreatedPackage instanceof ICSSchedule &&
                                icsResourceFromCreatedPackage.getCode().equals(icsSchedule.getCode()) &&
                                icsResourceFromCreatedPackage.getVersion().equals(icsSchedule.getVersion())) {

                                scheduleExistsInIcsPackage = true;
                                addToImportedResourcesCounterSet(icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName());

                                break search;
                            }
                        }
                    }
                    if (scheduleExistsInIcsPackage == false) {
                        ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString())
                            .validateAndConstructResource(icsSchedule, userName);
                        resourcePS = ICSJDBCRepositoryFactory
                            .getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString())
                            .createResource(connection, userName, icsSchedule);
                        resourcePS.executeUpdate();
                        addToImportedResourcesCounterSet(icsSchedule.getCode(), icsSchedule.getVersion(), icsSchedule.getName());

                    }
                }
            }
        } finally {
            if (resourcePS != null) {
                resourcePS.close();
            }
        }

        return !scheduleExistsInIcsPackage;
    }


    /**
     * API libraries are matched by code and version. A new library also gets its artifacts
     * written. Returns true only when it was created or overwritten.
     */
    private boolean addAPILibrary_PS(String userName, ICSPackage icsCreatedPackage, Connection connection, ICSResource icsResource, List<ImportReport> importReport, DetailReport detailReport)
            throws SQLException, ICSAbstractionException {
        boolean isAPILibExistsInPackage = false;
        APILibrary aPILibrary = (APILibrary) icsResource;
        PreparedStatement resourcePS = null;
        try {
            if (aPILibrary.getCode() == null || aPILibrary.getVersion() == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTLIBRARY, new Object[] {});
                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                    "Library",
                    icsResource.getCode() + "_" + icsResource.getVersion(), icsResource.getName(),
                    "false", "Unable to import Library", null, null, null, null));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_IMPORTLIBRARY"),
                    AbstractionAPIMessageKeys.UNABLE_IMPORTLIBRARY.toString());
            } else {
                APILibrary apiLib = (APILibrary) ICSJDBCResourceProcessorFactory
                    .getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                    .read(aPILibrary.getCode(), aPILibrary.getVersion(), userName, false);
                if (apiLib != null) {
                    if (ICSCloneUtil.shouldOverrideAPILibrary(aPILibrary, apiLib)) {
                        ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                            .validateAndConstructResource(aPILibrary, userName);
                        resourcePS = ICSJDBCRepositoryFactory
                            .getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString())
                            .updateResource(connection, userName, aPILibrary);
                        resourcePS.executeUpdate();
                        addToImportedResourcesCounterSet(aPILibrary.getCode(), aPILibrary.getVersion(), aPILibrary.getName());

                    } else {
                        Diag.ABSTRACTION_API.severe(
                            "ApiLib " + icsResource.getCode() + " " + icsResource.getVersion() +
                                " already exists in the Target pod. Skipping import.", new Object[] {});
                        if (addToImportedResourcesCounterSet(aPILibrary.getCode(), aPILibrary.getVersion(), aPILibrary.getName())) {
                            importReport.add(new ImportReport("ApiLib " + icsResource.getCode() + " " + icsResource
                                .getVersion() + " already exists in the Target pod. Skipping import."));
                        }
                    }
                    isAPILibExistsInPackage = true;
                } else {
                    search: if ((icsCreatedPackage != null) && (icsCreatedPackage.getIcsProjects().size() > 0)) {
                        for (ICSResource icsResourceFromCreatedPackage : icsCreatedPackage.getIcsProjects()) {
                            if (icsResourceFromCreatedPackage instanceof APILibrary &&
                                icsResourceFromCreatedPackage.getCode().equals(aPILibrary.getCode()) &&
                                icsResourceFromCreatedPackage.getVersion().equals(aPILibrary.getVersion())) {

                                isAPILibExistsInPackage = true;
                                addToImportedResourcesCounterSet(aPILibrary.getCode(), aPILibrary.getVersion(), aPILibrary.getName());

                                break search;
                            }
                        }
                    }
                    if (isAPILibExistsInPackage == false) {
                        ICSJDBCResourceProcessorFactory
                            .getICSJDBCResourceProcessor(ResourceTypes.API_LIBRARY.toString())
                            .validateAndConstructResource(aPILibrary, userName);
                        resourcePS = ICSJDBCRepositoryFactory
                            .getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString())
                            .createResource(connection, userName, aPILibrary);
                        resourcePS.executeUpdate();
                        ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.API_LIBRARY.toString())
                            .createArtifacts(connection, aPILibrary);
                        addToImportedResourcesCounterSet(aPILibrary.getCode(), aPILibrary.getVersion(), aPILibrary.getName());
                    }
                }
            }
        } finally {
            if (resourcePS != null) {
                resourcePS.close();
            }
        }

        return !isAPILibExistsInPackage;
    }


    private void addRecordings_PS(Connection connection, ICSResource icsResource) throws SQLException, ICSAbstractionException {
        ICSLitmusRecord record = (ICSLitmusRecord) icsResource;
        ICSJDBCLitmusHelper.importRecordings(record, connection);
    }


    // Updates the completion status and the content of the application instance
    private void adapterCallUpdateContentStatus(ICSAppInstance icsAppInst, String userName) throws ICSAbstractionException {
        ApplicationInstancesService appInstSrv = null;
        ConnectivityServiceFactory factory = null;
        try {
            ConnectivityServiceContext context = new ConnectivityServiceContext(userName, Locale.US);
            factory = new ConnectivityServiceFactory(context);

            context.setContextObject("sessionID", userName);
            if (appInstSrv == null) {
                appInstSrv = factory.getApplicationInstanceService();
            }

            // The adapter service recomputes completion and status from the stored content. The
            // local resource is then set to INPROGRESS; callers restore the original state
            // afterwards.
            ApplicationInstance appInstance = appInstSrv
                .updateApplicationInstancePercentCompletionAndStatus(icsAppInst.getContent());

            icsAppInst.setPersistedState(ICSResource.PersistedState.INPROGRESS);

            // Patch up the targetWSDLURL with the attachment name if it is empty or still a token
            if (appInstance.hasAttachments()) {
                icsAppInst.setIsWSDLAttached(Boolean.TRUE);

                boolean targetWSDLfound = Boolean.FALSE;
                List<NVPair> connectionArray = appInstance.getConnectionProperty();
                for (final NVPair property : connectionArray) {
                    if (property.getName().equalsIgnoreCase("targetWSDLURL")
                        && ((property.getStringValue() == null) || property.getStringValue().startsWith("%%"))) {

                        // A value starting with "%%" is still an unresolved token. Only the first
                        // attachment name is used, and only the first targetWSDLURL property is
                        // touched.
                        for (final Attachment attachment : appInstance.getAttachments()) {
                            property.setStringValue(attachment.getAttachmentName());
                            break;
                        }
                        targetWSDLfound = Boolean.TRUE;
                    }
                    if (targetWSDLfound)
                        break;
                }
            }
            if (icsAppInst.getAppTypeName().equalsIgnoreCase("processadapter")) {
                systemConnectionCreation(appInstance, userName, "processadapter");
            } else if (icsAppInst.getAppTypeName().equalsIgnoreCase("collocatedics")) {
                systemConnectionCreation(appInstance, userName, "collocatedics");
            }

            // The connection with this code is set to configured, source role and hidden.
            if (icsAppInst.getCode().equalsIgnoreCase("VRT_PRESEEDED_REST_INSTANCE_VRT")) {
                updateAppInstanceForVirtulization(appInstance);
            }

            // The integration role is taken from the application type only when the instance has
            // none. If the type is not found, the role stays null.
            if (null == appInstance.getIntegrationRole()) {
                final ApplicationTypesService appTypeSrv = factory.getApplicationTypesService();
                final ApplicationType appType = appTypeSrv.findApplicationTypeByName(appInstance.getApplicationTypeRef());
                if (null != appType && null != appType.getIntegrationRole()) {
                    appInstance.setIntegrationRole(appType.getIntegrationRole());
                }
            }
            // update instance content
            icsAppInst.setContent(appInstance.toContentString());

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to update appinstance - " + e, new Object[] {});
            throw new ICSAbstractionException(e);
        }
    }


    /**
     * System connections are forced to 100 percent, configured, no security policy and target
     * role. For processadapter, connectionUrl is set to the colocated URL for the user and
     * integration_role is set to TARGET. collocatedics gets only the common settings.
     */
    private void systemConnectionCreation(ApplicationInstance appInstance, String userName, String appType) throws ICSAbstractionException {
        try {
            appInstance.setPercentageComplete(BigDecimal.valueOf(100));
            appInstance.setStatus(InstanceStatus.CONFIGURED);
            appInstance.setSecurityPolicy(SecurityPolicy.NONE);
            appInstance.setIntegrationRole(IntegrationRole.TARGET);

            final List<NVPair> connectionArray = appInstance.getConnectionProperty();
            if (appType.equalsIgnoreCase("processadapter")) {
                for (NVPair property : connectionArray) {
                    if (property.getName().equalsIgnoreCase("connectionUrl")) {
                        property.setStringValue(ICSCommonUtils.getColocatedPCSUrl(userName));
                    } else if (property.getName().equalsIgnoreCase("integration_role")) {
                        property.setStringValue(IntegrationRole.TARGET.toString());
                    }
                }
            } else if (appType.equalsIgnoreCase("collocatedics")) {

            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to create System connection on Import for [ " + appType + " ]" + e,
                new Object[] {});
            throw new ICSAbstractionException(e);
        }
    }


    private void updateAppInstanceForVirtulization(ApplicationInstance appInstance) throws ICSAbstractionException {
        try {
            appInstance.setPercentageComplete(new BigDecimal(100).setScale(0, RoundingMode.FLOOR));
            appInstance.setIntegrationRole(IntegrationRole.SOURCE);
            appInstance.setStatus(InstanceStatus.CONFIGURED);
            appInstance.setHidden(true);

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to update connection for Virtulization " + e, new Object[] {});
            throw new ICSAbstractionException(e);
        }
    }


    /**
     * Settings are inserted when no existing row is found or the existing one has no code. They
     * are updated only when the clone rules say so, and otherwise reported as skipped. The caller
     * drops them from the returned list in every case.
     */
    private void addNotificationSettings(String userName, ICSResource icsResource, Connection connection, List<ImportReport> importReports) throws SQLException, ICSAbstractionException {

        PreparedStatement insertResourcePS = null;
        ICSNotificationSettings icsNotifications = (ICSNotificationSettings) icsResource;
        try {
            ICSNotificationSettings icsExistingNoti = (ICSNotificationSettings) ICSJDBCResourceProcessorFactory
                .getICSJDBCResourceProcessor(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                .read(icsNotifications.getCode(), null, userName, Boolean.FALSE.booleanValue());
            
            if ((icsExistingNoti == null) || (icsExistingNoti.getCode() == null) ) {
                insertResourcePS = ICSJDBCRepositoryFactory
                    .getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                    .createResource(connection, userName, icsNotifications);
                    insertResourcePS.executeUpdate();
                    return;

            } 
            
            boolean isNotificationModified = ICSCloneUtil.shouldOverrideNotification(icsNotifications, icsExistingNoti);
            if (isNotificationModified) {
                insertResourcePS = ICSJDBCRepositoryFactory
                .getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                .updateResource(connection, userName, icsNotifications);
            insertResourcePS.executeUpdate();
            } else {
                Diag.ABSTRACTION_API.severe(
                    "Notification Settings  " + icsResource.getCode() + " already exists in the Target pod. Skipping import.",
                    new Object[] {});
                    importReports.add(new ImportReport("Notification Settings  " + icsResource.getCode() + " already exists in the Target pod. Skipping import."));
            }
       
        } finally {
            if (insertResourcePS != null) {
                insertResourcePS.close();
            }
        }

    }


    /**
     * Creates an agent group by a multipart POST to icsapis/v2/agentgroups/<code>, with name and
     * description read from the content. This method never throws; the outcome or the error text
     * goes into the import report. A missing resource, content or code is skipped without a report
     * entry.
     */
    private void addAgentGroup_PS(ICSResource icsResource, List<ImportReport> importReport) {
        String responseMessage;
        if ((icsResource == null) || (icsResource.getContent() == null) || (icsResource.getCode() == null)) {
            Diag.ABSTRACTION_API
                .info("", new Object[] { "ICSResource or ICSResource content or Agent Group Code is null" });
            return;
        }
        try {
            FormDataMultiPart formData;
            formData = new FormDataMultiPart()
                .field(NAME, ICSAgentDefinition.getValueForNode(icsResource.getContent(), NAME),
                    MediaType.TEXT_PLAIN_TYPE)
                .field(DESCRIPTION, ICSAgentDefinition.getValueForNode(icsResource.getContent(), DESCRIPTION),
                    MediaType.TEXT_PLAIN_TYPE);

            WebResource resource = ICSRestUtils.getWebResource();

            final ClientResponse response = resource.path("icsapis").path("v2").path("agentgroups")
                .path(icsResource.getCode()).type(MediaType.MULTIPART_FORM_DATA)
                .post(ClientResponse.class, formData);

            responseMessage = getResponseMessage(response);
            Diag.ABSTRACTION_API.info("", new Object[] { "Agent Group " + icsResource
                .getCode() + " created successfully." });
            Diag.ABSTRACTION_API.info("", new Object[] { "Response status " + response
                .getStatus() + "; Message " + response.toString() });

            importReport.add(new ImportReport(icsResource.getName(), icsResource.getVersion(), responseMessage,
                icsResource.getRtype()));
        } catch (Exception exc) {

            Diag.ABSTRACTION_API.severe("", new Object[] {
                "Agent Group " + icsResource.getCode() + " not created successfully." });
            Diag.ABSTRACTION_API.severe("", new Object[] {
                exc.getMessage() });
            importReport.add(new ImportReport(icsResource.getName(), icsResource.getVersion(), exc.getMessage(),
                icsResource.getRtype()));
        }

    }


    /**
     * Only 200, 409 and 500 map to a message; any other status gives an empty string.
     */
    private String getResponseMessage(ClientResponse response) {
        String responseMessage = "";
        if (response.getStatus() == 200) {
            responseMessage = "Agent Group created successfully.";
        } else if (response.getStatus() == 409) {
            responseMessage = "Agent Group Already exists.";
        } else if (response.getStatus() == 500) {
            responseMessage = "Agent Group could not be created because of server error.";
        }
        return responseMessage;
    }


    /**
     * Every connection property value is set to null. If the content cannot be parsed, the error
     * is only logged and the content is returned unchanged.
     */
    private static ICSAppInstance createAppInstanceTokensWithEmptyValues(ICSAppInstance icsAppInst) {
        ApplicationInstanceDocument entryDoc = null;
        com.oracle.xmlns.adapters.cloud.ApplicationInstance entry = null;
        try {
            entryDoc = ApplicationInstanceDocument.Factory.parse(icsAppInst.getContent());
            entry = entryDoc.getApplicationInstance();
            final NvPair[] connectionArray = entryDoc.getApplicationInstance().getConnectionProperties()
                .getConnectionPropertyArray();
            for (NvPair property : connectionArray) {
                property.setValue(null);
            }
            icsAppInst.setContent(entryDoc.toString());
        } catch (Exception E) {

            Diag.ABSTRACTION_API.severe(E.getMessage(), new Object[] {});
        }
        return icsAppInst;
    }


    /**
     * Sets the last import date from the user properties. The key is type + version + code
     * upper-cased: a type string T, version 01.00.0000 and code Orders give "T01.00.0000ORDERS".
     * Lookups use their name as code. An unparseable date sets null. The early returns leave the
     * date untouched.
     */
    private void populateImportDateForResource(ICSResource icsResource) {
        if (icsResource == null || userProperties == null) {
            Diag.ABSTRACTION_API.info("ICS Resource or user properties is not populated", new Object[] {});
            Diag.ABSTRACTION_API.info("ICS Resource " + icsResource, new Object[] {});
            Diag.ABSTRACTION_API.info("ICS Project " + userProperties, new Object[] {});
            return;
        }
        ResourceTypes resourceType = ICSCloneUtil.getResourceType(icsResource);
        if (resourceType == null) {
            Diag.ABSTRACTION_API.info("Resource Type is null ", new Object[] {});
            return;
        }

        if (ResourceTypes.ICS_Schedule_Param.equals(resourceType)) {
            Diag.ABSTRACTION_API.info("Merge mode is not applicable for ICS Schedule Parameters ", new Object[] {});
            return;
        }
        String code = getCode(resourceType, icsResource);
        String version = getVersion(icsResource);
        String key = resourceType.toString() + version + code;
        Date lastImportDate = null;
        try {
            lastImportDate = ICSCloneUtil.parseLastSavedDate(key.toUpperCase(), userProperties);
        } catch (ParseException e) {
            Diag.ABSTRACTION_API.severe("Error in parsing the Date : " + lastImportDate + " for key " + key, new Object[] {});
            Diag.ABSTRACTION_API.severe("Resource type : " + resourceType + " Code: " + icsResource.getCode() + " Version: " + icsResource.getVersion(), new Object[] {});
        }
        icsResource.setImportDate(lastImportDate);
    }


    private String getVersion(ICSResource icsResource) {
        if (icsResource.getVersion() == null) {
            return "01.00.0000";
        }
        return icsResource.getVersion();
    }


    private String getCode(ResourceTypes resourceType, ICSResource icsResource) {
        if (ResourceTypes.ICS_DVM.equals(resourceType)) {
            return icsResource.getName();
        }
        return icsResource.getCode();
    }


    /**
     * Returns code, version and name for counting. For schedule parameters these are flow code,
     * flow version and param name, or all null when the flag is off, which makes the caller skip
     * the entry. For other types the lookup name replaces the code and a missing version becomes
     * "01.00.0000".
     */
    private String[] getFlowCodeVersionName(ResourceTypes resourceType, ICSResource icsResource, boolean shouldImportScheduleParams) {
        String flowCode = null;
        String flowVersion = null;
        String name = null;
        if (ResourceTypes.ICS_Schedule_Param.equals(resourceType)) {
            if (shouldImportScheduleParams) {
                ICSScheduleParameters icsSchParams = (ICSScheduleParameters) icsResource;
                flowCode = icsSchParams.getFlowCode();
                flowVersion = icsSchParams.getFlowVersion();
                name = icsSchParams.getParamName();
            }
        } else {

            if (ResourceTypes.ICS_DVM.equals(resourceType)) {
                flowCode = icsResource.getName();
            } else {
                flowCode = icsResource.getCode();
            }

            flowVersion = getVersion(icsResource);

            name = icsResource.getName();
        }

        return new String[] {
                flowCode, flowVersion, name };
    }


    /**
     * Creates or updates a parameter keyed by flow code, flow version and param name. Errors are
     * not thrown: they are recorded in the detail report as "false" and the method returns false.
     * A missing flow code also returns false.
     */
    private boolean addScheduleParams_PS(Connection connection, ICSResource icsSchParams, List<ImportReport> importReports, DetailReport detailReport)
            throws SQLException, ICSAbstractionException {
        Boolean addedOrUpdated = false;
        PreparedStatement resourcePS = null;
        ICSScheduleParameters icsSchParam = (ICSScheduleParameters) icsSchParams;
        try {
            if (null != icsSchParam.getFlowCode()) {
                final Boolean isSchParamExists = ICSJDBCUtils.isScheduleParamsExists(icsSchParam.getFlowCode(), icsSchParam.getFlowVersion(), icsSchParam.getParamName());
                if (isSchParamExists) {
                    resourcePS = ICSJDBCResourceRepository.updateScheduleParams(connection, icsSchParam);
                    importReports.add(new ImportReport("Schedule Parameter " + icsSchParam.getParamName() + " updated for the Integration " + icsSchParam.getFlowCode() + " " + icsSchParam.getFlowVersion()));
                } else {
                    resourcePS = ICSJDBCResourceRepository.createScheduleParams(connection, icsSchParam);
                    importReports.add(new ImportReport("Schedule Parameter " + icsSchParam.getParamName() + " created for the Integration " + icsSchParam.getFlowCode() + " " + icsSchParam.getFlowVersion()));
                }
                resourcePS.executeUpdate();
                addToImportedResourcesCounterSet(icsSchParam.getFlowCode(), icsSchParam.getFlowVersion(), icsSchParam.getParamName());
                addedOrUpdated = true;

            } else {
                detailReport.addRecord(ICSAuditingUtil.generateDetailRecord(
                    "ICS Schedule Parameter", icsSchParam.getFlowCode() + "_" + icsSchParam.getFlowVersion(), icsSchParam.getParamName(),
                    "false", "Unable to import ICS Schedule Parameter", null, null, null, null));
            }
        } catch (Exception e) {
            detailReport.addRecord(ICSAuditingUtil
                .generateDetailRecord("ICS Schedule Parameter",
                    icsSchParam.getFlowCode() + "_" + icsSchParam.getFlowVersion(),
                    icsSchParam.getParamName(), "false",
                    "Unable to import ICS Schedule Parameter", null, null, null, null));
        } finally {
            if (resourcePS != null) {
                resourcePS.close();
            }
        }
        return addedOrUpdated;
    }


    /**
     * The live set is returned. It accumulates over every import call made on this instance.
     */
    public Set<String> getTotalResourcesCounterSet() {
        return totalResourcesCounterSet;
    }


    public Set<String> getTotalImportedResourcesCounterSet() {
        return totalImportedResourcesCounterSet;
    }


    /**
     * Returns true only the first time an id is added; callers use this to report a skip once. The
     * id is code + version + name, with a null part written as "null": (null, null, "Countries")
     * gives "nullnullCountries".
     */
    private boolean addToImportedResourcesCounterSet(String code, String version, String name) {
        Boolean added = false;
        String uniqueResourceId = code + version + name;
        if (!totalImportedResourcesCounterSet.contains(uniqueResourceId)) {
            totalImportedResourcesCounterSet.add(uniqueResourceId);
            added = true;
        }
        return added;
    }


    /**
     * Counts every resource seen, with the same id scheme. For example, code ORDERS with no
     * version and name Orders gives "ORDERS01.00.0000Orders".
     */
    private void addTotalResourcesCounterSet(ICSResource icsResource, boolean shouldImportScheduleParams) {

        if (icsResource == null) {
            Diag.ABSTRACTION_API.info("ICS Resourceis not populated", new Object[] {});
            Diag.ABSTRACTION_API.info("ICS Resource " + icsResource, new Object[] {});
            return;
        }
        ResourceTypes resourceType = ICSCloneUtil.getResourceType(icsResource);
        if (resourceType == null) {
            Diag.ABSTRACTION_API.info("Resource Type is null ", new Object[] {});
            return;
        }
        String[] flowCodeVersionName = getFlowCodeVersionName(resourceType, icsResource, shouldImportScheduleParams);
        if (flowCodeVersionName[0] != null) {
            String code = flowCodeVersionName[0];
            String version = flowCodeVersionName[1];
            String name = flowCodeVersionName[2];
            String uniqueResourceId = code + version + name;
            totalResourcesCounterSet.add(uniqueResourceId);
        }

    }
}
