/*
 * Descriptor that registers the agent instance resource type, named by
 * ResourceTypes.ICS_AgentInstance, with its type definition.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

public class ICSAgentInstanceDescriptor  extends  DefaultResourceDescriptor {

	public ICSAgentInstanceDescriptor()  {
		super ( ResourceTypes.ICS_AgentInstance.toString());
		setTypeDef(new ICSAgentInstanceTypeDef());
	}
}
