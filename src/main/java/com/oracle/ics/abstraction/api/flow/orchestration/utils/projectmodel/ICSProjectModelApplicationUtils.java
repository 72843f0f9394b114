/*
 * Answers lookups against an in-memory flow definition and builds the BPEL variables and assign
 * activities that carry SOAP wrapper documents. It finds an application by name, then its
 * endpoints and wirepoints from slash-separated references such as app/endpoint/wirepoint, and
 * reports the adapter code or name, the operation and whether the application is a pull or FTP
 * kind. getVariableName and getVariableNamesForInvoke return maps keyed
 * receiveOrReply/receiveOrReplyWrapper and invokeIp/invokeIpWrapper/invokeOp/invokeOpWrapper,
 * adding any new variable to the shared ICSBpelGenerationVariables. The createAssignFor methods
 * read those maps and append copy assigns, so the matching map builder has to run first. A
 * separate path parses the raw project XML to find the FTP ReadFile application of an MEP07
 * project and to classify the flow as PUSH, PULL_BPEL or PULL_PIPELINE.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

import static com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables.VariableType.INPUT;
import static com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables.VariableType.OUTPUT;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAdapterType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.ApplicationType;
import oracle.ics.common.icsproject.jaxb.EndpointType;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Has no fields; each method works from its arguments and the static utilities it calls, and the
 * variable builders also add entries to the ICSBpelGenerationVariables they are given.
 */
public class ICSProjectModelApplicationUtils {

  /**
   * Package-private, so only code in this package can create instances.
   */
  ICSProjectModelApplicationUtils() {
  }

  /**
   * Scans every application type and returns the first whose app type name equals appName ignoring
   * case, or null. appName must be non-null because equalsIgnoreCase is called on it. If two names
   * differ only in case, the map's iteration order decides which one is returned.
   */
  public ICSFlowApplicationType getICSFlowApplicationType(ICSFlowDef icsFlowDef, String appName) {

    for (ICSFlowApplicationType appType : icsFlowDef.getICSAppType().values()) {

      if (appName.equalsIgnoreCase(appType.getAppTypeName())) {
        return appType;
      }
    }
    return null;
  }

  /**
   * Resolves the application by name first; an unknown name gives null through the overload below.
   */
  public String getAppConnectionCode(ICSFlowDef icsFlowDef, String appName) {
    ICSFlowApplicationType icsAppType = getICSFlowApplicationType(icsFlowDef, appName);
    return getAppConnectionCode(icsAppType);
  }

  public String getAppConnectionCode(ICSFlowApplicationType icsAppType) {
    if (icsAppType != null) {
      return icsAppType.getIcsAdapterType().getCode();
    }
    return null;
  }


  /**
   * Returns null when the application is not found or endPointName is null; otherwise the endpoint
   * rules of the overload below apply.
   */
  public ICSFlowEndPoint getICSFlowEndPoint(ICSFlowDef icsFlowDef, String appName, String endPointName) {
    ICSFlowApplicationType appType = getICSFlowApplicationType(icsFlowDef, appName);
    return (appType != null && endPointName != null) ? getICSFlowEndPoint(appType, endPointName) : null;
  }

  /**
   * Chooses a list by the shape of endPointName: a name containing outbound, or exactly receive,
   * reads the outbound list; a name containing inbound, or exactly invoke, reads the inbound list;
   * any other name finds nothing and returns null.
   */
  public ICSFlowEndPoint getICSFlowEndPoint(ICSFlowApplicationType appType, String endPointName) {
    List<ICSFlowEndPoint> icsEndPointList = null;
    if (appType != null && endPointName != null) {
      // The outbound test runs first, so a name containing both words selects the outbound list;
      // contains is case-sensitive, while receive and invoke match in any case.
      if (endPointName.contains("outbound") || "receive".equalsIgnoreCase(endPointName)) {
        icsEndPointList = appType.getIcsOutboundList();
      } else if (endPointName.contains("inbound") || "invoke".equalsIgnoreCase(endPointName)) {
        icsEndPointList = appType.getIcsInboundList();
      }

      if (icsEndPointList != null) {
        for (ICSFlowEndPoint icsFlowEndPoint : icsEndPointList) {
          // The generic names receive and invoke take the first endpoint of the chosen list, and
          // any other name must equal an endpoint name ignoring case. Example: invoke on an
          // application whose inbound list is [a, b] returns a; an empty list returns null.
          if (endPointName.equalsIgnoreCase("receive") || endPointName.equalsIgnoreCase("invoke")
              || endPointName.equalsIgnoreCase(icsFlowEndPoint.getName())) {
            return icsFlowEndPoint;
          }
        }
      }
    }
    return null;
  }

  /**
   * Uses the output list when wirePointName contains output (case-sensitive) and the input list
   * otherwise, then returns the wirepoint whose name matches ignoring case, or null. Both
   * arguments must be non-null.
   */
  public ICSFlowWirepoint getICSFlowWirepoint(ICSFlowEndPoint icsFlowEndPoint, String wirePointName) {
    List<ICSFlowWirepoint> icsWirePointList = null;
    if (wirePointName.contains("output")) {
      icsWirePointList = icsFlowEndPoint.getOutput();
    } else {
      icsWirePointList = icsFlowEndPoint.getInput();
    }
    for (ICSFlowWirepoint icsFlowWirepoint : icsWirePointList) {
      if (wirePointName.equalsIgnoreCase(icsFlowWirepoint.getName())) {
        return icsFlowWirepoint;
      }
    }
    return null;
  }


