/*
 * This step performs the actual deployment of an integration. It exports the project into a
 * package, copies the activation parameters into it, and opens a stream over the package bytes.
 * Migration activations go to ICSActivationMigration. Other activations go to the activation
 * manager in the same JVM, which reports back through ICSIntegrationStatusCallbackAction. The step
 * then polls for status. After success it always populates endpoint information. Every failure
 * inside the main block reaches the caller as an ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.exception.InternalServerProcessingException;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSProcessActivationAction implements ICSActivationSyncAction {
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, new Object[]{"processActivationInManagedServer", integrationContext.getProjectCode(), integrationContext.getProjectVersion(), ICSUtils.getCurrentTimeStamp() });
    try {
      String projectCode = integrationContext.getICSProject().getCode();
      String projectVersion = integrationContext.getICSProject().getVersion();
      String projectName = integrationContext.getProjectName();
      ICSOperationManagerHelper OMHelper = new ICSOperationManagerHelper();
      // The exported package is stored on the context so later steps reuse it. The activation
      // parameters are written into it before its bytes are read.
      integrationContext.setICSPackage(ICSExportProcessor.exportProject(integrationContext.getICSProject(), integrationContext.getUserName(), false, false));
      OMHelper.populateActivationParamsInProject(integrationContext.getICSPackage(), integrationContext.getActivationParameters());
      byte[] export = integrationContext.getICSPackage().getPackage();
      InputStream inStrm = new ByteArrayInputStream(export);
      // For litmus runs the code gets a suffix, and the name is rebuilt from it. For example,
      // ORDERS with major version 01 becomes ORDERS_ORCL_LTPB and ORDERS_ORCL_LTPB_01. Only the
      // polling call below and the litmus activate call use these local values.
      if (integrationContext.getActivationParameters().isIsLitmusActivation()) {
        projectCode = projectCode + "_ORCL_LTPB";
        projectName = projectCode + "_" + ICSUtils.getMajorVersion(projectVersion);
      }
      if (integrationContext.getIsFromMigration()) {
        ICSActivationMigration migrationActivation = new ICSActivationMigration();
        migrationActivation.execute(integrationContext);
      }
      else {
        Diag.ABSTRACTION_API.info("Activation service is running on the same jvm hence bypassing rest invocation " + Thread.currentThread().getName(),
                                  new Object[] {  });
        ActivationManager activationManager = LocalActivationHelper.getActivationManager();
        String activationUniqueId = null;
        if (integrationContext.getActivationParameters().isIsLitmusActivation()) {
          // Litmus activation registers no callback and returns no unique id, so polling is given
          // a null id.
          activationManager.activate(projectName, projectVersion, inStrm);
        }
        else {
          ICSIntegrationStatusCallbackAction updateCallback = new ICSIntegrationStatusCallbackAction();
          updateCallback.setUserName(integrationContext.getUserName());
          try {
            // The normal path passes the context's own name and version rather than the possibly
            // suffixed locals, then stores the returned id for this code and version.
            activationUniqueId =
                activationManager.activate(integrationContext.getProjectName(), integrationContext.getProjectVersion(), inStrm, updateCallback);
            ICSJDBCHelperUtils.persistActivationUniqueId(integrationContext.getProjectCode(), integrationContext.getProjectVersion(),
                                                         activationUniqueId);
          } catch (InternalServerProcessingException e) {
            // The error is categorised and persisted before it is rethrown, so the stored record
            // exists even though the exception is wrapped again below.
            String error = ICSCategorizationUtil.categorizeActivationErrorAndPersistToDB(integrationContext.getProjectVersion(),integrationContext.getProjectCode(), e.toString(), e.getMessage());
            Diag.ABSTRACTION_API.severe(" Got InternalServerProcessingException from Activation service during activation: ",new Object[]{e});
            throw new ICSAbstractionException(error);
          }
        }
        OMHelper.pollActivationAPIForStatus(projectVersion, projectName, activationManager, activationUniqueId, projectCode);
      }
    } catch (Exception e) {
        // Every exception in the block is wrapped once more, including the ICSAbstractionException
        // thrown above, which becomes the cause.
        throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[]{"processActivationInManagedServer", integrationContext.getProjectCode(), integrationContext.getProjectVersion(), ICSUtils.getCurrentTimeStamp() });
    // Endpoint population runs only when export, activation and polling have all completed without
    // an exception.
    ICSActivationPopulateEndPointInfoAction populateEndPointInfo = new ICSActivationPopulateEndPointInfoAction();
    populateEndPointInfo.execute(integrationContext);
    return null;
  }
}
