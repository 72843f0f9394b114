// Stand-in for the app server's diagnostic logging (ODL): a log message to be formatted, by field.
package oracle.core.ojdl;

import java.util.Map;

public class LogMessage {

    private final Map<String, String> fields;

    public LogMessage(Map<String, String> fields) {
        this.fields = fields;
    }

    Map<String, String> getFields() {
        return fields;
    }
}
