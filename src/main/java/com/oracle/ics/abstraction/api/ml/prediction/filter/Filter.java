/*
 * A step that reduces a JSON array and may pass it on.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;

public interface Filter{
	
	JSONArray filter(JSONArray list);
	void setNext(Filter nextFilter);

}
