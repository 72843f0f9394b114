/*
 * Asks an Insight agent over REST which variables of an integration must not be purged early. The
 * constructor sets up a Jersey client and, while BASE_PATH is still null, builds the agent URL
 * from the local server URL plus the Insight property path. getEarlyPurgeSkipVariables then posts
 * a JSON item list to that URL and reads one named item back. Both fields are static, so all
 * instances share them.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.insight;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.insight.resources.InsightRequestResponseRs;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.insight.resources.Item;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import oracle.ics.common.diagnostics.Diag;

/**
 * ICS - Insight Integration start here. Insight Agent related equation should in this class.
 *
 */
public class ICSInsightBridge {
    /**
     * Cached across instances; filled by the first constructor call and reused afterwards.
     */
    private static String BASE_PATH = null;
    private static Client client = null;
    private static final String INSIGHT_CONTEXT_ROOT = "/insight-ics/resources/property?producttype=ICS";

    public ICSInsightBridge() throws ICSAbstractionException {

        // Reassigned on every construction, so every instance uses the client fetched most
        // recently.
        client = ICSRestUtils.getClient();
        if (null == BASE_PATH) {

            UrlUtil urlutil = new UrlUtil();
            BASE_PATH = urlutil.getServerUrl(UrlUtil.getLocalServerName()) + INSIGHT_CONTEXT_ROOT;
        }
    }

    /**
     * @param code projectCode
     * @param version projectVersion
     * @param insightVariableMap List of variable comma seperated. Ex "var1,var2,var3".
     * @return List of variable which should not be purged earlier in ICS. Comma seperated.
     * Null if the insight agent could not be reached or returned an error.
     */
    public String getEarlyPurgeSkipVariables(String code, String version, String insightVariableMap) {
        String earlyPurgeSkipVariables = null;
        WebResource resource = client.resource(BASE_PATH);
        try {
            // The request is four name/value items: the property asked for, the integration code
            // and version, and the variable list as passed in.
            Item propertyName = Item.build("propertyName", "earlyPurgeSkipVariables");
            Item integrationCode = Item.build("integrationCode", code);
            Item integrationVersion = Item.build("integrationVersion", version);
            Item insightVariable = Item.build("insightVariableMap", insightVariableMap);

            InsightRequestResponseRs request = new InsightRequestResponseRs();
            request.getItems().add(propertyName);
            request.getItems().add(integrationCode);
            request.getItems().add(integrationVersion);
            request.getItems().add(insightVariable);

            // Posts the items as JSON and expects the same item-list shape back.
            ClientResponse response = resource.type("application/json").accept("application/json").post(ClientResponse.class, request);
            Diag.ABSTRACTION_API.info("HTTP response code for insight agent " + response.getStatus(), new Object[0]);
            // Any status other than 200 is logged, the response closed and an exception thrown,
            // which the catch below turns into a null result.
            if (response.getStatus() != 200) {
                Diag.ABSTRACTION_API.severe("Unable to connect to " + BASE_PATH, new Object[0]);
                response.close();
                throw new ICSAbstractionException("Failed during rest invoke to insight-agent, HTTP code:" + response.getStatus());
            }

            InsightRequestResponseRs res = response.getEntity(InsightRequestResponseRs.class);
            earlyPurgeSkipVariables = res.getItemValue("earlyPurgeSkipVariables");
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while trying to get the variable list from insigt agent" + e.getMessage(), new Object[0]);
            Diag.ABSTRACTION_API.info("Exception while trying to get the variable list from insigt agent", new Object[]{e});
        }
        return earlyPurgeSkipVariables;
    }

}
