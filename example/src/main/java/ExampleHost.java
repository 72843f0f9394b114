import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.icsproject.jaxb.ICSProjectType;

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
        // At boot the server serves the data source under JNDI; the store reaches its tables there.
        DataSource dataSource = (DataSource) new InitialContext().lookup("jdbc/SOALocalTxDataSource");
        try (Connection connection = dataSource.getConnection()) {
            System.out.println("data source jdbc/SOALocalTxDataSource: " + connection.getMetaData().getURL());
        }
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        if (store == null) {
            throw new IllegalStateException("The design-time store did not start (see the log above)");
        }
        for (String path : args) {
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
            // The service bus keeps its lookups across restarts; this one lives in memory, so it
            // is given the stored lookup again before the store updates it there.
            ICSStoreFactory.getICSStoreV2("RUNTIME").create(store.read(name, USER), USER);
            store.update(lookup, name, USER);
        } else {
            store.create(lookup, USER);
        }
        ICSDvm read = (ICSDvm) store.read(name, USER);
        return "lookup " + describe(read) + "\n" + read.getContent();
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
