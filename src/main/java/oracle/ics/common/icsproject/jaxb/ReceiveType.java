package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The trigger of an orchestration: a receive from an application.
 */
public class ReceiveType extends ActivityType {

    @XmlAttribute
    protected String trackingRefUri;

    public String getTrackingRefUri() {
        return trackingRefUri;
    }
}
