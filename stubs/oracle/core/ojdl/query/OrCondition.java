// Stand-in for the app server's diagnostic logging (ODL): either condition holds.
package oracle.core.ojdl.query;

import oracle.core.ojdl.reader.LogRecord;

public class OrCondition extends Condition {

    private final Condition left;
    private final Condition right;

    public OrCondition(Condition left, Condition right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean matches(LogRecord record) {
        return left.matches(record) || right.matches(record);
    }
}
