package com.oracle.ics.abstraction.api.categorization;

/**
 * Tells whether an operation belongs to a category's rule or its action.
 */
public enum ICSCategoryOperationType {
	
	/**
	 * Rule operation is used in the rule tag of {@link ICSCategory}
	 */
	RULE,
	/**
	 * Action operation is used in the action tag of {@link ICSCategory}
	 */
	ACTION;
	}
