/*
 * Scores an input by comparing its string form, ignoring case, with the "code" param. A match
 * returns the "confidence" param parsed as a float; anything else returns 0.
 */
package com.oracle.ics.abstraction.api.categorization.rules;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;

import java.util.Map;

public class ICSCategorizationContainsCodeRule implements ICSCategoryOperationExecutor {

	@Override
	public Object execute(Map<String, Object> params, Object input) {
		if(null!=input && params.containsKey("code") && params.get("code").toString().equalsIgnoreCase(input.toString())) {
			return Float.parseFloat(params.get("confidence").toString());
		}
		
		return 0f;
	}

}
