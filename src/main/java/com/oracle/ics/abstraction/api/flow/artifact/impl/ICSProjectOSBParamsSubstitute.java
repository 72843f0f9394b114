package com.oracle.ics.abstraction.api.flow.artifact.impl;
import com.bea.wli.sb.pipeline.config.PipelineCoreEntry;
import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.reference.ServiceRef;
import com.bea.wli.sb.services.ProxyServiceCoreEntry;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.bea.wli.sb.services.bindings.config.RestBindingType;
import com.bea.wli.sb.services.bindings.config.SoapBindingType;
import com.bea.wli.sb.transports.EndPointConfiguration;
import com.bea.wli.sb.transports.URIType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceCoreEntry;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import javax.xml.namespace.QName;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Static helpers that rewrite bindings, WSDL and WADL references, endpoints,
 * schemas, routing and enrichment nodes inside OSB business service, proxy
 * service and pipeline documents.
 */
public class ICSProjectOSBParamsSubstitute {

	/**
	 * set/replace business service soap Binding
	 * 
	 * @param bsDoc
	 * @param bindingName
	 * @param nameSpace
	 * @param isSoap12
	 * @param wsdlRef
	 */
	public static void setSOAPBinding(BusinessServiceEntryDocument bsDoc,
			String bindingName, String nameSpace, boolean isSoap12,
			String wsdlRef) {
		// The cast assumes the core entry already holds a SOAP binding. If it holds any other
		// binding type, it throws ClassCastException before anything changes. Only the existing
		// binding's WSDL ref, name, namespace and SOAP 1.2 flag are changed.
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		soapBinding.setIsSoap12(isSoap12);
		// The modified binding is written back through the setter, so the core entry ends up
		// holding these values.
		bsCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace proxy service Rest Binding
	 * 
	 * @param psDoc
	 * @param bindingName
	 * @param nameSpace
	 * @param wsdlRef
	 */
	public static void setRestBinding(ProxyServiceEntryDocument psDoc,
			String bindingName, String nameSpace, String wsdlRef) {
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		// The variable is named soapBinding, but this is a REST binding. The cast fails unless the
		// proxy already has a REST binding.
		RestBindingType soapBinding = (RestBindingType) psCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		psCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace business service Rest Binding
	 * 
	 * @param bsDoc
	 * @param bindingName
	 * @param nameSpace
	 * @param wsdlRef
	 */
	public static void setRestBinding(BusinessServiceEntryDocument bsDoc,
			String bindingName, String nameSpace, String wsdlRef) {
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		RestBindingType soapBinding = (RestBindingType) bsCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		bsCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace WADL ref
	 * 
	 * @param bsDoc
	 * @param wadlRef
	 */
	public static void setWADLRef(BusinessServiceEntryDocument bsDoc,
			String wadlRef) {
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		// This method changes only the WADL ref. The WSDL ref and binding name stay as they were.
		RestBindingType restBinding = (com.bea.wli.sb.services.bindings.config.RestBindingType) bsCoreEntry
				.getBinding();
		restBinding.getWadl().setRef(wadlRef);
		bsCoreEntry.setBinding(restBinding);
	}

	/**
	 * set/replace WADL Ref
	 * 
	 * @param psDoc
	 * @param wadlRef
	 */
	public static void setWADLRef(ProxyServiceEntryDocument psDoc,
			String wadlRef) {
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		RestBindingType restBinding = (com.bea.wli.sb.services.bindings.config.RestBindingType) psCoreEntry
				.getBinding();
		restBinding.getWadl().setRef(wadlRef);
		psCoreEntry.setBinding(restBinding);
	}

	/**
	 * set/replace rest wsdl Ref
	 * 
	 * @param psDoc
	 * @param wsdlRef
	 */
	public static void setRestWSDLRef(ProxyServiceEntryDocument psDoc,
			String wsdlRef) {
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		RestBindingType restBinding = (com.bea.wli.sb.services.bindings.config.RestBindingType) psCoreEntry
				.getBinding();
		restBinding.getWsdl().setRef(wsdlRef);
		psCoreEntry.setBinding(restBinding);
	}

	/**
	 * set/replace rest wsdl Ref
	 * 
	 * @param bsDoc
	 * @param wsdlRef
	 */
	public static void setRestWSDLRef(BusinessServiceEntryDocument bsDoc,
			String wsdlRef) {
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		RestBindingType restBinding = (com.bea.wli.sb.services.bindings.config.RestBindingType) bsCoreEntry
				.getBinding();
		restBinding.getWsdl().setRef(wsdlRef);
		bsCoreEntry.setBinding(restBinding);
	}

	/**
	 * set/replace rest wsdl Ref in soap pipe line
	 * 
	 * @param pipDoc
	 * @param name
	 * @param nameSpace
	 * @param wsdlRef
	 */
	public static void setRestWSDLRef(PipelineEntryDocument pipDoc,
			String name, String nameSpace, String wsdlRef) {
		PipelineCoreEntry pipCoreEntry = pipDoc.getPipelineEntry()
				.getCoreEntry();
		// Despite the method name, this casts to the pipeline package's SOAP binding type, not a
		// REST type. That type is distinct from the services SoapBindingType imported above. A
		// pipeline with a different binding throws ClassCastException.
		com.bea.wli.sb.pipeline.config.SoapBindingType soapBinding = (com.bea.wli.sb.pipeline.config.SoapBindingType) pipCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(name);
		soapBinding.getBinding().setNamespace(nameSpace);
		pipCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace WSDL Ref
	 * 
	 * @param bsDoc
	 * @param wsdlRef
	 */
	public static void setWSDLRef(BusinessServiceEntryDocument bsDoc,
			String wsdlRef) {
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		bsCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace proxy service soap binding
	 * 
	 * @param psDoc
	 * @param bindingName
	 * @param nameSpace
	 * @param isSoap12
	 * @param wsdlRef
	 */
	public static void setSOAPBinding(ProxyServiceEntryDocument psDoc,
			String bindingName, String nameSpace, boolean isSoap12,
			String wsdlRef) {
		ProxyServiceCoreEntry bsCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		soapBinding.setIsSoap12(isSoap12);
		bsCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace proxy service WSDL Ref
	 * 
	 * @param psDoc
	 * @param wsdlRef
	 */
	public static void setWSDLRef(ProxyServiceEntryDocument psDoc,
			String wsdlRef) {
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		SoapBindingType soapBinding = (SoapBindingType) psCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		psCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace pipe line WSDL Ref
	 * 
	 * @param pipDoc
	 * @param wsdlRef
	 */
	public static void setWSDLRef(PipelineEntryDocument pipDoc, String wsdlRef) {
		PipelineCoreEntry pipCoreEntry = pipDoc.getPipelineEntry()
				.getCoreEntry();
		// Pipelines use their own binding classes, so the services SoapBindingType cannot be used
		// here.
		com.bea.wli.sb.pipeline.config.SoapBindingType soapBinding = (com.bea.wli.sb.pipeline.config.SoapBindingType) pipCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		pipCoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace pipeline SOAP Binding
	 * 
	 * @param pipeDoc
	 * @param name
	 * @param nameSpace
	 * @param isSoap12
	 * @param wsdlRef
	 */
	public static void setSOAPBinding(PipelineEntryDocument pipeDoc,
			String name, String nameSpace, boolean isSoap12, String wsdlRef) {
		com.bea.wli.sb.pipeline.config.PipelineCoreEntry pipecoreEntry = pipeDoc
				.getPipelineEntry().getCoreEntry();
		com.bea.wli.sb.pipeline.config.SoapBindingType soapBinding = (com.bea.wli.sb.pipeline.config.SoapBindingType) pipecoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(name);
		soapBinding.getBinding().setNamespace(nameSpace);
		soapBinding.setIsSoap12(isSoap12);
		pipecoreEntry.setBinding(soapBinding);
	}

	/**
	 * set/replace proxy service Schema Ref
	 * 
	 * @param psDoc
	 * @param schemaLocation
	 */
	public static void setBindingSchema(ProxyServiceEntryDocument psDoc,
			String schemaLocation) {
		// The `*:` prefix matches each step in any namespace. The path is handed unchanged to the
		// modifier.
		String xPath = "*:coreEntry/*:binding/*:request/*:schema/@ref";
		ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, schemaLocation);
	}

	/**
	 * set/replace pipe line Schema Ref
	 * 
	 * @param pipeDoc
	 * @param schemaLocation
	 */
	public static void setBindingSchema(PipelineEntryDocument pipeDoc,
			String schemaLocation) {
		String xPath = "*:coreEntry/*:binding/*:request/*:schema/@ref";
		// Index 0 is passed, so only one match is targeted even if several schema refs exist.
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xPath,
				schemaLocation, 0);
	}

	/**
	 * set/replace OSB proxy service Pipeline Ref
	 * 
	 * @param psDoc
	 * @param pipeLineRef
	 */
	public static void setPipeLineInvoke(ProxyServiceEntryDocument psDoc,
			String pipeLineRef) {
		// getInvoke returns null when the proxy has no invoke element, and the next line then
		// throws NullPointerException.
		ServiceRef pipeRef = psDoc.getProxyServiceEntry().getCoreEntry()
				.getInvoke();
		pipeRef.setRef(pipeLineRef);
	}

	/**
	 * set/replace Business service end-point URI
	 * 
	 * @param bsDoc
	 * @param uri
	 */
	public static void setEndPointURIValue(BusinessServiceEntryDocument bsDoc,
			String uri) {
		// Only the first URI is rewritten, and any further URIs are left alone. With no URI
		// element at all, this throws IndexOutOfBoundsException.
		URIType psURI = bsDoc.getBusinessServiceEntry().getEndpointConfig()
				.getURIArray(0);
		psURI.setValue(uri);
	}

	/**
	 * set/replace Business service Adapter connectionfactory JNDI name
	 * 
	 * @param bsDoc
	 * @param jndi
	 */
	public static void setAdapterJndi(BusinessServiceEntryDocument bsDoc,
			String jndi) {
		EndPointConfiguration epConfig = bsDoc.getBusinessServiceEntry()
				.getEndpointConfig();
		// This writes the same slot that setEndPointURIValue writes. Whichever call runs last
		// wins.
		epConfig.getURIArray(0).setValue(jndi);
	}

	/**
	 * set/replace Proxy service Adapter connectionfactory JNDI name
	 * 
	 * @param bsDoc
	 * @param jndi
	 */
	public static void setAdapterJndi(ProxyServiceEntryDocument bsDoc,
			String jndi) {
		EndPointConfiguration epConfig = bsDoc.getProxyServiceEntry()
				.getEndpointConfig();
		epConfig.getURIArray(0).setValue(jndi);
	}

	/**
	 * set/replace Pipe line Route business service ref
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 * @param icsFlowDef
	 */
	public static void setRouteBusinessServiceRef(PipelineEntryDocument pipeDoc,
			String businessServiceRef, ICSFlowDef icsFlowDef) {

		pipeDoc.getPipelineEntry().toString();
		// Sync routing nests the route under ifThenElse/case. Other routing has the route directly
		// under the route-node actions. The two paths must follow that layout, or nothing is
		// matched.
		if (icsFlowDef.isSyncRouting()) {
			// With no case predicate, every case's route matches, and index 0 is passed.
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);

		} else {
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:route/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);

		}
	}
	
	
	/**
	 * set/replace Pipe line bs ref case type
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 * @param index
	 * @param icsFlowDef
	 */
	public static void setRouteCasesBusinessServiceRef(PipelineEntryDocument pipeDoc,
			String businessServiceRef, int index, ICSFlowDef icsFlowDef) {
		
		// The index is only honoured for sync routing. The non-sync branch always passes 0,
		// because there is a single route there.
		if (icsFlowDef.isSyncRouting()) {
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, index);

		} else {
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:route/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);

		}
		
		
	}

	/**
	 * set/replace pipe line Routing Table business service ref
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 * @param index
	 */
	public static void setRouteBusinessServiceRefOfSecondTarget(
			PipelineEntryDocument pipeDoc, String businessServiceRef, int index) {
		// This targets a routingTable, not the ifThenElse used by the other route setters. A
		// pipeline built with ifThenElse has no match here.
		String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:routingTable/*:case/*:route/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, index);
	}

	/**
	 * set/replace pipe line first case target route node business ref
	 * only for MEP
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 */
	public static void setRouteBusinessServiceRefOfFirstTargetforMep02(
			PipelineEntryDocument pipeDoc, String businessServiceRef) {
		String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, 0);
	}

	/**
	 * set/replace pipe line second case target route node
	 * business ref only for MEP
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 */
	public static void setRouteBusinessServiceRefOfSecondTargetforMep02(
			PipelineEntryDocument pipeDoc, String businessServiceRef) {
		// `case[2]` is the second case under ifThenElse. If removeRoutingtableCase has already
		// run, it no longer exists.
		String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, 0);
	}

	/**
	 * set/replace pipe line Source call back business service ref
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 */
	public static void setSourceCallbackBusinessServiceRef(
			PipelineEntryDocument pipeDoc, String businessServiceRef) {
		// The `//` reaches a route at any depth in the response pipeline, not only directly under
		// a stage.
		String srvcRefPath = "*:router/*:pipeline[@type='response']//*:route/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, 0);
	}

	/**
	 * set/replace pipe line Source call back business service operation
	 * 
	 * @param pipeDoc
	 * @param operation
	 */
	public static void setSourceCallbackBusinessServiceOperation(
			PipelineEntryDocument pipeDoc, String operation) {
		// This path ends at the operation element, not an attribute, so its content is what is
		// replaced.
		String srvcRefPath = "*:router/*:pipeline[@type='response']//*:route/*:operation";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, operation, 0);
	}

