/*
 * Resolves the WSDL and JCA resources attached to flow endpoints, processors and message contexts,
 * then reads details out of the parsed WSDL. Those details are target namespaces, operation
 * message and part names, wrapper-element messages, input/output elements, binding parameters and
 * faults. References are slash-separated strings. The first segment selects an application or
 * processor, and the second, when present, names the endpoint; otherwise the caller's type
 * argument is used. Resource content always comes from the flow definition's resource map and is
 * parsed with DOM or XmlBeans. Many methods log failures through Diag and return "" or null rather
 * than throwing; the class keeps no state between calls.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelFault;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSWsdlUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless helper whose methods can be called in any order, except that getPartsName with a
 * variables argument depends on variables registered earlier.
 */
public class ICSBpelArtifactGenerationWSDLResourceUtils {
    /**
     * The constructor has package access, so only classes in this package can create instances.
     */
    ICSBpelArtifactGenerationWSDLResourceUtils() {
    }
    
   /**
    * Looks up the endpoint through the application type rather than a flow definition, fetches
    * that endpoint's "wsdl" resource from the flow's resource map and returns its namespace.
    * Returns "" when no location is found or anything throws.
    */
   public String getTargetNamespace(ICSFlowApplicationType icsAppType, 
                                     ICSFlowDef icsFlowDef, 
                                     String refUri, 
                                     String type) {
        // For example, "app1/source" gives endpoint name "source", while a bare "app1" has one
        // segment and falls back to the type argument.
        String[] refName = refUri.split("/");
        String resourceLocation = null;
        String content = null;
        try {
            ICSFlowEndPoint icsFlowEndPoint = 
                ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsAppType,
                                                                               refName.length > 1 &&
                                                                               refName[1] != null ? refName[1] :
                                                                               type);
            resourceLocation = 
                    ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowEndPoint, icsAppType, "wsdl");
            // An endpoint without a WSDL resource yields an empty namespace rather than an
            // exception.
            if (resourceLocation == null)
                return "";
            content = ICSUtils.getICSResourceContent(resourceLocation, icsFlowDef.getResourceMap());
            return ICSApplicationImplUtil.getWSDLNameSpace(resourceLocation, content);
        } catch (Exception e) {
            // Any failure, including a missing endpoint, is only logged as a warning, and control
            // falls through to the "" return below.
            Diag.ABSTRACTION_API.warning("exception occurred while gettign the target namespace",
                                          new Object[] { e });
        }
        return "";
    }

    /**
     * Chooses the lookup path from the first reference segment. A segment containing "application"
     * resolves an endpoint's "wsdl" resource. A segment containing "processor" returns the
     * namespace of the first resource typed "wsdl" in the processor's resource groups. Any other
     * segment leaves the location null and yields "".
     */
    public String getTargetNamespace(ICSFlowDef icsFlowDef, 
                                     String reference,
                                     String type) {
        String[] refName = reference.split("/");
        String resourceLocation = null;
        String content = null;
        try {
            // The test is a substring match, so any first segment containing "application" takes
            // this branch.
            if (refName[0] != null && refName[0].contains("application")) {
                ICSFlowEndPoint icsFlowEndPoint = 
                    ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef,
                                                                                   refName[0],
                                                                                   refName.length > 1 &&
                                                                                   refName[1] != null ? refName[1] :
                                                                                   type);
                resourceLocation = 
                        ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowEndPoint,icsFlowDef,refName[0], "wsdl");
            } else if (refName[0] != null &&refName[0].contains("processor")) {
                ICSFlowProcessor icsProcessor = 
                    ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);
                // Resource groups and resources are scanned in order, and the first resource whose
                // type equals "wsdl" ignoring case decides the result; later WSDLs are ignored.
                for (ICSFlowResourceGroupType resourceGrp : 
                     icsProcessor.getResourceGroup()) {
                    for (ICSFlowResource resource : 
                         resourceGrp.getResource()) {
                        if (resource.getType().equalsIgnoreCase("wsdl"))
                            return ICSApplicationImplUtil.getWSDLNameSpace(resource.getLocation(), ICSUtils.getICSResourceContent(resource.getLocation(), icsFlowDef.getResourceMap()));
                    }
                }
            }
            
            // Reached with a null location when the first segment matched neither branch or the
            // processor had no WSDL resource.
            if (resourceLocation == null)
                return "";
            content = ICSUtils.getICSResourceContent(resourceLocation, icsFlowDef.getResourceMap());
            return ICSApplicationImplUtil.getWSDLNameSpace(resourceLocation, content);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("exception occurred while gettign the target namespace",
                                          new Object[] { e });
        }
        return "";
    }
    /**
     * Same branching as the three-argument variant, except that the application branch picks the
     * endpoint's WSDL by role through getResourceLocationWithRole. The processor branch still
     * ignores the role.
     */
    public String getTargetNamespace(ICSFlowDef icsFlowDef, 
                                     String reference, 
                                     String type, String wsdlRole) {
        String[] refName = reference.split("/");
        String resourceLocation = null;
        String content = null;
        try {
            if(refName[0] != null && refName[0].contains("application")){
            ICSFlowEndPoint icsFlowEndPoint =
                ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, refName[0],
                                                                               refName.length > 1 &&
                                                                               refName[1] != null ? refName[1] :
                                                                               type);
            resourceLocation =
                    ICSProjectModelUtils.getResourceUtils().getResourceLocationWithRole(icsFlowEndPoint, "wsdl",
                                                                                        wsdlRole);
            }
            else if(refName[0] != null && refName[0].contains("processor")) {
                ICSFlowProcessor icsProcessor = ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);
                for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                    for (ICSFlowResource resource : resourceGrp.getResource()) {
                        if (resource.getType().equalsIgnoreCase("wsdl"))
                            return ICSApplicationImplUtil.getWSDLNameSpace(resource.getLocation(), ICSUtils.getICSResourceContent(resource.getLocation(), icsFlowDef.getResourceMap()));
                    }
                }
            }
            if (resourceLocation == null)
                return "";
            content = ICSUtils.getICSResourceContent(resourceLocation, icsFlowDef.getResourceMap());
            return ICSApplicationImplUtil.getWSDLNameSpace(resourceLocation, content);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("exception occurred while getting the target namespace",
                                          new Object[] { e });
        }
        return "";
    }

   /**
    * Resolves the namespace of the WSDL referenced by a message context: the context's resource
    * reference URI is turned into a location within the flow definition.
    */
   public String getTargetNamespace(ICSFlowDef icsFlowDef, 
                                     String msgCntxtRefUri) {
        String resourceLocation = null;
        String content = null;
        try {
            ICSFlowMessageContext messageContext =
                ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, msgCntxtRefUri);
            resourceLocation =
                    ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowDef,
                                                                                messageContext.getResourceRef().getRefUri());
            if (resourceLocation == null)
                return "";
            content = ICSUtils.getICSResourceContent(resourceLocation, icsFlowDef.getResourceMap());
            return ICSApplicationImplUtil.getWSDLNameSpace(resourceLocation, content);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("exception occurred while getting the target namespace",
                                          new Object[] { e });
        }
        return "";
    }


    
    /**
     * Returns all child nodes of the first WSDL 1.1 portType element. These include text and
     * comment nodes as well as operations, so callers must filter by node type or name.
     */
    public NodeList getPortTypeElement(Document xmlDoc) throws Exception {
        String portType = "portType";
        NodeList nodeList = xmlDoc.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", portType);
        return nodeList.item(0).getChildNodes();
    }

    /**
     * Returns the operation configured on the referenced endpoint, or "" when no endpoint matches.
     * Unlike the namespace lookups, exceptions from the project model are not caught here.
     */
    public String getOperation(ICSFlowDef icsFlowDef, String reference,
                                String type) {
        String[] refName = reference.split("/");
        String appName =refName[0];
        ICSFlowEndPoint icsFlowEndPoint = 
            ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, appName,
                                                                           refName.length > 1 &&
                                                                           refName[1] != null ? refName[1] :
                                                                           type);
        if (icsFlowEndPoint != null) 
            return ICSProjectModelUtils.getApplicationUtils().getOperation(icsFlowEndPoint);      
        
        return "";
    }
  
    /**
     * Finds the named operation in the first portType of the endpoint's WSDL and returns
     * {inputMessage, inputPart, outputMessage, outputPart}. Returns null when no operation matches
     * or any step throws.
     */
    public String[] getVariableFromOperation(ICSFlowDef icsFlowDef, 
                                             String reference,                                              
                                             String type, String operation)  {
        try {
            String[] refName = reference.split("/");
            ICSFlowEndPoint icsFlowEndPoint = 
                ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, refName[0],
                                                                               refName.length > 1 &&
                                                                               refName[1] != null ? refName[1] :
                                                                               type);
            String resourceLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowEndPoint,icsFlowDef,refName[0], "wsdl");
            Document wsdlDoc = 
                ICSBpelDesignTimeUtils.getNodeUtils().getDocObject(resourceLocation, icsFlowDef.getResourceMap());
            NodeList list = getPortTypeElement(wsdlDoc);
            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    Node childNode = list.item(i);
                    // A substring test, so prefixed names such as "wsdl:operation" match as well
                    // as "operation".
                    if (childNode.getNodeName().contains("operation")) {
                        NamedNodeMap operationAttributes = childNode.getAttributes();
                        Attr operationAttribute = (Attr)operationAttributes.getNamedItem("name");
                        // Operation names are compared ignoring case; the first matching operation
                        // is used.
                        if (operation.equalsIgnoreCase(operationAttribute.getNodeValue())) {
                            String inputMessageName = null;
                            String inputPartName = null;
                            String outputMessageName = null;
                            String outputPartName = null;
                            NodeList children = childNode.getChildNodes();
                            Node child = null;
                            for (int j = 0; j < children.getLength(); j++) {
                                child = children.item(j);
                                if (child.getNodeType() == Node.ELEMENT_NODE) {
                                    if ("input".equalsIgnoreCase(child.getLocalName())) {
                                        // The message attribute is a prefixed name such as
                                        // "tns:OrderRequest", and index 1 keeps the local part
                                        // "OrderRequest". An unprefixed value has no index 1, so
                                        // the exception is caught below and the method returns
                                        // null.
                                        inputMessageName = child.getAttributes().getNamedItem("message").getNodeValue().split(":")[1];
                                    }
                                    else if ("output".equalsIgnoreCase(child.getLocalName())) {
                                        outputMessageName = child.getAttributes().getNamedItem("message").getNodeValue().split(":")[1];
                                    }
                                }
                            }
                            // A one-way operation has no output child, so its output message and
                            // part stay null in the returned array.
                            if (inputMessageName != null)
                                inputPartName =  getPartsName(wsdlDoc,inputMessageName);                          
                                
                            if (outputMessageName != null)
                                outputPartName = getPartsName(wsdlDoc,outputMessageName);                      
                           
                            // Slot order is fixed: input message, input part, output message,
                            // output part.
                            return new String[] { inputMessageName, inputPartName, outputMessageName, outputPartName };
                        }
                    }
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to get the operation", new Object[] { e });
        }
        return null;
    }

    /**
     * Finds the first WSDL message whose name matches ignoring case and returns the name of its
     * first element child, which is its first part. Returns null when no message matches.
     */
    public String getPartsName(Document wsdlDoc, String messageName) {
        NodeList messageList = wsdlDoc.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "message");
        if (messageList.getLength() > 0) {
            for (int i = 0; i < messageList.getLength(); i++) {
                Node messageNode = messageList.item(i);
                if (messageNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (messageName.equalsIgnoreCase(messageNode.getAttributes().getNamedItem("name").getNodeValue())) {
                        NodeList partList = messageNode.getChildNodes();
                        for (int j = 0; j < partList.getLength(); j++) {
                            Node partNode = partList.item(j);
                            if (partNode.getNodeType() == Node.ELEMENT_NODE) {
                                return partNode.getAttributes().getNamedItem("name").getNodeValue();
                            }
                        }
                        // The search stops at the first matching message even when it has no
                        // element children, so a later message with the same name is never
                        // checked.
                        return null;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Handles three reference shapes. "app/endpoint" reads the part from the endpoint's WSDL, and
     * "app/endpoint/resourcegroup.../resource" reads it from one specific resource.
     * "app/endpoint/...input..." or "...output..." takes it from a BPEL variable. Any other third
     * segment, or a missing endpoint, yields null.
     */
    public String getPartsName(ICSFlowDef icsFlowDef, String reference,  String messageType,ICSBpelGenerationVariables bpelCommonVars) {
        try {
            String[] refName = reference.split("/");
            ICSFlowWirepoint icsFlowWirePoint = null;
            // The second segment is read directly, with no fallback to a type argument. A
            // one-segment reference throws here and ends in the logged null below.
            ICSFlowEndPoint icsFlowEndPoint = ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, refName[0], refName[1]);
            if (icsFlowEndPoint == null)
                return null;
            if (refName.length < 3) {
                String resourceLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsFlowEndPoint,icsFlowDef,refName[0], "wsdl");
                if(resourceLocation!=null)
                {
                    Document doc = ICSBpelDesignTimeUtils.getNodeUtils().getDocObject(resourceLocation, icsFlowDef.getResourceMap());
                    return getPartsName(doc, messageType);
                }
                return null;
            } else if (refName[2].contains("resourcegroup")) {         
                // This shape needs four segments: the resource group name in the third and the
                // resource name in the fourth.
                ICSFlowResource resource = ICSProjectModelUtils.getResourceUtils().getResource(icsFlowEndPoint, refName[2], refName[3]);                     
               if(resource!=null)
               {
                   Document doc = ICSBpelDesignTimeUtils.getNodeUtils().getDocObject(resource.getLocation(), icsFlowDef.getResourceMap());
                   return getPartsName(doc, messageType);
               }
               return null;                
            }else if (refName[2].contains("output") || refName[2].contains("input")) {
                icsFlowWirePoint = ICSProjectModelUtils.getApplicationUtils().getICSFlowWirepoint(icsFlowEndPoint, refName[2]);   
                // The part name comes from the variable registered in bpelCommonVars under the
                // wirepoint's message-context URI. That variable must have been added before this
                // call, or the method returns null.
                ICSVariable variable = bpelCommonVars.getFromVarList(icsFlowWirePoint.getMessageContextRef().getRefUri());
                if (variable == null)
                    return null;
                return variable.getPartName();
                
                }
            }catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to get the message type", new Object[] { e });
        }
        return null;
    }
    /**
     * Returns {targetNamespace, messageName, partName} for a WSDL message. A message is selected
     * when one of its parts has an element whose local name equals elementName. For the four SOAP
     * wrapper document names, it is instead selected through the message used by an operation's
     * input or output.
     */
    public String[] getMessageTypeByElementName(ICSFlowDef icsFlowDef, String resourceLocation, String elementName) {
        try {
            Document doc = ICSBpelDesignTimeUtils.getNodeUtils().getDocObject(resourceLocation, icsFlowDef.getResourceMap());
            String namespace = doc.getDocumentElement().getAttribute("targetNamespace");
            String msgForWrapperElem = null, ipOpMsgName = null;
            
            List<String> wrapperElements = 
                Arrays.asList("InboundSOAPRequestDocument", "InboundSOAPResponseDocument", "OutboundSOAPResponseDocument",
                              "OutboundSOAPRequestDocument");
            // For SOAP wrapper documents, take the message of the first operation's input or output
            if (wrapperElements.contains(elementName)) {
                // For example, "OutboundSOAPRequestDocument" contains "Request" and selects
                // "input", while "InboundSOAPResponseDocument" selects "output".
                ipOpMsgName = elementName.contains("Request")?"input":"output";
                NodeList portTypes = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "portType");
                if (portTypes.getLength() > 0) {
                    Node portType = portTypes.item(0);
                    Node operation = null;
                    NodeList operations = portType.getChildNodes().getLength()> 0 ? portType.getChildNodes() : null;
                    // The null check in the loop condition ends the operation scan once a message
                    // is found, so only the first operation that has the wanted child contributes.
                    for (int oprIdx = 0; oprIdx < operations.getLength() && msgForWrapperElem==null; oprIdx++) {    
                        operation = operations.item(oprIdx);
                        if (operation.getNodeType() == Node.ELEMENT_NODE) {
                            NodeList inpOrOpNodes = operation.getChildNodes().getLength()> 0 ? operation.getChildNodes() : null;
                            for (int inopIdx = 0; inopIdx < inpOrOpNodes.getLength() && msgForWrapperElem== null; inopIdx++) {
                                Node inpOrOpNode = inpOrOpNodes.item(inopIdx);
                                // Accepts both prefixed children such as "wsdl:input", by
                                // comparing the part after the colon, and unprefixed ones such as
                                // "input".
                                if(inpOrOpNode.getNodeType() == Node.ELEMENT_NODE && 
                                   ((inpOrOpNode.getNodeName().contains(":") && 
                                    ipOpMsgName.equals(inpOrOpNode.getNodeName().split(":")[1])) || 
                                   ipOpMsgName.equals(inpOrOpNode.getNodeName()))) 
                                    {
                                    msgForWrapperElem = inpOrOpNode.getAttributes().getNamedItem("message").getNodeValue().split(":")[1];
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Because && binds tighter than ||, a message matches either by its name equalling the
            // wrapper message found above, or by a part element's local name equalling
            // elementName. Messages are tried in document order and the first match wins.
            NodeList list = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "message");
            if (list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                    Node messageNode = list.item(i);
                    NodeList childNodeList = messageNode.getChildNodes();
                    for (int j = 0; j < childNodeList.getLength(); j++) {
                        Node childNode = childNodeList.item(j);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            if (msgForWrapperElem != null && msgForWrapperElem.equalsIgnoreCase(messageNode.getAttributes().getNamedItem("name").getNodeValue()) ||
                                elementName.equalsIgnoreCase(childNode.getAttributes().getNamedItem("element").getNodeValue().split(":")[1])) {
                                // The namespace is the document element's targetNamespace
                                // attribute, which DOM returns as "" when the attribute is absent.
                                return new String[] { namespace, messageNode.getAttributes().getNamedItem("name").getNodeValue(), childNode.getAttributes().getNamedItem("name").getNodeValue() };
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to get the message type", new Object[] { e });
        }
        return null;
    }


    /**
     * Reads the first operation of the first portType and returns {inputNamespace, inputElement,
     * outputNamespace, outputElement} for the elements of its input and output messages. The WSDL
     * is fetched from the resource map using the location minus its first three characters as key.
     */
    public String[] getWsdlInputOutputElements(String wsdlLocation,
                     ICSFlowDef icsFlowDef) {
    try {
    ICSWsdl wsdl = (ICSWsdl) icsFlowDef.getResourceMap().get(wsdlLocation.substring(3));
    XmlObject wsdlXml = XmlObject.Factory.parse(wsdl.getContent());
    // Moves from the document root to the definitions element, so the following relative paths
    // such as "*:portType" resolve; "*:" matches any namespace.
    wsdlXml = wsdlXml.selectPath("*:definitions")[0];
    XmlObject operation = wsdlXml.selectPath("*:portType/*:operation")[0];
    String input =
    ((SimpleValue) operation.selectPath("*:input/@message")[0]).getStringValue().split(":")[1];
    String output =
    ((SimpleValue) operation.selectPath("*:output/@message")[0]).getStringValue().split(":")[1];
    String inElement =
    ((SimpleValue) wsdlXml.selectPath("*:message[@name='" + input + "']/*:part/@element")[0]).getStringValue();
    // The prefix before the colon, e.g. "ns1", is turned into "xmlns:ns1" and resolved to a
    // namespace URI through the definitions node.
    String inNamespace =
    ICSWsdlUtils.getNamespaceInfo(wsdlXml.getDomNode(),
                      "xmlns:" + inElement.split(":")[0]);
    String outElement =
    ((SimpleValue) wsdlXml.selectPath("*:message[@name='" + output + "']/*:part/@element")[0]).getStringValue();
    String outNamespace =
    ICSWsdlUtils.getNamespaceInfo(wsdlXml.getDomNode(),
                      "xmlns:" +
                      outElement.split(":")[0]);
    // Only local names are returned for elements; for "ns1:Order" the second slot holds "Order".
    return new String[] { inNamespace, inElement.split(":")[1], outNamespace,
                          outElement.split(":")[1] };
    } catch (Exception e) {
    Diag.ABSTRACTION_API.severe("Unable to get Input and Output elements",
                    new Object[] { e });
    }
    return null;
    }


    /**
     * Fills the caller's map with the keys wsdlLocation, wsdlNameSpace, wsdlBindingName,
     * isWsdlBinding12 and wsdlName from the first matching WSDL resource, and jcaLocation from the
     * first matching JCA resource. A null role matches only resources without a role. Otherwise
     * the resource role must equal role plus "-WSDL" or "-JCA" ignoring case; e.g. role "source"
     * matches "source-WSDL". Keys are left absent when nothing matches.
     */
    public void setParamsFromResources(ICSFlowEndPoint icsFlowEndPoint,
                       ICSFlowDef icsFlowDef, String role,
                       String operation,
                       Map<String, String> wsdlDetails) throws ICSAbstractionException {
    String wsdlContent = null;
    boolean wsdlDone = false;
    boolean jcaDone = false;
    for (ICSFlowResourceGroupType resourceGrp :
         icsFlowEndPoint.getResourceGroup()) {
    for (ICSFlowResource resource :
         resourceGrp.getResource()) {
    if (!wsdlDone &&
    resource.getType().equalsIgnoreCase("wsdl") &&
    ((role == null && resource.getRole() == null) ||
     role != null && (role + "-WSDL").equalsIgnoreCase(resource.getRole()))) {
    wsdlDetails.put("wsdlLocation",
    resource.getLocation());
    //Update the source WSDL with binding info
    ICSApplicationImplUtil.updateSourceWSDlWithBinding(resource.getLocation(), icsFlowDef);
    // The content is read only after the binding update call has run on the same location, and the
    // namespace, binding and SOAP version lookups below all use this content.
    wsdlContent =
    com.oracle.ics.abstraction.api.util.ICSUtils.getICSResourceContent(resource.getLocation(),
                                      icsFlowDef.getResourceMap());
    wsdlDetails.put("wsdlNameSpace",
    com.oracle.ics.abstraction.api.flow.app.impl.ICSApplicationImplUtil.getWSDLNameSpace(resource.getLocation(),
                                        wsdlContent));
    // The binding is chosen for the given operation, and the SOAP 1.2 check then runs against that
    // binding name.
    String wsdlBindingName =
    ICSApplicationImplUtil.getWSDLBinding(resource.getLocation(),
                  wsdlContent,
                  operation);
    wsdlDetails.put("wsdlBindingName",
    wsdlBindingName);
    boolean isWsdlBinding12 =
    ICSApplicationImplUtil.isSoap12Binding(resource.getLocation(),
                 wsdlContent,
                 wsdlBindingName);
    // Stored as the strings "true" or "false" because the map holds only strings.
    wsdlDetails.put("isWsdlBinding12",
    isWsdlBinding12 ? "true" : "false");
    // Builds a path of the form flow name, "/Resources/", the resource's folder path, "/", then
    // the resource file name; e.g. flow "OrderFlow" with folder "a/b" and file "x.wsdl" gives
    // "OrderFlow/Resources/a/b/x.wsdl".
    wsdlDetails.put("wsdlName",
    icsFlowDef.getFlowDefName() + "/Resources/" +
    com.oracle.ics.abstraction.api.util.ICSUtils.getResourcePathWithoutResourceName(resource.getLocation()) +
    "/" +
    com.oracle.ics.abstraction.api.util.ICSUtils.getICSResourceNameFromUrl(resource.getLocation()));
    wsdlDone = true;
    }
    // Checked independently of the WSDL test, so WSDL and JCA resources may sit in the same or
    // different groups; each flag ensures only the first match of its kind is recorded.
    if (!jcaDone &&
    resource.getType().equalsIgnoreCase("jca") &&
    ((role == null && resource.getRole() == null) ||
     role != null && (role + "-JCA").equalsIgnoreCase(resource.getRole()))) {
    wsdlDetails.put("jcaLocation",
    resource.getLocation());
    jcaDone = true;
    }
    // The break only leaves the inner resource loop, so the same test is repeated on the outer
    // loop to stop scanning groups once both resources are found.
    if (wsdlDone && jcaDone)
    break;
    }
    if (wsdlDone && jcaDone)
    break;
    }
    }
    /**
     * Scans every operation of the first portType for fault children whose message local name
     * equals messageType[1], the message-name slot of the array returned by
     * getMessageTypeByElementName. The first match becomes an ICSBpelFault carrying the document's
     * targetNamespace and the fault's name; null when nothing matches or parsing fails.
     */
    public ICSBpelFault getFaultName(ICSFlowDef icsFlowDef, String resourceLocation, String[] messageType) {
        try {
            Document doc = ICSBpelDesignTimeUtils.getNodeUtils().getDocObject(resourceLocation, icsFlowDef.getResourceMap());
            String namespace = doc.getDocumentElement().getAttribute("targetNamespace");
            NodeList portTypes = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "portType");
            if (portTypes.getLength() > 0) {
                Node portType = portTypes.item(0);
                Node operation = null;
                NodeList operations = portType.getChildNodes().getLength()> 0 ? portType.getChildNodes() : null;
                for (int oprIdx = 0; oprIdx < operations.getLength(); oprIdx++) {    
                    operation = operations.item(oprIdx);
                    if (operation.getNodeType() == Node.ELEMENT_NODE) {
                        NodeList inpOrOpNodes = operation.getChildNodes();
                        for (int inopIdx = 0; inopIdx < inpOrOpNodes.getLength(); inopIdx++) {
                            Node faultNode = inpOrOpNodes.item(inopIdx);
                            // getLocalName ignores the prefix, so "wsdl:fault" and "fault" both
                            // match, while input and output children are skipped.
                            if(faultNode.getNodeType() == Node.ELEMENT_NODE && "fault".equalsIgnoreCase(faultNode.getLocalName())) 
                            {
                                            NamedNodeMap attributes = faultNode.getAttributes();
                                String[] message = attributes.getNamedItem("message").getNodeValue().split(":");
                                // The length check skips message values without a prefix, which
                                // split into one element. The comparison with the requested
                                // message name ignores case.
                                if (message.length >= 2 && message[1] != null && message[1].equalsIgnoreCase(messageType[1])) {
                                                 ICSBpelFault bpelFault = new ICSBpelFault();
                                    bpelFault.setFaultNamespace(namespace);
                                    bpelFault.setFaultName(attributes.getNamedItem("name").getNodeValue());
                                    return bpelFault;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to get the fault name", new Object[] { e });
        }
        return null;
    }
}
