/*
 * Serves the ICSStoreV2 operations from the service bus configuration framework. Resource reads,
 * writes and deletes go to a processor looked up by a lowercase kind name or by the resource's
 * class name, together with the session manager and config service; a kind with no processor
 * raises METHOD_NOT_SUPPORTED. Searches and counts build ResourceQuery key searches. The static
 * maintenance methods open a randomly named session, work through its ConfigMBean, commit, and
 * discard the session in finally. Packages are not stored as resources; each call rebuilds them by
 * grouping stored projects by package name.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.sb.ALSBConfigService;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAbstractionAPIConstants;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSStoreV2;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Design-time store kept in the service bus's config framework: projects, connections, lookups and
 * the other ICS_* custom resource types, each with its ICS_RESINFO record. The work is done by the
 * processors of ICSResourceProcessorFactory, chosen by resource kind; queries read the activated
 * configuration. The ICS_* types must be registered with the service bus (their *Initializer
 * classes) before the store is used.
 */
public class ICSOSBDesignTimeStoreV2 implements ICSStoreV2 {

    /** Whether jca connection values are stored as %% tokens (property oracle.ics.designtime.tokenization). */
    public static boolean tokenization = Boolean.parseBoolean(ICSCommonUtils.getPropertyValue(
            ICSAbstractionAPIConstants.ICS_DESIGNTIME_TOKENIZATION_ENABLED, "false"));

    /** Whether activation regenerates a project's wsdl and jca files; off unless set. */
    public static boolean regenerateWsdlJca = false;

    static {
        // An Exception here is logged and swallowed, so it does not stop the class from loading.
        try {
            createResourceDirectories();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
            Diag.ABSTRACTION_API.severe("Failed in static block");
        }
    }

    private static ConfigService configService() {
        // Looked up on each call rather than cached, so every operation uses the service bus's
        // current config service.
        return ALSBConfigService.get().getConfigService();
    }

    private static SessionManager sessionManager() {
        // Cast to the implementation class to reach its session manager; a different
        // implementation would fail with ClassCastException.
        return ((ConfigServiceImpl) configService()).getSessionManager();
    }

    /** The activated configuration, for reads. */
    private static ConfigMBean configMBean() {
        return configService().getConfigContext(null).getConfigMBean();
    }

    /** Creates the store's projects and folders in a session of its own and activates them. */
    private static void createResourceDirectories() throws Exception {
        // A random session name keeps concurrent maintenance calls from sharing a session; finally
        // discards it whether the commit ran or creation failed part way.
        String sessionName = UUID.randomUUID().toString();
        try {
            sessionManager().createSession(sessionName, false);
            ICSOSBDesignTimeStoreHelper.createResourceDirectoriesInCF(
                    configService().getConfigContext(sessionName).getConfigMBean());
            sessionManager().commitSession(sessionName, null, 660000L, null);
        } finally {
            ICSUtils.discardSession(sessionManager(), sessionName);
        }
    }

    private static ICSAbstractionException notSupported() {
        return new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
    }

    /** The processor of a kind, named as the factory names it (the resource class's simple name). */
    private static ICSResourceProcessor processor(String kind) throws ICSAbstractionException {
        // A kind the factory does not know yields METHOD_NOT_SUPPORTED instead of a null
        // processor.
        ICSResourceProcessor processor = ICSResourceProcessorFactory.getICSResourceProcessor(kind);
        if (processor == null) {
            throw notSupported();
        }
        return processor;
    }

    private static ICSResourceProcessor processor(ICSResource icsResource) throws ICSAbstractionException {
        // Generic create and update dispatch on the runtime class, taking its simple name as the
        // kind.
        return processor(icsResource.getClass().getSimpleName());
    }

    private static ICSResourceInfoProcessor infoProcessor() {
        // Resource-info records share one processor under a fixed key.
        return ICSResourceProcessorFactory.getICSResourceInfoProcessor("icsresourceinfo");
    }

