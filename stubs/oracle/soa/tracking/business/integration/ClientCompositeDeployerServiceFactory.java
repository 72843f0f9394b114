// Stand-in for the process engine's factory of the composite deployer (see ClientCompositeDeployer).
package oracle.soa.tracking.business.integration;

import oracle.soa.tracking.api.integration.ClientCompositeDeployer;

public class ClientCompositeDeployerServiceFactory {

    public static ClientCompositeDeployer getClientCompositeDeployer() {
        return new ClientCompositeDeployer();
    }
}
