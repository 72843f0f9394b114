package com.oracle.ics.activation;

import java.io.File;
import java.io.InputStream;

/**
 * The generation callback of the activation service: turns an integration archive into the
 * artifacts to deploy. The service finds its implementation through java.util.ServiceLoader.
 */
public interface IntegrationFlowProcessor {

    /**
     * @param archive  the integration archive
     * @param userName the user the generation runs for
     * @param stageDir a writable folder for the generated artifacts
     */
    IntegrationFlow generate(InputStream archive, String userName, File stageDir) throws IntegrationFlowProcessingException;
}
