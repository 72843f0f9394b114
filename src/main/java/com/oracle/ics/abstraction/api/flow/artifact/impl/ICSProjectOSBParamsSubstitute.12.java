package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.w3c.dom.Node;

public class ICSProjectOSBParamsSubstitute {
	/**
	 * Before the first step, the three numbered parts must run in order. Part 2 edits the same
	 * copy that part 1 already changed, and part 3 looks up the node that part 2 inserted. Every
	 * selectPath(...)[0] needs at least one match, and the transport-headers lookup needs two, or
	 * the array index fails.
	 */
	public static void updateCompressNodeEntriesOfSecondTargetForMep02(PipelineEntryDocument pipeDoc) {
		/*First Part*/
		Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0].getDomNode();

		// Assigns are built in a deep copy and then grafted into pipeDoc, so the template assign
		// inside pipeDoc stays unchanged.
		PipelineEntryDocument pipelineEntryTemp = null;
		pipelineEntryTemp= (PipelineEntryDocument)pipeDoc.copy();

		String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
		XmlAnyTypeImpl xmlxpathTemp = ((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0]);
		xmlxpathTemp.setStringValue("'BASE64'");

		// This picks the varName of the first assign under outboundTransform, not of the
		// locationinflow assign by name. It renames the node edited above only while
		// locationinflow is the first assign.
		String name = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign/@varName";
		XmlAnyTypeImpl tmp=((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(name)[0]);
		tmp.setStringValue("compressProperty");
		// Index 1 is the second transport-headers element, so the new assign goes just before it.
		Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
		Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
		refNode.insertBefore(instlabel, templabel);

		/*2nd Part*/

		Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0].getDomNode();
		String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
		// This needs an assign named locationinflow to still be found in the copy after part 1.
		XmlAnyTypeImpl xmlxpathTemp1 = ((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0]);
		// This expression reads $compressProperty, which is the variable set by the assign
		// inserted in part 1.
		xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
		

		String name1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign/@varName";
		XmlAnyTypeImpl tmp1=((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0]);
		tmp1.setStringValue("compressedB64Payload");

		// The compressedB64Payload assign goes before the first ifThenElse inside
		// outboundTransform.
		Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse")[0].getDomNode();
		Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
		refNode1.insertBefore(instlabel1, templabel1);


		
		/*3rd Part Set the value*/
		
		XmlComplexContentImpl xmlObjref = null;
		XmlComplexContentImpl xmlObj =null;
		
		// The node is looked up again from pipeDoc so that the expression text is written on the
		// node that now sits in pipeDoc. This is the same text that was set on the copy.
		xmlObj= (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
		xmlObjref= (XmlComplexContentImpl)xmlObj.selectPath("*:expr/*:xqueryText")[0];
		xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");
	}


