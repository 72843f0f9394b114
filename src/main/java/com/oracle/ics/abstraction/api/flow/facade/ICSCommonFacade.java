/*
 * Builds and manages service-bus configuration through one named session, and holds the session
 * manager, config MBean and caches that its methods share. Outside the server JVM the constructor
 * leaves the config service and session manager null, so session and MBean methods fail there. The
 * expected order is setIcsSessionName, createSession (which binds configMBean to that session),
 * createProject or createProjectForGeneration, createFolder, then the load and create*Service
 * methods. Those methods only queue CreateResourceTask objects in sessionTaskList;
 * doExecuteSessionTask writes them all at once, and activateSession commits or discardSession
 * drops the work. The DVM, messaging-count, jar export and project-description methods call the
 * MBean directly instead of queuing tasks.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import com.bea.wli.config.CallContext;
import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.AlreadyExistsException;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.DeleteException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.importexport.ImportPlan;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.importexport.UploadedJarInfo;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.config.task.TaskDescription;
import com.bea.wli.config.task.impl.CreateResourceTask;
import com.bea.wli.config.task.impl.SessionedTask;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceConfigurationMBean;
import com.bea.wli.sb.management.query.BusinessServiceQuery;
import com.bea.wli.sb.management.query.ProxyServiceQuery;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.resources.config.DvmEntryDocument;
import com.bea.wli.sb.resources.config.JcaDependenciesType;
import com.bea.wli.sb.resources.config.JcaEntryDocument;
import com.bea.wli.sb.resources.config.SchemaDependenciesType;
import com.bea.wli.sb.resources.config.SchemaEntryDocument;
import com.bea.wli.sb.resources.config.WadlDependenciesType;
import com.bea.wli.sb.resources.config.WadlEntryDocument;
import com.bea.wli.sb.resources.config.WsdlDependenciesType;
import com.bea.wli.sb.resources.config.WsdlEntryDocument;
import com.bea.wli.sb.resources.config.XmlEntryDocument;
import com.bea.wli.sb.resources.config.XsltDependenciesType;
import com.bea.wli.sb.resources.config.XsltEntryDocument;
import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.bea.wli.sb.resources.management.ResourceMBean;
import com.bea.wli.sb.resources.schema.SchemaEntryHelper;
import com.bea.wli.sb.resources.wadl.WadlEntryHelper;
import com.bea.wli.sb.resources.wsdl.helpers.WsdlEntryHelper;
import com.bea.wli.sb.services.ProxyServiceCoreEntry;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.services.bindings.config.SoapBindingType;
import com.bea.wli.sb.util.Refs;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSArtifactDependencyTracker;
import com.oracle.ics.abstraction.api.common.ICSResourceNotFoundException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSAsyncDBUtils;
import com.oracle.ics.abstraction.api.util.ICSExceptionHandler;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.exception.BadRequestException;
import com.oracle.ics.activation.exception.InternalServerProcessingException;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceCoreEntry;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import net.java.dev.wadl.x2009.x02.ApplicationDocument;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TDefinitions;

/**
 * This class provides the functionality for the creation of the OSB artifacts.
 * Session Management is one major task being done here using this class.
 *
 */
public abstract class ICSCommonFacade
{
    /**
     * Pause in milliseconds before the single retry in createResourceFolders,
     * doExecuteSessionTask, createSession and discardSession.
     */
    private static final int OSB_GENERATION_RETRY_SLEEP_TIME = 1000;
    /**
     * Project root set by createProject and createProjectForGeneration; createFolder and the
     * proxy, pipeline and business service refs are built under it, so one of those must run
     * first.
     */
    private Ref projectRef = null;
    /**
     * Set by the public createFolder and used as the starting parent when createResourceFolders
     * walks a resource path, so it must be set before any load method.
     */
    private Ref folderRef  = null;
    private ConfigService configService     = null;
    private SessionManager sessionManager   = null;
    /**
     * Bound to the config context of icsSessionName when created; created lazily by several
     * methods, and replaced by createOSBJar with the MBean of the call context's current session.
     */
    private ConfigMBean configMBean		    = null;
    /**
     * Every load and create*Service call appends here, and the whole list is handed to the task
     * runner, so a retry of doExecuteSessionTask runs every queued task again.
     */
    private List<SessionedTask> sessionTaskList = new ArrayList<SessionedTask>();
    /**
     * Only a scratch holder for the task most recently built; the list above is what gets
     * executed.
     */
    private SessionedTask sessionedTask = null;
    /**
     * Key for both the session manager and the config context; it must be set before
     * createSession, activateSession or discardSession.
     */
    private String icsSessionName         = null;
    /**
     * Maps a folder path without the resource name to the Ref of its deepest folder, so repeated
     * resources in one folder skip the existence checks.
     */
    private Map<String, Ref> resourcesRef = new HashMap<String, Ref>();

    /**
     * Both lookups happen only inside the server JVM; elsewhere the fields stay null and
     * createConfigMBean and createSession throw their init errors.
     */
    public ICSCommonFacade() throws ICSAbstractionException {
        if (ALSBConfigService.isServerJVM()) {
            configService = ALSBConfigService.get().getConfigService();
            // The session manager is reached only through the implementation class, so this cast
            // requires the config service to be a ConfigServiceImpl.
            sessionManager =
                    ((ConfigServiceImpl) configService).getSessionManager();

        }
    }

    public String getIcsSessionName() {
        return icsSessionName;
    }

    public void setIcsSessionName(String icsSessionName) {
        this.icsSessionName = icsSessionName;
    }

