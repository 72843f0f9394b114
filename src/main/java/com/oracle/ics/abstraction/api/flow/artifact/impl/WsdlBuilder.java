package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.util.XBeanUtils;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.xmlsoap.schemas.wsdl.TBinding;
import org.xmlsoap.schemas.wsdl.TBindingOperation;
import org.xmlsoap.schemas.wsdl.TBindingOperationMessage;
import org.xmlsoap.schemas.wsdl.TDefinitions;
import org.xmlsoap.schemas.wsdl.TOperation;
import org.xmlsoap.schemas.wsdl.TParam;
import org.xmlsoap.schemas.wsdl.TPortType;
import org.xmlsoap.schemas.wsdl.soap12.BindingDocument;
import org.xmlsoap.schemas.wsdl.soap12.BodyDocument;
import org.xmlsoap.schemas.wsdl.soap12.OperationDocument;
import org.xmlsoap.schemas.wsdl.soap12.TBody;
import org.xmlsoap.schemas.wsdl.soap12.TStyleChoice;
import org.xmlsoap.schemas.wsdl.soap12.UseChoice;

/**
 * This class is used for auto building some part of WSDL, i.e. binding
 */
public class WsdlBuilder {

  /**
   * Suffixes to use for auto-generated names.
   */
  public static final String SUFFIX_CONCRETE = "-concrete";
  public static final String SUFFIX_BINDING = "-binding";
  public static final String SUFFIX_SERVICE = "-service";
  public static final String SUFFIX_PORT = "-port";

  protected String _portTypeName; // PortType name
  protected String _tns; // Target Namespace
  protected String _transportURI; // Transport URI
  protected String _bindingName; // Auto-Generated Binding Name
  protected boolean _soap12; //Use soap 12
  protected String JcaName;
  protected String JcaOperation;

  Map<TDefinitions, String> portTypeMap = null;

  public String getJcaName() {
    return JcaName;
  }

  public void setJcaName(String jcaName) {
    JcaName = jcaName;
  }

  public String getJcaOperation() {
    return JcaOperation;
  }

  public void setJcaOperation(String jcaOperation) {
    JcaOperation = jcaOperation;
  }

  public Map<TDefinitions, String> getPortTypeMap() {
    return portTypeMap;
  }

  public void setPortTypeMap(Map<TDefinitions, String> portTypeMap) {
    this.portTypeMap = portTypeMap;
  }

  /**
   * Sets the name of the PortType to bind to.
   *
   * @param name the name of the PortType
   */
  public void setAbstractPortType(String name) {
    this._portTypeName = name;
  }

  /**
   * Sets the target namespace of the WSDL we are building.
   *
   * @param tns the target namespace
   */
  public void setTargetNamespace(String tns) {
    this._tns = tns;
  }

  /**
   * Sets the URI of the Transport for the endpoint(s).
   *
   * @param uri the transport URI
   */
  public void setTransportURI(String uri) {
    this._transportURI = uri;
  }

  /**
   * Sets the name used to reference this binding from the port.
   *
   * @param name the name of the binding of the generated service
   */
  public void setBindingName(String name) {
    this._bindingName = name;
  }

  /**
   * Sets the indicator whether to generate SOAP 1.2 binding.
   *
   * @param soap12 is SOAP 1.2 binding desired
   */
  public void setSoap12(boolean soap12) {
    this._soap12 = soap12;
  }

  /**
   * Builds the binding for each definition in the port type map.
   *
   * @throws Exception if a required element cannot be determined
   */
  protected void buildInit()
    throws Exception {
    // Each key of the port type map is a definition to bind; the map values are never read, and a
    // null map throws NullPointerException. Defaults are written into the fields, so values set on
    // the first pass carry over to every later definition.
    Iterator itr = portTypeMap.keySet().iterator();
    while (itr.hasNext()) {
      TDefinitions abstractDefinition = (TDefinitions)itr.next();
      if (this._tns == null) {
        // Taken from the first definition only; later definitions reuse this namespace, even if
        // their own differs.
        this._tns = abstractDefinition.getTargetNamespace();
      }

      if (this._transportURI == null) {
        // Defaults to SOAP over HTTP, so this field is never null at the check below.
        this._transportURI = "http://schemas.xmlsoap.org/soap/http";
      }

      if (this._bindingName == null) {
        // Example: port type "Order" gives "Order-binding". If the port type name is null,
        // concatenation gives "null-binding", so the check below catches that case only through
        // _portTypeName.
        this._bindingName = this._portTypeName + SUFFIX_BINDING;
      }

      // Only a null port type name or a definition without a target namespace can still fail here.
      // An earlier definition may already hold its binding when this throws.
      if (this._portTypeName == null || this._tns == null || this._transportURI == null || this._bindingName == null) {
        throw new ICSAbstractionException("Unexpected Error: cannot find required element");
      }

      // Every definition gets a binding with the same name and port type reference.
      this.buildBinding(abstractDefinition);
    }
  }

