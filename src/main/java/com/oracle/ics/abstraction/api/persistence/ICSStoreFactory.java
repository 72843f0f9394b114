/*
 * Hands out one lazily built runtime or design-time ICSStoreV2, chosen by a case-insensitive store
 * name, from a synchronized static method.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreV2;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBRunTimeStoreV2;

public class ICSStoreFactory {
    private static ICSStoreV2 icsRunTimeStoreV2;
    private static ICSStoreV2 icsDesignStoreV2;

    public ICSStoreFactory() {
    }

    public static synchronized ICSStoreV2 getICSStoreV2(final String storeName) {

        // A null storeName throws NullPointerException here; any name other than RUNTIME or
        // DESIGNTIME returns null.
        if (storeName.equalsIgnoreCase("RUNTIME")) {
            if (icsRunTimeStoreV2 == null) {
                icsRunTimeStoreV2 = new ICSOSBRunTimeStoreV2();
            }
            return icsRunTimeStoreV2;
        } else if (storeName.equalsIgnoreCase("DESIGNTIME")) {
            if (icsDesignStoreV2 == null) {
                icsDesignStoreV2 = new ICSOSBDesignTimeStoreV2();
            }
            return icsDesignStoreV2;
        }
        return null;
    }

}