    /** Refs of a type whose search keys have the given values (a null value is not searched). */
    private static Set<Ref> refs(String typeId, String localName, String... keyValues) throws ICSAbstractionException {
        // keyValues is read as flat name-value pairs, and a pair with a null value is skipped, so
        // refs("ICS_ProjectV2", null, "code", "X", "version", null) matches every version of X. An
        // odd number of arguments would overrun the array at i + 1.
        ResourceQuery query = new ResourceQuery(typeId);
        if (localName != null) {
            query.setLocalName(localName);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                query.addKeySearch(keyValues[i], keyValues[i + 1]);
            }
        }
        try {
            // Queries the activated configuration, so changes pending in an open session are not
            // found; a query failure becomes a system error.
            return configMBean().getResources(query);
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Loads the data of each matched ref, one read per ref, in the iteration order of the returned
     * set.
     */
    private List<ICSResource> resources(String typeId, String... keyValues) throws ICSAbstractionException {
        List<ICSResource> resources = new ArrayList<ICSResource>();
        for (Ref ref : refs(typeId, null, keyValues)) {
            resources.add(getICSResourceForReference(ref));
        }
        return resources;
    }

    // ---- resources, by kind

    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // The single-argument update passes true for the token flag, which the project update
        // below lets callers choose.
        return processor(icsResource).create(icsResource, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource update(ICSResource icsResource, String userName) throws ICSAbstractionException {
        return processor(icsResource).update(icsResource, userName, sessionManager(), configService(), true);
    }

    @Override
    public ICSResource update(ICSDvm icsDvm, String dvmName, String userName) throws ICSAbstractionException {
        // Lookup updates take the DVM's name separately from the DVM object.
        return processor("icsdvm").update(icsDvm, dvmName, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource update(ICSProject icsProject, String userName, boolean token) throws ICSAbstractionException {
        return processor("icsproject").update(icsProject, userName, sessionManager(), configService(), token);
    }

    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
        // Defaults the token flag to true.
        return read(projectCode, projectVersion, userName, true);
    }

    @Override
    public ICSResource read(String projectCode, String projectVersion, String userName, boolean token)
            throws ICSAbstractionException {
        // Project reads, updates and deletes use the icsproject processor whatever the project's
        // class, unlike create and the generic update.
        return processor("icsproject").read(projectCode, projectVersion, userName, configService(), token);
    }

    /** Every version of the project with this code and (when given) type. */
    @Override
    public List<ICSResource> read(String projectCode, ICSProject.ProjectType projectType, String userName, boolean token)
            throws ICSAbstractionException {
        // Each matching project is read again through the project processor so the token flag
        // applies; a null type drops that key and returns every type. This costs one query plus
        // one read per version.
        List<ICSResource> projects = new ArrayList<ICSResource>();
        for (ICSResource stored : resources("ICS_ProjectV2", "code", projectCode, "projectType",
                projectType == null ? null : projectType.toString())) {
            projects.add(read(stored.getCode(), stored.getVersion(), userName, token));
        }
        return projects;
    }

    @Override
    public void delete(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
        processor("icsproject").delete(projectCode, projectVersion, userName, sessionManager(), configService());
    }

    /** A connection (app instance). */
    @Override
    public ICSResource read(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        // Connections are addressed by code plus UUID, while application types are addressed by
        // UUID plus name.
        return processor("icsappinstance").read(appInstanceCode, uuid, userName, configService());
    }

    @Override
    public void delete(String appInstanceCode, UUID uuid, String userName) throws ICSAbstractionException {
        processor("icsappinstance").delete(appInstanceCode, uuid, userName, sessionManager(), configService());
    }

    /** A lookup (DVM), by name. */
    @Override
    public ICSResource read(String dvmName, String userName) throws ICSAbstractionException {
        return processor("icsdvm").read(dvmName, userName, configService());
    }

    @Override
    public void delete(String dvmName, String userName) throws ICSAbstractionException {
        processor("icsdvm").delete(dvmName, userName, sessionManager(), configService());
    }

    /** An application type. */
    @Override
    public ICSResource read(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        return processor("icsapptype").read(uuid, appTypeName, userName, configService());
    }

    @Override
    public void delete(UUID uuid, String appTypeName, String userName) throws ICSAbstractionException {
        processor("icsapptype").delete(uuid, appTypeName, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource readAgentDefinition(String code, String userName) throws ICSAbstractionException {
        return processor("icsagentdefinition").read(code, userName, configService());
    }

    @Override
    public void deleteAgentDefinition(String code, String userName) throws ICSAbstractionException {
        processor("icsagentdefinition").delete(code, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource readAgentInstance(String code, String userName) throws ICSAbstractionException {
        return processor("icsagentinstance").read(code, userName, configService());
    }

    @Override
    public void deleteAgentInstance(String code, String userName) throws ICSAbstractionException {
        processor("icsagentinstance").delete(code, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource readSchedule(String code, String version, String userName) throws ICSAbstractionException {
        // Schedules and API libraries are read with the token flag false.
        return processor("icsschedule").read(code, version, userName, configService(), false);
    }

    @Override
    public void deleteSchedule(String code, String version, String userName) throws ICSAbstractionException {
        processor("icsschedule").delete(code, version, userName, sessionManager(), configService());
    }

    /** The one notification-settings resource, stored under the processor's fixed name. */
    @Override
    public ICSResource readNotificationSettings(String userName) throws ICSAbstractionException {
        return processor("icsnotificationsettings").read("icsnotificationsettings", userName, configService());
    }

    @Override
    public void deleteNotificationSettings(String userName) throws ICSAbstractionException {
        // The delete passes the same fixed name as the read, so both reach the one stored
        // resource.
        processor("icsnotificationsettings").delete("icsnotificationsettings", userName, sessionManager(), configService());
    }

    /** The callers pass the properties name first. */
    @Override
    public ICSResource readICSProperties(String propertiesName, String userName) throws ICSAbstractionException {
        return processor("icsproperties").read(propertiesName, userName, configService());
    }

    @Override
    public void deleteICSProperties(String propertiesName, String userName) throws ICSAbstractionException {
        processor("icsproperties").delete(propertiesName, userName, sessionManager(), configService());
    }

    @Override
    public ICSResource readICSGenericResource(String name, String type) throws ICSAbstractionException {
        return processor("icsgenericresource").read(name, type, configService());
    }

    @Override
    public void deleteICSGenericResource(String name, String type) throws ICSAbstractionException {
        processor("icsgenericresource").delete(name, type, sessionManager(), configService());
    }

    @Override
    public ICSResource readApiLibrary(String code, String version, String userName) throws ICSAbstractionException {
        return processor("apilibrary").read(code, version, userName, configService(), false);
    }

    @Override
    public void deleteAPILibrary(String code, String version, String userName) throws ICSAbstractionException {
        processor("apilibrary").delete(code, version, userName, sessionManager(), configService());
    }

    @Override
    public ICSProject exportProjectV2(String code, String version, String userName) throws ICSAbstractionException {
        // Read without tokens and cast; a missing project returns null.
        return (ICSProject) read(code, version, userName, false);
    }

    /** Stores the clone after checking that the original exists. */
    @Override
    public ICSResource cloneIntegration(String code, String version, ICSProject project, String userName)
            throws ICSAbstractionException {
        // Only the source's existence is checked and nothing is copied from it; the given project
        // is stored as is by the processor for its class. The error text has the code and version
        // appended.
        if (read(code, version, userName, false) == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_NOT_EXIST") + code + ", " + version,
                    AbstractionAPIMessageKeys.PROJ_NOT_EXIST.toString());
        }
        return create(project, userName);
    }

    @Override
    public List<ICSDvm> getDVMsNotInMDSFromDesignTimeStore() throws ICSAbstractionException {
        List<ICSDvm> dvms = new ArrayList<ICSDvm>();
        // Every stored lookup in the activated configuration is loaded, and those not marked as
        // deployed in MDS are kept.
        for (ICSResource dvm : resources("ICS_DVM")) {
            if (!((ICSDvm) dvm).getIsDeployedInMDS()) {
                dvms.add((ICSDvm) dvm);
            }
        }
        return dvms;
    }

    // ---- resource-info records

    @Override
    public void create(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException {
        // Runs in a session handled by the info processor, unlike createResourceInfo below.
        infoProcessor().createResourceInfo(icsResourceInfo, userName, sessionManager(), configService());
    }

    /** Creates the record in the caller's session, which the caller commits with its resource. */
    public void createResourceInfo(ICSResourceInfo icsResourceInfo, ConfigMBean configMBean) throws ICSAbstractionException {
        // The ref comes from the info processor, and the record is created in the MBean passed in;
        // a failure is rethrown with its own message as a system error.
        Ref ref = infoProcessor().getRefForResourceInfo(icsResourceInfo, sessionManager(), configService(), configMBean);
        try {
            configMBean.createResource(ref, icsResourceInfo);
        } catch (Exception e) {
            throw new ICSAbstractionException(e.getMessage(), e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public ICSResourceInfo readResourceInfo(ICSResourceInfo icsResourceInfo, String userName) throws ICSAbstractionException {
        return infoProcessor().readResourceInfo(icsResourceInfo, userName, sessionManager(), configService());
    }

    public List<ICSResourceInfo> readAllResourceInfo(ICSResourceInfo icsResourceInfo, String userName)
            throws ICSAbstractionException {
        return infoProcessor().readAllResourceInfo(icsResourceInfo, userName, sessionManager(), configService());
    }

    @Override
    public void updateResourceInfo(ICSResourceInfo icsResourceInfo, String name, String userName)
            throws ICSAbstractionException {
        infoProcessor().updateResourceInfo(icsResourceInfo, name, userName, sessionManager(), configService());
    }

    @Override
    public void deleteResourceInfo(ICSResourceInfo icsResourceInfo, String userName) throws Exception {
        infoProcessor().deleteResourceInfo(icsResourceInfo, userName, sessionManager(), configService());
    }

    // ---- queries

    /** Whether a resource of the type is stored under this name. */
    @Override
    public boolean resourceExists(String name, String resourceType, String userName) throws ICSAbstractionException {
        // The name is matched as the local name with no key search, in the activated configuration
        // only.
        return !refs(resourceType, name).isEmpty();
    }

    /** Whether a resource of the type has this code and version. */
    @Override
    public boolean resourceExists(String code, String version, String resourceType, String userName)
            throws ICSAbstractionException {
        // A null code or version drops that key, so resourceExists(code, null, type, user) is true
        // when any version of the code is stored.
        return !refs(resourceType, null, "code", code, "version", version).isEmpty();
    }

    /** The resources of the query's type (projects when none) that match its code, name part and state. */
    @Override
    public TreeMap<String, Object> search(ICSQueryInput queryInput, String userName) throws ICSAbstractionException {
        // The query's types value, turned into a string, is the type id. A null search code lists
        // every resource of the type. The name matches as a case-insensitive substring and the
        // state by case-insensitive equality, so searchName "ord" keeps a resource named "Order
        // Sync". The result holds one entry, keyed by the type.
        String type = queryInput.getTypes() == null ? "ICS_ProjectV2" : queryInput.getTypes().toString();
        List<ICSResource> found = new ArrayList<ICSResource>();
        for (ICSResource resource : resources(type, "code", queryInput.getSearchCode())) {
            String name = queryInput.getSearchName();
            String state = queryInput.getPersistedState();
            if ((name == null || (resource.getName() != null
                    && resource.getName().toLowerCase().contains(name.toLowerCase())))
                    && (state == null || state.equalsIgnoreCase(resource.getPersistedState()))) {
                found.add(resource);
            }
        }
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        result.put(type, found);
        return result;
    }

    @Override
    public boolean hasResourceOfType(ICSQueryInput queryInput) throws ICSAbstractionException {
        // search puts exactly one entry, so firstEntry is that type's list; no user name is
        // passed.
        return !((List<?>) search(queryInput, null).firstEntry().getValue()).isEmpty();
    }

    @Override
    public List<ICSResource> searchProjectByCode(String code, String userName) throws ICSAbstractionException {
        // A null code lists every project.
        return resources("ICS_ProjectV2", "code", code);
    }

    public List<ICSResource> searchProjectByCodeAndVersion(String code, String version) throws ICSAbstractionException {
        return resources("ICS_ProjectV2", "code", code, "version", version);
    }

    public List<ICSResource> searchAppInstanceByCode(String code) throws ICSAbstractionException {
        return resources("ICS_AppInstance", "code", code);
    }

    public Set<Ref> getResourceReferences(String resourceType) throws ICSAbstractionException {
        // With no key search, this returns every ref of the type in the activated configuration.
        return refs(resourceType, null);
    }

    public ICSResource getICSResourceForReference(Ref ref) throws ICSAbstractionException {
        try {
            // Reads from the activated configuration; the cast expects ICS resource data, and a
            // failure is rethrown as a system error carrying its message.
            return (ICSResource) configMBean().getResourceData(ref);
        } catch (Exception e) {
            throw new ICSAbstractionException(e.getMessage(), e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public int getActivatedIntegrationCountByMEP(String mep) throws ICSAbstractionException {
        // Counts refs matching both keys; a null mep drops its key and counts every activated
        // project.
        return refs("ICS_ProjectV2", null, "persistedState", ICSResource.PersistedState.ACTIVATED.toString(),
                "mepType", mep).size();
    }

    @Override
    public int getActivatedIntegrationCountByModelType(String modelType) throws ICSAbstractionException {
        // The same count, keyed by model type instead of mep.
        return refs("ICS_ProjectV2", null, "persistedState", ICSResource.PersistedState.ACTIVATED.toString(),
                "modelType", modelType).size();
    }

    @Override
    public IntegrationCount getIntegrationCount() throws ICSAbstractionException {
        // Slots follow countByState's order: in progress, configured, activated, failed
        // activation, then total.
        int[] counts = countByState("ICS_ProjectV2");
        IntegrationCount count = new IntegrationCount();
        count.setInprogressIntegCount(counts[0]);
        count.setConfiguredIntegCount(counts[1]);
        count.setActivatedIntegCount(counts[2]);
        count.setFailedActivationIntegCount(counts[3]);
        count.setTotalIntegCount(counts[4]);
        return count;
    }

    @Override
    public ConnectionCount getConnectionCount() throws ICSAbstractionException {
        int[] counts = countByState("ICS_AppInstance");
        ConnectionCount count = new ConnectionCount();
        count.setInprogressConnCount(counts[0]);
        count.setConfiguredConnCount(counts[1]);
        count.setActivatedConnCount(counts[2]);
        count.setFailedActivationConnCount(counts[3]);
        count.setTotalConnCount(counts[4]);
        return count;
    }

    /** In progress, configured, activated, failed activation, all. */
    private int[] countByState(String typeId) throws ICSAbstractionException {
        // States 0 to 3 take one query each; slot 4 is a query with no state key, counted on its
        // own rather than summed from the others.
        ICSResource.PersistedState[] states = { ICSResource.PersistedState.INPROGRESS,
                ICSResource.PersistedState.CONFIGURED, ICSResource.PersistedState.ACTIVATED,
                ICSResource.PersistedState.FAILEDACTIVATION };
        // Five slots: four state queries plus the total query.
        int[] counts = new int[5];
        for (int i = 0; i < states.length; i++) {
            counts[i] = refs(typeId, null, "persistedState", states[i].toString()).size();
        }
        counts[4] = refs(typeId, null).size();
        return counts;
    }

    // ---- packages: the projects that name them

    private Map<String, ICSPackage> packages() throws ICSAbstractionException {
        // LinkedHashMap keeps packages in the order their first project is met, and projects
        // without a package name are left out. Each call reloads every stored project.
        Map<String, ICSPackage> packages = new LinkedHashMap<String, ICSPackage>();
        for (ICSResource resource : resources("ICS_ProjectV2")) {
            String packageName = ((ICSProject) resource).getPackageName();
            if (packageName != null) {
                ICSPackage icsPackage = packages.get(packageName);
                // A package is made only when a project is added to it, so a returned package
                // holds at least one project.
                if (icsPackage == null) {
                    icsPackage = new ICSPackage();
                    icsPackage.setName(packageName);
                    packages.put(packageName, icsPackage);
                }
                icsPackage.addIcsProject(resource);
            }
        }
        return packages;
    }

    @Override
    public ICSPackage readPackage(String packageName, String userName) throws ICSAbstractionException {
        // Null when no stored project names the package.
        return packages().get(packageName);
    }

    @Override
    public List<ICSPackage> readAllPackages(String userName) throws ICSAbstractionException {
        return new ArrayList<ICSPackage>(packages().values());
    }

    @Override
    public PackageCount getPackageCount() throws ICSAbstractionException {
        PackageCount count = new PackageCount();
        // Counts the distinct package names among stored projects.
        count.setTotalPackageCount(packages().size());
        return count;
    }

    /** Whether any package is stored; the callers pass a user name, which does not narrow it. */
    @Override
    public boolean hasPackage(String folder) throws ICSAbstractionException {
        return !packages().isEmpty();
    }

    /** The project type of the package's projects, or null for no such package. */
    @Override
    public String getPackageType(String packageName, String userName) throws ICSAbstractionException {
        ICSPackage icsPackage = readPackage(packageName, userName);
        // The type of the first project stands for the whole package; a package from readPackage
        // holds at least one project, so index 0 exists.
        return icsPackage == null ? null : ((ICSProject) icsPackage.getIcsProjects().get(0)).getProjectType();
    }

    @Override
    public boolean isPrebuiltPackage(String packageName, String userName) throws ICSAbstractionException {
        // A missing package or a null type compares as not prebuilt.
        return ICSProject.ProjectType.PREBUILT.toString().equals(getPackageType(packageName, userName));
    }

    /** Package import belongs to the JDBC store. */
    @Override
    public ICSPackage importProjectV2(byte[] b, String projectName, boolean override, ICSProject.ProjectType projectType,
            boolean useProjectDvm, ConfigMBean mbean, ICSPackage pkg, boolean useProjectNotification)
            throws ICSAbstractionException {
        throw notSupported();
    }

    public ICSPackage importPackage(byte[] b, ICSProject.ProjectType projectType, String userName, boolean convertOnly)
            throws ICSAbstractionException {
        // Refused in the same way as importProjectV2.
        throw notSupported();
    }

    @Override
    public Enum getDesigntimePersistenceMode() throws ICSAbstractionException {
        // Reports the file persistence mode for this store.
        return ICSPersistenceManager.PersistenceType.FILE;
    }

    // ---- statics used by activation, the processors and the V2 session manager

    public static String getTargetWsdlURLTokenName(ICSFlowDef flowDef, ICSJca jca) throws ICSAbstractionException {
        return ICSUtils.getTargetWsdlURLTokenName(flowDef, jca);
    }

    /** Replaces the project's jca connection values by tokens. */
    public static ICSProject updateProjectWithTokens(ICSProject icsProject) throws ICSAbstractionException {
        return ICSOSBDesignTimeStoreHelper.replaceProjectJcaWithTokens(icsProject);
    }

    /** Fills the project's jca tokens from its connections. */
    public static ICSProject replaceTokensWithConcreteData(ICSProject icsProject) throws ICSAbstractionException {
        return ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithActualValues(icsProject, "ics_internal");
    }

    /** Clears the lock of every resource-info record, in one session. */
    public static void unlockAllResources() throws Exception {
        // Refs are listed from the activated configuration, then read and updated through the
        // session's MBean; only records whose lock flag is set are changed, and the changes commit
        // together.
        String sessionName = UUID.randomUUID().toString();
        try {
            sessionManager().createSession(sessionName, false);
            ConfigMBean configMBean = configService().getConfigContext(sessionName).getConfigMBean();
            for (Ref ref : refs("ICS_RESINFO", null)) {
                ICSResourceInfo info = (ICSResourceInfo) configMBean.getResourceData(ref);
                if (info.isBLock()) {
                    info.setBLock(false);
                    info.setLockedUserName(null);
                    // The lock owner and date are cleared along with the flag.
                    info.setLockedDate(null);
                    configMBean.updateResource(ref, info);
                }
            }
            sessionManager().commitSession(sessionName, null, 660000L, null);
        } finally {
            ICSUtils.discardSession(sessionManager(), sessionName);
        }
    }

    /** Drops everything the store holds and recreates its empty folders. */
    public static void resetAll() throws Exception {
        String sessionName = UUID.randomUUID().toString();
        try {
            sessionManager().createSession(sessionName, false);
            ConfigMBean configMBean = configService().getConfigContext(sessionName).getConfigMBean();
            // The tenant project is deleted only when present, so a reset on an empty store still
            // commits.
            if (configMBean.projectExists("tenant")) {
                configMBean.deleteProject("tenant");
            }
            sessionManager().commitSession(sessionName, null, 660000L, null);
        } finally {
            ICSUtils.discardSession(sessionManager(), sessionName);
        }
        // Folders are recreated in a second session after the deletion has committed; if this step
        // fails, the deletion stays committed.
        createResourceDirectories();
    }
}
