/*
 * Implements the activation framework's IntegrationFlowProcessor by turning an uploaded project
 * stream into a generated IntegrationFlow. generate builds an activation context from the stream,
 * the user and the stage file, then runs ICSConstructProjectForGenerationAction to construct the
 * project resources. It writes audit records before and after
 * ICSActivationOperationManager.generate and returns the flow that generation left on the context.
 */
package com.oracle.ics.abstraction.api.flow.activation;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationOperationManager;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSConstructProjectForGenerationAction;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.activation.IntegrationFlow;
import com.oracle.ics.activation.IntegrationFlowProcessingException;
import com.oracle.ics.activation.IntegrationFlowProcessor;

import java.io.File;
import java.io.InputStream;

/**
 * This class generate artifacts for a given project and returns list of
 * objects which needs to be deployed at runtime
 * 
 *
 */
public class ICSIntegrationFlowProcessorImpl implements IntegrationFlowProcessor {


    /**
     * {@inheritDoc}
     */
    public IntegrationFlow generate(InputStream inputStream, String userName, File file)
        throws IntegrationFlowProcessingException {
        // The construction step has to run first, because it fills the resource list that the
        // audit records read their project from.
        ICSActivationResourceContext integrationContext = new ICSActivationResourceContext();
        integrationContext.setStageFile(file);
        integrationContext.setInputStream(inputStream);
        integrationContext.setUserName(userName);
        ICSConstructProjectForGenerationAction prepareForGeneration =
            new ICSConstructProjectForGenerationAction();
        try {
            prepareForGeneration.execute(integrationContext);
            ICSResource project = null;
            // The first resource in the list is taken as the project for auditing; a null or empty
            // list leaves the audit records with a null project.
            if (null != integrationContext.getIcsResourcesList() && integrationContext.getIcsResourcesList().size() > 0) {
                project = integrationContext.getIcsResourcesList().get(0);
            }
            ICSAuditingUtil.addActivationStepRecord("Generation Phase Started", userName, project);
            ICSActivationOperationManager.generate(integrationContext);
            ICSAuditingUtil.addActivationStepRecord("Generation Phase Completed", userName,  project);
         }
         catch(Exception e)
         {
             // Any failure, whether from construction, auditing or generation, is wrapped in
             // IntegrationFlowProcessingException, so a failed generation gets no "completed"
             // audit record.
             throw new IntegrationFlowProcessingException(e);
         }

        return integrationContext.getFlow();
    }

}
