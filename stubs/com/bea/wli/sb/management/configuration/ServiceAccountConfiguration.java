// Stand-in for the service bus's service-account configuration of one session: saves account
// handles with the service-account manager, and tells whether an account exists (saved there, or
// stored in the session's view).
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.svcacct.ServiceAccountManagerImpl;

public class ServiceAccountConfiguration {
    public static final String TYPE = "com.bea.wli.sb.management.configuration.ServiceAccountConfigurationMBean";

    private final String sessionName;

    public ServiceAccountConfiguration(String sessionName) {
        this.sessionName = sessionName;
    }

    public void saveServiceAccount(ServiceAccount account) {
        ServiceAccountManagerImpl.getInstance().save(account);
    }

    public boolean serviceAccountExists(Ref ref) {
        return ServiceAccountManagerImpl.getInstance().getServiceAccount(ref) != null
                || ALSBConfigService.get().getConfigService().getConfigContext(sessionName).getConfigMBean().exists(ref);
    }
}
