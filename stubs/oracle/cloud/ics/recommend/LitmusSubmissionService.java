// Stand-in for the recommendation engine's recording-submission service: an HTTP server on this
// machine that takes POST <base>litmus/v1/submission/upload (multipart/form-data with basic
// authentication: form fields and one "file" part) and keeps each submission it receives in a
// folder of its own, <ics.litmus.submission.dir>/<submissionId>/ (setting ics.litmus.submission.dir,
// env ICS_LITMUS_SUBMISSION_DIR, default <java.io.tmpdir>/ics-litmus-submissions): the uploaded file
// under its file name and the fields, with the user who sent them, in submission.properties. It
// answers {"submissionId", "filePath", "nodeName"}. The code finds it through the setting
// RecommendationEngineQueryURL, which getQueryUrl() gives.
package oracle.cloud.ics.recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import javax.mail.BodyPart;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.json.JSONObject;

public final class LitmusSubmissionService {

    private static final String CONTEXT = "/oracle.cloud.ics.recommend/";
    private static final String UPLOAD = "/litmus/v1/submission/upload";

    private final HttpServer server;

    private LitmusSubmissionService(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on this machine's loopback address; port 0 takes a free one. */
    public static LitmusSubmissionService start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(UPLOAD, LitmusSubmissionService::upload);
        server.start();
        return new LitmusSubmissionService(server);
    }

    /** The recommendation engine's query URL, from which the code derives the upload URL. */
    public String getQueryUrl() {
        return "http://localhost:" + server.getAddress().getPort() + CONTEXT + "query";
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder that holds the submissions received. */
    public static File getFolder() {
        String folder = System.getProperty("ics.litmus.submission.dir");
        if (folder == null || folder.isEmpty()) {
            folder = System.getenv("ICS_LITMUS_SUBMISSION_DIR");
        }
        if (folder == null || folder.isEmpty()) {
            folder = new File(System.getProperty("java.io.tmpdir"), "ics-litmus-submissions").getPath();
        }
        return new File(folder);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        try (exchange) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "Only POST is served");
                return;
            }
            if (authorization == null || !authorization.startsWith("Basic ")) {
                answer(exchange, 401, "Basic authentication is required");
                return;
            }
            if (contentType == null || !contentType.startsWith("multipart/form-data")) {
                answer(exchange, 415, "multipart/form-data is required");
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            Properties fields = new Properties();
            fields.setProperty("user", credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials);
            byte[] file = null;
            MimeMultipart form = new MimeMultipart(new ByteArrayDataSource(body, contentType));
            for (int i = 0; i < form.getCount(); i++) {
                BodyPart part = form.getBodyPart(i);
                String[] disposition = part.getHeader("Content-Disposition");
                String name = disposition == null ? null : new ContentDisposition(disposition[0]).getParameter("name");
                try (InputStream in = part.getInputStream()) {
                    if ("file".equals(name)) {
                        file = in.readAllBytes();
                    } else if (name != null) {
                        fields.setProperty(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
            if (file == null) {
                answer(exchange, 400, "The submission holds no file");
                return;
            }
            String submissionId = UUID.randomUUID().toString();
            File folder = new File(getFolder(), submissionId);
            Files.createDirectories(folder.toPath());
            File stored = new File(folder, new File(fields.getProperty("fileName", "submission.iar")).getName());
            Files.write(stored.toPath(), file);
            try (Writer out = Files.newBufferedWriter(new File(folder, "submission.properties").toPath(), StandardCharsets.UTF_8)) {
                fields.store(out, null);
            }
            JSONObject reply = new JSONObject();
            reply.put("submissionId", submissionId);
            reply.put("filePath", stored.getPath());
            reply.put("nodeName", InetAddress.getLocalHost().getHostName());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            answer(exchange, 200, reply.toString());
        } catch (Exception e) {
            if (exchange.getResponseCode() == -1) {
                answer(exchange, 500, String.valueOf(e));
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
