package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A wire from one wirepoint to another, by refUri.
 */
public class WireType {

    @XmlAttribute
    protected String source;

    @XmlAttribute
    protected String target;

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}
