/*
 * Sorts ICSResource objects. The class itself orders by name, case-insensitively, and two shared
 * comparators order by last updater or by newest update date.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.Comparator;

/**
 * Comparators for sorting ICSResource objects
 */
public class ICSSortComparator implements Comparator<ICSResource> {

    public static final Comparator<ICSResource> UserComparator = new Comparator<ICSResource>() {
        public int compare(ICSResource o1, ICSResource o2) {
            int result = 0;
            // Case-insensitive, so "admin" and "Admin" compare equal; both updatedBy values must
            // be non-null.
            result = o1.getUpdatedBy().compareToIgnoreCase(o2.getUpdatedBy());
            return result;
        }
    };

    public static final Comparator<ICSResource> DateComparator = new Comparator<ICSResource>() {
        public int compare(ICSResource o1, ICSResource o2) {
            int result = 0;
            // Two missing dates compare equal, leaving the result at 0.
            if (o2.getUpdatedDate() != null && o1.getUpdatedDate() != null) {
                // Arguments are reversed so the newest date sorts first. A missing date
                // sorts after any present date.
                result = o2.getUpdatedDate().compareTo(o1.getUpdatedDate());
            } else if (o1.getUpdatedDate() != null) {
                result = -1;
            } else if (o2.getUpdatedDate() != null) {
                result = 1;
            }
            return result;
        }
    };

    @Override
    public int compare(final ICSResource e1, final ICSResource e2) {
        int result = 0;
        // Names must be non-null; e.g. "alpha" sorts before "Beta" despite the capital letter.
        result = e1.getName().compareToIgnoreCase(e2.getName());
        return result;
    }
}
