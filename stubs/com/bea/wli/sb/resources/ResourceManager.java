// Stand-in for the service bus's resource manager: registers a custom resource type, described by its
// descriptor, with the config service, which then stores and queries that type through it.
package com.bea.wli.sb.resources;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.impl.ConfigServiceImpl;

public class ResourceManager {
    private final ConfigService configService;

    public ResourceManager(ConfigService configService) {
        this.configService = configService;
    }

    public void registerResource(DefaultResourceDescriptor descriptor) {
        ((ConfigServiceImpl) configService).registerResourceType(descriptor.getTypeDef());
    }
}
