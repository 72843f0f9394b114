// Stand-in for the service bus's info on an uploaded configuration jar, with its default plan.
package com.bea.wli.sb.management.importexport;

import com.bea.wli.config.Ref;
import com.bea.wli.config.importexport.UploadedJarInfo;

import java.util.Set;

public class ALSBJarInfo extends UploadedJarInfo {
    public ALSBJarInfo(Set<Ref> refs) {
        super(refs);
    }

    @Override
    public ALSBImportPlan getDefaultImportPlan() {
        return new ALSBImportPlan(getRefs());
    }
}
