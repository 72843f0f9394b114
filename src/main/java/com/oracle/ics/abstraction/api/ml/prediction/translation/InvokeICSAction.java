/*
 * Builds the UI JSON for an invoke action and takes the action text, icon path and label from the
 * prediction rather than from fixed properties. setActionText runs after setBasicProperties, so
 * the img and label it writes replace the ones copied from the properties. Text and application
 * name come from normalizedFields when that is present; otherwise they come from the
 * BusinessObject and Operation arrays and the application field. The application name is then
 * looked up in a static table to get the icon file name.
 */
package com.oracle.ics.abstraction.api.ml.prediction.translation;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvokeICSAction extends DefaultICSAction {

    /**
     * Application names whose icon file name differs from the name; filled once at class load and
     * only read after that.
     */
    private static Map<String, String> overrideImageName = new HashMap<String, String>();

    static {
        overrideImageName.put("adobeesign", "adobe_sign");
        overrideImageName.put("ariba", "sap_ariba");
        overrideImageName.put("atpdatabase", "oracle_autonomoustransactionprocessing");
        overrideImageName.put("collocatedics", "integration");
        overrideImageName.put("concur", "sap_concur");
        overrideImageName.put("cxaudience", "Audience");
        overrideImageName.put("db2database", "ibm_db2");
        overrideImageName.put("dbaasdatabase", "oracle_database");
        overrideImageName.put("ebusiness", "oracle_ebusinesssuite");
        overrideImageName.put("eloqua", "marketing");
        overrideImageName.put("gmail", "google_gmail");
        overrideImageName.put("googlecalendar", "google_calendar");
        overrideImageName.put("googletask", "google_tasks");
        overrideImageName.put("logistics", "logistics-cloud");
        overrideImageName.put("microsoftcalendar", "ms_outlook_calendar");
        overrideImageName.put("microsoftcontact", "ms_outlook_contacts");
        overrideImageName.put("microsoftemail", "ms_outlook_mail");
        overrideImageName.put("mysqldatabase", "mysql");
        overrideImageName.put("ofsccloudadapter", "FieldService_b");
        overrideImageName.put("oms", "messaging");
        overrideImageName.put("onpremise", "OnPremise");
        overrideImageName.put("oraclehcmtbe", "oracle_talentmanagement");
        overrideImageName.put("oraclemonetization", "monetization");
        overrideImageName.put("oracleutilities", "oracle_utilities");
        overrideImageName.put("osc", "sales");
        overrideImageName.put("otac", "talent-management");
        overrideImageName.put("rest_opa", "policyautomation");
        overrideImageName.put("rest_oraclecommercecloud", "commerce");
        overrideImageName.put("rightnow", "oracle_service");
        overrideImageName.put("sqlserverdatabase", "ms_sqlserver");
        overrideImageName.put("successfactors", "sap_successfactors");
        overrideImageName.put("uipathrpa", "UiPath");
    }

    public InvokeICSAction(JSONObject properties) {
        super(properties);
    }

    @Override
    protected JSONObject setActionText(JSONObject uiCompatibleJson, JSONObject predictionServiceObject) {

        String actionText, application;
        
        // When normalizedFields exists, its summary becomes the action text verbatim and the
        // actionText template in the properties is not read; a missing field there yields an empty
        // string.
        if (predictionServiceObject.has("normalizedFields")) {
            JSONObject normalizedFields = predictionServiceObject.getJSONObject("normalizedFields");

            actionText = normalizedFields.has("endpointConfigurationSummary") ? normalizedFields
                    .getString("endpointConfigurationSummary") : "";

            application = normalizedFields.has("adapterPluginID") ? normalizedFields.getString("adapterPluginID") : "";

        } else {
            // The template gets two arguments: {0} is the business objects and {1} is the
            // operations.
            String rawMessage = properties.getString("actionText");

            JSONArray bo = predictionServiceObject.has("BusinessObject") ? predictionServiceObject
                    .getJSONArray("BusinessObject") : new JSONArray();
            JSONArray operation = predictionServiceObject.has("Operation") ? predictionServiceObject
                    .getJSONArray("Operation") : new JSONArray();

            String strBO = "";
            for (int j = 0; j < bo.length(); ++j) {
                // Each business object is followed by a space, so ["Account","Contact"] gives
                // "Account Contact " with a trailing space.
                strBO += (bo.getString(j) + " ");
            }

            String strOp = "";
            for (int j = 0; j < operation.length(); ++j) {
                // Operations are joined with no separator, so ["get","list"] gives "getlist".
                strOp += (operation.getString(j));
            }
            MessageFormat msg = new MessageFormat(rawMessage);
            actionText = msg.format(new Object[] { strBO, strOp });

            application = predictionServiceObject.has("application") ? predictionServiceObject
                    .getString("application") : "";
        }

        String imageName;
        // The lookup is exact and case-sensitive; a name that is not listed is used as its own
        // icon name.
        if (overrideImageName.containsKey(application)) {
            imageName = overrideImageName.get(application);
        } else {
            imageName = application;
        }

        // For example, application "gmail" gives "/images/gmail/google_gmail_32.png" and label
        // "Invoke gmail"; an empty application gives "/images//_32.png" and "Invoke ".
        uiCompatibleJson.put("img", "/images/" + application + "/" + imageName + "_32.png");
        uiCompatibleJson.put("label", "Invoke " + application);
        uiCompatibleJson.put("actionText", actionText);

        return uiCompatibleJson;
    }
}
