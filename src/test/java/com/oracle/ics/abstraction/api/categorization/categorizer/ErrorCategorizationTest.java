/*
 * Runs failure texts through the "activation" and "import" error categorizers and checks the
 * formatted messages. It also checks that the rule file covers the categorizer's operations, and
 * what categorization stores on an integration's resource row. The helper categorize builds a
 * context map for integration ORDERS, version 01.00.0000, and renders the chosen operation as
 * text. Two tests create database content first and remove it in finally blocks, so a failed
 * assertion leaves no integration or row behind.
 */
package com.oracle.ics.abstraction.api.categorization.categorizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperation;
import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import oracle.ics.common.utils.ICSCommonUtils;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Activation and import failures classified with the rule files of the install folder. */
class ErrorCategorizationTest {

    /**
     * Passes the failure text as both message arguments of the context map, with "u1" last.
     * Whatever operation object the categorizer picks is then turned into its formatted error
     * stack.
     */
    static String categorize(String failure) {
        Object op = ICSErrorsCategorizerFactory.getErrorsCategorizer("activation")
                .categorize(ICSCategorizationUtil.getContextMapForCategorization("01.00.0000", "ORDERS", failure, failure, "u1"));
        return ICSCategorizationUtil.getFormattedErrorStackFromCategoryObject(op);
    }

    @Test
    void activationFailuresGetTheirCategoryOrTheDefault() {
        // The expected prefix shows version 01.00.0000 rendered as 1.0 and the category in
        // parentheses, followed by the start of the failure text.
        assertTrue(categorize("Authentication Failure: make sure the credentials provided are valid")
                .startsWith("Integration ORDERS version 1.0 could not be activated (authentication failure): Authentication Failure"));
        // For the schema category the message carries the reference pulled from the failure,
        // ns0:Order, rather than the whole text.
        assertTrue(categorize("java.lang.RuntimeException: The reference ns0:Order in the XML Schema reference")
                .contains("(invalid schema WSDL): ns0:Order,"));
        // The connectivity category extracts the connection ERP, the activity Inv1 and the WSDL
        // exception detail, in that order, joined by commas.
        assertTrue(categorize("Refresh JCA and WSDL failed during activation at the connection: ERP and activity Inv1: "
                + "WSDLException: faultCode=PARSER_ERROR: no wsdl, caused by: java.net.ConnectException")
                .contains("(connectivity exception): ERP, Inv1, no wsdl.,"));
        // Text that matches no rule falls to the default category, which repeats the failure
        // itself.
        assertTrue(categorize("disk quota exceeded").contains("(default issue): disk quota exceeded,"));
        // Phase 2: the failure message of the activation service's status.
        ActivationStatus status = new ActivationStatus(ActivationStatusCode.ACTIVATION_FAILED);
        status.setFailureMessage("Using SOAP adapter with a connectivity agent is not supported");
        // getCategorizationError takes the code before the version, the reverse of
        // getContextMapForCategorization, and reads the failure message from the status object.
        String error = ICSCategorizationUtil.getCategorizationError("ORDERS", "01.00.0000", status);
        assertTrue(error.contains("(invalid inbound agent): Using SOAP adapter with a connectivity agent is not supported,"));
        // the unique id, with no pod name set (InstanceName): code, version and time
        assertTrue(error.contains(", ORDERS_01.00.0000_"), error);
    }

    @Test
    void invalidXpathArgumentShowsTheExpressionOfTheStoredIntegration() throws Exception {
        // Loads a sample orchestration project and renames its code to CAT_XPATH, inserting a
        // percentComplete of 100 right after cversion.
        String xml = new String(Files.readAllBytes(Paths.get(
                "src/test/java/com/oracle/ics/abstraction/api/flow/orchestration/bpel/orders/orders-project.xml")), "UTF-8")
                .replace("ORDERS_ORCH", "CAT_XPATH").replace("<cversion>1</cversion>", "<cversion>1</cversion><percentComplete>100</percentComplete>");
        ICSProject project = new ICSProject();
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setCode("CAT_XPATH");
        project.setVersion("01.00.0000");
        project.setName("CAT_XPATH");
        project.setMepType(ICSProject.MEPType.ORCHESTRATION);
        project.setResourceMap(new HashMap<String, ICSResource>());
        // The project is persisted so that generateError can find the stored integration by code
        // and version; the finally block deletes it again even when an assertion fails.
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        store.create(project, "tester");
        try {
            String failure = "java.lang.IllegalStateException: xpath expression \"number($messagecontext_1.body/../ns0:total)\""
                    + " specified in Assign1 is not valid, exception was: invalid argument. Check the detailed root cause";
            // The failure names an xpath in Assign1 with an invalid argument. The shown message
            // must contain that expression exactly as written in the failure.
            String shown = ICSCategorizationUtil.generateError("01.00.0000", "CAT_XPATH", failure, failure, "u1");
            assertTrue(shown.contains("number($messagecontext_1.body/../ns0:total)"), shown);
            // a variable that is not the integration's input keeps its path as written too
            failure = failure.replace("number($messagecontext_1.body/../ns0:total)", "$messagecontext_5.body/../ns0:status");
            shown = ICSCategorizationUtil.generateError("01.00.0000", "CAT_XPATH", failure, failure, "u1");
            assertTrue(shown.contains("$messagecontext_5.body/../ns0:status"), shown);
        } finally {
            store.delete("CAT_XPATH", "01.00.0000", "tester");
        }
    }

