package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;

import java.net.ServerSocket;
import java.nio.file.Files;

import oracle.ics.server.ServerRestEndpoints;

/**
 * The host's part for the jobs that call the server's own REST endpoints: the server's admin
 * credential in the credential store, its endpoints on a free port of this machine, and its URL as
 * the discovery service and the process engine give it.
 */
public final class ServerHost {

    private ServerHost() {
    }

    public static void start() throws Exception {
        if (System.getProperty("ics.server.http.port") == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("ics.server.http.port", String.valueOf(free.getLocalPort()));
            }
        }
        // The folder of the activation service the endpoints hand on to.
        if (System.getProperty("ics.activation.dir") == null) {
            System.setProperty("ics.activation.dir", Files.createTempDirectory("ics-activation").toString());
        }
        new ICSCredentialStore().createCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID", "admin", "welcome1");
        String url = ServerRestEndpoints.start().getUrl();
        // What the discovery service tells of this server (its public URL), and the server URL of
        // the process engine running on it.
        if (System.getProperty("instanceFriendlyPublicUrl") == null) {
            System.setProperty("instanceFriendlyPublicUrl", url);
        }
        if (System.getProperty("ics.soa.server.url") == null) {
            System.setProperty("ics.soa.server.url", url);
        }
    }
}
