/*
 * Decides whether an action duplicates one already in the result.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;
import org.json.JSONObject;

interface DuplicateICSFilter {

	boolean shouldFilter(JSONArray result, JSONObject obj);
}
