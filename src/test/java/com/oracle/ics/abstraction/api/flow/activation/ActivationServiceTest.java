/*
 * Drives ActivationManager through whole activations, with small lambdas taking the place of
 * artifact generation: one writes a jar into the stage folder, one throws, one blocks until
 * released, and others return null. Every manager reads and writes the folder named by the
 * ics.activation.dir system property, so a manager built later sees what an earlier one deployed
 * or left running. The restart, cut-short and shared-undeploy tests depend on that. All tests in
 * the class share the folder, so each uses its own integration code or shared name.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.IntegrationFlowProcessingException;
import com.oracle.ics.activation.exception.BadRequestException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the activation service that activation rests on: its phases, its answers for
 * unknown integrations, the failure text the categorizers read, export and shared deployment.
 */
public class ActivationServiceTest {

    @BeforeAll
    static void folder() throws Exception {
        // Set only when absent, so a folder chosen outside the test is kept, and set once for the
        // whole class.
        if (System.getProperty("ics.activation.dir") == null) {
            System.setProperty("ics.activation.dir", Files.createTempDirectory("activation").toString());
        }
    }

    /**
     * A new stream per call, since a stream read to its end cannot be read again; in the first
     * test these three bytes become the generated jar.
     */
    private static ByteArrayInputStream archive() {
        return new ByteArrayInputStream("iar".getBytes());
    }

