/*
 * Plain holder for one categorization operation: an operation code, a parameter map, and an
 * ICSCategoryOperationType marking it RULE or ACTION. All three fields start null and change only
 * through their setters.
 */
package com.oracle.ics.abstraction.api.categorization;

import java.util.Map;

public class ICSCategoryOperation {
	private String operationCode = null;
	private Map<String, Object> params = null;
	private ICSCategoryOperationType operationType = null;
	
	public void setOperationCode(String opCode){
		operationCode = opCode;
	}
	
	public String getOperationCode(){
		return operationCode;
	}
	
	public void setParams(Map<String, Object> params){
		this.params = params;
	}
	
	public Map<String, Object> getParams(){
		return params;
	}
	
	public void setOperationType(ICSCategoryOperationType operationType){
		this.operationType = operationType;
	}
	
	public ICSCategoryOperationType getOperationType(){
		return operationType;
	}

}
