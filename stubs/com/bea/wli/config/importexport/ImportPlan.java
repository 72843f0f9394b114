// Stand-in for the service bus's import plan: which resources of an uploaded jar to import.
package com.bea.wli.config.importexport;

import com.bea.wli.config.Ref;

import java.util.Set;
import java.util.TreeSet;

public class ImportPlan {
    private final Set<Ref> refs;

    public ImportPlan(Set<Ref> refs) {
        this.refs = new TreeSet<>(refs);
    }

    public Set<Ref> getRefs() {
        return refs;
    }
}
