/*
 * Caps an array at its first size items, then applies the next filter if one is set.
 */
package com.oracle.ics.abstraction.api.ml.prediction.filter;

import org.json.JSONArray;

public class LimitFilter implements Filter {
	
	private int size;
	private Filter nextFilter;
	
	public LimitFilter(int size) {
		this.size = size;
	}
	
	public LimitFilter(int size, Filter nextFilter) {
		this.size = size;
		this.nextFilter = nextFilter;
	}
	
	@Override
	public JSONArray filter(JSONArray list) {
		JSONArray result = new JSONArray();
		// A list shorter than size is returned as is. With size 3 and 5 items, items 0 to 2 are
		// copied, and a size of 0 or less yields an empty array.
		if (list.length() < size) {
			result = list;
		} else {
			for (int i=0; i<size; i++){
				result.put(list.getJSONObject(i));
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
