/*
 * Builds a UI-ready JSONObject for a predicted action by copying fixed display fields from a
 * per-type properties object and adding an action text filled in from the prediction.
 * getUICompatibleJsonObject calls setBasicProperties and then setActionText on one new object.
 * Subclasses override setActionText, and because it runs second it can overwrite fields set by the
 * first step.
 */
package com.oracle.ics.abstraction.api.ml.prediction.translation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultICSAction implements ICSAction {

    /**
     * Per-type settings from the creator; every key read in setBasicProperties, plus actionText,
     * must be present, or org.json's getString throws.
     */
    protected JSONObject properties;

    public DefaultICSAction(JSONObject properties) {
        this.properties = properties;
    }

    /**
     * Copies nine display fields unchanged from the properties into the given object and returns
     * that same object.
     */
    protected JSONObject setBasicProperties(JSONObject uiCompatibleJson) {
        uiCompatibleJson.put("img", properties.getString("img"));
        uiCompatibleJson.put("svgId", properties.getString("svgId"));
        uiCompatibleJson.put("type", properties.getString("type"));
        uiCompatibleJson.put("id", properties.getString("id"));
        uiCompatibleJson.put("label", properties.getString("label"));
        uiCompatibleJson.put("shape", properties.getString("shape"));
        uiCompatibleJson.put("backgroundColor", properties.getString("backgroundColor"));
        uiCompatibleJson.put("tooltip", properties.getString("tooltip"));
        uiCompatibleJson.put("marginTop", properties.getString("marginTop"));
        return uiCompatibleJson;
    }

    /**
     * Fills the actionText template with MessageFormat, looking up each argument by name in the
     * prediction. For example, the template "Map {0} to {1}" with actionText_args
     * ["source","target"] and a prediction that holds only source="A" gives "Map A to ".
     */
    protected JSONObject setActionText(JSONObject uiCompatibleJson, JSONObject predictionServiceObject) {
        String actionTextRaw = properties.getString("actionText");
        String actionText;
        // Without actionText_args the template is used as is, so any braces in it stay literal.
        if (properties.has("actionText_args")) {
            JSONArray actionTextArgs = properties.getJSONArray("actionText_args");
            List<Object> args = new ArrayList<Object>();
            for (int j = 0; j < actionTextArgs.length(); ++j) {
                // A missing name becomes an empty string, which keeps each argument at the
                // position its placeholder expects.
                args.add(predictionServiceObject.has(actionTextArgs.getString(j)) ? predictionServiceObject.get(actionTextArgs
                        .getString(j)) : "");
            }
            // MessageFormat treats single quotes as escapes and formats numbers and dates by
            // locale, so non-string prediction values may not appear verbatim.
            MessageFormat msg = new MessageFormat(actionTextRaw);
            actionText = msg.format(args.toArray());
        } else {
            actionText = actionTextRaw;
        }
        uiCompatibleJson.put("actionText", actionText);
        return uiCompatibleJson;
    }

    /**
     * Starts from a fresh object on each call, so no output object is shared between predictions.
     */
    @Override
    public JSONObject getUICompatibleJsonObject(JSONObject predictionServiceObject) {
        JSONObject uiCompatibleJson = new JSONObject();

        uiCompatibleJson = setBasicProperties(uiCompatibleJson);
        uiCompatibleJson = setActionText(uiCompatibleJson, predictionServiceObject);

        return uiCompatibleJson;
    }
}
