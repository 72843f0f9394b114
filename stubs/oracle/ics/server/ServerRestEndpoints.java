// Stand-in for the integration server's own REST endpoints, which the library calls at the local
// server URL: a JDK HTTP server on this machine at the host and HTTP port the platform layer gives
// this server (settings ics.server.host and ics.server.http.port, server name weblogic.Name). Every
// request must carry the server's admin credential by basic authentication: the one the host keeps
// in the credential store, map oracle.ics, key OIC_SERVICE_INSTANCE_ADMIN_APPID. It serves:
// - POST ic/api/integration/v1/importArtifacts: the recreate import of the clone request it is given
//   (archive and configuration file read from the clone storage its storageInfo names; the token file,
//   the archive's resources, the custom adapters of <jobId>-Integration_customadapters.zip), setting
//   ICSRecreateManager.importStatus to RUNNING and then COMPLETED or FAILED; it runs the import before
//   it answers 202 with the job's report.
// - GET icsapis/v2/environment, icsapis/v2/environment/database: this server from its settings and
//   from its data source jdbc/SOALocalTxDataSource, the latter with the purge retention of the process
//   engine's space manager (retentionPeriod: successRetentionValue, faultRetentionValue, unit), the
//   form the recreate import applies; GET icsapis/v2/status, icsapis/v2/usage: its health and the
//   counts of the integrations, connections and lookups stored, by state.
// - GET icsapis/v2/connections/{code} (a stored connection), POST icsapis/v2/agentgroups/{code}
//   (multipart name and description: an agent group stored unless it exists, 409 then),
//   GET ic/api/integration/v1/monitoring/agentgroups/{group}/agents/{agent} (an agent stored in the
//   group is Active), POST ic/api/integration/v1/integrations/{code}|{version}/schedule/start (the
//   integration's stored schedule gets a request id and is started).
// - POST ccapi/connectivity/v1/deployments/upload: a custom adapter jar kept in CA_DEPLOYMENT, named
//   by its manifest's Implementation-Title, else by its content's digest.
// - activation/v1/integrations/{name}/{version} (PUT multipart/mixed archive, DELETE, GET status,
//   deploymentStatus and export) and activation/v1/shared/{name}/{type} (PUT, DELETE): handed on to
//   the activation service of this JVM (LocalActivationHelper.getActivationManager()).
// - icsemapis/v1/notifications/approvedSenders (POST {email, compartmentId}) and
//   .../approvedSenders/{email}/status (GET): the approved senders registered, kept in memory.
// The host starts it at boot (start()); the library never does.
package oracle.ics.server;

