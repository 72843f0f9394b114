/*
 * Fills the static step lists of ICSActivationOperationManager, at most once, from a JSON file in
 * the property file directory. Each top-level JSON key names a phase. Its Steps array lists
 * classes that are loaded by reflection, instantiated and appended in array order to the manager
 * list for that phase. Each step gets a map holding the phase's Audit_Record plus the step's own
 * Properties. Any failure while reading, parsing or instantiating abandons the file and registers
 * a fixed built-in set of steps instead. The generation error handler and both finally handlers
 * are fixed classes on either path and are not taken from the file.
 */
package com.oracle.ics.abstraction.api.operation.activation.framework;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationBasicValidationAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationErrorCatogarizationAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationErrorHandlerAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationFallBackAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationFinallyAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationPublishToREAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationUpdateInProgress;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSActivationValidatePreConditionsAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSDeactivateDependentProjectAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSMigrateGlobalTraceFlagAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSProcessActivationAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSUpdateIntegrationStatusPostActivationAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSGenerateB2BArtifactAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSGenerateBPELArtifactsAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSGenerateOSBArtifactsAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSGenerationErrorhandlerAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSGenerationFinallyAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSRefreshWSDLAndJCAAction;
import com.oracle.ics.abstraction.api.operation.activation.steps.generation.ICSRemoveAgentFromJCAForAsserterAction;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Configuration loader class for activation framework
 */
public class ICSActivationFrameworkConfigLoader {

    /**
     * The file name is appended directly to the property file location with no separator inserted
     * between them. It is declared as Object, so the concatenation uses its toString.
     */
    private static final Object ACTIVATION_FRAMEWORK_CONFIG_JSON = "Activation_Framework_Configuration.json";
    /**
     * These keys are read inside each phase object (Steps, Audit_Record) and inside each step
     * entry (Class_Name, Name, Properties).
     */
    private static final String STEPS_JSON = "Steps";
    private static final String AUDIT_RECORD_JSON = "Audit_Record";
    private static final String CLASS_NAME_JSON = "Class_Name";
    private static final String STEP_NAME_JSON = "Name";
    private static final String STEP_PROPERTIES_JSON = "Properties";

    /**
     * These are the phase keys recognised by the switch in loadClassAndRegisterStepsToManager.
     * Classes under a top-level key that matches none of them are still loaded and instantiated,
     * but they are registered nowhere.
     */
    private static final String PRE_ACTIVATION = "Pre_Activation";
    private static final String ACTIVATION = "Activation";
    private static final String POST_ACTIVATION = "Post_Activation";
    private static final String ACTIVATION_FAILURE = "Activation_Failure";
    private static final String ACTIVATION_FALLBACK = "Activation_Fallback";
    private static final String ARTIFACTS_GENERATION = "Artifacts_Generation";

    /**
     * This is set only after loading finishes and it is volatile, so a thread that sees it
     * non-null also sees the filled step lists. It is only ever tested for null.
     */
    private static volatile ICSActivationFrameworkConfigLoader loader = null;

    private ICSActivationFrameworkConfigLoader() {

    }

    /**
     * The unlocked check makes every later call from activate and generate cheap. The locked
     * re-check keeps two first callers from registering each step twice. Assigning loader only
     * after loading returns makes other first callers wait on the lock instead of running with
     * half-filled lists. If registerDefaultSteps throws, loader stays null and the next call tries
     * again.
     */
    public static void registerActivationSteps() {

        if (loader == null) {
            synchronized (ICSActivationFrameworkConfigLoader.class) {
                if (loader == null) {
                    ICSActivationFrameworkConfigLoader newLoader = new ICSActivationFrameworkConfigLoader();
                    newLoader.loadAndRegisterSteps();
                    loader = newLoader;
                }
            }
        }
    }

