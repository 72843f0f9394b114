/*
 * Plain mutable holder describing a BPEL fault for the design-time generator. It keeps the fault's
 * qualified name as a namespace plus a local name, the namespace and name pairs of the message and
 * element types for its fault variable, and the variable itself. Values go in through the
 * constructor or setters and come out through getters with no checks or conversion, so any field
 * left unset reads back as null.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;

public class ICSBpelFault {
  
  private String faultNamespace;
  private String faultName;

  private String faultVarMessageNamespace;
  private String faultVarMessageName;
  
  private String faultVarElementNamespace;
  private String faultVarElementName;
  
  private ICSVariable faultVar;
  
  public ICSBpelFault() {
    super();
  }
  
  /**
   * Fills only the fault name parts and the variable, so the message and element type fields stay
   * null until their setters are called.
   */
  public ICSBpelFault(String faultNamespace, String faultName, ICSVariable faultVar) {
    super();
    this.faultNamespace = faultNamespace;
    this.faultName = faultName;
    this.faultVar = faultVar;
  }
  
  public void setFaultNamespace(String faultNamespace) {
    this.faultNamespace = faultNamespace;
  }
  
  public String getFaultNamespace() {
    return faultNamespace;
  }
  
  public void setFaultName(String faultName) {
    this.faultName = faultName;
  }
  
  public String getFaultName() {
    return faultName;
  }
  
  /**
   * The message pair and element pair are set independently, and nothing here stops both or
   * neither from being filled.
   */
  public void setFaultVarMessageNamespace(String faultVarMessageNamespace) {
    this.faultVarMessageNamespace = faultVarMessageNamespace;
  }
  
  public String getFaultVarMessageNamespace() {
    return faultVarMessageNamespace;
  }
  
  public void setFaultVarMessageName(String faultVarMessageName) {
    this.faultVarMessageName = faultVarMessageName;
  }
  
  public String getFaultVarMessageName() {
    return faultVarMessageName;
  }
  
  public void setFaultVarElementNamespace(String faultVarElementNamespace) {
    this.faultVarElementNamespace = faultVarElementNamespace;
  }
  
  public String getFaultVarElementNamespace() {
    return faultVarElementNamespace;
  }
  
  public void setFaultVarElementName(String faultVarElementName) {
    this.faultVarElementName = faultVarElementName;
  }
  
  public String getFaultVarElementName() {
    return faultVarElementName;
  }
  
  /**
   * The reference is stored as given, so later changes to that ICSVariable are visible through
   * getFaultVar.
   */
  public void setFaultVar(ICSVariable faultVar) {
    this.faultVar = faultVar;
  }
  
  public ICSVariable getFaultVar() {
    return faultVar;
  }
}
