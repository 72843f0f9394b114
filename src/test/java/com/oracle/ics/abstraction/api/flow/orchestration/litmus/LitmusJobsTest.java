/*
 * Drives one integration, stored once for the class under a unique code, through the litmus
 * manager's capture, generation, flag, playback and submission jobs. Setup puts temporary folders,
 * pod and tenant names and the submission service's query URL into system properties. It stores a
 * credential and creates the project from quote-project.xml with its code substituted. Teardown
 * stops the service, cleans the stored data, clears each property it set and resets the activation
 * manager field. The message and record helpers build the payload maps the manager reads and
 * capture a three-step quote before generating its test artifacts. Playback tests store their own
 * orders orchestration under a derived code.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.operation.ActivationJobsTest;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import oracle.cloud.ics.recommend.LitmusSubmissionService;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.management.facade.tst.TestCaseResult;
import oracle.soa.management.facade.tst.TestRunResults;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The recorded-test jobs of one integration made here, each from the litmus manager: capture,
 * test artifacts, the recordings and their flag, playback with its results and asserts, and
 * submission to the stand-in submission service.
 */
public class LitmusJobsTest {

    /**
     * The one version used for every project, recording and lookup in the class.
     */
    static final String VERSION = "01.00.0000";
    /**
     * Reply payload template where %s is the price; record fills it once for the pricing reply and
     * once for the flow's reply.
     */
    static final String PRICE = "<q:Price xmlns:q='urn:quote'>%s</q:Price>";
    /**
     * Unique for each run: QUOTE_ plus the current milliseconds in base 36, upper-cased, which
     * keeps rows stored by earlier runs from clashing.
     */
    static String code;
    static Path work;
    static LitmusSubmissionService submissions;
    static ICSLitmusManager manager;
    /**
     * Names of the properties set in setup, so teardown clears exactly those and no others.
     */
    static final List<String> SETTINGS = new ArrayList<>();

    @BeforeAll
    static void integration() throws Exception {
        work = Files.createTempDirectory("litmus");
        // Started before the settings are built, because its query URL is one of them.
        submissions = LitmusSubmissionService.start(0);
        String[] settings = { "ICS_TMP_DIR", work.resolve("tmp").toString(), "ics.soa.dir", work.resolve("soa").toString(),
                              "ics.litmus.submission.dir", work.resolve("submissions").toString(), "InstanceName", "pod1",
                              "TenantId", "tenant1", "RecommendationEngineQueryURL", submissions.getQueryUrl() };
        // The settings are name/value pairs, so the loop steps by two; an odd-length array would
        // throw on settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
            SETTINGS.add(settings[i]);
        }
        // The user name stored here, "submitter", is what the submission test later reads back as
        // the user field.
        new ICSCredentialStore().createCSFData("RECOMMENDATIONENGINE_APPID", "submitter", "secret");

