/*
 * Fills OSB business service, proxy service and pipeline configuration documents with the values
 * of one integration flow, editing the XmlBeans objects in place. Each public static method takes
 * a document and finds its nodes in one of two ways: through the typed accessors (core entry,
 * binding, endpoint configuration) or through selectPath strings that assume a fixed template
 * layout. It then writes text, renames attributes, or removes, clones and inserts children. Most
 * value writes are handed to ICSOSBArtifactModifier's update methods. Removals use the XmlBeans
 * store's remove_element or W3C DOM removeChild, and additions use DOM appendChild and
 * insertBefore with nodes taken from copies of the same document. Many lookups and removals are
 * positional, so an earlier removal changes what a later positional lookup on the same parent
 * finds. The ICSFlowDef argument chooses between the single-route layout and the sync-routing
 * layout, where an ifThenElse holds one routing case per target.
 */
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
import com.bea.wli.sb.stages.config.NsDeclType;
import com.bea.wli.sb.stages.config.StageContextType;
import java.util.Map;
import javax.xml.namespace.QName;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.w3c.dom.Node;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSTrackingVariable;
import java.util.HashMap;
import java.util.Iterator;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;
import java.util.List;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import com.bea.wli.sb.pipeline.config.MixedBindingType;
import com.bea.wli.sb.typesystem.config.SchemaDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.xpath.DefaultXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.Expression;
import com.oracle.ics.abstraction.api.util.xpath.JaxenXPathParser;
import com.oracle.ics.abstraction.api.util.xpath.OSBXpathFormater;
import com.oracle.ics.abstraction.api.util.xpath.XpathBuilder;
import java.util.LinkedHashMap;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlStringImpl;

