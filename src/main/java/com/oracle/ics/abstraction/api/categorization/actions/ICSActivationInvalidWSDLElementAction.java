/*
 * Builds one failure cause for schema model build errors. The cause is the text from "Failed to
 * build the schema model for:" up to "schema location:" with colons removed. When an activity name
 * can be taken from the schema location path, " in the action " and that name are appended. The
 * cause is mapped to the invalid WSDL element message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'Invalid WSDL element' activation failure issues.
 */

public class ICSActivationInvalidWSDLElementAction extends ICSAbstractCategoryAction {
	
	@Override
	protected String[] getfailureCause(String inputString) {
		String[] failureCause = null;
		final int startIndex = inputString.indexOf("Failed to build the schema model for:");
		final int middleIndex = inputString.indexOf("schema location:");
		final int endIndex = inputString.indexOf("[Cause=");
	    
		String cause = null;
		String activityName =null;
		if(startIndex != -1 && middleIndex != -1 && startIndex <= middleIndex) {
			// The substring starts at the marker itself, so the phrase "Failed to build the schema
			// model for" stays in the cause; replace removes every colon, including any inside the
			// element name.
			cause = inputString.substring(startIndex, middleIndex).trim().replace(":", "");
		}
		
		// 16 is the length of "schema location:"; the location runs up to "[Cause=".
		if(middleIndex != -1 && endIndex != -1 && middleIndex+16 <= endIndex) {
			String tempActivityName = inputString.substring(middleIndex+16, endIndex);
			tempActivityName = tempActivityName.trim().replace(":", "");
			
			// Extracting activity name.
			if(tempActivityName != null){
				try {
					int length = tempActivityName.split("/").length;
					// The activity name is the last path segment up to its first underscore, so
					// "a/b/Invoke1_REQUEST.wsdl" gives "Invoke1". A location made only of slashes
					// splits to an empty array, and the catch below then leaves activityName null.
					activityName = tempActivityName.split("/")[length-1].split("_")[0];
		        }catch (ArrayIndexOutOfBoundsException e) {
		        	Diag.ABSTRACTION_API.warning("Exception in ICSActivationInvalidWSDLElementAction while getting the action :", e);   	
		        }
			}               
			// The suffix is added only when both parts exist. A cause with no usable location is
			// returned alone, while a location without the start marker yields null.
			if(cause != null && activityName != null){
				cause = cause + " in the action " + activityName;
			}
		   
		}
		if(cause != null) {
			failureCause =  new String[] {cause};
		}
		return failureCause;
	}

	@Override
	protected boolean isFailureCauseRequired(){
		return true;
	}

	@Override
	protected String getFormattedMessage() {
		return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_INVALID_WSDL_ELEMENT.toString();
	}
}
