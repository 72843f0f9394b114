package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter (connection) an application uses. Its fields are child elements: the store reads
 * adapter/code and adapter/type (tech-adapter) as elements.
 */
public class AdapterType {

    protected String code;

    protected String name;

    protected TokenType type;

    protected String description;

    protected List<PropertyType> property;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public TokenType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<PropertyType> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return property;
    }
}
