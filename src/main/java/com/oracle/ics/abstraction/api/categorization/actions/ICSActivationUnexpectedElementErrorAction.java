/*
 * Extracts the element a SAX parse error reports as unexpected and maps it to the unexpected
 * element error message key.
 */
package com.oracle.ics.abstraction.api.categorization.actions;

import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This category action sets the issue message for 'WSDL Unexpected element error' 
 * activation failure issues.
 */
public class ICSActivationUnexpectedElementErrorAction extends ICSAbstractCategoryAction {
    /**
     * Used as a literal substring in contains and as a regular expression in split; it holds no
     * regex metacharacters, so both match the same text.
     */
    private static String regExp = "Unexpected element";
    
    @Override
    protected String[] getfailureCause(String inputString) {
        final int startIndex = inputString.indexOf("org.xml.sax.SAXParseException");
        final int endIndex = inputString.indexOf("at org.apache.xmlbeans.impl.piccolo.xml.Piccolo");
        // The slice runs from the SAXParseException class name up to the first parser stack frame.
        final String errorString = (startIndex != -1 && endIndex != -1 && startIndex <= endIndex) ? inputString.substring(startIndex, endIndex).trim() :null;
        if (errorString !=null && errorString.contains(regExp)){
            // Keeps the text after the first "Unexpected element", drops colons and trims, so
            // "...: Unexpected element: foo" gives "foo". If the phrase occurs twice, only the
            // text between the first two occurrences is kept.
            return new String[]{errorString.split(regExp)[1].replace(":","").trim()};
        } else {
        	return null;
        }
    }
    
    @Override
    protected String getFormattedMessage() {
        return AbstractionAPIMessageKeys.ACTIVATION_CATEGORIZATION_UNEXPECTED_ELEMENT_ERROR.toString();
    }	
}
