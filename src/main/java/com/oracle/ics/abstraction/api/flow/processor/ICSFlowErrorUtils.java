package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringWriter;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ics.common.utils.XMLUtils;

import org.apache.xmlbeans.XmlException;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;
import org.xmlsoap.schemas.wsdl.TDefinitions;

public class ICSFlowErrorUtils {

	/*Method to get the target fault name for the given message context reference*/
	public String getTargetFaultName(ICSFlowDef icsFlowDef,String inputMsgCtxRef){
		// Stays null when nothing matches; with several matches the last one scanned wins, because
		// the loops never break.
		String tarFaultName = null;
		ICSFlowApplicationType targetApp = icsFlowDef.getICSAppType().get("target");
		// The target's fault wirepoints sit in the outputs of its inbound endpoints; the reference
		// must match exactly, while the role is compared case-insensitively.
		for (ICSFlowEndPoint inboundEndpoint : targetApp.getIcsInboundList()) {
			for (ICSFlowWirepoint outputWirePoint : inboundEndpoint.getOutput()) { 
				if (outputWirePoint.getMessageContextRef().getRefUri().equals(inputMsgCtxRef) 
						&& outputWirePoint.getRole().equalsIgnoreCase("fault")) {
						tarFaultName = outputWirePoint.getSubrole();
				}
			}
		}
		return tarFaultName;
	}
	
	/*Method to get the source fault name for the given message context reference*/
	public String getSourceFaultName(ICSFlowDef icsFlowDef,String outputMsgCtxRef){
		String srcFaultName = null;
        ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
        // Only a "push-sync" source is scanned, and any other MEP gives null; here the fault
        // wirepoints are the inputs of outbound endpoints, and the last match wins.
        if(sourceApp.getMep().equals("push-sync")){
		for (ICSFlowEndPoint outboundEndpoint : sourceApp.getIcsOutboundList()) {
			for (ICSFlowWirepoint inputWirePoint : outboundEndpoint.getInput()) { 
				if (inputWirePoint.getMessageContextRef().getRefUri().equals(outputMsgCtxRef) 
						&& inputWirePoint.getRole().equalsIgnoreCase("fault")) {
						srcFaultName = inputWirePoint.getSubrole();
				}
			}
		}
	 }
		return srcFaultName;
	}
	
    /*Build Error Condition*/
	public static String constructErrorCondition(String targetFaultName,Boolean isSOAP){
		String condition = null;
		if(isSOAP){
		condition = "fn:contains($body/*:Fault/*:faultcode/text(),'"+targetFaultName+"')" ;
		}
		else {
			// Non-SOAP faults carry their code in the JCA runtime fault detail, so the same
			// containment test reads eis-error-code instead.
			condition = "fn:contains($body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-code/text(),'"+targetFaultName+"')" ;
		}
		return condition;
	}
	
	
	
	   /*Build SOAP Fault*/
		public String constructSOAPFault(ICSFlowDef icsFlowDef,String srcFaultName,Boolean isSOAP) throws ICSAbstractionException, SOAPException{
			
			ICSFlowApplicationType sourceApp = icsFlowDef.getICSAppType().get("source");
			String wsdlNameSpace = null;
			String faultString = null;
			// The namespace is looked up only for a push-sync source; otherwise wsdlNameSpace is
			// still null when it is declared as the src prefix below.
			if(sourceApp.getMep().equals("push-sync")){
				for (ICSFlowEndPoint outboundEndpoint : sourceApp.getIcsOutboundList()) {					
					for (ICSFlowResourceGroupType resourceGrp : outboundEndpoint.getResourceGroup()) {
						for (ICSFlowResource resource : resourceGrp.getResource()) {
							if (resource.getType().equalsIgnoreCase("wsdl")) {
								String wsdlLocation = resource.getLocation();
								String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
								wsdlNameSpace = getWSDLNameSpace(wsdlContent);
								// This break leaves only the resource loop, so each resource group
								// still contributes its first WSDL, and the last group scanned
								// decides the namespace.
								break;
							}
						}
					}
					
				}
			}
			
			SOAPFault soapFault = SOAPFactory.newInstance("SOAP 1.1 Protocol").createFault();
			// The src prefix qualifies the fault code set below, for example src:InvalidOrder in
			// the source WSDL's target namespace.
			soapFault.addNamespaceDeclaration("src", wsdlNameSpace);
			
			if(isSOAP){
			// The braces form an XQuery enclosed expression that is evaluated later, giving text
			// such as "code: reason" from the incoming fault.
			faultString = "{concat($body/*:Fault/*:faultcode/text(),': ',$body/*:Fault/*:faultstring/text())}";
			}
			else {
				faultString = "{concat($body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-code/text(),': ',$body/*:Fault/*:faultstring/text())}";
			}
			soapFault.setFaultString(faultString);
			soapFault.setFaultCode("src:"+srcFaultName);
		    soapFault.addDetail();
		    SOAPElement soapEnvlp = SOAPFactory.newInstance("SOAP 1.1 Protocol").createElement("Body", "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");

		    // A null reference node makes insertBefore append, so the deep copy becomes the last
		    // child of Body. The Body belongs to another document, so the fault is imported into it.
		    soapEnvlp.insertBefore(soapEnvlp.getOwnerDocument().importNode(soapFault, true), null);
		    StringWriter soapBody = new StringWriter();
		    try {
		        Transformer serializer = XMLUtils.getInstance().getTransformerFactory().newTransformer();
		        // The XML declaration is left out, so the returned string is a bare Body fragment.
		        serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		        serializer.transform(new DOMSource(soapEnvlp), new StreamResult(soapBody));
		    } catch (TransformerException e) {
		        // Serialization errors are rethrown as SOAPException, one of the method's declared
		        // exceptions.
		        throw new SOAPException(e);
		    }
		    return soapBody.toString();
		}
		
		
		
