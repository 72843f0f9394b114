// Stand-in for the service bus's uploaded-jar info: the resources a jar holds, and the default plan
// that imports all of them.
package com.bea.wli.config.importexport;

import com.bea.wli.config.Ref;

import java.util.Set;

public class UploadedJarInfo {
    private final Set<Ref> refs;

    public UploadedJarInfo(Set<Ref> refs) {
        this.refs = refs;
    }

    public Set<Ref> getRefs() {
        return refs;
    }

    public ImportPlan getDefaultImportPlan() {
        return new ImportPlan(refs);
    }
}
