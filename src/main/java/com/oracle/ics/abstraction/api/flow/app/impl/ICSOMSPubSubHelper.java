/*
 * Supplies the OMS-specific settings that the generic publish/subscribe flow set-up asks for
 * through ICSPubSubHelper: fixed resource paths for the consumer and producer JCA and WSDL files,
 * binding names, the "jca" binding and the work manager names. Edits to JCA files are delegated to
 * ICSPubSubHelperUtil, and edits to OSB proxy and business service documents are delegated to
 * ICSProjectOSBParamsSubstitute. The class holds no fields, so each method works only on the flow
 * definition or service document passed in. Managed or non-managed mode is chosen by a JNDI lookup
 * of the endpoint URI read from the relevant JCA file.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.ICSPubSubHelper;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.util.ICSPubSubHelperUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

public class ICSOMSPubSubHelper implements ICSPubSubHelper {

	@Override
	public void loadTopicService(ICSFlowDef icsFlowDef)
			throws ICSAbstractionException
	{
		// A new ICSOMSApplicationImpl is created on every call and does the loading; nothing is
		// cached between calls.
		ICSOMSApplicationImpl icsOMSAppImplType = new ICSOMSApplicationImpl();
		icsOMSAppImplType.loadOMSTopicService(icsFlowDef);
	}

	@Override
	public void updateSubscriberJCA(ICSFlowDef icsFlowDef)
			throws ICSAbstractionException
	{
		// The consumer WSDL and JCA paths here must match getWsdlLocationForSubscriber and
		// getJcaLocationForSubscriber, since other callers locate the same files through those
		// getters.
		String omsWsdlLocation = "resources/oms/omsConsumer-concrete.wsdl";
		String omsJcaLocation = "resources/oms/oms_Consumer.jca";
		String jcaLocation = icsFlowDef.getFlowDefName() + "/Resources/resources/oms/oms_Consumer.jca";

		//read WSDL
		String wsdlLocation = omsWsdlLocation;
		// The WSDL text is looked up in the flow's resource map by its relative path, so the
		// consumer WSDL must already be loaded there or the following parse steps have nothing to
		// read.
		String wsdlContent = ICSUtils.getICSResourceContent(wsdlLocation, icsFlowDef.getResourceMap());
		ICSPubSubHelperUtil.getWSDLNameSpace(wsdlContent);
		String wsdlBindingName = ICSPubSubHelperUtil.getWSDLBinding(wsdlContent);
		ICSApplicationImplUtil.isSoap12Binding(wsdlLocation, wsdlContent, wsdlBindingName);

		boolean jcaExists = true;
		String binding = "jca";
		String jcaOperation = "Consume_Message";
		// The durable subscriber ID joins the project code and major version with no separator, so
		// project "ABC" with major version "01" gives "ABC01" and the subscription stays the same
		// across minor versions.
		String durableSubscriberID = icsFlowDef.getProjectCode() + icsFlowDef.getMajorVersion();

		// Add DurableSubscriber and MessageSelector to jca
		ICSPubSubHelperUtil.updateConsumerJCAWithProperty(icsFlowDef,
				"oms_Consumer", "DurableSubscriber", durableSubscriberID);
		// The selector is written with the literal placeholder ${weblogic.Name}; nothing in this
		// method resolves it.
		ICSPubSubHelperUtil.updateConsumerJCAWithProperty(icsFlowDef,
				"oms_Consumer", "MessageSelector", "JMSCorrelationID='${weblogic.Name}'");
		// The client ID is written before the topic location, and both edits are made to the same
		// consumer JCA before its endpoint URI is read back below.
		ICSPubSubHelperUtil.updateConsumerJCAWithClientID(omsJcaLocation, icsFlowDef);

		//update jca params with topic queue name
		ICSPubSubHelperUtil.updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
		jcaLocation = omsJcaLocation;
		String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation,
				icsFlowDef);
		
		// Check whether the server is running in Managed Mode
		ICSUtils.jndilookup(jcaEndpointLocation);
	}

	@Override
	public void updateNonManagedMode(ICSFlowDef icsFlowDef, ProxyServiceEntryDocument proxyServDoc) throws ICSAbstractionException {
		String omsJcaLocation = "resources/oms/oms_Consumer.jca";
		// A successful JNDI lookup of the proxy's JCA endpoint is treated as managed mode, and a
		// failed one as non-managed mode.
		String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
		// Check whether the server is running in Managed Mode
		// If jndilookup returns true, then server is running in
		// Managed Mode, else update server to run in Non-Managed Mode
		boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
		if (isManaged) {
			ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc,
					"managed");
		} else { 
			ICSProjectOSBParamsSubstitute.setNonManagedMode(proxyServDoc,
					"non-managed");
			// Only the non-managed proxy service loses its single-poll-cycle setting; the
			// business-service overload below leaves the polling settings alone.
			ICSProjectOSBParamsSubstitute.deleteSinglePollCycle(proxyServDoc);
		
		}
		
	}

	@Override
	public void updateProxyServiceWorkManager(
			ProxyServiceEntryDocument proxyServDoc, boolean isPublisher) throws ICSAbstractionException {
		// Publishers get the synchronous MEP work manager, and subscribers get the internal
		// subscriber work manager.
		if(isPublisher)
			ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, "ICS_SYNC_MEP_WM");
		else
			ICSProjectOSBParamsSubstitute.setProxyServiceWorkManager(proxyServDoc, "ICS_OMCS_INTERNAL_SUB_WM");
		
	}

	@Override
	public String getJcaLocationForSubscriber() throws ICSAbstractionException {
		return "resources/oms/oms_Consumer.jca";
		
	}

	@Override
	public void updateJmsReceiveThread(
			ProxyServiceEntryDocument proxyServDoc) throws ICSAbstractionException {
		// The proxy is set to exactly one JMS receive thread, and the
		// distributed-connection-to-every-member setting is removed from the same document.
		String jmsReceiveThreads = "1";
		ICSProjectOSBParamsSubstitute.setReceiveThreads(proxyServDoc,
				jmsReceiveThreads);
		ICSProjectOSBParamsSubstitute.deleteDistributedConnectionEveryMember(proxyServDoc);
		
	}

	@Override
	public String getWsdlLocationForSubscriber()
			throws ICSAbstractionException {
		return "resources/oms/omsConsumer-concrete.wsdl";		
	}

	@Override
	public String getJcaLocationForProducer() throws ICSAbstractionException {
		return "resources/oms/oms_Producer.jca";
		 
	}

	@Override
	public String getWsdlLocationForProducer() throws ICSAbstractionException {
		return "resources/oms/omsProducer-concrete.wsdl";
	}

	@Override
	public void updateBusinessServiceWorkManager(
			BusinessServiceEntryDocument bussServDoc,boolean isPublisher)
			throws ICSAbstractionException {
		// isPublisher is not consulted here, so every OMS business service gets the internal
		// publisher work manager.
		ICSProjectOSBParamsSubstitute.setBusinessServiceWorkManager(bussServDoc, "ICS_OMCS_INTERNAL_PUB_WM");

	}

	@Override
	public void updateJCAWithTopic(ICSFlowDef icsFlowDef)
			throws ICSAbstractionException {
		String omsJcaLocation = "resources/oms/oms_Consumer.jca";
		ICSPubSubHelperUtil.updateJCAWithTopic(omsJcaLocation, icsFlowDef);
	}

	@Override
	public void updatePublisherJCA(ICSFlowDef icsFlowDef)
			throws ICSAbstractionException {
		String omsJcaLocation = "resources/oms/oms_Producer.jca";
		ICSPubSubHelperUtil.updateJcaWithTopicLocation(icsFlowDef, omsJcaLocation);
	}

	@Override
	public void updateNonManagedMode(ICSFlowDef icsFlowDef, BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {
		// This variant reads the producer JCA rather than the consumer JCA, because the business
		// service is the publishing side.
		String omsJcaLocation = "resources/oms/oms_Producer.jca";
		String jcaEndpointLocation = ICSUtils.getEndPointUrifromJca(omsJcaLocation, icsFlowDef);
		// Check whether the server is running in Managed Mode
		boolean isManaged = ICSUtils.jndilookup(jcaEndpointLocation);
		if (isManaged) {
			ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc,
					"managed");
		} else
		{
			ICSProjectOSBParamsSubstitute.setNonManagedMode(bussServDoc,
					"non-managed");
		}
	}

	@Override
	public String getJcaFileLocationForProducer(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// Unlike the other getters, this path is prefixed with the flow name and has no ".jca"
		// suffix, so flow "MyFlow" gives "MyFlow/Resources/resources/oms/oms_Producer".
		String jcaFile = icsFlowDef.getFlowDefName() + "/Resources/resources/oms/oms_Producer";
		return jcaFile;
	}

	@Override
	public String getBinding() throws ICSAbstractionException {
		return "jca";
	}

	@Override
	public BusinessServiceEntryDocument getBusinessServiceDocument(
			ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// The template is requested with the same "jca" binding that getBinding returns.
		return ICSOSBMSProjectHandler.getBStemplate(icsFlowDef, "jca");
	}

	@Override
	public String getWSDLNameSpace() throws ICSAbstractionException {
		return "http://xmlns.oracle.com/cloud/adapter/oms/cloudadapter";
	}

	@Override
	public String getWSDLBindingName() throws ICSAbstractionException {
		// This producer binding name differs from the consumer one only by the "Con" prefix in
		// getConsumerWSDLBindingName.
		return "cloudadapterPortType-binding";
	}

	@Override
	public boolean isWSDLBinding12() throws ICSAbstractionException {
		return false;
	}

	@Override
	public void updateDiagnosticBusinessService(ICSFlowDef icsFlowDef,
			BusinessServiceEntryDocument bussServDoc) throws ICSAbstractionException {
		
		// The MEP03 diagnostic values are set whether or not tracing is on; only the JCA tracing
		// logger depends on the flag below.
		ICSProjectOSBParamsSubstitute.setDiagnosticsValuesMEP03BS(bussServDoc,
				icsFlowDef.getProjectCode(), icsFlowDef.getMajorVersion(), icsFlowDef.getMepType());

		if (icsFlowDef.getTracingEnabled()) {
			// When tracing is on, the logger is labelled for the pre-mapping publish and tied to
			// the Produce_Message operation, which is the producer-side counterpart of
			// Consume_Message.
			ICSProjectOSBParamsSubstitute.setDiagnosticsValuesJCABS(bussServDoc,
					"Message Published to ICS(preMapping)", "Produce_Message");
		} else {
			ICSProjectOSBParamsSubstitute.removeTracingLogger(bussServDoc);
		}
		
	}

	@Override
	public void updateBusinessServiceSOAPBinding(
			BusinessServiceEntryDocument bussServDoc, String wsdlBindingName,
			String wsdlNameSpace, boolean isWsdlBinding12, String wsdlName) throws ICSAbstractionException {
		ICSProjectOSBParamsSubstitute.setSOAPBinding(bussServDoc,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12, wsdlName);
		
	}

	@Override
	public ProxyServiceEntryDocument getProxyServiceDocument(
			ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		return ICSOSBMSProjectHandler.getPStemplate(icsFlowDef, "jca");
	}

	@Override
	public void updateProxyServiceSOAPBinding(
			ProxyServiceEntryDocument proxyServDoc, String wsdlBindingName,
			String wsdlNameSpace, boolean isWsdlBinding12, String wsdlName) throws ICSAbstractionException {
		ICSProjectOSBParamsSubstitute.setSOAPBinding(proxyServDoc,
				wsdlBindingName, wsdlNameSpace, isWsdlBinding12, wsdlName);
		
	}
	
	@Override
	public String getConsumerWSDLBindingName() throws ICSAbstractionException {
		String wsdlBinding = "ConcloudadapterPortType-binding";
		return wsdlBinding;
	}

	@Override
	public boolean isConsumerWSDLBinding12() throws ICSAbstractionException {
		return false;
	}


}