	/**
	 * set/replace response enrichment service ref in pipe line
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 */
	public static void setEnrichmentResponseBusinessServiceRef(
			PipelineEntryDocument pipeDoc, String businessServiceRef) {
		String srvcRefPath = "*:router/*:pipeline[@type='response']//*:wsCallout/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, 0);
	}
	
	
	/**
	 * set/replace the response enrichment service ref of the first or second
	 * case route; other sequence counts change nothing
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 * @param sequenceCount
	 */
	public static void setEnrichmentRouteResponseBusinessServiceRef(
			PipelineEntryDocument pipeDoc, String businessServiceRef, int sequenceCount) {
		if(sequenceCount == 1) {
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);
		} else if(sequenceCount == 2) {
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);
		}
	}

	/**
	 * set/replace request enrichment service ref in pipe line
	 * 
	 * @param pipeDoc
	 * @param businessServiceRef
	 */
	public static void setEnrichmentRequestBusinessServiceRef(
			PipelineEntryDocument pipeDoc, String businessServiceRef) {
		String srvcRefPath = "*:router/*:pipeline[@type='request']//*:wsCallout/*:service/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
				srvcRefPath, businessServiceRef, 0);
	}

	/**
	 * set/replace Enrichment response xsl location in pipe line
	 * 
	 * @param pipeDoc
	 * @param xslLoc
	 */
	public static void setEnrichmentResponseXSL(PipelineEntryDocument pipeDoc,
			String xslLoc) {
		// The `//` between wsCallout and resource matches a resource at any depth inside the
		// callout.
		String xslRefPath = "*:router/*:pipeline[@type='response']//*:wsCallout//*:resource/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xslRefPath,
				xslLoc, 0);
	}

	/**
	 * set/replace an xsl location in pipe line at the given xpath
	 * 
	 * @param pipeDoc
	 * @param xslLoc
	 * @param xpath
	 */
	public static void setTargetEnrichmentResponseXSL(
			PipelineEntryDocument pipeDoc, String xslLoc, String xpath) {
		// The caller supplies the full path. Unlike the other setters, no path is fixed here.
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xpath,
				xslLoc, 0);
	}

	/**
	 * set/replace Enrichment request xsl location in pipe line
	 * 
	 * @param pipeDoc
	 * @param xslLoc
	 */
	public static void setEnrichmentRequestXSL(PipelineEntryDocument pipeDoc,
			String xslLoc) {
		String xslRefPath = "*:router/*:pipeline[@type='request']//*:wsCallout//*:resource/@ref";
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xslRefPath,
				xslLoc, 0);
	}

	/**
	 * Remove/Delete the response enrichment wsCallout
	 * 
	 * @param pipeDoc
	 */
	public static void removeEnrichmentResponseWsCallout(
			PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj;
		// selectPath returns an empty array when nothing matches, so `[0]` throws
		// ArrayIndexOutOfBoundsException. Only the first stage's actions are searched.
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:pipeline[@type='response']/*:stage/*:actions")[0];
		// The QName must match the element's namespace exactly. wsCallout, assign, replace, case
		// and ifThenElse all use the transform namespace.
		QName wsCalloutNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "wsCallout");
		// Index 0 removes only the first wsCallout child. Any later callouts remain.
		xmlObj.get_store().remove_element(wsCalloutNode, 0);
	}

	/**
	 * Remove/Delete the wsCallout of the first case route response transform
	 * 
	 * @param pipeDoc
	 */
	public static void removeFirstEnrichmentResponseWsCallout(PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj;
		// The search starts at the router, so this path omits the `*:router` step used by the
		// update paths.
		xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0];
		QName wsCalloutNode1 = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"wsCallout");
		xmlObj.get_store().remove_element(wsCalloutNode1, 0);
		
	}

	/**
	 * Remove/Delete the wsCallout of the second case route response transform
	 * 
	 * @param pipeDoc
	 */
	public static void removeSecondEnrichmentResponseWsCallout(PipelineEntryDocument pipeDoc) {
		
		 XmlComplexContentImpl xmlObj;
		 xmlObj = (XmlComplexContentImpl) pipeDoc
		 .getPipelineEntry()
		 .getRouter()
		 .selectPath(
		 "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0];
		 QName wsCalloutNode2 = new QName(
		 "http://www.bea.com/wli/sb/stages/transform/config",
		 "wsCallout");
		 // This removes the callout from the second case only. It throws if ifThenElse has fewer
		 // than two cases.
		 xmlObj.get_store().remove_element(wsCalloutNode2, 0);

	}

	
	/**
	 *  Remove/Delete the second case of the ifThenElse node
	 * @param pipeDoc
	 */
	public static void removeRoutingtableCase(PipelineEntryDocument pipeDoc) {

		XmlComplexContentImpl xmlObj;
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse")[0];
		QName casenode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"case");
		// Index 1 is the second case child. For cases A, B and C, B is removed and A and C remain.
		// Running this twice removes B and then C.
		xmlObj.get_store().remove_element(casenode,
				1);

	}


	/**
	 *  Remove/Delete the first route node of the route-node actions
	 * @param pipeDoc
	 */
	public static void removeRoute(PipelineEntryDocument pipeDoc) {

		XmlComplexContentImpl xmlObj;
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath("*:flow/*:route-node/*:actions")[0];
		// route lives in the routing namespace, unlike the transform-namespace nodes removed
		// elsewhere in this class.
		QName routenode = new QName(
				"http://www.bea.com/wli/sb/stages/routing/config",
				"route");
		// Only the first route under the route-node actions is removed. Under sync routing the
		// route sits inside ifThenElse, so it is not a direct child here.
		xmlObj.get_store().remove_element(routenode,
				0);

	}

	
	

	/**
	 * Remove/Delete the first replace node of response pipeline 
	 * @param pipeDoc
	 */
	public static void removeResponsepipeReplace(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj;
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:pipeline[@type='response']/*:stage/*:actions")[0];
		QName replacenode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"replace");
		xmlObj.get_store().remove_element(replacenode, 0);

	}

	/**
	 * Remove/Delete the ifThenElse node holding the routing cases
	 * @param pipeDoc
	 */
	public static void removeRoutingCases(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj;
		xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions")[0];
		QName routingtablenode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		// Removing ifThenElse also drops every case and its route. After this, every path through
		// `*:ifThenElse` finds nothing, and the removers that index `[0]` throw.
		xmlObj.get_store().remove_element(routingtablenode, 0);

	}
	
	

	/**
	 * Remove/Delete the request enrichment wsCallout
	 * 
	 * @param pipeDoc
	 */
	public static void removeEnrichmentRequestWsCallout(
			PipelineEntryDocument pipeDoc) {

		XmlComplexContentImpl xmlObj;
		// This searches only the first stage of the request pipeline, like the response-side
		// remover.
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:pipeline[@type='request']/*:stage/*:actions")[0];
		QName wsCalloutNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "wsCallout");
		xmlObj.get_store().remove_element(wsCalloutNode, 0);
	}

	/**
	 * Remove/Delete the request pipe line assign node
	 * 
	 * @param pipeDoc
	 */
	public static void removeEnrichmentRequestAssignNode(
			PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj;
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:pipeline[@type='request']/*:stage/*:actions")[0];
		QName assignNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "assign");
		xmlObj.get_store().remove_element(assignNode, 0);
	}

	/**
	 * Remove/Delete the route pipe line assign node when routing is not sync
	 * 
	 * @param pipeDoc
	 * @param icsFlowDef
	 */
	public static void removeEnrichmentRouteAssignNode(
			PipelineEntryDocument pipeDoc, ICSFlowDef icsFlowDef) {
		// Under sync routing nothing is removed. The path below follows the non-sync layout, where
		// route is a direct child of the route-node actions.
		if (!icsFlowDef.isSyncRouting()) {
			XmlComplexContentImpl xmlObj;
			xmlObj = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
			// Only the first assign in the route's outbound transform is removed.
			QName assignNode = new QName(
					"http://www.bea.com/wli/sb/stages/transform/config",
					"assign");
			xmlObj.get_store().remove_element(assignNode, 0);

		}
	}
}