  /**
   * Builds the binding of the concrete portType.
   * Called from {@link #buildInit} only, if the process hasn't failed yet.
   *
   * @param xdefinitions the definitions to add the binding to
   */
  protected void buildBinding(TDefinitions xdefinitions) {
    TBinding xbinding = xdefinitions.addNewBinding();

    xbinding.setName(this._bindingName);
    // The binding type is resolved in _tns, so the port type must be declared under that
    // namespace.
    xbinding.setType(new QName(this._tns, this._portTypeName));

    // Both branches build the same document-style binding; only the SOAP extension namespace
    // differs.
    if (this._soap12) {
      BindingDocument xsoapBinddoc = BindingDocument.Factory.newInstance();
      org.xmlsoap.schemas.wsdl.soap12.TBinding xsoapBinding = xsoapBinddoc.addNewBinding();

      xsoapBinding.setStyle(TStyleChoice.DOCUMENT); // always document style
      xsoapBinding.setTransport(this._transportURI);

      // The SOAP element is created in its own document and then attached under the WSDL binding.
      XBeanUtils.addChild(xbinding, xsoapBinding);
    }
    else {
      org.xmlsoap.schemas.wsdl.soap.BindingDocument xsoapBinddoc = org.xmlsoap.schemas.wsdl.soap.BindingDocument.Factory.newInstance();
      org.xmlsoap.schemas.wsdl.soap.TBinding xsoapBinding = xsoapBinddoc.addNewBinding();

      xsoapBinding.setStyle(org.xmlsoap.schemas.wsdl.soap.TStyleChoice.DOCUMENT); // always document style
      xsoapBinding.setTransport(this._transportURI);

      XBeanUtils.addChild(xbinding, xsoapBinding);
    }

    TPortType[] portTypes = xdefinitions.getPortTypeArray();

    // Only operations named by getJcaOperation on the port type named by getJcaName are bound. If
    // nothing matches, the binding has no operations. Each same-named operation is bound
    // separately.
    for (TPortType portType : portTypes) {
      // Only the JCA port type's matching operation is bound.
      if (portType.getName().equals(this.getJcaName())) {
        for (TOperation operation : portType.getOperationArray()) {
          if (operation.getName().equals(this.getJcaOperation())) {
            this.buildBindingOperation(xbinding, operation);
          }
        }
      }
    }
  }

  /**
   * Builds one binding operation from a corresponding abstract operation.
   *
   * @param xbinding   the parent binding for the operation
   * @param operation  the abstract operation to build from
   */
  protected void buildBindingOperation(TBinding xbinding, TOperation operation) {
    TBindingOperation xoperation = xbinding.addNewOperation();

    xoperation.setName(operation.getName());

    if (this._soap12) {
      OperationDocument xsoapOpDoc = OperationDocument.Factory.newInstance();
      org.xmlsoap.schemas.wsdl.soap12.TOperation xsoapOp = xsoapOpDoc.addNewOperation();

      String soapOperation = null;

      // Example: if tnsValidation returns "urn:a" and the operation is "process", the soapAction
      // is "urn:a/process".
      soapOperation = ICSUtils.tnsValidation(this._tns);
      xsoapOp.setSoapAction(soapOperation + "/" + operation.getName());

      XBeanUtils.addChild(xoperation, xsoapOp);
    }
    else {
      org.xmlsoap.schemas.wsdl.soap.OperationDocument xsoapOpDoc = org.xmlsoap.schemas.wsdl.soap.OperationDocument.Factory.newInstance();
      org.xmlsoap.schemas.wsdl.soap.TOperation xsoapOp = xsoapOpDoc.addNewOperation();
      String soapOperation = null;
      soapOperation = ICSUtils.tnsValidation(this._tns);
      xsoapOp.setSoapAction(soapOperation + "/" + operation.getName());

      XBeanUtils.addChild(xoperation, xsoapOp);
    }
    // Every operation gets an input. An output is added only when the abstract operation declares
    // one, so one-way operations stay one-way.
    TBindingOperationMessage xmessage = xoperation.addNewInput();
    this.buildBindingMessage(xmessage, operation.getInput(), true);

    if (operation.getOutput() != null) {
      TBindingOperationMessage xoutMessage = xoperation.addNewOutput();
      this.buildBindingMessage(xoutMessage, operation.getOutput(), false);
    }
  }

  /**
   * Builds the input and output message of the binding operation.
   *
   * @param xmessage the input/output message to build
   * @param message  the corresponding input/output element from the abstract operation
   * @param input    whether the message is the input message
   */
  protected void buildBindingMessage(TBindingOperationMessage xmessage,
    TParam message,
    boolean input) {
    // Input and output get the same body: literal use, with no parts or namespace set.
    if (this._soap12) {
      BodyDocument xsoapBodyDoc = BodyDocument.Factory.newInstance();
      TBody xsoapBody = xsoapBodyDoc.addNewBody();

      xsoapBody.setUse(UseChoice.LITERAL); // always literal

      XBeanUtils.addChild(xmessage, xsoapBody);
    }
    else {
      org.xmlsoap.schemas.wsdl.soap.BodyDocument xsoapBodyDoc = org.xmlsoap.schemas.wsdl.soap.BodyDocument.Factory.newInstance();
      org.xmlsoap.schemas.wsdl.soap.TBody xsoapBody = xsoapBodyDoc.addNewBody();

      xsoapBody.setUse(org.xmlsoap.schemas.wsdl.soap.UseChoice.LITERAL); // always literal

      XBeanUtils.addChild(xmessage, xsoapBody);
    }
  }
}
