package com.oracle.ics.activation;

import com.oracle.ics.activation.exception.BadRequestException;
import com.oracle.ics.activation.exception.IllegalProjectStateException;
import com.oracle.ics.activation.exception.InternalServerProcessingException;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.sb.ALSBConfigService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.soa.tracking.business.integration.ClientCompositeDeployerServiceFactory;

/**
 * The activation service, in process. {@link #activate} takes an integration archive and returns
 * an activation id at once. In the background the generation callback
 * ({@link IntegrationFlowProcessor}) turns the archive into artifacts (phase 1: ACTIVATED or
 * ACTIVATION_FAILED), each artifact is deployed by its type to the service bus, the process
 * engine or a folder (phase 2: DEPLOYED or DEPLOYMENT_FAILED), and the caller's callback is told
 * how the deployment ended. The status of each integration is kept by name and version, in memory
 * and in a status file under the service's folder (setting ics.activation.dir, env
 * ICS_ACTIVATION_DIR, default java.io.tmpdir/ics-activation): with what it generated and what it
 * deployed, read back when the service starts. An activation that a stop cut short reads back as
 * failed in the phase it was in. Its generated artifacts stay in its stage folder until it is
 * deactivated. Generation runs as the user of setting ics.activation.user (default weblogic).
 */
public class ActivationManager {
    private static final Logger LOG = Logger.getLogger(ActivationManager.class.getName());

    private final IntegrationFlowProcessor processor;
    private final File root;
    private final String user;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ics-activation");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Activation> activations = new ConcurrentHashMap<>();
    /** Shared artifacts (static ones and those of deployShared) that are deployed, as type:name. */
    private final Set<String> sharedDeployed = ConcurrentHashMap.newKeySet();
    /** Shared artifacts being deployed or undeployed, as type:name. */
    private final Set<String> sharedBusy = ConcurrentHashMap.newKeySet();

    /** One activation of an integration. The lock guards its deploy and undeploy. */
    private static final class Activation {
        final String name;
        final String version;
        final String id;
        final File stageDir;
        final ReentrantLock lock = new ReentrantLock();
        final List<IntegrationArtifact> deployed = new ArrayList<>();
        volatile ActivationStatus status = new ActivationStatus(ActivationStatusCode.ACTIVATION_PENDING);
        volatile ActivationStatus deployment = new ActivationStatus(ActivationStatusCode.NOT_DEPLOYED);
        /** The artifacts generated for it; null when there are none. */
        volatile List<IntegrationArtifact> artifacts;
        boolean cancelled;

        Activation(String name, String version, String id, File stageDir) {
            this.name = name;
            this.version = version;
            this.id = id;
            this.stageDir = stageDir;
        }
    }

    public ActivationManager(IntegrationFlowProcessor processor) {
        this.processor = processor;
        this.root = new File(setting("ics.activation.dir", "ICS_ACTIVATION_DIR",
                                     new File(System.getProperty("java.io.tmpdir"), "ics-activation").getPath()));
        this.user = setting("ics.activation.user", "ICS_ACTIVATION_USER", "weblogic");
        load();
    }

    /**
     * Activates an integration with no one to tell the outcome; callers poll the status.
     */
    public String activate(String name, String version, InputStream archive)
        throws BadRequestException, IllegalProjectStateException, InternalServerProcessingException {
        return activate(name, version, archive, null);
    }

    /**
     * Reads the archive and starts its activation in the background. A previous activation of
     * the same integration is undeployed first.
     *
     * @return the id of this activation, for the status calls
     * @throws IllegalProjectStateException when an activation of the integration is still generating
     */
    public String activate(String name, String version, InputStream archive, IntegrationStatusCallback callback)
        throws BadRequestException, IllegalProjectStateException, InternalServerProcessingException {
        if (isEmpty(name) || isEmpty(version) || archive == null) {
            throw new BadRequestException(400, "An integration name, version and archive are required");
        }
        byte[] bytes;
        try {
            bytes = archive.readAllBytes();
        } catch (IOException e) {
            throw new BadRequestException(400, "The archive of " + name + " " + version + " can't be read: " + e);
        }
        String id = UUID.randomUUID().toString();
        File stageDir = new File(root, "stage" + File.separator + safe(name + "_" + version) + File.separator + id);
        if (!stageDir.mkdirs()) {
            throw new InternalServerProcessingException("The stage folder " + stageDir + " can't be created", null);
        }
        Activation activation = new Activation(name, version, id, stageDir);
        Activation previous;
        synchronized (activations) {
            previous = activations.get(key(name, version));
            if (previous != null && previous.status.getStatusCode() == ActivationStatusCode.ACTIVATION_PENDING) {
                throw new IllegalProjectStateException("An activation of " + name + " " + version + " is in progress");
            }
            activations.put(key(name, version), activation);
        }
        save(activation);
        LOG.info("Activation " + id + " of " + name + " " + version + " started");
        executor.execute(() -> run(activation, bytes, previous, callback));
        return id;
    }

