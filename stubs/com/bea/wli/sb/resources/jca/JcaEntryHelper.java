// Stand-in for the service bus's JCA-entry helper: parses JCA adapter text, and builds the JCA
// resource entry from the text and its dependencies.
package com.bea.wli.sb.resources.jca;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.resources.config.JcaDependenciesType;
import com.bea.wli.sb.resources.config.JcaEntryDocument;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;

import org.apache.xmlbeans.XmlException;

public final class JcaEntryHelper {
    private JcaEntryHelper() {
    }

    public static AdapterConfigDocument parse(String jca) throws XmlException {
        return AdapterConfigDocument.Factory.parse(jca);
    }

    public static JcaEntryDocument createEntry(Ref ref, String name, String jca, JcaDependenciesType dependencies) {
        JcaEntryDocument doc = JcaEntryDocument.Factory.newInstance();
        JcaEntryDocument.JcaEntry entry = doc.addNewJcaEntry();
        entry.setJca(jca);
        if (dependencies != null) {
            entry.setDependencies(dependencies);
        }
        return doc;
    }
}
