/*
 * Builds a user-facing error message when the operation params carry "messageKey": the key's text
 * from the abstraction API resource bundle gets an HTML anchor, a generated link and a fixed code
 * string as placeholders {0} to {2}. Without that key the input is returned unchanged.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperationExecutor;
import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;

import java.text.MessageFormat;
import java.util.Map;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSFormattedErrorMessageAction implements  ICSCategoryOperationExecutor{
	
	@Override
	public Object execute(Map<String, Object> params,Object input){
		if(params.containsKey("messageKey")){
			// valueOf throws IllegalArgumentException for a key that is no enum constant;
			// ICSErrorsCategorizer catches it and falls back to its default action.
			AbstractionAPIMessageKeys key = AbstractionAPIMessageKeys.valueOf(params.get("messageKey").toString());
		    String[] msgParams = new String[3];
			msgParams[0] = getCustomerConnectPostLink();
			msgParams[1] = ICSCategorizationUtil.generateCustomerConnectLink("IMPORT_FAIL_IAR_TAMPER", "Oracle Cloud Customer Connect");
			msgParams[2]="IMPORT_FAIL_IAR_TAMPER";
			// Single quotes in the bundle text act as MessageFormat escapes, so a literal
			// apostrophe in that text must be doubled.
			MessageFormat formatter = new MessageFormat(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(key.toString()));
			String formattedError = formatter.format(msgParams);
			return formattedError;
		}
		return input;
    }
	
	private String getCustomerConnectPostLink(){
		StringBuilder msg = new StringBuilder();
		msg.append(" <a ");
		msg.append(" target=\"_blank\"");
		msg.append(" style=\"cursor:pointer !important\"");
		msg.append(" href=\"");
		msg.append("https://community.example/posts/7a2f8394f6");
		msg.append("\">");
		msg.append("Oracle Cloud Customer Connect");
		msg.append("</a>");
		return msg.toString();
	}

}
