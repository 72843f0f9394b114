/*
 * Runs package operations of the store against its database. Each test starts from two
 * integrations, ECHO and COPY, in package PKG, which use the two connections seeded under prefix
 * P. The tests export that package, delete it and import it again. seed runs before every test and
 * first clears rows an earlier test or run left under P, so a test may delete and re-import the
 * package without breaking the next one. One test turns on the accelerator-consumer property;
 * flagsOff turns it off after every test because the property is process-wide and changes which
 * package types an import accepts.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Export and import of a package archive, the package queries and delete, and which package types
 * an import may bring in.
 */
public class PackageArchiveJobTest {

    /**
     * Prefix of every code this class creates. clean(P) matches package names on its lower-case
     * form i9p_; in SQL LIKE the _ matches any one character, so that pattern also matches PKG,
     * i9p.orders.
     */
    static final String P = "I9P_";
    static final String PKG = "i9p.orders";

    @BeforeEach
    public void seed() throws Exception {
        // Clearing comes first so the creates below do not meet codes from an earlier test or run.
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        ICSPersistenceManager store = StoreJobData.store();
        // Both integrations come from the map-flow project.xml, whose adapters are renamed to
        // P+REST and P+SOAP, so the package depends on those two connections.
        store.create(StoreJobData.project(P, P + "ECHO", "Echo orders", PKG), USER);
        store.create(StoreJobData.project(P, P + "COPY", "Copy orders", PKG), USER);
    }

    @AfterEach
    public void flagsOff() {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.accelerator-consumer", "false");
    }

    @Test
    public void exportDeleteAndImportAPackage() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        assertTrue(store.getAllPackagesNames(USER).contains(PKG));
        assertTrue(store.hasPackage(PKG, USER));
        assertEquals("DEVELOPED", store.getPackageType(PKG, USER));
        assertFalse(store.isPrebuiltPackage(PKG, USER));
        // readPackage counts only the integrations, 2, while the archive read at the convert step
        // also carries their connections.
        assertEquals(2, store.readPackage(PKG, USER).getIcsProjects().size());

        byte[] archive = store.exportPackage(PKG, USER).getPackage();
        // packageExists looks up the stored package named in the archive; after the delete below
        // it yields null.
        assertEquals(PKG, store.packageExists(archive, USER).getName());
        // The archive is DEVELOPED, like the stored package of the same name, so validation passes
        // here; a BA archive over the same package throws further down.
        assertEquals(PKG, store.validateImportPackage(archive, USER).getName());
        // Two integrations, each with its two connections.
        assertEquals(6, store.convertBytesToPackage(archive, USER).getIcsProjects().size());

        store.deletePackage(PKG, USER);
        assertFalse(store.hasPackage(PKG, USER));
        assertNull(store.packageExists(archive, USER));

        // The import brings back both integrations and their names, which the COPY read below
        // checks.
        ICSPackage imported = store.importPackage(archive, ICSProject.ProjectType.DEVELOPED, USER);
        assertEquals(PKG, imported.getName());
        assertEquals(2, store.readPackage(PKG, USER).getIcsProjects().size());
        assertEquals("Copy orders", store.read(P + "COPY", VERSION, USER).getName());
    }

    @Test
    public void packageExportLeavesOutAConnectionsPrivateKey() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        // The (UUID) null cast picks the read overload that takes a UUID.
        ICSAppInstance soap = (ICSAppInstance) store.read(P + "SOAP", (UUID) null, USER);
        // Splices an attachment for property PGPPRIVATEKEY right after the connection's
        // properties; connectionXml ends them with that closing tag.
        soap.setContent(soap.getContent().replace("</connectionProperties>", "</connectionProperties><attachments><attachment>"
                + "<propertyName>PGPPRIVATEKEY</propertyName><attachmentName>orders.asc</attachmentName></attachment></attachments>"));
        store.update(soap, USER);

        // The export is a zip holding one .iar per integration, named CODE_VERSION.iar, and each
        // .iar is itself a zip that holds the connection XML files.
        Map<String, byte[]> archive = StoreJobData.unzip(store.exportPackage(PKG, USER).getPackage());
        String exported = new String(StoreJobData.unzip(archive.get(P + "ECHO_" + VERSION + ".iar"))
                .get("icspackage/appinstances/" + P + "SOAP.xml"), StandardCharsets.UTF_8);
        assertFalse(exported.contains("PGPPRIVATEKEY"), exported);
        // The exported SOAP connection carries the token %%I9P_SOAP_connectionUrl for its
        // connectionUrl property.
        assertTrue(exported.contains("%%" + P + "SOAP_connectionUrl"), exported);
    }

    @Test
    public void aPreBuiltExportImportsAsPreBuilt() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        byte[] archive = store.exportPackageAsPreBuilt(PKG, USER).getPackage();
        store.deletePackage(PKG, USER);
        // The DEVELOPED argument does not win over the archive: the package comes back as
        // PREBUILT.
        store.importPackage(archive, ICSProject.ProjectType.DEVELOPED, USER);
        assertTrue(store.isPrebuiltPackage(PKG, USER));
        assertEquals("PREBUILT", ((ICSProject) store.read(P + "ECHO", VERSION, USER)).getProjectType());
    }

    @Test
    public void packageTypesDecideWhatAnImportMayReplace() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        // Export as a BA package, built by i9p team.
        byte[] business = store.exportPackageAsBarta(PKG, ICSPackage.BARTA.BA, "i9p team", USER, true, false).getPackage();
        // A BA archive may not land on an existing DEVELOPED package of the same name, so
        // validation already refuses it.
        ICSAbstractionException overDeveloped = assertThrows(ICSAbstractionException.class,
                () -> store.validateImportPackage(business, USER));
        assertTrue(overDeveloped.getMessage().contains("Package already exists with same name with type DEVELOPED"));

        store.deletePackage(PKG, USER);
        // With the package gone the BA import still fails until the accelerator-consumer property
        // is true.
        assertThrows(ICSAbstractionException.class, () -> store.importPackage(business, ICSProject.ProjectType.DEVELOPED, USER));
        ICSCommonUtils.setPropertyValue("oic.ics.feature.accelerator-consumer", "true");
        store.importPackage(business, ICSProject.ProjectType.DEVELOPED, USER);
        assertEquals("BA", store.getPackageType(PKG, USER));
        ICSProject echo = (ICSProject) store.read(P + "ECHO", VERSION, USER);
        assertEquals("i9p team", echo.getBartaBuiltBy());
        // A BA integration can be opened but not cloned.
        assertTrue(echo.isOpeanable());
        assertFalse(echo.isCloneable());

        store.deletePackage(PKG, USER);
        // importPackageAsPreBuilt turns the same BA archive into a prebuilt package.
        store.importPackageAsPreBuilt(business, ICSProject.ProjectType.DEVELOPED, USER);
        assertTrue(store.isPrebuiltPackage(PKG, USER));
    }
}
