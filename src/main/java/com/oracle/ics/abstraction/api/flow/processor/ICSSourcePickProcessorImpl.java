package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationFactory;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSSbPickApplicationImpl;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

/**
 * The ICS Source Pick Processor
 * <p>
 * The ICS Source Pick Processor has operations to process the implementation details of a
 * Source Pick abstraction.
 */
public class ICSSourcePickProcessorImpl implements ICSProcessor {

	/**
	 * Loads one business service per source outbound endpoint through the sb-Pick application
	 * type.
	 */
	@Override
	public void process(ICSFlowDef icsFlowDef, ICSFlowApplicationType sourAppType, 
			            	                                ICSCommonFacade icsConectionManagerFacade,
			                                                String application,
			                                                int businessServiceCount) throws ICSAbstractionException{

		ICSApplicationType icsAppType = null;
		//Configuring sb-Pick properties
		String srcAppTypeID = ICSUtils.getAppNameFromAplicationInstanceId(sourAppType.getIcsAdapterType().getCode());
		for (ICSFlowEndPoint  srcOutbound : sourAppType.getIcsOutboundList()) {
			String srcBinding = "sb-Pick";
			// The binding name is set before the factory call, which also receives the flow
			// definition.
			icsFlowDef.setSourceBindingName(srcBinding);
			icsAppType = ICSApplicationFactory.getICSApplicationType(srcBinding,icsFlowDef);
			// An endpoint is skipped with no error when the factory returns null.
			if (icsAppType != null) {
				// The application type name needs at least 11 characters, or substring throws. For
				// example, adapter "Rest", "Abc" after the first 11 characters and endpoint "op1"
				// give "restAbc_op1".
				String partnerLinkName = sourAppType.getIcsAdapterType().getName().toLowerCase() +
				                         sourAppType.getAppTypeName().substring(11)+"_"+srcOutbound.getName();
				icsAppType.loadBusinessService(icsFlowDef, srcOutbound,
						icsConectionManagerFacade, srcAppTypeID,partnerLinkName,application);
			}
		}

	}
	
	/**
	 * This method process the pick operations in a ICS flow definition
	 * 
	 * @param icsFlowDef
	 *            - the ICS flow definition.
	 * @param pickProcessor
	 *            - the pick processor of the ICS flow
	 * @param icsConectionManagerFacade
	 *            - the Connection Mgr facade
	 * @throws ICSAbstractionException
	 */
	public void process(ICSFlowDef icsFlowDef,
			ICSFlowProcessor pickProcessor,
			ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		// SbPickApplication setup
		String endpointName = pickProcessor.getProcessorName();
		String wsdlLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(pickProcessor, "wsdl");
		String jcaLocation = ICSProjectModelUtils.getResourceUtils().getResourceLocation(pickProcessor, "jca");
		ICSSbPickApplicationImpl sbPickApplication = new ICSSbPickApplicationImpl();
		// The proxy service and the pipeline use the same WSDL and JCA locations and endpoint
		// name, and the proxy is loaded first.
		sbPickApplication.loadProxyService(icsFlowDef, wsdlLocation, jcaLocation, icsConectionManagerFacade, endpointName);
		sbPickApplication.loadPipeline(icsFlowDef, wsdlLocation, jcaLocation, icsConectionManagerFacade, endpointName);
	}
	
	

}
