package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One receive of a pick, with its body.
 */
public class PickReceiveType extends ActivityGroupType {

    @XmlAttribute
    protected String trackingRefUri;

    public String getTrackingRefUri() {
        return trackingRefUri;
    }
}
