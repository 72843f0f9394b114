/*
 * Startup hook that registers the ICS_AgentDefinition descriptor with the resource manager, then
 * builds the repository singleton from the config service.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSAgentDefinitionInitializer extends ALSBLifecycleAdapter {

	@Override
	public String getName() {
		return "ICSAgentDefinition Resource";
	}

	@Override
	public void init() throws Exception {
		resManager().registerResource(new ICSAgentDefinitionDescriptor());
		ICSAgentDefinitionRepository.init(configService());
	}
}
