/*
 * Reports whether a non-INVOKE action matches one already kept: same type, and for FOR also the
 * same parallel value.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;
import org.json.JSONObject;

class DuplicateICSActionFilter implements DuplicateICSFilter {

	@Override
	public boolean shouldFilter(JSONArray result, JSONObject obj) {
		
		boolean shouldFilter = false;
		for (int i=0; i<result.length(); i++){
			JSONObject r = result.getJSONObject(i);
			// A kept item without a type, or a FOR pair without parallel, makes getString throw
			// JSONException.
			switch (r.getString("type")){
				case "FOR":
					if (obj.getString("type").equals("FOR") && obj.getString("parallel").equals(r.getString("parallel"))) {
						shouldFilter = true;
					}
					break;
				default:
					if (obj.getString("type").equals(r.getString("type"))){
						shouldFilter = true;
					}
					break;
			}
		}
		return shouldFilter;
	}
}
