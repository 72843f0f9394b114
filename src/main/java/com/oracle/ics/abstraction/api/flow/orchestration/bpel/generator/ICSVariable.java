/*
 * Wraps a JAXB TVariable and caches its name and an optional message part name. It builds variable
 * references of the form $name, $name.part or $name.part followed by an XPath query.
 * getVariableType classifies the variable by which of type, element and messageType is set,
 * checked in that order. clone creates a renamed copy of the underlying TVariable through the
 * shared creation utilities.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

/**
 * Variable representing a bpel variable. does not store value, is just a pointer to the TVariable..
 */
public class ICSVariable {
  
    /**
     * Copied from the TVariable when the object is built, so renaming that TVariable later does
     * not change this value.
     */
    private String varName;
    private String partName;
    
    public enum VarType {MESSAGE_TYPE, ELEMENT_TYPE, SIMPLE_TYPE};

    //hard link to jaxb
    private TVariable variable;
    
    /**
     * The variable must not be null, because its name is read straight away.
     */
    public ICSVariable(TVariable variable) {
        this.variable = variable;
        this.varName = variable.getName();
    }

    public ICSVariable(TVariable variable, String partName) {
        this.variable = variable;
        this.varName = variable.getName();
        this.partName = partName;
    }

    public String getVarName() {
        return varName;
    }

    public String getPartName() {
        return partName;
    }
    
    /**
     * Checks run in priority order: a variable with both a type and an element counts as
     * SIMPLE_TYPE, and one with none of the three set gives null.
     */
    public VarType getVariableType() {
        VarType varType;
        if (variable != null) {
            if (variable.getType() != null) {
                varType = VarType.SIMPLE_TYPE;
            } else if (variable.getElement() != null) {
                varType = VarType.ELEMENT_TYPE;
            } else if (variable.getMessageType() != null) {
                varType = VarType.MESSAGE_TYPE;
            } else {
                varType = null;
            }
        } else {
            varType = null;
        }
        
        return varType;
    }
    
    public TVariable getTVariable() {
        return variable;
    }
    
    /**
     * With varName "order" and partName "payload" this returns "$order.payload"; with no part it
     * returns "$order".
     */
    public String getVariableDataFunction() {
        StringBuilder getVariableDataString = new StringBuilder();
        getVariableDataString.append("$").append(getVarName());
        
        if (getPartName() != null) {
            getVariableDataString.append(".").append(getPartName());
        }
        
        return getVariableDataString.toString();
    }
    
    /**
     * The query is appended with no separator, so "$order.payload" with "/ns:id" gives
     * "$order.payload/ns:id".
     */
    public String getVariableDataFunction(String xpathQuery) {
        StringBuilder getVariableDataString = new StringBuilder();
        getVariableDataString.append("$").append(getVarName());
        
        if (getPartName() != null) {
            getVariableDataString.append(".").append(getPartName());
        }
        
        getVariableDataString.append(xpathQuery);
        return getVariableDataString.toString();
    }

    public ICSVariable clone(ICSBpelGenerationVariables bpelCommonVars) {
        // The new variable's name comes from bpelCommonVars.getNamesforActivities, based on this
        // variable's name.
        TVariable newVariable = ICSBpelCreationUtils.getVariableUtils().cloneVariable(bpelCommonVars.getNamesforActivities(getVarName()), getTVariable());
        // The part name is carried over unchanged to the clone.
        return new ICSVariable(newVariable, getPartName());
    }
}