	/**
	 * Each block deep-clones the first endpoint-property and inserts the clone ahead of it. The
	 * clone is then found by its inherited name 'cacheConnections' and renamed. This works only
	 * while the first endpoint-property is the cacheConnections one.
	 */
	public static void setDiagnosticsValuesOMSBS(BusinessServiceEntryDocument bussServDoc, String flowName, String flowMajorVersion, String location, 
			String operation, String flowMep) throws ICSAbstractionException {
		
		//For reading flow name
		String flowNameXpathParent = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties";
		Node parentNode = bussServDoc.getBusinessServiceEntry().selectPath(flowNameXpathParent)[0].getDomNode();
		String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property";
		Node nodecase2 = bussServDoc.getBusinessServiceEntry().selectPath(flowNameXpath)[0].getDomNode();
		Node flowNameChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowNameChild, nodecase2);
		String flowNameChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		// The rename must come before the value update, because the value xpath selects by the new
		// name.
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowNameChildXpath, "flow.name");

		String flowNameChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowNameChildValueXpath, flowName);

		//For reading flow version
		Node flowVersionChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowVersionChild, nodecase2);
		String flowVersionChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowVersionChildXpath, "flow.version");

		String flowVersionChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowVersionChildValueXpath, flowMajorVersion);

		//For reading flow location
		Node flowLocationChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowLocationChild, nodecase2);
		String flowLocationChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowLocationChildXpath, "flow.location");

		String flowLocationChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.location']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowLocationChildValueXpath, location);
		//For reading flow operation
		Node flowOperationChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowOperationChild, nodecase2);
		String flowOperationChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowOperationChildXpath, "flow.operation");

		String flowOperationChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.operation']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowOperationChildValueXpath, operation);
		//For reading flow Logger
		Node flowLoggerChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowLoggerChild, nodecase2);
		String flowLoggerChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		// The logger value is fixed. It does not come from the arguments.
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowLoggerChildXpath, "ics.flow.logger");

		String flowLoggerChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='ics.flow.logger']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowLoggerChildValueXpath, "oracle.osb.logging.pipeline");

		//For reading flow MEP
		Node flowMepChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowMepChild, nodecase2);
		String flowMepChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowMepChildXpath, "flow.mep");

		String flowMepChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowMepChildValueXpath, flowMep);
	}

	/**
	 * Unlike the OMS variant, this adds no properties. flow.location and flow.operation must
	 * already exist in bsDoc.
	 */
	public static void setDiagnosticsValuesJCABS(BusinessServiceEntryDocument bsDoc, String location, String operation) throws ICSAbstractionException {

		//For reading flow location
		String flowLocationXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.location']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowLocationXpath, location);

		//For reading flow operation
		String flowOperationXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.operation']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowOperationXpath, operation);

	}

	/**
	 * flow.name, flow.version and flow.mep must already exist as endpoint-properties. Nothing is
	 * cloned here.
	 */
	public static void setDiagnosticsValuesMEP03BS(BusinessServiceEntryDocument bsDoc, String flowCode, String flowVersion, String flowMep) throws ICSAbstractionException {

		String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
		String versionXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value"; 
		String mepXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value"; 
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowNameXpath, flowCode);
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, versionXpath, flowVersion);
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, mepXpath, flowMep);
	}

	public static void setSoaDirectURI(BusinessServiceEntryDocument sourceBusServDoc, String soaDirectURI) {
		String directURIXpath = "*:endpointConfig/*:URI/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(sourceBusServDoc, directURIXpath, soaDirectURI);
	}

	public static void removeOrchestrationRequestAssignNode(PipelineEntryDocument pipeDoc)
	{

		// Only the actions of the first request-pipeline stage are touched.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions")[0];

		QName assignNode  = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");

		// Index 0 is removed twice, so the first two transform assign elements are dropped. Any
		// later ones stay.
		xmlObj.get_store().remove_element(assignNode, 0);
		xmlObj.get_store().remove_element(assignNode, 0);
	}


	public static void deleteProxyServer(BusinessServiceEntryDocument bussServDoc)
	{
		XmlObject xmlObj =  bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl)xmlObj.selectPath("*:outbound-properties")[0];
		QName proxyQname = new QName("http://www.bea.com/wli/sb/transports/http","proxy-server");
		// This removes only the first http proxy-server element under outbound-properties.
		xmlObjXform.get_store().remove_element(proxyQname, 0);
	}

	public static void setXSLTResourcePath(PipelineEntryDocument pipeDoc, String xsltResourcePath, ICSFlowDef icsFlowDef)
	{
		pipeDoc.getPipelineEntry().toString();
		// This path follows the default branch of the ifThenElse inside outboundTransform.
		String srvcRefPath =  "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform" +
				"/*:ifThenElse/*:default/*:replace/*:expr/*:xsltTransform/*:resource/@ref";

		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, srvcRefPath,
				xsltResourcePath, 0);
	}
	
	public static void setXSLTResourcePathPub(PipelineEntryDocument pipeDoc, String xsltResourcePath, ICSFlowDef icsFlowDef)
	{
		pipeDoc.getPipelineEntry().toString();

		//@ref="" -serviceRef. routenode -> action > route> outboundTransform > replace[1]
		String srvcRefPath =  "*:router/*:flow/*:route-node/*:actions" +
				"/*:route/*:outboundTransform/*:replace[1]/*:expr/*:xsltTransform/*:resource/@ref";

		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, srvcRefPath,
				xsltResourcePath, 0);
	}


	public static void updatePSDescription(ProxyServiceEntryDocument proxyServDoc, String value) throws ICSAbstractionException
	{
		XmlString string = proxyServDoc.getProxyServiceEntry().getCoreEntry().xgetDescription();
		// If there is no description or it is of another type, instanceof is false and no value is
		// written. The XmlAnyTypeImpl check comes first, so it wins when both types apply.
		if (((Object) string) instanceof XmlAnyTypeImpl){
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) ((Object) string);

			xmlAnyImpl.setStringValue(value);
		}else if (((Object) string) instanceof XmlStringImpl){
			XmlStringImpl xmlStringImpl = (XmlStringImpl) ((Object) string);

			xmlStringImpl.setStringValue(value);
		}
	}
}
