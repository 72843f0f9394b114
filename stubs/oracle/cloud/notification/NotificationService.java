// Stand-in for the cloud notification service's e-mail senders: a JDK HTTP server on this machine at
// the URL the setting oic.cns.url gives (a system property, then the environment; unset, a free port of
// this machine's loopback address, and the host sets oic.cns.url to getUrl()). Every request must
// carry the tenant header x-id-tenant-name and, by basic authentication, the credential kept in the
// credential store under map oracle.ics, key OIC_SERVICE_OAUTH_CLIENT. It serves, per tenant, with
// the senders kept in memory:
// - GET {url}/v1/emailSenders[?emailAddress=a]: the senders registered (the one with that address),
//   a JSON array of {id, emailAddress, status};
// - POST {url}/v1/emailSenders {"emailAddress": a}: registers a (PENDING until its owner confirms it,
//   which no call here does) and answers it; an address registered already answers the one kept;
// - DELETE {url}/v1/emailSenders/{id}: deregisters the sender with that id.
// The host starts it at boot (start()); the library never does.
package oracle.cloud.notification;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ics.common.utils.ICSCommonUtils;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationService {

    private static final String SENDERS = "/v1/emailSenders";
    private static NotificationService running;

    private final HttpServer server;
    private final String url;
    /** The senders of each tenant by id. */
    private final Map<String, Map<String, JSONObject>> senders = new ConcurrentHashMap<>();

    private NotificationService(HttpServer server, String url) {
        this.server = server;
        this.url = url;
    }

    /** Starts the service at the URL of oic.cns.url; a second call finds it running. */
    public static synchronized NotificationService start() throws IOException {
        if (running == null) {
            String setting = ICSCommonUtils.discoverProperty("oic.cns.url");
            HttpServer server;
            String url;
            if (setting == null || setting.isEmpty()) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                url = "http://localhost:" + server.getAddress().getPort() + "/cns";
            } else {
                URI uri = URI.create(setting.replaceAll("/+$", ""));
                server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
                url = uri.toString();
            }
            NotificationService service = new NotificationService(server, url);
            server.createContext(URI.create(url).getPath() + SENDERS, service::handle);
            server.start();
            running = service;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public String getUrl() {
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String tenant = exchange.getRequestHeaders().getFirst("x-id-tenant-name");
            if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, new JSONObject().put("message", "The service's credential is required"));
                return;
            }
            if (tenant == null || tenant.isEmpty()) {
                answer(exchange, 400, new JSONObject().put("message", "The header x-id-tenant-name is required"));
                return;
            }
            Map<String, JSONObject> kept = senders.computeIfAbsent(tenant, t -> new ConcurrentHashMap<>());
            String method = exchange.getRequestMethod();
            String id = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()).replaceAll("^/+|/+$", "");
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            if ("GET".equals(method) && id.isEmpty()) {
                String address = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("emailAddress=")) {
                        address = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject sender : kept.values()) {
                    if (address == null || address.equalsIgnoreCase(sender.getString("emailAddress"))) {
                        list.put(sender);
                    }
                }
                answer(exchange, 200, list);
            } else if ("POST".equals(method) && id.isEmpty()) {
                String address = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("emailAddress");
                for (JSONObject sender : kept.values()) {
                    if (address.equalsIgnoreCase(sender.getString("emailAddress"))) {
                        answer(exchange, 200, sender);
                        return;
                    }
                }
                JSONObject sender = new JSONObject().put("id", UUID.randomUUID().toString()).put("emailAddress", address)
                    .put("status", "PENDING");
                kept.put(sender.getString("id"), sender);
                answer(exchange, 201, sender);
            } else if ("DELETE".equals(method) && !id.isEmpty()) {
                JSONObject sender = kept.remove(id);
                answer(exchange, sender == null ? 404 : 200, sender == null ? new JSONObject().put("message", "No sender " + id) : sender);
            } else {
                answer(exchange, 405, new JSONObject().put("message", method + " " + exchange.getRequestURI().getPath() + " is not served"));
            }
        } catch (Exception e) {
            if (exchange.getResponseCode() == -1) {
                answer(exchange, 500, new JSONObject().put("message", String.valueOf(e)));
            }
        }
    }

    /** True when the basic credential is the one kept for this service in the credential store. */
    private static boolean authorized(String authorization) throws Exception {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String[] user = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        PasswordCredential kept = (PasswordCredential) JpsServiceLocator.getServiceLocator().lookup(CredentialStore.class)
            .getCredential("oracle.ics", "OIC_SERVICE_OAUTH_CLIENT");
        return kept != null && user.length == 2 && user[0].equals(kept.getName()) && user[1].equals(new String(kept.getPassword()));
    }

    private static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
