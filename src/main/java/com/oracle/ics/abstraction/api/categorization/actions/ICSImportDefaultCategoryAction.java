/*
 * Pass-through action that returns the input unchanged, whatever params it receives.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;

import java.util.Map;

public class ICSImportDefaultCategoryAction implements  ICSCategoryOperationExecutor{

	@Override
	public Object execute(Map<String, Object> params, Object input) {
		return input;
	}
}