/**
 * Static helpers that rewrite bindings, WSDL and WADL references, endpoints,
 * schemas, routing and enrichment nodes inside OSB business service, proxy
 * service and pipeline documents.
 *
 * Rewrites pipeline documents: registers namespace prefixes, sets tracking and
 * report values, and copies report and assign nodes into response and request pipelines.
 *
 * Static helpers that update pipeline, proxy service and business service
 * documents by locating nodes with XPath-style paths and rewriting their
 * values, routing targets, operations, XSL locations and endpoint settings.
 *
 * Applies flow-specific log and trace settings to a pipeline entry document by calling
 * ICSOSBArtifactModifier on fixed XPath locations.
 *
 * Static helper that writes flow-definition tracking data into the report, trace and endpoint
 * expressions of an OSB pipeline template.
 *
 * Static helpers that edit an OSB pipeline template in place through the XmlBeans store. Indexes
 * passed to remove_element are zero-based and count only children with the same QName. Indexes
 * inside an XPath string such as ifThenElse[3] are one-based. The selectPath paths are relative to
 * the router element, while the "*:router/..." strings passed to ICSOSBArtifactModifier start one
 * level higher.
 *
 * Static helpers that edit OSB pipeline and endpoint configuration documents: they remove
 * transforms, set logging and fault expressions, and write endpoint properties for proxy and
 * business services.
 *
 * Holds only static helpers and no state, so each call works entirely on the document it is given.
 *
 * Static helpers that edit OSB pipeline and proxy service documents: log
 * messages, transport headers, compression nodes, and JMS endpoint properties.
 *
 * Static helpers that edit OSB proxy, business-service and pipeline documents in place, using
 * XPath lookups that assume a fixed template layout.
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
		// Walks from the document to the business service entry and then to its core entry. The
		// binding read from there is mutated and then handed back through setBinding, so every
		// part of it that is not written below keeps its template value.
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		// The cast throws ClassCastException unless the template's business service binding is
		// already a services SoapBindingType. Callers must pick the SOAP or REST setter to match
		// the template.
		SoapBindingType soapBinding = (SoapBindingType) bsCoreEntry
				.getBinding();
		// XmlBeans getters return null for absent elements, so the template binding must already
		// carry wsdl and binding children; otherwise these calls end in a NullPointerException.
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		// Passing false writes an explicit false flag rather than leaving the SOAP version unset.
		soapBinding.setIsSoap12(isSoap12);
		// Stores the edited binding on the core entry once all four values are in place.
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
		// The proxy variant follows the same steps as the business service one: fetch the core
		// entry, cast its binding, write the WSDL reference and the binding QName parts, then
		// store the binding back.
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		// The cast fails unless the proxy already has a REST binding.
		RestBindingType restBinding = (RestBindingType) psCoreEntry
				.getBinding();
		// REST bindings carry no SOAP version flag, so only the WSDL reference and the binding
		// name and namespace are written here.
		restBinding.getWsdl().setRef(wsdlRef);
		restBinding.getBinding().setName(bindingName);
		restBinding.getBinding().setNamespace(nameSpace);
		// Any WADL reference on the binding is left as it was; setWADLRef writes that separately.
		psCoreEntry.setBinding(restBinding);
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
		// Business service counterpart of the proxy REST setter above, with the same three writes
		// and the same store-back step.
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		// Throws ClassCastException when the business service carries a SOAP or other binding
		// type.
		RestBindingType soapBinding = (RestBindingType) bsCoreEntry
				.getBinding();
		soapBinding.getWsdl().setRef(wsdlRef);
		soapBinding.getBinding().setName(bindingName);
		soapBinding.getBinding().setNamespace(nameSpace);
		// Storing the mutated binding back leaves its WADL reference untouched.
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
		// Only the WADL reference changes. The WSDL reference and the binding QName of the REST
		// binding keep the values set by setRestBinding or by the template.
		BusinessServiceCoreEntry bsCoreEntry = bsDoc.getBusinessServiceEntry()
				.getCoreEntry();
		// The cast requires a REST binding, so a SOAP template fails here with ClassCastException.
		RestBindingType restBinding = (com.bea.wli.sb.services.bindings.config.RestBindingType) bsCoreEntry
				.getBinding();
		// getWadl() returns null when the template has no wadl element, so that element must exist
		// before this call.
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
		// Proxy counterpart of the business service WADL setter, with the same single write.
		ProxyServiceCoreEntry psCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		// As for the business service, the proxy must already have a REST binding.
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
		// Writes only the WSDL reference of a proxy REST binding, leaving the binding name,
		// namespace and WADL reference untouched.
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
		// The same single-field update for a business service REST binding.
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
		// Casts the pipeline binding to the pipeline-config SoapBindingType, a different class
		// from the services binding types used above. It writes the WSDL reference, binding name
		// and namespace, and leaves the SOAP version flag as it was.
		PipelineCoreEntry pipCoreEntry = pipDoc.getPipelineEntry()
				.getCoreEntry();
		// A pipeline whose template binding is REST or mixed fails this cast with
		// ClassCastException.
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
		// Replaces only the WSDL reference of a SOAP business service, keeping the binding name,
		// namespace and SOAP version.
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
		// Proxy SOAP setter: the same steps as the business service version, including the SOAP
		// 1.2 flag.
		ProxyServiceCoreEntry bsCoreEntry = psDoc.getProxyServiceEntry()
				.getCoreEntry();
		// The services SoapBindingType is the same class used for business services, so a REST
		// proxy fails this cast.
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
		// WSDL-only update of a proxy. It needs a services SoapBindingType on the core entry.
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
		// WSDL-only update of a pipeline, using the pipeline-config SoapBindingType rather than
		// the services one.
		PipelineCoreEntry pipCoreEntry = pipDoc.getPipelineEntry()
				.getCoreEntry();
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
		// Pipeline version of the full SOAP binding update, writing all four values onto the
		// existing binding.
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
		// The path is relative to the proxy service entry, starting at its coreEntry, and selects
		// the ref attribute of the request schema in the binding. updatePSTemplate receives no
		// index, unlike the pipeline call below.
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
		// The same relative path applied to a pipeline entry; the pipeline updater also takes an
		// index, here 0.
		String xPath = "*:coreEntry/*:binding/*:request/*:schema/@ref";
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
		// Reads the invoke ServiceRef and overwrites its ref. If the template has no invoke
		// element the getter returns null and setRef throws a NullPointerException.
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
		// Only the first URI entry of the endpoint configuration is written; further URI entries,
		// if any, keep their template values. An endpoint configuration with no URI entries makes
		// getURIArray(0) throw.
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
		// The JNDI name goes into the same first URI slot that setEndPointURIValue writes, so
		// calling both on one document keeps only the later value.
		EndPointConfiguration epConfig = bsDoc.getBusinessServiceEntry()
				.getEndpointConfig();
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
		// Proxy counterpart. Again only URI index 0 is written, and it is the same slot the proxy
		// setEndPointURIValue uses.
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
		// Sync routing places each target's route inside a case of an ifThenElse under the
		// route-node actions. Otherwise the template has a single route directly under those
		// actions.
		if (icsFlowDef.isSyncRouting()) {
			// The path names no case position, so it can match one service ref per routing case.
			// Which one is written depends on the index handed to updatePipeLineTemplate together
			// with the path.
			String srvcRefPath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:service/@ref";
			ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,
					srvcRefPath, businessServiceRef, 0);

		} else {
			// Single-route layout: the one route sits directly under the route-node actions.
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
		
		// Under sync routing the caller's index goes on with the path to choose among the per-case
		// matches. In the single-route layout 0 is sent instead, since that layout has one route.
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
		// Targets the routingTable layout, where each case holds its route directly without an
		// actions wrapper. The caller's index goes to updatePipeLineTemplate with the path.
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
		// The same path as the sync-routing branch of setRouteBusinessServiceRef, always sent with
		// index 0.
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
		// case[2] is XPath's one-based position, so this addresses the second routing case. A
		// template with a single case gives this path no match.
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
		// The // step searches the whole response pipeline for route actions, so the callback
		// route may sit in any stage or nested action there.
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
		// Writes the text of the operation element of that same response-pipeline route, next to
		// the service ref written by setSourceCallbackBusinessServiceRef.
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
		// Matches a wsCallout anywhere under the response pipeline through the // step and writes
		// the ref attribute of its service element.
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
		// sequenceCount is one-based here: 1 addresses the routing case that the path reaches
		// without a position, and 2 adds case[2].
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
		// Request-side counterpart of setEnrichmentResponseBusinessServiceRef, searching the
		// request pipeline with the same // step.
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
		// Both // steps let the wsCallout sit at any depth in the response pipeline and the
		// resource at any depth inside it, so the path covers the callout's request and response
		// transforms alike.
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
		// The caller supplies the whole path. It goes to updatePipeLineTemplate as given, so it
		// must be written in the same form as the fixed paths in this class, starting at *:router.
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
		// Request-pipeline version of setEnrichmentResponseXSL, with the same two // steps.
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
		// Takes the first actions element matched in the response pipeline's stages. selectPath
		// returns an empty array when the template has none, and the [0] access then throws
		// ArrayIndexOutOfBoundsException; every lookup of this form below behaves the same way.
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:pipeline[@type='response']/*:stage/*:actions")[0];
		// The wsCallout QName is built in the transform-config namespace. Only children with this
		// namespace and local name are candidates for removal.
		QName wsCalloutNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config", "wsCallout");
		// Removes the first such callout among the actions' children and leaves any later callouts
		// in place.
		xmlObj.get_store().remove_element(wsCalloutNode, 0);
	}

	/**
	 * Remove/Delete the wsCallout of the first case route response transform
	 * 
	 * @param pipeDoc
	 */
	public static void removeFirstEnrichmentResponseWsCallout(PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj;
		// Without a case position the path matches each case's responseTransform, and [0] is the
		// first of them in document order, which belongs to the first routing case.
		xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0];
		QName wsCalloutNode1 = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"wsCallout");
		// Only the first wsCallout of that responseTransform is removed; the rest of the response
		// transform stays.
		xmlObj.get_store().remove_element(wsCalloutNode1, 0);
		
	}

	/**
	 * Remove/Delete the wsCallout of the second case route response transform
	 * 
	 * @param pipeDoc
	 */
	public static void removeSecondEnrichmentResponseWsCallout(PipelineEntryDocument pipeDoc) {
		
		 XmlComplexContentImpl xmlObj;
		 // case[2] narrows the search to the second routing case, so a single-case template makes
		 // the [0] access throw.
		 xmlObj = (XmlComplexContentImpl) pipeDoc
		 .getPipelineEntry()
		 .getRouter()
		 .selectPath(
		 "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0];
		 QName wsCalloutNode2 = new QName(
		 "http://www.bea.com/wli/sb/stages/transform/config",
		 "wsCallout");
		 xmlObj.get_store().remove_element(wsCalloutNode2, 0);

	}

	
	/**
	 *  Remove/Delete the second case of the ifThenElse node
	 * @param pipeDoc
	 */
	public static void removeRoutingtableCase(PipelineEntryDocument pipeDoc) {

		XmlComplexContentImpl xmlObj;
		// Result [0] is the first ifThenElse under the route-node actions, which in the
		// sync-routing layout holds the routing cases.
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse")[0];
		// The case QName is built in the transform-config namespace. A case child only counts for
		// removal if both its namespace and local name match.
		QName casenode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"case");
		// Index 1 removes the second matching case and keeps the first. processRoutingCase calls
		// this when exactly one routing expression exists.
		xmlObj.get_store().remove_element(casenode,
				1);

	}


	/**
	 *  Remove/Delete the first route node of the route-node actions
	 * @param pipeDoc
	 */
	public static void removeRoute(PipelineEntryDocument pipeDoc) {

		XmlComplexContentImpl xmlObj;
		// Removes the first direct route child in the routing-config namespace from the route-node
		// actions. Routes nested inside an ifThenElse are not direct children and stay.
		xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.getRouter()
				.selectPath("*:flow/*:route-node/*:actions")[0];
		QName routenode = new QName(
				"http://www.bea.com/wli/sb/stages/routing/config",
				"route");
		xmlObj.get_store().remove_element(routenode,
				0);

	}

	
	

	/**
	 * Remove/Delete the first replace node of response pipeline 
	 * @param pipeDoc
	 */
	public static void removeResponsepipeReplace(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj;
		// Drops the first replace action of the response pipeline's first stage actions. Later
		// replaces move down one position for any index-based removal that follows.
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
		// Removing the whole ifThenElse takes all routing cases, their conditions and their nested
		// routes with it in one step.
		xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions")[0];
		QName routingtablenode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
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
		// Request-pipeline counterpart of removeEnrichmentResponseWsCallout, on the first actions
		// element of the request stages.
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
		// Removes the first assign among the request stage's actions. Every later assign shifts
		// down one position, so positional removals that follow see a different element at each
		// index.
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
		// Only the single-route layout has a route directly under the route-node actions, so under
		// sync routing this method leaves the document unchanged.
		if (!icsFlowDef.isSyncRouting()) {
			XmlComplexContentImpl xmlObj;
			xmlObj = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
			QName assignNode = new QName(
					"http://www.bea.com/wli/sb/stages/transform/config",
					"assign");
			// The first assign inside the single route's outbound transform is the one removed;
			// later assigns there shift down by one.
			xmlObj.get_store().remove_element(assignNode, 0);

		}
	}


    /**
     * Declares each map entry as a user namespace declaration on a context element created on the
     * first route node (array index 0) of the router flow.
     */
    public static void registerNamespacePrefixStage(
            PipelineEntryDocument pipeDoc, Map<String, String> namespaces) {

        StageContextType stagecontx;

        // getRouteNodeArray(0) throws when the flow has no route node, so the template must
        // contain at least one.
        stagecontx = stagecontx = pipeDoc.getPipelineEntry().getRouter().getFlow().getRouteNodeArray(0).addNewContext();
        // Declarations are added in the map's iteration order. processRoutingCase passes a
        // LinkedHashMap, so there they follow the order in which prefixes were first seen.
        for (String prefix : namespaces.keySet()) {
            NsDeclType namespaceDcl = stagecontx.addNewUserNsDecl();
            namespaceDcl.setPrefix(prefix);
            namespaceDcl.setNamespace(namespaces.get(prefix));
        }
    }

    /**
     * Writes tracking literals into the assign actions of the single route's outbound transform.
     * Each lookup is by varName, so the template must contain these exact assigns.
     */
    public static void updateRequestPipeLineReport(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        // The xqueryText child of the matched assign holds the expression; store_text replaces it,
        // here with the XQuery string literal 'E4'.
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E4'");

        // Index [1] is the second milestoneId assign in document order. The template needs two of
        // them, or this lookup throws ArrayIndexOutOfBoundsException.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        // The endpoint expression selects the text of the application element whose role attribute
        // is target, at any depth within the $endpointCalc variable.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        // flowlocation receives the quoted XQuery literal 'Target', so at run time the variable
        // holds that string.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    /**
     * The same four writes as updateRequestPipeLineReport, aimed at the route inside the routing
     * ifThenElse. Without a case position, [0] and [1] are the first two matches in document
     * order.
     */
    public static void updateRequestPipeLineReportOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        // The milestone values E4 and E5 are written just as in the single-route method.
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E4'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    /**
     * Second-case variant. Every path uses case[2], so the template needs at least two routing
     * cases.
     */
    public static void updateRequestPipeLineReportOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl xqueryText = null;
        XmlComplexContentImpl xmlObj = null;
        /*Below code sets the tracking data in the outbound transform*/
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        // With case[2] in the path, [0] and [1] are the first and second milestoneId assigns of
        // that case alone.
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E4'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'E5'");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("$endpointCalc//*:application[@role='target']/text()");

        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        xqueryText = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xqueryText.get_store().store_text("'Target'");
    }

    /**
     * Adds a completed-state tracking assign and a report to the route's responseTransform. It
     * edits a copy of the document and appends nodes taken from that copy, so the outbound
     * transform's own assign and report keep their values.
     */
    public static void setRequestPipeLineResponseReport(PipelineEntryDocument pipeDoc){

        // refNode is the DOM node of the responseTransform in the caller's document; both appends
        // below go to its end.
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        // copy() returns an independent document, so the setStringValue below changes only the
        // copy's trackingfields expression.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // The new expression is a direct XML constructor. Its state and milestone elements are
        // fixed, and its enclosed {$flowcode}, {$flowversion} and {$flowtype} expressions are
        // evaluated when the XQuery runs.
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        // The edited assign node comes from the copy's DOM and is appended as the last child of
        // responseTransform, after any actions already there.
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        // A second fresh copy supplies the report node, taken unedited from the outbound
        // transform.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        // The report is appended after the tracking assign, so in the response transform it comes
        // second.
        refNode.appendChild(reportlabel);

    }

    /**
     * First-case variant of setRequestPipeLineResponseReport. Every path names the routing
     * ifThenElse's case without a position, so [0] picks the first case's node.
     */
    public static void setRequestPipeLineResponseReportOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){

        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // The same tracking XML as the single-route method, including the Standalone flowType
        // element.
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);

    }

    /**
     * Second-case variant, using case[2] in every path, so it needs a template with two routing
     * cases.
     */
    public static void setRequestPipeLineResponseReportOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){

        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><flowType>Standalone</flowType><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);

    }

    /**
     * Works like setRequestPipeLineResponseReport, but its tracking XML has no Standalone flowType
     * element. Afterwards it removes an assign and the report from the outbound transform.
     */
    public static void setResponsePipeLineResponseReport(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // Compared with the request variant this literal omits the Standalone flowType element;
        // everything else is the same.
        xmlxpathTemp.setStringValue("<tracking><state>ProcessCompleted</state><milestoneId>M3</milestoneId><flowCode>{$flowcode}</flowCode><flowVersion>{$flowversion}</flowVersion><flowType>{$flowtype}</flowType></tracking>");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']")[0].getDomNode();
        refNode.appendChild(instlabel);
        pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        Node reportlabel   =  pipelineEntryTemp .getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report")[0].getDomNode();
        refNode.appendChild(reportlabel);
        
        XmlComplexContentImpl xmlObj = null;
        // The outbound transform is looked up in the caller's document, so these removals act on
        // the real pipeline, not on the copies.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        QName assignName = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
        // Index 6 removes the seventh transform-config assign of the outbound transform, so the
        // template must hold at least seven. The appends above went to responseTransform and do
        // not change this count.
        xmlObj.get_store().remove_element(assignName, 6);
        // The outbound transform is looked up again before the report removal. The report QName is
        // in the logging-config namespace, so transform assigns are not counted.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        QName reportName = new QName("http://www.bea.com/wli/sb/stages/logging/config", "report");
        xmlObj.get_store().remove_element(reportName, 0);

    }

    /**
     * Inserts three new assigns ahead of the custproperties assign of the request stage, each
     * built from custproperties in a document copy, then appends two labels to the request report.
     */
    public static void setRequestPipeLineRequestWithAssigns(PipelineEntryDocument pipeDoc){
        String xPath = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
        String assignPath = xPath+"/*:assign[@varName='custproperties']";
        // actionNode is the parent that receives the insertions, and refNode is the custproperties
        // assign they are placed in front of.
        Node actionNode = pipeDoc.getPipelineEntry().selectPath(xPath )[0].getDomNode();
        Node refNode = pipeDoc.getPipelineEntry().selectPath(assignPath )[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        // A copy is edited so that the caller's custproperties assign keeps its varName and
        // expression.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp =pipelineEntryTemp.getPipelineEntry().selectPath(assignPath )[0];
        // Renames the copy's assign by setting its first DOM attribute. The varName lookups that
        // follow only succeed if varName is that first attribute.
        xmlkeyTemp.getDomNode().getAttributes().item(0).setNodeValue("rep.parent.flow.id");
        String updateXpath = xPath+"/*:assign[@varName='rep.parent.flow.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath )[0];
        // The new assign's expression is the function-call text, stored as a string without any
        // check here.
        xmlxpathTemp.setStringValue("insQr:getFlowId()");
        Node instlabel =pipelineEntryTemp.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.parent.flow.id']" )[0].getDomNode();
        // Each insertBefore puts the new node directly ahead of custproperties, so the final order
        // is rep.parent.flow.id, rep.correlation.id, rep.parent.correlation.id, custproperties.
        actionNode.insertBefore(instlabel, refNode);

        PipelineEntryDocument pipelineEntryTemp1 = null;
        // A fresh copy is taken for each new assign, so every new node starts from the unedited
        // custproperties assign rather than from the previous rename.
        pipelineEntryTemp1 = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp1 =pipelineEntryTemp1.getPipelineEntry().selectPath(assignPath )[0];
        xmlkeyTemp1.getDomNode().getAttributes().item(0).setNodeValue("rep.correlation.id");
        String updateXpath1 = xPath+"/*:assign[@varName='rep.correlation.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp1.getPipelineEntry().selectPath(updateXpath1 )[0];
        xmlxpathTemp1.setStringValue("insQr:setCorrelationFlowId()");
        Node instlabel1 =pipelineEntryTemp1.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.correlation.id']" )[0].getDomNode();
        actionNode.insertBefore(instlabel1, refNode);

        PipelineEntryDocument pipelineEntryTemp2 = null;
        pipelineEntryTemp2 = (PipelineEntryDocument) pipeDoc.copy();
        XmlObject xmlkeyTemp2 =pipelineEntryTemp2.getPipelineEntry().selectPath(assignPath )[0];
        xmlkeyTemp2.getDomNode().getAttributes().item(0).setNodeValue("rep.parent.correlation.id");
        String updateXpath2 = xPath+"/*:assign[@varName='rep.parent.correlation.id']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp2 =(XmlAnyTypeImpl) pipelineEntryTemp2.getPipelineEntry().selectPath(updateXpath2 )[0];
        xmlxpathTemp2.setStringValue("insQr:getCorrelationFlowId()");
        Node instlabel2 =pipelineEntryTemp2.getPipelineEntry().selectPath(xPath+"/*:assign[@varName='rep.parent.correlation.id']" )[0].getDomNode();
        actionNode.insertBefore(instlabel2, refNode);

        // Report labels: the first labels element of the request report serves as the pattern for
        // both new labels.
        String reportxPath = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
        String labels = reportxPath+"/*:labels";
        String keyPath = labels+"/*:key";
        String varPath = labels+"/*:varName";
        String xpathPath = labels+"/*:value/*:xpathText";
        // reportNode is the report in the caller's document; the edited label copies are appended
        // to it.
        Node reportNode = pipeDoc.getPipelineEntry().selectPath(reportxPath )[0].getDomNode();
                
        // Editing a copy keeps the existing first label of the real report unchanged.
        PipelineEntryDocument pipelineEntry = (PipelineEntryDocument) pipeDoc.copy();
        // Result [0] of each path is the first label's key, varName and xpathText. The new label
        // takes the key rep.parent.correlation.id, the variable trackingfields and a relative path
        // to that variable's child of the same name.
        XmlAnyTypeImpl xmlkey =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(keyPath )[0];
        xmlkey.setStringValue("rep.parent.correlation.id");
        XmlAnyTypeImpl xmlavrTemp =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(varPath )[0];
        xmlavrTemp.setStringValue("trackingfields");
        XmlAnyTypeImpl xmlxpath =(XmlAnyTypeImpl) pipelineEntry.getPipelineEntry().selectPath(xpathPath )[0];
        xmlxpath.setStringValue("./rep.parent.correlation.id");
        Node parentcorrelationidlabel = pipelineEntry.getPipelineEntry().selectPath(labels )[0].getDomNode();
        // The label is appended at the end of the report node, after all existing labels.
        reportNode.appendChild(parentcorrelationidlabel);

        // A separate copy builds the rep.parent.flow.id label, which is appended after the
        // correlation label.
        PipelineEntryDocument pipelineEntryflow = (PipelineEntryDocument) pipeDoc.copy();
        XmlAnyTypeImpl xmlkeyflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(keyPath )[0];
        xmlkeyflow.setStringValue("rep.parent.flow.id");
        XmlAnyTypeImpl xmlavrflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(varPath )[0];
        xmlavrflow.setStringValue("trackingfields");
        XmlAnyTypeImpl xmlxpathflow =(XmlAnyTypeImpl) pipelineEntryflow.getPipelineEntry().selectPath(xpathPath )[0];
        xmlxpathflow.setStringValue("./rep.parent.flow.id");
        Node parentflowidlabel = pipelineEntryflow.getPipelineEntry().selectPath(labels )[0].getDomNode();
        reportNode.appendChild(parentflowidlabel);         

    }

    /**
     * Request-enrichment version of the outbound transform tracking updates, writing milestones E2
     * and E3, the esrequest1 role and a source-enrichment location.
     */
    public static void updateRequestEnrichPipeLineReport(PipelineEntryDocument pipeDoc){
        pipeDoc.getPipelineEntry().toString();
        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // Rewrites the assign expressions of the route's outbound transform and drops the
        // seventh transform assign and the first logging report.

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        // Both milestone writes happen before any removal, so index [1] on the next lookup still
        // refers to the template's second milestoneId assign.
        qNameNode.get_store().store_text("'E2'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E3'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");
        // The removal happens before the endpoint and flowlocation lookups. Those lookups are by
        // varName, so the shift in assign positions does not affect them.
        pipeNodeRef.get_store().remove_element(varNode,6);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode2 = new QName("http://www.bea.com/wli/sb/stages/logging/config","report");
        pipeNodeRef.get_store().remove_element(varNode2,0);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        // The endpoint expression selects the application with role esrequest1 inside
        // $endpointCalc, where the target version uses role target.
        qNameNode.get_store().store_text("$endpointCalc//*:application[@role='esrequest1']/text()");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'Source Enrichment Invocation'");
    }

    /**
     * Response-enrichment twin: milestones E6 and E7 and the esresponse1 role. Here all four
     * writes come first and the two removals come last.
     */
    public static void updateResponseEnrichPipeLineReport(PipelineEntryDocument pipeDoc){

        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // Rewrites the assign expressions of the route's outbound transform and drops the
        // seventh transform assign and the first logging report.

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'E6'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='milestoneId']")[1];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        // Milestone indexes [0] and [1] are read from the unmodified template, since nothing has
        // been removed yet in this method.
        qNameNode.get_store().store_text("'E7'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpoint']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("$endpointCalc//*:application[@role='esresponse1']/text()");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='flowlocation']")[0];
        qNameNode= (XmlComplexContentImpl)pipeNodeRef.selectPath("*:expr/*:xqueryText")[0];
        qNameNode.get_store().store_text("'Target Enrichment Invocation'");

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode1 = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");
        // Every varName lookup is already done at this point, so removing the seventh assign and
        // the first report cannot shift any of them.
        pipeNodeRef.get_store().remove_element(varNode1,6);

        pipeNodeRef = (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
        javax.xml.namespace.QName varNode2 = new QName("http://www.bea.com/wli/sb/stages/logging/config","report");
        pipeNodeRef.get_store().remove_element(varNode2,0);

    }

    /**
     * ifThenElse[3] is the third ifThenElse among the error stage's actions. The service ref of
     * the route in its first case receives the callback reference.
     */
    public static void setFaultCallBackBusinessServiceRef(PipelineEntryDocument pipeDoc, String businessServiceRef) {
        XmlComplexContentImpl qNameNode = null;
        XmlComplexContentImpl pipeNodeRef = null;
        // Result [0] is the first case of that ifThenElse in document order.
        pipeNodeRef = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case")[0];
        qNameNode = (XmlComplexContentImpl) pipeNodeRef.selectPath("*:actions/*:route/*:service/@ref")[0];
        qNameNode.get_store().store_text(businessServiceRef);
    }

    /**
     * Unlike the fault callback setter, this uses the first ifThenElse of the error stage and the
     * route operation in its first case.
     */
    public static void setTargetErrorHandlerBusinessServiceOperation(PipelineEntryDocument pipeDoc, String operation) {
        XmlComplexContentImpl pipeNodeRef = null;
        XmlComplexContentImpl qNameNodeOPR = null;
        pipeNodeRef = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case")[0];
        qNameNodeOPR = (XmlComplexContentImpl) pipeNodeRef.selectPath("*:actions/*:route/*:operation")[0];
        // store_text replaces the operation element's text with the caller's value.
        qNameNodeOPR.get_store().store_text(operation);
    }


    /**
     * Sync routing writes the XSL ref of the replace inside the routing cases, passing the
     * caller's index. The single-route layout passes index 0.
     */
    public static void setTargetRouteRequestXSL(PipelineEntryDocument pipeDoc, String xslLocation, int index, ICSFlowDef icsFlowDef) {
        if (icsFlowDef.isSyncRouting()) {

            // The // step lets the resource sit at any depth inside the replace, for example under
            // its expression's xsltTransform.
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, index);
        } else {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
        }
    }

    /**
     * The first-case path of setTargetRouteRequestXSL's sync branch, always sent with index 0.
     */
    public static void setTargetRouteRequestXSLOfFirstTargetForMep02(PipelineEntryDocument pipeDoc, String xslLocation, int index) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * Second-case path, using case[2] and index 0.
     */
    public static void setTargetRouteRequestXSLOfSecondTargetForMep02(PipelineEntryDocument pipeDoc, String xslLocation, int index) {


        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * routingTable layout: targetNumber goes on as the index for the matched resource refs, as in
     * setRouteBusinessServiceRefOfSecondTarget.
     */
    public static void setTargetRouteRequestXSLOfSecondTarget(PipelineEntryDocument pipeDoc, String xslLocation, int targetNumber) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:routingTable/*:case/*:route/*:outboundTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, targetNumber);
    }

    /**
     * Response transform XSL of the single route. There is no sync-routing branch here, so only
     * the single-route layout is addressed.
     */
    public static void setTargetRouteResponseXSL(PipelineEntryDocument pipeDoc, String xslLocation) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * Under sync routing the XSL sits in the routing case's responseTransform. Otherwise it is the
     * replace in the response pipeline, not in the route's responseTransform.
     */
    public static void setResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation, int index, ICSFlowDef icsFlowDef) {
        if (icsFlowDef.isSyncRouting()) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, index);
        } else {
            String xformLoc = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:replace//*:resource/@ref";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
        }
    }

    /**
     * First-case response XSL with index 0, matching the sync branch of setResponsePipeXSL.
     */
    public static void setFirstTargetsResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * Second-case response XSL, using the case[2] path.
     */
    public static void setSecondTargetsResponsePipeXSL(PipelineEntryDocument pipeDoc, String xslLocation) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:replace//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    /**
     * Writes the same XSL location twice: once in the error pipeline and once in the pipeline
     * named RouteErrorHandler. Each time the target is the ifThenElse whose id child equals the
     * fixed id string, so both templates must keep that exact id.
     */
    public static void setErrorHandlerXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        String xformLoc = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);

        // The RouteErrorHandler pipeline is found by its name attribute, not by type, and holds
        // the same id-marked ifThenElse.
        String xformrouteLoc = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformrouteLoc, xslLocation, 0);
    }

    /**
     * Async error handler: the ifThenElse is again chosen by an exact id, and the resource sits in
     * the outbound transform of the route in its cases.
     */
    public static void setAsyncErrorHandlerXSL(PipelineEntryDocument pipeDoc, String xslLocation) {

        String xformLoc = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case/*:actions/*:route/*:outboundTransform//*:resource/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, xslLocation, 0);
    }

    public static void setPipeLineRef(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument pipeDoc, String name) {
        String pipePath = "*:coreEntry/*:invoke/@ref";
        // invokeRef joins the flow definition name and the given name with a slash; for example
        // FLOW and Pipeline give FLOW/Pipeline.
        String invokeRef = icsFlowDef.getFlowDefName() + "/" + name;
        // The path starts at coreEntry of the proxy entry and targets the ref attribute of the
        // invoke element, the same field setPipeLineInvoke writes through typed access.
        ICSOSBArtifactModifier.updatePSTemplate(pipeDoc, pipePath, invokeRef);
    }

    /**
     * Proxy twin of the business service URI setter. Only URI entry 0 changes, and an endpoint
     * with no URI entries makes getURIArray(0) throw.
     */
    public static void setEndPointURIValue(ProxyServiceEntryDocument psDoc, String uri) {
        EndPointConfiguration epConfig = psDoc.getProxyServiceEntry().getEndpointConfig();
        epConfig.getURIArray(0).setValue(uri);
    }

    /**
     * Writes configValue as the text of the inbound use-https element, stored exactly as given.
     */
    public static void setTransportConfigValue(ProxyServiceEntryDocument psDoc, String configValue) {
        String xPath = "*:endpointConfig/*:provider-specific/*:inbound-properties/*:use-https";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, configValue);
    }

    /**
     * Writes the ref attribute of the jca-file element in the business service's provider-specific
     * endpoint configuration.
     */
    public static void setJCAFileLocation(ICSFlowDef icsFlowDef, BusinessServiceEntryDocument bsDoc, String jcaFile) {
        String xPath = "*:endpointConfig/*:provider-specific/*:jca-file/@ref";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, jcaFile);
    }

    /**
     * Proxy counterpart, through updatePSTemplate.
     */
    public static void setJCAFileLocation(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument psDoc, String jcaFile) {
        String xPath = "*:endpointConfig/*:provider-specific/*:jca-file/@ref";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, jcaFile);
    }

    /**
     * The path has no // step, so the wsCallout must be a direct child of the response stage
     * actions.
     */
    public static void setResponseWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName) {
        String xformLoc = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:wsCallout/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }

    /**
     * sequenceCount 1 and 2 address the first and second routing case; any other value writes
     * nothing.
     */
    public static void setRoutingResponseWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName, int sequenceCount) {
        if (sequenceCount == 1) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else if (sequenceCount == 2) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }

    /**
     * Counts from zero, unlike setRoutingResponseWSCalloutOperation: 0 is the first case and 1 the
     * second, and any other value writes nothing.
     */
    public static void setRoutingMep02TragetResponseOperation(PipelineEntryDocument pipeDoc, String operationName, int sequenceCount) {
        if (sequenceCount == 0) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else if (sequenceCount == 1) {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }


    /**
     * Request-stage counterpart of setResponseWSCalloutOperation, again with a direct wsCallout
     * child of the stage actions.
     */
    public static void setRequestWSCalloutOperation(PipelineEntryDocument pipeDoc, String operationName) {

        String xformLoc = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }


    /**
     * Sync routing writes the route operation of the routing cases; otherwise it writes the single
     * route's operation.
     */
    public static void setRouteOperation(PipelineEntryDocument pipeDoc, String operationName, ICSFlowDef icsFlowDef) {

        if (icsFlowDef.isSyncRouting()) {

            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }


    /**
     * Under sync routing this addresses case[2]. In the single-route layout it writes the same
     * operation path as setRouteOperation, so the two setters overwrite each other there.
     */
    public static void setRouteOperationOfSecondTarget(PipelineEntryDocument pipeDoc, String operationName, ICSFlowDef icsFlowDef) {

        if (icsFlowDef.isSyncRouting()) {

            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        } else {
            String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:route/*:operation";
            ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
        }
    }

    /**
     * First-case route operation, independent of the routing flag.
     */
    public static void setRouteOperationOfFirstTargetForMep02(PipelineEntryDocument pipeDoc, String operationName) {
        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }

    /**
     * Second-case route operation, using case[2].
     */
    public static void setRouteOperationOfSecondTargetForMep02(PipelineEntryDocument pipeDoc, String operationName) {

        String xformLoc = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:operation";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, xformLoc, operationName, 0);
    }


    /**
     * One operation name is written to three places: the operation-name element, and the values of
     * the spec properties named targetOperation and operationPath.
     */
    public static void setOutboundJCAOperationProperties(BusinessServiceEntryDocument bsDoc, String operation) {

        String xPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:operation-name";
        String targetOperationxPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='targetOperation']/*:value";
        String operationPathxPath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='operationPath']/*:value";

        // The three writes are independent, so their order does not matter; a missing spec
        // property affects only its own write.
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, operation);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, targetOperationxPath, operation);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, operationPathxPath, operation);
    }

    /**
     * Inbound counterpart: only the operation-name element of the proxy's inbound properties.
     */
    public static void setInboundJCAOperation(ProxyServiceEntryDocument psDoc, String operation) {

        String xPath = "*:endpointConfig/*:provider-specific/*:inbound-properties/*:operation-properties/*:operation-name";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, operation);
    }
    /**
     * Rewrites log expressions and trace levels across a pipeline from logData. All work sits
     * inside the SOAP check, so for any other binding type the method changes nothing.
     */
    public static void setSyncLogMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,List<String> logData ){
        // The binding type's string form is compared with SOAP ignoring case.
        if (pipeDoc.getPipelineEntry().getCoreEntry().getBinding().getType().toString().equalsIgnoreCase("SOAP")) {
            // Request stage logs: the log in the first ifThenElse's case here, the one in
            // ifThenElse[2] next, and then any log placed directly under the actions.
            String xpathRequestStage = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathRequestStage, logData);

            String xpathRequestStage_trace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse[2]/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathRequestStage_trace, logData);


            String xpathReqStage = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathReqStage, logData);

            // Error and response pipeline logs placed directly under their stage actions get the
            // same logData.
            String xPatherrorLogHandler = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorLogHandler, logData);


            String xPathresLogHandler = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresLogHandler, logData);



            // The two trace flag assigns of the request stage are rewritten from logData, each
            // with the final argument 0.
            String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData,0);

            String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData,0);
            // The enrichment callout logs in the request stage are visited only when a source
            // enrichment or at least one target enrichment exists; otherwise these three paths are
            // skipped.
            if (icsFlowDef.isSourceEnrichmentExists() || icsFlowDef.getTargetEnrichmentsMap().size() > 0) {
                String xpathWscalloutrequestxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutrequestxform, logData);
                // ifThenElse[3] is the third ifThenElse inside the callout's request transform.
                String xpathWscalloutrequestxform1 = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutrequestxform1, logData);
                String xpathWscalloutresponsexform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xpathWscalloutresponsexform, logData);
            }


            // Sync routing: the logs in the first and third ifThenElse of the routing case's
            // outbound and response transforms.
            if (icsFlowDef.isSyncRouting()) {
                String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);
                String xPathoutboundxform0 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform0, logData);

                String xPathresponseXform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform, logData);
                String xPathresponseXform0 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform0, logData);

                // The second case is visited only when the flow definition says a second target
                // exists; processRoutingCase sets that flag from the expression count.
                if (icsFlowDef.isSecondTargetExists()) {
                    String xPathoutboundxform1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform1, logData);
                    String xPathoutboundxform10 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform10, logData);

                    String xPathresponseXform1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform1, logData);
                    String xPathresponseXform10 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform10, logData);
                }

                // The application keys are copied and sorted, so the loop visits them in
                // alphabetical order.
                Map<String, ICSFlowApplicationType> applicationMap = icsFlowDef.getICSAppType();
                List<String> targetList = new ArrayList<String>(applicationMap.keySet());
                Collections.sort(targetList);

                Boolean sourceEnrichmentExist = false;
                Boolean firsttargetEnrichmentExist = false;
                Boolean secondtargetEnrichmentExist = false;

                // Work out which targets have a response enrichment callout
                if (icsFlowDef.getICSAppType().size() > 2) {
                    // The loop only runs when the application map has more than two entries. A
                    // flow with only source and target leaves all flags false, and no callout logs
                    // are written below.
                    for (String app : targetList) {

                        // With more than one target, the flags come from the enrichment map size
                        // or the per-target flags, the same for every key. The key itself matters
                        // only when there is a single target.
                        if (icsFlowDef.getTargetAppCount() > 1) {

                            // Two entries in the target enrichment map set both flags at once,
                            // without asking the per-target flags.
                            if (icsFlowDef.getTargetEnrichmentsMap().size() == 2) {
                                firsttargetEnrichmentExist = true;
                                secondtargetEnrichmentExist = true;
                            } else {

                                if (icsFlowDef.isFirstTargetEnrichmentExists()) {
                                    firsttargetEnrichmentExist = true;
                                }

                                if (icsFlowDef.isSecondTargetEnrichmentExists()) {
                                    secondtargetEnrichmentExist = true;
                                }

                            }

                        } else {
                            // With one target, only the key esresponse1 marks an enrichment. For
                            // example, keys esresponse1, source, target and a target count of 1
                            // set the first flag alone, so only the first case's callout logs are
                            // updated.
                            if (app.equalsIgnoreCase("esresponse1")) {
                                firsttargetEnrichmentExist = true;
                            }
                        }
                        // esrequest1 marks a source enrichment whatever the target count.
                        if (app.equalsIgnoreCase("esrequest1")) {
                            sourceEnrichmentExist = true;
                        }
                    }
                }

                // The three branches choose which routing cases' response callouts get their
                // request and response logs updated; with both flags false, none are touched.
                if (firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                    String xPathFirstTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutReq, logData);
                    String xPathFirstTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutRes, logData);

                    String xPathSecondTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutReq, logData);
                    String xPathSecondTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutRes, logData);
                } else if (firsttargetEnrichmentExist && !secondtargetEnrichmentExist) {
                    String xPathFirstTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutReq, logData);
                    String xPathFirstTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFirstTargetResponseWSCalloutRes, logData);
                } else if (!firsttargetEnrichmentExist && secondtargetEnrichmentExist) {
                    String xPathSecondTargetResponseWSCalloutReq = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutReq, logData);
                    String xPathSecondTargetResponseWSCalloutRes = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                    ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathSecondTargetResponseWSCalloutRes, logData);
                }


            } else {
                //            pipeline-Route-action

                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[1]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                // Single-route layout: the logs in the first four ifThenElse elements of the
                // outbound transform, then the first one in the response transform.
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[2]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[3]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[4]/*:case/*:actions/*:log/*:expr/*:xqueryText", logData);

                String xPathresponseXform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponseXform, logData);
            }

            // The error handler logs in both the error pipeline and the RouteErrorHandler pipeline
            // are updated for every SOAP pipeline, routed or not.
            String xPathserviceerrorHandler = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathserviceerrorHandler, logData);

            String xPatherrorHandler = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorHandler, logData);


            String xpathRequestTraceLog = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            // updateTraceLevel receives the path of the log elements themselves, the level info,
            // logData and a number. Where both 1 and 3 appear, they are separate calls on the same
            // path.
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathRequestTraceLog, "info", logData, 1);

            // The callout trace levels follow the same enrichment condition as the callout log
            // messages above.
            if (icsFlowDef.isSourceEnrichmentExists() || icsFlowDef.getTargetEnrichmentsMap().size() > 0) {
                String xpathWscalloutrequestxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:requestTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutrequestxform, "info", logData, 1);
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutrequestxform, "info", logData, 3);
                String xpathWscalloutresponsexform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xpathWscalloutresponsexform, "info", logData, 1);
            }

            // Both error handlers get the trace call with 1 in every SOAP pipeline.
            String xPathserviceerrorTrace = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathserviceerrorTrace, "info", logData, 1);

            String xPatherrorTrace = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log";
            ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPatherrorTrace, "info", logData, 1);

            // The trace levels for the routing layout mirror the log message updates above: the
            // first case always, the second case only when a second target exists.
            if (icsFlowDef.isSyncRouting()) {
                String xPathRequestTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                String xPathResponseTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 1);

                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 1);

                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 3);


                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 3);
                if (icsFlowDef.isSecondTargetExists()) {
                    String xPathRequestTrace1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                    String xPathResponseTrace1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace1, "info", logData, 1);

                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace1, "info", logData, 1);

                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace1, "info", logData, 3);


                    ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace1, "info", logData, 3);
                }
            } else {
                // Single route: the request path gets calls with both 1 and 3, the response path
                // only the call with 1.
                String xPathRequestTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log";
                String xPathResponseTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log";
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 1);
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathResponseTrace, "info", logData, 1);
                ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathRequestTrace, "info", logData, 3);
            }
        }
    }
	
	
	/**
	 * Method which will update all the report node with specific payload
	 * @param icsFlowDef
	 * @param pipeDoc
	 * @param pipename
	 */
	public static void setReportMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc,String pipename)  {
		
		boolean custompropertiesFlag = false;
		XmlObject xmlObj = null;
		// logData always holds three entries in this order: project version, project code, display
		// name. Every report update below receives this list.
		List<String> logData = new ArrayList<>();
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());
		// customMap maps report keys to XPath expressions over the message body and is filled only
		// by messageTracker processors.
		Map<String,String> customMap = new HashMap<>();
		
		// Processors of any other type are skipped; the type is compared with messageTracker
		// ignoring case.
		for(ICSFlowProcessor processor :icsFlowDef.getIcsProcessor()){
			
			if(processor.getType().equalsIgnoreCase("messageTracker")){
				
				// order restarts at 1 for each messageTracker processor, so a second processor
				// writes over the first one's rep.cust.prop keys.
				int order = 1 ;
				for (Iterator<ICSTrackingVariable> iterator = processor.getTrackingVariableGroup().gettrackingVariables().iterator(); iterator.hasNext();) {
					ICSTrackingVariable trackingVarble = iterator.next();
					
					String xpathValue = trackingVarble.getXpath().replaceAll("/", "[1]/*:");
					String variable = "$body";
					String xpath = null;
					
					if(xpathValue.contains("@")){
						String attrReplace = xpathValue.replace("/*:@", "/@*:");
						xpath = variable+attrReplace;
					}else{
						xpath = variable+xpathValue;
					}
					
					// The primary variable is stored under rep.flow.inst.name; a second primary
					// variable would replace the first one's entry.
					if(trackingVarble.isPrimary()){
						customMap.put("rep.flow.inst.name", xpath);
					}else{
						// The other variables get rep.cust.prop.1, rep.cust.prop.2 and so on,
						// numbered only among the non-primary entries.
						customMap.put("rep.cust.prop."+order,xpath);
						order++;
					}
					
				}
				// The flag is set even when the processor lists no variables, so the custom assign
				// and report updates then run with an empty map.
				custompropertiesFlag = true;
			}
			
		}
		
		// SOAP-bound pipelines update the request, error and RouteErrorHandler tracking assigns
		// and the endpoint application lists. Other bindings are handled only for pipeline names
		// starting with push-async_push-sync.
		if(pipeDoc.getPipelineEntry().getCoreEntry().getBinding().getType().toString().equalsIgnoreCase("SOAP")){
			
			// Each lookup takes the first trackingfields expression text of its pipeline, and
			// updatePipeLineTemplateReportAction gets that node together with logData.
			xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];  
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
	        
	        xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
	        
	        xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@name ='RouteErrorHandler']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
	        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			String xpathReqApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
	        // The endpointCalc expression is rebuilt from the flow's application type map, first
	        // in the request stage and, under sync routing, in each routing case.
	        ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,xpathReqApplicationslist,icsFlowDef.getICSAppType());
	        if(icsFlowDef.isSyncRouting()){
	        	String firstTarget = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
	        	ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,firstTarget,icsFlowDef.getICSAppType());
	        	// The second routing case is updated only when exactly two target applications
	        	// exist.
	        	if(icsFlowDef.getTargetAppCount() == 2){
	        		String secondTarget = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
		        	ICSOSBArtifactModifier.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,secondTarget,icsFlowDef.getICSAppType());
	        	}
	        }
	        
	        // The map goes to the assign-props updater for the request stage actions and to the
	        // report updater for the request, error and RouteErrorHandler reports.
	        if(custompropertiesFlag){
	        	 String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(pipeDoc,xpathCustpropAssign,customMap);
	        	 
	        	 String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,requestReport, customMap);
	        	 
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 String errorRouteReport = "*:router/*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorRouteReport, customMap);
	        }
		}
		else{
			
			//Updating Payload for pipeline-request report of pushproxy
			if(pipename.startsWith("push-async_push-sync")){
				// For the push proxy the request tracking assign and both trace flag assigns of
				// the request stage get logData.
				xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];  
		        ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
		        //Updating Payload for isGlobalTraceEnable  report of pushproxy
		        
		        String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
		        ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);
		        String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
		        ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData, 0);
		        
				// Routing tracking assigns: the first case, plus case[2] when there are exactly
				// two targets; the single-route layout has one outbound transform.
				if(icsFlowDef.isSyncRouting()){
					xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
					ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
					if(icsFlowDef.getTargetAppCount() == 2){
						xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
						ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
					}
				}else{
					xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
					ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
				}
				//Updating Payload for pipeline-response report of pushproxy
				xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='response']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);				
				
				// Unlike the SOAP branch, only the request and error reports get the custom map
				// here; the RouteErrorHandler report is not passed.
				if(custompropertiesFlag){
		        	 String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(pipeDoc,xpathCustpropAssign,customMap);
		        	 
		        	 String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,requestReport, customMap);
		        	 
		        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
		        }
			}
		
		}
		
		// Runs after the binding-specific part for four pipeline names. Response is matched
		// ignoring case, while the other three must match exactly.
		if(pipename.equalsIgnoreCase("Response") || pipename.equals("RespEnrichment") ||pipename.equals("ReqEnrichment") ||pipename.equals("Request")){
			
			 // The // steps search every case of any error-stage ifThenElse, and result [0] is the
			 // first trackingfields expression found in document order.
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:case//*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
		     ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace, logData, 0);
		     String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
		     ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc, xpathTrace_payload, logData, 0);
		    
		     if(pipename.equalsIgnoreCase("Request")){
		    	 // Updating Outbound Tracing  **Enrich** report payload of pipeline-error
		    	 XmlComplexContentImpl xmlObjOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case")[0];
		    	 // Request pipelines update the trackingfields assign in the first case of the
		    	 // fourth error-stage ifThenElse here, and in its second case next.
		    	 xmlObj = xmlObjOutboundTracing.selectPath("*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			     ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			     
			     // Index [1] is the second case of that ifThenElse, so the template must give it
			     // two cases.
			     XmlComplexContentImpl xmlObjcaseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case")[1];
			     xmlObj = xmlObjcaseOutboundTracing.selectPath("*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			     ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
		     }	
		     
			 if(custompropertiesFlag){
	        	 // The // step covers reports in any error-stage ifThenElse. Request pipelines
	        	 // then pass the same path to updatePipeLineTemplateCustomReportPipeAction as
	        	 // well.
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 
	        	 if(pipename.equalsIgnoreCase("Request")){
	        		 String errorReport1 = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse//*:report";
		        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportPipeAction(pipeDoc,errorReport1,customMap);

	        	 }
	        	 
			}
		}
		
		// Error pipelines update the stage-level trackingfields assign and the one in the first
		// ifThenElse case, then both matching reports when custom properties exist.
		if(pipename.equalsIgnoreCase("Error")){
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 xmlObj = pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			 ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc, xmlObj, logData);
			 if(custompropertiesFlag){
	        	 String errorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,errorReport, customMap);
	        	 String businesserrorReport = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:report";
	        	 ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(pipeDoc,businesserrorReport, customMap);
			}
		}
		
	}

	public static void setAsyncReportMessage(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, String pipename) {
		boolean custompropertiesFlag = false;
		XmlObject xmlObj = null;

		// Step one populate log data
		List<String> logData = new ArrayList<String>();

		// As in setReportMessage, logData is project version, project code, display name in that
		// order.
		logData.add(icsFlowDef.getProjectVersion());
		logData.add(icsFlowDef.getProjectCode());
		logData.add(icsFlowDef.getDisplayName());

		Map<String, String> customMap = new HashMap<String, String>();

		// The source application is read once here and used inside the tracking loop to decide
		// whether each path gets the messaging-service rewrite.
		ICSFlowApplicationType sourceApp = icsFlowDef
				.getICSAppType().get("source");
		for (ICSFlowProcessor processor : icsFlowDef.getIcsProcessor()) {
			if (processor.getType().equalsIgnoreCase("messageTracker")) {

				int order = 1;
				// Same conversion rules as setReportMessage: a [1] wildcard step for each slash,
				// an attribute step rewritten, and a $body prefix.
				for (ICSTrackingVariable trackingVarble : processor
						.getTrackingVariableGroup().gettrackingVariables()) {
					String xpathValue = trackingVarble.getXpath().replaceAll(
							"/", "[1]/*:");
					String variable = "$body";
					String xpath = null;
					// check if xpath contains @ then update xpath to
					// /*:resource/@*: format

					if (xpathValue.contains("@")) {
						String attrReplace = xpathValue.replace("/*:@", "/@*:");
						xpath = variable + attrReplace;
					} else {
						xpath = variable + xpathValue;
					}

					if (sourceApp.getIcsAdapterType().getCode()
							.equalsIgnoreCase("ICS_Messaging_Service")) {
						xpath = xpath.replace(variable + "[1]", variable + "/");
					}

					if (trackingVarble.isPrimary()) {
						customMap.put("rep.flow.inst.name", xpath);
					} else {
						customMap.put("rep.cust.prop." + order, xpath);
						order = order + 1;
					}

				}
				custompropertiesFlag = true;
			}
		}

		// Names starting with soap use the single route's outbound transform; names starting with
		// push-async_push-sync or push-async_push-async work in the request stage.
		if (pipename != null && pipename.startsWith("soap")) {
			// 1. Update route action
			xmlObj = pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,
					xmlObj, logData);

			// The error assign is taken from the stage named PipelineErrorHandler rather than from
			// any error stage.
			xmlObj = pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='PipelineErrorHandler']/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
			ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(pipeDoc,
					xmlObj, logData);

			// The endpointCalc list of the soap pipeline is rebuilt inside the route's outbound
			// transform, where its trace flags also live.
			String xpathOutboundApplicationslist = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathOutboundApplicationslist,
							icsFlowDef.getICSAppType());

			String xpathTrace = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);

			String xpathTrace_payload = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);
			// update the custom report

			if (custompropertiesFlag) {

				// For soap pipelines the custom assigns go into the outbound transform rather than
				// the request stage.
				String xpathCustpropAssign = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

				String outboundTransformReport = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:report";

				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, outboundTransformReport, customMap);

				// The custom map also reaches the report of the PipelineErrorHandler stage.
				String errorReport = "*:router/*:pipeline[@type='error']/*:stage[@name='PipelineErrorHandler']/*:actions/*:report";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, errorReport, customMap);
			}

		} else if (pipename.startsWith("push-async_push-sync")) { // Request
																	// Pipeline

			String xpathApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			// For push-async_push-sync the application list and both trace flags are written in
			// the request stage first.
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathApplicationslist,
							icsFlowDef.getICSAppType());

			String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);

			String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);

			xmlObj = pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];

			if (xmlObj != null) {
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);
			}

			if (custompropertiesFlag) {

				String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

			}
			// Update MEPO8 if source is messaging service
			ICSFlowApplicationType appTypeSource = icsFlowDef
					.getICSAppType().get("source");
			// A messaging-service source has its tracking assign and request report updated and
			// its tracking expression passed to the MEP08 flow-type helper. Otherwise the last
			// assign and the first report of the request actions are removed.
			if (appTypeSource.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")) {

				// update report action

				xmlObj = pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				// The tracking assign is written a second time here with the same logData; the
				// later MEP08 call works on the same node.
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);

				// update external service
				ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObj);

				// The request report gets the custom map even when no messageTracker processor
				// exists, in which case the map is empty.
				String errorReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomReportAction(
						pipeDoc, errorReport, customMap);
			} else {
				// drop the last assign and the first report of the request actions
				XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions")[0];

				QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");
				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config",
						"report");

				// count_elements gives the number of transform assigns, so count - 1 is the last
				// one; with five assigns, index 4 is removed.
				int count = xmlObj1.get_store().count_elements(pipelineCaseNode);
				pipeDoc.getPipelineEntry().toString();
				xmlObj1.get_store().remove_element(pipelineCaseNode, count - 1);
				// The first logging report goes after the assign. The two QNames are counted
				// separately, so the order of these two removals does not change their targets.
				xmlObj1.get_store().remove_element(pipelineReportNode, 0);
			}
		} else if (pipename.startsWith("push-async_push-async")) { // Request
																		// Pipeline
																		// (one
																		// to
																		// one)

			ICSFlowApplicationType appTypeTarget = icsFlowDef
					.getICSAppType().get("target");

			ICSFlowApplicationType appTypeSource = icsFlowDef
					.getICSAppType().get("source");
			// The messaging check is done once for the source and reused twice below.
			boolean sourceICSMessagingAdapter = false;
			if (appTypeSource.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")) {
				sourceICSMessagingAdapter = true;
			}

			// When neither side is a messaging service, the fourth assign (index 3) and the first
			// report are removed; otherwise the tracking assign is updated instead.
			if (!appTypeTarget.getIcsAdapterType().getCode()
					.equalsIgnoreCase("ICS_Messaging_Service")
					&& !sourceICSMessagingAdapter) {

				XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions")[0];
				QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");

				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config",
						"report");
				xmlObj1.get_store().remove_element(pipelineCaseNode, 3);
				xmlObj1.get_store().remove_element(pipelineReportNode, 0);
			} else {
				// Update MEPO8 if Target or Source application is messaging
				// service

				xmlObj = pipeDoc
						.getPipelineEntry()
						.getRouter()
						.selectPath(
								"*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='trackingfields']/*:expr/*:xqueryText")[0];
				ICSOSBArtifactModifier.updatePipeLineTemplateReportAction(
						pipeDoc, xmlObj, logData);

				// Only a messaging-service source gets the MEP08 flow-type edit; a messaging
				// target alone does not.
				if (sourceICSMessagingAdapter) {
					// update external service
					ICSOSBArtifactModifier.updatePipeLineTemplateMEP08FlowTypeToChild(xmlObj);
				}

				if (custompropertiesFlag) {
					String requestReport = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:report";
					ICSOSBArtifactModifier
							.updatePipeLineTemplateCustomReportAction(pipeDoc,
									requestReport, customMap);

				}

			}
			// These updates run for every push-async_push-async pipeline after either branch
			// above, so the endpointCalc and trace assigns must still exist after the removal of
			// the fourth assign.
			String xpathReqApplicationslist = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='endpointCalc']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateWithAppInstReportAction(pipeDoc,
							xpathReqApplicationslist,
							icsFlowDef.getICSAppType());
			String xpathTrace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace, logData, 0);
			String xpathTrace_payload = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
			ICSOSBArtifactModifier
					.updatePipeLineTemplateTraceAssignExpression(pipeDoc,
							xpathTrace_payload, logData, 0);
			if (custompropertiesFlag) {
				String xpathCustpropAssign = "*:router/*:pipeline[@type='request']/*:stage/*:actions";
				ICSOSBArtifactModifier.updatePipeLineTemplateCustomAssignProps(
						pipeDoc, xpathCustpropAssign, customMap);

			}

		}

	}

	/**
	 * Index [2] of the selectPath result is the third ifThenElse among the error stage actions in
	 * document order; the first case of that ifThenElse is removed.
	 */
	public static void removePipeLineBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse")[2];
		QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "case");
		xmlObj.get_store().remove_element(pipelineCaseNode, 0);
	}

	/**
	 * remove_element with index 2 drops the whole third ifThenElse child of the first error stage
	 * actions, with all of its cases.
	 */
	public static void removeIfThenFaultsCompressioNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='error']/*:stage/*:actions")[0];
		QName pipelineCaseNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "ifThenElse");
		xmlObj.get_store().remove_element(pipelineCaseNode, 2);
}
	/**
	 * Removes the first publish-config route from the first case of the third ifThenElse; a
	 * routing-config route there does not match this QName.
	 */
	public static void removePipeLineAsyncBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case/*:actions")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}
	
	/**
	 * Same removal in the fourth ifThenElse's first case.
	 */
	public static void removePipeLineCompressAsyncBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[4]/*:case/*:actions")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	/**
	 * Three removals at index 0 take the first three assigns in turn, since each removal moves the
	 * next assign to position 0; then the first report goes.
	 */
	public static void removePipeLineReportNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage/*:actions/*:ifThenElse[3]/*:case/*:actions")[0];
				QName pipelineAsignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config",
						"assign");
				QName pipelineReportNode = new QName("http://www.bea.com/wli/sb/stages/logging/config", "report");
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineReportNode, 0);

	}

	/**
	 * Result [2] is the third case actions element matched across every ifThenElse and case of the
	 * RouteErrorHandler stages.
	 */
	public static void removePipeLineRouteBusinessErrorNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@name='RouteErrorHandler']/*:stage/*:actions/*:ifThenElse/*:case/*:actions")[2];

				QName pipelineReplaceNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "replace");
				QName pipelineAsignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "insert");
				// Trace of the assign removals with five assigns A1 to A5: index 0 removes A1;
				// index 2 then removes A4; index 2 again removes A5. A2 and A3 remain, so at least
				// five assigns must exist.
				xmlObj.get_store().remove_element(pipelineReplaceNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 0);
				xmlObj.get_store().remove_element(pipelineAsignNode, 2);
				xmlObj.get_store().remove_element(pipelineAsignNode, 2);
				// The first transform-config insert goes last; inserts are counted apart from
				// assigns and replaces.
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	/**
	 * With two targets the publish route of the second case's responseTransform is removed first;
	 * the first case's one is removed in every call.
	 */
	public static void removeAsyncAsyncRouteNode(PipelineEntryDocument pipeDoc, ICSFlowDef icsFlowDef) {


		if (icsFlowDef.getTargetAppCount() == 2) {
			XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform")[0];
					QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
							"route");
					xmlObj.get_store().remove_element(pipelineInsertNode, 0);
		}

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform")[0];
				QName pipelineInsertNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineInsertNode, 0);
	}

	public static void removePipeLineErrorNode(PipelineEntryDocument pipeDoc, int index) {
		// Works on the router itself: index selects among its pipeline children in the
		// pipeline-config namespace, counting from zero, so 0 is the first pipeline element.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter();
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/pipeline/config",
						"pipeline");
				xmlObj.get_store().remove_element(pipelineErrorNode, index);

	}

	/**
	 * Removes the first publish-config route from the response stage actions.
	 */
	public static void removePublishNode(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage/*:actions")[0];
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/publish/config",
						"route");
				xmlObj.get_store().remove_element(pipelineErrorNode, 0);

	}

	/**
	 * Removes the entire first actions element of the response stage, taking all its actions with
	 * it.
	 */
	public static void removeResponseActions(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage")[0];
				QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/pipeline/config",
						"actions");
				xmlObj.get_store().remove_element(pipelineErrorNode, 0);

	}

	/**
	 * The // step accepts a responseTransform at any depth under the single route, and the first
	 * assign inside it is removed.
	 */
	public static void removeResponseAssign(PipelineEntryDocument pipeDoc) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route//*:responseTransform")[0];
		QName assignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		xmlObj.get_store().remove_element(assignNode, 0);
	}

	/**
	 * Writes the service ref of the response pipeline's route directly through the store, without
	 * ICSOSBArtifactModifier.
	 */
	public static void setResponseBSRef(PipelineEntryDocument pipeDoc, String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='response']/*:stage/*:actions/*:route/*:service/@ref")[0];
				xmlObj.get_store().store_text(serviceRef);


	}

	/**
	 * The xpath is evaluated from the router element, so it must begin with a step such as
	 * *:pipeline, not *:router; the first match receives the text.
	 */
	public static void setIsTrailRecoverySubmission(PipelineEntryDocument pipeDoc, String recovery, String xpath) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(xpath)[0];
				xmlObj.get_store().store_text(recovery);
	}

	/**
	 * Writes the condition text of the first case of the second ifThenElse in the faults stage of
	 * the error pipeline; the string becomes the XQuery condition as given.
	 */
	public static void setIsTrailRecoverySubmissionError(PipelineEntryDocument pipeDoc, String recovery) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[2]/*:case/*:condition/*:xqueryText")[0];
				xmlObj.get_store().store_text(recovery);
	}

	/**
	 * Service ref of the route nested directly inside the first routing case's responseTransform.
	 */
	public static void setResponseRoutingFirstTargetBSRef(PipelineEntryDocument pipeDoc,
			String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:route/*:service/@ref")[0];
		xmlObj.get_store().store_text(serviceRef);

	}

	/**
	 * Second-case counterpart, using case[2].
	 */
	public static void setResponseRoutingSecondTargetBSRef(PipelineEntryDocument pipeDoc,
			String serviceRef) {
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc
				.getPipelineEntry()
				.getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:route/*:service/@ref")[0];
		xmlObj.get_store().store_text(serviceRef);
	}

    /**
     * Removes the first transform-config replace from the response stage actions.
     */
    public static void removeAsyncResponseTransform(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@type='response']/*:stage/*:actions")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/transform/config","replace");
        xmlObj.get_store().remove_element(pipelineErrorNode, 0);

    }

    /**
     * Chooses log targets by pipeline name prefix: soap, push-async_push-sync or
     * push-async_push-async; any other name changes nothing.
     */
    public static void setLogMessage(ICSFlowDef icsFlowDef,PipelineEntryDocument pipeDoc, List<String> logData, String pipename){
        if(pipename!=null && pipename.startsWith("soap")) {
            //request
            String xpathOutboundTransform="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
            // updatePipeLineTemplateLogMessageAll receives whole subtrees here rather than a
            // single log path.
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathOutboundTransform, logData);

            //response
            String xpathResponseTransform="*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathResponseTransform, logData);

            //fault
            String xpathFaultStage="*:router/*:pipeline[@type='error']/*:stage/*:actions";
            // The whole error stage actions subtree is passed, so logs inside its ifThenElse cases
            // are included.
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc,xpathFaultStage, logData);

            //trace
            String xpathTrace="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTraceEnable']/*:expr/*:xqueryText";
            // The trace flag assigns of the soap pipeline live in the outbound transform, not in a
            // request stage.
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc,xpathTrace, logData,0);

            String xpathTrace_payload="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='isGlobalTracePayloadEnabled']/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateTraceAssignExpression(pipeDoc,xpathTrace_payload, logData,0);


        } else if(pipename.startsWith("push-async_push-sync")) {
            boolean bFault = false;

            //Response Stage Log
            String xPathresponsexform="*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathresponsexform, logData);

            //Error Stage Log
            String xPatherrorxform = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPatherrorxform, logData);

            // The whole request pipeline subtree is passed, covering every log under it.
            String xpathRequestPipeline = "*:router/*:pipeline[@type='request']";
            ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathRequestPipeline, logData);

            for (ICSFlowProcessor processor: icsFlowDef.getIcsProcessor()) {
                if(processor.getRole()!= null && processor.getRole().contains("fault")) {
                    bFault = true;
                }
            }

        } else if(pipename.startsWith("push-async_push-async")) {
            ICSFlowApplicationType appTypeTarget = icsFlowDef.getICSAppType().get("target");
            ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");

            boolean isPubOrSubPipeline=false;
            // A messaging service on either side marks a publish or subscribe pipeline; the codes
            // are compared ignoring case.
            if("ICS_Messaging_Service".equalsIgnoreCase(appTypeSource.getIcsAdapterType().getCode()) ||
            "ICS_Messaging_Service".equalsIgnoreCase(appTypeTarget.getIcsAdapterType().getCode())){
                isPubOrSubPipeline = true;
            }

            // Pub/sub pipelines use the overload that takes no path. The others update two
            // request-stage logs chosen by their message text.
            if(isPubOrSubPipeline){
                //for pub and sub pipeline
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, logData);
            } else{
                //Fire and Forget 2
                String xPathFireAndForget2Xform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text() = '[ICS Activity Stream Logging]']/*:expr/*:xqueryText";
                // The predicate compares the log's message text with the given string exactly, so
                // the template's message must match it character for character.
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFireAndForget2Xform, logData);

                String xPathFireAndForget2Xform_trace = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse/*:case/*:actions/*:log[./*:message/text() = '[ICS Tracing Enabled]']/*:expr/*:xqueryText";
                ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFireAndForget2Xform_trace, logData);
            }




        }


    }

    /**
     * Writes the same condition into the error pipeline and the RouteErrorHandler pipeline, in the
     * ifThenElse with the fixed id; the // step finds the condition at any depth inside its cases.
     */
    public static void setErrorCondition(PipelineEntryDocument pipeDoc,String errorCondition) {

        //error pipeline condition
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,errorCondition, 0);

        //Route error handler condition
        String srvcRouteRefPath="*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRouteRefPath,errorCondition, 0);
    }

    /**
     * Async error condition: the // step after the faults stage finds the id-marked ifThenElse at
     * any depth.
     */
    public static void setAsyncErrorCondition(PipelineEntryDocument pipeDoc,String errorCondition) {

        //Async condition
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']//*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case//*:condition/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,errorCondition, 0);
    }

    /**
     * The SOAP fault text replaces the expression text of a replace action inside the same
     * id-marked ifThenElse, in both error pipelines.
     */
    public static void setSOAPfault(PipelineEntryDocument pipeDoc,String soapCdata) {

        //error pipeline fault
        String srvcRefPath="*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:replace//*:expr/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRefPath,soapCdata, 0);

        //route error handler
        String srvcRouteRefPath="*:router/*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case//*:replace//*:expr/*:xqueryText";
        ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc,srvcRouteRefPath,soapCdata, 0);


    }

    /**
     * Uses store_text directly. Each lookup takes the first assign expression text among the
     * id-marked ifThenElse's cases, first in the error pipeline and then in RouteErrorHandler.
     */
    public static void setICSfaultExpr(PipelineEntryDocument pipeDoc,String icsFaultString) {

        //error pipeline fault
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case/*:actions/*:assign/*:expr/*:xqueryText")[0];

        xmlObj.get_store().store_text(icsFaultString);

        //route error handler
        XmlComplexContentImpl xmlObjroute = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:pipeline[@name='RouteErrorHandler']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.5b0354b1.2.1496ba3765f.N8000']/*:case/*:actions/*:assign/*:expr/*:xqueryText")[0];

        xmlObjroute.get_store().store_text(icsFaultString);

    }

    /**
     * The lookup starts at the pipeline entry, so its path begins with *:router. It targets the
     * ICSFault assign in the outbound transform of the async handler's route.
     */
    public static void setAsyncICSfaultExpr(PipelineEntryDocument pipeDoc,String icsFaultString) {

        //Async fault
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl)pipeDoc.getPipelineEntry()
                .selectPath("*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse[./*:id='_ActionId-af052d0.N5a5031f5.3.14c2c5d4d54.N8000']/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='ICSFault']/*:expr/*:xqueryText")[0];

        xmlObj.get_store().store_text(icsFaultString);
    }
    /**
     * Writes seven named endpoint properties of the proxy. Each path selects the value child of
     * the endpoint-property whose name child equals the key.
     */
    public static void setJcaEndPointProperties(ProxyServiceEntryDocument psDoc, String flowcode, String sourcename, String flowversion, String displayName, String flowCompleteVersion, boolean isLitmusEnabled, String flowMep) {


        String flowCodeXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";

        String sourceNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='source.name']/*:value";

        String versionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";

        String flowDisplayNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.display.name']/*:value";

        String completeVersionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.complete.version']/*:value";

        String isLitmusEnabledXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.isLitmusEnabled']/*:value";
        String flowMepXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowCodeXpath, flowcode);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, sourceNameXpath, sourcename);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, versionXpath, flowversion);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowDisplayNameXpath, displayName);
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, completeVersionXpath, flowCompleteVersion);
        // isLitmusEnabled is written only when the feature check returns true, as the text true or
        // false; otherwise the template value stays.
        if(ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled())
            ICSOSBArtifactModifier.updatePSTemplate(psDoc, isLitmusEnabledXpath, String.valueOf(isLitmusEnabled));
        // flow.mep is written last and unconditionally.
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowMepXpath, flowMep);

    }

    /**
     * Writes the identity.domain.name endpoint property value.
     */
    public static void setJcaEndPointIdentityDomainID(ProxyServiceEntryDocument psDoc, String identityDomainID) {


        String identityDomainIDXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='identity.domain.name']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, identityDomainIDXpath, identityDomainID);
    }

    public static void setJcaEndPointProperties(BusinessServiceEntryDocument bsDoc, String flowname, String sourcename,String flowversion, boolean isLitmusEnabled, String flowMep)  {
        // flow.version gets the letter v followed by ICSUtils.getMajorVersion's result, while
        // flow.complete.version gets the full version string passed in.
        String majorVersion="v" + ICSUtils.getMajorVersion(flowversion);
        String flowNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";

        String sourceNameXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='source.name']/*:value";

        String versionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";

        String completeVersionXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.complete.version']/*:value";


        String isLitmusEnabledXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.isLitmusEnabled']/*:value";
        String flowMepXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";

        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowNameXpath, flowname);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, sourceNameXpath, sourcename);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, versionXpath, majorVersion);
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, completeVersionXpath, flowversion);
        // The same feature check as the proxy variant guards the litmus flag.
        if(ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled())
            ICSOSBArtifactModifier.updateBSTemplate(bsDoc, isLitmusEnabledXpath, String.valueOf(isLitmusEnabled));
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowMepXpath, flowMep);

    }

    /**
     * Removes three endpoint properties of the business service: ics.flow.logger, flow.operation
     * and flow.location. If one is missing, its lookup throws ArrayIndexOutOfBoundsException and
     * the removals already made stay.
     */
    public static void removeTracingLogger(BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {

        // Lookups start at the provider-specific element and use //, so
        // dynamic-endpoint-properties may sit at any depth below it.
        XmlObject xmlObj= bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];

        //remove tracing logger
        Node redirectNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='ics.flow.logger']")[0].getDomNode();
        // removeChild is called on the first dynamic-endpoint-properties element. The property
        // must be its direct child, or DOM removeChild throws a DOMException.
        xmlObjXform.getDomNode().removeChild(redirectNode);

        //clean up flow.operation and flow.location
        Node operationNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.operation']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(operationNode);

        Node locationNode = xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.location']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(locationNode);
    }

    /**
     * Writes the jca.cloud.redirect endpoint property value of a business service.
     */
    public static void setOnPremiseProperties(BusinessServiceEntryDocument bsDoc, String onPremise) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']/*:value";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, onePremiseXpath, onPremise);
    }

    /**
     * Proxy counterpart of the same property.
     */
    public static void setOnPremiseProperties(ProxyServiceEntryDocument psDoc, String onPremise) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='jca.cloud.redirect']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, onePremiseXpath, onPremise);
    }

    /**
     * Writes the agent endpoint property value of a business service.
     */
    public static void setAgentPropertyName(BusinessServiceEntryDocument bsDoc,String name) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']/*:value";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, onePremiseXpath, name);
    }

    /**
     * Proxy counterpart of the agent property.
     */
    public static void setAgentPropertyName(ProxyServiceEntryDocument psDoc,String name) {
        String onePremiseXpath="*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='agent']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, onePremiseXpath, name);
    }

    /**
     * Writes the dispatch-policy element of the proxy's provider-specific configuration.
     */
    public static void setProxyServiceWorkManager(ProxyServiceEntryDocument psDoc,String wmName) {
        String psXpath="*:endpointConfig/*:provider-specific/*:dispatch-policy";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, psXpath, wmName);
    }

    /**
     * Business service counterpart of the dispatch-policy write.
     */
    public static void setBusinessServiceWorkManager(BusinessServiceEntryDocument bsDoc,String wmName) {

        String psXpath="*:endpointConfig/*:provider-specific/*:dispatch-policy";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, psXpath, wmName);
    }

    /**
     * Writes the connection-mode element of the business service.
     */
    public static void setNonManagedMode(BusinessServiceEntryDocument bsDoc,String connType) {

        String xPath = "*:endpointConfig/*:provider-specific/*:connection-mode";
        ICSOSBArtifactModifier.updateBSTemplate(bsDoc, xPath, connType);
    }

    /**
     * Proxy counterpart of connection-mode.
     */
    public static void setNonManagedMode(ProxyServiceEntryDocument psDoc,String connType) {

        String xPath="*:endpointConfig/*:provider-specific/*:connection-mode";
        ICSOSBArtifactModifier.updatePSTemplate(psDoc, xPath, connType);
    }

    /**
     * Removes the route's responseTransform: under sync routing from the first case and, when a
     * second target exists, from the second as well; otherwise from the single route.
     */
    public static void removeResponseTransform(PipelineEntryDocument pipeDoc, ICSFlowDef icsFlowDef){
        if(icsFlowDef.isSyncRouting()) {

            XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                    .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route")[0];

            // The QName is in the routing-config namespace, and one QName serves both cases.
            QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
            xmlObj.get_store().remove_element(pipelineErrorNode, 0);

            //if there is a second target
            if(icsFlowDef.isSecondTargetExists()) {
                XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                        .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route")[0];

                xmlObj1.get_store().remove_element(pipelineErrorNode, 0);
            }
        } else {
            XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                    .getRouter().selectPath("*:flow/*:route-node/*:actions/*:route")[0];

            QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
            xmlObj.get_store().remove_element(pipelineErrorNode, 0);
        }


    }

    /**
     * First-case removal, independent of the routing flag.
     */
    public static void removeResponseTransformOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
        xmlObj.get_store().remove_element(pipelineErrorNode, 0);
    }

    /**
     * Second-case removal; the case[2] lookup throws when only one case exists.
     */
    public static void removeResponseTransformOfSecondTargetForMep02(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj1 = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
                .getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route")[0];

        QName pipelineErrorNode = new QName("http://www.bea.com/wli/sb/stages/routing/config","responseTransform");
        xmlObj1.get_store().remove_element(pipelineErrorNode, 0);
    }

	/**
	 * Drops the second assign (index 1) and the first replace of the single route's outbound
	 * transform; assigns and replaces are counted separately.
	 */
	public static void removeOutboundTransform( PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		QName pipelineTransfrmNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "replace");
		
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		xmlObj.get_store().remove_element(pipelineTransfrmNode,0);
		
	}
	
	/**
	 * Only the second assign is removed in the routing-case variants; their replace stays.
	 */
	public static void removeOutboundTransformOfFirstTargetForMep02( PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		
	}
	
	
	/**
	 * Second-case version, using case[2].
	 */
	public static void removeOutboundTransformOfSecondTargetForMep02( PipelineEntryDocument pipeDoc) {
		
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		
		
		QName pipelineAssignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		
		xmlObj.get_store().remove_element(pipelineAssignNode,1);
		
	}
	
	
	/**
	 * Renames the first assign in the route's responseTransform by overwriting its varName
	 * attribute; the // step allows the responseTransform at any depth under the route.
	 */
	public static void setResponseTransformVar( PipelineEntryDocument pipeDoc, String varName) {
		
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	/**
	 * First-case variant; without a case position, [0] is the first case's assign.
	 */
	public static void setResponseTransformVarOfFirstTargetForMep02( PipelineEntryDocument pipeDoc, String varName) {
		
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	
	
	/**
	 * Second-case variant, using case[2].
	 */
	public static void setResponseTransformVarOfSecondTargetForMep02( PipelineEntryDocument pipeDoc, String varName) {
		
		XmlAnyTypeImpl xmlObj = (XmlAnyTypeImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(
				"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route//*:responseTransform/*:assign/@varName")[0];
		
		
		
		xmlObj.get_store().store_text(varName);
	
	}
	
	
	
	
	/**
	 * Covers names starting with push-async_push-sync or push-sync_push-sync by passing both
	 * wsCallout subtrees whole; push-sync_push-sync also gets its request, response and error
	 * stage logs. push-async_push-async updates two logs under the request wsCallout.
	 */
	public static void setEnrichMentLogMessage( ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc, List<String> logData,
			String pipename) {

		
		
		
		// A name matching none of the three prefixes changes nothing.
		if (pipename.startsWith("push-async_push-sync") || pipename.startsWith("push-sync_push-sync")) {

			String xpathRequestWsCallout = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout";
		
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathRequestWsCallout, logData);

			
			String xpathResponseWsCallout = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:wsCallout";
			
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseWsCallout, logData);

			
			
			if (pipename.startsWith("push-sync_push-sync")) {
				
				String xPathreqXform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
				 xPathreqXform = "*:router/*:pipeline[@type='response']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
				 xPathreqXform = "*:router/*:pipeline[@type='error']/*:stage/*:actions/*:log/*:expr/*:xqueryText";
				
				ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathreqXform,logData);
				
				
			}
			
			

		} else if (pipename.startsWith("push-async_push-async")) {

			// For push-async_push-async the log paths go through the wsCallout's own ifThenElse
			// and its response transform.
			String xPathoutboundxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundxform,logData);
			
			String xPathoutboundProcessedxform = "*:router/*:pipeline[@type='request']/*:stage/*:actions/*:wsCallout/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundProcessedxform,logData);
			
		}
	
	}
	// Sets the tracing and log message texts in a pipeline document, chosen by the pipeline name.
	public static void setLogEnrichMentMessage(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,
			List<String> logData, String pipelineName) {

		// The pipeline name must match exactly, including case; an unknown name changes nothing.
		if (pipelineName.equals("Request")) {
			
			// Each text is an XQuery fn:concat expression that calls insQr:getFlowId() at run
			// time; the bracketed upper-case words are stored as written.
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target for processing')";
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target.')";
			// When there is no "target" entry the lookup yields null and the default texts above are
			// kept.
			ICSFlowApplicationType targetAppType = icsFlowDef.getICSAppType().get("target");
			
			if(targetAppType!=null){
				// A messaging-service target switches both texts to enqueue wording; any other
				// target keeps the defaults.
				if((targetAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service"))){
					trackingText ="fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending for enqueue')";
					trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request Enqueued successfully.')";
				}
			}
			
			// In an XQuery string literal '&#xa;' is read as a line feed, so the serialized $body
			// is logged on its own line beneath the error text.
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target ','&#xa;','Response:' ,fn:concat('&#xa;',fn-bea:serialize($body)))";

			// The first log in the outbound transform's ifThenElse cases receives the request
			// tracking text.
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			// The error text goes into the first log of the faults stage's ifThenElse cases.
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			// The first log in the response transform's ifThenElse cases receives the success
			// text.
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
		
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			// The subtree-wide log updates run after the texts above are stored, on the same three
			// areas.
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			String preAssingmapping = "'Request to Target service - payload(pre-mapping) '";
			// locationinflow assigns are matched by varName; [0] and [1] are the first and second
			// in the outbound transform, so the template needs two there.
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Request to Target service - payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			
			String responseAssingmapping = "'Response payload from Target service '";
			// The response side has its own locationinflow assign in the response transform.
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);

		} else if (pipelineName.equals("ReqEnrichment")) {
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing Enrichment Request point.')";
			
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Request Enrichment')";
			
			
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed Enrichment Request point.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
			//Source Service Request Mapping + Invoke
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			String preAssingmapping = "'Source Enrichment request payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Source Enrichment request payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String invkeAssingmapping = "'Source Enrichment request '";
			// [2] requires a third locationinflow assign in this pipeline's outbound transform.
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(invkeAssingmapping);
			
			String responseAssingmapping = "'Source Enrichment Response Payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
			
		} else if (pipelineName.equals("RespEnrichment")) {
			// The response-enrichment branch uses the same node layout as the request-enrichment
			// one, with response wording.
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing Enrichment Response point.')";
			
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Response Enrichment')";
			
			

			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed Enrichment Response point.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
		
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			String preAssingmapping = "'Response Enrichment Request Payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Response Enrichment Request Payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String invkeAssingmapping = "'Response Enrichment Request '";
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(invkeAssingmapping);
			
			String responseAssingmapping = "'Response Enrichment Response Payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
		} else if (pipelineName.equals("Response")) {
			// The Response branch writes the source callback texts into the same layout as the
			// enrichment branches.
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processing request to Source.')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request to Source')";
			
			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// Set the Error log message
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);
			
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Processed request to Source Successfully.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);
			
			
			// Set the Log text for OutboundTransform
			String xpathOutboundTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathOutboundTransform, logData);

			// Set the Log text for ResponseTransform
			String xpathResponseTransform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathResponseTransform, logData);

			// Set the Log Message for Fault
			String xpathFaultStage = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessageAll(pipeDoc, xpathFaultStage, logData);
			
			String preAssingmapping = "'Source Callback Request Payload(pre-mapping) '";
			XmlComplexContentImpl xmlObjPreAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingPreAssignTextNode = (XmlComplexContentImpl) xmlObjPreAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPreAssignTextNode.get_store().store_text(preAssingmapping);
			
			String postAssingmapping = "'Source Callback Request Payload(post-mapping) '";
			XmlComplexContentImpl xmlObjPostAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[1];
			XmlComplexContentImpl tracingPostAssignTextNode = (XmlComplexContentImpl) xmlObjPostAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingPostAssignTextNode.get_store().store_text(postAssingmapping);
			
			String postInvkemapping = "'Source Callback Request '";
			XmlComplexContentImpl xmlObjInvkeAssing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']")[2];
			XmlComplexContentImpl tracingInvkeAssignTextNode = (XmlComplexContentImpl) xmlObjInvkeAssing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingInvkeAssignTextNode.get_store().store_text(postInvkemapping);
			
			String responseAssingmapping = "'Source Callback response payload '";
			XmlComplexContentImpl xmlObjResponseOutboundTracing = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
					.selectPath("*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:assign[@varName='locationinflow']")[0];
			XmlComplexContentImpl tracingResOutboundTextNode = (XmlComplexContentImpl) xmlObjResponseOutboundTracing
					.selectPath("*:expr/*:xqueryText")[0];
			tracingResOutboundTextNode.get_store().store_text(responseAssingmapping);
			

		} else if (pipelineName.equals("Error")) {
			
			// The Error branch only passes three direct log paths to
			// updatePipeLineTemplateLogMessage; it stores no tracking texts.
			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundxform, logData);
			String xPathFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathFaultxform, logData);
			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:route/*:responseTransform/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc,xPathoutboundProcessedxform, logData);
		}
	}

	public static void setLogEnrichMentMessageOfFirstTargetForMep02(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, List<String> logData, String pipelineName)
	{
		// Only the name Request does anything; the texts name Target1 and are written into the
		// first routing case.
		if (pipelineName.equals("Request"))
		{

			// tracking for request

			// Target1
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target1 for processing')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target1')";

			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// The error pipeline log is written here only; the second-target method does not touch
			// it.
			XmlComplexContentImpl xmlObjErrorTracking = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
					.getRouter()
					.selectPath("*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log")[0];

			XmlComplexContentImpl trackingErrorTextNode = (XmlComplexContentImpl) xmlObjErrorTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingErrorTextNode.get_store().store_text(trackingErrorText);

			// tracking respones.
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target1.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);

			// After the texts are stored, the same three log paths are passed with logData.
			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);

			String xPathFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathFaultxform, logData);

			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundProcessedxform, logData);

			String xPathReqxformTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:log";

			String xPathoutboundProcessedxformTrace = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:responseTransform/*:log";

			String xPathremoveFaultxform = "*:router/*:pipeline[@type='error']/*:stage[@name='faults']/*:actions/*:ifThenElse/*:case/*:actions/*:log";
			// The trace level call touches the error stage logs with 1 only.
			ICSOSBArtifactModifier.updateTraceLevel(pipeDoc, xPathremoveFaultxform, "info", logData, 1);

		}
	}

	public static void setLogEnrichMentMessageOfSecondTargetForMep02(ICSFlowDef icsFlowDef,
			PipelineEntryDocument pipeDoc, List<String> logData, String pipelineName)
	{
		// Second-target twin: case[2] paths and Target2 texts, without any error log change.
		if (pipelineName.equals("Request"))
		{
			// tracking for request

			// Target2
			String trackingText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Request sending to Target2 for processing')";
			String trackingErrorText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Error occured while processing request at Target2')";

			XmlComplexContentImpl xmlObjTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl trackingTextNode = (XmlComplexContentImpl) xmlObjTracking
					.selectPath("*:expr/*:xqueryText")[0];
			trackingTextNode.get_store().store_text(trackingText);

			// tracking respones.
			String trackingOutboundtrnfText = "fn:concat('[Code:PROJECT_CODE][Version:VERSION][Instance:', insQr:getFlowId(),'][Operation:OPERATION_NAME]: Response received successfully from Target2.')";
			XmlComplexContentImpl xmlObjOutboundTracking = (XmlComplexContentImpl) pipeDoc
					.getPipelineEntry()
					.getRouter()
					.selectPath(
							"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log")[0];
			XmlComplexContentImpl Outbound = (XmlComplexContentImpl) xmlObjOutboundTracking
					.selectPath("*:expr/*:xqueryText")[0];
			Outbound.get_store().store_text(trackingOutboundtrnfText);

			String xPathoutboundxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundxform, logData);

			String xPathoutboundProcessedxform = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:responseTransform/*:ifThenElse/*:case/*:actions/*:log/*:expr/*:xqueryText";
			ICSOSBArtifactModifier.updatePipeLineTemplateLogMessage(pipeDoc, xPathoutboundProcessedxform, logData);

		}
	}

	/**
	 * Writes the adapter.jms.deleteSubscription endpoint property value of the proxy.
	 */
	public static void setJcaSubscriptionEndPointProperties(ProxyServiceEntryDocument psDoc,
			String deletesubscription)
	{
		String flowNameXpath = "*:endpointConfig/*:provider-specific" + "/*:dynamic-endpoint-properties/*:endpoint-property"
				+ "[*:name='adapter.jms.deleteSubscription']"
				+ "/*:value";
		ICSOSBArtifactModifier.updatePSTemplate(psDoc, flowNameXpath, deletesubscription);

	}

	/**
	 * Removes that property element from the first dynamic-endpoint-properties; without it, the
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static void deleteSubscriptionEndPointProprtyproxyServDoc(ProxyServiceEntryDocument proxyDoc)
	{

		XmlObject xmlObj = proxyDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();

		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
		Node n = xmlObj
				.selectPath(
						"//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.deleteSubscription']")[0]
				.getDomNode();

		xmlObjXform.getDomNode().removeChild(n);

	}

	/**
	 * Removes the first transport-headers action of the single route's outbound transform.
	 */
	public static void removeTransportHeadersNode(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * First-case variant; the outbound transform is found without a case position, so [0] is the
	 * first case's.
	 */
	public static void removeTransportHeadersNodeOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Second-case variant, using case[2].
	 */
	public static void removeTransportHeadersNodeOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Removes the first ifThenElse of the single route's outbound transform; repeated calls take
	 * the next one, since the rest shift up.
	 */
	public static void removeIfThenCaseNode(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * First-case variant of the ifThenElse removal.
	 */
	public static void removeIfThenCaseNodeOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Second-case variant of the ifThenElse removal.
	 */
	public static void removeIfThenCaseNodeOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"ifThenElse");
		xmlObj.get_store().remove_element(transPortNode, 0);
	}

	/**
	 * Finds the ifThenElse with the fixed id among the request stage's actions and detaches it
	 * with DOM removeChild. The parent comes from the same path prefix, so the node is its direct
	 * child.
	 */
	public static void removeCompressionDequeueNodes(PipelineEntryDocument pipeDoc)
	{

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry()
				.selectPath("*:router/*:pipeline[@type='request']/*:stage/*:actions")[0];

		Node refNode = pipeDoc.getPipelineEntry()
				.selectPath(
						"*:router/*:pipeline[@type='request']/*:stage/*:actions/*:ifThenElse[*:id='_ActionId-af05270.7d94fb44.9.1501dbe5a28.N8000']")[0]
				.getDomNode();

		xmlObj.getDomNode().removeChild(refNode);

	}

	public static void removeCompressionEnqueueNodes(PipelineEntryDocument pipeDoc)
	{
		String compressAbstractionServicePrj = pipeDoc.toString();
		// The outbound transform lookup sits outside the try block, so a missing element there is
		// thrown to the caller instead of being logged.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		// QName.equals compares only the namespace URI and local part, so the con4 prefix plays no
		// part in comparisons.
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			// Two index-0 removals take the first two transport-headers actions in turn.
			xmlObj.get_store().remove_element(transPortNode, 0);
			xmlObj.get_store().remove_element(transPortNode, 0);

			// The later lookups search from the pipeline entry and identify nodes by fixed id
			// values; they run on the tree as already changed by the removals above.
			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

			Node refNode1 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[*:id='_ActionId-af150a9.55bd2b37.4.14c457ce9c1.N7fff']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode1);

			Node refNode2 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ae9.N8000']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode2);

		}
		catch (Exception e)
		{
			// Any exception is logged at severe level and not rethrown, so the caller returns
			// normally even if only some removals happened.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	/**
	 * JMS variant: the two transport-headers and one id-marked ifThenElse are removed; the assign
	 * and the second ifThenElse stay.
	 */
	public static void removeCompressionEnqueueNodesJms(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			xmlObj.get_store().remove_element(transPortNode, 0);
			xmlObj.get_store().remove_element(transPortNode, 0);

			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			// As above, a failure is logged and the method returns with the removals made so far.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

		pipeDoc.toString();

	}

	/**
	 * Async BPEL variant: only the id-marked assign and ifThenElse are removed; the transport
	 * headers stay.
	 */
	public static void removeCompressionEnqueueNodesAsyncBpel(PipelineEntryDocument pipeDoc)
	{

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			Node refNode1 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[*:id='_ActionId-af150a9.55bd2b37.4.14c457ce9c1.N7fff']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode1);

			Node refNode2 = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ae9.N8000']")[0]
					.getDomNode();
			xmlObj.getDomNode().removeChild(refNode2);
		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	/**
	 * Removes the first transport-headers and the second replace (index 1) of the first case's
	 * outbound transform, then the id-marked ifThenElse.
	 */
	public static void removeCompressionEnqueueNodesOfFirstTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0];
		QName transPortNode = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"transport-headers", "con4");
		try
		{

			xmlObj.get_store().remove_element(transPortNode, 0);
			QName replacePortNode = new QName(
					"http://www.bea.com/wli/sb/stages/transform/config",
					"replace", "con4");
			xmlObj.get_store().remove_element(replacePortNode, 1);
			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e });
		}

	}

	/**
	 * Removes only the id-marked ifThenElse of the second case's outbound transform.
	 */
	public static void removeCompressionEnqueueNodesOfSecondTargetForMep02(PipelineEntryDocument pipeDoc)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						"*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0];
		try
		{

			Node refNode = pipeDoc.getPipelineEntry()
					.selectPath(
							"*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse[*:id='_ActionId-af80861.N7414e792.1.14fb5ef9ce9.N8000']")[0]
					.getDomNode();

			xmlObj.getDomNode().removeChild(refNode);

		}
		catch (Exception e)
		{
			// Here an exception's stack trace goes to standard error instead of the diagnostics
			// logger.
			e.printStackTrace();
		}

	}

	/**
	 * Removes the fourth assign (index 3) under the first element that the router-relative xpath
	 * selects.
	 */
	public static void removeAssignNodes(PipelineEntryDocument pipeDoc, String xpath)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						xpath)[0];
		QName node = new QName(
				"http://www.bea.com/wli/sb/stages/transform/config",
				"assign");
		xmlObj.get_store().remove_element(node, 3);
	}

	/**
	 * Removes the first logging report under the element that the router-relative xpath selects.
	 */
	public static void removeReportNodes(PipelineEntryDocument pipeDoc, String xpath)
	{
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(
						xpath)[0];
		QName node = new QName(
				"http://www.bea.com/wli/sb/stages/logging/config",
				"report");
		xmlObj.get_store().remove_element(node, 0);
	}

	/**
	 * Writes the adapter.jms.receive.threads endpoint property value; the thread count is passed
	 * as text.
	 */
	public static void setReceiveThreads(ProxyServiceEntryDocument proxyDoc, String threads)
	{
		String flowNameXpath = "*:endpointConfig/*:provider-specific" 
					+ "/*:dynamic-endpoint-properties/*:endpoint-property"
					+ "[*:name='adapter.jms.receive.threads']"
					+ "/*:value";
		ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXpath, threads);
	}

	/**
	 * Removes the adapter.jms.SinglePollCycle property; a missing property makes the [0] access
	 * throw.
	 */
	public static void deleteSinglePollCycle(ProxyServiceEntryDocument proxyServDoc)
	{

		XmlObject xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();

		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
		Node n = xmlObj
				.selectPath(
						"//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.SinglePollCycle']")[0]
				.getDomNode();

		xmlObjXform.getDomNode().removeChild(n);

	}

    /**
     * Removes the receive-threads property that setReceiveThreads writes; it must be present.
     */
    public static void deleteReceiveThreads(ProxyServiceEntryDocument proxyServDoc){
        XmlObject xmlObj;
        xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
        Node n= xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.receive.threads']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(n);
    }

    /**
     * A missing property makes the [0] access throw; the catch logs a warning and returns, so a
     * template without the property does not raise an error to the caller.
     */
    public static void deleteDistributedConnectionEveryMember(ProxyServiceEntryDocument proxyServDoc){
        try {
        XmlObject xmlObj;
        xmlObj = proxyServDoc.getProxyServiceEntry().getEndpointConfig().getProviderSpecific();
        XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl) xmlObj.selectPath("//*:dynamic-endpoint-properties")[0];
        Node n= xmlObj.selectPath("//*:dynamic-endpoint-properties/*:endpoint-property[*:name='adapter.jms.DistributedDestinationConnectionEveryMember']")[0].getDomNode();
        xmlObjXform.getDomNode().removeChild(n);
        }catch (Exception ex){
            Diag.ABSTRACTION_API.warning("proxyservdoc does not have this tag, we do not need to delete this", new Object[]{ex});
        }

    }

    /**
     * Removes the first param (index 0) of the xsltTransform found at any depth under the single
     * route's replace.
     */
    public static void removeSourceApplicationObjectParam(PipelineEntryDocument pipeDoc){
        XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace//*:xsltTransform")[0];
        QName paramNode = new QName("http://www.bea.com/wli/sb/stages/config","param");
        int index =0;
        xmlObj.get_store().remove_element(paramNode,index);

    }

    public static void processRoutingCase(ICSFlowDef icsFlowDef, PipelineEntryDocument pipeDoc,  boolean isAsync) {
        String variable = null;
        // Async flows evaluate routing expressions against $MReq0, and sync ones against $body.
        if (isAsync) {
            variable = "$MReq0";
        }else{
            variable = "$body";
        }
        String expr = null;
        String namespacelist = null;
        int xpathIndex = 0;
        int nameSpaceIndex = 0;
        int expressionNameIndex = 0;
        int colonIndex = 0;
        String XpathExpression = null;
        String finalNamespaceList = null;
        String[] namespaceArray = null;
        String[] namespacekeyValueArray = null;

        // Each routing resource's content is text with XpathExpression and NamespaceList sections
        // and an optional ExpressionName section, read by string position.
        Map<String, ICSResource> exprResourceMap = icsFlowDef.getRoutingPropMap();
        Map<String, String> milestoneMap = icsFlowDef.getRoutingMilestoneNamesMap();
        Map<String, String> expressionsMap = new LinkedHashMap<String, String>();
        Map<String, String> namespacePrefix = new LinkedHashMap<String, String>();
        Expression expression;
        int expressionsCount = exprResourceMap.size();
        if (expressionsCount > 0) {
            int order = 1;

            for (String express : exprResourceMap.keySet()) {
                ICSResource exprResouce = exprResourceMap.get(express);
                expr = exprResouce.getContent();
                // indexOf returns -1 for a missing label; the substring arithmetic below needs
                // XpathExpression and NamespaceList to be present.
                xpathIndex = expr.indexOf("XpathExpression");
                nameSpaceIndex = expr.indexOf("NamespaceList");
                expressionNameIndex = expr.indexOf("ExpressionName");
                // The expression starts 18 characters after the start of the XpathExpression label
                // (its 15 letters plus three more) and ends one character before NamespaceList. A
                // label at position 10 with NamespaceList at 60 yields characters 28 to 58.
                XpathExpression = expr.substring(xpathIndex + 18, nameSpaceIndex - 1);
                String oldDVMNS = "http://www.oracle.com/XSL/Transform/java/com.bea.wli.sb.functions.dvm.DVMFunctions";
                String newDVMNS = "http://www.oracle.com/osb/xpath-functions/dvm";
                // A literal true expression needs no namespaces, so the prefix collection is
                // skipped for it.
                if (XpathExpression != null && !XpathExpression.trim().equals("true")) {
                    if(expressionNameIndex == -1) {
                        // Without an ExpressionName section the namespace text runs to the end of
                        // the content.
                        namespacelist = expr.substring(nameSpaceIndex);
                    }else{
                        namespacelist = expr.substring(nameSpaceIndex, expressionNameIndex);
                    }
                    // The text after the first colon is the list itself. Entries are split on
                    // single spaces and each entry on =, so ns1=urn:x gives prefix ns1 and
                    // namespace urn:x; pieces after a second = are ignored.
                    colonIndex = namespacelist.indexOf(":");
                    finalNamespaceList = namespacelist.substring(colonIndex + 1);
                    namespaceArray = finalNamespaceList.trim().split(" ");
                    for (String str : namespaceArray) {
                        namespacekeyValueArray = str.split("=");
                        // Entries without = (for example the empty strings produced by double
                        // spaces) are skipped.
                        if (namespacekeyValueArray.length >= 2) {
                            // The old DVM function namespace is replaced by the new one before
                            // registration, compared ignoring case.
                            if (oldDVMNS.equalsIgnoreCase(namespacekeyValueArray[1])) {
                                namespacekeyValueArray[1] = newDVMNS;
                            }

                            // A later resource with the same prefix overwrites the earlier
                            // namespace, and the prefix keeps its first position in the
                            // LinkedHashMap.
                            namespacePrefix.put(namespacekeyValueArray[0], namespacekeyValueArray[1]);
                        }
                    }
                }

                if (XpathExpression != null && !XpathExpression.trim().equals("true")) {
                    // Runs of whitespace, including line breaks, collapse to single spaces before
                    // parsing.
                    XpathExpression = XpathExpression.replaceAll("\\s+", " ");
                    XpathBuilder xpathBuilder = new DefaultXpathBuilder();
                    try {
                        // Jaxen parses the text into an Expression tree through
                        // DefaultXpathBuilder, and OSBXpathFormater renders that tree against the
                        // chosen variable.
                        expression = JaxenXPathParser.parse(XpathExpression, xpathBuilder);
                        String exprStr = OSBXpathFormater.format(expression, variable);

                        // The keys expr1, expr2 and so on follow the resource iteration order, one
                        // number per resource whether or not it produced an entry.
                        expressionsMap.put("expr" + order, exprStr);
                    } catch (Exception e) {
                        // A parse or format failure is logged, and no entry is added for this
                        // order number. The expression count still includes it, and later
                        // expressions keep their own slots in the routing table.
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e});
                    }
                } else if (XpathExpression != null && XpathExpression.trim().equals("true")) {
                    // A literal true becomes fn:true(), so that case's condition always holds.
                    expressionsMap.put("expr" + order, "fn:true()");
                }

                order++;
            }
        }
        // Both "source" and "target" app types must be present, or the getMep call fails.
        String pipeName = icsFlowDef.getICSAppType().get("source").getMep() + "_" + icsFlowDef.getICSAppType().get("target").getMep();

        // Both branches write each milestone of the milestone map, in key order, into the
        // routingMilestone assign at the same zero-based position, so the pipeline name does not
        // change that step.
        if (!pipeName.equals("push-async_push-sync")) {
            int expindex = 0;
            for (String outName : milestoneMap.keySet()) {
                updateRoutingMilestonesAssign(pipeDoc, milestoneMap.get(outName), expindex);
                expindex++;
            }

        }else if(pipeName.equals("push-async_push-sync"))
        {
            int expindex = 0;
            for (String outName : milestoneMap.keySet()) {
                updateRoutingMilestonesAssign(pipeDoc, milestoneMap.get(outName), expindex);
                expindex++;
            }
        }
        // One expression means one target: the second routing case is removed and the flag
        // cleared. More than one sets the flag, and zero leaves it as it was.
        if (expressionsCount == 1){
            removeRoutingtableCase(pipeDoc);
            icsFlowDef.setSecondTargetExists(false);
        }else if (expressionsCount > 1){
            icsFlowDef.setSecondTargetExists (true);
        }

        // The routing table index follows each expression's expr number, so a skipped
        // expression leaves its own case untouched.
        int index = 0;

        for (String exprKey : expressionsMap.keySet()) {
            // The case index comes from the key's number: expr3 writes the third case's condition
            // (index 2).
            index = Integer.parseInt(exprKey.substring("expr".length())) - 1;
            updateAssignExprRoutingTable(pipeDoc, expressionsMap.get(exprKey), index);
            index++;

        }

        // Prefixes are registered only when some expression other than true declared namespaces.
        if (namespacePrefix.size() > 0) {
            registerNamespacePrefixStage(pipeDoc, namespacePrefix);
        }
    }

    /**
     * Writes the flow.name, flow.version and flow.mep endpoint properties of a proxy; flow.version
     * takes the major version string as given.
     */
    public static void setFlowName (ProxyServiceEntryDocument proxyDoc, String flowName, String flowMajorVersion, String flowMep){
        // Flow Name
        String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXpath, flowName);

        // Flow Version
        String flowNameXVersion = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowNameXVersion, flowMajorVersion);

        // Flow MEP
        String flowMepXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value";
        ICSOSBArtifactModifier.updatePSTemplate(proxyDoc, flowMepXpath, flowMep);
    }

    /**
     * Writes three outbound spec properties. Each value is stored as text, so recursive and
     * includeFiles arrive already formatted.
     */
    public static void setJcaOutBoundProperties(BusinessServiceEntryDocument listBusServDoc, String physicalDirectory, String recursive, String includeFiles) {
        // Physical Directory
        String dirXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='PhysicalDirectory']/*:value";

        // recursive
        String recursiveXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='Recursive']/*:value";

        // includeFiles
        String includeFilesXpath = "*:endpointConfig/*:provider-specific/*:outbound-properties/*:operation-properties/*:spec-properties/*:property[*:name='IncludeFiles']/*:value";

        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, dirXpath, physicalDirectory);
        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, recursiveXpath, recursive);
        ICSOSBArtifactModifier.updateBSTemplate (listBusServDoc, includeFilesXpath, includeFiles);
    }

    /**
     * Casts the pipeline binding to MixedBindingType and replaces its request schema with the
     * given one; any other binding type throws ClassCastException.
     */
    public static void setMixedBinding(PipelineEntryDocument pipeDoc, SchemaDocument.Schema schema){

        PipelineCoreEntry pipecoreEntry = pipeDoc.getPipelineEntry().getCoreEntry();
        MixedBindingType mixedBinding = (MixedBindingType) pipecoreEntry.getBinding();
        mixedBinding.getRequest().setSchema(schema);
        pipecoreEntry.setBinding(mixedBinding);
    }

    /**
     * Uses the same relative path as setBindingSchema for a pipeline.
     */
    public static void setSchemaFileLocation (ICSFlowDef icsFlowDef, PipelineEntryDocument workerPipeDoc, String schemaFile) {

        String xPath = "*:coreEntry/*:binding/*:request/*:schema/@ref";
        ICSOSBArtifactModifier.updatePipeLineTemplate(workerPipeDoc, xPath, schemaFile,0);
    }
    /**
     * Writes the adapter-name element of the business service's provider-specific configuration.
     */
    public static void setAdapterName (BusinessServiceEntryDocument ftpBusServDoc, String adapterName){

        // Adapter Name
        String adapterXpath = "*:endpointConfig/*:provider-specific/*:adapter-name";
        ICSOSBArtifactModifier.updateBSTemplate(ftpBusServDoc, adapterXpath, adapterName);
    }

    /**
     * Builds two assigns, compressProperty and compressedB64Payload, in a copy of the document and
     * inserts them into the single route's outbound transform, then sets the second one's
     * expression in the real document.
     */
    public static void updateCompressNodeEntries(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        // The copy is edited and supplies both new nodes, so the caller's locationinflow assign
        // keeps its own text.
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0];
        xmlxpathTemp.setStringValue("'BASE64'");
        // The rename targets the first assign of the copy's outbound transform by position; the
        // compressProperty lookup below finds a node only because of this rename.
        String name ="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl varNameAttr =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name)[0];
        varNameAttr.setStringValue("compressProperty");
        // The compressProperty assign goes before the second transport-headers of the real
        // outbound transform, so the template needs at least two.
        Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
        Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
        refNode.insertBefore(instlabel, templabel);

        // The second part reuses the first copy rather than taking a new one.
        Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0];
        xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
        String name1 ="*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl varNameAttr1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0];
        varNameAttr1.setStringValue("compressedB64Payload");
        // compressedB64Payload goes before the fourth ifThenElse of the real outbound transform.
        Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:ifThenElse[4]")[0].getDomNode();
        Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
        refNode1.insertBefore(instlabel1, templabel1);

        XmlComplexContentImpl xmlObjref = null;
        XmlComplexContentImpl xmlObj = null;
        // The expression is stored again through the real document after the insert, by looking
        // the new assign up by its varName.
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
        xmlObjref = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");

    }

    /**
     * First-case variant: the same steps, with the second assign inserted before the first
     * ifThenElse of the case's outbound transform instead of the fourth.
     */
    public static void updateCompressNodeEntriesOfFirstTargetForMep02(PipelineEntryDocument pipeDoc){
        Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        PipelineEntryDocument pipelineEntryTemp = null;
        pipelineEntryTemp = (PipelineEntryDocument) pipeDoc.copy();
        String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0];
        xmlxpathTemp.setStringValue("'BASE64'");
        String name ="*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl varNameAttr =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name)[0];
        varNameAttr.setStringValue("compressProperty");
        // The case's outbound transform must also hold at least two transport-headers.
        Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
        Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
        refNode.insertBefore(instlabel, templabel);

        Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform")[0].getDomNode();
        String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
        XmlAnyTypeImpl xmlxpathTemp1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0];
        xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
        String name1 ="*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign/@varName";
        XmlAnyTypeImpl varNameAttr1 =(XmlAnyTypeImpl) pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0];
        varNameAttr1.setStringValue("compressedB64Payload");
        Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:ifThenElse")[0].getDomNode();
        Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
        refNode1.insertBefore(instlabel1, templabel1);

        XmlComplexContentImpl xmlObjref = null;
        XmlComplexContentImpl xmlObj = null;
        xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
        xmlObjref = (XmlComplexContentImpl) xmlObj.selectPath("*:expr/*:xqueryText")[0];
        xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");
    }
	/**
	 * Second-case variant, with case[2] in every path.
	 */
	public static void updateCompressNodeEntriesOfSecondTargetForMep02(PipelineEntryDocument pipeDoc) {
		/*First Part*/
		Node refNode = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0].getDomNode();

		PipelineEntryDocument pipelineEntryTemp = null;
		pipelineEntryTemp= (PipelineEntryDocument)pipeDoc.copy();

		String updateXpath = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
		XmlAnyTypeImpl xmlxpathTemp = ((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath)[0]);
		xmlxpathTemp.setStringValue("'BASE64'");

		String name = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign/@varName";
		XmlAnyTypeImpl varNameAttr=((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(name)[0]);
		varNameAttr.setStringValue("compressProperty");
		Node templabel = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:transport-headers")[1].getDomNode();
		Node instlabel = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressProperty']")[0].getDomNode();
		refNode.insertBefore(instlabel, templabel);

		/*2nd Part*/

		Node refNode1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform")[0].getDomNode();
		String updateXpath1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='locationinflow']/*:expr/*:xqueryText";
		XmlAnyTypeImpl xmlxpathTemp1 = ((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(updateXpath1)[0]);
		xmlxpathTemp1.setStringValue("cus5e:enqueueBody($body, $compressProperty)");
		

		String name1 = "*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign/@varName";
		XmlAnyTypeImpl varNameAttr1=((XmlAnyTypeImpl)pipelineEntryTemp.getPipelineEntry().selectPath(name1)[0]);
		varNameAttr1.setStringValue("compressedB64Payload");

		Node templabel1 = pipeDoc.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:ifThenElse")[0].getDomNode();
		Node instlabel1 = pipelineEntryTemp.getPipelineEntry().selectPath("*:router/*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0].getDomNode();
		refNode1.insertBefore(instlabel1, templabel1);


		
		/*3rd Part Set the value*/
		
		XmlComplexContentImpl xmlObjref = null;
		XmlComplexContentImpl xmlObj =null;
		
		xmlObj= (XmlComplexContentImpl)pipeDoc.getPipelineEntry().getRouter().selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route/*:outboundTransform/*:assign[@varName='compressedB64Payload']")[0];
		xmlObjref= (XmlComplexContentImpl)xmlObj.selectPath("*:expr/*:xqueryText")[0];
		xmlObjref.get_store().store_text("cus5e:enqueueBody($body, $compressProperty)");
	}


	public static void setDiagnosticsValuesOMSBS(BusinessServiceEntryDocument bussServDoc, String flowName, String flowMajorVersion, String location, 
			String operation, String flowMep) throws ICSAbstractionException {
		
		//For reading flow name
		String flowNameXpathParent = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties";
		// parentNode is the dynamic-endpoint-properties element, and nodecase2 is its first
		// endpoint-property, which serves as the pattern for every added property.
		Node parentNode = bussServDoc.getBusinessServiceEntry().selectPath(flowNameXpathParent)[0].getDomNode();
		String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property";
		Node nodecase2 = bussServDoc.getBusinessServiceEntry().selectPath(flowNameXpath)[0].getDomNode();
		// A deep clone keeps the name and value children; it is inserted directly before the
		// original.
		Node flowNameChild = nodecase2.cloneNode(true);
		parentNode.insertBefore(flowNameChild, nodecase2);
		// The rename looks for an endpoint-property named cacheConnections, so the template's
		// first property must have that name. The clone sits ahead of the original and is
		// therefore the first node this path matches.
		String flowNameChildXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='cacheConnections']/*:name";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowNameChildXpath, "flow.name");

		// Once renamed, the clone is found by its new name and its value is set.
		String flowNameChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowNameChildValueXpath, flowName);

		//For reading flow version
		Node flowVersionChild = nodecase2.cloneNode(true);
		// Each new clone is taken from the original, which still carries its template name, and
		// inserted before it. The final order is flow.name, flow.version, flow.location,
		// flow.operation, ics.flow.logger, flow.mep, then the original property.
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
		ICSOSBArtifactModifier.updateBSTemplate(bussServDoc, flowLoggerChildXpath, "ics.flow.logger");

		String flowLoggerChildValueXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='ics.flow.logger']/*:value";
		// The logger property always receives the fixed logger name shown.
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
	 * Writes only the flow.location and flow.operation values; both properties must already exist
	 * in the template.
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
	 * Writes flow.name, flow.version and flow.mep; the code goes into flow.name.
	 */
	public static void setDiagnosticsValuesMEP03BS(BusinessServiceEntryDocument bsDoc, String flowCode, String flowVersion, String flowMep) throws ICSAbstractionException {

		String flowNameXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.name']/*:value";
		String versionXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.version']/*:value"; 
		String mepXpath = "*:endpointConfig/*:provider-specific/*:dynamic-endpoint-properties/*:endpoint-property[*:name='flow.mep']/*:value"; 
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, flowNameXpath, flowCode);
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, versionXpath, flowVersion);
		ICSOSBArtifactModifier.updateBSTemplate(bsDoc, mepXpath, flowMep);
	}

	/**
	 * Writes the value of the URI element through a path, rather than through
	 * setEndPointURIValue's typed access.
	 */
	public static void setSoaDirectURI(BusinessServiceEntryDocument sourceBusServDoc, String soaDirectURI) {
		String directURIXpath = "*:endpointConfig/*:URI/*:value";
		ICSOSBArtifactModifier.updateBSTemplate(sourceBusServDoc, directURIXpath, soaDirectURI);
	}

	/**
	 * Two index-0 removals drop the first two assigns of the request stage actions.
	 */
	public static void removeOrchestrationRequestAssignNode(PipelineEntryDocument pipeDoc)
	{

		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath("*:pipeline[@type='request']/*:stage/*:actions")[0];

		QName assignNode  = new QName("http://www.bea.com/wli/sb/stages/transform/config","assign");

		xmlObj.get_store().remove_element(assignNode, 0);
		xmlObj.get_store().remove_element(assignNode, 0);
	}


	/**
	 * Removes the first proxy-server element in the HTTP transport namespace from the outbound
	 * properties.
	 */
	public static void deleteProxyServer(BusinessServiceEntryDocument bussServDoc)
	{
		XmlObject xmlObj =  bussServDoc.getBusinessServiceEntry().getEndpointConfig().getProviderSpecific();
		XmlAnyTypeImpl xmlObjXform = (XmlAnyTypeImpl)xmlObj.selectPath("*:outbound-properties")[0];
		QName proxyQname = new QName("http://www.bea.com/wli/sb/transports/http","proxy-server");
		xmlObjXform.get_store().remove_element(proxyQname, 0);
	}

	/**
	 * Targets the XSLT resource ref of the replace in the default branch of the outbound
	 * transform's ifThenElse.
	 */
	public static void setXSLTResourcePath(PipelineEntryDocument pipeDoc, String xsltResourcePath, ICSFlowDef icsFlowDef)
	{
		pipeDoc.getPipelineEntry().toString();
		String srvcRefPath =  "*:router/*:flow/*:route-node/*:actions/*:route/*:outboundTransform" +
				"/*:ifThenElse/*:default/*:replace/*:expr/*:xsltTransform/*:resource/@ref";

		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, srvcRefPath,
				xsltResourcePath, 0);
	}
	
	/**
	 * replace[1] is the first replace child of the outbound transform.
	 */
	public static void setXSLTResourcePathPub(PipelineEntryDocument pipeDoc, String xsltResourcePath, ICSFlowDef icsFlowDef)
	{
		pipeDoc.getPipelineEntry().toString();

		//@ref="" -serviceRef. routenode -> action > route> outboundTransform > replace[1]
		String srvcRefPath =  "*:router/*:flow/*:route-node/*:actions" +
				"/*:route/*:outboundTransform/*:replace[1]/*:expr/*:xsltTransform/*:resource/@ref";

		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, srvcRefPath,
				xsltResourcePath, 0);
	}


	/**
	 * The description is set through whichever of the two implementation classes backs it; any
	 * other class, or a missing description (null), leaves the document unchanged.
	 */
	public static void updatePSDescription(ProxyServiceEntryDocument proxyServDoc, String value) throws ICSAbstractionException
	{
		XmlString string = proxyServDoc.getProxyServiceEntry().getCoreEntry().xgetDescription();
		if (((Object) string) instanceof XmlAnyTypeImpl){
			XmlAnyTypeImpl xmlAnyImpl = (XmlAnyTypeImpl) ((Object) string);

			xmlAnyImpl.setStringValue(value);
		}else if (((Object) string) instanceof XmlStringImpl){
			XmlStringImpl xmlStringImpl = (XmlStringImpl) ((Object) string);

			xmlStringImpl.setStringValue(value);
		}
	}

	/** Paths of the xsltTransform elements whose param children the enrichment removers below edit. */
	private static final String ROUTE_XFORM = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace/*:expr/*:xsltTransform";
	/**
	 * Paths combine a route prefix with a transform suffix: CASE_ROUTE + OUT_XFORM selects the
	 * xsltTransform of the replace in the first case's route's outbound transform.
	 */
	private static final String CASE_ROUTE = "*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:route";
	private static final String CASE2_ROUTE = "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]/*:actions/*:route";
	private static final String OUT_XFORM = "/*:outboundTransform/*:replace/*:expr/*:xsltTransform";
	private static final String RESP_XFORM = "/*:responseTransform/*:replace/*:expr/*:xsltTransform";
	/**
	 * RESP_CALLOUT_XFORM uses //, so the replace may sit at any depth inside the response
	 * transform's wsCallout.
	 */
	private static final String RESP_CALLOUT_XFORM = "/*:responseTransform/*:wsCallout//*:replace/*:expr/*:xsltTransform";
	/**
	 * Params are counted in the stages-config namespace.
	 */
	private static final QName XFORM_PARAM = new QName("http://www.bea.com/wli/sb/stages/config", "param");

	/**
	 * Removes the param at the zero-based index (counting param children only) from the first
	 * xsltTransform the path selects under the router.
	 */
	private static void removeXformParam(PipelineEntryDocument pipeDoc, String xformPath, int index) {
		// Result [0] is the first xsltTransform that the path finds under the router.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(xformPath)[0];
		xmlObj.get_store().remove_element(XFORM_PARAM, index);
	}

	/**
	 * Removes the enrichment param at index from the route's request transform: inside the first
	 * routing case under sync routing, else on the single route.
	 */
	public static void removeRouteXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index, ICSFlowDef icsFlowDef) {
		// Chooses the layout the same way setTargetRouteRequestXSL does.
		removeXformParam(pipeDoc, icsFlowDef.isSyncRouting() ? CASE_ROUTE + OUT_XFORM : ROUTE_XFORM, index);
	}

	public static void removeRouteXformFirstTargetEnrichmentParam(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE_ROUTE + OUT_XFORM, index);
	}

	public static void removeRouteXformSecondTargetEnrichmentParam(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE2_ROUTE + OUT_XFORM, index);
	}

	/**
	 * Routing async to async: the param goes from the first case's request transform, and from
	 * the second case's too when the flow has a second target.
	 */
	public static void removeAsyncAsyncRouteXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index, ICSFlowDef icsFlowDef) {
		removeXformParam(pipeDoc, CASE_ROUTE + OUT_XFORM, index);
		// The second case is edited only when exactly two targets exist, and the same index is
		// used in both cases.
		if (icsFlowDef.getTargetAppCount() == 2) {
			removeXformParam(pipeDoc, CASE2_ROUTE + OUT_XFORM, index);
		}
	}

	/**
	 * Removes the enrichment param at index from the response transform: the first routing
	 * case's responseTransform under sync routing, else the response pipeline's replace (the
	 * same places setResponsePipeXSL writes).
	 */
	public static void removeResponseXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index, ICSFlowDef icsFlowDef) {
		if (icsFlowDef.isSyncRouting()) {
			removeXformParam(pipeDoc, CASE_ROUTE + RESP_XFORM, index);
		} else {
			removeXformParam(pipeDoc, "*:pipeline[@type='response']/*:stage/*:actions/*:replace/*:expr/*:xsltTransform", index);
		}
	}

	public static void removeResponseXformEnrichmentParamOfFirstTarget(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE_ROUTE + RESP_XFORM, index);
	}

	public static void removeResponseXformEnrichmentParamOfSecondTarget(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE2_ROUTE + RESP_XFORM, index);
	}

	/**
	 * Removes every enrichment param of the first case's response transform, keeping the first
	 * param (the source request) as removeEnricmentNodes does for a single target.
	 */
	public static void removeResponseXformEnrichmentParamsOfFirstTarget(PipelineEntryDocument pipeDoc) {
		removeXformParamsAfterFirst(pipeDoc, CASE_ROUTE + RESP_XFORM);
	}

	public static void removeResponseXformEnrichmentParamsOfSecondTarget(PipelineEntryDocument pipeDoc) {
		removeXformParamsAfterFirst(pipeDoc, CASE2_ROUTE + RESP_XFORM);
	}

	private static void removeXformParamsAfterFirst(PipelineEntryDocument pipeDoc, String xformPath) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath(xformPath)[0];
		// Removing at index 1 repeatedly keeps the first param: four params need three passes, and
		// one or zero need none.
		while (xmlObj.get_store().count_elements(XFORM_PARAM) > 1) {
			xmlObj.get_store().remove_element(XFORM_PARAM, 1);
		}
	}

	/** The service callout of the response pipeline (no routing). */
	public static void removeResponseSCCalloutXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, "*:pipeline[@type='response']//*:wsCallout//*:replace/*:expr/*:xsltTransform", index);
	}

	public static void removeFirstResponseSCCalloutXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE_ROUTE + RESP_CALLOUT_XFORM, index);
	}

	public static void removeSecondResponseSCCalloutXformEnrichmentParam(PipelineEntryDocument pipeDoc, int index) {
		removeXformParam(pipeDoc, CASE2_ROUTE + RESP_CALLOUT_XFORM, index);
	}

	/**
	 * Sets the input of the route's request transform, e.g. "$MReq0" or "$body": inside the first
	 * routing case under sync routing, else on the single route.
	 */
	public static void updateRouteXformEnrichmentParam(PipelineEntryDocument pipeDoc, String input, ICSFlowDef icsFlowDef) {
		String path = icsFlowDef.isSyncRouting() ? CASE_ROUTE + OUT_XFORM : ROUTE_XFORM;
		// *:router/ is put in front of the router-relative constants, and the input child of the
		// xsltTransform receives the value.
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, "*:router/" + path + "/*:input", input, 0);
	}

	public static void updateRouteXformEnrichmentParamOfFirstTargetForMep02(PipelineEntryDocument pipeDoc, String input) {
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, "*:router/" + CASE_ROUTE + OUT_XFORM + "/*:input", input, 0);
	}

	public static void updateRouteXformEnrichmentParamOfSecondTargetForMep02(PipelineEntryDocument pipeDoc, String input) {
		ICSOSBArtifactModifier.updatePipeLineTemplate(pipeDoc, "*:router/" + CASE2_ROUTE + OUT_XFORM + "/*:input", input, 0);
	}

	/**
	 * Removes the shared variable at the zero-based index: the assigns of the request pipeline's
	 * "sharedVariables" stage read the values the previous proxy of an async chain hands on.
	 */
	public static void removeSharedVariable(PipelineEntryDocument pipeDoc, int index) {
		// The stage is picked by its name attribute, and index counts only its assign children.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:pipeline[@type='request']/*:stage[@name='sharedVariables']/*:actions")[0];
		QName assignNode = new QName("http://www.bea.com/wli/sb/stages/transform/config", "assign");
		xmlObj.get_store().remove_element(assignNode, index);
	}

	/**
	 * Response-side twin of updateRequestPipeLineReport: the milestones, endpoint role and
	 * location of the route back to the source.
	 */
	public static void updateResponsePipeLineReport(PipelineEntryDocument pipeDoc) {
		String assignPath = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign";
		// Both milestone expressions come from one selectPath call, so [0] and [1] are the first
		// two in document order; fewer than two throws ArrayIndexOutOfBoundsException.
		XmlObject[] milestones = pipeDoc.getPipelineEntry().getRouter().selectPath(assignPath + "[@varName='milestoneId']/*:expr/*:xqueryText");
		((XmlComplexContentImpl) milestones[0]).get_store().store_text("'E8'");
		((XmlComplexContentImpl) milestones[1]).get_store().store_text("'E9'");
		((XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(assignPath + "[@varName='endpoint']/*:expr/*:xqueryText")[0])
				.get_store().store_text("$endpointCalc//*:application[@role='source']/text()");
		((XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter().selectPath(assignPath + "[@varName='flowlocation']/*:expr/*:xqueryText")[0])
				.get_store().store_text("'Source'");
	}

	/**
	 * Async to async: the target is one-way, so the route of the request pipeline keeps no
	 * response transform.
	 */
	public static void updateResponseTranform(PipelineEntryDocument pipeDoc) {
		// Removes the first routing-config responseTransform of the single route.
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:route")[0];
		xmlObj.get_store().remove_element(new QName("http://www.bea.com/wli/sb/stages/routing/config", "responseTransform"), 0);
	}

	/**
	 * Writes the milestone name as a string literal into the milestone assign of the routing
	 * case at the zero-based index.
	 */
	public static void updateRoutingMilestonesAssign(PipelineEntryDocument pipeDoc, String milestone, int index) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:actions/*:assign[@varName='routingMilestone']/*:expr/*:xqueryText")[index];
		// The milestone is wrapped in single quotes, so Gold becomes 'Gold'.
		xmlObj.get_store().store_text("'" + milestone + "'");
	}

	/**
	 * Writes a routing expression into the condition of the routing case at the zero-based
	 * index.
	 */
	public static void updateAssignExprRoutingTable(PipelineEntryDocument pipeDoc, String expression, int index) {
		XmlComplexContentImpl xmlObj = (XmlComplexContentImpl) pipeDoc.getPipelineEntry().getRouter()
				.selectPath("*:flow/*:route-node/*:actions/*:ifThenElse/*:case/*:condition/*:xqueryText")[index];
		xmlObj.get_store().store_text(expression);
	}
}
