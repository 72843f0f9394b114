/*
 * Chooses an ICSAction implementation from a prediction's upper-cased type and hands it that
 * type's entry from an action-properties JSON file. The file under the middleware home is read
 * once, when the class is first initialized, and every later call shares it.
 */
package com.oracle.ics.abstraction.api.ml.prediction.translation;

import java.io.FileReader;
import java.io.IOException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class ICSActionFactory {

    /**
     * Maps upper-case action types to their property objects; it is empty if the file could not be
     * read.
     */
    private static JSONObject actionPropertyMappingJSON;
    static {
        try {
            String actionPropertiesFileLoc = ICSCommonUtils.getMWHome() + "/osb/ics/resources/ml/action-properties.json";
            try (FileReader fr = new FileReader(actionPropertiesFileLoc)) {
                String actionPropString = IOUtils.toString(fr);
                actionPropertyMappingJSON = new JSONObject(actionPropString);
            }
            Diag.ABSTRACTION_API.info("Action properties loaded successfully");
        } catch (IOException e) {
            Diag.ABSTRACTION_API.warning("Error loading the action properties", e);
            actionPropertyMappingJSON = new JSONObject();
        }
    }

    /**
     * Returns null when the prediction has no type or its type has no entry in the mapping, so
     * callers must handle null.
     */
    public static ICSAction createICSAction(JSONObject predictionServiceObject) {

        ICSAction icsAction;
        // Upper-casing makes the match case-insensitive on the prediction side; for example,
        // "invoke" finds the key INVOKE.
        if (predictionServiceObject.has("type") && actionPropertyMappingJSON.has(predictionServiceObject.getString("type").toUpperCase())) {

            JSONObject properties = actionPropertyMappingJSON.getJSONObject(predictionServiceObject.getString("type").toUpperCase());
            switch (predictionServiceObject.getString("type").toUpperCase()) {

            case "INVOKE":
                icsAction = new InvokeICSAction(properties);
                break;
            case "FOR":
                icsAction = new ForEachICSAction(properties);
                break;
            // Any other mapped type gets the generic action with its own properties.
            default:
                icsAction = new DefaultICSAction(properties);
            }
        } else {
            icsAction = null;
        }
        return icsAction;
    }

}
