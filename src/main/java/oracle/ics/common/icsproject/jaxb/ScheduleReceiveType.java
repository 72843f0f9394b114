/*
 * An activity that triggers a scheduled flow; its one added attribute, trackingRefUri, stays null
 * when absent.
 */
package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The trigger of a scheduled orchestration.
 */
public class ScheduleReceiveType extends ActivityType {

    @XmlAttribute
    protected String trackingRefUri;

    public String getTrackingRefUri() {
        return trackingRefUri;
    }
}
