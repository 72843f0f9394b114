// Stand-in for the app server's diagnostic logging (ODL): a field meets the operator for any of
// the values: 2 contains the value, 7 matches the value as a regular expression.
package oracle.core.ojdl.query;

import java.util.regex.Pattern;

import oracle.core.ojdl.reader.LogRecord;

public class SimpleCondition extends Condition {

    private static final int CONTAINS = 2;
    private static final int MATCHES = 7;

    private final String field;
    private final String[] values;
    private final int operator;

    public SimpleCondition(String field, String[] values, int operator) {
        if (operator != CONTAINS && operator != MATCHES) {
            throw new IllegalArgumentException("Unsupported operator " + operator);
        }
        this.field = field;
        this.values = values.clone();
        this.operator = operator;
    }

    @Override
    public boolean matches(LogRecord record) {
        Object fieldValue = record.getField(field);
        if (fieldValue == null) {
            return false;
        }
        String text = fieldValue.toString();
        for (String value : values) {
            if (operator == CONTAINS ? text.contains(value) : Pattern.compile(value, Pattern.DOTALL).matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }
}