    private void loadAndRegisterSteps() {
        String filePath = ICSCommonUtils.getPropertyFileLocation() + ACTIVATION_FRAMEWORK_CONFIG_JSON;
        try {
            // The bytes are decoded with the platform default charset.
            String jsonString = new String(Files.readAllBytes(Paths.get(filePath)));
            JSONObject obj = new JSONObject(jsonString);
            if (null == obj) {
                Diag.ABSTRACTION_API.severe(
                        "Unable to load Activation steps config JSON , JSONObject is null, Loading defaults",
                        new Object[0]);
                throw new Exception("Unable to read the JSON config File or Object");
            }
            // Each top-level key is taken as a phase name, for example a Pre_Activation object
            // holding an Audit_Record string and a Steps array.
            Iterator categoryIterator = obj.keys();
            while (categoryIterator.hasNext()) {
                String phaseName = categoryIterator.next().toString();
                JSONObject categoryObject = obj.getJSONObject(phaseName);

                if (null == categoryObject) {
                    continue;
                }

                // The jettison getters throw when Steps is not an array or Audit_Record is absent.
                // That ends the whole load in the catch below, and the defaults are used.
                JSONArray steps = categoryObject.getJSONArray(STEPS_JSON);

                String auditRecordValue = categoryObject.getString(AUDIT_RECORD_JSON);

                if (null == steps) {
                    continue;
                }

                // Steps are registered in array order, which becomes their execution order in the
                // manager.
                for (int i = 0; i < steps.length(); i++) {
                    JSONObject step = steps.getJSONObject(i);
                    String className = step.get(CLASS_NAME_JSON).toString();

                    Diag.ABSTRACTION_API.info("Registering Step [Phase: " + phaseName + " :: Name:"
                            + step.get(STEP_NAME_JSON).toString() + " :: Class:" + className + "]", new Object[0]);

                    // A fresh map is made per step, seeded with the phase's Audit_Record and then
                    // overlaid with the step's Properties, so a property named Audit_Record
                    // replaces the phase value. For example, Audit_Record A with Properties {k: v}
                    // yields {Audit_Record=A, k=v}.
                    Map<String, String> propertiesMap = new HashMap<String, String>();
                    propertiesMap.put(AUDIT_RECORD_JSON, auditRecordValue);

                    if (step.has(STEP_PROPERTIES_JSON)) {
                        JSONObject propertiesObj = step.getJSONObject(STEP_PROPERTIES_JSON);
                        if (null != propertiesObj) {
                            Iterator propIterator = propertiesObj.keys();

                            while (propIterator.hasNext()) {
                                String key = propIterator.next().toString();
                                propertiesMap.put(key, propertiesObj.getString(key));
                            }
                        }
                    }

                    // A class that cannot be found, instantiated or cast throws here. That skips
                    // all remaining steps and phases and sends control to the default
                    // registration.
                    loadClassAndRegisterStepsToManager(phaseName, className, propertiesMap);
                }

            }
            // These three are registered only after every phase succeeded; the default path
            // registers the same three itself.
            ICSActivationOperationManager.registerGenerationErrorHandlerStep(new ICSGenerationErrorhandlerAction());
            ICSActivationOperationManager.registerFinallyHandler(new ICSActivationFinallyAction());
            ICSActivationOperationManager.registerGenerationFinallyHandler(new ICSGenerationFinallyAction());

        } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe(
                    "Exception while loading and registering steps for activation, registering default steps.",
                    new Object[] { ex });
            // Steps from phases processed before the failure are still registered at this point.
            // registerDefaultSteps first clears the pre, main, post, error-handler and fallback
            // lists, so those lists hold only the defaults.
            registerDefaultSteps();

        }

    }

    /**
     * This is the built-in pipeline used when the JSON cannot be applied. Every step here shares
     * one empty properties map instance, so none receives an Audit_Record value.
     */
    private void registerDefaultSteps() {
        ICSActivationOperationManager.clearSteps();
        Map<String, String> propertiesMap = new HashMap<String, String>();

        // The order of these register calls is the order in which performStepExecution later runs
        // each list.
        ICSActivationOperationManager.registerPreActivationStep(new ICSMigrateGlobalTraceFlagAction(), propertiesMap);
        ICSActivationOperationManager.registerPreActivationStep(new ICSActivationBasicValidationAction(),
                propertiesMap);

        ICSActivationOperationManager.registerPreActivationStep(new ICSActivationValidatePreConditionsAction(),
                propertiesMap);
        ICSActivationOperationManager.registerPreActivationStep(new ICSActivationUpdateInProgress(), propertiesMap);
        ICSActivationOperationManager.registerPreActivationStep(new ICSDeactivateDependentProjectAction(),
                propertiesMap);

        ICSActivationOperationManager.registerActivationStep(new ICSProcessActivationAction(), propertiesMap);

        ICSActivationOperationManager.registerPostActivationStep(new ICSActivationErrorCatogarizationAction(),
                propertiesMap);
        // This action class appears in the post-activation list and, as a second instance, in the
        // error-handler list a few lines below.
        ICSActivationOperationManager.registerPostActivationStep(new ICSUpdateIntegrationStatusPostActivationAction(),
                propertiesMap);
        ICSActivationOperationManager.registerPostActivationStep(new ICSActivationPublishToREAction(), propertiesMap);

        ICSActivationOperationManager.registerErrorHandlerStep(new ICSActivationErrorHandlerAction(), propertiesMap);
        ICSActivationOperationManager
                .registerErrorHandlerStep(new ICSUpdateIntegrationStatusPostActivationAction(), propertiesMap);

        ICSActivationOperationManager.registerFallBackStep(new ICSActivationFallBackAction(), propertiesMap);

        // finallyHandler is a single slot, so this call replaces any earlier value.
        ICSActivationOperationManager.registerFinallyHandler(new ICSActivationFinallyAction());

        ICSActivationOperationManager.registerGenerationStep(new ICSRefreshWSDLAndJCAAction(), propertiesMap);
        ICSActivationOperationManager
                .registerGenerationStep(new ICSRemoveAgentFromJCAForAsserterAction(), propertiesMap);
        ICSActivationOperationManager.registerGenerationStep(new ICSGenerateBPELArtifactsAction(), propertiesMap);
        ICSActivationOperationManager.registerGenerationStep(new ICSGenerateOSBArtifactsAction(), propertiesMap);
        ICSActivationOperationManager.registerGenerationStep(new ICSGenerateB2BArtifactAction(), propertiesMap);
        ICSActivationOperationManager.registerGenerationErrorHandlerStep(new ICSGenerationErrorhandlerAction());
        ICSActivationOperationManager.registerGenerationFinallyHandler(new ICSGenerationFinallyAction());

    }

    /**
     * It returns silently on a null or empty class name. Otherwise the class needs an accessible
     * no-argument constructor for newInstance and must implement ICSActivationSyncAction, or the
     * cast throws.
     */
    private void loadClassAndRegisterStepsToManager(String categoryName, String className,
            Map<String, String> propertiesMap) throws ICSAbstractionException {
        Class c;

        try {
            if ((className == null) || (className.length() == 0) || (categoryName == null))
                return;

            c = Class.forName(className);
            ICSActivationSyncAction action = (ICSActivationSyncAction) c.newInstance();
            // A String switch compares with equals, so phase keys must match exactly, including
            // case. The null guard above matters because switching on a null String would throw.
            switch (categoryName) {
            case PRE_ACTIVATION:

                ICSActivationOperationManager.registerPreActivationStep(action, propertiesMap);
                break;

            case ACTIVATION:

                ICSActivationOperationManager.registerActivationStep(action, propertiesMap);
                break;

            case POST_ACTIVATION:
                ICSActivationOperationManager.registerPostActivationStep(action, propertiesMap);
                break;

            case ACTIVATION_FAILURE:

                ICSActivationOperationManager.registerErrorHandlerStep(action, propertiesMap);
                break;
            case ACTIVATION_FALLBACK:
                ICSActivationOperationManager.registerFallBackStep(action, propertiesMap);
                break;
            case ARTIFACTS_GENERATION:
                ICSActivationOperationManager.registerGenerationStep(action, propertiesMap);
                break;
            }
        } catch (Exception ex) {

            Diag.ABSTRACTION_API.severe("Exception while loading and registering classes for activation",
                    new Object[] { ex });

            // The exception is wrapped and rethrown so that the catch in loadAndRegisterSteps
            // receives it and falls back to the default steps.
            throw new ICSAbstractionException(ex);

        }
    }
}
