/*
 * Holds one static repository for agent instance resources, keyed by the same
 * ResourceTypes.ICS_AgentInstance name as the descriptor and type definition. init creates it and
 * replaces any earlier one. getInstance returns null before init runs.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

public class ICSAgentInstanceRepository  extends DefaultResourceRepository<ICSAgentInstance>{

	private static ICSAgentInstanceRepository SINGLETON;

	protected ICSAgentInstanceRepository(ConfigService configService) {
		super(ResourceTypes.ICS_AgentInstance.toString(), configService);
	}

	public static synchronized void init(ConfigService configService)
			throws Exception {
		SINGLETON = new ICSAgentInstanceRepository(configService);
	}

	public static ICSAgentInstanceRepository getInstance() {
		return SINGLETON;
	}

}
