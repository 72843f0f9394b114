// Stand-in for the service bus's service-account manager: makes account handles and keeps the saved
// ones by ref until they are stored as resources.
package com.bea.wli.sb.svcacct;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.management.configuration.ServiceAccount;
import com.bea.wli.sb.management.configuration.ServiceAccountType;
import com.bea.wli.sb.management.configuration.StaticServiceAccount;
import com.bea.wli.sb.util.Refs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceAccountManagerImpl {
    private static final ServiceAccountManagerImpl INSTANCE = new ServiceAccountManagerImpl();

    private final Map<Ref, ServiceAccount> saved = new ConcurrentHashMap<>();

    private ServiceAccountManagerImpl() {
    }

    public static ServiceAccountManagerImpl getInstance() {
        return INSTANCE;
    }

    public ServiceAccount makeNewServiceAccountHandle(Ref parent, String name, ServiceAccountType type,
                                                      String description) {
        Ref ref = Refs.makeServiceAccountRef(parent, name);
        return type == ServiceAccountType.STATIC ? new StaticServiceAccount(ref, description)
                : new ServiceAccount(ref, type, description);
    }

    public void save(ServiceAccount account) {
        saved.put(account.getRef(), account);
    }

    public ServiceAccount getServiceAccount(Ref ref) {
        return saved.get(ref);
    }
}
