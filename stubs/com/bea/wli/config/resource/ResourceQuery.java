// Stand-in for the service bus's resource query: selects stored resources by type, by the values of
// their type's search keys, by local name (with * wildcards) and by the path they lie under.
package com.bea.wli.config.resource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.spi.ResourceTypeDef;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public class ResourceQuery {
    private final String typeId;
    private final Map<String, String> keys = new LinkedHashMap<>();
    private String localName;
    private String path;

    public ResourceQuery(String typeId) {
        this.typeId = typeId;
    }

    public void addKeySearch(String key, String value) {
        keys.put(key, value);
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Whether the resource matches; data reads the stored resource, only when a filter needs it. */
    public boolean matches(Ref ref, ResourceTypeDef typeDef, Callable<Object> data) throws Exception {
        if (typeId != null && !typeId.equals(ref.getTypeId())) {
            return false;
        }
        if (localName != null && !wildcard(localName).matcher(ref.getLocalName()).matches()) {
            return false;
        }
        if (path != null && !(ref.getFullName() + "/").startsWith(path + "/")) {
            return false;
        }
        if (!keys.isEmpty()) {
            if (typeDef == null) {
                return false;
            }
            Object value = data.call();
            for (Map.Entry<String, String> k : keys.entrySet()) {
                Object v = typeDef.getKeyValue(ref, value, k.getKey());
                if (v == null || !String.valueOf(v).equals(k.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Pattern wildcard(String s) {
        String[] parts = s.split("\\*", -1);
        StringBuilder re = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            re.append(".*").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(re.toString());
    }
}
