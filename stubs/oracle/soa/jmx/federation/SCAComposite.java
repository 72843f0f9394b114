// Stand-in for the process engine's composite configuration MBean: one per composite deployed by
// the composite deployer stand-in (the archives <ics.soa.dir>/composites/<partition>/<name>!<revision>.jar,
// setting ics.soa.dir, env ICS_SOA_DIR, default <java.io.tmpdir>/ics-soa). Properties set are
// pending until save writes them beside the archive, as <name>!<revision>.properties; getProperty
// reads what was saved.
package oracle.soa.jmx.federation;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Properties;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class SCAComposite implements SCACompositeMBean {

    private final File savedFile;
    private final Properties pending = new Properties();

    SCAComposite(File archive) {
        String file = archive.getName();
        this.savedFile = new File(archive.getParentFile(), file.substring(0, file.length() - ".jar".length()) + ".properties");
    }

    @Override
    public synchronized void setProperty(String name, String value) {
        pending.setProperty(name, value);
    }

    @Override
    public synchronized String getProperty(String name) {
        return saved().getProperty(name);
    }

    @Override
    public synchronized void save() throws IOException {
        Properties saved = saved();
        saved.putAll(pending);
        pending.clear();
        try (Writer writer = Files.newBufferedWriter(savedFile.toPath())) {
            saved.store(writer, null);
        }
    }

    private Properties saved() {
        Properties saved = new Properties();
        if (savedFile.isFile()) {
            try (Reader reader = Files.newBufferedReader(savedFile.toPath())) {
                saved.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + savedFile, e);
            }
        }
        return saved;
    }

    /** Registers an MBean for each deployed composite that has none yet. */
    static void registerDeployed(MBeanServer server) {
        String root = System.getProperty("ics.soa.dir");
        if (root == null || root.isEmpty()) {
            root = System.getenv("ICS_SOA_DIR");
        }
        if (root == null || root.isEmpty()) {
            root = new File(System.getProperty("java.io.tmpdir"), "ics-soa").getPath();
        }
        File[] partitions = new File(root, "composites").listFiles(File::isDirectory);
        for (File partition : partitions == null ? new File[0] : partitions) {
            File[] archives = partition.listFiles((dir, file) -> file.endsWith(".jar") && file.contains("!"));
            for (File archive : archives == null ? new File[0] : archives) {
                String nameAndRevision = archive.getName().substring(0, archive.getName().length() - ".jar".length());
                int bang = nameAndRevision.lastIndexOf('!');
                try {
                    ObjectName name = new ObjectName("oracle.soa.config:j2eeType=SCAComposite,Application=soa-infra,name="
                        + ObjectName.quote(nameAndRevision.substring(0, bang)) + ",revision=" + nameAndRevision.substring(bang + 1)
                        + ",partition=" + partition.getName());
                    if (!server.isRegistered(name)) {
                        server.registerMBean(new SCAComposite(archive), name);
                    }
                } catch (JMException e) {
                    throw new IllegalStateException("Cannot register the composite " + archive, e);
                }
            }
        }
    }
}
