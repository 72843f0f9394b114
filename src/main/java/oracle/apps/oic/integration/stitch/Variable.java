package oracle.apps.oic.integration.stitch;

/**
 * A variable a stitch reads or writes, named in its paths as $name.
 */
public class Variable {
    private final String name;
    private final DataType dataType;

    public Variable(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    /** The variable's type; null for a variable of a simple (non-element) type. */
    public DataType getDataType() {
        return dataType;
    }
}