import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.operation.recreatepod.ICSRecreateImportProcessor;
import com.oracle.ics.abstraction.api.operation.recreatepod.ICSRecreateManager;
import com.oracle.ics.abstraction.api.operation.recreatepod.ImportReport;
import com.oracle.ics.abstraction.api.operation.recreatepod.RecreatePODUtil;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.exception.BadRequestException;
import com.oracle.ics.activation.exception.IllegalProjectStateException;
import com.oracle.ics.activation.util.LocalActivationHelper;
import com.oracle.xmlns.adapters.cloud.ApplicationInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;
import com.oracle.xmlns.adapters.cloud.NvPair;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.mail.BodyPart;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jrf.Port;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.business.BusinessTrackingHelper;
import oracle.soa.tracking.business.resiliency.model.RetentionPeriod;
import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.DetailReport;
import oracle.suite.common.storage.StorageContainer;
import oracle.suite.common.storage.StorageFactory;
import oracle.suite.common.storage.StorageInfo;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerRestEndpoints {

    private static final String DATA_SOURCE = "jdbc/SOALocalTxDataSource";
    private static ServerRestEndpoints running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    /** Approved senders by e-mail address. */
    private final Map<String, JSONObject> approvedSenders = new ConcurrentHashMap<>();

    private ServerRestEndpoints(HttpServer server, ExecutorService executor, String url) {
        this.server = server;
        this.executor = executor;
        this.url = url;
    }

    /** Starts the endpoints at this server's host and HTTP port; a second call finds them running. */
    public static synchronized ServerRestEndpoints start() throws Exception {
        if (running == null) {
            Port port = platform().getPortConfig(JMXFederationHelper.getLocalServerName()).getHttpPort();
            HttpServer server = HttpServer.create(new InetSocketAddress(port.getHost(), port.getPort()), 0);
            // Requests are served side by side: an import calls back into this server.
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "ics-server-rest");
                thread.setDaemon(true);
                return thread;
            });
            ServerRestEndpoints endpoints = new ServerRestEndpoints(server, executor, port.getURLString());
            server.createContext("/", endpoints::handle);
            server.setExecutor(executor);
            server.start();
            running = endpoints;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdown();
            running = null;
        }
    }

    public String getUrl() {
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] user = credentials(exchange);
            if (user == null) {
                answer(exchange, 401, new JSONObject().put("title", "The server's admin credential is required"));
                return;
            }
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            String joined = String.join("/", path);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            if ("POST".equals(method) && "ic/api/integration/v1/importArtifacts".equals(joined)) {
                importArtifacts(exchange, body, user);
            } else if ("GET".equals(method) && joined.matches("ic/api/integration/v1/monitoring/agentgroups/[^/]+/agents/[^/]+")) {
                agentStatus(exchange, path[6], path[8], user[0]);
            } else if ("POST".equals(method) && joined.matches("ic/api/integration/v1/integrations/[^/]+\\|[^/]+/schedule/start")) {
                startSchedule(exchange, path[5].substring(0, path[5].indexOf('|')), path[5].substring(path[5].indexOf('|') + 1), user[0]);
            } else if ("GET".equals(method) && "icsapis/v2/environment".equals(joined)) {
                answer(exchange, 200, environment());
            } else if ("GET".equals(method) && "icsapis/v2/environment/database".equals(joined)) {
                answer(exchange, 200, database());
            } else if ("GET".equals(method) && "icsapis/v2/status".equals(joined)) {
                answer(exchange, 200, status());
            } else if ("GET".equals(method) && "icsapis/v2/usage".equals(joined)) {
                answer(exchange, 200, usage());
            } else if ("GET".equals(method) && joined.matches("icsapis/v2/connections/[^/]+")) {
                connection(exchange, path[3], user[0]);
            } else if ("POST".equals(method) && joined.matches("icsapis/v2/agentgroups/[^/]+")) {
                addAgentGroup(exchange, path[3], body, user[0]);
            } else if ("POST".equals(method) && "ccapi/connectivity/v1/deployments/upload".equals(joined)) {
                uploadCustomAdapter(exchange, body);
            } else if (joined.startsWith("activation/v1/integrations/") && path.length >= 5) {
                integration(exchange, method, path, body);
            } else if (joined.startsWith("activation/v1/shared/") && path.length >= 5) {
                shared(exchange, method, String.join("/", Arrays.copyOfRange(path, 3, path.length - 1)),
                    path[path.length - 1], body);
            } else if ("POST".equals(method) && "icsemapis/v1/notifications/approvedSenders".equals(joined)) {
                JSONObject sender = new JSONObject(new String(body, StandardCharsets.UTF_8));
                sender.put("id", UUID.randomUUID().toString()).put("status", "ACTIVE");
                approvedSenders.put(sender.getString("email").toLowerCase(), sender);
                answer(exchange, 200, sender);
            } else if ("GET".equals(method) && joined.matches("icsemapis/v1/notifications/approvedSenders/[^/]+/status")) {
                JSONObject sender = approvedSenders.get(path[4].toLowerCase());
                answer(exchange, sender == null ? 404 : 200, sender == null
                    ? new JSONObject().put("title", "No approved sender " + path[4]) : new JSONObject().put("status", sender.get("status")));
            } else {
                answer(exchange, 404, new JSONObject().put("title", method + " /" + joined + " is not served"));
            }
        } catch (Exception e) {
            if (exchange.getResponseCode() == -1) {
                answer(exchange, 500, new JSONObject().put("title", String.valueOf(e)));
            }
        } finally {
            exchange.close();
        }
    }

    /** The caller's user and password when they are the server's admin credential, else null. */
    private static String[] credentials(HttpExchange exchange) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        String[] user = pair.split(":", 2);
        PasswordCredential admin = (PasswordCredential) JpsServiceLocator.getServiceLocator().lookup(CredentialStore.class)
            .getCredential("oracle.ics", "OIC_SERVICE_INSTANCE_ADMIN_APPID");
        return admin != null && user.length == 2 && user[0].equals(admin.getName()) && user[1].equals(new String(admin.getPassword()))
            ? user : null;
    }

    private void importArtifacts(HttpExchange exchange, byte[] body, String[] user) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ComponentImportRequest request = mapper.readValue(body, ComponentImportRequest.class);
        StorageInfo storage = new StorageInfo();
        storage.setStorageUrl(mapper.readTree(body).path("storageInfo").path("storageUrl").getTextValue());
        ComponentStatusResponse status = new ComponentStatusResponse();
        status.setJobId(request.getJobId());
        status.setArchiveFilename(request.getArchiveFilename());
        status.setConfigFilename(request.getConfigFilename());
        DetailReport detail = new DetailReport();
        List<ImportReport> report = new ArrayList<>();
        ICSRecreateManager.importStatus = "RUNNING";
        try {
            StorageContainer container = StorageFactory.createStorageContainer(storage);
            RecreatePODUtil.addTokenFile(container, request);
            try (InputStream archive = container.getFile(request.getArchiveFilename())) {
                new ICSRecreateImportProcessor().processImportPackageWithRecordings(archive, ICSProject.ProjectType.DEVELOPED,
                    ICSRecreateManager.ICSCLONEADMIN, true, report, false, request, status, user[0], user[1], Boolean.FALSE, detail);
            }
            RecreatePODUtil.importCustomAdapters(container, request.getJobId() + "-Integration_customadapters.zip", report);
            ICSRecreateManager.importStatus = "COMPLETED";
        } catch (Exception e) {
            report.add(new ImportReport(String.valueOf(e)));
            ICSRecreateManager.importStatus = "FAILED";
        }
        status.setDetailReport(detail);
        ICSRecreateManager.updateMigrationJobStatus(request, status, user[0], user[1], Boolean.TRUE);
        JSONArray lines = new JSONArray();
        for (ImportReport line : report) {
            lines.put(new JSONObject().put("name", line.getName()).put("version", line.getVersion())
                .put("type", line.getResourceType()).put("message", line.getMessage()));
        }
        answer(exchange, 202, new JSONObject().put("jobId", request.getJobId()).put("status", ICSRecreateManager.importStatus)
            .put("report", lines));
    }

    private JSONObject environment() throws Exception {
        ServerPlatformSupport platform = platform();
        String name = JMXFederationHelper.getLocalServerName();
        Port https = platform.getPortConfig(name).getHttpSslPort();
        return new JSONObject().put("serverName", name).put("domainName", platform.getDomainName())
            .put("adminServerName", platform.getAdminServerName()).put("serverUrl", url)
            .put("sslServerUrl", https == null ? JSONObject.NULL : https.getURLString())
            .put("javaVersion", System.getProperty("java.version")).put("osName", System.getProperty("os.name"))
            .put("selfLink", url + "/icsapis/v2/environment");
    }

    /** Its data source, and the purge retention of the process engine's space manager. */
    private JSONObject database() throws Exception {
        RetentionPeriod retention = BusinessTrackingHelper.getDBSpaceManager().getPurgeRetentionPeriod();
        try (Connection connection = dataSource().getConnection()) {
            DatabaseMetaData meta = connection.getMetaData();
            return new JSONObject().put("dataSource", DATA_SOURCE).put("url", meta.getURL()).put("userName", meta.getUserName())
                .put("databaseProductName", meta.getDatabaseProductName())
                .put("databaseProductVersion", meta.getDatabaseProductVersion()).put("driverName", meta.getDriverName())
                .put("driverVersion", meta.getDriverVersion())
                .put("retentionPeriod", new JSONObject().put("successRetentionValue", retention.getSuccessRetentionValue())
                    .put("faultRetentionValue", retention.getFaultRetentionValue()).put("unit", retention.getUnit().name()))
                .put("selfLink", url + "/icsapis/v2/environment/database");
        }
    }

    /** The server's health: it answers, its database answers or not, its integrations by state. */
    private JSONObject status() throws Exception {
        JSONObject status = new JSONObject().put("serverName", JMXFederationHelper.getLocalServerName()).put("serverUrl", url);
        try {
            JSONObject counts = counts();
            status.put("status", "HEALTHY").put("database", "UP").put("integrations", counts.getJSONObject("integrations"));
        } catch (Exception e) {
            status.put("status", "UNHEALTHY").put("database", "DOWN").put("databaseError", String.valueOf(e));
        }
        return status.put("selfLink", url + "/icsapis/v2/status");
    }

    private JSONObject usage() throws Exception {
        return counts().put("serverName", JMXFederationHelper.getLocalServerName()).put("selfLink", url + "/icsapis/v2/usage");
    }

    /** Integrations, connections and lookups stored: the total of each kind and its count by state. */
    private static JSONObject counts() throws Exception {
        String[][] kinds = { { "ICS_ProjectV2", "integrations" }, { "ICS_AppInstance", "connections" }, { "ICS_DVM", "lookups" } };
        JSONObject counts = new JSONObject();
        Map<String, String> byType = new HashMap<>();
        for (String[] kind : kinds) {
            counts.put(kind[1], new JSONObject().put("total", 0));
            byType.put(kind[0], kind[1]);
        }
        try (Connection connection = dataSource().getConnection(); PreparedStatement count = connection.prepareStatement(
            "SELECT RESOURCE_TYPE, PERSISTED_STATE, COUNT(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE IN (?, ?, ?) "
                + "GROUP BY RESOURCE_TYPE, PERSISTED_STATE")) {
            for (int i = 0; i < kinds.length; i++) {
                count.setString(i + 1, kinds[i][0]);
            }
            try (ResultSet rows = count.executeQuery()) {
                while (rows.next()) {
                    JSONObject kind = counts.getJSONObject(byType.get(rows.getString(1)));
                    kind.put(rows.getString(2) == null ? "NONE" : rows.getString(2), rows.getInt(3));
                    kind.put("total", kind.getInt("total") + rows.getInt(3));
                }
            }
        }
        return counts;
    }

    private static void connection(HttpExchange exchange, String code, String user) throws Exception {
        ICSAppInstance stored = (ICSAppInstance) store().read(code, (UUID) null, user);
        if (stored == null) {
            answer(exchange, 404, new JSONObject().put("title", "No connection " + code));
            return;
        }
        JSONArray properties = new JSONArray();
        ApplicationInstance instance = ApplicationInstanceDocument.Factory.parse(stored.getContent()).getApplicationInstance();
        if (instance.getConnectionProperties() != null) {
            for (NvPair property : instance.getConnectionProperties().getConnectionPropertyArray()) {
                properties.put(new JSONObject().put("propertyName", property.getName()).put("propertyValue", property.getValue())
                    .put("hasAttachment", false));
            }
        }
        // The connections stored here carry no security properties, hence no policy.
        answer(exchange, 200, new JSONObject().put("id", stored.getCode()).put("name", stored.getName())
            .put("status", instance.getStatus()).put("securityPolicy", "NONE")
            .put("adapterType", new JSONObject().put("name", stored.getAppTypeName()).put("displayName", stored.getAppTypeDisplayName()))
            .put("connectionProperties", properties).put("securityProperties", new JSONArray()));
    }

    private static void addAgentGroup(HttpExchange exchange, String code, byte[] body, String user) throws Exception {
        Map<String, String> form = form(exchange, body);
        if (store().readAgentDefinition(code, user) != null) {
            answer(exchange, 409, new JSONObject().put("title", "Agent group " + code + " exists"));
            return;
        }
        ICSAgentDefinition group = new ICSAgentDefinition();
        group.setCode(code);
        group.setName(form.getOrDefault("name", code));
        group.setDescription(form.get("description"));
        group.setVersion("01.00.0000");
        group.setContent("<agentGroup><name>" + xml(group.getName()) + "</name><description>" + xml(form.getOrDefault("description", ""))
            + "</description></agentGroup>");
        store().createAgentDefinition(group, user);
        answer(exchange, 200, new JSONObject().put("id", code).put("name", group.getName()));
    }

    private static void agentStatus(HttpExchange exchange, String group, String agent, String user) throws Exception {
        ICSAgentInstance stored = (ICSAgentInstance) store().readAgentInstance(agent, user);
        if (stored == null || !group.equals(stored.getAgentDefinitionCode())) {
            answer(exchange, 404, new JSONObject().put("title", "No agent " + agent + " in agent group " + group));
            return;
        }
        // Any agent stored in the group is reported as Active in this stub, whether or not it is
        // connected, while the real monitoring endpoint reports the agent's actual state.
        answer(exchange, 200, new JSONObject().put("id", agent).put("agentGroupId", group).put("displayStatus", "Active"));
    }

    private static void startSchedule(HttpExchange exchange, String code, String version, String user) throws Exception {
        ICSSchedule schedule = (ICSSchedule) store().readSchedule(code, version, user);
        if (schedule == null) {
            answer(exchange, 404, new JSONObject().put("title", "Integration " + code + " " + version + " has no schedule"));
            return;
        }
        // In this stub, starting only records a random request id and marks the stored schedule as
        // started; no run is submitted to a scheduler, unlike the real endpoint, which starts the
        // integration's scheduled runs.
        String requestId = UUID.randomUUID().toString();
        schedule.setESSRequestID(requestId);
        store().updateSchedule(schedule, ICSPersistenceManager.ScheduleUpdateType.SCHEDULE_START, user);
        answer(exchange, 200, new JSONObject().put("requestId", requestId));
    }

    private static void uploadCustomAdapter(HttpExchange exchange, byte[] jar) throws Exception {
        Manifest manifest;
        boolean entries;
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
            manifest = in.getManifest();
            entries = in.getNextJarEntry() != null;
        }
        if (manifest == null && !entries) {
            answer(exchange, 400, new JSONObject().put("title", "The upload is not an adapter jar"));
            return;
        }
        String title = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Title");
        String name = title != null ? title + ".jar"
            : "customadapter-" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(jar)).substring(0, 16) + ".jar";
        try (Connection connection = dataSource().getConnection();
             PreparedStatement delete = connection.prepareStatement("DELETE FROM CA_DEPLOYMENT WHERE ARTIFACT_NAME = ?");
             PreparedStatement insert = connection.prepareStatement("INSERT INTO CA_DEPLOYMENT (ARTIFACT_NAME, ARTIFACT) VALUES (?, ?)")) {
            delete.setString(1, name);
            delete.executeUpdate();
            insert.setString(1, name);
            insert.setBytes(2, jar);
            insert.executeUpdate();
        }
        answer(exchange, 201, new JSONObject().put("name", name));
    }

    /** activation/v1/integrations/{name}/{version}[/status|/deploymentStatus|/export]. */
    private static void integration(HttpExchange exchange, String method, String[] path, byte[] body) throws Exception {
        ActivationManager activation = activation(exchange);
        if (activation == null) {
            return;
        }
        String name = path[3];
        String version = path[4];
        String part = path.length > 5 ? path[5] : "";
        try {
            if ("PUT".equals(method) && path.length == 5) {
                String id = activation.activate(name, version, new ByteArrayInputStream(firstPart(exchange, body)));
                answer(exchange, 200, new JSONObject().put("activationId", id));
            } else if ("DELETE".equals(method) && path.length == 5) {
                activation.deactivate(name, version);
                answer(exchange, 200, new JSONObject().put("name", name).put("version", version));
            } else if ("GET".equals(method) && "status".equals(part)) {
                answer(exchange, 200, new ObjectMapper().writeValueAsString(activation.getStatus(name, version)));
            } else if ("GET".equals(method) && "deploymentStatus".equals(part)) {
                answer(exchange, 200, new ObjectMapper().writeValueAsString(activation.getDeploymentStatus(name, version)));
            } else if ("GET".equals(method) && "export".equals(part)) {
                byte[] zip = activation.exportIntegrationArtifacts(name, version);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, zip.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(zip);
                }
            } else {
                answer(exchange, 405, new JSONObject().put("title", method + " is not served there"));
            }
        } catch (Exception e) {
            refused(exchange, e);
        }
    }

    /** activation/v1/shared/{name}/{type}: a shared artifact (a lookup, a composite) deployed or undeployed. */
    private static void shared(HttpExchange exchange, String method, String name, String type, byte[] body) throws Exception {
        ActivationManager activation = activation(exchange);
        if (activation == null) {
            return;
        }
        try {
            if ("PUT".equals(method)) {
                activation.deployShared(name, type, new ByteArrayInputStream(firstPart(exchange, body)));
            } else if ("DELETE".equals(method)) {
                activation.undeployShared(name, type);
            } else {
                answer(exchange, 405, new JSONObject().put("title", method + " is not served there"));
                return;
            }
            answer(exchange, 200, new JSONObject().put("name", name).put("type", type));
        } catch (Exception e) {
            refused(exchange, e);
        }
    }

    private static ActivationManager activation(HttpExchange exchange) throws IOException {
        ActivationManager activation = LocalActivationHelper.getActivationManager();
        if (activation == null) {
            answer(exchange, 503, new JSONObject().put("title", "The activation service is not running"));
        }
        return activation;
    }

    /** The activation service's refusals as the REST form gives them: its code, 412 when busy, else 500. */
    private static void refused(HttpExchange exchange, Exception e) throws IOException {
        int code = e instanceof BadRequestException ? ((BadRequestException) e).getErrorCode()
            : e instanceof IllegalProjectStateException ? 412 : 500;
        answer(exchange, code, new JSONObject().put("title", String.valueOf(e.getMessage())));
    }

    /** The content of the first part of a multipart body. */
    private static byte[] firstPart(HttpExchange exchange, byte[] body) throws Exception {
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(body, exchange.getRequestHeaders().getFirst("Content-Type")));
        if (parts.getCount() == 0) {
            throw new BadRequestException(400, "The request holds no archive");
        }
        try (InputStream in = parts.getBodyPart(0).getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, String> form(HttpExchange exchange, byte[] body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(body, exchange.getRequestHeaders().getFirst("Content-Type")));
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            String[] disposition = part.getHeader("Content-Disposition");
            if (disposition != null) {
                try (InputStream in = part.getInputStream()) {
                    fields.put(new ContentDisposition(disposition[0]).getParameter("name"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static ICSPersistenceManager store() {
        return ICSPersistenceManagerFactory.getPersistenceManagerV2();
    }

    private static DataSource dataSource() throws Exception {
        return (DataSource) new InitialContext().lookup(DATA_SOURCE);
    }

    private static ServerPlatformSupport platform() throws Exception {
        return ServerPlatformSupportFactory.getInstance();
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
