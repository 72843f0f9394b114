/*
 * Deploys and undeploys a DVM shared artifact, either through the in-process activation manager
 * when local activation is running or through the server's activation REST endpoint. Deployment
 * builds an archive in a per-call temp folder, opens it as a stream, and sends that stream. The
 * temp folder is deleted and the stream closed in a finally block. The REST paths share the
 * resource field, which createWebResource must fill before any request is made. Undeployment
 * retries on a busy-project signal (an IllegalProjectStateException locally, HTTP 412 over REST),
 * sleeping POLL_SLEEP_TIME between attempts until POLLING_TIMEOUT is reached.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import com.oracle.ics.abstraction.api.util.ICSFileUtils;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.exception.IllegalProjectStateException;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.MultiPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.UUID;

import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

public class ICSRestDVMDeployECHelper {

    /**
     * Both retry loops start their counter at POLL_SLEEP_TIME and add POLL_SLEEP_TIME per failed
     * attempt while it stays below this cap, so they make at most 5 attempts (10000, 20000, 30000,
     * 40000, 50000) after the caller's first sleep.
     */
    private static final int POLLING_TIMEOUT = 60000;
    private static final int POLL_SLEEP_TIME = 10000;

    /**
     * Shared by every REST call in this class and rebuilt by createWebResource before each
     * top-level REST operation; retryUnDeploymentUsingRestService uses whatever value the caller
     * left here.
     */
    private WebResource resource = null;

    /**
     * Chooses the local ActivationManager when activation is running in this process, otherwise
     * PUTs the archive as multipart/mixed to the shared-artifact REST endpoint; any failure is
     * logged and rethrown wrapped in ICSAbstractionException.
     */
    public void deployDVMInMS(ICSResource icsResource) throws Exception {
        String domainTmpDir = null;
        InputStream inputStream = null;
        try {
            domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
            StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
            // Appending "DVM" plus a random UUID gives each call its own folder, so concurrent
            // deploys do not overwrite each other's archive and the finally block can delete the
            // whole folder.
            tmpDirStringBuilder.append(File.separatorChar).append("DVM").append(UUID.randomUUID());
            domainTmpDir = tmpDirStringBuilder.toString();
            String dvmArchiveLocation = ICSDvmUtils.generateDVMArchive(icsResource, domainTmpDir);
            inputStream = getArchiveStream(new File(dvmArchiveLocation));

            // Both branches consume the same open stream; it is closed only in the finally block,
            // after the call returns.
            if (LocalActivationHelper.isActivationRunning()) {
                ActivationManager activationManager = LocalActivationHelper.getActivationManager();
                activationManager.deployShared(icsResource.getName(), ArtifactType.DVM_ARTIFACT.toString(), inputStream);
            } else {
                createWebResource();

                // For a resource named "X" this yields "activation/v1/shared/X/" followed by the
                // DVM_ARTIFACT type string.
                String path = "activation/v1/shared/{name}/{type}".replace("{name}", icsResource.getName());
                path = path.replace("{type}", ArtifactType.DVM_ARTIFACT.toString());
                try (MultiPart multiPart = new MultiPart()) {

                    // The body part is named with the request path and carries the archive stream.
                    StreamDataBodyPart streamDataBodyPart = new StreamDataBodyPart(path, inputStream);
                    multiPart.bodyPart(streamDataBodyPart);
                    ClientResponse response = resource.path(path)
                            .type("multipart/mixed")
                            .put(ClientResponse.class, multiPart);
                    response.close();
                    // A non-200 status is turned into a RuntimeException, which the outer catch
                    // logs and wraps like any other failure.
                    if (response.getStatus() != 200) {
                        throw new RuntimeException("Failed : HTTP error code : "
                                + response.getStatus() + "for path " + path);
                    }
                }
                catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("deployDVMInMS() DVM Deploy failed");
            throw new ICSAbstractionException(exc);
        } finally {
            // Runs on success and failure alike, so the archive stream is released and the temp
            // folder removed even when generation or upload throws.
            if (inputStream != null) {
                inputStream.close();
            }
            ICSFileUtils.delete(domainTmpDir);
        }
    }


    /**
     * Same flow as deployDVMInMS but always goes through the REST endpoint, even when local
     * activation is running.
     */
    public void deployDVMInMSViaRest(ICSResource icsResource) throws Exception {
        String domainTmpDir = null;
        InputStream inputStream = null;
        try {
            domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
            StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
            tmpDirStringBuilder.append(File.separatorChar).append("DVM").append(UUID.randomUUID());
            domainTmpDir = tmpDirStringBuilder.toString();
            String dvmArchiveLocation = ICSDvmUtils.generateDVMArchive(icsResource, domainTmpDir);
            inputStream = getArchiveStream(new File(dvmArchiveLocation));

            createWebResource();

            String path = "activation/v1/shared/{name}/{type}".replace("{name}", icsResource.getName());
            path = path.replace("{type}", ArtifactType.DVM_ARTIFACT.toString());

            try (MultiPart multiPart = new MultiPart()) {
                StreamDataBodyPart streamDataBodyPart = new StreamDataBodyPart(path, inputStream);
                multiPart.bodyPart(streamDataBodyPart);
                ClientResponse response = resource.path(path)
                        .type("multipart/mixed")
                        .put(ClientResponse.class, multiPart);
                response.close();

                if (response.getStatus() != 200) {
                    throw new RuntimeException("Failed : HTTP error code : "
                            + response.getStatus() + "for path " + path);
                }
            }
            catch (Exception e) {
                throw e;
            }

        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("deployDVMInMS() DVM Deploy failed");
            throw new ICSAbstractionException(exc);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            ICSFileUtils.delete(domainTmpDir);
        }
    }


    /**
     * Uses the local ActivationManager when activation is running, otherwise sends a DELETE to the
     * shared-artifact REST endpoint.
     */
    public void undeployDVMInMS(String name) throws Exception {
        if (LocalActivationHelper.isActivationRunning()) {
            ActivationManager activationManager = LocalActivationHelper.getActivationManager();
            try {
                activationManager.undeployShared(name, ArtifactType.DVM_ARTIFACT.toString());
            } catch (IllegalProjectStateException ipse) {
                try {
                    // A busy project is retried only after one full POLL_SLEEP_TIME wait, so the
                    // first retry never fires right away.
                    Thread.sleep(POLL_SLEEP_TIME);
                    retryUnDeploymentUsingAPI(name, activationManager);
                } catch (ICSAbstractionException ex) {
                    throw ex;
                } catch (InterruptedException e) {
                    throw e;
                }
            } catch (Exception exc) {
                Diag.ABSTRACTION_API.severe("undeployDVMInMS() DVM Un-Deploy failed");
                throw new ICSAbstractionException(exc);
            }
        } else {
            // Now call REST API to undeploy the archive
            createWebResource();

            String path = "activation/v1/shared/{name}/{type}".replace("{name}", name);
            path = path.replace("{type}", ArtifactType.DVM_ARTIFACT.toString());

            ClientResponse response = resource.path(path)
                    .accept(MediaType.APPLICATION_JSON_TYPE)
                    .delete(ClientResponse.class);
            response.close();
            // 412 is treated as the REST form of a busy project, so it enters the same
            // wait-then-retry path as the local branch.
            if (response.getStatus() == 412 ) {

                Thread.sleep(POLL_SLEEP_TIME);
                retryUnDeploymentUsingRestService(path);
            } else if (response.getStatus() != 200) {
                throw new RuntimeException("Failed : HTTP error code : "
                        + response.getStatus() + "for path " + path);
            }
        }
    }

    /**
     * Repeats undeployShared until it succeeds or the counter reaches POLLING_TIMEOUT; only
     * IllegalProjectStateException triggers another attempt, and any other exception ends the loop
     * and is wrapped.
     */
    private void retryUnDeploymentUsingAPI(String name, ActivationManager activationManager) throws ICSAbstractionException {
        try {
            boolean done = false;
            int counter = POLL_SLEEP_TIME;
            while (!done && counter < POLLING_TIMEOUT) {
                try {
                    //call Activation API undeployShared call;
                    activationManager.undeployShared(name, ArtifactType.DVM_ARTIFACT.toString());
                    //on success let's set done as true
                    done = true;

                } catch (IllegalProjectStateException ipse) {
                    Thread.sleep(POLL_SLEEP_TIME);
                    counter = counter + POLL_SLEEP_TIME;
                }
            }
            // Reached with done still false only when every attempt hit a busy project; that
            // ICSAbstractionException is also caught below, logged and wrapped again.
            if (!done) {
                throw new ICSAbstractionException("DVM un-deployment failed, check logs for failure details");
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("un-deployment of DVM failed:", new Object[]{name});
            throw new ICSAbstractionException(e);
        }
    }


    /**
     * Returns a stream the caller must close. It reads the file if it exists and is readable.
     * Otherwise it looks up the absolute path on the classpath, and throws when nothing matches.
     */
    private InputStream getArchiveStream(File archivefile) throws ICSAbstractionException {
        InputStream inputStream = null;
        String path = archivefile.getAbsolutePath();
        // A file that exists but cannot be read also takes the classpath branch.
        if (archivefile.exists() && archivefile.canRead()) {
            try {
                inputStream = new FileInputStream(archivefile);
            } catch (FileNotFoundException e) {
                throw new ICSAbstractionException(e);
            }
        } else {
            //archivefile not readable at the path, fall back to the classpath
            inputStream = getClass().getClassLoader().getResourceAsStream(path);
            if (inputStream == null) {
                throw new ICSAbstractionException("DVM archive not found or not readable: " + path);
            }
        }
        return inputStream;
    }

    /**
     * Points resource at the local server's base URL; on any exception it only logs, so resource
     * keeps its previous value, which is null on first use.
     */
    private void createWebResource() {
        try {
            Client client = ICSRestUtils.getClient();
            UrlUtil urlutil = new UrlUtil();
            resource = client.resource(urlutil.getServerUrl(UrlUtil.getLocalServerName()));
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", new Object[]{e});
        }

    }


    /**
     * Re-sends the DELETE; 412 means wait and try again, 200 stops the loop, and any other status
     * throws, which the catch below logs and wraps.
     */
    private void retryUnDeploymentUsingRestService(String path) throws ICSAbstractionException {
        try {
            boolean done = false;
            int counter = POLL_SLEEP_TIME;
            while (!done && counter < POLLING_TIMEOUT) {
                ClientResponse response = resource.path(path)
                        .accept(MediaType.APPLICATION_JSON_TYPE)
                        .delete(ClientResponse.class);
                response.close();
                // The continue skips the done assignment below, so only a 412 keeps the loop
                // running.
                if (response.getStatus() == 412) {
                    Thread.sleep(POLL_SLEEP_TIME);
                    counter = counter + POLL_SLEEP_TIME;
                    continue;
                } else if (response.getStatus() != 200) {
                    done = true;
                    throw new RuntimeException("Failed : HTTP error code : "
                            + response.getStatus() + "for path " + path);
                }
                done = true;
            }
            if (!done) {
                throw new ICSAbstractionException("DVM un-deployment failed, check logs for failure details");
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("un-deployment of DVM failed:", new Object[]{path});
            throw new ICSAbstractionException(e);
        }
    }
}