        code = "QUOTE_" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String xml = new String(Files.readAllBytes(Paths.get(
            "src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/litmus/quote-project.xml")), "UTF-8")
            .replace("QUOTE_ECHO", code);
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode(code);
        project.setVersion(VERSION);
        project.setName(code);
        StoreJobData.seedConnections(code + "_");
        ICSPersistenceManagerFactory.getPersistenceManagerV2().create(project, "tester");
        // One manager is shared by every test; the recordings of different tests are told apart by
        // test case name or by integration code.
        manager = ICSLitmusManagerFactory.getLitmusManager();
    }


    @AfterAll
    static void stop() throws Exception {
        submissions.stop();
        StoreJobData.clean(code);
        // Clears only the properties listed in SETTINGS; the feature switch used by the
        // refused-playback test is reset inside that test.
        SETTINGS.forEach(System::clearProperty);
        // The activation service of the JVM keeps the folder it started with: the next class that
        // activates starts its own, under its own settings.
        Field service = LocalActivationHelper.class.getDeclaredField("activationManager");
        service.setAccessible(true);
        // The null target works only because the field is static; clearing it affects the whole
        // JVM.
        service.set(null, null);
    }

    /**
     * Builds one capture in the map shape recordPayload reads. The operation depends on the
     * reference: "Pricing" gives price and anything else gives quote. elementName is cut from the
     * payload, from character 3 up to the first space. So "<q:Price xmlns..." gives "Price". The
     * payload must therefore contain a space past index 3, or substring throws.
     */
    static Map<String, String> message(String testCase, String type, String reference, String partName,
                                       String payload, String activity, String variable) {
        Map<String, String> message = new HashMap<>();
        message.put("testCaseName", testCase);
        message.put("serviceOrReferenceName", reference);
        message.put("payload", payload);
        message.put("type", type);
        message.put("operation", reference.equals("Pricing") ? "price" : "quote");
        message.put("partName", partName);
        message.put("nameSpace", "urn:quote");
        message.put("msgContextName", partName);
        message.put("elementName", payload.substring(3, payload.indexOf(' ')));
        // The activity plus _id, for example reply_1_id; the generated BPEL test description
        // embeds it, as in G1$reply_1_id$trigger_response$reply_1$out$response.
        message.put("actionId", activity + "_id");
        message.put("varName", variable);
        message.put("activityName", activity);
        message.put("isAsyncFlow", "false");
        // Every capture carries this tracking value, which the recording later reports as order-7.
        message.put("primaryTrackingField", "order-7");
        return message;
    }

    /** Records a quote: the trigger's request, the pricing reply, and the reply the flow gave. */
    static void record(String testCase, String priced, String replied) throws Exception {
        record(code, testCase, priced, replied);
    }

    /**
     * Three captures in flow order (trigger request, pricing response, trigger response), then
     * artifact generation. Generation is called on ICSLitmusManagerImpl, so the shared manager is
     * cast to it.
     */
    static void record(String code, String testCase, String priced, String replied) throws Exception {
        manager.recordPayload(code, VERSION, message(testCase, "trigger_request", "Trigger", "request",
                                                     "<q:Ask xmlns:q='urn:quote'>widget</q:Ask>", "receive_1", "in"));
        manager.recordPayload(code, VERSION, message(testCase, "invoke_response", "Pricing", "response",
                                                     String.format(PRICE, priced), "invoke_1", "priced"));
        manager.recordPayload(code, VERSION, message(testCase, "trigger_response", "Trigger", "response",
                                                     String.format(PRICE, replied), "reply_1", "out"));
        ((ICSLitmusManagerImpl) manager).generateCompositeTestArtifacts(code, VERSION, testCase);
    }

    @Test
    public void capturesTwoPayloadsOfATestCase() throws Exception {
        Map<String, String> reply = message("C1", "trigger_response", "Trigger", "response",
                                            String.format(PRICE, "42"), "reply_1", "out");
        reply.put("location", "adapter");
        manager.recordPayload(code, VERSION, message("C1", "trigger_request", "Trigger", "request",
                                                     "<q:Ask xmlns:q='urn:quote'>widget</q:Ask>", "receive_1", "in"));
        manager.recordPayload(code, VERSION, reply);
        // Until artifacts are generated, captures are kept as one JSON line per payload in
        // tmp/apilayer/Litmus/<code>_<version>/<case>/<case>.json.
        List<String> lines = Files.readAllLines(work.resolve("tmp/apilayer/Litmus/" + code + "_" + VERSION + "/C1/C1.json"));
        assertEquals(2, lines.size());
        // The first capture sets no location and is expected to get "API"; the second keeps the
        // "adapter" value put on its map.
        assertTrue(lines.get(0).contains("\"type\":\"trigger_request\"") && lines.get(0).contains("\"location\":\"API\""));
        assertTrue(lines.get(1).contains("\"referenceName\":\"Trigger\"") && lines.get(1).contains("\"location\":\"adapter\""));
    }

    @Test
    public void generatesTheTestFilesOfARecording() throws Exception {
        // A second invoke that failed: its request is emulated by the fault it got.
        manager.recordPayload(code, VERSION, message("G1", "invoke_request", "Stock", "request",
                                                     "<q:Ask xmlns:q='urn:quote'>widget</q:Ask>", "invoke_2", "asked"));
        manager.recordPayload(code, VERSION, message("G1", "invoke_fault", "Stock", "fault",
                                                     "<q:Fault xmlns:q='urn:quote'>faultName: {{http://schemas.oracle.com/bpel/extension}" +
                                                     "remoteFault} CODE=<code>503</code> SUMMARY=<summary>down</summary> " +
                                                     "DETAIL=<detail>late</detail></DETAIL> </q:Fault>", "invoke_2", "fault"));
        // The two Stock captures come first; record then adds the trigger, pricing and reply
        // captures and generates the test files.
        record("G1", "42", "42");
        ICSLitmusRecord recording = manager.getRecording(code, VERSION, "G1");
        assertEquals("READY", recording.getDeploymentState());
        assertEquals("RecordName_G1", recording.getDisplayTestName());
        assertEquals("order-7", recording.getTrackingField());
        String compositeTest = recording.getCompositeTestFile();
        // The playback composite is expected to be named code plus _ORCL_LTPB, with "!" and the
        // version in its DN.
        assertTrue(compositeTest.contains("compositeDN=\"" + code + "_ORCL_LTPB!" + VERSION + "\""));
        assertTrue(compositeTest.contains("wireSource=\"" + code + "_ORCL_LTPB/Pricing\""));
        assertTrue(compositeTest.contains("filePath=\"testG1.xml\""));
        String stock = compositeTest.substring(compositeTest.indexOf("wireSource=\"" + code + "_ORCL_LTPB/Stock\""));
        // After the Stock wire, the first action is expected to emulate a remoteFault with a
        // namespace prefix, and its message parts are named CODE, SUMMARY or DETAIL after the
        // fields of the fault text.
        assertTrue(stock.matches("(?s)[^>]*><emulate><fault [^>]*faultName=\"\\w+:remoteFault\"><message><part partName=\"(CODE|SUMMARY|DETAIL)\".*"));
        // Equal first and last positions mean the Stock wire appears only once, even though both a
        // request and a fault were captured for it.
        assertEquals(compositeTest.indexOf("/Stock\""), compositeTest.lastIndexOf("/Stock\""));
        assertTrue(recording.getBpelTestFile().contains("<description>G1$reply_1_id$trigger_response$reply_1$out$response</description>"));
        // Generating the artifacts removes the case's capture folder.
        assertFalse(work.resolve("tmp/apilayer/Litmus/" + code + "_" + VERSION + "/G1").toFile().exists());
    }

    @Test
    public void emulatesARemoteFaultWhoseDetailEndsTheRecord() throws Exception {
        manager.recordPayload(code, VERSION, message("F1", "invoke_request", "Stock", "request",
                                                     "<q:Ask xmlns:q='urn:quote'>widget</q:Ask>", "invoke_2", "asked"));
        Map<String, String> fault = message("F1", "invoke_fault", "Stock", "fault",
                                            "faultName: {{http://schemas.oracle.com/bpel/extension}remoteFault} CODE=<code>503</code> " +
                                            "SUMMARY=<summary>down</summary> DETAIL=<detail>late</detail></DETAIL>", "invoke_2", "fault");
        // The payload is bare fault text, so the elementName that message derives from it
        // ("ltName:") is replaced.
        fault.put("elementName", "Fault");
        manager.recordPayload(code, VERSION, fault);
        record("F1", "42", "42");
        String compositeTest = manager.getRecording(code, VERSION, "F1").getCompositeTestFile();
        String stock = compositeTest.substring(compositeTest.indexOf("wireSource=\"" + code + "_ORCL_LTPB/Stock\""));
        for (String part : new String[] { "CODE", "SUMMARY", "DETAIL" }) {
            // Searched only up to the first </wireActions>, so each part must sit inside the Stock
            // wire's own actions, including DETAIL, whose closing tag ends the fault text.
            assertTrue(stock.substring(0, stock.indexOf("</wireActions>")).contains("<part partName=\"" + part + "\">"), stock);
        }
    }

    @Test
    public void readsTheAssertOfAReplyWithoutAPart() throws Exception {
        manager.recordPayload(code, VERSION, message("A1", "trigger_request", "Trigger", "request",
                                                     "<q:Ask xmlns:q='urn:quote'>widget</q:Ask>", "receive_1", "in"));
        // The empty part name captures the reply without a part.
        manager.recordPayload(code, VERSION, message("A1", "trigger_response", "Trigger", "",
                                                     String.format(PRICE, "42"), "reply_1", "out"));
        ((ICSLitmusManagerImpl) manager).generateCompositeTestArtifacts(code, VERSION, "A1");
        String bpelTest = manager.getRecording(code, VERSION, "A1").getBpelTestFile();
        // 13 is the length of "<description>", so the substring is exactly the text between the
        // tags.
        String description = bpelTest.substring(bpelTest.indexOf("<description>") + 13, bpelTest.indexOf("</description>"));
        ICSAssertion assertion = manager.getAssertionDetails(description);
        // With no part, the last field is empty, which leaves the trailing space in the expected
        // string.
        assertEquals("A1 trigger_response reply_1 out ", assertion.getInstanceId() + " " + assertion.getRecordType() +
                     " " + assertion.getActivityName() + " " + assertion.getVariableName() + " " + assertion.getPartName());
    }

    /** A playback refused for want of a recording does not leave the integration marked as playing. */
    @Test
    public void refusedPlaybackLeavesTheIntegrationFreeToPlay() throws Exception {
        // A second integration, code plus F, that has no recordings at all, so playing back the ID
        // NONE has to be refused.
        String free = code + "F";
        String xml = new String(Files.readAllBytes(Paths.get(
            "src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/litmus/quote-project.xml")), "UTF-8")
            .replace("QUOTE_ECHO", free);
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode(free);
        project.setVersion(VERSION);
        project.setName(free);
        StoreJobData.seedConnections(free + "_");
        ICSPersistenceManagerFactory.getPersistenceManagerV2().create(project, "tester");
        // The feature is switched on for this test only and switched back off in the finally
        // block.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus-with-adapters", "true");
        try {
            // Refused twice with the same message: the second attempt shows that the first refusal
            // did not leave the integration marked as playing.
            for (int attempt = 0; attempt < 2; attempt++) {
                ICSAbstractionException refused = assertThrows(ICSAbstractionException.class,
                    () -> manager.invokeLitmusTest(free, VERSION, Arrays.asList("NONE"), false));
                assertTrue(refused.getMessage().startsWith("No recordings with Record ID NONE"), refused.getMessage());
            }
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.litmus-with-adapters", "false");
        }
    }

    @Test
    public void listsReadsFlagsRenamesAndDeletesRecordings() throws Exception {
        record("R1", "7", "7");
        record("R2", "8", "8");
        assertTrue(manager.updateLitmusFlag(code, VERSION, true));
        assertTrue(manager.readLitmusFlag(code, VERSION));
        // Setting the flag to the value it already holds throws instead of returning.
        assertThrows(ICSAbstractionException.class, () -> manager.updateLitmusFlag(code, VERSION, true));
        assertTrue(manager.hasRecordings(code, VERSION));
        assertTrue(manager.hasNewRecordings(code, VERSION));

        ICSLitmusRecord recording = manager.getRecording(code, VERSION, "R1");
        recording.setDisplayTestName("Quote_seven");
        recording.setDescription("asks for a widget");
        assertTrue(manager.updateLitmusRecordingsOfFlow(recording));
        assertEquals("Quote_seven", manager.getRecording(code, VERSION, "R1").getDisplayTestName());
        ICSLitmusRecord other = manager.getRecording(code, VERSION, "R2");
        other.setDisplayTestName("Quote_seven");
        // Display names must be unique within the flow, and "Quote_seven" is already taken by R1.
        assertThrows(ICSAbstractionException.class, () -> manager.updateLitmusRecordingsOfFlow(other));
        other.setDisplayTestName("8 quote");
        // "8 quote" is refused as well, though no other recording uses it.
        assertThrows(ICSAbstractionException.class, () -> manager.updateLitmusRecordingsOfFlow(other));

        // A set that names an unknown ID throws, and R2 is still present afterwards, so no part of
        // that set was deleted.
        assertThrows(ICSAbstractionException.class,
                     () -> manager.deleteLitmusRecording(code, VERSION, Set.of("R2", "NONE")));
        assertTrue(manager.hasRecordingWithRecordingId(code, VERSION, "R2"));
        assertTrue(manager.deleteLitmusRecording(code, VERSION, Set.of("R1", "R2")));
        assertFalse(manager.hasRecordingWithRecordingId(code, VERSION, "R1"));
        // Resets the flag that this test turned on.
        assertTrue(manager.updateLitmusFlag(code, VERSION, false));
    }

    /**
     * The orders orchestration of the process-generation tests stored under the code as the
     * activation tests store it (their helper: the files of operation/orders over bpel/orders),
     * its two connections those seeded here.
     */
    static void orders(String orders) throws Exception {
        // Template for a jca resource entry taking a name and a location suffix: "orders" with
        // "1/outbound_1/orders" gives ../resources/application_1/outbound_1/orders.jca.
        String jca = "<resource name=\"%s_jca\" type=\"jca\" location=\"../resources/application_%s.jca\"/>";
        Path bpel = Paths.get("src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/bpel/orders");
        // replaceFirst turns the first <code>soap</code> into code_SOAP, and replace then turns
        // every remaining one into code_REST. The other edits add percentComplete 100 after the
        // cversion and put a jca resource after the outbound orders.xsd entry and after the first
        // inbound backend.wsdl entry.
        String xml = new String(Files.readAllBytes(bpel.resolve("orders-project.xml")), "UTF-8")
            .replace("ORDERS_ORCH", orders).replaceFirst("<code>soap</code>", "<code>" + code + "_SOAP</code>")
            .replace("<code>soap</code>", "<code>" + code + "_REST</code>")
            .replace("<cversion>1</cversion>", "<cversion>1</cversion><percentComplete>100</percentComplete>")
            .replace("outbound_1/orders.xsd\"/>", "outbound_1/orders.xsd\"/>" + String.format(jca, "orders", "1/outbound_1/orders"))
            .replaceFirst("inbound_1/backend.wsdl\"/>", "inbound_1/backend.wsdl\"/>" + String.format(jca, "backend", "2/inbound_1/backend"));
        // Stored as an orchestration, with the files of operation/orders laid over those of
        // bpel/orders.
        ActivationJobsTest.stored(xml, orders, ICSProject.MEPType.ORCHESTRATION, "-",
                                  Paths.get("src/test/java/com/oracle/ics/abstraction/api/operation/orders"), bpel);
    }

    @Test
    public void playsRecordingsBackWithTheirRecordedResultsAndAsserts() throws Exception {
        String orders = code + "ORD";
        orders(orders);
        record(orders, "P1", "42", "42");
        record(orders, "P2", "42", "99");
        // Fresh recordings count as new until a playback runs.
        assertTrue(manager.hasNewRecordings(orders, VERSION));

        // New recordings: the playback copy is activated with their test files, then run.
        TestRunResults run = manager.invokeLitmusTest(orders, VERSION, Arrays.asList("P1", "P2"), false);
        assertFalse(manager.hasNewRecordings(orders, VERSION));
        Map<String, String> outcomes = new TreeMap<>();
        for (TestCaseResult result : run.getTestSuiteResults().get(0).getTestResults()) {
            outcomes.put(result.getTestName(), result.getStatus().toString());
        }
        // The TreeMap sorts by test name, so the string comparison does not depend on run order;
        // each test is named "test" plus its record ID. P1 recorded equal pricing and reply values
        // (42 and 42), while P2 recorded 42 and 99.
        assertEquals("{testP1=Passed, testP2=Failed}", outcomes.toString());
        assertEquals("Passed", manager.getRecording(orders, VERSION, "P1").getTestCaseResultStatus());
        assertEquals("Failed", manager.getRecording(orders, VERSION, "P2").getTestCaseResultStatus());

        String bpelTest = manager.getRecording(orders, VERSION, "P2").getBpelTestFile();
        String description = bpelTest.substring(bpelTest.indexOf("<description>") + 13, bpelTest.indexOf("</description>"));
        ICSAssertion assertion = manager.getAssertionDetails(description);
        // This reply was captured with the part "response", so the last field is filled, unlike
        // the partless reply above.
        assertEquals("P2 trigger_response reply_1 out response", assertion.getInstanceId() + " " + assertion.getRecordType() +
                     " " + assertion.getActivityName() + " " + assertion.getVariableName() + " " + assertion.getPartName());
    }

    /** A recording whose name begins another's is played back and gets the status of its own test only. */
    @Test
    public void playbackKeepsTheStatusOfARecordingWhoseNameBeginsAnother() throws Exception {
        String orders = code + "PRE";
        orders(orders);
        // N12 is recorded first and its name begins with N1, yet each status must land only on its
        // own recording.
        record(orders, "N12", "42", "99");
        record(orders, "N1", "42", "42");
        manager.invokeLitmusTest(orders, VERSION, Arrays.asList("N1", "N12"), false);
        assertEquals("Passed", manager.getRecording(orders, VERSION, "N1").getTestCaseResultStatus());
        assertEquals("Failed", manager.getRecording(orders, VERSION, "N12").getTestCaseResultStatus());
        // Playing back N1 alone runs its own test only.
        TestRunResults run = manager.invokeLitmusTest(orders, VERSION, Arrays.asList("N1"), false);
        // Playing N1 alone yields exactly one result, so N12 is not picked up by its shared
        // prefix.
        assertEquals(1, run.getTestSuiteResults().get(0).getTestResults().size());
    }

    @Test
    public void submitsRecordingsAndCountsTheSubmissions() throws Exception {
        record("S1", "5", "5");
        String first = manager.submitRecordings(code, VERSION, "tester", "owner@mail.example", "two quotes");
        String second = manager.submitRecordings(code, VERSION, "tester", "owner@mail.example", "again");
        // Both submissions are counted against the integration's major version.
        assertEquals(2, manager.getSubmissionCountForTheIntegrationMajorVersion(code, VERSION));
        // The returned value names the folder the service received the files in; the two
        // submissions must name different folders.
        File received = new File(LitmusSubmissionService.getFolder(), first);
        assertTrue(new File(received, code + "_" + VERSION + ".iar").isFile());
        Properties fields = new Properties();
        try (FileReader in = new FileReader(new File(received, "submission.properties"))) {
            fields.load(in);
        }
        // user is expected to be the stored credential's user name rather than the "tester" passed
        // in, and podName is taken from the InstanceName setting.
        assertEquals("submitter two quotes pod1", fields.getProperty("user") + " " + fields.getProperty("description") +
                     " " + fields.getProperty("podName"));
        assertFalse(first.equals(second));
    }
}