    /**
     * Throws a localized init error when no config service is available; otherwise takes the MBean
     * from the config context of the current icsSessionName, so calling it before the session name
     * is set binds it to a different context.
     */
    protected void createConfigMBean() throws ICSAbstractionException {

        if (configService == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONFIGSRVCE_INIT);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONFIGSRVCE_INIT"),
                                                 AbstractionAPIMessageKeys.CONFIGSRVCE_INIT.toString());
        }

        configMBean = configService.getConfigContext(icsSessionName).getConfigMBean();

    }
    /**
     * Method used to create the Session in OSB
     * @throws ICSAbstractionException
     */
    public void createSession() throws ICSAbstractionException {
        try {
            // Checked before any session call so a facade built outside the server JVM fails with
            // a clear message rather than a null dereference.
            if (sessionManager == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SESSIONMANAGER_INIT);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SESSIONMANAGER_INIT"),
                                                     AbstractionAPIMessageKeys.SESSIONMANAGER_INIT.toString());
            }

            // Locking on this instance keeps session creation and the one-time MBean creation from
            // interleaving with other synchronized session and MBean calls on the same facade; the
            // MBean is only created if no earlier call made it.
            synchronized (this) {
                sessionManager.createSession(icsSessionName,false);
                if(configMBean==null){
                    createConfigMBean();
                }
            }
        }catch(IOException ioException){
            // Session directory problems are reported with a localized message from the resource
            // bundle instead of the raw I/O text.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SESSION_DIR_NOT_ACCESSIBLE);
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ioException.getMessage());
            ResourceBundle resourceBundle =
                AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle");
            // The pattern is formatted with no arguments, so the bundle text is used as written.
            String errorMessage =
                new MessageFormat(resourceBundle.getString(AbstractionAPIMessageKeys.SESSION_DIR_NOT_ACCESSIBLE.toString())).format(null);

            throw new ICSAbstractionException(errorMessage);
        }catch (Exception e) {
            // A failure with no message text cannot be matched against the retriable case and is
            // wrapped straight away.
            if(e.getMessage()==null || e.getMessage().isEmpty()){
                throw new ICSAbstractionException(e);
            }
            if(!e.getMessage().contains("Another session operation is in progress")){
                throw new ICSAbstractionException(e);
            }
            else{
                Diag.ABSTRACTION_API.severe("Re-triable error occurred when calling create session operation.");
                // Retries once after a pause when the failure message contains "Another session
                // operation is in progress". A second failure, a null or empty message, or any
                // other text, is wrapped and thrown.
                try {
                    Thread.sleep(OSB_GENERATION_RETRY_SLEEP_TIME);
                    synchronized (this) {
                        sessionManager.createSession(icsSessionName,false);
                        if(configMBean==null){
                            createConfigMBean();
                        }
                    }
                } catch (Exception ex) {
                    throw new ICSAbstractionException(ex);
                }
            }
        }
    }

    /**
     * This method is used to activate the created session.
     * @throws ICSAbstractionException
     */
    public void activateSession() throws ICSAbstractionException {
        // Commits only when a session with the current name exists, so calling this with no open
        // session does nothing and throws nothing.
        try {
            synchronized (this) {
                if(sessionManager.sessionExists(icsSessionName)){
                    sessionManager.commitSession(icsSessionName, null, 660000L, null);
                }
            }
        }catch (Exception e){
            // The conflict-specific text goes only to the log; the thrown exception wraps the
            // original failure.
            String errMsg = ICSExceptionHandler.getActivationSessionConflictMessage(e);
            Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(e.getMessage());
            throw new ICSAbstractionException(e);
        }
    }
    /**
     * This method is used to discard the session in OSB if it exists.
     * @throws ICSAbstractionException
     */
    public void discardSession() throws ICSAbstractionException {
        // Does nothing when no session with the current name exists, which lets callers discard
        // unconditionally after a failure.
        if(sessionManager.sessionExists(icsSessionName)){
            try {
                synchronized (this) {
                    sessionManager.discardSession(icsSessionName);
                }
            } catch (Exception exception) {
                if(exception.getMessage()==null || exception.getMessage().isEmpty()){
                    throw new ICSAbstractionException(exception);
                }
                if(!exception.getMessage().contains("Another session operation is in progress")){
                    throw new ICSAbstractionException(exception);
                }
                else{
                    Diag.ABSTRACTION_API.severe("Re-triable error occurred when calling discard session operation.");
                    // Same retry rule as createSession. The retry checks sessionExists again,
                    // so a session removed meanwhile ends without error.
                    try {
                        Thread.sleep(OSB_GENERATION_RETRY_SLEEP_TIME);
                        if(sessionManager.sessionExists(icsSessionName)){
                            synchronized (this) {
                                sessionManager.discardSession(icsSessionName);
                            }
                        }
                    } catch (Exception ex) {
                        throw new ICSAbstractionException(ex);
                    }
                }
            }
        }
    }

    /**
     * Silently ignored outside the server JVM or when the session name is null.
     */
    public void addFailedSession(String session, long sessionCreationInMillis){
        if(configService!=null && session!=null){
            configService.addFailedSession(session, sessionCreationInMillis);
        }
    }

    /**
     * Creates the MBean on demand so this check also works before createSession has run in this
     * facade.
     */
    public boolean projectExists(String projectName) throws ICSAbstractionException {
        if(configMBean==null){
            synchronized (this) {
                createConfigMBean();
            }
        }
        return configMBean.projectExists(projectName);
    }
    /**
     * Method to create the OSB project for the given flow
     * @param projectName
     * @param description
     * @throws ICSAbstractionException
     */
    public void createProject(String projectName, String description)
            throws ICSAbstractionException {
        // projectRef is assigned before the create call, so it names the project even when
        // creation throws and later refs are still built under it.
        projectRef = Ref.makeProjectRef(projectName);
        try {

            synchronized (this) {
                // Requires configMBean to exist already, normally from createSession; unlike
                // projectExists this method does not create it.
                configMBean.createProject(projectName, description);
            }
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Method to create the OSB project. If the project exists then delete the project first and then create the project.
     *
     * @param projectName
     * @param description
     * @throws Exception
     */
    public void createProjectForGeneration(String projectName, String description)
            throws Exception {
        // Same projectRef rule as createProject; an existing project is replaced by deleting and
        // recreating it.
        projectRef = Ref.makeProjectRef(projectName);
        try {
            synchronized (this) {
                configMBean.createProject(projectName, description);
            }
        } catch (AlreadyExistsException aee) {
            // Delete and create run under one lock so no other synchronized call on this facade
            // sees the project missing between them; a failure of either is wrapped.
            synchronized (this) {
                try {
                    configMBean.deleteProject(projectName);
                    configMBean.createProject(projectName, description);
                } catch (Exception ex) {
                    throw new ICSAbstractionException(ex);
                }
            }
        }catch (Exception e) {
            // Any other failure is rethrown unwrapped, which is why this method declares
            // Exception.
            throw e;
        }
    }

    /**
     * Both not-found and delete failures are wrapped, so deleting an absent project is reported as
     * an error.
     */
    public void deleteProject(String projectName) throws ICSAbstractionException {
        try {
            synchronized (this) {
                configMBean.deleteProject(projectName);
            }
        } catch (NotFoundException | DeleteException e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Creates a folder under the current project
     * @param folderName
     * @param description
     * @throws Exception
     */
    public void createFolder(String folderName, String description)
            throws Exception {
        // folderRef is set before the create call, so the path walk in createResourceFolders can
        // start from it even when the folder already existed.
        folderRef = Ref.makeFolderRef(projectRef, folderName);
        try {
            synchronized (this) {
                configMBean.createFolder(projectRef, folderName, description);
            }
        } catch (AlreadyExistsException aee) {
            // An existing folder is accepted and only logged, letting generation continue on a
            // project that already holds it.
            Diag.ABSTRACTION_API.warning("Encountered folder already exists exception during createFolder "
                                                            +
                                         "- OSB jar generation, ignoring and continuing :"
                                         + projectRef);
        }  catch (Exception e) {
            throw e;
        }
    }


    /**
     * Reads the whole jar file, uploads it, imports it with the plan the MBean proposes, and logs
     * how many resources imported or failed.
     */
    public void uploadOsbJar(String osbJarPath, String session) throws ICSAbstractionException{
        File importFile = new File(osbJarPath);
        // The read buffer is sized to the file length, so one read normally fills it.
        byte[] bFile = new byte[(int) importFile.length()];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (FileInputStream fis =  new FileInputStream(importFile)) {
            int readNum;
            while ((readNum = fis.read(bFile)) != -1) {
                bos.write(bFile, 0, readNum);
            }
            // The upload must come first: getUploadedJarInfo and its default plan describe the jar
            // just uploaded, and importUploaded applies that plan.
            configMBean.uploadJarFile(bFile);
            UploadedJarInfo info = configMBean.getUploadedJarInfo();
            ImportPlan defaultImportPlan = info.getDefaultImportPlan();
            ImportResult importResult = configMBean.importUploaded(defaultImportPlan);
            // Results are only logged; a partial failure does not throw.
            if (importResult.getImported().size() > 0) {
                Diag.ABSTRACTION_API.info("ScheduledProcessTracking.jar imported Successfully");
            }
            if (importResult.getFailed().size() > 0) {
                Diag.ABSTRACTION_API.warning("ScheduledProcessTracking.jar imported Failed");
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged as a warning and the method returns normally; other
            // failures are printed and also not rethrown.
            Diag.ABSTRACTION_API.warning("sbconfig-ScheduledProcessTracking.jar file not found");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the last node in the path of the resource and if the node corresponding to the folder doesn't exist,
     * it will create it and return the last node.
     */
    public Ref createResourceFolders(String resourceLocation) throws ICSAbstractionException {
        // First check if path without the resource name exists in the map and if so return it.
        String resourcePath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation);
        // Only the full path is cached, not its prefixes, so a sibling path such as a/c after a/b
        // still checks folder a again.
        if (resourcesRef.containsKey(resourcePath)) {
            return resourcesRef.get(resourcePath);
        }

        Ref resRef = null;

        // For a path "a/b" this gives ["a","b"]; the loop builds folderRef/a and then
        // folderRef/a/b, creating each one that is missing, and caches "a/b" to the Ref of b.
        String[] indResPath = resourcePath.split("/");

        Ref parentRef = folderRef;
        for (String path : indResPath) {
            resRef = Ref.makeFolderRef(parentRef, path);

            try {
                // Existence is checked first so already present folders cost no create call.
                if (!configMBean.exists(resRef)) {
                    createFolder(parentRef, path);
                }
            } catch (ICSAbstractionException ae) {
                throw ae;
            } catch (Exception ex) {
                // Any other failure of the check or the create is treated as transient and retried
                // once after the pause; a second failure is wrapped and ends the walk.
                Diag.ABSTRACTION_API.warning("Encountered transaction exception during createFolder - OSB jar generation,"
                                                             +
                                             " ignoring and retrying :" + parentRef, ex.getMessage());
                try {
                    Thread.sleep(OSB_GENERATION_RETRY_SLEEP_TIME);
                    createFolder(parentRef, path);
                } catch (Exception e) {
                    throw new ICSAbstractionException(e);
                }
            }
            // The next path element is created inside the one just handled.
            parentRef = resRef;
        }
        resourcesRef.put(resourcePath, resRef);
        return resRef;
    }

    /**
     * Creates a SchemaEntryDocument instance, encapsulating the given XSD resource and dependencies.
     *
     * @param xsdLocation URI of the XSD resource in the ICS project structure
     * @param xsdEntryDoc AISchemaEntry resource under construction
     * @param scheDepType XSD dependencies
     * @throws com.oracle.ics.abstraction.api.common.ICSAbstractionException
     */
    public void loadXSD(ICSFlowDef icsFlowDef, String xsdLocation, SchemaEntryDocument xsdEntryDoc,
                        SchemaDependenciesType scheDepType)
            throws ICSAbstractionException {
        // The resource name becomes the last segment of the Ref and the folders above it are
        // created or taken from the cache before parsing.
        String xsdName = ICSUtils.getICSResourceNameFromUrl(xsdLocation);
        Ref xsdLocationRef = createResourceFolders(xsdLocation);
        Ref xsdRef = Refs.makeXmlSchemaRef(xsdLocationRef, xsdName);

        try {
            // Determine XsdDependencies (invoking the Dependency Tracker)
            SchemaDocument schemaDoc =
                SchemaDocument.Factory.parse(xsdEntryDoc.getSchemaEntry().getSchema());
            // Parses the schema text held in the incoming entry so its imports and includes can be
            // resolved.
            SchemaDocument.Schema schema = schemaDoc.getSchema();

            // The scheDepType argument is replaced, so the caller's value is never read;
            // dependencies are recomputed relative to the schema's folder.
            scheDepType =
                    ICSArtifactDependencyTracker.xsdDependencyTracker(schema, xsdLocationRef);

            // Builds a new entry from the same schema text plus the computed dependencies instead
            // of queuing the incoming document.
            SchemaEntryDocument schEntryDoc =
                SchemaEntryHelper.createEntry(xsdRef, xsdName, xsdEntryDoc.getSchemaEntry().getSchema(),
                                              scheDepType);
            // Nothing is written yet; the task runs only when doExecuteSessionTask executes the
            // queued list.
            sessionedTask = new CreateResourceTask(xsdRef, schEntryDoc);
            addToSessionTask(sessionedTask);

        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Creates a WsdlEntryDocument instance, encapsulating the given WSDL resource and dependencies.
     *
     * @param wsdlLocation URI of the WSDL resource in the ICS project structure
     * @param wsdlEntryDoc AIWsdlEntry resource under construction
     * @param wsdlDepType  WSDL dependencies
     */
    public void loadWsdl(ICSFlowDef icsFlowDef, String wsdlLocation, WsdlEntryDocument wsdlEntryDoc, WsdlDependenciesType wsdlDepType)
            throws ICSAbstractionException {
        // Same steps as loadXSD for a WSDL: folders, parse, dependency tracking relative to the
        // folder, new entry, queued create task.
        String wsdlName = ICSUtils.getICSResourceNameFromUrl(wsdlLocation);
        Ref wsdlLocationRef = createResourceFolders(wsdlLocation);
        Ref wsdlRef = Refs.makeWsdlRef(wsdlLocationRef, wsdlName);
        try {
            // Determine WsdlDependencies (invoking the Dependency Tracker)
            DefinitionsDocument wsdlDefDoc =
                DefinitionsDocument.Factory.parse(wsdlEntryDoc.getWsdlEntry().getWsdl());
            TDefinitions wsdlobj = wsdlDefDoc.getDefinitions();

            wsdlDepType =
                    ICSArtifactDependencyTracker.wsdlDependencyTracker(wsdlobj, wsdlLocationRef);

            WsdlEntryDocument wsdlHelpEntryDoc =
                WsdlEntryHelper.createEntry(wsdlRef, wsdlName, wsdlEntryDoc.getWsdlEntry().getWsdl(),
                                            wsdlDepType);

            sessionedTask = new CreateResourceTask(wsdlRef, wsdlHelpEntryDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Creates a XmlEntryDocument instance, encapsulating the given XML resource.
     *
     * @param xmlLocation  URI of the xml resource in the ICS project structure
     * @param xmlEntryDoc  AIXMLEntry resource under construction
     * @param xsltDepType unused
     */
    public void loadXML(ICSFlowDef icsFlowDef, String xmlLocation, XmlEntryDocument xmlEntryDoc,
                        XsltDependenciesType xsltDepType)
            throws ICSAbstractionException {
        // Unlike the schema, WSDL, WADL and JCA loaders, no dependencies are computed and the
        // incoming entry is queued unchanged; xsltDepType and icsFlowDef are not read.
        String xmlName = ICSUtils.getICSResourceNameFromUrl(xmlLocation);
        Ref xmlLocationRef = createResourceFolders(xmlLocation);
        Ref xmlRef = Refs.makeXmlRef(xmlLocationRef, xmlName);

        try {
            sessionedTask = new CreateResourceTask(xmlRef, xmlEntryDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     *  Creates a WadlEntryDocument instance, encapsulating the given Wadl resource and dependencies.
     *
     * @param wadlLocation  URI of the Wadl resource in the ICS project structure
     * @param wadlEntryDoc  AIWadlEntry resource under construction
     * @param wadlDepType  WADL dependencies
     */
    public void loadWadl(ICSFlowDef icsFlowDef, String wadlLocation, WadlEntryDocument wadlEntryDoc,
                         WadlDependenciesType wadlDepType)
            throws ICSAbstractionException {
        // Same pattern as loadWsdl, but the WADL text is parsed through WadlEntryHelper before
        // dependency tracking.
        String wadlName = ICSUtils.getICSResourceNameFromUrl(wadlLocation);
        Ref wadlLocationRef = createResourceFolders(wadlLocation);
        Ref wadlRef = Refs.makeWadlRef(wadlLocationRef, wadlName);

        try {
            // Determine WadlDependencies (invoking the Dependency Tracker)
            ApplicationDocument wadlDoc =
                WadlEntryHelper.parse(wadlEntryDoc.getWadlEntry().getWadl());

            wadlDepType =
                    ICSArtifactDependencyTracker.wadlDependencyTracker(wadlDoc, wadlLocationRef);

            WadlEntryDocument wadlHelpEntryDoc =
                WadlEntryHelper.createEntry(wadlRef, wadlName, wadlEntryDoc.getWadlEntry().getWadl(),
                                            wadlDepType);

            sessionedTask = new CreateResourceTask(wadlRef, wadlHelpEntryDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Creates a XslEntryDocument instance, encapsulating the given XSLT resource.
     *
     * @param xslLocation  URI of the XSLT resource in the ICS project structure
     * @param xsltEntryDoc AIXslEntry resource under construction
     * @param xsltDepType  XSLT dependencies
     */
    public void loadXSL(ICSFlowDef icsFlowDef, String xslLocation, XsltEntryDocument xsltEntryDoc,
                        XsltDependenciesType xsltDepType)
            throws ICSAbstractionException {
        // No dependency tracking here either: the incoming XSLT entry is queued as given and
        // xsltDepType is not read.
        String xslName = ICSUtils.getICSResourceNameFromUrl(xslLocation);
        Ref xslLocationRef = createResourceFolders(xslLocation);
        Ref xslRef = Refs.makeXsltRef(xslLocationRef, xslName);

        try {
            sessionedTask = new CreateResourceTask(xslRef, xsltEntryDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Creates a JcaEntryDocument instance, encapsulating the given JCA resource and dependencies.
     *
     * @param jcaLocation URI of the JCA resource in the ICS project structure
     * @param jcaEntryDoc AIJcaEntry resource under construction
     */
    public void loadJCA(ICSFlowDef icsFlowDef, String jcaLocation, JcaEntryDocument jcaEntryDoc,
                        JcaDependenciesType jcaDepType)
            throws ICSAbstractionException {
        // The only loader that reads icsFlowDef: its resource map and the JCA location are passed
        // to the tracker, so icsFlowDef must not be null here.
        String jcaName = ICSUtils.getICSResourceNameFromUrl(jcaLocation);
        Ref jcaLocationRef = createResourceFolders(jcaLocation);
        Ref jcaRef = Refs.makeJcaRef(jcaLocationRef, jcaName);

        try {

            // Determine JcaDependencies (invoking the Dependency Tracker)
            jcaDepType =
                    ICSArtifactDependencyTracker.jcaDependencyTracker(jcaEntryDoc.getJcaEntry(),
                                                                      jcaLocationRef, icsFlowDef.getResourceMap(),
                                                                      jcaLocation);

            JcaEntryDocument jcaHelpEntryDoc =
                JcaEntryHelper.createEntry(jcaRef, jcaName, jcaEntryDoc.getJcaEntry().getJca(),
                                           jcaDepType);

            sessionedTask = new CreateResourceTask(jcaRef, jcaHelpEntryDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Proxy, pipeline and business service refs sit directly under projectRef, not under folderRef
     * or a resource folder.
     */
    public void createProxyService(String proxyName,
                                   ProxyServiceEntryDocument proxyServDoc)
            throws ICSAbstractionException {
        // Reference for ProxyService
        Ref proxyRef = Ref.makeResourceRef("ProxyService",
                                           projectRef,proxyName);
        try {
            sessionedTask = new CreateResourceTask(proxyRef,proxyServDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Queues a pipeline create task under projectRef; like the other creators it needs
     * createProject first.
     */
    public void createPipelineService(String pipeName, PipelineEntryDocument pipelineDoc)
            throws ICSAbstractionException {

        Ref pipeRef = Ref.makeResourceRef("Pipeline",
                                                           projectRef,pipeName);
        try {
            sessionedTask = new CreateResourceTask(pipeRef,pipelineDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Queues a business service create task under projectRef; nothing is written until
     * doExecuteSessionTask.
     */
    public void createBusinessService(String bussServName,
                                      BusinessServiceEntryDocument bussServDoc)
            throws ICSAbstractionException {

        Ref bsOmsPubRef = Ref.makeResourceRef("BusinessService",
                                          projectRef,bussServName);
        try {
            sessionedTask = new CreateResourceTask(bsOmsPubRef,bussServDoc);
            addToSessionTask(sessionedTask);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Shared by every loader and creator, so overriding it changes what gets executed in the
     * session.
     */
    protected void addToSessionTask(SessionedTask sessionedTask) {
        sessionTaskList.add(sessionedTask);
    }

    /**
     * Runs the queued tasks and, on any failure, waits and runs the same list once more; a second
     * failure is wrapped.
     */
    public void doExecuteSessionTask() throws ICSAbstractionException {
        // One description is reused for both attempts.
        TaskDescription td   = new TaskDescription("ICS Resources");

        try {
            doExecuteSessionTask(td);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("Retry doExecute() once again as OSB had issues in generation", e.getMessage());
            try {
                Thread.sleep(OSB_GENERATION_RETRY_SLEEP_TIME);
                doExecuteSessionTask(td);
            } catch (Exception ex) {
                throw new ICSAbstractionException(ex);
            }
        }
    }

    private void doExecuteSessionTask(TaskDescription td) throws Exception {
        try {
            synchronized (this) {
                // The whole list runs in the named session under the facade lock, so all queued
                // resources are created in one batch.
                SessionedTask.doExecute(configService,
                                    icsSessionName, false,
                                    sessionTaskList, td);
            }

        } catch (AlreadyExistsException aee) {
            // An already-exists failure is logged and swallowed here, so it never triggers the
            // retry in the public method.
            Diag.ABSTRACTION_API.warning("Encountered AlreadyExistsException due to session conflict, ignoring it and continuing : "+aee.getMessage());
        }  catch (Exception e) {
            throw e;
        }
    }

    public byte[] deployProject(String prjName)
            throws ICSAbstractionException {
        byte[] expPrjctBytes = null;

        return expPrjctBytes;
    }

    /**
     * Return Oracle Service Bus MBean
     */
    public abstract ALSBConfigurationMBean getALSBMbean() throws ICSAbstractionException;

    /**
     * Works on the MBean directly: ensures tenant, tenant/resources and tenant/resources/dvms
     * exist, creating any missing level, then stores the DVM named by icsdvm.getName() there.
     */
    public com.oracle.ics.abstraction.api.common.resources.ICSResource createDvmV2(com.oracle.ics.abstraction.api.common.resources.ICSResource icsdvm) throws ICSAbstractionException, CreateException, ValidationException {
        Ref tenantRef = Ref.makeProjectRef("tenant");

        if(!configMBean.projectExists("tenant")){
            configMBean.createProject("tenant", "This is for TENANT folder");
            tenantRef = Ref.makeProjectRef("tenant");
        }

        Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
        if(!configMBean.exists(resourcesRef)){
            configMBean.createFolder(tenantRef,"resources","This Folder is for projects");
            resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
        }

        Ref dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
        if(!configMBean.exists(dvmsRef)){
            configMBean.createFolder(resourcesRef,"dvms","This Folder is for dvm resources");
            dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
        }

        Ref resourceRef = Refs.makeDvmRef(dvmsRef, icsdvm.getName());

        // The entry is built from the DVM content and then parsed back from its string form; a
        // parse failure is logged with the DVM name and wrapped.
        DvmEntryDocument dvmed = DvmEntryDocument.Factory.newInstance();
        DvmEntryDocument.DvmEntry ded = dvmed.addNewDvmEntry();
        ded.setDvm(icsdvm.getContent());

        try {
            dvmed = DvmEntryDocument.Factory.parse(dvmed.toString());
        } catch (XmlException e) {
            Diag.ABSTRACTION_API.severe(icsdvm.getName()+e.getMessage());
            throw new ICSAbstractionException(e);
        }
        try{
            configMBean.createResource(resourceRef, dvmed);
        }catch (AlreadyExistsException aex) {
            try {
                configMBean.updateResource(resourceRef,dvmed);
            } catch (UpdateException e) {
                throw new ICSAbstractionException(e);
            }
        }
        // Returns the same object it was given.
        return icsdvm;
    }

    /**
     * Ensures the same tenant/resources/dvms folders as createDvmV2, then updates the DVM content.
     */
    public com.oracle.ics.abstraction.api.common.resources.ICSResource updateDvmV2(com.oracle.ics.abstraction.api.common.resources.ICSResource icsdvm, String dvmName) throws ICSAbstractionException, CreateException, ValidationException {
        try {
            Ref tenantRef = Ref.makeProjectRef("tenant");

            if (!configMBean.projectExists("tenant")) {
                configMBean.createProject("tenant", "This is for TENANT folder");
                tenantRef = Ref.makeProjectRef("tenant");
            }

            Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            if (!configMBean.exists(resourcesRef)) {
                configMBean.createFolder(tenantRef, "resources", "This Folder is for projects");
                resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
            }

            Ref dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
            if (!configMBean.exists(dvmsRef)) {
                configMBean.createFolder(resourcesRef, "dvms", "This Folder is for dvm resources");
                dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
            }

            Ref resourceRef;

            // With no old name the DVM is addressed by its new name; with one, for example old "A"
            // and new "B", tenant/resources/dvms/A is renamed to B and the returned Ref is used
            // for the update.
            if (dvmName == null) {
                resourceRef = Refs.makeDvmRef(dvmsRef, icsdvm.getName());
            } else {
                resourceRef = Refs.makeDvmRef(dvmsRef, dvmName);

                try {
                    resourceRef = configMBean.renameResource(resourceRef, icsdvm.getName());
                } catch (UpdateException | ValidationException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.toString());
                    throw new ICSAbstractionException(e);
                }
            }
            DvmEntryDocument dvmed = DvmEntryDocument.Factory.newInstance();
            DvmEntryDocument.DvmEntry ded = dvmed.addNewDvmEntry();
            ded.setDvm(icsdvm.getContent());

            // The rebuilt entry replaces the stored content; update does not create, so a missing
            // DVM fails here.
            dvmed = DvmEntryDocument.Factory.parse(dvmed.toString());
            configMBean.updateResource(resourceRef, dvmed);
            return icsdvm;
        } catch (Exception updateDVMException) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, updateDVMException.toString());
            // A not-found failure from rename or update is reported as
            // ICSResourceNotFoundException; all others become ICSAbstractionException.
            if(updateDVMException instanceof NotFoundException) {
                throw new ICSResourceNotFoundException(updateDVMException);
            }
            throw new ICSAbstractionException(updateDVMException);
        }
    }

    /**
     * The missing folder levels are created even for a delete; the DVM itself must exist or an
     * ICSAbstractionException is thrown.
     */
    public void deleteDvmV2(String dvmName) throws NotFoundException, DeleteException, ICSAbstractionException, ValidationException, CreateException {
        Ref tenantRef = Ref.makeProjectRef("tenant");

        if(!configMBean.projectExists("tenant")){
            configMBean.createProject("tenant","This is for TENANT folder");
            tenantRef = Ref.makeProjectRef("tenant");
        }

        Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
        if(!configMBean.exists(resourcesRef)){
            configMBean.createFolder(tenantRef, "resources", "This Folder is for projects");
            resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
        }

        Ref dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
        if(!configMBean.exists(dvmsRef)){
            configMBean.createFolder(resourcesRef, "dvms", "This Folder is for dvm resources");
            dvmsRef = Ref.makeFolderRef(resourcesRef, "dvms");
        }

        Ref resourceRef =Refs.makeDvmRef(dvmsRef,dvmName);

        if(!configMBean.exists(resourceRef)){
            throw new ICSAbstractionException("Dvm Resource Dosen't Exists");
        }
        try{
            configMBean.deleteResource(resourceRef);
        }catch(NotFoundException e){
            throw new ICSAbstractionException("Dvm Resource Dosen't Exists",e);
        }
    }


    /**
     * When the metrics resource is absent, the jms and oms counts are computed from the deployed
     * projects and stored together with a BPEL count of 0; then the stored property named by
     * jmsOrOms is read back.
     */
    public int getCountOfProjectsWithInternalMessaging(String jmsOrOms) throws ICSAbstractionException
    {
        int JMSCount=0;
        int OMSCount=0;
        int BPELCount=0;
        int count=0;

        if(!ICSPersistenceManagerFactory.getPersistenceManagerV2().resourceExists("ICSDesignTimeMetrics", ResourceTypes.ICS_PROPERTIES.toString(),
                                                                UUID.randomUUID().toString())){

                try{
                    // Each count starts at 0 and is the number of projects matched for that
                    // messaging type.
                    JMSCount = calcuateInternalMSG_RTCount(JMSCount,"jms");
                    OMSCount = calcuateInternalMSG_RTCount(OMSCount,"oms");

                    ICSAsyncDBUtils.insertInternalMessagingCountforProjects(String.valueOf(OMSCount), String.valueOf(JMSCount),String.valueOf(BPELCount));
                }catch (Exception e)
                {
                    throw new ICSAbstractionException(e);
                }
        }

        ICSResource icsPropsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource("ICSDesignTimeMetrics", UUID.randomUUID().toString());
        ICSProperties icsProperties = (ICSProperties)icsPropsResource;
        // A missing or non-numeric property makes parseInt throw NumberFormatException, which is
        // not wrapped.
        count=Integer.parseInt(icsProperties.getProperty(jmsOrOms));

        return count;
    }

    /**
     * Returns count plus the number of projects that match jmsOrOms, checking each project in
     * three steps and counting it at most once.
     */
    private int calcuateInternalMSG_RTCount(int count,String jmsOrOms) throws ICSAbstractionException
    {
        try{
            if(configMBean==null){
                synchronized (this) {
                    createConfigMBean();
                }
            }
            ServiceConfigurationMBean servConfigMBean = (ServiceConfigurationMBean)getServiceConfigurationMBean();
            Set<Ref> prjctRef = configMBean.getProjects();


            for(Ref refEach : prjctRef){
                BusinessServiceQuery bsQuery = new BusinessServiceQuery();
                // Step one: with jmsOrOms "jms", a business service named jmsPublishBS in the
                // project counts it.
                bsQuery.setLocalName(jmsOrOms+"PublishBS");
                bsQuery.setPath(refEach.getFullName());
                Set<Ref> bsRefs = configMBean.getRefs(bsQuery);

                if(bsRefs.size()>0){
                    count++;
                } else {

                    BusinessServiceQuery bsQuery2 = new BusinessServiceQuery();
                    bsQuery2.setLocalName("ICS_MESSAGING_SERVICE*");
                    bsQuery2.setPath(refEach.getFullName());
                    Set<Ref> bsRefs2 = configMBean.getRefs(bsQuery2);
                    if(bsRefs2.size()>0){
                       // Step two: only the first messaging business service found is inspected; a
                       // WSDL ref containing, for "jms", jmsProducer-concrete counts the project
                       // and skips step three.
                       BusinessServiceEntryDocument bsd= (BusinessServiceEntryDocument)servConfigMBean.getBusinessDefinition(bsRefs2.iterator().next());
                       BusinessServiceCoreEntry bsCoreEntry = bsd.getBusinessServiceEntry().getCoreEntry();
                       // A non-SOAP binding makes this cast throw, which ends the whole count as a
                       // wrapped exception.
                       SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry.getBinding();
                       String wsdlURL=soapBinding.getWsdl().getRef();
                        if (wsdlURL.contains(jmsOrOms+"Producer-concrete")) {
                            count++;
                            continue;
                        }
                    }

                    ProxyServiceQuery psQuery = new ProxyServiceQuery();
                    psQuery.setLocalName("ICS_MESSAGING_SERVICE*");
                    psQuery.setPath(refEach.getFullName());
                    Set<Ref> psRefs = configMBean.getRefs(psQuery);
                   if(psRefs.size()>0){
                       // Step three: the first messaging proxy counts the project when its WSDL
                       // ref contains, for "jms", jmsConsumer-concrete.
                       ProxyServiceEntryDocument psd=(ProxyServiceEntryDocument)servConfigMBean.getProxyDefinition(psRefs.iterator().next());
                       ProxyServiceCoreEntry psCoreEntry =  psd.getProxyServiceEntry().getCoreEntry();
                       SoapBindingType soapBinding = (SoapBindingType) psCoreEntry.getBinding();
                       String wsdlURL=soapBinding.getWsdl().getRef();
                       if (wsdlURL.contains(jmsOrOms+"Consumer-concrete")) {
                           count++;
                       }
                   }
                }
            }
        }catch (Exception e){
                throw new ICSAbstractionException(e);
        }
        return count;
    }

    /**
     * Returns null after logging when the lookup fails; callers cast it and only fail, with a
     * wrapped exception, when they first use it.
     */
    private Object getServiceConfigurationMBean(){
        Object obj = null;
        try {
            obj = ResourceMBean.getResourceMBean("ServiceConfiguration",ServiceConfigurationMBean.TYPE, null);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
        }
        return obj;
    }

    public String getInternalMessagingForActiveProject(String projectCode,String projectVersion)
            throws ICSAbstractionException {
        String retVal="bpel";

        // The project path is code and version joined by an underscore, for example "ABC" and
        // "01.00.0000" give "ABC_01.00.0000".
        String projectName = projectCode+"_"+projectVersion;
        try{

            if(configMBean==null){
                synchronized (this) {
                    createConfigMBean();
                }
            }

            ServiceConfigurationMBean servConfigMBean = (ServiceConfigurationMBean)getServiceConfigurationMBean();
            BusinessServiceQuery bsQuery2 = new BusinessServiceQuery();
            bsQuery2.setLocalName("ICS_MESSAGING_SERVICE*");
            bsQuery2.setPath(projectName);
            Set<Ref> bsRefs2 = configMBean.getRefs(bsQuery2);
            // A messaging business service decides alone: its WSDL ref picks oms or jms, jms
            // winning if both markers appear, and "bpel" is returned when neither does.
            if(bsRefs2.size()>0){
                BusinessServiceEntryDocument bsd= (BusinessServiceEntryDocument)servConfigMBean.getBusinessDefinition(bsRefs2.iterator().next());
                BusinessServiceCoreEntry bsCoreEntry = bsd.getBusinessServiceEntry().getCoreEntry();
                SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry.getBinding();
                String wsdlURL=soapBinding.getWsdl().getRef();
                if (wsdlURL.contains("omsProducer-concrete")) {
                    retVal="oms";
                }
                if (wsdlURL.contains("jmsProducer-concrete")) {
                    retVal="jms";
                }
                return retVal;
            }

            ProxyServiceQuery psQuery = new ProxyServiceQuery();
            psQuery.setLocalName("ICS_MESSAGING_SERVICE*");
            psQuery.setPath(projectName);
            Set<Ref> psRefs = configMBean.getRefs(psQuery);
            // Reached only without a messaging business service; the proxy's WSDL ref is read the
            // same way, with consumer markers.
            if(psRefs.size()>0){
                ProxyServiceEntryDocument psd=(ProxyServiceEntryDocument)servConfigMBean.getProxyDefinition(psRefs.iterator().next());
                ProxyServiceCoreEntry psCoreEntry =  psd.getProxyServiceEntry().getCoreEntry();
                SoapBindingType soapBinding = (SoapBindingType) psCoreEntry.getBinding();
                String wsdlURL=soapBinding.getWsdl().getRef();
                if (wsdlURL.contains("omsConsumer-concrete")) {
                    retVal ="oms";
                }
                if (wsdlURL.contains("jmsConsumer-concrete")) {
                    retVal="jms";
                }
                return retVal;
            }

            // Last resort: omsPublishBS is checked before jmsPublishBS, and with neither the
            // default "bpel" is returned.
            BusinessServiceQuery bsQuery = new BusinessServiceQuery();
            bsQuery.setLocalName("omsPublishBS");
            bsQuery.setPath(projectName);
            Set<Ref> bsRefs = configMBean.getRefs(bsQuery);

            if(bsRefs.size()>0){
                retVal="oms";
            }else{
                BusinessServiceQuery bsQuery3 = new BusinessServiceQuery();
                bsQuery3.setLocalName("jmsPublishBS");
                bsQuery3.setPath(projectName);
                Set<Ref> bsRefs3 = configMBean.getRefs(bsQuery3);
                if(bsRefs3.size()>0){
                    retVal="jms";
                }
            }
            return retVal;
        }catch (Exception e){
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Exports the project whose full name equals prjName and writes it to dir/prjName.jar, for
     * example "/tmp/out" and "P_1" give "/tmp/out/P_1.jar"; returns null when no project matches.
     */
    public String createOSBJar(String prjName, File dir) throws ICSAbstractionException {
        String baseDir = null;
        String archiveDir = null;
        byte[] expPrjctBytes = null;
        if(configMBean==null){
            synchronized (this) {
                createConfigMBean();
            }
        }
        // The field is rebound to the MBean of the call context's current session, which also
        // affects every later call on this facade.
        configMBean = ALSBConfigService.get().getConfigService().getConfigContext(
                CallContext.getCurrentSession()).getConfigMBean();


        Set<Ref> refs = configMBean.getProjects();

        for(Ref prjRef : refs) {
            //Use the below if condition to filter only a ALSB project from a given ALSB domain
            if(prjRef.getFullName().equals(prjName)) {
                //There exists an ALSB project get from the current domain by the name 'prjName'
                //Next we need to export given project to a jar archive.
                Collection<Ref> expRefs = new ArrayList<Ref>();
                expRefs.add(prjRef);
                try
                {
                    expPrjctBytes = configMBean.exportProjects(expRefs, null);
                    baseDir = dir.getAbsolutePath()+"/";
                    File deployJarFile = new File(baseDir+prjName+".jar");
                    // Parent directories are created first so the write does not fail on a new
                    // output directory.
                    deployJarFile.getParentFile().mkdirs();
                    deployJarFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(deployJarFile);
                    fos.write(expPrjctBytes);
                    fos.flush();
                    fos.close();

                    archiveDir = deployJarFile.getPath();


                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.toString());
                    throw new ICSAbstractionException(e);
                }
                catch (Exception e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.toString());
                    throw new ICSAbstractionException(e);
                }
                // Stops after the first project with the matching name.
                break;
            }
        }
        return archiveDir;
    }

    public String getOSBProjectDescription(String flowCode, String flowVersion, String osbProjectName) throws ICSAbstractionException {

        if (configMBean == null) {
            synchronized (this) {
                createConfigMBean();
            }
        }
        // createConfigMBean throws when there is no config service, so a null here means the
        // context returned no MBean.
        if (null != configMBean) {
            try {
                // A project not found yet may still be deploying on this node, so the lookup is
                // retried once after waiting for deployment.
                return configMBean.getProjectDescription(osbProjectName);
            } catch (NotFoundException e) {
                // Wait for the deployment on this node, then try a second time
                try {
                    Diag.ABSTRACTION_API.info("Re-trying to get the OSB project desc for : "+osbProjectName);
                    checkForDeploymentInCurrentNode(flowCode, flowVersion);
                    return configMBean.getProjectDescription(osbProjectName);
                } catch (NotFoundException nfe) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, osbProjectName, nfe);
                    throw new ICSAbstractionException(nfe);
                }
            }
        }
        // Reached only when no MBean could be obtained; the project name goes into the exception.
        Diag.ABSTRACTION_API.severe("Config MBean is null while getting the project description for : ", osbProjectName);
        throw new ICSAbstractionException(
                                          "ConfigMBean is not available to fetch the project from OSB ",
                                          osbProjectName);
    }


    /**
     * Polls the local activation manager every 3 seconds until the flow is deployed, failing fast
     * on a failed deployment.
     */
    private void checkForDeploymentInCurrentNode(String flowCode, String flowVersion)
            throws ICSAbstractionException {
        // The counter adds the sleep time per pass, so the limit allows 600000 / 3000 = 200 polls;
        // on reaching it the method returns normally and the caller's retry decides the outcome.
        final int POLLING_TIMEOUT = 600000; // 10mins
        final int POLL_SLEEP_TIME = 3000;   // 3 secs
        boolean done = false;
        int counter = 0;

        // The flow code is suffixed with the major version for the status lookup
        flowCode = flowCode + "_" + ICSUtils.getMajorVersion(flowVersion);

        ActivationManager activationManager =
            LocalActivationHelper.getActivationManager();

        // A null status neither ends nor fails the loop; it only waits for the next poll.
        while (!done && counter < POLLING_TIMEOUT) {
            ActivationStatus deploymentStatus = null;
            try {
                deploymentStatus =
                        activationManager.getDeploymentStatus(flowCode, flowVersion);
            } catch (BadRequestException | InternalServerProcessingException e) {
                Diag.ABSTRACTION_API.severe("Exception while checking for deployment status",
                                            e);
                throw new ICSAbstractionException(e);
            }

            if (null != deploymentStatus &&
                deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYED) {
                done = true;
                continue;
            }

            if (null != deploymentStatus &&
                deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYMENT_FAILED) {
                Diag.ABSTRACTION_API.info("In retry of get Project Desc: deployment was failed  -" +
                                          deploymentStatus.getFailureMessage());
                throw new ICSAbstractionException(deploymentStatus.getFailureMessage());
            }

            try {
                Thread.sleep(POLL_SLEEP_TIME);
            } catch (InterruptedException e) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                             e.getMessage());
            }

            counter = counter + POLL_SLEEP_TIME;
        }
    }

    /**
     * Used by createResourceFolders; a folder created meanwhile by someone else is accepted,
     * create and validation errors are wrapped so the caller does not retry them, and any other
     * exception passes through raw and triggers the caller's single retry.
     */
    private void createFolder(Ref parentRef, String path) throws Exception {
        try {
            synchronized (this) {
                configMBean.createFolder(parentRef, path, "Folder for " + path);
            }
        } catch (AlreadyExistsException aee) {
            Diag.ABSTRACTION_API.warning("Encountered folder already exists exception during createResourceFolders "
                                                            +
                                         "- OSB jar generation, ignoring and continuing :"
                                         + parentRef);
        } catch (com.bea.wli.config.component.CreateException | ValidationException e) {
            throw new ICSAbstractionException(e);
        }
    }
}
