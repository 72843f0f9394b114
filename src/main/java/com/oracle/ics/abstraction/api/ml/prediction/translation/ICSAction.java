/*
 * Contract for turning one prediction object into JSON that a UI can show.
 */
package com.oracle.ics.abstraction.api.ml.prediction.translation;

import org.json.JSONObject;

public interface ICSAction {
	public JSONObject getUICompatibleJsonObject(JSONObject predictionServiceObject);
}
