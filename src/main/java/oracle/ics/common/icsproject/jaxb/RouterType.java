/*
 * An activity holding the routes of a router, one OutputType for each route child element,
 * returned as a live list that is never null.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * A router (switch) and its routes.
 */
public class RouterType extends ActivityType {

    protected List<OutputType> route;

    public List<OutputType> getRoute() {
        if (route == null) {
            route = new ArrayList<OutputType>();
        }
        return route;
    }
}
