// Stand-in for the next-action prediction service (GET <prediction-service-url>/prediction?pattern=<flow JSON>):
// a JDK HTTP server on this machine. It learns from the flows POSTed to /flows and, for a pattern, proposes the
// activities that followed the same sequence of top-level activity types in those flows, most frequent first.
// Port: setting ics.prediction.port (system property, then environment ICS_PREDICTION_PORT), default 7380.
package oracle.cloud.integration.prediction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictionService {

    private final List<JSONArray> flows = new ArrayList<>();
    private HttpServer server;

    public static int port() {
        String port = System.getProperty("ics.prediction.port", System.getenv("ICS_PREDICTION_PORT"));
        return Integer.parseInt(port == null ? "7380" : port);
    }

    public synchronized PredictionService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
        server.createContext("/flows", exchange -> {
            learn(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            reply(exchange, 201, "{}");
        });
        server.createContext("/prediction", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String pattern = query == null || !query.startsWith("pattern=") ? "{}"
                    : URLDecoder.decode(query.substring("pattern=".length()), StandardCharsets.UTF_8);
            reply(exchange, 200, predict(new JSONObject(pattern)).toString());
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Keeps the top-level activities of a flow JSON ({"orchestration":{"activities":[...]}}). */
    public synchronized void learn(JSONObject flow) {
        flows.add(topLevel(flow));
    }

    /** The pattern with the candidates for the next position attached as nextSteps to its first activity. */
    synchronized JSONObject predict(JSONObject pattern) {
        JSONArray activities = topLevel(pattern);
        int position = activities.length();
        Map<String, JSONObject> byType = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONArray flow : flows) {
            if (flow.length() > position && samePrefix(flow, activities, position)) {
                JSONObject next = flow.getJSONObject(position);
                String key = next.optString("type") + "|" + next.optString("application") + "|" + next.optString("parallel");
                byType.putIfAbsent(key, next);
                counts.merge(key, 1, Integer::sum);
            }
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        keys.sort((a, b) -> counts.get(b) - counts.get(a));
        JSONArray candidates = new JSONArray();
        for (String key : keys) {
            candidates.put(byType.get(key));
        }
        JSONObject anchor = position > 0 ? new JSONObject(activities.getJSONObject(0).toString()) : new JSONObject().put("type", "START");
        anchor.put("nextSteps", new JSONObject().put(String.valueOf(position), candidates));
        JSONArray answered = new JSONArray().put(anchor);
        for (int i = 1; i < position; i++) {
            answered.put(activities.get(i));
        }
        JSONObject orchestration = new JSONObject().put("type", "ORCHESTRATION").put("activities", answered);
        return new JSONObject().put("normalizedPrediction", new JSONObject().put("patternWithNextStep",
                new JSONObject().put("pattern", new JSONObject().put("orchestration", orchestration))));
    }

    private static boolean samePrefix(JSONArray flow, JSONArray pattern, int length) {
        for (int i = 0; i < length; i++) {
            if (!flow.getJSONObject(i).optString("type").equals(pattern.getJSONObject(i).optString("type"))) {
                return false;
            }
        }
        return true;
    }

    /** The orchestration's activities, or those inside its GLOBAL_TRY when it has one. */
    private static JSONArray topLevel(JSONObject flow) {
        JSONObject orchestration = flow.optJSONObject("orchestration");
        JSONArray activities = orchestration == null ? new JSONArray() : orchestration.optJSONArray("activities");
        if (activities == null) {
            return new JSONArray();
        }
        for (int i = 0; i < activities.length(); i++) {
            JSONObject activity = activities.getJSONObject(i);
            if ("GLOBAL_TRY".equals(activity.optString("type")) && activity.has("activities")) {
                return activity.getJSONArray("activities");
            }
        }
        return activities;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