    private void run(Activation activation, byte[] archive, Activation previous, IntegrationStatusCallback callback) {
        Exception undeployFailure = null;
        if (previous != null) {
            previous.lock.lock();
            try {
                previous.cancelled = true;
                undeployFailure = undeployAll(previous);
                deleteTree(previous.stageDir);
            } finally {
                previous.lock.unlock();
            }
        }
        IntegrationFlow flow = null;
        Throwable failure = undeployFailure;
        try {
            flow = failure != null ? null : processor.generate(new ByteArrayInputStream(archive), user, activation.stageDir);
            if (failure == null && flow == null) {
                throw new IntegrationFlowProcessingException(
                    new IllegalStateException("Generation of " + activation.name + " returned no integration flow"));
            }
        } catch (Exception | LinkageError e) {
            failure = e;
        }
        ActivationStatus deployment;
        activation.lock.lock();
        try {
            if (activation.cancelled) {
                deleteTree(activation.stageDir);
                return;
            }
            if (failure != null) {
                LOG.log(Level.SEVERE, "Generation of " + activation.name + " " + activation.version + " failed", failure);
                if (failure == undeployFailure) {
                    activation.deployed.addAll(previous.deployed);
                }
                activation.status = new ActivationStatus(ActivationStatusCode.ACTIVATION_FAILED, failure);
                save(activation);
                return;
            }
            activation.artifacts = flow.getArtifacts();
            activation.status = new ActivationStatus(ActivationStatusCode.ACTIVATED);
            save(activation);
            try {
                if (flow.getStaticArtifacts() != null) {
                    for (IntegrationArtifact artifact : flow.getStaticArtifacts()) {
                        deployStatic(artifact);
                    }
                }
                for (IntegrationArtifact artifact : flow.getArtifacts()) {
                    deploy(artifact.getType(), artifact.getName(), new File(artifact.getLocation()));
                    activation.deployed.add(artifact);
                    save(activation);
                }
                deployment = new ActivationStatus(ActivationStatusCode.DEPLOYED);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Deployment of " + activation.name + " " + activation.version + " failed", e);
                undeployAll(activation);
                deployment = new ActivationStatus(ActivationStatusCode.DEPLOYMENT_FAILED, e);
            }
            activation.deployment = deployment;
            save(activation);
        } finally {
            activation.lock.unlock();
        }
        LOG.info("Activation " + activation.id + " of " + activation.name + " " + activation.version + ": " +
                 deployment.getStatusCode());
        if (callback != null) {
            try {
                callback.update(activation.name, activation.version, deployment);
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "The status callback of " + activation.name + " failed", e);
            }
        }
    }

    /** Phase 1 status of the integration's latest activation; NOT_ACTIVATED when there is none. */
    public ActivationStatus getStatus(String name, String version) throws BadRequestException,
                                                                          InternalServerProcessingException {
        Activation activation = find(name, version, null);
        return activation == null ? new ActivationStatus(ActivationStatusCode.NOT_ACTIVATED) : activation.status;
    }

    /** Phase 1 status of the given activation; NOT_ACTIVATED when it is not the latest one. */
    public ActivationStatus getStatus(String name, String version, String activationId) throws BadRequestException,
                                                                                               InternalServerProcessingException {
        Activation activation = find(name, version, activationId);
        return activation == null ? new ActivationStatus(ActivationStatusCode.NOT_ACTIVATED) : activation.status;
    }

    /** Phase 2 status of the integration's latest activation; NOT_DEPLOYED when there is none. */
    public ActivationStatus getDeploymentStatus(String name, String version) throws BadRequestException,
                                                                                    InternalServerProcessingException {
        Activation activation = find(name, version, null);
        return activation == null ? new ActivationStatus(ActivationStatusCode.NOT_DEPLOYED) : activation.deployment;
    }

    /** Phase 2 status of the given activation; NOT_DEPLOYED when it is not the latest one. */
    public ActivationStatus getDeploymentStatus(String name, String version, String activationId)
        throws BadRequestException, InternalServerProcessingException {
        Activation activation = find(name, version, activationId);
        return activation == null ? new ActivationStatus(ActivationStatusCode.NOT_DEPLOYED) : activation.deployment;
    }

    public void deactivate(String name, String version) throws BadRequestException, IllegalProjectStateException,
                                                               InternalServerProcessingException {
        deactivate(name, version, false);
    }

    /**
     * Undeploys the integration's artifacts and removes its stage folder. A pending activation is
     * cancelled. With unregister the integration's record is dropped too; without it the record
     * stays, answering NOT_ACTIVATED for its activation id.
     *
     * @throws BadRequestException (404) when the integration is not activated
     * @throws IllegalProjectStateException when its artifacts are being deployed right now
     */
    public void deactivate(String name, String version, boolean unregister) throws BadRequestException,
                                                                                   IllegalProjectStateException,
                                                                                   InternalServerProcessingException {
        Activation activation = find(name, version, null);
        if (activation == null || activation.status.getStatusCode() == ActivationStatusCode.NOT_ACTIVATED) {
            throw new BadRequestException(404, name + " " + version + " is not activated");
        }
        if (!activation.lock.tryLock()) {
            throw new IllegalProjectStateException("The artifacts of " + name + " " + version + " are being deployed");
        }
        try {
            activation.cancelled = true;
            Exception failure = undeployAll(activation);
            if (failure != null) {
                activation.status = new ActivationStatus(ActivationStatusCode.DEACTIVATION_FAILED, failure);
                activation.deployment = new ActivationStatus(ActivationStatusCode.UNDEPLOYMENT_FAILED, failure);
                save(activation);
                return;
            }
            deleteTree(activation.stageDir);
            activation.artifacts = null;
            activation.status = new ActivationStatus(ActivationStatusCode.NOT_ACTIVATED);
            activation.deployment = new ActivationStatus(ActivationStatusCode.NOT_DEPLOYED);
            save(activation);
        } finally {
            activation.lock.unlock();
        }
        if (unregister) {
            synchronized (activations) {
                if (activations.remove(key(name, version), activation)) {
                    statusFile(name, version).delete();
                }
            }
        }
        LOG.info("Deactivated " + name + " " + version);
    }

    /**
     * The artifacts generated for an activated integration, as a zip with one entry per artifact
     * file.
     *
     * @throws BadRequestException (404) when the integration has no generated artifacts
     */
    public byte[] exportIntegrationArtifacts(String name, String version) throws BadRequestException,
                                                                                 InternalServerProcessingException {
        Activation activation = find(name, version, null);
        if (activation == null) {
            throw new BadRequestException(404, name + " " + version + " is not activated");
        }
        activation.lock.lock();
        try {
            List<IntegrationArtifact> artifacts = activation.artifacts;
            if (artifacts == null) {
                throw new BadRequestException(404, name + " " + version + " has no generated artifacts");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (IntegrationArtifact artifact : artifacts) {
                    Path location = new File(artifact.getLocation()).toPath();
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(location)) {
                        files = walk.filter(Files::isRegularFile).sorted().toList();
                    }
                    for (Path file : files) {
                        zip.putNextEntry(new ZipEntry(location.getParent().relativize(file).toString().replace(File.separatorChar, '/')));
                        Files.copy(file, zip);
                        zip.closeEntry();
                    }
                }
            } catch (IOException e) {
                throw new InternalServerProcessingException("The artifacts of " + name + " " + version + " can't be exported", e);
            }
            return bytes.toByteArray();
        } finally {
            activation.lock.unlock();
        }
    }

    /**
     * Deploys an artifact shared by integrations (a lookup archive, say) under its name.
     *
     * @param type an {@link ArtifactType} name
     * @throws IllegalProjectStateException when the same shared artifact is being deployed or undeployed
     */
    public void deployShared(String name, String type, InputStream archive) throws BadRequestException,
                                                                                   IllegalProjectStateException,
                                                                                   InternalServerProcessingException {
        ArtifactType artifactType = artifactType(type);
        if (isEmpty(name) || archive == null) {
            throw new BadRequestException(400, "A name and an archive are required");
        }
        String key = artifactType + ":" + name;
        if (!sharedBusy.add(key)) {
            throw new IllegalProjectStateException(key + " is being deployed or undeployed");
        }
        try {
            File file = new File(root, "shared" + File.separator + artifactType + File.separator + safe(name) + ".jar");
            file.getParentFile().mkdirs();
            Files.copy(archive, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            deploy(artifactType, name, file);
            sharedDeployed.add(key);
        } catch (Exception e) {
            throw new InternalServerProcessingException("Deployment of " + key + " failed", e);
        } finally {
            sharedBusy.remove(key);
        }
    }

    /**
     * Undeploys a shared artifact; one that is not deployed is left as it is.
     *
     * @throws IllegalProjectStateException when the same shared artifact is being deployed or undeployed
     */
    public void undeployShared(String name, String type) throws BadRequestException, IllegalProjectStateException,
                                                                InternalServerProcessingException {
        ArtifactType artifactType = artifactType(type);
        String key = artifactType + ":" + name;
        if (!sharedBusy.add(key)) {
            throw new IllegalProjectStateException(key + " is being deployed or undeployed");
        }
        try {
            if (!sharedDeployed.contains(key) &&
                !new File(root, "shared" + File.separator + artifactType + File.separator + safe(name) + ".jar").exists()) {
                LOG.info(key + " is not deployed");
                return;
            }
            undeploy(artifactType, name);
            sharedDeployed.remove(key);
            Files.deleteIfExists(new File(root, "shared" + File.separator + artifactType + File.separator + safe(name) + ".jar").toPath());
        } catch (Exception e) {
            throw new InternalServerProcessingException("Undeployment of " + key + " failed", e);
        } finally {
            sharedBusy.remove(key);
        }
    }

    /** Deploys a static artifact of the install once; later integrations find it deployed. */
    private void deployStatic(IntegrationArtifact artifact) throws Exception {
        String key = artifact.getType() + ":" + artifact.getName();
        synchronized (sharedDeployed) {
            if (!sharedDeployed.contains(key)) {
                deploy(artifact.getType(), artifact.getName(), new File(artifact.getLocation()));
                sharedDeployed.add(key);
            }
        }
    }

    /** Undeploys what an activation deployed, last first; returns the first failure, if any. */
    private Exception undeployAll(Activation activation) {
        Exception failure = null;
        List<IntegrationArtifact> deployed = new ArrayList<>(activation.deployed);
        Collections.reverse(deployed);
        for (IntegrationArtifact artifact : deployed) {
            try {
                undeploy(artifact.getType(), artifact.getName());
                activation.deployed.remove(artifact);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Undeployment of " + artifact.getName() + " failed", e);
                failure = failure == null ? e : failure;
            }
        }
        return failure;
    }

    /**
     * Deploys an artifact by its type: a service-bus jar is imported into the service bus and
     * activated; a process archive goes to the process engine's deployer; lookup, shared and B2B
     * archives are kept in a folder per type under the service's folder.
     */
    private void deploy(ArtifactType type, String name, File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException("The " + type + " " + name + " is not at " + file);
        }
        switch (type) {
        case OSB_ARTIFACT:
        case STATIC_OSB_ARTIFACT:
            byte[] jar = Files.readAllBytes(file.toPath());
            inServiceBusSession(mbean -> {
                mbean.uploadJarFile(jar);
                ImportResult result = mbean.importUploaded(mbean.getUploadedJarInfo().getDefaultImportPlan());
                if (!result.getFailed().isEmpty()) {
                    throw new IllegalStateException("The service bus did not import " + result.getFailed().keySet() +
                                                    " of " + name);
                }
            });
            break;
        case SOA_ARTIFACT:
        case STATIC_SOA_ARTIFACT:
            // The name is the composite's DN, <partition>/<name>!<revision>: deploy to its partition.
            ClientCompositeDeployerServiceFactory.getClientCompositeDeployer().uploadAndDeployComposite(file.getPath(),
                name.contains("/") ? name.substring(0, name.indexOf('/')) : "default");
            break;
        default:
            File target = new File(deployDir(type), safe(name));
            removeTree(target);
            Path from = file.toPath();
            try (Stream<Path> walk = Files.walk(from)) {
                for (Path path : walk.toList()) {
                    Path to = target.toPath().resolve(from.getParent().relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.createDirectories(to.getParent());
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        LOG.info("Deployed " + type + " " + name);
    }

    /** Undeploys an artifact by its type; its name is the service-bus project or the composite DN. */
    private void undeploy(ArtifactType type, String name) throws Exception {
        switch (type) {
        case OSB_ARTIFACT:
        case STATIC_OSB_ARTIFACT:
            inServiceBusSession(mbean -> mbean.deleteProject(name));
            break;
        case SOA_ARTIFACT:
        case STATIC_SOA_ARTIFACT:
            ClientCompositeDeployerServiceFactory.getClientCompositeDeployer().undeployComposite(name);
            break;
        default:
            removeTree(new File(deployDir(type), safe(name)));
        }
        LOG.info("Undeployed " + type + " " + name);
    }

    private interface ServiceBusWork {
        void run(ConfigMBean mbean) throws Exception;
    }

    /** Runs work in a service-bus session of its own and activates it; the session is discarded on failure. */
    private static void inServiceBusSession(ServiceBusWork work) throws Exception {
        ConfigService configService = ALSBConfigService.get().getConfigService();
        SessionManager sessions = ((ConfigServiceImpl) configService).getSessionManager();
        String session = "activation-" + UUID.randomUUID();
        sessions.createSession(session);
        try {
            work.run(configService.getConfigContext(session).getConfigMBean());
            sessions.commitSession(session);
        } catch (Exception e) {
            sessions.discardSession(session);
            throw e;
        }
    }

    /** An artifact read back from a status file. */
    private record StoredArtifact(ArtifactType getType, String getName, String getLocation) implements IntegrationArtifact {
        @Override
        public Properties getProperties() {
            return new Properties();
        }
    }

    private File statusFile(String name, String version) {
        return new File(root, "status" + File.separator + safe(name + "_" + version) + ".properties");
    }

    /**
     * Writes the activation's status file, when it is still the integration's latest activation:
     * its phases, what was generated (artifact.N.*) and what is deployed (deployed.N.*).
     */
    private void save(Activation activation) {
        Properties record = new Properties();
        record.setProperty("name", activation.name);
        record.setProperty("version", activation.version);
        record.setProperty("id", activation.id);
        record.setProperty("stage", activation.stageDir.getPath());
        putStatus(record, "status", activation.status);
        putStatus(record, "deployment", activation.deployment);
        List<IntegrationArtifact> artifacts = activation.artifacts;
        if (artifacts != null) {
            putArtifacts(record, "artifact", artifacts);
        }
        putArtifacts(record, "deployed", new ArrayList<>(activation.deployed));
        synchronized (activations) {
            if (activations.get(key(activation.name, activation.version)) != activation) {
                return;
            }
            File file = statusFile(activation.name, activation.version);
            File written = new File(file.getPath() + ".new");
            file.getParentFile().mkdirs();
            try (OutputStream out = Files.newOutputStream(written.toPath())) {
                record.store(out, null);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "The status of " + activation.name + " " + activation.version + " can't be kept", e);
                return;
            }
            try {
                Files.move(written.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "The status of " + activation.name + " " + activation.version + " can't be kept", e);
            }
        }
    }

    private static void putStatus(Properties record, String phase, ActivationStatus status) {
        record.setProperty(phase, status.getStatusCode().name());
        if (status.getFailureMessage() != null) {
            record.setProperty(phase + ".failure", status.getFailureMessage());
        }
    }

    private static void putArtifacts(Properties record, String prefix, List<IntegrationArtifact> artifacts) {
        record.setProperty(prefix + ".count", String.valueOf(artifacts.size()));
        for (int i = 0; i < artifacts.size(); i++) {
            IntegrationArtifact artifact = artifacts.get(i);
            record.setProperty(prefix + "." + i + ".type", artifact.getType().name());
            record.setProperty(prefix + "." + i + ".name", artifact.getName());
            record.setProperty(prefix + "." + i + ".location", artifact.getLocation());
        }
    }

    /**
     * Reads back the status files of the service's folder. An activation still generating when
     * the service stopped reads back as ACTIVATION_FAILED, one still deploying as
     * DEPLOYMENT_FAILED (what it had deployed stays listed, for its deactivation).
     */
    private void load() {
        File[] files = new File(root, "status").listFiles((dir, file) -> file.endsWith(".properties"));
        for (File file : files == null ? new File[0] : files) {
            Properties record = new Properties();
            try (InputStream in = Files.newInputStream(file.toPath())) {
                record.load(in);
                Activation activation = new Activation(record.getProperty("name"), record.getProperty("version"),
                                                       record.getProperty("id"), new File(record.getProperty("stage")));
                activation.status = status(record, "status");
                activation.deployment = status(record, "deployment");
                activation.artifacts = record.containsKey("artifact.count") ? artifacts(record, "artifact") : null;
                activation.deployed.addAll(artifacts(record, "deployed"));
                activations.put(key(activation.name, activation.version), activation);
                String stopped = "The activation service stopped while " + activation.name + " " + activation.version;
                if (activation.status.getStatusCode() == ActivationStatusCode.ACTIVATION_PENDING) {
                    activation.status = new ActivationStatus(ActivationStatusCode.ACTIVATION_FAILED,
                                                             new IllegalStateException(stopped + " was generated"));
                    save(activation);
                } else if (activation.status.getStatusCode() == ActivationStatusCode.ACTIVATED &&
                           activation.deployment.getStatusCode() == ActivationStatusCode.NOT_DEPLOYED) {
                    activation.deployment = new ActivationStatus(ActivationStatusCode.DEPLOYMENT_FAILED,
                                                                 new IllegalStateException(stopped + " was deployed"));
                    save(activation);
                }
            } catch (IOException | RuntimeException e) {
                LOG.log(Level.WARNING, "The status file " + file + " can't be read", e);
            }
        }
    }

    private static ActivationStatus status(Properties record, String phase) {
        ActivationStatus status = new ActivationStatus(ActivationStatusCode.valueOf(record.getProperty(phase)));
        status.setFailureMessage(record.getProperty(phase + ".failure"));
        status.setStackTrace(record.getProperty(phase + ".failure"));
        return status;
    }

    private static List<IntegrationArtifact> artifacts(Properties record, String prefix) {
        List<IntegrationArtifact> artifacts = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt(record.getProperty(prefix + ".count", "0")); i++) {
            artifacts.add(new StoredArtifact(ArtifactType.valueOf(record.getProperty(prefix + "." + i + ".type")),
                                             record.getProperty(prefix + "." + i + ".name"),
                                             record.getProperty(prefix + "." + i + ".location")));
        }
        return artifacts;
    }

    private File deployDir(ArtifactType type) {
        return new File(root, "deployed" + File.separator + type);
    }

    private Activation find(String name, String version, String activationId) throws BadRequestException {
        if (isEmpty(name) || isEmpty(version)) {
            throw new BadRequestException(400, "An integration name and version are required");
        }
        Activation activation = activations.get(key(name, version));
        return activation == null || (activationId != null && !activationId.equals(activation.id)) ? null : activation;
    }

    private static ArtifactType artifactType(String type) throws BadRequestException {
        try {
            return ArtifactType.valueOf(type);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new BadRequestException(400, "Unknown artifact type " + type);
        }
    }

    private static String key(String name, String version) {
        return name + "/" + version;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A name made safe as one file name: "default/ORD!1.0" gives "default_ORD!1.0". */
    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._!-]", "_");
    }

    /** Removes a folder (or file) and all it holds. */
    private static void removeTree(File dir) throws IOException {
        if (dir.exists()) {
            try (Stream<Path> walk = Files.walk(dir.toPath())) {
                for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                    Files.deleteIfExists(path);
                }
            }
        }
    }

    /** Removes a stage folder; a failure is only logged. */
    private static void deleteTree(File dir) {
        try {
            removeTree(dir);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Can't delete " + dir, e);
        }
    }

    /** A setting: the system property, then the environment variable, then the default. */
    static String setting(String property, String variable, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(variable);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