  /**
   * Resolves a receive or reply wirepoint from a reference of the form app/endpoint/wirepoint,
   * which needs at least three segments. The map holds receiveOrReply alone for a plain message,
   * or receiveOrReply plus receiveOrReplyWrapper for an inbound SOAP document. It stays empty when
   * the endpoint, the wirepoint or the registered variable is missing, or when createVariables
   * yields null.
   */
  public Map<String, ICSOrchestrationGenerationVariables.BpelVariables> getVariableName(ICSFlowDef icsFlowDef, String reference, ICSBpelGenerationVariables bpelCommonVars) {
    String[] refName = reference.split("/");
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, refName[0], refName[1]);
    Map<String, ICSOrchestrationGenerationVariables.BpelVariables> bpelVariable = new HashMap<>();
    if (icsFlowEndPoint != null) {
      ICSFlowWirepoint icsFlowWirepoint = getICSFlowWirepoint(icsFlowEndPoint, refName[2]);
      if (icsFlowWirepoint != null) {
        // The variable already registered under the wirepoint's message context URI; null here
        // leaves the map empty.
        ICSVariable variable = bpelCommonVars.getFromVarList(icsFlowWirepoint.getMessageContextRef().getRefUri());
        if (variable != null) {
          // The message context is fetched by the same URI and must be non-null, since its root
          // element is read without a check.
          ICSFlowMessageContext messagecontext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, icsFlowWirepoint.getMessageContextRef().getRefUri());
          // Only an InboundSOAPRequestDocument or InboundSOAPResponseDocument root gets two
          // variables; a missing root, a missing element name or any other name goes to the
          // single-variable branch.
          if ((messagecontext.getRootElement() != null) && (messagecontext.getRootElement().getElementName() != null)
              && (((messagecontext.getRootElement().getElementName().equalsIgnoreCase("InboundSOAPRequestDocument"))
              || messagecontext.getRootElement().getElementName().equalsIgnoreCase("InboundSOAPResponseDocument")))) {
            Diag.ABSTRACTION_API
                .trace("creating wrapper elements and messagetyep variables for   receive or reply ");
            // In the SOAP case the registered variable becomes the wrapper, and a second variable
            // built from the message context is added to the shared list to carry the message
            // itself; createAssignForSoapHdrWrapper later copies between the two.
            ICSVariable noncustomHdrVariable = bpelCommonVars.createVariables(messagecontext);
            if (noncustomHdrVariable != null) {
              bpelCommonVars.addVariableList(noncustomHdrVariable.getTVariable());
              ICSOrchestrationGenerationVariables.BpelVariables receiveWrapperVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
              receiveWrapperVar.setVarName(variable.getVarName());
              receiveWrapperVar.setPartName(variable.getPartName());
              // A request document marks the pair INPUT and a response document marks it OUTPUT;
              // createAssignForSoapHdrWrapper picks its copy direction from this type.
              receiveWrapperVar.setVarType(messagecontext.getRootElement().getElementName().equalsIgnoreCase("InboundSOAPRequestDocument") ? INPUT : OUTPUT);
              receiveWrapperVar.setIsWrapperVariable(true);

              ICSOrchestrationGenerationVariables.BpelVariables receiveVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
              receiveVar.setVarName(noncustomHdrVariable.getVarName());
              receiveVar.setPartName(noncustomHdrVariable.getPartName());
              receiveVar.setVarType(messagecontext.getRootElement().getElementName().equalsIgnoreCase("InboundSOAPRequestDocument") ? INPUT : OUTPUT);
              receiveVar.setIsWrapperVariable(false);
              bpelVariable.put("receiveOrReply", receiveVar);
              bpelVariable.put("receiveOrReplyWrapper", receiveWrapperVar);
            }
          } else {
            Diag.ABSTRACTION_API.trace("creating  messagetyep variables for   receive or reply ");
            ICSOrchestrationGenerationVariables.BpelVariables receiveVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
            receiveVar.setVarName(variable.getVarName());
            receiveVar.setPartName(variable.getPartName());
            // Here the direction comes from the wirepoint name instead: a name containing output
            // yields INPUT, and any other name, including null, yields OUTPUT.
            receiveVar.setVarType(((icsFlowWirepoint.getName() != null) && icsFlowWirepoint.getName().contains("output")) ? INPUT : OUTPUT);
            receiveVar.setIsWrapperVariable(false);
            bpelVariable.put("receiveOrReply", receiveVar);
            return bpelVariable;
          }
        }
      }
    }
    return bpelVariable;
  }

  /**
   * Appends at most one assign to activities, driven by a map from getVariableName. Nothing is
   * added without a receiveOrReplyWrapper entry. getVariableName only stores a wrapper together
   * with receiveOrReply, and the branches below rely on that pairing when they read the message
   * variable's type.
   */
  public void createAssignForSoapHdrWrapper(String actionId, List<Object> activities, Map<String, ICSOrchestrationGenerationVariables.BpelVariables> variables) {
    Diag.ABSTRACTION_API.trace("inside createAssignForSoapHdrWrapper");

    String receiveOrIReplyVarname = null;
    String receiveOrReplyPartname = null;
    String customHeaderWrapperElement = null;

    ICSOrchestrationGenerationVariables.BpelVariables messageVariable = variables.get("receiveOrReply");
    ICSOrchestrationGenerationVariables.BpelVariables wrapperVariable = variables.get("receiveOrReplyWrapper");

    if (wrapperVariable != null) { customHeaderWrapperElement = wrapperVariable.getVarName(); }
    if (messageVariable != null) { receiveOrIReplyVarname = messageVariable.getVarName(); receiveOrReplyPartname = messageVariable.getPartName(); }

    if ((wrapperVariable != null) && messageVariable.getVarType().equals(INPUT)) {
      Diag.ABSTRACTION_API.trace("creates the assignment for receive with from and to ", receiveOrIReplyVarname, receiveOrReplyPartname,
                                 customHeaderWrapperElement);
      List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(
          ICSBpelDesignTimeUtils.getActivityUtils()
              .generateCopy("bpws:getVariableData('" + receiveOrIReplyVarname + "','" + receiveOrReplyPartname + "',\"/*[local-name()='" + "InboundSOAPRequestDocument" + "'][1]\")",
                            customHeaderWrapperElement), copyList);
      activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(actionId + "_ReceiveSoapHdrAssignment", copyList));
    } else if ((wrapperVariable != null) && messageVariable.getVarType().equals(OUTPUT)) {
      Diag.ABSTRACTION_API.trace("creates the assignment for reply with from and to ", customHeaderWrapperElement, receiveOrIReplyVarname, receiveOrReplyPartname);
      List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + customHeaderWrapperElement + "')", receiveOrIReplyVarname, receiveOrReplyPartname),
                                               copyList);
      activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(actionId + "_ReplyVarOfSoapHdrAssignment", copyList));
    }
  }

  /**
   * Resolves a wirepoint from a full app/endpoint/wirepoint reference. Fewer than three segments
   * makes the array access fail, and an unknown application or endpoint gives null.
   */
  public ICSFlowWirepoint getICSFlowWirepoint(ICSFlowDef icsFlowDef, String reference) {
    String[] refName = reference.split("/");
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, refName[0], refName[1]);

    if (icsFlowEndPoint != null) {
      return getICSFlowWirepoint(icsFlowEndPoint, refName[2]);
    }
    return null;
  }

  /**
   * Variant for an application that is already resolved: the first segment of refUri is ignored
   * and only the endpoint and wirepoint segments are used, so refUri still needs three segments.
   */
  public ICSFlowWirepoint getICSFlowWirepoint(ICSFlowApplicationType apptype, String refUri) {

    String[] refName = refUri.split("/");
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(apptype, refName[1]);

    if (icsFlowEndPoint != null) {
      return getICSFlowWirepoint(icsFlowEndPoint, refName[2]);
    }
    return null;
  }

  /**
   * Uses the invokeIp and invokeIpWrapper entries from getVariableNamesForInvoke and adds
   * activityNamePrefix_InvokeIpVarOfSoapHdrAssignment only when a wrapper entry exists. The copy
   * moves the whole wrapper variable into the part of the invoke's input message variable, so the
   * wrapper must already hold its content when this assign runs.
   */
  public void createAssignForInputInvokeCustomHdrWrapper(String activityNamePrefix, List<Object> activities, Map<String, ICSOrchestrationGenerationVariables.BpelVariables> variables) {
    Diag.ABSTRACTION_API.trace("inside createAssignForInputInvokeCustomHdrWrapper");

    String invokeIpMsgVar = (variables.get("invokeIp") != null) ? variables.get("invokeIp").getVarName() : null;
    String invokeIpMsgPart = (variables.get("invokeIp") != null) ? variables.get("invokeIp").getPartName() : null;
    String invokeIpWrapperElem = (variables.get("invokeIpWrapper") != null) ? variables.get("invokeIpWrapper").getVarName() : null;

    if (invokeIpWrapperElem != null) {
      Diag.ABSTRACTION_API.trace("creates the assignment for invoke input using from and to as  ", invokeIpWrapperElem, invokeIpMsgVar, invokeIpMsgPart);

      //Assign from wrapper element invokeIpVar to inputVariable of Ip message of invoke.
      List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(
          ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + invokeIpWrapperElem + "')", invokeIpMsgVar, invokeIpMsgPart), copyList);
      activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_InvokeIpVarOfSoapHdrAssignment", copyList));

    }
  }

  /**
   * Counterpart for the invoke response. With an invokeOpWrapper entry it adds
   * activityNamePrefix_InvokeOutVarOfSoapHdrAssignment, which copies the first
   * OutboundSOAPResponseDocument element under the output message part into the wrapper variable.
   * Without that entry nothing is added.
   */
  public void createAssignForOutputInvokeCustomHdrWrapper(String activityNamePrefix, List<Object> activities, Map<String, ICSOrchestrationGenerationVariables.BpelVariables> variables) {
    Diag.ABSTRACTION_API.trace("inside createAssignForOutputInvokeCustomHdrWrapper");

    String invokeOpMsgVar = (variables.get("invokeOp") != null) ? variables.get("invokeOp").getVarName() : null;
    String invokeOpMsgPart = (variables.get("invokeOp") != null) ? variables.get("invokeOp").getPartName() : null;
    String invokeOpWrapperElem = (variables.get("invokeOpWrapper") != null) ? variables.get("invokeOpWrapper").getVarName() : null;

    if (invokeOpWrapperElem != null) {
      Diag.ABSTRACTION_API.trace("creates the assignment for invoke output using from and to as  ", invokeOpMsgVar, invokeOpMsgPart, invokeOpWrapperElem);

      //Assign from outputVariable of Op msg invokeOpVar to wrapper element of operation.
      List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
      ICSBpelGenerationVariables.addToCopyList(
        ICSBpelDesignTimeUtils.getActivityUtils()
          .generateCopy(
            "bpws:getVariableData('" + invokeOpMsgVar + "','" + invokeOpMsgPart + "',\"/*[local-name()='" + "OutboundSOAPResponseDocument" + "'][1]\")",
            invokeOpWrapperElem),
        copyList);
      activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_InvokeOutVarOfSoapHdrAssignment", copyList));

    }
  }

  /**
   * Returns the endpoint segment directly when the reference has one, without checking that the
   * endpoint exists: App1/invoke_2 gives invoke_2. A bare App1 falls back to the name of that
   * application's first inbound endpoint.
   */
  public String getInboundListName(ICSFlowDef icsFlowDef, String reference) {
    String[] refName = reference.split("/");
    if (refName.length > 1) {
      return refName[1];
    }
    ICSFlowApplicationType icsAppType = getICSFlowApplicationType(icsFlowDef, refName[0]);
    return getInboundListName(icsAppType, reference);
  }

  /**
   * Same rule for an application that is already resolved. Returns an empty string when refUri has
   * no endpoint segment and the application is null or has no inbound endpoints.
   */
  public String getInboundListName(ICSFlowApplicationType icsAppType, String refUri) {
    String[] refName = refUri.split("/");
    if (refName.length > 1) {
      return refName[1];
    }
    if (icsAppType != null && !icsAppType.getIcsInboundList().isEmpty()) {
      return icsAppType.getIcsInboundList().get(0).getName();
    }

    return "";
  }

  /**
   * An FTP pull endpoint (operation ReadFile, any case) reports SynchRead instead of its own
   * operation; every other endpoint reports its stored operation. The endpoint must be non-null.
   */
  public String getOperation(ICSFlowEndPoint icsFlowEndPoint) {

    if (isFTPPullApplication(icsFlowEndPoint)) {
      return "SynchRead";
    } else {
      return icsFlowEndPoint.getOperation();
    }
  }

  /**
   * The endpoint name is the second reference segment, or type when the reference has only one
   * segment. For example, type invoke picks the first inbound endpoint. Returns an empty string
   * when no endpoint resolves.
   */
  public String getOperation(ICSFlowDef icsFlowDef, String reference, String type) {
    String[] refName = reference.split("/");
    String appName = refName[0];
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, appName, refName.length > 1 && refName[1] != null ? refName[1] : type);
    if (icsFlowEndPoint != null) {
      return getOperation(icsFlowEndPoint);
    }
    return "";
  }

  /**
   * Same as the reference form but starts from an application that is already resolved, so the
   * first segment of refUri is not used.
   */
  public String getOperation(ICSFlowApplicationType icsAppType, String refUri, String type) {
    String[] refName = refUri.split("/");
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsAppType, refName.length > 1 && refName[1] != null ? refName[1] : type);
    if (icsFlowEndPoint != null) {
      return getOperation(icsFlowEndPoint);
    }
    return "";
  }

  /**
   * Matches the first reference segment against app type names, skipping types whose name is null,
   * and returns that application's adapter name; an empty string means no match.
   */
  public String getActionName(ICSFlowDef icsFlowDef, String reference) {
    String[] refName = reference.split("/");
    String appName = refName[0];
    Map<String, ICSFlowApplicationType> icsAppTypes = icsFlowDef.getICSAppType();

    for (ICSFlowApplicationType appType : icsAppTypes.values()) {
      if (appType.getAppTypeName() != null && appType.getAppTypeName().equalsIgnoreCase(appName)) {
        return getActionName(appType);
      }
    }
    return "";
  }

  /**
   * Returns the adapter name only when the app type has a name; appType itself must be non-null.
   */
  public String getActionName(ICSFlowApplicationType appType) {

    if (appType.getAppTypeName() != null) {
      ICSAdapterType adapterType = appType.getIcsAdapterType();
      return adapterType.getName();
    }
    return "";
  }


  /**
   * Builds the variable map for an invoke: invokeIp, plus invokeIpWrapper for a SOAP request
   * document, then invokeOp, plus invokeOpWrapper for a SOAP response document. Returns null, not
   * an empty map, when no endpoint resolves. Variables created on the way are added to
   * bpelCommonVars.
   */
  public Map<String, ICSOrchestrationGenerationVariables.BpelVariables> getVariableNamesForInvoke(ICSFlowDef icsFlowDef, String reference, ICSBpelGenerationVariables bpelCommonVars) {
    Diag.ABSTRACTION_API.trace("inside getVariableNamesForInvoke");
    String[] varNames = null;
    String targetNamespace = null;
    String[] inputVar = null;
    String[] outputVar = null;
    String[] refName = reference.split("/");

    // Without an endpoint segment the endpoint defaults to invoke, which getICSFlowEndPoint
    // resolves to the application's first inbound endpoint.
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, refName[0], (refName.length >= 2 && refName[1] != null) ? refName[1] : "invoke");
    Map<String, ICSOrchestrationGenerationVariables.BpelVariables> bpelVariable = new HashMap<>();

    if (icsFlowEndPoint != null) {
      String operation = getOperation(icsFlowEndPoint);

      // Input side, first case: the endpoint has input wirepoints in the project model.
      if (!icsFlowEndPoint.getInput().isEmpty()) {
        for (ICSFlowWirepoint wirePoint : icsFlowEndPoint.getInput()) {
          ICSFlowMessageContext messagecontext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, wirePoint.getMessageContextRef().getRefUri());
          // A wirepoint qualifies when the third reference segment contains input and names it,
          // when the endpoint's role is fault-callback, or when the wirepoint's role is request.
          // The message context is fetched for every wirepoint, including those that do not
          // qualify.
          if (((refName.length >= 3 && refName[2] != null && refName[2].contains("input") && refName[2].equalsIgnoreCase(wirePoint.getName())) || (icsFlowEndPoint.getRole() != null && icsFlowEndPoint
            .getRole().equalsIgnoreCase("fault-callback")) || ("request".equalsIgnoreCase(wirePoint.getRole())))) {
            ICSVariable inputVartemp = bpelCommonVars.getFromVarList(wirePoint.getMessageContextRef().getRefUri());

            // For an OutboundSOAPRequestDocument root, the registered variable becomes the wrapper
            // and a new variable from createVariables becomes the message the invoke sends; the
            // loop stops at the first such pair. If createVariables returns null, nothing is
            // stored and the loop goes on.
            if ((messagecontext.getRootElement() != null) && (messagecontext.getRootElement().getElementName() != null) && (messagecontext.getRootElement().getElementName()
              .equalsIgnoreCase("OutboundSOAPRequestDocument"))) {
              ICSVariable noncustomHdrVariable = bpelCommonVars.createVariables(messagecontext);
              if (noncustomHdrVariable != null) {
                bpelCommonVars.addVariableList(noncustomHdrVariable.getTVariable());
                Diag.ABSTRACTION_API.trace(" creating wrapper and message type vars of invoke ip ", noncustomHdrVariable.getVarName(),noncustomHdrVariable.getPartName(), inputVartemp.getVarName(), inputVartemp.getPartName());
                ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
                invokeVar.setVarName(noncustomHdrVariable.getVarName());
                invokeVar.setPartName(noncustomHdrVariable.getPartName());
                invokeVar.setVarType(INPUT);
                invokeVar.setIsWrapperVariable(false);
                bpelVariable.put("invokeIp", invokeVar);

                ICSOrchestrationGenerationVariables.BpelVariables invokeWrapperVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
                invokeWrapperVar.setVarName(inputVartemp.getVarName());
                invokeWrapperVar.setPartName(inputVartemp.getPartName());
                invokeWrapperVar.setVarType(INPUT);
                invokeWrapperVar.setIsWrapperVariable(true);
                bpelVariable.put("invokeIpWrapper", invokeWrapperVar);
                break;
              }
            } else {
              // A plain message uses the registered variable directly. The loop keeps going, so a
              // later qualifying wirepoint overwrites invokeIp.
              Diag.ABSTRACTION_API.trace(" creating  message type vars ");
              ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
              invokeVar.setVarName(inputVartemp.getVarName());
              invokeVar.setPartName(inputVartemp.getPartName());
              invokeVar.setVarType(INPUT);
              invokeVar.setIsWrapperVariable(false);
              bpelVariable.put("invokeIp", invokeVar);
            }
          }
        }
      } else {
        // Input side, second case: with no input wirepoints the message comes from the WSDL
        // operation. Index 0 of the returned array supplies the new variable's type and index 1
        // its part; indexes 2 and 3 serve the output side. The array and namespace are kept so the
        // output side can reuse them.
        varNames = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getVariableFromOperation(icsFlowDef, reference, "invoke", operation);
        targetNamespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef, reference, "invoke");

        if (varNames != null && varNames[0] != null) {
          // The internal variable gets its name from getNamesforActivities and is registered
          // before that name goes into the map.
          String varName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
          bpelCommonVars.addVariableList(ICSBpelCreationUtils.getVariableUtils().createVariable(varName, targetNamespace, varNames[0]));
          inputVar = new String[] { varName, varNames[1] };
          ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
          invokeVar.setVarName(inputVar[0]);
          invokeVar.setPartName(inputVar[1]);
          invokeVar.setVarType(INPUT);
          invokeVar.setIsWrapperVariable(false);
          bpelVariable.put("invokeIp", invokeVar);
        }
      }

      // The output side mirrors the input side, using the output wirepoints, the response role and
      // an OutboundSOAPResponseDocument root; it has no fault-callback rule.
      if (!icsFlowEndPoint.getOutput().isEmpty()) {
        for (ICSFlowWirepoint wirePoint : icsFlowEndPoint.getOutput()) {
          ICSFlowMessageContext messagecontext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef, wirePoint.getMessageContextRef().getRefUri());
          if ((refName.length >= 3 && refName[2] != null && refName[2].contains("output") && refName[2].equalsIgnoreCase(wirePoint.getName())) || ("response".equalsIgnoreCase(wirePoint.getRole()))) {
            ICSVariable outputVartemp = bpelCommonVars.getFromVarList(wirePoint.getMessageContextRef().getRefUri());
            if ((messagecontext.getRootElement() != null) && (messagecontext.getRootElement().getElementName() != null) && (messagecontext.getRootElement().getElementName()
              .equalsIgnoreCase("OutboundSOAPResponseDocument"))) {
              ICSVariable noncustomHdrVariable = bpelCommonVars.createVariables(messagecontext);
              if (noncustomHdrVariable != null) {
                bpelCommonVars.addVariableList(noncustomHdrVariable.getTVariable());
                Diag.ABSTRACTION_API.trace(" creating wrapper and message type vars of invoke op ", noncustomHdrVariable.getVarName(),noncustomHdrVariable.getPartName(), outputVartemp.getVarName(),outputVartemp.getPartName());
                ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
                invokeVar.setVarName(noncustomHdrVariable.getVarName());
                invokeVar.setPartName(noncustomHdrVariable.getPartName());
                invokeVar.setVarType(OUTPUT);
                invokeVar.setIsWrapperVariable(false);
                bpelVariable.put("invokeOp", invokeVar);

                ICSOrchestrationGenerationVariables.BpelVariables invokeWrapperVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
                invokeWrapperVar.setVarName(outputVartemp.getVarName());
                invokeWrapperVar.setPartName(outputVartemp.getPartName());
                invokeWrapperVar.setVarType(OUTPUT);
                invokeWrapperVar.setIsWrapperVariable(true);
                bpelVariable.put("invokeOpWrapper", invokeWrapperVar);

                // Returns as soon as a wrapper pair is built, so later output wirepoints are not
                // examined. The plain branch keeps looping, and the last qualifying wirepoint
                // wins.
                return bpelVariable;
              }
            } else {

                ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
                invokeVar.setVarName(outputVartemp.getVarName());
                invokeVar.setPartName(outputVartemp.getPartName());
                invokeVar.setVarType(OUTPUT);
                invokeVar.setIsWrapperVariable(false);
                bpelVariable.put("invokeOp", invokeVar);

            }
          }
        }
        return bpelVariable;
      } else {
        // The WSDL lookups repeat only when the input side skipped them, which happens when the
        // endpoint had input wirepoints.
        if (varNames == null) {
          varNames = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getVariableFromOperation(icsFlowDef, reference, "invoke", operation);
        }
        if (targetNamespace == null) {
          targetNamespace = ICSBpelArtifactGenerationUtils.getWSDLResourceUtils().getTargetNamespace(icsFlowDef, reference, "invoke");
        }

        // Only a non-null entry at index 2 produces invokeOp; otherwise the map holds just the
        // input entries.
        if (varNames != null && varNames[2] != null) {
          String varName = bpelCommonVars.getNamesforActivities("ics_api_internal_variable");
          bpelCommonVars.addVariableList(ICSBpelCreationUtils.getVariableUtils().createVariable(varName, targetNamespace, varNames[2]));
          outputVar = new String[] { varName, varNames[3] };

          ICSOrchestrationGenerationVariables.BpelVariables invokeVar = bpelCommonVars.getOrchCommonVars().new BpelVariables();
          invokeVar.setVarName(varName);
          invokeVar.setPartName(varNames[3]);
          invokeVar.setVarType(OUTPUT);
          invokeVar.setIsWrapperVariable(false);
          bpelVariable.put("invokeOp", invokeVar);
        }

        return bpelVariable;
      }
    }
    return null;
  }

  /**
   * Returns null for a null appName or an unknown application.
   */
  public String getAdapterName(ICSFlowDef icsFlowDef, String appName) {

    if (appName != null) {
      ICSFlowApplicationType icsAppType = getICSFlowApplicationType(icsFlowDef, appName);
      return getAdapterName(icsAppType);
    }
    return null;
  }

  /**
   * Joins the lower-cased adapter name with the app type name minus its first 11 characters.
   * Example: adapter FTP and app type name abcdefghijkXY give ftpXY. The app type name needs at
   * least 11 characters or substring throws.
   */
  public String getAdapterName(ICSFlowApplicationType icsAppType) {

    if (icsAppType != null) {
      return icsAppType.getIcsAdapterType().getName().toLowerCase() + icsAppType.getAppTypeName().substring(11);
    }
    return null;
  }

  /**
   * Returns the adapter name unchanged, or null when appName is null or matches no application.
   */
  public String getInvokeName(ICSFlowDef icsFlowDef, String appName) {
    if (appName != null) {
      ICSFlowApplicationType icsAppType = getICSFlowApplicationType(icsFlowDef, appName);
      return getInvokeName(icsAppType);
    }
    return null;
  }

  public String getInvokeName(ICSFlowApplicationType icsAppType) {
    if (icsAppType != null) {
      return icsAppType.getIcsAdapterType().getName();
    }
    return null;
  }

  /**
   * Looks in the raw project XML for the application that reads files over FTP, and returns its
   * name or null. A missing MEP type is logged as severe and also returns null.
   */
  public String getPullReferenceApplicationName(ICSProject icsproj)
    throws ICSAbstractionException {
    String appName = null;
    if (icsproj.getMepType() == null) {
      Diag.ABSTRACTION_API.severe("Meptype is not configured for the IcsProject - ", icsproj.getCode());
      return appName;
    }
    // Only MEP07 projects are examined; any other MEP type returns null without parsing the
    // content.
    if (icsproj.getMepType().equalsIgnoreCase(ICSProject.MEPType.MEP07.toString())) {
      // Works from the project XML content, not from an ICSFlowDef; a parse failure in
      // jaxbFileReader surfaces as ICSAbstractionException.
      ICSProjectType projectElement = jaxbFileReader(icsproj.getContent());
      ICSFlowDefType flowDefType = projectElement.getIcsflow();
      for (ApplicationType app : flowDefType.getApplication()) {
        // An application counts when its adapter code maps to the ftp connection type and one of
        // its inbound endpoints has operation ReadFile. The two breaks stop at the first such
        // application in document order.
        if ("ftp".equalsIgnoreCase(ICSUtils.getConnectionType(app.getAdapter().getCode()))) {
          for (EndpointType inbound : app.getInbound()) {
            if ("ReadFile".equalsIgnoreCase(inbound.getOperation())) {
              appName = app.getName();
              break;
            }
          }
          if (appName != null) {
            break;
          }
        }
      }
    }
    return appName;
  }

  /**
   * Model-based counterpart: returns the first application with any inbound endpoint whose
   * operation is ReadFile, in the map's iteration order, or null. Unlike isFTPPullApplication, it
   * checks all inbound endpoints, not just the first.
   */
  public ICSFlowApplicationType getPullReferenceApplication(ICSFlowDef icsFlowDef) {
    for (ICSFlowApplicationType appType : icsFlowDef.getICSAppType().values()) {
      for (ICSFlowEndPoint icsFlowEndPoint : appType.getIcsInboundList()) {

        if (isFTPPullApplication(icsFlowEndPoint)) {
          return appType;
        }
      }
    }
    return null;
  }

  /**
   * Parses project XML into an ICSProjectType through a StAX reader. Unmarshalling against a
   * declared type binds the root element to ICSProjectType whatever its name. JAXB and stream
   * errors are logged and rethrown wrapped in ICSAbstractionException.
   */
  private ICSProjectType jaxbFileReader(String icsProjectXML)
    throws ICSAbstractionException {
    ICSProjectType icsProject = null;
    StringReader stringReader = new StringReader(icsProjectXML);
    try {

      JAXBContext jaxbContext = JAXBContext.newInstance(ICSProjectType.class);

      XMLInputFactory xmlInputObj = ICSCommonUtils.getXMLInputFactory();
      XMLStreamReader xsr = xmlInputObj.createXMLStreamReader(stringReader);
      Unmarshaller unMarshell = jaxbContext.createUnmarshaller();
      icsProject = unMarshell.unmarshal(xsr, ICSProjectType.class).getValue();
    } catch (JAXBException | XMLStreamException e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }

    return icsProject;

  }

  /**
   * True only when the named application exists and its MEP value is pull, in any case.
   */
  public boolean isPullApplication(ICSFlowDef icsFlowDef, String appName) {
    ICSFlowApplicationType appType = getICSFlowApplicationType(icsFlowDef, appName);
    if (appType != null && "pull".equalsIgnoreCase(appType.getMep())) {
      return true;
    }

    return false;
  }

  /**
   * appType must be non-null; a null MEP value gives false.
   */
  public boolean isPullApplication(ICSFlowApplicationType appType) {
    if ("pull".equalsIgnoreCase(appType.getMep())) {
      return true;
    }

    return false;
  }

  /**
   * Checks only the invoke endpoint, which getICSFlowEndPoint takes to be the first inbound
   * endpoint; true when its operation is ReadFile in any case.
   */
  public boolean isFTPPullApplication(ICSFlowDef icsFlowDef, String appName) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, appName, "invoke");
    if ((icsFlowEndPoint != null) && "ReadFile".equalsIgnoreCase(icsFlowEndPoint.getOperation())) {
      return true;
    }

    return false;
  }

  /**
   * Same test, starting from an application that is already resolved.
   */
  public boolean isFTPPullApplication(ICSFlowApplicationType appType) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(appType, "invoke");
    if ((icsFlowEndPoint != null) && "ReadFile".equalsIgnoreCase(icsFlowEndPoint.getOperation())) {
      return true;
    }

    return false;
  }

  /**
   * Endpoint-level test shared with getOperation and getPullReferenceApplication; the endpoint
   * must be non-null.
   */
  public boolean isFTPPullApplication(ICSFlowEndPoint icsFlowEndPoint) {
    if ("ReadFile".equalsIgnoreCase(icsFlowEndPoint.getOperation())) {
      return true;
    }

    return false;
  }

  /**
   * True when the application's first inbound endpoint has operation DownloadFileToICS in any
   * case; false for an unknown application or one without inbound endpoints.
   */
  public boolean isFTPDownloadToICSApplication(ICSFlowDef icsFlowDef, String appName) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, appName, "invoke");
    if (icsFlowEndPoint != null) {
      return isFTPDownloadToICSApplication(icsFlowEndPoint);
    }

    return false;
  }

  public boolean isFTPDownloadToICSApplication(ICSFlowApplicationType icsAppType) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsAppType, "invoke");
    if (icsFlowEndPoint != null) {
      return isFTPDownloadToICSApplication(icsFlowEndPoint);
    }

    return false;
  }

  public boolean isFTPDownloadToICSApplication(ICSFlowEndPoint icsFlowEndPoint) {
    if ("DownloadFileToICS".equalsIgnoreCase(icsFlowEndPoint.getOperation())) {
      return true;
    }

    return false;
  }

  /**
   * Same pattern for operation SyncReadFile. This is a different value from the SynchRead that
   * getOperation reports for ReadFile endpoints.
   */
  public boolean isFTPSingleReadApplication(ICSFlowDef icsFlowDef, String appName) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsFlowDef, appName, "invoke");
    if (icsFlowEndPoint != null) {
      return isFTPSingleReadApplication(icsFlowEndPoint);
    }

    return false;
  }

  public boolean isFTPSingleReadApplication(ICSFlowApplicationType icsAppType) {
    ICSFlowEndPoint icsFlowEndPoint = getICSFlowEndPoint(icsAppType, "invoke");
    if (icsFlowEndPoint != null) {
      return isFTPSingleReadApplication(icsFlowEndPoint);
    }

    return false;
  }

  public boolean isFTPSingleReadApplication(ICSFlowEndPoint icsFlowEndPoint) {
    if ("SyncReadFile".equalsIgnoreCase(icsFlowEndPoint.getOperation())) {
      return true;
    }
    return false;
  }

  /**
   * Reports READ-WSDL for an FTP pull application and null for all others, including unknown
   * names.
   */
  public String getRequiredRole(ICSFlowDef icsFlowDef, String appName) {
    if (isFTPPullApplication(icsFlowDef, appName)) {
      return "READ-WSDL";
    }
    return null;
  }

  public String getRequiredRole(ICSFlowApplicationType appType) {
    if (isFTPPullApplication(appType)) {
      return "READ-WSDL";
    }

    return null;
  }

  /**
   * Defaults to PUSH. The orchestration is scanned only when getPullReferenceApplicationName finds
   * an FTP ReadFile application in an MEP07 project, and the scan gives PULL_BPEL or
   * PULL_PIPELINE.
   */
  public String checkPullPushScheduleOrchFlows(ICSProject icsproj) throws ICSAbstractionException{

    String orchTypeName = "PUSH";
    String appName = getPullReferenceApplicationName(icsproj);

    if (appName != null) {
      orchTypeName = deriveBPELPipelinePull(icsproj,appName);
    }

    return orchTypeName;
  }

  /**
   * Decides whether the pull invoke of appName follows other orchestration steps. Any failure
   * during parsing or scanning is logged and rethrown wrapped in ICSAbstractionException.
   */
  private String deriveBPELPipelinePull(ICSProject icsproj, String appName) throws ICSAbstractionException{

    try{
      int i=0;
      boolean createPreparationBpel = Boolean.FALSE;
      DocumentBuilderFactory dbFactory = XMLUtils.getInstance().getJXDocumentBuilderFactory();
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(new InputSource(new StringReader(icsproj.getContent())));
      doc.getDocumentElement().normalize();

      // Only the first orchestration element is read. If there is none, item(0) is null, and the
      // resulting exception is wrapped like any other.
      NodeList nodeList = doc.getElementsByTagName("orchestration").item(0).getChildNodes();
      List<Node> nodes = ICSBpelDesignTimeUtils.getNodeUtils().getElementNodeList(nodeList);
      // When the first child element is globalTry, the scan moves to its children, so a flow
      // wrapped in a global try is classified by the steps inside it.
      if (nodes.size() > 0) {
        Node firstNode = nodes.get(0);
        nodes = "globalTry".equalsIgnoreCase(firstNode.getLocalName()) ? ICSBpelDesignTimeUtils.getNodeUtils().getElementNodeList(firstNode.getChildNodes()) : nodes;
      }

      for (Node childNode : nodes) {
        // i counts the elements other than invoke seen so far. A scheduleReceive is skipped while
        // i is still zero, so a leading schedule trigger is not counted; an invoke of another
        // application leaves i unchanged.
        if (i == 0 && "scheduleReceive".equalsIgnoreCase(childNode.getLocalName())) {
          continue;
        }
        switch (childNode.getLocalName()) {

          case "invoke":
            if (appName.equalsIgnoreCase(ICSBpelDesignTimeUtils.getNodeUtils().getReference(childNode))) {
              createPreparationBpel = true;
            }
            break;
            default:
            i++;
            break;
        }
        // The scan stops at the first invoke whose reference names appName, in any case.
        if (createPreparationBpel) {
          break;
        }
      }
      // Example: scheduleReceive, assign, then the FTP invoke gives i = 1 and PULL_BPEL;
      // scheduleReceive followed directly by that invoke gives i = 0 and PULL_PIPELINE. If the
      // invoke is never found, the result is also PULL_PIPELINE, whatever i is.
      if (createPreparationBpel && i>0){
        return "PULL_BPEL";
      }else{
        return "PULL_PIPELINE";
      }

    }catch (Exception e){
      Diag.ABSTRACTION_API.severe(" Exception while deriving pull type for integration" + e);
      throw new ICSAbstractionException(e);
    }
  }

  /**
   * Uses only the first reference segment; returns that application's adapter name, or null when
   * no application matches.
   */
  public String getRoutingInfo(ICSFlowDef icsFlowDef, String reference) {
    String[] refName = reference.split("/");
    String appName = refName[0];
    ICSFlowApplicationType appType = getICSFlowApplicationType(icsFlowDef, appName);

    return getRoutingInfo(appType);
  }

  public String getRoutingInfo(ICSFlowApplicationType appType) {
    String routingInfo = null;

    if (appType != null) {
      routingInfo = appType.getIcsAdapterType().getName();
    }

    return routingInfo;
  }

  /**
   * Reverse lookup: returns the map key under which this exact instance is stored, compared by
   * identity, so an equal but distinct object is not found. The key may differ from the app type
   * name. Returns null for a null target or a null or empty map.
   */
  public String getTargetAppName(ICSFlowDef icsFlowDef, ICSFlowApplicationType targetAppType) {
    Map<String, ICSFlowApplicationType> appTypeMap = icsFlowDef.getICSAppType();
    if (targetAppType != null && appTypeMap != null && !appTypeMap.isEmpty()) {
      for (Map.Entry<String, ICSFlowApplicationType> appTypeEntry : appTypeMap.entrySet()) {
        if (targetAppType == appTypeEntry.getValue()) {
          return appTypeEntry.getKey();
        }
      }
    }
    return null;
  }
}
