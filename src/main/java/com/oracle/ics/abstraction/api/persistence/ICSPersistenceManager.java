/*
 * Declares the design-time persistence contract that callers use to create, read, update, delete,
 * clone, import and export projects, DVMs, app types and instances, certificates, packages,
 * agents, schedules, notification settings, API libraries and generic resources, with many calls
 * carrying the acting user's name. Results come back mainly as ICSResource or ICSPackage, and
 * nearly every method declares ICSAbstractionException for failures. ICSPersistenceManagerFactory
 * in this package hands out one lazily built ICSPersistenceManagerImplV3 as the implementation.
 * Many operations are overloaded, so the static types, positions and count of the arguments pick
 * the method at compile time.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageParams;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ConnectionCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.IntegrationCount;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.PackageCount;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Persistence Api Interface
 *
 */
public interface ICSPersistenceManager {

    /**
     * The create overloads are chosen at compile time by the static type of the first argument
     * (ICSProject, ICSDvm, ICSAppType, ICSAppInstance, ICSNotificationSettings or ICSCertificate),
     * and each hands its result back typed as ICSResource.
     */
    ICSResource create(final ICSProject parPrj, final String parUser) throws
            ICSAbstractionException;

    ICSResource create(final ICSDvm parDvmType, final String parUser) throws
            ICSAbstractionException;

    ICSResource cloneDvm(final ICSDvm parDvm, final String parUser) throws
            ICSAbstractionException;

    /**
     * importDvm adds an overwriteIfExists flag to the DVM and user that create and cloneDvm take;
     * as a primitive boolean it can never be null, so every caller must choose a value.
     */
    ICSResource importDvm(final ICSDvm parDvm,
                          final boolean overwriteIfExists,
                          final String parUser) throws
            ICSAbstractionException;

    ICSResource create(final ICSAppType parAppType,
            final String parUser) throws ICSAbstractionException;

    ICSResource create(final ICSAppInstance parAppInstance, final String parUser)
            throws ICSAbstractionException;

    ICSResource cloneAppInstance(final ICSAppInstance parAppInstance,
                                 final String parUser) throws
            ICSAbstractionException;

