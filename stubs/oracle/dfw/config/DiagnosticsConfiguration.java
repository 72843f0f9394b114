// Stand-in for the app server's diagnostics framework: its configuration attributes (e.g.
// "enabled"), kept in memory.
package oracle.dfw.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiagnosticsConfiguration {

    private static final Map<String, Object> ATTRIBUTES = new ConcurrentHashMap<>();

    public void setAttributes(Map<String, Object> attributes, boolean persist) {
        ATTRIBUTES.putAll(attributes);
    }
}
