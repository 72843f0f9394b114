/*
 * Contract for a flow source's fault handling; ICSProcessorFactory.getICSFaultProcessor returns
 * the synchronous implementation for "push-sync" and the asynchronous one for "push-async".
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

import javax.xml.soap.SOAPException;

public interface ICSSourceFaultProcessor {
	
	public void process(ICSFlowDef icsFlowDef,ICSCommonFacade icsConectionManagerFacade) throws ICSAbstractionException, SOAPException;

}
