/*
 * Picks the first category in the configured list whose rule scores reach its threshold and runs
 * that category's first registered action. Rule and action executors are looked up by operation
 * code in the map filled through addOperation, and setCategoryList must be called before
 * categorize. When nothing matches or any step throws, the executor registered as "DefaultAction"
 * produces the result, wrapped in a new operation.
 */
package com.oracle.ics.abstraction.api.categorization.categorizer;

import com.oracle.ics.abstraction.api.categorization.ICSCategorizer;
import com.oracle.ics.abstraction.api.categorization.ICSCategory;
import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperation;
import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;
import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

public class ICSErrorsCategorizer implements ICSCategorizer {
	
	Map<String,ICSCategoryOperationExecutor> operations = new HashMap<>();
	List<ICSCategory> categoryList;
	
	ICSErrorsCategorizer(){

	}
	
	@Override
	public void addOperation(String operation, ICSCategoryOperationExecutor operationExecutor){
		operations.put(operation, operationExecutor);
	}
	
	@Override
	public Object categorize(Object input){
		try{
			for(ICSCategory category : categoryList){
				float conf = 0;
				for(ICSCategoryOperation operation : category.getOperations()){
					if(operation.getOperationType() == ICSCategoryOperationType.RULE && null != operations.get(operation.getOperationCode())){
						// Each rule result is parsed from its string form, e.g. rules returning
						// "1" and "0.5" give conf 1.5; a non-numeric result throws and ends
						// categorization through the catch below.
						conf += Float.parseFloat(operations.get(operation.getOperationCode()).execute(operation.getParams(), input).toString());
					}
				}
				if(conf >= category.getThreshold()){
					// first registered action of the matching category decides the result
					for(ICSCategoryOperation operation : category.getOperations()){
						if(operation.getOperationType() == ICSCategoryOperationType.ACTION && null != operations.get(operation.getOperationCode())){
							Object actionOutput = operations.get(operation.getOperationCode()).execute(operation.getParams(), input);
							if(null == actionOutput){
								return executeDefaultAction(input);
							}
							// The returned operation is the instance held in the category list, so
							// its "formattedErrorStack" is replaced on every later match of the
							// same category.
							operation.getParams().put("formattedErrorStack",actionOutput);
							return operation;
						}
					}
				}
			}
		}catch(Exception ex){
			Diag.ABSTRACTION_API.severe("Exception while categorizing the error :", new Object[]{ex});
		}
		return executeDefaultAction(input);
	}


	private Object executeDefaultAction(Object input) {
		try{
			// Called with null params; without a "DefaultAction" entry this throws, the exception
			// is logged, and null is returned.
			Object defaultActionOutput = operations.get("DefaultAction").execute(null, input);
			ICSCategoryOperation operation = new ICSCategoryOperation();
			operation.setParams(new HashMap<String, Object>());
			(operation.getParams()).put("formattedErrorStack",defaultActionOutput);
			return operation;
		}catch(Exception ex){
			Diag.ABSTRACTION_API.severe("Exception while categorizing the default activation failure error :", new Object[]{ex});
		}
		return null;
		
	}

	@Override
	public void setCategoryList(List<ICSCategory> categoryList) {
		this.categoryList = categoryList;
	}



}