    /**
     * Notification settings have a create and update pair here, while readNotificationSettings and
     * deleteNotificationSettings further down address them by name rather than by the settings
     * object.
     */
    public ICSResource create(final ICSNotificationSettings parNtfStg,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * The certificate alias travels as a byte array rather than a String; update(ICSCertificate,
     * String, byte[], boolean) near the end repeats this shape with an extra flag, while
     * readICSCertificate and deleteCertificateResource address certificates by name.
     */
    public ICSResource create(final ICSCertificate cert,
                              final String parUser, final byte[] certAlias)
            throws
            ICSAbstractionException;

    @Deprecated
    public void createTemplates(final ICSXml parResource) throws
            ICSAbstractionException;

    /**
     * The three ICSProject update overloads add an unnamed boolean and then overwriteDef; both are
     * positional primitives, so swapping them at a call site still compiles and only the declared
     * order tells them apart.
     */
    public ICSResource update(final ICSProject parPrj,
            final String parUser) throws
            ICSAbstractionException;

    ICSResource update(final ICSProject parPrj, final String parUser,
            final boolean parBoolean) throws
            ICSAbstractionException;

    public ICSResource update(final ICSProject parPrj, final String parUser,
            final boolean parBoolean, boolean overwriteDef) throws
            ICSAbstractionException;

    /**
     * DVM updates carry the operation as a free-form opType String, unlike schedule updates, which
     * use the ScheduleUpdateType enum below; nothing in the signature limits which strings are
     * passed.
     */
    public ICSResource update(final ICSDvm dvmTypeobj, final String opType,
            final String parUser) throws
            ICSAbstractionException;

    public ICSResource update(final ICSAppType parAppType,
            final String parUser) throws ICSAbstractionException;

    public ICSResource update(final ICSAppInstance parAppInstance,
            final String parUser) throws ICSAbstractionException;

    public ICSResource update(final ICSNotificationSettings parNtfStg,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * searchResources and getResourceCount take the same ICSQueryInput and user pair, so one query
     * object can drive both a listing and a count.
     */
    List<ICSResource> searchResources(final ICSQueryInput input, final String user)
            throws
            ICSAbstractionException;

    /**
     * The result is a boxed Integer, so an implementation may return null, and auto-unboxing that
     * into an int throws NullPointerException; getResourceCount(String) further down counts by
     * user alone.
     */
    public Integer getResourceCount(final ICSQueryInput input, final String user) throws
            ICSAbstractionException;

    /**
     * The read overloads differ by parameter count and by where the UUID sits: read(String, UUID,
     * String) puts it second, read(UUID, String, String) first. A literal null first argument, as
     * in read(null, "1.0", "u"), matches both read(String, String, String) and read(UUID, String,
     * String), so the call fails to compile as ambiguous.
     */
    public ICSResource read(final String name, final String user) throws
            ICSAbstractionException;

    public ICSResource read(final String parName, final String parVersion,
            final String parUser) throws ICSAbstractionException;

    /**
     * Adds an onlyMetadata flag to the name-and-version read; the three-argument overload passes
     * no such flag.
     */
    public ICSResource read(final String parName,
                            final String parVersion, final String parUser,
                            boolean onlyMetadata)
            throws
            ICSAbstractionException;

    /**
     * The only read overload that returns a List, selected by its ICSProject.ProjectType second
     * argument and trailing historyFlag, so callers handle several results instead of one.
     */
    List<ICSResource> read(final String parName,
                           final ICSProject.ProjectType parProjectType,
            final String parUser, boolean historyFlag) throws
            ICSAbstractionException;

    public ICSResource read(final String parName, final UUID parUuid,
            final String parUser) throws
            ICSAbstractionException;

    ICSResource read(final UUID uuid, final String version,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * Reads a ICS Certificate object
     * @param name
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource readICSCertificate(final String name, final String parUser) throws
            ICSAbstractionException;

    /**
     * App types have their own readAppType and deleteAppType keyed on name and version, alongside
     * the general name-based read and delete overloads.
     */
    ICSResource readAppType(final String parName,
            final String parVersion,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * delete mirrors read's layout, with delete(String, UUID, String) and delete(UUID, String,
     * String) told apart only by argument position; delete(null, "x", "u") matches both
     * delete(String, String, String) and delete(UUID, String, String) and does not compile.
     */
    public void delete(final String parName, final String parVersion,
            final String parUser) throws
            ICSAbstractionException;

    public void delete(final String parName, final UUID parUuid,
            final String parUser) throws
            ICSAbstractionException;

    public void delete(final UUID parUuid, final String parName,
            final String parUser) throws
            ICSAbstractionException;

    void deleteAppType(final String parName, final String parVersion,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * The two-argument delete takes no version or UUID, so it names the resource only by its name
     * and the user.
     */
    public void delete(final String parName, final String parUser) throws
            ICSAbstractionException;

    /**
     * Unlike the other deletes, which return void, deleteResource returns an ICSResource and
     * addresses the target by id, a type String, a ResourceTypes value, project id and integration
     * id, close to the tuple used by createTempCopy, read and promote at the end of the interface.
     */
    ICSResource deleteResource(String resourceId, String resourceType, ResourceTypes resourceTypes, String projectId, String integrationId) throws ICSAbstractionException;

    ICSResource deleteCertificateResource(String resourceName, String resourceVersion) throws ICSAbstractionException;

    /**
     * The project is identified here by name plus a UUID passed as a String, whereas read and
     * delete take a java.util.UUID; exportReadProjectV2 instead starts from an ICSProject the
     * caller already holds.
     */
    public ICSPackage exportProjectV2(String parName,
            String parUuid,
            String parUser) throws
            ICSAbstractionException;

    public ICSPackage exportReadProjectV2(ICSProject parPrj) throws
            ICSAbstractionException;

    /**
     * This four-argument importProjectV2 differs from the documented five-argument one below only
     * by the parGroup UUID; both take the raw package bytes and return an ICSPackage.
     */
    public ICSPackage importProjectV2(final byte[] projectPackageData,
            final String parUser,
            final boolean overwriteProjects,
            final ICSProject.ProjectType parProjectType) throws ICSAbstractionException;

    /**
     * Create the project from the project package passed as a byte array.
     * @param projectPackageData
     * @param parUser
     * @param overwriteProjects
     * @param parProjectType - this is required to determine the project type is system or not
     * @param parGroup - this is the parent group (imported by)
     * @return
     * @throws ICSAbstractionException
     */
    public ICSPackage importProjectV2(final byte[] projectPackageData,
            final String parUser,
            final boolean overwriteProjects,
            final ICSProject.ProjectType parProjectType,
            final UUID parGroup) throws
            ICSAbstractionException;

    /**
     * Check for the existence of the project in the system
     * @param inputData
     * @param user
     * @param ownerUuid
     * @return
     * @throws ICSAbstractionException
     */
    public boolean projectExistsV2(final byte[] inputData, final String user,
            final UUID ownerUuid) throws
            ICSAbstractionException;

    /**
     * Check for the existence of the project in the system
     * @param inputData
     * @param user
     * @return
     * @throws ICSAbstractionException
     */

    public boolean projectExistsV2(final byte[] inputData, final String user) throws
            ICSAbstractionException;

    /**
     * hasPackage looks up by a file name or by package name and version and answers with a
     * boolean, while packageExists further down takes package bytes and returns an ICSPackage.
     */
    public boolean hasPackage(String fileName) throws ICSAbstractionException;

    public boolean hasPackage(final String packageName,
                              final String version) throws ICSAbstractionException;

    public ICSResourceInfo readResourceInfo(final ICSResourceInfo parResource,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * Besides ICSAbstractionException this declares the general Exception, so every caller must
     * catch or rethrow Exception itself, not just the domain exception.
     */
    public void updateResourceInfo(final ICSResourceInfo parResource,
            final String parUser,
            final String resourceVersion) throws
            ICSAbstractionException, Exception;

    /**
     * hasResourceOfType is driven by the same ICSQueryInput type that searchResources and
     * readAllPackages take as their filter.
     */
    public boolean hasResourceOfType(final ICSQueryInput filter) throws
            ICSAbstractionException;

    /**
     * Checks if a existing project matching the project name and version is there in the system
     * @param projectPackageData
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    public ICSProject getExistingProject(final byte[] projectPackageData,
            final String parUser) throws
            ICSAbstractionException;

    /**
     * Checks if a existing project matching the project name is there in the system depending upon boolean value
     * @param projectPackageData
     * @param parUser
     * @param includeVersion
     * @return
     * @throws ICSAbstractionException
     */
    public ICSProject getExistingProject(final byte[] projectPackageData,
            final String parUser, boolean includeVersion) throws
            ICSAbstractionException;

    /**
     * The third getExistingProject overload adds a parGroup UUID to the bytes, user and
     * includeVersion flag, matching the parGroup that the five-argument importProjectV2 accepts.
     */
    public ICSProject getExistingProject(final byte[] projectPackageData,
            final String parUser, boolean includeVersion, final UUID parGroup)
            throws
            ICSAbstractionException;

    /**
     * Releases a lock by resource name alone, with no user; ICSSessionManager in this package
     * declares the wider lock and unlock operations.
     */
    public void releaseResourceLock(final String resourceName) throws
            ICSAbstractionException;

    // Package Service Operations...

    public ICSPackage readPackage(String packageName, String version) throws
            ICSAbstractionException;

    /**
     * readAllPackages filters with an ICSQueryInput and returns full ICSPackage objects, while
     * getAllPackagesNames and getAllNonPrebuiltPackageName return only names as Strings.
     */
    public List<ICSPackage> readAllPackages(final ICSQueryInput queryInput, String user) throws
            ICSAbstractionException;

    public List<String> getAllPackagesNames(String user) throws ICSAbstractionException;

    public ICSPackage exportPackage(final String packageName, final String user) throws
            ICSAbstractionException;

    /**
     * Export the package
     * @param packageName
     * @param barta
     * @param user
     * @param operationId
     * @param zipPassword
     * @param generatePassword
     * @return
     * @throws ICSAbstractionException
     */
    public ICSPackage exportPackageAsBarta(final String packageName,
            final ICSPackage.BARTA barta,
            final String user,
            final String operationId,
            final boolean zipPassword,
            boolean generatePassword) throws ICSAbstractionException;

    /**
     * Export the package
     * @param parICSPackageParams 
     * @param user
     * @return
     * @throws ICSAbstractionException
     */
    ICSPackage exportPackageAsBarta(ICSPackageParams parICSPackageParams, final String user) throws
            ICSAbstractionException;

    /**
     * importPackage and importPackageAsPreBuilt share one signature of package bytes,
     * ICSProject.ProjectType and user, as do exportPackage and exportPackageAsPreBuilt, so only
     * the method name selects the pre-built path.
     */
    public ICSPackage importPackage(final byte[] packageData,
                                    final ICSProject.ProjectType parPrjType,
            final String user) throws ICSAbstractionException;

    public ICSPackage exportPackageAsPreBuilt(final String packageName, final String user) throws
            ICSAbstractionException;

    public ICSPackage importPackageAsPreBuilt(final byte[] packageData,
                                              final ICSProject.ProjectType parPrjType,
                                              final String user) throws
            ICSAbstractionException;

    public void deletePackage(final String packageName, final String user) throws
            ICSAbstractionException;

    /**
     * Returns an ICSPackage rather than a boolean, unlike hasPackage and projectExistsV2, so the
     * caller receives a package object instead of a yes or no answer.
     */
    public ICSPackage packageExists(final byte[] inputData,
            final String user) throws ICSAbstractionException;

    /**
     * isPrebuiltPackage and getPackageType both address a package by id and user; one answers with
     * a boolean, the other with a String.
     */
    public boolean isPrebuiltPackage(final String packageId, final String user) throws
            ICSAbstractionException;

    public String getPackageType(final String packageId, final String user) throws
            ICSAbstractionException;

    public List<ICSResource> getMep03Flows() throws ICSAbstractionException;

    /**
     * Agent definitions are addressed by name and version, and their read and delete take no user,
     * while agent instances are read and deleted by name and user; both kinds return ICSResource
     * from create and update.
     */
    public ICSResource createAgentDefinition(final ICSAgentDefinition agentDefinition, String parUser) throws
            ICSAbstractionException;

    public ICSResource readAgentDefinition(final String agentDefName, String version) throws
            ICSAbstractionException;

    public ICSResource updateAgentDefinition(final ICSAgentDefinition agentDefinition, String parUser) throws
            ICSAbstractionException;

    public void deleteAgentDefinition(final String agentDefinitionName, String version) throws
            ICSAbstractionException;

    public ICSResource createAgentInstance(final ICSAgentInstance agentInstance, String parUser) throws
            ICSAbstractionException;

    public ICSResource readAgentInstance(final String agentinstanceName, String parUser) throws
            ICSAbstractionException;

    public ICSResource updateAgentInstance(final ICSAgentInstance agentInstance, String parUser) throws
            ICSAbstractionException;

    public void deleteAgentInstance(final String agentInstanceName, String parUser) throws
            ICSAbstractionException;

    /**
     * Methods for backup Dashboard
     */
    public PackageCount getPackageCount() throws ICSAbstractionException;

    public IntegrationCount getIntegrationCount() throws ICSAbstractionException;

    public ConnectionCount getConnectionCount() throws ICSAbstractionException;

    /**
     * convertBytesToProject and convertBytesToPackage share one byte-array-plus-user signature and
     * both return ICSPackage, so only the method name decides how the bytes are treated.
     */
    ICSPackage convertBytesToProject(byte[] content, String parUser) throws ICSAbstractionException;

    ICSPackage convertBytesToPackage(byte[] content, String parUser) throws ICSAbstractionException;

    /**
     * Create scheduled job
     * @param iCSSchedule
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource createSchedule(ICSSchedule iCSSchedule, final String parUser) throws ICSAbstractionException;

    /**
     * Read scheduled job
     * @param parName
     * @param version
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource readSchedule(final String parName, final String version, final String parUser) throws ICSAbstractionException;

    /**
     * Update scheduled job for the integration
     * @param iCSSchedule
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource updateSchedule(ICSSchedule iCSSchedule, final String parUser) throws ICSAbstractionException;

    /**
     * Update scheduled job for the integration based on the type
     * @param iCSSchedule
     * @param parType
     * @param parUser
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource updateSchedule(ICSSchedule iCSSchedule, final ScheduleUpdateType parType, final String parUser) throws ICSAbstractionException;

    /**
     * Delete scheduled job for the integration
     *
     * @param parName
     * @param version
     * @param parUser
     * @throws ICSAbstractionException
     */
    void deleteSchedule(String parName, String version, String parUser) throws ICSAbstractionException;

    /**
     * Read Notification setting for the integration
     *
     * @param integrationName
     * @param timestamp
     * @param detailLevel
     * @return
     * @throws ICSAbstractionException
     */
    ICSResource readNotificationSettings(final String integrationName, final Date timestamp, final boolean detailLevel) throws ICSAbstractionException;

    /**
     * Delete all notification settings
     *
     * @param notificationName
     * @throws ICSAbstractionException
     */
    void deleteNotificationSettings(String notificationName) throws ICSAbstractionException;

    /**
     * This four-argument cloneIntegration differs from the next overload only by the trailing
     * targetProject; createIntegrationVersion takes the same first four arguments but is a
     * separate method.
     */
    public ICSResource cloneIntegration(String packadeName,
            String orchestraName,
            ICSProject projectIntegration,
            String user) throws ICSAbstractionException;

    public ICSResource cloneIntegration(String packadeName,
            String orchestraName,
            ICSProject projectIntegration,
            String user,
            ICSProject targetProject)
            throws ICSAbstractionException;

    public ICSResource createIntegrationVersion(final String packadeName,
            final String orchestraName,
            final ICSProject integration,
            final String user) throws
            ICSAbstractionException;

    /**
     * ClonePackageParams bundles the clone inputs into one object, with the user passed alongside.
     */
    public ICSPackage clonePackage(ClonePackageParams clonePackageParams, final String user) throws
            ICSAbstractionException;

    /**
     * ICSProperties resources here and ICSGenericResource resources below follow the same create,
     * read, update, delete layout by configuration name; reads take a version but no user, while
     * deletes take a user but no version.
     */
    ICSResource createICSResource(final ICSProperties resource, final String user) throws ICSAbstractionException;

    ICSResource readICSResource(final String configurationName, final String version) throws ICSAbstractionException;

    ICSResource updateICSResource(final ICSProperties resource, final String user) throws ICSAbstractionException;

    void deleteICSResource(final String configuratioName, final String user) throws ICSAbstractionException;

    /**
     * The two resourceExists overloads are told apart only by arity, three Strings versus four, so
     * adding or dropping an argument switches overloads instead of failing to compile.
     */
    boolean resourceExists(String configurationName, String forDomain, String serDomain) throws ICSAbstractionException;

    boolean resourceExists(String propertyName, String propertValue, String srcDomainName, String trgDomainName) throws ICSAbstractionException;

    /**
     * The declared type is the raw Enum, so the compiler does not tie the result to the nested
     * PersistenceType enum or any other; callers compare or cast the constant themselves.
     */
    Enum getDesigntimePersistenceMode() throws ICSAbstractionException;

    ICSResource createICSGenericResource(ICSGenericResource resource, String user) throws ICSAbstractionException;

    ICSResource readICSGenericResource(final String configurationName, final String version) throws ICSAbstractionException;

    ICSResource updateICSGenericResource(final ICSGenericResource resource, final String user) throws ICSAbstractionException;

    void deleteICSGenericResource(final String configuratioName, final String user) throws ICSAbstractionException;

    /**
     * API libraries are read and deleted by name plus two unnamed Strings;
     * readAPILibAndFilterByClassificationType adds a cpt argument to the name, version and user.
     */
    ICSResource createAPILibrary(APILibrary paramAPILibrary, String paramString) throws ICSAbstractionException;

    ICSResource readAPILibrary(String parName, String paramString1, String paramString2) throws ICSAbstractionException;

    ICSResource readAPILibAndFilterByClassificationType(String parName, String version, String parUser, String cpt) throws ICSAbstractionException;

    ICSResource updateAPILibrary(APILibrary paramAPILibrary, String paramString) throws ICSAbstractionException;

    void deleteAPILibrary(String parName, String paramString1, String paramString2) throws ICSAbstractionException;

    /**
     * Return true if the project contains scheduled job and orchestration flow for integration with pull trigger supported adapter.
     * @param iCSProject
     * @return
     */
    boolean isPullScheduledOrchestrationFlow(final ICSProject iCSProject);

    /**
     * Counts resources by user alone and returns a boxed Integer, like
     * getResourceCount(ICSQueryInput, String) above.
     */
    public Integer getResourceCount(final String parUser) throws
            ICSAbstractionException;

    void deployDVMToMDS(String dvmName) throws ICSAbstractionException;

    /**
     * These two counters return a primitive int, so unlike getResourceCount they cannot return
     * null.
     */
    int getActivatedIntegrationCountByMEP(final String user) throws ICSAbstractionException;

    int getActivatedIntegrationCountByModelType(final String user) throws ICSAbstractionException;

    /**
     * Filters activated flows by the nested ICSQueryInput.meps and ICSQueryInput.Types enums and
     * takes no user.
     */
    public List<ICSResource> getMepActivatedFlows(final ICSQueryInput.meps parMep, final ICSQueryInput.Types parTypes) throws ICSAbstractionException;

    boolean persistActivationFailureDetails(final String integrationName, final String version, final String user) throws ICSAbstractionException;

    public String checkPullPushScheduleOrchFlows(final ICSProject parProject) throws ICSAbstractionException;

    /**
     * Applies one ScheduleUpdateType to a whole list of schedules and returns a list, while
     * exportSchedules turns such a list into a byte array.
     */
    List<ICSSchedule> updateSchedules(final List<ICSSchedule> parSchedulesLst, final ScheduleUpdateType parType, final String parUser) throws ICSAbstractionException;

    byte[] exportSchedules(final List<ICSSchedule> parSchedulesLst) throws ICSAbstractionException;

    /**
     * The WithRecordings variants repeat the export and import signatures with an extra boolean;
     * the last importProjectV2WithRecordings adds parGroup just as importProjectV2 does.
     */
    public ICSPackage exportPackageWithRecordings(final String packageName, final String user, boolean withRecordings) throws
            ICSAbstractionException;

    public ICSPackage exportProjectV2WithRecordings(String parName, String parUuid, String parUser, boolean parIsWithRecording) throws
            ICSAbstractionException;

    public ICSPackage importPackageWithRecordings(final byte[] packageData,
                                                  final ICSProject.ProjectType parPrjType,
                                                  final String user, boolean parIsWithRecording) throws ICSAbstractionException;

    public ICSPackage importProjectV2WithRecordings(final byte[] projectPackageData,
                                                    final String parUser,
                                                    final boolean overwriteProjects,
                                                    final ICSProject.ProjectType parProjectType,
                                                    final boolean parIsWithRecordings) throws ICSAbstractionException;

    public ICSPackage importProjectV2WithRecordings(final byte[] projectPackageData,
                                                    final String parUser,
                                                    final boolean overwriteProjects,
                                                    final ICSProject.ProjectType parProjectType,
                                                    final boolean parIsWithRecordings,
                                                    final UUID parGroup) throws ICSAbstractionException;

    /**
     * Both status getters declare the general Exception, so callers must catch Exception rather
     * than only ICSAbstractionException.
     */
    public String getDeploymentStatus(final String version, final String user) throws Exception;

    String getUndeploymentStatus(final String version, final String user) throws Exception;

    List<String> fetchSystemConnectionList() throws ICSAbstractionException;

    /**
     * exportAll takes no arguments and returns an ICSPackage, while importAll consumes raw bytes;
     * neither takes a user.
     */
    ICSPackage exportAll() throws ICSAbstractionException;

    ICSPackage importAll(final byte[] allContent) throws ICSAbstractionException;

    /**
     * Integration-to-schedule associations are read by integration name, version and user, created
     * or updated one at a time, and cancelled or deleted in lists; those three write methods take
     * the user first, unlike most methods here, and deleteAllIntegrationAssociationForSchedule
     * takes only a schedule name.
     */
    ICSIntegrationSchedule readIntegrationAndScheduleAssociation(final String integrationName, final String version, final String user) throws ICSAbstractionException;

    void createOrUpdateIntegrationAndScheduleAssociation(final String user, final ICSIntegrationSchedule iCSIntegrationSchedule) throws ICSAbstractionException;

    void cancelIntegrationAndScheduleAssociation(final String user, final List<ICSIntegrationSchedule> iCSIntegrationScheduleList) throws ICSAbstractionException;

    void deleteIntegrationAndScheduleAssociation(final String user, final List<ICSIntegrationSchedule> iCSIntegrationScheduleList) throws ICSAbstractionException;

    void deleteAllIntegrationAssociationForSchedule(final String scheduleName) throws ICSAbstractionException;

    List<String> getAllNonPrebuiltPackageName(final String user) throws ICSAbstractionException;

    /**
     * ScheduleUpdateType is the argument type for updateSchedule and updateSchedules; its ordinals
     * follow declared order from SCHEDULE_START at 0 to SCHEDULE_DATA at 4, so inserting a
     * constant in the middle shifts ordinal() for those after it.
     */
    public enum ScheduleUpdateType {
        SCHEDULE_START, SCHEDULE_STOP, SCHEDULE_RESUME, SCHEDULE_PAUSE, SCHEDULE_DATA
    };

    /**
     * PersistenceType has four constants, FILE, DATABASE, UNKNOWN and JDBC with ordinals 0 to 3,
     * so any code keyed on ordinal() depends on this order.
     */
    public enum PersistenceType {
        FILE, DATABASE, UNKNOWN,
        JDBC
    }

    /**
     * createTempCopy, deleteTempCopy, the five-argument read and promote address a resource by id,
     * ResourceTypes, project id and integration id, and the update below does the same with the
     * ICSResource itself; read and promote also take a version as their first argument.
     */
    ICSResource createTempCopy(final String resourceId, final String user,
                               final ResourceTypes resourceType,
                               final String projectId, final String integrationId) throws
            ICSAbstractionException;

    ICSResource update(final ICSResource fldResource,
                       final ResourceTypes resourceType,
                       final String prjId, final String integrationId) throws
            ICSAbstractionException;

    /**
     * Certificate update reuses create's shape of certificate, user and byte array alias plus an
     * upd flag; the extra boolean gives it a different arity, so it does not clash with create.
     */
    public ICSResource update(final ICSCertificate cert,
                              final String parUser, final byte[] certAlias,
                              boolean upd)
            throws
            ICSAbstractionException;

    /**
     * The version comes first here, before the resource id, the reverse of the name-then-version
     * order in the earlier read overloads; both are Strings, so swapping them still compiles.
     */
    ICSResource read(final String version, final String resourceId,
                     final ResourceTypes resourceType, final String projectId,
                     final String integrationId) throws
            ICSAbstractionException;

    /**
     * Returns a boolean, unlike deleteResource, which returns an ICSResource.
     */
    boolean deleteTempCopy(String resdId, String parUser,
                           ResourceTypes resourceType,
                           String prjId, String intgId) throws
            ICSAbstractionException;

    ICSResource promote(final String version, final String resourceId,
                        final ResourceTypes resourceType, final String projectId,
                        final String integrationId) throws
            ICSAbstractionException;

    /**
     * validateImportPackage takes the same package bytes and user as the import methods and
     * returns an ICSPackage.
     */
    ICSPackage validateImportPackage(final byte[] packageData, final String user) throws ICSAbstractionException;
}
