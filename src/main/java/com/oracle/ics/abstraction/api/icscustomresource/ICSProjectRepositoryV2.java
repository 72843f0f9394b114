/*
 * Holds one static repository of ICSProject values under ICSProjectTypeDefV2.TYPE_ID. The
 * constructor is private, so init is the only way to build it. get returns null until init runs,
 * and each init call swaps in a new instance.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.DefaultResourceRepository;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;

public class ICSProjectRepositoryV2 extends DefaultResourceRepository <ICSProject> {
	private static ICSProjectRepositoryV2 SINGLETON;

    public static void init(ConfigService configService) throws Exception {
        SINGLETON = new ICSProjectRepositoryV2(configService);
    }

    public static ICSProjectRepositoryV2 get() {
        return SINGLETON;
    }

    private ICSProjectRepositoryV2(ConfigService configService) throws Exception {
        super(ICSProjectTypeDefV2.TYPE_ID, configService);

    }
}
