/*
 * The activation service calls this class back with a deployment outcome. Only the final outcomes
 * DEPLOYED and DEPLOYMENT_FAILED are acted on. For these, the callback reads the persisted
 * integration and builds a fresh activation context marked as post-activation and callback. It
 * sets the target state to ACTIVATED or FAILEDACTIVATION and runs the activation flow again with
 * that context. The user name set on the instance is used both to read the resource and to build
 * the context.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.IntegrationStatusCallback;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * <b><code>ICSIntegrationStatusCallbackAction</code></b> is the callback handler from activation service.
 */
public class ICSIntegrationStatusCallbackAction implements IntegrationStatusCallback {

    /**
     * This default applies only when setUserName is not called. ICSProcessActivationAction sets it
     * to the activating user before registering the callback.
     */
    private String userName = "weblogic";

    public void update(String projectCode,String version, ActivationStatus status)  {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[]{"ICSISCA:Received call back, starting the execution of steps:" ,projectCode,version ,ICSUtils.getCurrentTimeStamp()});
        if (null != status) {
            ActivationStatusCode activationStatusCode = status.getStatusCode();
            // Intermediate status codes end the call here without the end-of-method log. A null
            // status code is not filtered out: it goes on to read the resource, but neither branch
            // below runs.
            if(activationStatusCode != null && activationStatusCode != ActivationStatusCode.DEPLOYED 
                    && activationStatusCode != ActivationStatusCode.DEPLOYMENT_FAILED)
            {
                return;
            }

            try {
            // The code must contain an underscore, and everything before the last one is taken as
            // the integration code. For example, ORDERS_01 gives ORDERS, and MY_FLOW_01 gives
            // MY_FLOW.
            String code = projectCode.substring(0,projectCode.lastIndexOf("_"));
            ICSActivationResourceContext integrationContextCallBack =
                new ICSActivationResourceContext(code, version,
                                                 userName);
            // The context's resource is loaded from persistence so that the steps run later see
            // the stored integration. The project field is set only if what was read is an
            // ICSProject.
            integrationContextCallBack.setICSResource(integrationContextCallBack.getPersistenceManager().read(code, version,userName));
            if (integrationContextCallBack.getICSResource() instanceof ICSProject) {
                integrationContextCallBack.setICSProject((ICSProject)integrationContextCallBack.getICSResource());
            }
            integrationContextCallBack.setActivationStatus(status);
            integrationContextCallBack.setPostActivation(true);
            integrationContextCallBack.setCallBackFlag(true);
                if(activationStatusCode == ActivationStatusCode.DEPLOYED) {
                    Diag.ABSTRACTION_API.info("integration flow has been Deployed, code-" +
                                              projectCode, new Object[]{});
                    integrationContextCallBack.setPersistedState(ICSResource.PersistedState.ACTIVATED);
                    ICSActivationOperationManager.activate(integrationContextCallBack);
                    
            }
                else if(activationStatusCode == ActivationStatusCode.DEPLOYMENT_FAILED){
                    integrationContextCallBack.setPersistedState(ICSResource.PersistedState.FAILEDACTIVATION);
                    ICSActivationOperationManager.activate(integrationContextCallBack);
            }      
            }
                catch (ICSAbstractionException e) {
                    // Only ICSAbstractionException is caught, and it is logged rather than thrown
                    // back to the activation service. Runtime exceptions are not caught here.
                    Diag.ABSTRACTION_API.severe("Exception while executing call back steps : "+ e, new Object[]{});
            }
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[]{"ICSISCA:executed call back steps:" ,projectCode,version ,ICSUtils.getCurrentTimeStamp()});
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
