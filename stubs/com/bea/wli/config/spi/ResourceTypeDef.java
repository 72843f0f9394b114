// Stand-in for the service bus's resource type definition SPI: a custom resource type's id and the
// callbacks the store uses (search-key values, value representation, whether the data is
// sensitive). The search keys and file extension a type declares are not needed by the store.
package com.bea.wli.config.spi;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class ResourceTypeDef {
    private final String typeId;

    protected ResourceTypeDef(String typeId, String[] keys, String fileExtension) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public abstract Object changeIdentity(Ref oldRef, Ref newRef, Object data);

    public abstract void checkWellFormed(Ref ref, Object data, Diagnostics diagnostics, ValidationContext context);

    public abstract Set computeExternalReferences(Ref ref, Object data);

    public abstract Object getCopyOf(Ref ref, Object data);

    public abstract Object getKeyValue(Ref ref, Object data, String key);

    public abstract Collection getEnvValues(Ref ref, Object data);

    public abstract ValueRepresentation getExportedValueRepresentation();

    public abstract ValueRepresentation getPersistedValueRepresentation();

    public abstract boolean hasSensitiveInformation(Ref ref, Object data);

    public abstract Object modifyReferences(Ref ref, Object data, Map referenceMap) throws Exception;

    public abstract Object setEnvValues(Ref ref, Object data, Collection envValues);

    public abstract void validate(Ref ref, Object data, Diagnostics diagnostics, ValidationContext context);
}
