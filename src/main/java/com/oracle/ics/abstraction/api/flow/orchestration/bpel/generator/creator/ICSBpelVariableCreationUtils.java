package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariables;

import javax.xml.namespace.QName;

/**
 * Variables creation utilities
 *
 */
public class ICSBpelVariableCreationUtils {
    /**
     * Package-private, so only classes in this package can create instances.
     */
    ICSBpelVariableCreationUtils() {}
   
    /**
     * Create variable list object
     * @return
     */
    public TVariables createVariables() {
        return ICSBpelCreationUtils.factory.createTVariables();
    } 
    
    /**
     * Create variable and set messageType
     * @param variableName
     * @param nameSpace
     * @param messageType
     * @return
     */
    public TVariable createVariable(String variableName, String nameSpace, String messageType) {
        // A null name or messageType leaves that field unset. A null nameSpace gives a QName with
        // an empty namespace URI.
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        if(messageType != null)    
            variable.setMessageType(new QName(nameSpace, messageType));
        return variable;
    }
    
    /**
     * Create variable and set messageType
     * @param variableName
     * @param messageType
     * @return
     */
    public TVariable createVariable(String variableName, String messageType) {
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        // The single-argument QName constructor does not parse prefixes, so "ns:Msg" becomes a
        // local part with an empty namespace.
        if(messageType != null)    
            variable.setMessageType(new QName(messageType));
        return variable;
    }

    /**
     * Create a variable and set the type; a null namespace defaults to XML Schema
     * @param variableName
     * @param nameSpace
     * @param type
     * @return
     */
    public TVariable createVariableWithType(String variableName, String nameSpace, String type) {
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        if(type != null)    
            variable.setType(new QName(nameSpace == null ? "http://www.w3.org/2001/XMLSchema" : nameSpace, type));
        return variable;
    }
    
    /**
     * Create a variable and set the type using java enum
     * @param variableName
     * @param varType
     * @return
     */
    public TVariable createVariableWithType(String variableName, ICSBpelSimpleVariableType varType) {
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        // varType has no null check, so a null value throws NullPointerException.
        variable.setType(new QName(varType.getNamespace(), varType.getType()));
        return variable;
    }

    /**
     * Create variable and set element
     * @param variableName
     * @param nameSpace
     * @param element
     * @return
     */
    public TVariable createVariableWithElement(String variableName, String nameSpace, String element) {
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        if(element != null)    
            variable.setElement(new QName(nameSpace, element));
        return variable;
    }
    
    /**
     * Create variable and set element
     * @param variableName
     * @param element
     * @return
     */
    public TVariable createVariableWithElement(String variableName, String element) {
        TVariable variable = ICSBpelCreationUtils.factory.createTVariable();
        if(variableName != null)
            variable.setName(variableName);
        // As with messageType, a prefixed element string is not split into prefix and local part.
        if(element != null)    
            variable.setElement(new QName(element));
        return variable;
    }
    
    /**
     * Clone existing variable keeping its name
     * @param variable
     * @return
     */
    public TVariable cloneVariable(TVariable variable) {
    	// The source variable must not be null.
    	return cloneVariable(variable.getName(), variable);
    }
    
    /**
     * Clone existing variable using new name
     * @param varName
     * @param variable
     * @return
     */
    public TVariable cloneVariable(String varName, TVariable variable) {
    	// Copies element, messageType, type and the extra attributes, and uses the given name.
    	// QName is immutable, so both variables may share these references without one changing
    	// the other.
    	TVariable newVariable = ICSBpelCreationUtils.factory.createTVariable();
    	
    	newVariable.setElement(variable.getElement());
    	newVariable.setMessageType(variable.getMessageType());
    	newVariable.setName(varName);
    	newVariable.setType(variable.getType());
    	
    	newVariable.getOtherAttributes().putAll(variable.getOtherAttributes());
    	
    	return newVariable;
    }
}
