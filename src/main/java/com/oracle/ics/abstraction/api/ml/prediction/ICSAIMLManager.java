/*
 * Declares the calls that return predicted next actions for a flow as a JSON array string.
 */
package com.oracle.ics.abstraction.api.ml.prediction;

import org.json.JSONObject;

public interface ICSAIMLManager {
	public String predictNextActions(JSONObject icsJson, String currPosition, int noOfResults);
	public String predictNextActionsByStr(String icsJson, String currPosition, int noOfResults);
}
