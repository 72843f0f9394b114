/*
 * Holds the receives of a pick in document order; getPickReceive creates the list on first call,
 * so it is never null.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * A pick of several receives.
 */
public class PickType extends ActivityType {

    protected List<PickReceiveType> pickReceive;

    public List<PickReceiveType> getPickReceive() {
        if (pickReceive == null) {
            pickReceive = new ArrayList<PickReceiveType>();
        }
        return pickReceive;
    }
}
