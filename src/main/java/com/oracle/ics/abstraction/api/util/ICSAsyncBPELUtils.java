/*
 * Deploys the pub/sub BPEL composite from a jar under the middleware home, but only on internal
 * compute and only when the composite for the configured version is not yet deployed.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;

import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;
import oracle.soa.tracking.business.integration.ClientCompositeDeployerServiceFactory;

public class ICSAsyncBPELUtils {

    private static final String STATIC_BPEL ="/soa/soa/composites/sca_PubSubComposite.jar";
    
    private static ICSMDSUtils iCSMDSUtils = ICSMDSUtils.getInstance();
    
    public void deployBPELComposite() throws ICSAbstractionException {
        
        // On any other environment the method returns without checking or deploying anything.
        if (!ICSCommonUtils.isInternalCompute()) {
            return;
        }
        
        /* chk if the Pub Sub Composite is deployed */
        String version = getStaticArtifactVersion("sca_PubSubComposite");
        // Example: with no "sca_PubSubComposite" property the version is "1.0", so the check is
        // for "default/PubSubComposite!1.0".
        if (!iCSMDSUtils.isCompositeDeployed("default/PubSubComposite!" + version)) {
            ClientCompositeDeployer soaDeployerService = ClientCompositeDeployerServiceFactory.getClientCompositeDeployer();
            try {
                soaDeployerService.uploadAndDeployComposite(ICSCommonUtils.getMWHome() + STATIC_BPEL);
            } catch (Exception ex) {
                Diag.ABSTRACTION_API.severe("Deploy static BPEL SOA composite failed", new Object[] {});
                throw new ICSAbstractionException(ex);
            }
        }
    }

    
    public static String getStaticArtifactVersion(String key) throws ICSAbstractionException {
        String value = "";
        try {
            Properties prop = ICSMDSUtils.getStaticArtifactProperties();
            // A missing key defaults to "1.0"; the value is trimmed of surrounding whitespace.
            value = prop.getProperty(key, "1.0").trim();
        } catch (Throwable ex) {
            Diag.ABSTRACTION_API.severe("Reading static  artifacts version failed", new Object[] {});
            // Any Throwable, Errors included, becomes an ICSAbstractionException carrying only the
            // message; the cause is not attached.
            throw new ICSAbstractionException(ex.getMessage());
        }
        return value;
    }

}
