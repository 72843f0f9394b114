/*
 * Keeps a single static repository for ICS_AgentDefinition resources. init builds it from the
 * config service and replaces any earlier instance. getInstance is unsynchronised and returns null
 * until init has run.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;

public class ICSAgentDefinitionRepository extends DefaultResourceRepository<ICSAgentDefinition>{

	private static ICSAgentDefinitionRepository SINGLETON;

	protected ICSAgentDefinitionRepository(ConfigService configService) {
		super("ICS_AgentDefinition", configService);
	}

	public static synchronized void init(ConfigService configService)
			throws Exception {
		SINGLETON = new ICSAgentDefinitionRepository(configService);
	}

	public static ICSAgentDefinitionRepository getInstance() {
		return SINGLETON;
	}

}
