/*
 * Contract for the processors that ICSProcessorFactory.getICSProcessor returns by application type
 * (source, target, enrichment or pick); each processor handles one application of a flow
 * definition.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

public interface ICSProcessor {

	public void process(ICSFlowDef icsFlowDef, ICSFlowApplicationType sourAppType, 
			                                      ICSCommonFacade icsConectionManagerFacade,
			                                      String application,
			                                      int businessServiceCount) throws ICSAbstractionException;

}
