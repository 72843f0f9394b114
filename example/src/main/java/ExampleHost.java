import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.operation.ActivationParameters;
import com.oracle.ics.abstraction.api.operation.ICSAsyncActivationManager;
import com.oracle.ics.abstraction.api.operation.ICSOperationManager;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerFactory;
import com.oracle.ics.abstraction.api.operation.recreatepod.ICSRecreateManager;
import com.oracle.ics.abstraction.api.runtime.osb.ICSApiLogStartUp;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.cloud.notification.NotificationService;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.jaxb.ModelEnumType;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.server.ServerRestEndpoints;

import org.w3c.dom.Element;

/**
 * Does the host's part, then stores each resource given by path (an integration's project.xml or a
 * lookup .dvm) through the design-time store and prints what the store gives back.
 * Usage: ExampleHost FILE... (settings as system properties; defaults are this machine's).
 */
public class ExampleHost {

    static final String USER = "weblogic";

    public static void main(String[] args) throws Exception {
        // The host's settings: its JNDI, its install folder, the service bus running in this JVM.
        setDefault("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
        setDefault("MW_HOME", new File("install").getAbsolutePath());
        setDefault("sb.server.jvm", "true");
        // The service bus keeps its activated configuration across restarts in this folder.
        setDefault("sb.config.dir", new File("target/sb-config").getAbsolutePath());
        // At boot the server serves the data source under JNDI; the store reaches its tables there.
        DataSource dataSource = (DataSource) new InitialContext().lookup("jdbc/SOALocalTxDataSource");
        try (Connection connection = dataSource.getConnection()) {
            System.out.println("data source jdbc/SOALocalTxDataSource: " + connection.getMetaData().getURL());
        }
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        if (store == null) {
            throw new IllegalStateException("The design-time store did not start (see the log above)");
        }
        // At boot the server keeps its admin credential in its credential store, registers its
        // management beans and opens its own REST endpoints at its host and port; the discovery
        // service and the process engine running on it tell that URL.
        new ICSCredentialStore().createCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID", USER, UUID.randomUUID().toString());
        ICSRecreateManager.registerMBean();
        String serverUrl = ServerRestEndpoints.start().getUrl();
        setDefault("instanceFriendlyPublicUrl", serverUrl);
        setDefault("ics.soa.server.url", serverUrl);
        System.out.println("server REST endpoints: " + serverUrl);
        // The notification service beside it, at oic.cns.url (its e-mail senders).
        setDefault("oic.cns.url", NotificationService.start().getUrl());
        System.out.println("notification service: " + System.getProperty("oic.cns.url"));
        // The server's start-up class starts its flow log: the pipeline's ICS_LOG records, in
        // ics-flow.log in the folder icsLogFilePath.
        File flowLogs = new File(ICSCommonUtils.getPropertyValue("icsLogFilePath", "target/flow-log"));
        flowLogs.mkdirs();
        setDefault("icsLogFilePath", flowLogs.getPath());
        new ICSApiLogStartUp().startLogging();
        System.out.println("flow log: " + new File(flowLogs, ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log")).getAbsolutePath());
        // At boot the server also reconciles the activations a stop left in progress.
        ICSAsyncActivationManager.checkActivationInProgress();
        try {
            store(store, args);
        } finally {
            ServerRestEndpoints.stop();
            NotificationService.stop();
        }
    }

    /** Stores each resource given by path, as the class comment says. */
    static void store(ICSPersistenceManager store, String[] args) throws Exception {
        for (String path : args) {
            if (path.endsWith(".iar")) {
                // An integration archive: imported (the server's adapter types first), then activated and deactivated.
                for (String adapter : new String[] { "soap" }) {
                    if (store.readAppType(adapter, "01.00.0000", USER) == null) {
                        ICSAppType type = new ICSAppType();
                        type.setCode(adapter);
                        type.setName(adapter);
                        type.setContent("<applicationType><displayName>" + adapter + "</displayName></applicationType>");
                        store.create(type, USER);
                    }
                }
                byte[] archive = Files.readAllBytes(Paths.get(path));
                for (ICSResource project : store.importProjectV2(archive, USER, store.projectExistsV2(archive, USER),
                        ICSProject.ProjectType.DEVELOPED).getIcsProjects()) {
                    if (project instanceof ICSProject) {
                        System.out.println(path + " -> integration " + describe(project));
                        activateAndDeactivate(store, (ICSProject) project);
                    }
                }
                continue;
            }
            String content = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
            System.out.println(path + " -> " + ("dvm".equals(root.getLocalName()) || "dvm".equals(root.getTagName())
                    ? storeLookup(store, root.getAttribute("name"), content) : storeIntegration(store, content)));
        }
    }

    static String storeIntegration(ICSPersistenceManager store, String content) throws Exception {
        ICSProjectType type = ICSProject.getIcsProjectTypeFromContent(content);
        ICSProject project = new ICSProject();
        project.setCode(type.getProjectCode());
        project.setVersion(type.getProjectVersion());
        project.setName(type.getProjectName());
        project.setDescription(type.getProjectDescription());
        project.setContent(content);
        project.setIcsProjectType(content);
        if (store.read(project.getCode(), project.getVersion(), USER) == null) {
            store.create(project, USER);
        } else {
            store.update(project, USER);
        }
        ICSProject read = (ICSProject) store.read(project.getCode(), project.getVersion(), USER);
        return "integration " + describe(read) + ", " + read.getContent().length() + " characters of project.xml";
    }

    static String storeLookup(ICSPersistenceManager store, String name, String content) throws Exception {
        ICSDvm lookup = (ICSDvm) store.read(name, USER);
        boolean exists = lookup != null;
        if (!exists) {
            lookup = new ICSDvm();
            lookup.setName(name);
            lookup.setCode(name);
            lookup.setVersion("01.00.0000");
        }
        lookup.setContent(content);
        if (exists) {
            store.update(lookup, name, USER);
        } else {
            store.create(lookup, USER);
        }
        ICSDvm read = (ICSDvm) store.read(name, USER);
        return "lookup " + describe(read) + "\n" + read.getContent();
    }

    /**
     * Activates the integration through the operation manager of its style, waits for the deployment
     * callback, prints the state and the generated artifacts, then deactivates it.
     */
    static void activateAndDeactivate(ICSPersistenceManager store, ICSProject project) throws Exception {
        String code = project.getCode();
        String version = project.getVersion();
        boolean orchestration = ModelEnumType.FREEFORM == ICSProject.getIcsProjectTypeFromContent(project.getContent()).getModelType();
        ICSOperationManager manager = ICSOperationManagerFactory.getOperationManager(orchestration ? "BPEL" : "OSB");
        try {
            manager.activate(code, version, USER, new ActivationParameters());
        } catch (ICSAbstractionException e) {
            System.out.println("activation failed: " + e.getMessage());
        }
        ICSProject read = (ICSProject) store.read(code, version, USER);
        for (int i = 0; i < 100 && "ACTIVATION_INPROGRESS".equals(read.getPersistedState()); i++) {
            Thread.sleep(300);
            read = (ICSProject) store.read(code, version, USER);
        }
        System.out.println("activation: " + describe(read) + ", endpoint " + read.getProxyEndPointURL());
        if ("ACTIVATED".equals(read.getPersistedState())) {
            byte[] artifacts = LocalActivationHelper.getActivationManager()
                    .exportIntegrationArtifacts(code + "_" + ICSUtils.getMajorVersion(version), version);
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(artifacts))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    System.out.println("  generated artifact " + entry.getName() + ", " + zip.readAllBytes().length + " bytes");
                }
            }
            manager.deactivate(code, version, USER);
            System.out.println("deactivation: " + describe(store.read(code, version, USER)));
        }
    }

    static String describe(ICSResource r) {
        return r.getCode() + " " + r.getVersion() + " \"" + r.getName() + "\" " + r.getPersistedState() + ", created by "
                + r.getCreatedBy() + " " + r.getCreatedDate() + ", updated " + r.getUpdatedDate();
    }

    static void setDefault(String name, String value) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }
}
