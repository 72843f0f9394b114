package com.oracle.ics.abstraction.api.categorization;

import java.util.List;

/**
 * One error category loaded from a categories JSON file: its name, the confidence its rules must
 * reach, and its operations (rules and actions, in file order).
 */
public class ICSCategory {
	private String name = null;
	private float threshold = 0;
	private List<ICSCategoryOperation> operations = null;

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setThreshold(float threshold){
		this.threshold = threshold;
	}

	public float getThreshold(){
		return threshold;
	}

	public void setOperations(List<ICSCategoryOperation> operations){
		this.operations = operations;
	}

	public List<ICSCategoryOperation> getOperations(){
		return operations;
	}

}
