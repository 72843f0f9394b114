// Stand-in for the service bus's WSDL-entry helper: builds the WSDL resource entry from the WSDL text
// and its dependencies.
package com.bea.wli.sb.resources.wsdl.helpers;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.resources.config.WsdlDependenciesType;
import com.bea.wli.sb.resources.config.WsdlEntryDocument;

public final class WsdlEntryHelper {
    private WsdlEntryHelper() {
    }

    public static WsdlEntryDocument createEntry(Ref ref, String name, String wsdl, WsdlDependenciesType dependencies) {
        WsdlEntryDocument doc = WsdlEntryDocument.Factory.newInstance();
        WsdlEntryDocument.WsdlEntry entry = doc.addNewWsdlEntry();
        entry.setWsdl(wsdl);
        if (dependencies != null) {
            entry.setDependencies(dependencies);
        }
        return doc;
    }
}
