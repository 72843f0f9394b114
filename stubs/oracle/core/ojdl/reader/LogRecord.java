// Stand-in for the app server's diagnostic logging (ODL): one log record, its fields by ODL name
// (TSTZ_ORIGINATING_STR, COMPONENT_ID, MSG_TYPE, MSG_ID, MODULE_ID, MSG_TEXT, SUPPL_DETAIL and the
// supplemental attributes such as tid or ecid).
package oracle.core.ojdl.reader;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.core.ojdl.LogMessage;

public class LogRecord {

    private final Map<String, String> fields;

    public LogRecord(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    public Object getField(String name) {
        return fields.get(name);
    }

    public LogMessage toLogMessage() {
        return new LogMessage(fields);
    }

    Map<String, String> getFields() {
        return fields;
    }
}
