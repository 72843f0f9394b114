/*
 * Tests cloning through the persistence manager: an integration cloned to a new code and to a new
 * version, clones re-imported from their archives, and clones of a package, a connection and a
 * lookup. Before each test, seed passes the prefix P to StoreJobData.clean, seeds connections and
 * creates the integration CODE in package i9c.orders, so every test starts from that integration
 * at VERSION. named builds the target descriptor the clone calls take, and dependencies counts the
 * artifact rows linked to one integration version.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ClonePackageParams;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Clone of an integration (new code, new version, replacing an existing one), of a package, of a
 * connection and of a lookup.
 */
public class CloneJobTest {

    /**
     * Every code in this class starts with this prefix, which seed hands to StoreJobData.clean.
     */
    static final String P = "I9C_";
    static final String CODE = P + "ECHO";

    @BeforeEach
    public void seed() throws Exception {
        // Connections are seeded before the integration is created.
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        StoreJobData.store().create(StoreJobData.project(P, CODE, "Echo orders", "i9c.orders"), USER);
    }

    /**
     * Only code, name and version are set; the clone and new-version calls take the rest from the
     * source integration.
     */
    static ICSProject named(String code, String name, String version) {
        ICSProject project = new ICSProject();
        project.setCode(code);
        project.setName(name);
        project.setVersion(version);
        return project;
    }

    static String dependencies(String code, String version) throws Exception {
        // Counts artifact rows whose NAME is ICS_PROJECTV2 plus version plus code and returns the
        // count as a string, so callers compare it as text or parse it.
        return StoreJobData.one("SELECT COUNT(*) FROM ICS_ARTIFACTS WHERE NAME = 'ICS_PROJECTV2" + version + code + "'");
    }

    @Test
    public void cloneGivesANewCodeWithTheSameContent() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        ICSProject original = (ICSProject) store.read(CODE, VERSION, USER);
        // Copies CODE at VERSION to a new code at the same version under a new name.
        store.cloneIntegration(CODE, VERSION, named(P + "ECHO_COPY", "Echo copy", VERSION), USER);

        ICSProject copy = (ICSProject) store.read(P + "ECHO_COPY", VERSION, USER);
        assertEquals("Echo copy", copy.getName());
        // The copy must hold as many applications in its flow as the original.
        assertEquals(original.getIcsProjectType().getIcsflow().getApplication().size(), copy.getIcsProjectType().getIcsflow().getApplication().size());
        assertEquals(dependencies(CODE, VERSION), dependencies(P + "ECHO_COPY", VERSION));
        // Without this the equal counts above could both be zero and prove nothing.
        assertTrue(Integer.parseInt(dependencies(CODE, VERSION)) > 0);

        // Cloning again onto the code that now exists is refused with this exact message.
        ICSAbstractionException again = assertThrows(ICSAbstractionException.class,
                () -> store.cloneIntegration(CODE, VERSION, named(P + "ECHO_COPY", "Echo copy", VERSION), USER));
        assertEquals("Cloned integration already exists.", again.getMessage());
        // Cloning an integration onto its own code is refused as well.
        assertThrows(ICSAbstractionException.class, () -> store.cloneIntegration(CODE, VERSION, named(CODE, "Same", VERSION), USER));

        // The overload that also takes the existing copy replaces it instead of refusing, so the
        // name becomes Echo copy again.
        store.cloneIntegration(CODE, VERSION, named(P + "ECHO_COPY", "Echo copy again", VERSION), USER, copy);
        assertEquals("Echo copy again", store.read(P + "ECHO_COPY", VERSION, USER).getName());

        // A new version 02.00.0000 of the same code is made, and reading that version must report
        // it as the project version.
        store.createIntegrationVersion(CODE, VERSION, named(CODE, "Echo orders", "02.00.0000"), USER);
        assertEquals("02.00.0000", ((ICSProject) store.read(CODE, "02.00.0000", USER)).getIcsProjectType().getProjectVersion());
    }

    @Test
    public void cloneAndNewVersionImportBackUnderTheirOwnCode() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        store.cloneIntegration(CODE, VERSION, named(P + "ECHO_COPY", "Echo copy", VERSION), USER);
        store.createIntegrationVersion(CODE, VERSION, named(CODE, "Echo orders", "02.00.0000"), USER);
        // Each pair is a code and version: the clone at VERSION and the new version of CODE. Each
        // is exported, deleted and imported back, and must keep its own code and version.
        for (String[] id : new String[][] { { P + "ECHO_COPY", VERSION }, { CODE, "02.00.0000" } }) {
            byte[] archive = IntegrationArchiveJobTest.exportAndDelete(store, id[0], id[1]);
            store.importProjectV2(archive, USER, false, ICSProject.ProjectType.DEVELOPED);
            ICSProject back = (ICSProject) store.read(id[0], id[1], USER);
            assertEquals(id[0] + " " + id[1], back.getIcsProjectType().getProjectCode() + " " + back.getIcsProjectType().getProjectVersion());
        }
        // The clone's name survives the round trip through the archive.
        assertEquals("Echo copy", ((ICSProject) store.read(P + "ECHO_COPY", VERSION, USER)).getIcsProjectType().getProjectName());
    }

    @Test
    public void clonePackageConnectionAndLookup() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        ClonePackageParams params = new ClonePackageParams();
        params.setPackageName("i9c.orders");
        params.setNewPackageName("i9c.orders2");
        params.setNewVersion("03.00.0000");
        // Each entry names one integration as code, a bar and version.
        params.setProjectListToImport(Arrays.asList(CODE + "|" + VERSION));
        // The clone returns the new package name.
        assertEquals("i9c.orders2", store.clonePackage(params, USER).getName());

        List<ICSResource> cloned = store.readPackage("i9c.orders2", USER).getIcsProjects();
        assertEquals(1, cloned.size());
        // The cloned package holds one integration at the new version 03.00.0000, while the
        // original at VERSION is still readable.
        assertEquals("03.00.0000", cloned.get(0).getVersion());
        assertNotNull(store.read(CODE, VERSION, USER));

        // The connection to clone has code P plus REST2, adapter type the lowercased prefix plus
        // rest, and a URL ending in orders2, which the reread content must contain.
        store.cloneAppInstance(StoreJobData.connection(P + "REST2", P.toLowerCase() + "rest", "Orders REST 2",
                "http://localhost:7001/orders2"), USER);
        assertTrue(store.read(P + "REST2", (UUID) null, USER).getContent().contains("orders2"));

        // The lookup from StoreJobData.lookup is read back under P plus CURRENCY with its USD
        // cell.
        store.cloneDvm(StoreJobData.lookup(P), USER);
        assertTrue(store.read(P + "CURRENCY", USER).getContent().contains("<cell>USD</cell>"));
    }
}
