/*
 * Descriptor that registers the ICS_AgentDefinition resource type together with its type
 * definition for the service bus.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSAgentDefinitionDescriptor  extends  DefaultResourceDescriptor {

	public ICSAgentDefinitionDescriptor()  {
		super ("ICS_AgentDefinition");
		setTypeDef( new ICSAgentDefinitionTypeDef() );
	}
}
