// Stand-in for the service bus's config service: a store of resources by Ref (projects, folders and
// typed resources, each held as bytes: a document's text, or what the resource type's value
// representation makes of it), sessions that hold changes until they are activated or discarded, and
// the registered resource types. The activated state is kept across restarts in the folder given by
// the setting sb.config.dir / SB_CONFIG_DIR (config.jar, in the export format, and the generated
// encryption password when sb.encryption.password is unset); in memory only when unset.
package com.bea.wli.config.impl;

import com.bea.wli.config.ConfigContext;
import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.SessionMBean;
import com.bea.wli.config.persistence.ConfigObjectInputStream;
import com.bea.wli.config.session.SessionConflictException;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.security.encryption.PBE_DecryptionService;
import com.bea.wli.security.encryption.PBE_EncryptionService;
import com.bea.wli.sb.ALSBConfigService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public class ConfigServiceImpl implements ConfigService {
    static final String DATA_CLASS = "Data-Class";
    static final String ENCRYPTED = "Encrypted";

    /** One stored resource: its bytes and the properties needed to read them back. */
    static final class Entry {
        final byte[] content;
        final Map<String, String> props;

        Entry(byte[] content, Map<String, String> props) {
            this.content = content;
            this.props = props;
        }
    }

    /** Changes of one session over the activated state; a null entry marks a deletion. */
    static final class Session {
        final Map<Ref, Entry> changes = new TreeMap<>();
        byte[] uploadedJar;
    }

    private final Map<Ref, Entry> core = new TreeMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, ResourceTypeDef> types = new ConcurrentHashMap<>();
    /** Sessions whose work failed, with their creation times, as the callers report them. */
    private final Map<String, Long> failedSessions = new ConcurrentHashMap<>();
    private final SessionManager sessionManager = new SessionManager(this);
    private final String folder = ALSBConfigService.setting("sb.config.dir", "SB_CONFIG_DIR", null);
    /** For sensitive resources: setting sb.encryption.password / SB_ENCRYPTION_PASSWORD, else one per folder or JVM. */
    private final char[] password;
    private byte[] uploadedJar;

    public ConfigServiceImpl() {
        String secret = ALSBConfigService.setting("sb.encryption.password", "SB_ENCRYPTION_PASSWORD", null);
        try {
            if (folder != null) {
                File kept = new File(Files.createDirectories(new File(folder).toPath()).toFile(), "encryption.password");
                if (secret == null && !kept.isFile()) {
                    Files.writeString(kept.toPath(), UUID.randomUUID().toString());
                }
                secret = secret != null ? secret : Files.readString(kept.toPath());
                File jar = new File(folder, "config.jar");
                if (jar.isFile()) {
                    core.putAll(ConfigMBeanImpl.readJar(Files.readAllBytes(jar.toPath())));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the configuration kept in " + folder + ": " + e, e);
        }
        password = (secret != null ? secret : UUID.randomUUID().toString()).toCharArray();
    }

    /** Writes the activated state into the folder, when one is set. */
    private void keep() {
        if (folder != null) {
            try {
                ConfigMBeanImpl activated = new ConfigMBeanImpl(this, null);
                Files.write(new File(folder, "config.jar").toPath(), activated.exportProjects(activated.getProjects(), null));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot keep the configuration in " + folder + ": " + e, e);
            }
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public ConfigContext getConfigContext(String sessionName) {
        return () -> new ConfigMBeanImpl(this, sessionName);
    }

    @Override
    public SessionMBean getSessionMBean() {
        return sessionManager;
    }

    @Override
    public void addFailedSession(String sessionName, long sessionCreationInMillis) {
        failedSessions.put(sessionName, sessionCreationInMillis);
    }

    public void registerResourceType(ResourceTypeDef typeDef) {
        types.put(typeDef.getTypeId(), typeDef);
    }

    ResourceTypeDef getTypeDef(String typeId) {
        return types.get(typeId);
    }

    // ---- sessions

    public synchronized void createSession(String name) throws SessionConflictException {
        if (sessions.containsKey(name)) {
            throw new SessionConflictException("Session " + name + " already exists");
        }
        sessions.put(name, new Session());
    }

    public synchronized boolean sessionExists(String name) {
        return name != null && sessions.containsKey(name);
    }

    public synchronized void commitSession(String name) throws SessionConflictException {
        Session s = session(name);
        for (Map.Entry<Ref, Entry> e : s.changes.entrySet()) {
            if (e.getValue() == null) {
                core.remove(e.getKey());
            } else {
                core.put(e.getKey(), e.getValue());
            }
        }
        sessions.remove(name);
        keep();
    }

    public synchronized void discardSession(String name) throws SessionConflictException {
        session(name);
        sessions.remove(name);
    }

    private Session session(String name) throws SessionConflictException {
        Session s = sessions.get(name);
        if (s == null) {
            throw new SessionConflictException("Session " + name + " does not exist");
        }
        return s;
    }

    // ---- the view of one session (null: the activated state)

    synchronized Entry get(String sessionName, Ref ref) {
        Session s = sessionName == null ? null : sessions.get(sessionName);
        if (s != null && s.changes.containsKey(ref)) {
            return s.changes.get(ref);
        }
        return core.get(ref);
    }

    synchronized Map<Ref, Entry> entries(String sessionName) {
        Map<Ref, Entry> view = new TreeMap<>(core);
        Session s = sessionName == null ? null : sessions.get(sessionName);
        if (s != null) {
            s.changes.forEach((r, e) -> {
                if (e == null) {
                    view.remove(r);
                } else {
                    view.put(r, e);
                }
            });
        }
        return view;
    }

    /** Writes into the session, or straight into the activated state for no session name. */
    synchronized void put(String sessionName, Ref ref, Entry entry) {
        Session s = sessionName == null ? null : sessions.get(sessionName);
        if (sessionName != null && s == null) {
            throw new IllegalStateException("Session " + sessionName + " does not exist");
        }
        if (s != null) {
            s.changes.put(ref, entry);
        } else if (entry == null) {
            core.remove(ref);
            keep();
        } else {
            core.put(ref, entry);
            keep();
        }
    }

    synchronized void setUploadedJar(String sessionName, byte[] jar) {
        Session s = sessionName == null ? null : sessions.get(sessionName);
        if (s != null) {
            s.uploadedJar = jar;
        } else {
            uploadedJar = jar;
        }
    }

    synchronized byte[] getUploadedJar(String sessionName) {
        Session s = sessionName == null ? null : sessions.get(sessionName);
        return s != null ? s.uploadedJar : uploadedJar;
    }

    // ---- resource data <-> stored bytes

    Entry encode(Ref ref, Object data) throws Exception {
        Map<String, String> props = new LinkedHashMap<>();
        byte[] bytes;
        ResourceTypeDef def = types.get(ref.getTypeId());
        if (def != null) {
            bytes = def.getPersistedValueRepresentation().fromCanonical(ref, data, props,
                    new PBE_EncryptionService(password));
            if (def.hasSensitiveInformation(ref, data)) {
                bytes = new PBE_EncryptionService(password).encrypt(bytes);
                props.put(ENCRYPTED, "true");
            }
        } else if (data instanceof XmlObject) {
            String javaName = ((XmlObject) data).schemaType().getFullJavaName();
            props.put(DATA_CLASS, javaName != null ? javaName : XmlObject.class.getName());
            bytes = ((XmlObject) data).xmlText().getBytes(StandardCharsets.UTF_8);
        } else if (data instanceof String) {
            props.put(DATA_CLASS, String.class.getName());
            bytes = ((String) data).getBytes(StandardCharsets.UTF_8);
        } else {
            props.put(DATA_CLASS, data.getClass().getName());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
                out.writeObject(data);
            }
            bytes = bos.toByteArray();
        }
        return new Entry(bytes, props);
    }

    Object decode(Ref ref, Entry entry) throws Exception {
        byte[] bytes = entry.content;
        if ("true".equals(entry.props.get(ENCRYPTED))) {
            bytes = new PBE_DecryptionService(password).decrypt(bytes);
        }
        ResourceTypeDef def = types.get(ref.getTypeId());
        if (def != null && !entry.props.containsKey(DATA_CLASS)) {
            return def.getPersistedValueRepresentation().toCanonical(ref, bytes, new HashMap<>(entry.props),
                    new PBE_DecryptionService(password));
        }
        Class<?> cls = Class.forName(entry.props.get(DATA_CLASS), true, getClass().getClassLoader());
        if (XmlObject.class.isAssignableFrom(cls)) {
            return XmlBeans.getContextTypeLoader().parse(new String(bytes, StandardCharsets.UTF_8),
                    XmlBeans.typeForClass(cls), null);
        }
        if (cls == String.class) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        try (ConfigObjectInputStream in = new ConfigObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }
}
