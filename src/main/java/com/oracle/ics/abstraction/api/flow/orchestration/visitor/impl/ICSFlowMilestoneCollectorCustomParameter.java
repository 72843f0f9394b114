package com.oracle.ics.abstraction.api.flow.orchestration.visitor.impl;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;

/**
 * This class would be used to pass custom parameters to visitor methods
 *
 */
public class ICSFlowMilestoneCollectorCustomParameter implements
		ICSOrchestrationCustomParameter {

	/**
	 * Must be set before the milestone collector visits, since its visits read this flow
	 * definition without a null check.
	 */
	private ICSFlowDef icsFlowDef;

	/**
	 * @param icsFlowDef
	 *            the icsFlowDef to set
	 */
	public void setIcsFlowDef(ICSFlowDef icsFlowDef) {
		this.icsFlowDef = icsFlowDef;
	}

	/**
	 * @return the icsFlowDef
	 */
	public ICSFlowDef getIcsFlowDef() {
		return icsFlowDef;
	}
	
	
	
}
