// Stand-in for the service bus's config MBean implementation: the store of ConfigServiceImpl as one
// session sees it. Exports are jars with one entry per project, folder and resource (named
// "<full/name>.<type>", holding the stored bytes) and the entry's properties in the manifest.
package com.bea.wli.config.impl;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.AlreadyExistsException;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.DeleteException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.importexport.ImportPlan;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.importexport.UploadedJarInfo;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.resource.ResourceQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class ConfigMBeanImpl implements ConfigMBean {
    private final ConfigServiceImpl store;
    private final String session;

    public ConfigMBeanImpl(ConfigServiceImpl store, String session) {
        this.store = store;
        this.session = session;
    }

    @Override
    public boolean projectExists(String projectName) {
        return exists(Ref.makeProjectRef(projectName));
    }

    @Override
    public Ref createProject(String projectName, String description) throws CreateException, ValidationException {
        Ref ref = Ref.makeProjectRef(projectName);
        create(ref, describe(description));
        return ref;
    }

    @Override
    public void deleteProject(String projectName) throws NotFoundException, DeleteException {
        deleteResource(Ref.makeProjectRef(projectName));
    }

    @Override
    public String getProjectDescription(String projectName) throws NotFoundException {
        Ref ref = Ref.makeProjectRef(projectName);
        ConfigServiceImpl.Entry e = store.get(session, ref);
        if (e == null) {
            throw new NotFoundException(ref.toString());
        }
        return e.content.length == 0 ? null : new String(e.content, StandardCharsets.UTF_8);
    }

    @Override
    public Set<Ref> getProjects() {
        Set<Ref> projects = new TreeSet<>();
        for (Ref ref : store.entries(session).keySet()) {
            if (ref.isProjectRef()) {
                projects.add(ref);
            }
        }
        return projects;
    }

    @Override
    public boolean exists(Ref ref) {
        return store.get(session, ref) != null;
    }

    @Override
    public Ref createFolder(Ref parentRef, String folderName, String description)
            throws CreateException, ValidationException {
        Ref ref = Ref.makeFolderRef(parentRef, folderName);
        create(ref, describe(description));
        return ref;
    }

    @Override
    public void createResource(Ref ref, Object data) throws CreateException, ValidationException {
        try {
            create(ref, store.encode(ref, data));
        } catch (CreateException | ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new CreateException(ref + ": " + e, e);
        }
    }

    @Override
    public void updateResource(Ref ref, Object data) throws UpdateException, ValidationException {
        if (!exists(ref)) {
            throw new UpdateException("Resource does not exist: " + ref);
        }
        try {
            store.put(session, ref, store.encode(ref, data));
        } catch (Exception e) {
            throw new UpdateException(ref + ": " + e, e);
        }
    }

    @Override
    public Ref renameResource(Ref ref, String newName) throws UpdateException, ValidationException {
        Ref target = Ref.makeResourceRef(ref.getTypeId(), ref.getParentRef(), newName);
        if (target.equals(ref)) {
            return ref;
        }
        synchronized (store) {
            ConfigServiceImpl.Entry e = store.get(session, ref);
            if (e == null) {
                throw new UpdateException("Resource does not exist: " + ref);
            }
            if (exists(target)) {
                throw new AlreadyExistsException(target.toString());
            }
            store.put(session, target, e);
            store.put(session, ref, null);
        }
        return target;
    }

    /** Deletes the ref and, for a project or folder, everything under it. */
    @Override
    public void deleteResource(Ref ref) throws NotFoundException, DeleteException {
        synchronized (store) {
            if (!exists(ref)) {
                throw new NotFoundException(ref.toString());
            }
            for (Ref r : store.entries(session).keySet()) {
                if (r.isWithin(ref)) {
                    store.put(session, r, null);
                }
            }
        }
    }

    @Override
    public Object getResourceData(Ref ref) throws NotFoundException {
        ConfigServiceImpl.Entry e = store.get(session, ref);
        if (e == null) {
            throw new NotFoundException(ref.toString());
        }
        try {
            return store.decode(ref, e);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read " + ref + ": " + ex, ex);
        }
    }

    @Override
    public Set<Ref> getResources(ResourceQuery query) {
        Set<Ref> found = new LinkedHashSet<>();
        for (Map.Entry<Ref, ConfigServiceImpl.Entry> e : store.entries(session).entrySet()) {
            Ref ref = e.getKey();
            try {
                if (query.matches(ref, store.getTypeDef(ref.getTypeId()), () -> store.decode(ref, e.getValue()))) {
                    found.add(ref);
                }
            } catch (Exception ex) {
                throw new IllegalStateException("Cannot read " + ref + ": " + ex, ex);
            }
        }
        return found;
    }

    @Override
    public Set<Ref> getRefs(ResourceQuery query) {
        return getResources(query);
    }

    /**
     * The passphrase is ignored in this stub, so each entry goes into the jar with the bytes and
     * properties it has in the store, whereas the service bus uses a passphrase given here to
     * protect the sensitive data of the export.
     */
    @Override
    public byte[] exportProjects(Collection<Ref> refs, String passphrase) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Map<String, ConfigServiceImpl.Entry> entries = new LinkedHashMap<>();
        for (Map.Entry<Ref, ConfigServiceImpl.Entry> e : store.entries(session).entrySet()) {
            for (Ref root : refs) {
                if (e.getKey().isWithin(root)) {
                    String name = e.getKey().getFullName() + "." + e.getKey().getTypeId();
                    Attributes a = new Attributes();
                    e.getValue().props.forEach(a::putValue);
                    manifest.getEntries().put(name, a);
                    entries.put(name, e.getValue());
                    break;
                }
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bos, manifest)) {
            for (Map.Entry<String, ConfigServiceImpl.Entry> e : entries.entrySet()) {
                jar.putNextEntry(new JarEntry(e.getKey()));
                jar.write(e.getValue().content);
                jar.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    @Override
    public void uploadJarFile(byte[] jar) throws Exception {
        readJar(jar);
        store.setUploadedJar(session, jar);
    }

    @Override
    public UploadedJarInfo getUploadedJarInfo() throws Exception {
        byte[] jar = store.getUploadedJar(session);
        if (jar == null) {
            throw new NotFoundException("No jar has been uploaded");
        }
        return new UploadedJarInfo(readJar(jar).keySet());
    }

    /** Writes every resource of the plan from the uploaded jar into this view, over what is there. */
    @Override
    public ImportResult importUploaded(ImportPlan plan) throws Exception {
        Map<Ref, ConfigServiceImpl.Entry> jar = readJar(store.getUploadedJar(session));
        ImportResult result = new ImportResult();
        for (Map.Entry<Ref, ConfigServiceImpl.Entry> e : jar.entrySet()) {
            Ref ref = e.getKey();
            if (!plan.getRefs().contains(ref)) {
                continue;
            }
            if (ref.getParentRef() != null && !exists(ref.getParentRef())) {
                result.getFailed().put(ref, new Diagnostics("Parent does not exist: " + ref.getParentRef()));
            } else {
                store.put(session, ref, e.getValue());
                result.getImported().add(ref);
            }
        }
        store.setUploadedJar(session, null);
        return result;
    }

    static Map<Ref, ConfigServiceImpl.Entry> readJar(byte[] jar) throws Exception {
        Map<Ref, ConfigServiceImpl.Entry> entries = new TreeMap<>();
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
            Manifest manifest = in.getManifest();
            for (JarEntry je = in.getNextJarEntry(); je != null; je = in.getNextJarEntry()) {
                String name = je.getName();
                int dot = name.lastIndexOf('.');
                Ref ref = Ref.parse(name.substring(dot + 1) + ":" + name.substring(0, dot));
                Map<String, String> props = new LinkedHashMap<>();
                Attributes a = manifest == null ? null : manifest.getAttributes(name);
                if (a != null) {
                    a.forEach((k, v) -> props.put(k.toString(), v.toString()));
                }
                entries.put(ref, new ConfigServiceImpl.Entry(in.readAllBytes(), props));
            }
        }
        return entries;
    }

    private void create(Ref ref, ConfigServiceImpl.Entry entry) throws CreateException, ValidationException {
        synchronized (store) {
            if (exists(ref)) {
                throw new AlreadyExistsException(ref.toString());
            }
            if (ref.getParentRef() != null && !exists(ref.getParentRef())) {
                throw new CreateException("Parent does not exist: " + ref.getParentRef());
            }
            store.put(session, ref, entry);
        }
    }

    private static ConfigServiceImpl.Entry describe(String description) {
        return new ConfigServiceImpl.Entry(
                description == null ? new byte[0] : description.getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
    }
}
