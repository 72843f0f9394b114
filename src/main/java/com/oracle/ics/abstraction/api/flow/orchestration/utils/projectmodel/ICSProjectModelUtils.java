package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

/**
 * A Class that has the gateway for all Utility Methods.
 */
public class ICSProjectModelUtils {

    /**
     * Each helper is created on the first call to its getter and the same instance is returned
     * after that. ICSProjectModelResourceUtils has a package-private constructor, so code in other
     * packages reaches it only through getResourceUtils.
     */
    private static ICSProjectModelApplicationUtils applicationUtils = null;
    private static ICSProjectModelProcessorUtils processorUtils = null;
    private static ICSProjectModelMessageContextUtils messageContextUtils = null;
    private static ICSProjectModelResourceUtils resourceUtils = null;
    private static ICSProjectModelOrchestrationUtils orchestrationUtils = null;

    /**
     * Method to retrieve Application Utils
     * @return ICSProjectModelApplicationUtils
     */
    public static synchronized ICSProjectModelApplicationUtils getApplicationUtils() {
        if (applicationUtils == null) {
            applicationUtils = new ICSProjectModelApplicationUtils();
        }
        return applicationUtils;
        
    }

    /**
     * Method to retrieve Processor Utils
     * @return ICSProjectModelProcessorUtils
     */
    public static synchronized ICSProjectModelProcessorUtils getProcessorUtils() {
        if (processorUtils == null) {
            processorUtils = new ICSProjectModelProcessorUtils();
        }
        return processorUtils;
    }

    /**
     * Method to retrieve MessageContext Utils
     * @return ICSProjectModelMessageContextUtils
     */
    public static synchronized ICSProjectModelMessageContextUtils getMessageContextUtils() {
        if (messageContextUtils == null) {
            messageContextUtils = new ICSProjectModelMessageContextUtils();
        }
        return messageContextUtils;    
    }

    /**
     * Method to retrieve Resource Utils
     * @return ICSProjectModelResourceUtils
     */
    public static synchronized ICSProjectModelResourceUtils getResourceUtils() {
        if (resourceUtils == null) {
            resourceUtils = new ICSProjectModelResourceUtils();
        }
        return resourceUtils;
    }
    
    /**
     * Method to retrieve Orchestration Utils
     * @return ICSProjectModelOrchestrationUtils
     */
    public static synchronized ICSProjectModelOrchestrationUtils getOrchestrationUtils() {
        if (orchestrationUtils == null) {
            orchestrationUtils = new ICSProjectModelOrchestrationUtils();
        }
        return orchestrationUtils;
    }

}
