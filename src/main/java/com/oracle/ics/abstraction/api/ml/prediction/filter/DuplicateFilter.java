/*
 * Keeps the first of each set of equivalent actions, in order, and passes the survivors to the
 * next filter if one is set. INVOKE items are compared by endpoint or application data, others by
 * type.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuplicateFilter implements Filter {
	
	private Filter nextFilter;
	
	public DuplicateFilter(){
		
	}
	
	public DuplicateFilter(Filter nextFilter) {
		this.nextFilter = nextFilter;
	}

	@Override
	public JSONArray filter(JSONArray list) {
		
		JSONArray result = new JSONArray();
		DuplicateICSFilter actionFilter = new DuplicateICSActionFilter();
		DuplicateICSFilter invokeFilter = new DuplicateICSInvokeFilter();
		for (int i=0; i<list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			// Each candidate is checked against every item already kept, of any type.
			if (obj.has("type") && obj.get("type").equals("INVOKE")) {
				if (!invokeFilter.shouldFilter(result, obj)) {
					result.put(obj);
				}
			} else {
				if (!actionFilter.shouldFilter(result, obj)) {
					result.put(obj);
				}
			}
		}
		if (nextFilter != null) {
			result = nextFilter.filter(result);
		}
		return result;
	}

	@Override
	public void setNext(Filter nextFilter) {
		this.nextFilter = nextFilter;
	}

}
