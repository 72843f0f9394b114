/*
 * Collects the trackingVariable child elements of a message tracker into a list that is created on
 * first access, so it is empty rather than null.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking variables of a message tracker.
 */
public class TrackingVariableGroupType {

    protected List<TrackingVariableType> trackingVariable;

    public List<TrackingVariableType> getTrackingVariable() {
        if (trackingVariable == null) {
            trackingVariable = new ArrayList<TrackingVariableType>();
        }
        return trackingVariable;
    }
}
