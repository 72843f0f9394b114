package com.oracle.ics.abstraction.api.categorization;

import java.util.Map;

/**
 * Receives the operation's params and the value being categorized, and returns the operation's
 * result.
 */
public interface ICSCategoryOperationExecutor {
	/**
	 * Function to execute the operation on the given input
	 * @param params
	 * @param input
	 * @return
	 */
	public Object execute(Map<String,Object> params, Object input);
}
