// Stand-in for the connectivity service's factory: hands out its services for a call context. The
// services keep their state for the whole process, so every factory sees what another one saved.
package oracle.cloud.connectivity.services;

import oracle.cloud.connectivity.ConnectivityServiceContext;

public class ConnectivityServiceFactory {
    private final ConnectivityServiceContext context;

    public ConnectivityServiceFactory(ConnectivityServiceContext context) {
        this.context = context;
    }

    public ApplicationInstancesService getApplicationInstanceService() {
        return ApplicationInstancesService.INSTANCE;
    }

    public ApplicationTypesService getApplicationTypesService() {
        return ApplicationTypesService.INSTANCE;
    }

    public CredentialStoreService getCredentialStoreService() {
        return CredentialStoreService.INSTANCE;
    }

    public ActivationService getActivationService() {
        return ActivationService.INSTANCE;
    }
}