    @Test
    void everyRegisteredActionHasACategory() throws Exception {
        // Reads the activation rule file from the property file location. Each top-level key is a
        // category, and the first action of each category names the operation it uses.
        JSONObject rules = new JSONObject(new String(Files.readAllBytes(
                Paths.get(ICSCommonUtils.getPropertyFileLocation() + "ActivationErrorCategories.json"))));
        Set<String> used = new HashSet<>();
        for (String category : rules.keySet()) {
            used.add(rules.getJSONObject(category).getJSONArray("actions").getJSONObject(0).getString("operationCode"));
        }
        // Contains and DefaultAction are added by hand before comparing. Equality then fails both
        // on a registered operation that no category uses and on a category naming an operation
        // that is not registered.
        used.add("Contains");
        used.add("DefaultAction");
        assertEquals(ICSErrorsCategorizerFactory.getErrorsCategorizer("activation").operations.keySet(), used);
    }

    @Test
    void categorizedFailureIsStoredForTheIntegration() throws Exception {
        // The id is derived from code, version and resource type, so the delete before the insert
        // clears a row that an earlier run left behind.
        String id = ICSJDBCHelperUtils.getResourceID("CAT_TEST", "01.00.0000", "ICS_ProjectV2");
        try (Connection c = ICSJDBCUtils.getDBConnection()) {
            c.createStatement().executeUpdate("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID='" + id + "'");
            // The row starts in ACTIVATION_INPROGRESS, so finding FAILEDACTIVATION afterwards
            // shows that the categorization call changed the state.
            c.createStatement().executeUpdate("INSERT INTO ICS_RESOURCE (ICS_RESOURCE_ID, CODE, VERSION, NAME, RESOURCE_TYPE,"
                    + " PERSISTED_STATE) VALUES ('" + id + "','CAT_TEST','01.00.0000','CAT_TEST','ICS_ProjectV2','ACTIVATION_INPROGRESS')");
        }
        // The row has no project.xml, which jobs over all integrations (the dependency migration) refuse: it is removed after.
        try (Connection c = ICSJDBCUtils.getDBConnection()) {
            // Categorizes a DVM lookup failure and writes the result to the integration's row; the
            // fourth argument is kept apart from the formatted message.
            String shown = ICSCategorizationUtil.categorizeActivationErrorAndPersistToDB("01.00.0000", "CAT_TEST",
                    "Unable to locate DVM Rates The Exception is failed: Rates does not exist", "lookup missing");
            PreparedStatement ps = c.prepareStatement(
                    "SELECT PERSISTED_STATE, FIELD9_FUTURE_USE, FIELD12_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID=?");
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("FAILEDACTIVATION", rs.getString(1));
            // FIELD9_FUTURE_USE must hold exactly the returned message, and FIELD12_FUTURE_USE the
            // fourth argument as passed.
            assertEquals(shown, rs.getString(2));
            // Rates occurs twice in the failure text and shows up twice, comma-separated, in the
            // lookup message.
            assertTrue(shown.contains("(invalid lookup): Rates, Rates,"));
            assertEquals("lookup missing", rs.getString(3));
        } finally {
            try (Connection c = ICSJDBCUtils.getDBConnection()) {
                c.createStatement().executeUpdate("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID='" + id + "'");
            }
        }
    }

    @Test
    void tamperedArchiveGetsItsImportMessage() {
        ICSErrorsCategorizer importer = ICSErrorsCategorizerFactory.getErrorsCategorizer("import");
        // The import categorizer is given a bare error code rather than a context map. It returns
        // an ICSCategoryOperation whose formattedErrorStack parameter holds the message.
        ICSCategoryOperation op = (ICSCategoryOperation) importer.categorize("ics_iar_tampered_checksum_mismatch");
        assertEquals("FormattedErrorMessageAction", op.getOperationCode());
        assertTrue(op.getParams().get("formattedErrorStack").toString().startsWith("Error in import package archive:"));
        // Any other code goes to the default action, which hands the input back.
        assertEquals("other_code", ICSCategorizationUtil.getFormattedErrorStackFromCategoryObject(importer.categorize("other_code")));
    }
}
