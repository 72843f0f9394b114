// Stand-in for the service bus's lifecycle adapter: a component the host initializes at start; it
// registers its resource types through resManager() with the config service of configService().
package com.bea.wli.sb;

import com.bea.wli.config.ConfigService;
import com.bea.wli.sb.resources.ResourceManager;

public abstract class ALSBLifecycleAdapter {

    public abstract String getName();

    public abstract void init() throws Exception;

    protected ConfigService configService() {
        return ALSBConfigService.get().getConfigService();
    }

    protected ResourceManager resManager() {
        return new ResourceManager(configService());
    }
}
