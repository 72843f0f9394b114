// Stand-in for the service bus's WADL-entry helper: parses WADL text, and builds the WADL resource
// entry from the text and its dependencies.
package com.bea.wli.sb.resources.wadl;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.resources.config.WadlDependenciesType;
import com.bea.wli.sb.resources.config.WadlEntryDocument;

import net.java.dev.wadl.x2009.x02.ApplicationDocument;

import org.apache.xmlbeans.XmlException;

public final class WadlEntryHelper {
    private WadlEntryHelper() {
    }

    public static ApplicationDocument parse(String wadl) throws XmlException {
        return ApplicationDocument.Factory.parse(wadl);
    }

    public static WadlEntryDocument createEntry(Ref ref, String name, String wadl, WadlDependenciesType dependencies) {
        WadlEntryDocument doc = WadlEntryDocument.Factory.newInstance();
        WadlEntryDocument.WadlEntry entry = doc.addNewWadlEntry();
        entry.setWadl(wadl);
        if (dependencies != null) {
            entry.setDependencies(dependencies);
        }
        return doc;
    }
}
