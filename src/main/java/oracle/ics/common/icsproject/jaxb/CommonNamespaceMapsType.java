/*
 * Holds the flow's list of namespace pairs.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * The prefix/namespace pairs shared by the flow.
 */
public class CommonNamespaceMapsType {

    protected List<CommonNamespaceMapType> commonNamespaceMap;

    /**
     * Creates the list on first call and keeps it, so callers get an empty list rather than null
     * and can add pairs through it.
     */
    public List<CommonNamespaceMapType> getCommonNamespaceMap() {
        if (commonNamespaceMap == null) {
            commonNamespaceMap = new ArrayList<CommonNamespaceMapType>();
        }
        return commonNamespaceMap;
    }
}
