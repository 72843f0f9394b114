package com.oracle.ics.abstraction.api.categorization;

import java.util.List;

/**
 * Classifies an input into a category by applying operation executors, registered by operation
 * code, to the configured category list.
 */
public interface ICSCategorizer {
	/**
	 * Function to categorize the given input.
	 * E.g. for activation failures the input passed in the {@link #categorize(Object)} will be map of context containing activation details.
	 * @param input input to categorize
	 * @return	category name to which the input is classified.
	 */
	public Object categorize(Object input);
	/**
	 * Registers the operation executor instance for the given operation code
	 * @param opCode
	 * @param executor
	 */
	public void addOperation(String opCode, ICSCategoryOperationExecutor executor);
	
	/**
	 * Set the Category list
	 * @param categoryList
	 */
	void setCategoryList(List<ICSCategory> categoryList);
}
