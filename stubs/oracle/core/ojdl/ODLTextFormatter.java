// Stand-in for the app server's diagnostic logging (ODL): renders a message in ODL text form,
// "[time] [component] [type] [message id] [module] [attribute: value]... text", with the
// supplemental detail on the next line.
package oracle.core.ojdl;

import java.util.List;
import java.util.Map;

public class ODLTextFormatter {

    /** The header fields, in the order of the ODL text form. */
    public static final List<String> HEADER = List.of("TSTZ_ORIGINATING_STR", "COMPONENT_ID", "MSG_TYPE", "MSG_ID", "MODULE_ID");

    public String format(LogMessage message) {
        Map<String, String> fields = message.getFields();
        StringBuilder text = new StringBuilder();
        for (String name : HEADER) {
            text.append('[').append(fields.getOrDefault(name, "")).append("] ");
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!HEADER.contains(field.getKey()) && !field.getKey().equals("MSG_TEXT") && !field.getKey().equals("SUPPL_DETAIL")) {
                text.append('[').append(field.getKey()).append(": ").append(field.getValue()).append("] ");
            }
        }
        text.append(fields.getOrDefault("MSG_TEXT", ""));
        if (fields.get("SUPPL_DETAIL") != null) {
            text.append(System.lineSeparator()).append(fields.get("SUPPL_DETAIL"));
        }
        return text.toString();
    }
}
