// Stand-in for the service bus's service account: a named account resource of a project.
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;

import java.io.Serializable;

public class ServiceAccount implements Serializable {
    private final Ref ref;
    private final ServiceAccountType type;
    private final String description;

    public ServiceAccount(Ref ref, ServiceAccountType type, String description) {
        this.ref = ref;
        this.type = type;
        this.description = description;
    }

    public Ref getRef() {
        return ref;
    }
}
