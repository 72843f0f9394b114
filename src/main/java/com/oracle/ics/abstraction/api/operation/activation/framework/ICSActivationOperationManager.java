/*
 * Holds the activation pipeline as static lists of steps and runs them against an
 * ICSActivationResourceContext. The config loader fills the lists through the register methods,
 * which append in call order. Both activate and generate first make sure loading has happened. For
 * a normal context, activate runs the pre-activation and activation lists, with error handlers on
 * failure and a finally handler always; for a post-activation context it runs the callback and
 * fallback lists. generate runs the artifact-generation list with its own error handlers and
 * finally handler.
 */
package com.oracle.ics.abstraction.api.operation.activation.framework;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.IntegrationFlowProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

/**
 * Manager class for activation framework.
 */
public class ICSActivationOperationManager {

    /**
     * This is static state shared by every activation. The plain ArrayLists are appended to by the
     * register methods and iterated by performStepExecution.
     */
    static List<ICSActivationStep> preActivationSteps = new ArrayList<ICSActivationStep>();
    static List<ICSActivationStep> postActivationSteps = new ArrayList<ICSActivationStep>();
    static List<ICSActivationStep> fallBackSteps = new ArrayList<ICSActivationStep>();
    static List<ICSActivationStep> activationSteps = new ArrayList<ICSActivationStep>();
    static List<ICSActivationStep> errorHandlerSteps = new ArrayList<ICSActivationStep>();
    /**
     * This is a single-slot handler; each register call replaces it.
     */
    static ICSActivationSyncAction finallyHandler = null;

    static List<ICSActivationStep> generationSteps = new ArrayList<ICSActivationStep>();
    static List<ICSActivationStep> generationErrorHandlerSteps = new ArrayList<ICSActivationStep>();
    static ICSActivationSyncAction generationFinallyHandler = null;

    /**
     * This empties the five activation lists only; the generation lists and both finally handlers
     * keep their contents.
     */
    public static void clearSteps() {
        preActivationSteps.clear();
        postActivationSteps.clear();
        activationSteps.clear();
        errorHandlerSteps.clear();
        fallBackSteps.clear();
    }

    public static void registerPreActivationStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        preActivationSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerActivationStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        activationSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerPostActivationStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        postActivationSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerFallBackStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        fallBackSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerErrorHandlerStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        errorHandlerSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerFinallyHandler(ICSActivationSyncAction handler) {
        finallyHandler = handler;
    }

    public static void registerGenerationStep(ICSActivationSyncAction syncRunnable, Map<String, String> paramsMap) {
        generationSteps.add(new ICSActivationStep(syncRunnable, paramsMap));
    }

    public static void registerGenerationErrorHandlerStep(ICSActivationSyncAction syncRunnable) {
        // This uses the one-argument step constructor, so no properties map is passed for these
        // handlers.
        generationErrorHandlerSteps.add(new ICSActivationStep(syncRunnable));
    }

    public static void registerGenerationFinallyHandler(ICSActivationSyncAction handler) {
        generationFinallyHandler = handler;
    }

    public static void activate(ICSActivationResourceContext context) throws ICSAbstractionException {
        // The steps are registered on first use here too, not only by ICSOperationManagerFactory.
        ICSActivationFrameworkConfigLoader.registerActivationSteps();
        // start processing
        if (!context.getPostActivation()) {
            try {
                performStepExecution(context, preActivationSteps, "Pre-Activation");
                performStepExecution(context, activationSteps, "Activation");

            } catch (Exception ex) {

                // The exception is stored on the context before the error handlers run so they can
                // read it, then it is rethrown unchanged. If an error handler throws, that
                // exception propagates instead.
                context.setException(ex);
                performStepExecution(context, errorHandlerSteps, "Error Handler");
                throw ex;
            } finally {
                // execute finally handler irrespective of
                // success/failure
                if (finallyHandler != null) {
                    // This runs after success, after the error handlers, and also when an error
                    // handler itself throws.
                    finallyHandler.execute(context);
                }

            }
        }

        else {
            // Callback and fallback are independent flags. When both are set, the post-activation
            // steps run first. Neither path has error handlers or a finally handler.
            if (context.getCallBackFlag()) {
                performStepExecution(context, postActivationSteps, "Post Activation Callback");

            }

            if (context.getFallBackFlag()) {
                performStepExecution(context, fallBackSteps, "Activation Fall back");

            }

        }

    }

    public static void generate(ICSActivationResourceContext context) throws IntegrationFlowProcessingException,
            ICSAbstractionException {
        // The steps are registered on first use here too, not only by ICSOperationManagerFactory.
        ICSActivationFrameworkConfigLoader.registerActivationSteps();
        // start processing

        try {

            performStepExecution(context, generationSteps, "Artifact Generation");

        } catch (Exception ex) {

            // Unlike activate, this does not store the exception on the context before the
            // handlers run. It is rethrown wrapped in IntegrationFlowProcessingException.
            performStepExecution(context, generationErrorHandlerSteps, "Artifact Generation Error handelling");

            throw new IntegrationFlowProcessingException(ex);
        } finally {
            // execute finally handler irrespective of
            // success/failure
            if (generationFinallyHandler != null) {
                generationFinallyHandler.execute(context);
            }

        }

    }

    private static void performStepExecution(ICSActivationResourceContext context,
            List<ICSActivationStep> activationSteps, String stepName) throws ICSAbstractionException {

        for (ICSActivationStep step : activationSteps) {
            // The step's map is put on the shared context before each step, so the running action
            // reads its own properties.
            context.setStepProperties(step.getParamsMap());

            String stepClassName = getStepName(step);
            Diag.ABSTRACTION_API.info("API Activation -> Stage: " + stepName + "-> Starting Step :" + stepClassName
                    + " -> TimeStamp:" + ICSUtils.getCurrentTimeStamp(), new Object[0]);
            // A throwing step ends the loop, so the later steps in the list do not run and no
            // Executed line is logged for it.
            step.getSyncAction().execute(context);
            Diag.ABSTRACTION_API.info("API Activation -> Stage: " + stepName + "-> Executed Step :" + stepClassName
                    + " -> TimeStamp:" + ICSUtils.getCurrentTimeStamp(), new Object[0]);

        }

    }

    /**
     * This is used only for logging. It returns the action's class name, the wrapper's class name
     * when the action is null, or fixed text if the lookup throws.
     */
    private static String getStepName(ICSActivationStep step) {

        try {

            if (step.getSyncAction() != null) {

                return step.getSyncAction().getClass().getName();

            }
            return step.getClass().getName();

        } catch (Exception e) {
            return "Undefined Class name";
        }

    }

}
