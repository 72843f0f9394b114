// Stand-in for the service bus's resource repository base: ties a custom resource type to the config
// service that stores it.
package com.bea.wli.sb.resources;

import com.bea.wli.config.ConfigService;

public class DefaultResourceRepository<T> {
    protected final String typeId;
    protected final ConfigService configService;

    protected DefaultResourceRepository(String typeId, ConfigService configService) {
        this.typeId = typeId;
        this.configService = configService;
    }
}
