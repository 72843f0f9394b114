package com.oracle.ics.abstraction.api.categorization.rules;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;

import java.util.Map;

/*
 * This is a basic rule to scan a input for a content
 * It takes one input at a time
 * params = {
 * 		with : value_of_content,
 * 		confidence : value_of_confidence
 * }
 * input = context map whose failure message is scanned
 */

public class ICSCategorizationContainsRule implements ICSCategoryOperationExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(Map<String, Object> params, Object input) {
        if (null != input) {
            // The input must be a Map, or the cast throws ClassCastException.
            Map<String, String> contextMap = (Map<String, String>) input;
            if (null != contextMap.get("FailureMessage") && null != params.get("with")) {
                // Case-sensitive substring check on the failure message, unlike the code rule's
                // case-insensitive equality. A match must carry a confidence param that parses as
                // a float.
                if (contextMap.get("FailureMessage").toString().contains(params.get("with").toString())) {
                    return Float.parseFloat(params.get("confidence").toString());
                }
            }
        }
        return 0f;
    }
}