		/*Method to extract Targetnamespace from WSDL Definitions document*/
		protected static String getWSDLNameSpace(String wsdlContent) throws ICSAbstractionException {
			String wsdlNameSpace = null; 
			DefinitionsDocument wsdlDefDoc = null;
			TDefinitions wsdlobj = null;
			try {
				// XMLBeans parses the text against the WSDL definitions schema; a parse failure
				// becomes ICSAbstractionException, and a WSDL without a targetNamespace yields
				// null.
				wsdlDefDoc = DefinitionsDocument.Factory.parse(wsdlContent);
				wsdlobj = wsdlDefDoc.getDefinitions();
				wsdlNameSpace = wsdlobj.getTargetNamespace();
			} catch (XmlException e) {
				throw new ICSAbstractionException(e);
			}
			return wsdlNameSpace;
		}
		
		
		/*Method to get the source application error operation incase of Async Faults*/
		public String getSourceAppErrorOperation(ICSFlowApplicationType sourceApp){
			  String errorOp = null;
				// Picks the inbound endpoint that has a property named CallbackType with value
				// Fault; with none, null is returned, and with several, the last one wins.
				for (ICSFlowEndPoint inbound : sourceApp.getIcsInboundList()) {
					for (ICSFlowProperty property : inbound.getIcsEndPointProperty()) {
						if (property.getValue().equals("Fault") && 	                
			                property.getName().equals("CallbackType")) {
							
							errorOp = inbound.getOperation();
						}			
			    }
			   }
				return errorOp;
			}
		
		public String getICSFaultString(Boolean isSOAP){
			String icsFault = null;
			if(isSOAP){
		    // Builds an element in the ICS fault namespace whose errorCode, reason and details
		    // each hold an enclosed expression that reads the SOAP fault's faultcode, faultstring
		    // and detail text.
		    icsFault = "<fault xmlns=\"http://www.oracle.com/2014/03/ics/fault\">\n\n"+
		        "<errorCode>"+"{$body/*:Fault/*:faultcode/text()}"+"</errorCode>\n"+
		         "<reason>"+"{$body/*:Fault/*:faultstring/text()}"+"</reason>\n"+
		         "<details>"+"{$body/*:Fault/*:detail/text()}"+"</details>\n"+
		         "</fault>";
			}
			
			else {
				// For non-SOAP faults, the three values come from eis-error-code,
				// eis-error-message and exception inside the JCA runtime fault detail.
				icsFault = "<fault xmlns=\"http://www.oracle.com/2014/03/ics/fault\">\n\n"+
				         "<errorCode>"+"{$body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-code/text()}"+"</errorCode>\n"+
				         "<reason>"+"{$body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:eis-error-message/text()}"+"</reason>\n"+
				         "<details>"+"{$body/*:Fault/*:detail/*:jca-runtime-fault-detail/*:exception/text()}"+"</details>\n"+
				         "</fault>";
			}
			return icsFault;
		}
}
