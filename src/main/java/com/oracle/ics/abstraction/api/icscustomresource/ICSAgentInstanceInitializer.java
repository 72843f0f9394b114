/*
 * Startup hook that registers the agent instance descriptor, then creates the repository singleton
 * from the config service.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.ALSBLifecycleAdapter;

public class ICSAgentInstanceInitializer extends ALSBLifecycleAdapter {

	@Override
	public String getName() {
		return "ICSAgentInstance Resource";
	}

	@Override
	public void init() throws Exception {
		resManager().registerResource(new ICSAgentInstanceDescriptor());
		ICSAgentInstanceRepository.init(configService());
	}

}
