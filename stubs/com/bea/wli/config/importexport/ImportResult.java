// Stand-in for the service bus's import result: the resources imported and those that failed, with why.
package com.bea.wli.config.importexport;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImportResult {
    private final Collection<Ref> imported = new ArrayList<>();
    private final Map<Ref, Diagnostics> failed = new LinkedHashMap<>();

    public Collection<Ref> getImported() {
        return imported;
    }

    public Map<Ref, Diagnostics> getFailed() {
        return failed;
    }
}
