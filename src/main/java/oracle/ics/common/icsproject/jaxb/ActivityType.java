package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import oracle.ics.common.icsproject.OrchestrationType;

/**
 * Base of every orchestration action: its id and the refUri of the part of the flow it
 * works on. Not a type of its own in project.xml: its attributes belong to each action element.
 */
@XmlTransient
public abstract class ActivityType implements OrchestrationType {

    @XmlAttribute
    protected String id;

    @XmlAttribute
    protected String refUri;

    public String getId() {
        return id;
    }

    public String getRefUri() {
        return refUri;
    }
}
