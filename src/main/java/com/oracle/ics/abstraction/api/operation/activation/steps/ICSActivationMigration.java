/*
 * Runs only on the migration path. It writes the context's package bytes to a fresh .iar file
 * under the API-layer temp folder and submits that file to the REST activation helper. When the
 * helper returns 200, it polls the activation service and then the deployment service for status.
 * Non-migration activations pass through with just the start and end log lines. At the end the
 * context's IAR export is repointed from the .iar file to this run's UUID folder.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.activation.ICSRestActivationHelper;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

/**
 * Activation step for migrating orchestration project data 
 * to the orchestration managed server and prepare the content for activation
 *
 */
public class ICSActivationMigration implements ICSActivationSyncAction {

  @Override
  public Object execute(ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Starting Step :ICSActivationMigration -> TimeStamp:"
            + ICSUtils.getCurrentTimeStamp());
    // The outer catch wraps every exception in a new ICSAbstractionException, including an
    // ICSAbstractionException thrown inside, so callers always see that one type.
    try {
    if (integrationContext.getIsFromMigration()) {
      ICSOperationManagerHelper OMHelper = new ICSOperationManagerHelper();
      byte[] export = null;
      // A random UUID per run gives each execution its own folder, so two runs for the same code
      // and version never write to the same .iar path.
      UUID uuid = UUID.randomUUID();
      export = integrationContext.getICSPackage().getPackage();
      // Example: code ORDERS and version 01.00.0000 give iarName ORDERS_01.00.0000, with the full
      // version used verbatim.
      String iarName = integrationContext.getProjectCode() + "_" + integrationContext.getProjectVersion();
      String domainTmpDir = null;
      try {
          // A failure here is logged and rethrown classified as SYSTEM; the outer catch then wraps
          // it once more.
          domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
            
      }
      catch (Exception exc) {
          Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for orch project activation");
          throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
      }
      StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
      // The resulting path is <tmp>/ORDERS_01.00.0000/<uuid>/ORDERS_01.00.0000.iar, so the archive
      // name repeats the iarName folder.
      tmpDirStringBuilder.append(File.separatorChar).append(iarName).append(File.separatorChar).append(uuid)
                    .append(File.separatorChar).append(iarName).append(".iar");
      // This is this run's UUID folder under the iarName folder, so it covers only this run's files.
      StringBuilder dirToDelete = new StringBuilder(domainTmpDir);
      dirToDelete.append(File.separatorChar).append(iarName).append(File.separatorChar).append(uuid);
      File fileToDelete = new File(dirToDelete.toString());
      integrationContext.setIARExport(new File(tmpDirStringBuilder.toString()));
      // The parent folders must exist before createNewFile, which otherwise throws IOException;
      // the boolean returned by mkdirs is not checked.
      integrationContext.getIARExport().getParentFile().mkdirs();
      try {
          integrationContext.getIARExport().createNewFile();
          // try-with-resources closes the stream even if write fails; an IOException from create,
          // write or close becomes an ICSAbstractionException.
          try (FileOutputStream fos = new FileOutputStream(integrationContext.getIARExport())) {
            fos.write(export);
            fos.flush();
          }
      } catch (IOException e) {
          throw new ICSAbstractionException(e);
      }
      Diag.ABSTRACTION_API.info("Activation is in progress using rest API in migration path:" + integrationContext.getProjectName());
      // The call receives the project name set by the prepare step (code plus major version), the
      // full version and the archive written above.
      int status = new ICSRestActivationHelper().activate(integrationContext.getProjectName(), integrationContext.getProjectVersion(),
              integrationContext.getIARExport());
      // Any status other than 200 skips both polls without raising an error; when polling runs,
      // activation status is checked before deployment status.
      if (status == 200) {
        OMHelper.pollRestActivationServiceForStatus(integrationContext.getProjectVersion(), integrationContext.getProjectName(),
                integrationContext.getProjectCode());
        OMHelper.pollDeploymentRestServiceForStatus(integrationContext.getProjectVersion(), integrationContext.getProjectName(),
                integrationContext.getProjectCode());
      }
      // This end-of-method log entry names processActivationInManagedServer, not this step.
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, new Object[] { "processActivationInManagedServer",
              integrationContext.getProjectCode(), integrationContext.getProjectVersion(), ICSUtils.getCurrentTimeStamp() });
      // From here on, the context's IAR export points at this run's UUID folder, not the .iar file.
      integrationContext.setIARExport(fileToDelete);

    } }
      catch (Exception e) {
            throw new ICSAbstractionException(e);
      }
    
    Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Step :ICSActivationMigration -> TimeStamp:"
            + ICSUtils.getCurrentTimeStamp());
    return null;
  }

}
