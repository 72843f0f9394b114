/*
 * Starts a PredictionService in-process and teaches it a few flows. It then asks the AI/ML manager
 * for the next actions after a given activity of a new flow, checking how many come back, their
 * order and their display fields in the returned JSON array. Each prediction test stops the
 * service in a finally block, so a failed assertion does not leave it running. A third test
 * captures standard output while ForEachICSAction.main runs and compares the printed lines.
 */
package com.oracle.ics.abstraction.api.ml.prediction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.ics.abstraction.api.ml.prediction.translation.ForEachICSAction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.cloud.integration.prediction.PredictionService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Next actions predicted for a flow by the prediction service stand-in, shown through action-properties.json. */
class NextActionPredictionTest {

    /**
     * Builds a minimal orchestration whose activities are parsed from the given JSON strings. Each
     * activity gets the id "a" plus its index, so the third activity is "a2", the id the tests
     * pass to predictNextActions.
     */
    static JSONObject flow(String... activities) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < activities.length; i++) {
            list.put(new JSONObject(activities[i]).put("id", "a" + i));
        }
        return new JSONObject().put("orchestration", new JSONObject().put("type", "ORCHESTRATION").put("activities", list));
    }

    @Test
    void predictsWhatFollowedTheSameStepsElsewhere() throws Exception {
        String receive = "{\"type\":\"RECEIVE\"}", assign = "{\"type\":\"ASSIGNMENT\"}";
        String mail = "{\"type\":\"INVOKE\",\"application\":\"gmail\",\"BusinessObject\":[\"Mail\"],\"Operation\":[\"send\"]}";
        String loop = "{\"type\":\"FOR\",\"xpathExpression\":\"$Read/ns1:Resp/ns2:rows/ns2:row\",\"parallel\":\"true\"}";
        PredictionService service = new PredictionService().start();
        try {
            // Four flows are learned. Receive then assign is followed once by the parallel loop
            // and twice by the mail invoke, while the logger follows receive alone.
            service.learn(flow(receive, assign, loop));
            service.learn(flow(receive, assign, mail));
            service.learn(flow(receive, assign, mail));
            service.learn(flow(receive, "{\"type\":\"LOGGER\"}"));
            // The asked flow shares the receive–assign start but ends in a notification, and
            // predictions are requested after a2 with room for five.
            JSONArray next = new JSONArray(ICSAIMLManagerFactory.getInstance()
                    .predictNextActions(flow(receive, assign, "{\"type\":\"NOTIFICATION\"}"), "a2", 5));
            // Only two come back, with the mail invoke ahead of the loop: the twice-seen step
            // ranks above the once-seen one. The logger, which followed a different start, is not
            // returned.
            assertEquals(2, next.length());
            assertEquals("Invoke gmail", next.getJSONObject(0).getString("label"));
            assertEquals("Invoke Mail send", next.getJSONObject(0).getString("actionText"));
            assertEquals("/images/gmail/google_gmail_32.png", next.getJSONObject(0).getString("img"));
            // The loop's text is derived from its xpath: "$Read/ns1:Resp/ns2:rows/ns2:row" loses
            // the leading variable and every namespace prefix, giving "Resp/rows/row". Because
            // parallel is "true", " (parallel)" is appended.
            assertEquals("For each Resp/rows/row (parallel)", next.getJSONObject(1).getString("actionText"));
        } finally {
            service.stop();
        }
    }

    @Test
    void predictionsFollowTheCountAskedForAndTypesOfAnyCase() throws Exception {
        String receive = "{\"type\":\"RECEIVE\"}", wait = "{\"type\":\"WAIT\"}";
        PredictionService service = new PredictionService().start();
        try {
            // STITCH follows receive–wait twice and lower-case logger once, so two distinct next
            // steps are known.
            service.learn(flow(receive, wait, "{\"type\":\"STITCH\"}"));
            service.learn(flow(receive, wait, "{\"type\":\"STITCH\"}"));
            service.learn(flow(receive, wait, "{\"type\":\"logger\"}"));
            ICSAIMLManager ml = ICSAIMLManagerFactory.getInstance();
            // With a limit of 1, exactly one prediction comes back although two were learned.
            assertEquals(1, new JSONArray(ml.predictNextActions(flow(receive, wait, "{\"type\":\"THROW\"}"), "a2", 1)).length());
            // the same flow asked again for more: both learned next steps, the lower-case one too
            JSONArray next = new JSONArray(ml.predictNextActions(flow(receive, wait, "{\"type\":\"THROW\"}"), "a2", 5));
            // The printed array is the failure message, so a wrong count shows which actions came
            // back.
            assertEquals(2, next.length(), next.toString());
        } finally {
            service.stop();
        }
    }

    @Test
    void forEachMainPrintsItsTwoResults() {
        // System.out is swapped for a buffer and restored in finally, so later tests print
        // normally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ForEachICSAction.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // main is expected to print exactly two lines, each ending in the platform line separator.
        assertEquals("ReadResponse/pslcenters/pslcenter" + System.lineSeparator() + "sequence" + System.lineSeparator(), printed.toString());
    }
}
