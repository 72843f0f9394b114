// Stand-in for the service bus's import plan of an uploaded configuration jar.
package com.bea.wli.sb.management.importexport;

import com.bea.wli.config.Ref;
import com.bea.wli.config.importexport.ImportPlan;

import java.util.Set;

public class ALSBImportPlan extends ImportPlan {
    public ALSBImportPlan(Set<Ref> refs) {
        super(refs);
    }
}
