// Stand-in for the service bus's resource descriptor: names a custom resource type and holds its
// type definition for registration.
package com.bea.wli.sb.resources;

import com.bea.wli.config.spi.ResourceTypeDef;

public class DefaultResourceDescriptor {
    private final String typeId;
    private ResourceTypeDef typeDef;

    public DefaultResourceDescriptor(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public ResourceTypeDef getTypeDef() {
        return typeDef;
    }

    protected void setTypeDef(ResourceTypeDef typeDef) {
        this.typeDef = typeDef;
    }
}
