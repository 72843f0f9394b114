/*
 * Checks lookup archiving and deployment against a temporary metadata folder. The class-wide setup
 * points the ics.mds.dir property at a fresh temp directory, and each test then builds its
 * artifacts under that same directory. The first test archives a lookup, deploys the jar so the
 * lookup lands in the store, then deletes it again. The second checks which entries a composite
 * archive holds and where the jar is written. The third checks how a deploy fault message is
 * rewritten.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A lookup (DVM) archived by ICSDvmUtils and deployed to the metadata store through
 * ICSSOADeployUndeployUtil, then deleted from it; and the archive writer's rules.
 */
public class LookupArchiveTest {

    /**
     * Lookup content is compared byte for byte, once as the archive entry and once as the stored
     * file, so any change here must hold for both checks.
     */
    static final String DVM = "<dvm name=\"Currency\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"ISO\"/>"
        + "<column name=\"Legacy\"/></columns><rows><row><cell>EUR</cell><cell>978</cell></row></rows></dvm>";
    static Path work;

    @BeforeAll
    static void folders() throws Exception {
        work = Files.createTempDirectory("lookup");
        // Set before any test runs, so the deploy and delete calls resolve the store under the
        // temp directory; the stored lookup is expected at mds/apps/ICS/DVM/<name>.dvm.
        System.setProperty("ics.mds.dir", work.resolve("mds").toString());
    }

    @Test
    public void lookupArchiveIsDeployedToTheMetadataStoreAndDeleted() throws Exception {
        ICSDvm dvm = new ICSDvm();
        dvm.setName("Currency");
        dvm.setContent(DVM);
        String folder = work.resolve("dvm/Currency").toString();
        // The jar is expected beside the folder and named after it: dvm/Currency gives
        // dvm/Currency.jar, holding the lookup as entry ICS/DVM/Currency.dvm.
        String jar = ICSDvmUtils.generateDVMArchive(dvm, folder);
        assertEquals(work.resolve("dvm/Currency.jar").toString(), jar);
        try (ZipFile zip = new ZipFile(jar)) {
            assertEquals(DVM, new String(zip.getInputStream(zip.getEntry("ICS/DVM/Currency.dvm")).readAllBytes(), "UTF-8"));
        }

        ICSSOADeployUndeployUtil.deploySoaArtifact(jar, folder, "Currency", null);
        File stored = work.resolve("mds/apps/ICS/DVM/Currency.dvm").toFile();
        assertEquals(DVM, new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        assertFalse(new File(folder).exists(), "the archive folder is removed after the deploy");

        // The delete passes "currency" in lower case while the file is stored as Currency.dvm, and
        // the file is still expected to be gone afterwards.
        ICSSOADeployUndeployUtil.deleteDVMFromMDS("currency");
        assertFalse(stored.exists());
    }

    @Test
    public void archiveNamesEntriesBelowItsFolderAndLeavesOutItself() throws Exception {
        Path folder = Files.createDirectories(work.resolve("zip/sca_A_rev1.0/resources"));
        Files.write(folder.resolve("a.wsdl"), "<a/>".getBytes());
        Files.write(folder.getParent().resolve("composite.xml"), "<composite/>".getBytes());
        List<File> files = new ArrayList<File>();
        ICSSoaArchiveGenerator.getAllFiles(folder.getParent().toFile(), files);
        // This path is never created and lies outside the archived folder; the expected entry
        // names show it is left out of the jar.
        files.add(work.resolve("zip/elsewhere.txt").toFile());
        // Entry names are relative to the folder passed in, and the jar takes that folder's name
        // plus .jar in its parent: here zip/sca_A_rev1.0.jar.
        String jar = ICSSoaArchiveGenerator.writeZipFile(folder.getParent().toFile(), files);
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(jar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                names.add(e.getName());
            }
        }
        // Sorted so the comparison does not depend on the order of the zip entries.
        Collections.sort(names);
        assertEquals(List.of("composite.xml", "resources/a.wsdl"), names);
        assertTrue(jar.endsWith("zip" + File.separator + "sca_A_rev1.0.jar"));
    }

    @Test
    public void faultMessageShowsTheIntegrationInsteadOfItsComposite() {
        // No integration of that code is stored, so only the composite name is masked.
        assertEquals("Deploy of NOT_STORED_X (01.00.0000) failed: no binding",
                     ICSSoaArchiveGenerator.getMaskedFaultMessage("NOT_STORED_X", "01.00.0000",
                                                                  "Deploy of sca_NOT_STORED_X_rev01.00.0000 failed: no binding"));
    }
}
