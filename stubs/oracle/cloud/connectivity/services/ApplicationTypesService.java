// Stand-in for the connectivity service's application types: the types saved here, found by name.
package oracle.cloud.connectivity.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.connectivity.ApplicationType;

public class ApplicationTypesService {
    static final ApplicationTypesService INSTANCE = new ApplicationTypesService();

    private final Map<String, ApplicationType> types = new ConcurrentHashMap<String, ApplicationType>();

    public void saveApplicationType(ApplicationType type) {
        types.put(type.getName(), type);
    }

    /** The saved type of that name, or null. */
    public ApplicationType findApplicationTypeByName(String name) {
        return name == null ? null : types.get(name);
    }
}
