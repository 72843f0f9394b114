package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The adapter (connection) an application uses.
 */
public class AdapterType {

    @XmlAttribute
    protected String code;

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected TokenType type;

    @XmlAttribute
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
