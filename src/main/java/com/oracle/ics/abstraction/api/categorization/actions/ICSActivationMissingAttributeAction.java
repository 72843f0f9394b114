/*
 * Handles WSDL errors about a required attribute. It first narrows the input to the text between
 * the WSDL exception class name and the getMustAttribute stack frame. It then reads the attribute
 * name and the element that lacks it, and maps both to the missing attribute WSDL message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'WSDL Missing attribute issue' 
 * activation failure issues.
 */
public class ICSActivationMissingAttributeAction extends ICSAbstractCategoryAction {
    
    @Override
    protected String[] getfailureCause(String inputString) {
        String[] strArray = new String[2];
        String temStr = null;
        final int startIndexElement = inputString.indexOf("weblogic.wsee.wsdl.WsdlException");
        final int endIndexElement = inputString.indexOf("at weblogic.wsee.wsdl.WsdlReader.getMustAttribute");
        if (startIndexElement != -1 && endIndexElement != -1 && startIndexElement+33 <= endIndexElement){
        	// 33 skips the 32-character exception class name plus one more character.
        	temStr = inputString.substring(startIndexElement+33, endIndexElement);
        }
        if (temStr == null) {
            return null;
        }
        
        
        // These indexes are relative to temStr, not to the original input.
        final int startIndex = temStr.indexOf("Must attribute");
        final int endIndex = temStr.indexOf("not found in element");

        if(startIndex != -1 && endIndex != -1 && startIndex+14 <= endIndex ) {
            // 14 skips "Must attribute" and single quotes are removed, so "Must attribute 'name'
            // not found in element ..." gives name.
            strArray[0] = temStr.substring(startIndex + 14 , endIndex).trim().replace("'", "");
            if(endIndex != -1){
                // endIndex+22 skips the 20-character "not found in element" and two more
                // characters; everything after that, trimmed, is the element text.
                strArray[1] = temStr.substring(endIndex+22).trim();
                return strArray;
            }        
        }
        return null;
    }
    
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_MISSING_ATTRIBUTE_WSDL.toString();
    }
}
