/*
 * Reports whether an INVOKE action duplicates an item already kept.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;
import org.json.JSONObject;

class DuplicateICSInvokeFilter implements DuplicateICSFilter {

	@Override
	public boolean shouldFilter(JSONArray result, JSONObject obj) {
		boolean shouldFilter = false;
		for (int i=0; i<result.length(); i++){
			JSONObject r = result.getJSONObject(i);
			// When both items carry normalizedFields, compares endpointConfigurationSummary.
			// Otherwise, if both carry application, they must also match on BusinessObject and
			// operation. If only one has normalizedFields, the application test is used, and a
			// missing field there makes getString throw JSONException.
			if (r.has("normalizedFields") && obj.has("normalizedFields")){
				JSONObject normalizedFieldsR = r.getJSONObject("normalizedFields");
				JSONObject normalizedFieldsObj = obj.getJSONObject("normalizedFields");
				if (normalizedFieldsR.getString("endpointConfigurationSummary").equals(normalizedFieldsObj.getString("endpointConfigurationSummary"))){
					shouldFilter = true;
					break;
				}
			} else if (r.has("application") && obj.has("application") && r.getString("application").equals(obj.getString("application"))
					&& r.getString("BusinessObject").equals(obj.getString("BusinessObject"))
					&& r.getString("operation").equals(obj.getString("operation"))){
				shouldFilter = true;
				break;
			}
		}
		return shouldFilter;
	}

}