    @Test
    public void generatedArtifactsAreDeployedExportedAndUndeployed() throws Exception {
        // Capacity one: the callback adds with add, which throws if a second status arrives while
        // the first is still unread.
        BlockingQueue<ActivationStatus> told = new ArrayBlockingQueue<>(1);
        // The generator gets the archive stream, the user and the stage folder, copies the archive
        // bytes to b2b/agreements.jar under the stage and returns a flow whose only artifact is
        // that jar as a B2B artifact.
        ActivationManager service = new ActivationManager((in, user, stage) -> {
            File jar = new File(stage, "b2b/agreements.jar");
            jar.getParentFile().mkdirs();
            try {
                Files.write(jar.toPath(), in.readAllBytes());
            } catch (IOException e) {
                throw new IntegrationFlowProcessingException(e);
            }
            ICSIntegrationFlowImpl flow = new ICSIntegrationFlowImpl("ORD", "01");
            flow.setArtifacts(new ICSIntegrationArtifactImpl(ArtifactType.B2B_ARTIFACT, "ORD_01", jar.getPath()));
            return flow;
        });
        // activate returns an id at once and generation finishes later, so the test waits up to 20
        // seconds for the callback; if nothing arrives, poll returns null and getStatusCode throws
        // a NullPointerException.
        String id = service.activate("ORD_01", "01.00.0000", archive(), (name, version, status) -> told.add(status));
        assertEquals(ActivationStatusCode.DEPLOYED, told.poll(20, TimeUnit.SECONDS).getStatusCode());
        // For this id the status reads ACTIVATED, while an activation id the manager never issued
        // reads NOT_ACTIVATED instead of failing.
        assertEquals(ActivationStatusCode.ACTIVATED, service.getStatus("ORD_01", "01.00.0000", id).getStatusCode());
        assertEquals(ActivationStatusCode.NOT_ACTIVATED, service.getStatus("ORD_01", "01.00.0000", "other").getStatusCode());
        // Deployed artifacts sit at deployed/type/artifact name/file name under the activation
        // folder.
        File deployed = new File(System.getProperty("ics.activation.dir"), "deployed/B2B_ARTIFACT/ORD_01/agreements.jar");
        assertTrue(deployed.isFile());
        // the service of the next start reads back what this one generated
        ActivationManager restarted = new ActivationManager((in, user, stage) -> null);
        // The export is a zip of the generated files whose first entry is the jar by its file
        // name, holding the three bytes the generator copied.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(restarted.exportIntegrationArtifacts("ORD_01", "01.00.0000")))) {
            assertEquals("agreements.jar", zip.getNextEntry().getName());
            assertEquals("iar", new String(zip.readAllBytes()));
        }
        // After deactivation the deployed jar is deleted and both the activation status and the
        // deployment status read as not active.
        service.deactivate("ORD_01", "01.00.0000", true);
        assertFalse(deployed.exists());
        assertEquals(ActivationStatusCode.NOT_ACTIVATED, service.getStatus("ORD_01", "01.00.0000").getStatusCode());
        assertEquals(ActivationStatusCode.NOT_DEPLOYED, service.getDeploymentStatus("ORD_01", "01.00.0000").getStatusCode());
    }

    @Test
    public void failedGenerationAndUnknownIntegrations() throws Exception {
        ActivationManager service = new ActivationManager((in, user, stage) -> {
            throw new IntegrationFlowProcessingException(new IllegalStateException("no template"));
        });
        // An integration never activated reads NOT_ACTIVATED, yet deactivating it is refused with
        // a BadRequestException carrying 404.
        assertEquals(ActivationStatusCode.NOT_ACTIVATED, service.getStatus("BAD_01", "01.00.0000").getStatusCode());
        assertEquals(404, assertThrows(BadRequestException.class, () -> service.deactivate("BAD_01", "01.00.0000")).getErrorCode());
        String id = service.activate("BAD_01", "01.00.0000", archive());
        ActivationStatus status = service.getStatus("BAD_01", "01.00.0000", id);
        // Polls up to 200 times at 50 ms, about 10 seconds, and stops early once the status leaves
        // ACTIVATION_PENDING.
        for (int i = 0; i < 200 && status.getStatusCode() == ActivationStatusCode.ACTIVATION_PENDING; i++) {
            Thread.sleep(50);
            status = service.getStatus("BAD_01", "01.00.0000", id);
        }
        assertEquals(ActivationStatusCode.ACTIVATION_FAILED, status.getStatusCode());
        // The categorizers look for the exception's class name followed by a colon.
        assertTrue(status.getFailureMessage().startsWith("com.oracle.ics.activation.IntegrationFlowProcessingException: java.lang.IllegalStateException: no template"));
        // A failed activation leaves nothing deployed under its id.
        assertEquals(ActivationStatusCode.NOT_DEPLOYED, service.getDeploymentStatus("BAD_01", "01.00.0000", id).getStatusCode());
    }

    @Test
    public void anActivationThatAStopCutShortReadsBackAsFailed() throws Exception {
        CountDownLatch stopped = new CountDownLatch(1);
        // This generator blocks on the latch, so the activation is still in progress when the
        // second manager reads its status.
        ActivationManager service = new ActivationManager((in, user, stage) -> {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        });
        service.activate("CUT_01", "01.00.0000", archive());
        // A second manager over the same folder finds an activation it did not start that never
        // finished and reports it as failed; the status is read before the latch is released.
        ActivationStatus status = new ActivationManager((in, user, stage) -> null).getStatus("CUT_01", "01.00.0000");
        // Releases the blocked generator so its thread can finish.
        stopped.countDown();
        assertEquals(ActivationStatusCode.ACTIVATION_FAILED, status.getStatusCode());
        assertTrue(status.getFailureMessage().contains("stopped while CUT_01 01.00.0000 was generated"));
    }

    @Test
    public void sharedLookupIsDeployedAndUndeployedByName() throws Exception {
        ActivationManager service = new ActivationManager((in, user, stage) -> null);
        service.deployShared("Countries", "DVM_ARTIFACT", archive());
        // A shared archive is stored under its type and name as name.jar.
        File deployed = new File(System.getProperty("ics.activation.dir"), "deployed/DVM_ARTIFACT/Countries/Countries.jar");
        assertTrue(deployed.isFile());
        service.undeployShared("Countries", "DVM_ARTIFACT");
        assertFalse(deployed.exists());
        // Undeploying with the type DVM instead of DVM_ARTIFACT is refused with error code 400.
        assertEquals(400, assertThrows(BadRequestException.class, () -> service.undeployShared("Countries", "DVM")).getErrorCode());
    }

    @Test
    public void sharedLookupDeployedBeforeARestartIsUndeployed() throws Exception {
        // Deployed by one manager and undeployed by a fresh one, so the undeploy has to find the
        // archive from the folder alone.
        new ActivationManager((in, user, stage) -> null).deployShared("Currencies", "DVM_ARTIFACT", archive());
        File deployed = new File(System.getProperty("ics.activation.dir"), "deployed/DVM_ARTIFACT/Currencies/Currencies.jar");
        assertTrue(deployed.isFile());
        new ActivationManager((in, user, stage) -> null).undeployShared("Currencies", "DVM_ARTIFACT");
        assertFalse(deployed.exists());
    }
}
