/*
 * A scope holding activities, with a name, catch elements in the order read, and at most one
 * catchAll element, which is null when there is none.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A scope with its named catches and catch-all.
 */
public class TryType extends ActivityGroupType {

    @XmlAttribute
    protected String name;

    /**
     * Field access names an element after its field, and catch is a Java keyword that cannot be a
     * field name, so the element name is set here.
     */
    @XmlElement(name = "catch")
    protected List<CatchType> catchList;

    protected CatchAllType catchAll;

    public String getName() {
        return name;
    }

    public List<CatchType> getCatch() {
        if (catchList == null) {
            catchList = new ArrayList<CatchType>();
        }
        return catchList;
    }

    public CatchAllType getCatchAll() {
        return catchAll;
    }
}
